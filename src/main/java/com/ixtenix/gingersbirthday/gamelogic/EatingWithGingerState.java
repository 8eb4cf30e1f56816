package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;

/**
 * Ginger eats with the user. Back (25) is turned into 24, the action MainState takes on the return;
 * the end of the animation returns with 24 as well.
 */
public class EatingWithGingerState extends State {

    private final Main main;

    public EatingWithGingerState(Main main) {
        this.main = main;
    }

    @Override
    public void onEnter(Integer action, State source) {
        super.onEnter(action, source);
        // a resume (-2) goes straight back to MainState
        if (action != null && action == -2) {
            return;
        }
        new SimpleAnimation() {
            @Override
            public void onEntry() {
                super.onEntry();
                loadImageDir("eating");
                addAllImages();
            }

            @Override
            public void onExit() {
                super.onExit();
                fireIfCurrent(24);
            }
        }.playAnimation();
    }

    @Override
    public State onAction(int action) {
        switch (action) {
            case 25:
                fireIfCurrent(24);
                return this;
            case 24:
            case -2:
                return main.getMainState();
            default:
                return this;
        }
    }

    private void fireIfCurrent(int action) {
        main.getUiHandler().post(() -> {
            if (main.getStateManager().getCurrentState() == this) {
                main.getStateManager().fireAction(action);
            }
        });
    }
}

package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;

/**
 * Ginger eats a snack, which costs one snack unless the full version is bought. When the animation
 * ends, or on back (31), the game goes back to MainState with 31.
 */
public class SnackState extends State {

    private static final int SNACK_PRICE = 1;

    private final Main main;

    public SnackState(Main main) {
        this.main = main;
    }

    @Override
    public void onEnter(Integer action, State source) {
        super.onEnter(action, source);
        // a resume (-2) goes straight back to MainState
        if (action != null && action == -2) {
            return;
        }
        if (!main.isFullVersion(false)) {
            main.getFoodManager().consumedFood(-SNACK_PRICE, true);
        }
        new SimpleAnimation() {
            @Override
            public void onEntry() {
                super.onEntry();
                loadImageDir("snack");
                addAllImages();
            }

            @Override
            public void onExit() {
                super.onExit();
                main.getUiHandler().post(() -> {
                    if (main.getStateManager().getCurrentState() == SnackState.this) {
                        main.getStateManager().fireAction(31);
                    }
                });
            }
        }.playAnimation();
    }

    @Override
    public State onAction(int action) {
        switch (action) {
            case 31:
            case -2:
                return main.getMainState();
            default:
                return this;
        }
    }
}

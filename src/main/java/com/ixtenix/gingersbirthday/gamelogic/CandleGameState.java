package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;

/**
 * The candle game: Ginger blows out the candles on her cake. When the animation ends, or on back
 * (30), the game goes back to MainState with 30.
 */
public class CandleGameState extends State {

    private final Main main;

    public CandleGameState(Main main) {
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
                loadImageDir("candle");
                addAllImages();
            }

            @Override
            public void onExit() {
                super.onExit();
                main.getUiHandler().post(() -> {
                    if (main.getStateManager().getCurrentState() == CandleGameState.this) {
                        main.getStateManager().fireAction(30);
                    }
                });
            }
        }.playAnimation();
    }

    @Override
    public State onAction(int action) {
        switch (action) {
            case 30:
            case -2:
                return main.getMainState();
            default:
                return this;
        }
    }
}

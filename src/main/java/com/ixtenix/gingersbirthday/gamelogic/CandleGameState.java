/*
 * Only configures ReturningState, passing the "candle" image folder and action 30; all behavior is
 * inherited.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.gingersbirthday.Main;

/**
 * The candle game: Ginger blows out the candles on her cake. When the animation ends, or on back
 * (30), the game goes back to MainState with 30.
 */
public class CandleGameState extends ReturningState {

    public CandleGameState(Main main) {
        super(main, "candle", 30);
    }
}

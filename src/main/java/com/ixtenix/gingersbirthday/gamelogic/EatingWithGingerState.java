/*
 * Configures ReturningState with the "eating" folder and 24. For back, it returns this, so the
 * state stays put, and the fired 24 then arrives as a separate action that does the leaving.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;

/**
 * Ginger eats with the user. Back (25) is turned into 24, the action MainState takes on the return;
 * the end of the animation returns with 24 as well.
 */
public class EatingWithGingerState extends ReturningState {

    public EatingWithGingerState(Main main) {
        super(main, "eating", 24);
    }

    @Override
    public State onAction(int action) {
        if (action == 25) {
            fireIfCurrent(24);
            return this;
        }
        return super.onAction(action);
    }
}

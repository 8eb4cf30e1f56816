/*
 * Plays the recovery animation on entry and stays in place for every action except 10 and -2, both
 * of which return MainState. The idle animation is borrowed from MainState, so idle looks the same
 * in both states.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.animations.touch.FallRecoverAnimation;

/**
 * Ginger has fallen down: she gets up again (FallRecoverAnimation, which fires 10 at its end) and
 * goes back to MainState. Other actions wait until then.
 */
public class FallDownState extends State {

    private final Main main;

    public FallDownState(Main main) {
        this.main = main;
    }

    @Override
    public void onEnter(Integer action, State source) {
        super.onEnter(action, source);
        // a resume (-2) goes straight back to MainState
        if (action != null && action == -2) {
            return;
        }
        // A new instance on each entry; the action it fires at its end is what leaves this state.
        new FallRecoverAnimation().playAnimation();
    }

    /**
     * Once up again Ginger stands in MainState's idle pose.
     */
    @Override
    public AnimatingThread newIdleAnimation() {
        return main.getMainState().newIdleAnimation();
    }

    @Override
    public State onAction(int action) {
        switch (action) {
            case 10:
            // a resume goes on in MainState, which resumes itself on -2
            case -2:
                return main.getMainState();
            default:
                // Returning this ignores touches and other actions until recovery ends or a resume
                // arrives.
                return this;
        }
    }
}

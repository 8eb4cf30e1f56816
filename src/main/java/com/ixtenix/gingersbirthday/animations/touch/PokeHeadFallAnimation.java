/*
 * Plays the head-fall frames. When they end, it posts a check to Main's UI handler, and that check
 * fires action 8 through the state manager.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.gingersbirthday.Main;

/**
 * Too many quick pokes on the head: Ginger falls down. At the end fall-down (8) is fired while MainState
 * is current.
 */
public class PokeHeadFallAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("pokeHeadFall");
        addAllImages();
    }

    @Override
    public void onFinished() {
        super.onFinished();
        final Main main = GingersBirthdayApplication.getMainActivity();
        // Posting moves the state change off the animation's thread. The state test runs only when
        // the post executes, so a state change in between drops the action.
        main.getUiHandler().post(() -> {
            if (main.getStateManager().getCurrentState() == main.getMainState()) {
                main.getStateManager().fireAction(8);
            }
        });
    }
}

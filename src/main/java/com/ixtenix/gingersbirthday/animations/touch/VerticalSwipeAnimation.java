/*
 * Plays the vertical swipe frames. stillSwiping may be called from any thread and sets a volatile
 * flag; the next cycle consumes that flag by rewinding to the first frame.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * A vertical swipe over Ginger. A swipe that comes while it plays starts its frames again.
 */
public class VerticalSwipeAnimation extends SimpleAnimation {

    private volatile boolean swipedAgain;

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("verticalSwipe");
        addAllImages();
    }

    @Override
    public void onCycle(int cycleIndex) {
        super.onCycle(cycleIndex);
        if (swipedAgain) {
            // Cleared before the jump, so several calls within one cycle cause a single rewind.
            swipedAgain = false;
            jumpToFrame(0);
        }
    }

    public void stillSwiping() {
        swipedAgain = true;
    }
}

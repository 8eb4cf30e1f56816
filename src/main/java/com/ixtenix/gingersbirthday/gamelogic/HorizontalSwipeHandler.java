/*
 * Keeps the last body swipe animation and the last head swipe animation, and starts a new one for
 * a part only when the kept one is not running, so rapid strokes do not stack copies. A reset
 * forgets the kept animation without stopping it.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.util.Util;

/**
 * Tracks the horizontal swipes (strokes) over Ginger's body and head. A stroke plays the part's
 * swipe animation unless the one of the same series is still running; a reset ends the series.
 */
public class HorizontalSwipeHandler {

    private SimpleAnimation bodyAnimation;
    private SimpleAnimation headAnimation;

    public HorizontalSwipeHandler(Main main) {
    }

    public void swipeBody() {
        if (!Util.isAnimationRunning(bodyAnimation)) {
            bodyAnimation = play("swipeBody");
        }
    }

    public void swipeHead() {
        if (!Util.isAnimationRunning(headAnimation)) {
            headAnimation = play("swipeHead");
        }
    }

    public void resetBodySwipe() {
        bodyAnimation = null;
    }

    public void resetHeadSwipe() {
        headAnimation = null;
    }

    private SimpleAnimation play(final String imageDir) {
        // Builds one anonymous SimpleAnimation per stroke, which loads the given folder on entry
        // the way the named animation classes do.
        SimpleAnimation animation = new SimpleAnimation() {
            @Override
            public void onEntry() {
                super.onEntry();
                loadImageDir(imageDir);
                addAllImages();
            }
        };
        // Started before it is returned, so the kept reference always points to an animation that
        // has already been played.
        animation.playAnimation();
        return animation;
    }
}

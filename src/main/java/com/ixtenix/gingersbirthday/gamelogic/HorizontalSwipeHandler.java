package com.ixtenix.gingersbirthday.gamelogic;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.util.Util;

/**
 * Tracks the horizontal swipes (strokes) over Ginger's body and head. A stroke plays the part's
 * swipe animation unless the one of the same series is still running; a reset ends the series.
 */
public class HorizontalSwipeHandler {

    private SimpleAnimation bodyAnimation;
    private SimpleAnimation headAnimation;
    private int bodySwipes;
    private int headSwipes;

    public HorizontalSwipeHandler(Main main) {
    }

    public void swipeBody() {
        bodySwipes++;
        Logger.debug("body swipes " + bodySwipes);
        if (!Util.isAnimationRunning(bodyAnimation)) {
            bodyAnimation = play("swipeBody");
        }
    }

    public void swipeHead() {
        headSwipes++;
        Logger.debug("head swipes " + headSwipes);
        if (!Util.isAnimationRunning(headAnimation)) {
            headAnimation = play("swipeHead");
        }
    }

    public void resetBodySwipe() {
        bodySwipes = 0;
        bodyAnimation = null;
    }

    public void resetHeadSwipe() {
        headSwipes = 0;
        headAnimation = null;
    }

    private SimpleAnimation play(final String imageDir) {
        SimpleAnimation animation = new SimpleAnimation() {
            @Override
            public void onEntry() {
                super.onEntry();
                loadImageDir(imageDir);
                addAllImages();
            }
        };
        animation.playAnimation();
        return animation;
    }
}

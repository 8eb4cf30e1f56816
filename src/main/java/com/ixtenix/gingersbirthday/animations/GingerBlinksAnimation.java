/*
 * Loads the "blink" image folder on entry and plays all of its frames, with timing left to
 * SimpleAnimation.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * Ginger blinks; played on idle ticks.
 */
public class GingerBlinksAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("blink");
        addAllImages();
    }
}

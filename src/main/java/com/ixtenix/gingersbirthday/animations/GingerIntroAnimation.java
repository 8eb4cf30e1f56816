/*
 * Loads the "intro" image folder on entry and plays all of its frames, with timing left to
 * SimpleAnimation.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * Ginger's greeting when the game starts.
 */
public class GingerIntroAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("intro");
        addAllImages();
    }
}

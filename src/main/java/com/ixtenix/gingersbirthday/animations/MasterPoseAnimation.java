/*
 * Loads the "masterPose" image folder on entry and plays all of its frames, with timing left to
 * SimpleAnimation.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * Ginger's rest pose; resets what was playing before.
 */
public class MasterPoseAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("masterPose");
        addAllImages();
    }
}

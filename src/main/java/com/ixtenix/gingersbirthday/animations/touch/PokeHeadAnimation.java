/*
 * Loads the "pokeHead" image folder on entry and plays all of its frames, with timing left to
 * SimpleAnimation.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * A poke on Ginger's head.
 */
public class PokeHeadAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("pokeHead");
        addAllImages();
    }
}

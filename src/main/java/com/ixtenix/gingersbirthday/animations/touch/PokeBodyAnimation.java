/*
 * Loads the "pokeBody" image folder on entry and plays all of its frames, with timing left to
 * SimpleAnimation.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * A poke on Ginger's body.
 */
public class PokeBodyAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("pokeBody");
        addAllImages();
    }
}

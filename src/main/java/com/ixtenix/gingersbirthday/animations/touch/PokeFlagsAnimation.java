/*
 * Loads the "pokeFlags" image folder on entry and plays all of its frames, with timing left to
 * SimpleAnimation.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import com.ixtenix.engine.animation.SimpleAnimation;

/**
 * A poke on the party flags.
 */
public class PokeFlagsAnimation extends SimpleAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("pokeFlags");
        addAllImages();
    }
}

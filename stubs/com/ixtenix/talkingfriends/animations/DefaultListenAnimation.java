/* Stand-in for the framework's listen animation, made from the state's speech animation (no listening or talking back in this stand-in: it has no frames). */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

public class DefaultListenAnimation extends SimpleAnimation {
    public DefaultListenAnimation(SpeechAnimation speechAnimation) {
    }
}

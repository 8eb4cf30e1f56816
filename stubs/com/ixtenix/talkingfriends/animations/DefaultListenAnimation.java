/* Stand-in for the framework's listen animation: the state's speech animation, played while the microphone listens (no talking back in this stand-in). */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

public class DefaultListenAnimation extends SimpleAnimation {
    private final SpeechAnimation speechAnimation;

    public DefaultListenAnimation(SpeechAnimation speechAnimation) {
        this.speechAnimation = speechAnimation;
    }
}

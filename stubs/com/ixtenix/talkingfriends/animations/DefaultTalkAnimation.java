/* Stand-in for the framework's talk animation: the state's speech animation, played while the recorded voice plays back (no talking back in this stand-in). */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

public class DefaultTalkAnimation extends SimpleAnimation {
    private final SpeechAnimation speechAnimation;

    public DefaultTalkAnimation(SpeechAnimation speechAnimation) {
        this.speechAnimation = speechAnimation;
    }
}

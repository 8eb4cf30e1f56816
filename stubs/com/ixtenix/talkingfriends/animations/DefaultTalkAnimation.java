/* Stand-in for the framework's talk animation, made from the state's speech animation (no talking back in this stand-in: it has no frames). */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

public class DefaultTalkAnimation extends SimpleAnimation {
    public DefaultTalkAnimation(SpeechAnimation speechAnimation) {
    }
}

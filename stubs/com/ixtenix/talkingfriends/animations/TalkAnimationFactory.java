/* Stand-in for the framework's factory of a state's talk animation. */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.AnimatingThread;

public interface TalkAnimationFactory {
    AnimatingThread newAnimation();
}

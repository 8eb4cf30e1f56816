/* Stand-in for the framework's factory of a state's listen animation. */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.AnimatingThread;

public interface ListenAnimationFactory {
    AnimatingThread newAnimation();
}

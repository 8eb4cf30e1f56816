/* Stand-in for the framework's speech animation (the cat's mouth while listening/talking back): a frame animation the game subclasses. */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;

public class SpeechAnimation extends SimpleAnimation {
}

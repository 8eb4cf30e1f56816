/*
 * Adds the "speech" image folder's frames on entry; the listening and talking logic comes from
 * SpeechAnimation.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.talkingfriends.animations.SpeechAnimation;

/**
 * Ginger's mouth while she listens or talks back.
 */
public class GingersBirthdaySpeechAnimation extends SpeechAnimation {

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir("speech");
        addAllImages();
    }
}

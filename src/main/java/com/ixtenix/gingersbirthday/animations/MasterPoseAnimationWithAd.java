/*
 * Plays a rest pose whose frames come from the given folder name. A caller may store a callback
 * and then plays. On entry the framework is asked to show the house ad for the position, and the
 * frames load. On finish, the stored callback replaces the default finish handling.
 */
package com.ixtenix.gingersbirthday.animations;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

/**
 * Ginger takes her rest pose before what a button asked for (the ad position names the button), and the
 * framework shows the house ad of that position, if it has one. The callback, if any, runs on the
 * animation's thread when the pose has played to its end.
 */
public class MasterPoseAnimationWithAd extends SimpleAnimation {

    private final String adPosition;
    private final String animName;
    private Runnable onDone;

    public MasterPoseAnimationWithAd(String adPosition, String animName, int mode) {
        this.adPosition = adPosition;
        this.animName = animName;
    }

    /**
     * The callback stays in the field, so a later plain playAnimation() call still runs it.
     */
    public void playAnimation(Runnable onDone) {
        this.onDone = onDone;
        playAnimation();
    }

    @Override
    public void onEntry() {
        super.onEntry();
        Logger.debug("master pose for " + adPosition);
        TalkingFriendsApplication.getMainActivity().showHouseAd(adPosition);
        loadImageDir(animName);
        addAllImages();
    }

    @Override
    public void onFinished() {
        // With a callback set, super.onFinished() is skipped, so the base class's end-of-animation
        // handling does not run.
        if (onDone != null) {
            onDone.run();
        } else {
            super.onFinished();
        }
    }
}

/*
 * Plays the party-whistle frames with a whistle sound, repeating a middle section until cancelled,
 * and tells the main state on the UI thread when the whistle starts and stops. At cycle 0 it picks
 * one of four sounds and sets its loop bounds. While not cancelled, reaching LOOP_END jumps back
 * to LOOP_START. After cancellation, the withoutLoop flag decides whether one more pass runs
 * before the sound stops looping and the frames continue past LOOP_END.
 */
package com.ixtenix.gingersbirthday.animations;

import android.util.Log;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.Constants;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Random;

public class PartyWhistleAnimation extends SimpleAnimation {


    private volatile boolean canceled = false;
    /**
     * When set, grants one more jump back to LOOP_START at LOOP_END even after cancellation.
     */
    private volatile boolean withoutLoop;
    /**
     * Index into soundWhistle: a negative value makes setSoundParameters pick one at random, and
     * any value above 3 throws.
     */
    private volatile int whistleSoundIndex = 0;
    private final Random random = new Random(System.currentTimeMillis());

    private static int LOOP_START = 8;
    private static int LOOP_END = 12;

    public PartyWhistleAnimation(int whistleSoundIndex) {
        this.whistleSoundIndex = whistleSoundIndex;
        this.withoutLoop = true;
    }

    /**
     * Leaves the sound index at 0; with true, withoutLoop still gives one repeat of the looped
     * section.
     */
    public PartyWhistleAnimation(boolean canceled) {
        this.canceled = canceled;
        this.withoutLoop = true;
    }

    @Override
    public void onEntry() {
        super.onEntry();

        loadImageDir("partyWhistle");
        addAllImages();

        GingersBirthdayApplication.getMainActivity().getUiHandler().post(()->{
            GingersBirthdayApplication.getMainActivity().getMainState().whistleStart();
        });
    }

    @Override
    public void onCycle(int cycleIndex) {
        super.onCycle(cycleIndex);

        if(cycleIndex == 0){
            setSoundParameters();
        }
        // Example with canceled true: the first arrival at 12 clears withoutLoop and jumps to 8,
        // and the next arrival stops the sound's looping after a 100 delay and lets frames run on.
        if (cycleIndex == LOOP_END){
            if(!canceled){
                jumpToFrame(LOOP_START, false);
                withoutLoop = false;
                return;
            }

            if (withoutLoop) {
                withoutLoop = false;
                jumpToFrame(LOOP_START, false);
                return;
            }

            currSound.setStopDelay(100);
            currSound.stopLooping();
        }
        // Past LOOP_END while not cancelled, the animation restarts from frame 0 and the extra
        // pass is granted again.
        if (cycleIndex > LOOP_END && !canceled){
            jumpToFrame(0);
            withoutLoop = true;
        }
    }

    String[] soundWhistle = {
            "partyWhistle01",
            "partyWhistle04",
            "partyWhistle06",
            "partyWhistle08"};

    /**
     * Runs at cycle 0 and sets the inherited loop bounds before playSound, with each case matching
     * the name at the same position in soundWhistle.
     */
    private void setSoundParameters(){
        if(whistleSoundIndex < 0){
            whistleSoundIndex = random.nextInt(4);
        }
        switch (whistleSoundIndex) {
            case 0:
                loopStartFrame = 20800; loopEndFrame = 28792;
                break;
            case 1:
                loopStartFrame = 20735; loopEndFrame = 28791;
                break;
            case 2:
                loopStartFrame = 20800; loopEndFrame = 28794;
                break;
            case 3:
                loopStartFrame = 20800; loopEndFrame = 28468;
                break;
            default:
                throw new IllegalStateException("Unhandled whistle sound " + whistleSoundIndex);
        }
        playSound(soundWhistle[whistleSoundIndex]);
    }

    /**
     * Passing false sets withoutLoop again, while passing true keeps it, so an extra pass happens
     * only if one is still pending.
     */
    public void stopCycle(boolean canceled){
        this.canceled = canceled;
        if(!canceled){
            this.withoutLoop = true;
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // Posted to the UI handler, paired with whistleStart in onEntry.
        GingersBirthdayApplication.getMainActivity().getUiHandler().post(()->{
            GingersBirthdayApplication.getMainActivity().getMainState().whistleStop();
        });
    }

    @Override
    public void onFinished() {
        // Only the branch without the channel flag requests the interstitial and calls
        // super.onFinished.
        if (Constants.isChannelOppo) {
            Log.e("JKMAO_AD_INTERSTITIAL_", "吹哨子不展示插屏------>");
        }else{
            //吹哨子播完广告
            Log.e("JKMAO_AD_INTERSTITIAL_", "吹哨子展示插屏------>");
            TalkingFriendsApplication.getMainActivity().showInterstitial("Ginger2Whistle","Home");
            super.onFinished();
        }
    }
}

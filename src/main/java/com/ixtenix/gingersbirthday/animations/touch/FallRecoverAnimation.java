/*
 * Plays the fall-recovery frames with one of four randomly chosen sounds, and when finished it
 * requests an interstitial unless the channel flag in Constants is set. On exit it checks on the
 * UI thread whether the state manager is still in the fall-down state, and only then fires action
 * 10.
 */
package com.ixtenix.gingersbirthday.animations.touch;

import android.util.Log;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gingersbirthday.Constants;
import com.ixtenix.gingersbirthday.GingersBirthdayApplication;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.Random;

public class FallRecoverAnimation extends SimpleAnimation {


    private final Random random = new Random(System.currentTimeMillis());

    @Override
    public void onEntry(){
        super.onEntry();

        loadImageDir("fallRecover");
        addAllImages();
    }

    @Override
    public void onExit(){
        super.onExit();
        GingersBirthdayApplication.getMainActivity().getUiHandler().post(()->{
            // The state is read when the posted task runs, so the action is skipped if another
            // state has taken over by then.
            if (GingersBirthdayApplication.getMainActivity().getStateManager().getCurrentState()
                    == GingersBirthdayApplication.getMainActivity().getFallDownState()) {
                GingersBirthdayApplication.getMainActivity().getStateManager().fireAction(10);
            }
        });
    }

    @Override
    public void onCycle(int cycleIndex) {
        super.onCycle(cycleIndex);
        if(cycleIndex == 0){
            // pick one of the recover sounds at random
            switch (random.nextInt(4)){
                case 0: playSound("fallRecover05"); break;
                case 1: playSound("fallRecover07"); break;
                case 2: playSound("fallRecover08"); break;
                case 3: playSound("fallRecover11"); break;
            }
        }
    }

    @Override
    public void onFinished() {
        // super.onFinished runs first, in both branches.
        super.onFinished();
        if (Constants.isChannelOppo) {
            Log.e("JKMAO_AD_INTERSTITIAL_", "逗猫不展示插屏------>");
        }else {
            Log.e("JKMAO_AD_INTERSTITIAL_", "逗猫展示插屏------>");
            TalkingFriendsApplication.getMainActivity().showInterstitial("Ginger2Fall", "Home");
        }
    }
}

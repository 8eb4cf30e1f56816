/*
 * Stand-in for the engine's frame animation: plays the frames of an image set (asset dir <set>/, files
 * sorted by name) one every FRAME_MS, calling onCycle(frameIndex) for each; plays named sounds. When it has
 * finished, the current state's idle animation plays.
 */
package com.ixtenix.engine.animation;

import android.util.Log;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.Sound;
import com.ixtenix.gamelogic.State;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SimpleAnimation extends AnimatingThread {
    protected static final int FRAME_MS = 66;

    private final List<String> dirImages = new ArrayList<>();
    protected final List<String> frames = new ArrayList<>();
    private volatile int nextFrame;
    protected volatile Sound currSound;
    protected int loopStartFrame;
    protected int loopEndFrame;

    protected void loadImageDir(String imageDir) {
        dirImages.clear();
        try {
            String[] names = Engine.getEngine().getContext().getAssets().list(imageDir);
            Arrays.sort(names);
            for (String name : names) {
                dirImages.add(imageDir + "/" + name);
            }
        } catch (Exception e) {
            Log.e("SimpleAnimation", "no image set " + imageDir);
        }
    }

    protected void addAllImages() {
        frames.addAll(dirImages);
    }

    protected void jumpToFrame(int frame) {
        nextFrame = frame;
    }

    protected void jumpToFrame(int frame, boolean keepSound) {
        nextFrame = frame;
    }

    protected void playSound(String name) {
        currSound = new Sound(name, loopStartFrame, loopEndFrame);
        currSound.play();
    }

    @Override
    protected void animate() throws InterruptedException {
        for (int i = 0; i < frames.size() && !isStopped(); i = nextFrame) {
            Engine.getEngine().waitWhilePaused();
            nextFrame = i + 1;
            Engine.getEngine().drawFrame(frames.get(i));
            onCycle(i);
            Thread.sleep(FRAME_MS);
        }
    }

    @Override
    public void onFinished() {
        MainProxy main = TalkingFriendsApplication.getMainActivity();
        State state = main == null ? null : main.getStateManager().getCurrentState();
        AnimatingThread idle = state == null ? null : state.newIdleAnimation();
        if (idle != null) {
            idle.playAnimation();
        }
    }
}

/*
 * Stand-in for the framework's idle animation: loops an image set until another animation replaces it,
 * and after each pass (at least IDLE_PASS_MS) fires the idle action -3 on its state (null = the current state).
 */
package com.ixtenix.talkingfriends.animations;

import com.ixtenix.engine.animation.SimpleAnimation;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gamelogic.StateManager;

public class IdleAnimation extends SimpleAnimation {
    private static final long IDLE_PASS_MS = 2000;

    private final StateManager stateManager;
    private final State state;
    private final String imageDir;

    public IdleAnimation(StateManager stateManager, State state, String imageDir, int mode) {
        this.stateManager = stateManager;
        this.state = state;
        this.imageDir = imageDir;
    }

    @Override
    public void onEntry() {
        super.onEntry();
        loadImageDir(imageDir);
        addAllImages();
    }

    @Override
    protected void animate() throws InterruptedException {
        while (!isStopped()) {
            long passStart = System.currentTimeMillis();
            super.animate();
            long rest = IDLE_PASS_MS - (System.currentTimeMillis() - passStart);
            if (rest > 0) {
                Thread.sleep(rest);
            }
            if (!isStopped()) {
                stateManager.getMessageQueue().post(this::idleTick);
            }
        }
    }

    private void idleTick() {
        State current = stateManager.getCurrentState();
        if (isRunning() && current != null && (state == null || state == current) && current.isEntered()) {
            stateManager.fireAction(-3);
        }
    }

    @Override
    public void onFinished() {
        // it only ends when stopped
    }
}

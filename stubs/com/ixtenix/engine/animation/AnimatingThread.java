/*
 * Stand-in for the engine's animation thread: playAnimation() runs the animation on its own thread
 * (onEntry, the frames, onExit, then onFinished if it was not stopped). One plays at a time: starting one
 * stops the one playing, which then gets onExit only.
 */
package com.ixtenix.engine.animation;

import com.ixtenix.engine.Engine;

public abstract class AnimatingThread {
    private volatile Thread thread;
    private volatile boolean running;
    private volatile boolean stopped;

    public void playAnimation() {
        if (running) {
            return;
        }
        running = true;
        stopped = false;
        Engine.getEngine().play(this);
        thread = new Thread(this::runAnimation, getClass().getSimpleName());
        thread.start();
    }

    public boolean isRunning() {
        return running;
    }

    public void stopAnimation() {
        stopped = true;
        Thread t = thread;
        if (t != null && t != Thread.currentThread()) {
            t.interrupt();
        }
    }

    protected boolean isStopped() {
        return stopped;
    }

    private void runAnimation() {
        try {
            Engine.getEngine().waitWhilePaused();
            onEntry();
            animate();
        } catch (InterruptedException e) {
            stopped = true;
        }
        onExit();
        running = false;
        if (!stopped) {
            onFinished();
        }
    }

    /** Plays the frames; returns when they are done or the animation is stopped. */
    protected abstract void animate() throws InterruptedException;

    public void onEntry() {
    }

    public void onCycle(int cycleIndex) {
    }

    public void onExit() {
    }

    public void onFinished() {
    }
}

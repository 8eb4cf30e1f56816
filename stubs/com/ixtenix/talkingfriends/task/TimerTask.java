/* Stand-in for the framework's timer task: runs runTask() on the main looper every delay ms from start() until stop(). */
package com.ixtenix.talkingfriends.task;

import android.os.Handler;
import android.os.Looper;

public abstract class TimerTask {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable tick = this::tick;
    private int delayMs;
    private volatile boolean completed = true;

    protected abstract void runTask();

    public void setDelayMs(int delayMs) {
        this.delayMs = delayMs;
    }

    public void start() {
        handler.removeCallbacks(tick);
        completed = false;
        handler.postDelayed(tick, delayMs);
    }

    public void stop() {
        completed = true;
        handler.removeCallbacks(tick);
    }

    public boolean isCompleted() {
        return completed;
    }

    private void tick() {
        runTask();
        if (!completed) {
            handler.postDelayed(tick, delayMs);
        }
    }
}

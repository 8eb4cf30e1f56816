/* Stand-in for the engine's sound player: a named sound (assets/sounds/<name>.wav) is "played" by logging it. */
package com.ixtenix.engine;

import android.util.Log;

import java.io.InputStream;

public class Sound {
    private final String name;
    private final int loopStartFrame;
    private final int loopEndFrame;
    private volatile boolean looping;
    private volatile int stopDelayMs;

    public Sound(String name, int loopStartFrame, int loopEndFrame) {
        this.name = name;
        this.loopStartFrame = loopStartFrame;
        this.loopEndFrame = loopEndFrame;
        this.looping = loopEndFrame > loopStartFrame;
    }

    public void play() {
        try (InputStream in = Engine.getEngine().getContext().getAssets().open("sounds/" + name + ".wav")) {
            Log.d("Sound", "play " + name + (looping ? " loop " + loopStartFrame + ".." + loopEndFrame : ""));
        } catch (Exception e) {
            Log.e("Sound", "no sound " + name);
        }
    }

    public void setStopDelay(int ms) {
        stopDelayMs = ms;
    }

    public void stopLooping() {
        looping = false;
        Log.d("Sound", "stop looping " + name + " after " + stopDelayMs + " ms");
    }
}

/*
 * Stand-in for the engine's video recorder: while recording, the name of each frame drawn is written to a
 * file under getFilesDir()/recordings (one recording = one file).
 */
package com.ixtenix.engine;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;

public class Recorder {
    public static boolean trailingLogoVP8 = true;

    private Writer out;

    public static File getRecordingsDir(Context context) {
        return new File(context.getFilesDir(), "recordings");
    }

    public synchronized boolean isRecording() {
        return out != null;
    }

    public synchronized void toggleRecording() {
        if (out != null) {
            stopRecording(false, false);
            return;
        }
        File dir = getRecordingsDir(Engine.getEngine().getContext());
        dir.mkdirs();
        try {
            out = new FileWriter(new File(dir, "recording-" + System.currentTimeMillis() + ".txt"));
            Log.d("Recorder", "recording started");
        } catch (IOException e) {
            Log.e("Recorder", "cannot record", e);
        }
    }

    public synchronized void stopRecording(boolean share, boolean withLogo) {
        if (out == null) {
            return;
        }
        try {
            out.close();
        } catch (IOException e) {
            Log.e("Recorder", "recording not closed", e);
        }
        out = null;
        Log.d("Recorder", "recording stopped, share=" + share);
    }

    synchronized void onFrame(String frame) {
        if (out == null) {
            return;
        }
        try {
            out.write(frame + "\n");
        } catch (IOException e) {
            Log.e("Recorder", "frame not recorded", e);
        }
    }
}

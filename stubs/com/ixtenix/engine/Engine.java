/*
 * Stand-in for the maker's animation/sound engine. Not a renderer: it plays one animation at a time
 * (AnimatingThread), "draws" a frame by decoding it from the assets into the background ImageView,
 * and runs the next-draw runner after the next frame.
 */
package com.ixtenix.engine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import com.ixtenix.engine.animation.AnimatingThread;

import java.io.InputStream;

public class Engine {
    private static final String TAG = "Engine";
    private static final Engine ENGINE = new Engine();

    private Context context;
    private ImageView frameView;
    private Runnable onSplashHide;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Recorder recorder = new Recorder();
    private volatile Bitmap lastBmps;
    private volatile Runnable onNextDrawRunner;
    private volatile boolean hideSplashOnNextDraw;
    private boolean paused;
    private AnimatingThread current;

    public static Engine getEngine() {
        return ENGINE;
    }

    /** Called by MainProxy.onCreate (stops what an earlier activity left playing): where assets come from, where frames are shown, what hides the splash. */
    public void init(Context context, ImageView frameView, Runnable onSplashHide) {
        stop();
        resume();
        this.context = context.getApplicationContext();
        this.frameView = frameView;
        this.onSplashHide = onSplashHide;
        hideSplashOnNextDraw = true;
    }

    public Context getContext() {
        return context;
    }

    /** The talking-back listener is not part of this stand-in; the choice is only logged. */
    public void setListenLonger(boolean listenLonger) {
        Log.d(TAG, "listen longer: " + listenLonger);
    }

    /** No VP8 decoder in this stand-in: drawFrame decodes each frame from the assets. */
    public void setupVP8Decoder(int indexRawId, int videoRawId) {
    }

    public void runGUIOnUIThread(Handler handler) {
        uiHandler = handler;
    }

    public boolean getHideSplashOnNextDraw() {
        return hideSplashOnNextDraw;
    }

    public Bitmap getLastBmps() {
        return lastBmps;
    }

    public Recorder getRecorder() {
        return recorder;
    }

    public void setOnNextDrawRunner(Runnable runner) {
        onNextDrawRunner = runner;
    }

    /** Called from an animation's thread for each frame it shows. */
    public void drawFrame(String assetPath) {
        Bitmap bmp = null;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bmp = BitmapFactory.decodeStream(in);
        } catch (Exception e) {
            Log.e(TAG, "frame not read: " + assetPath);
        }
        if (bmp != null) {
            lastBmps = bmp;
        }
        recorder.onFrame(assetPath);
        final Bitmap shown = bmp;
        final Runnable next = onNextDrawRunner;
        onNextDrawRunner = null;
        final boolean hideSplash = hideSplashOnNextDraw;
        hideSplashOnNextDraw = false;
        uiHandler.post(() -> {
            if (frameView != null && shown != null) {
                frameView.setImageBitmap(shown);
            }
            if (hideSplash && onSplashHide != null) {
                onSplashHide.run();
            }
            if (next != null) {
                next.run();
            }
        });
    }

    /** Makes the animation the one playing; the one playing before it is stopped. */
    public synchronized void play(AnimatingThread animation) {
        if (current != null && current != animation) {
            current.stopAnimation();
        }
        current = animation;
    }

    public synchronized boolean isAnimating() {
        return current != null && current.isRunning();
    }

    /** Holds the animations between frames (soft pause, full-screen ads). */
    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        notifyAll();
    }

    /** Stops the animation playing and holds the engine until resume(). */
    public void stop() {
        AnimatingThread playing;
        synchronized (this) {
            paused = true;
            playing = current;
            current = null;
        }
        if (playing != null) {
            playing.stopAnimation();
        }
    }

    /** Blocks an animation's thread while the engine is paused. */
    public synchronized void waitWhilePaused() throws InterruptedException {
        while (paused) {
            wait();
        }
    }
}

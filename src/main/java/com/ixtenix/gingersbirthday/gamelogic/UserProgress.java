/*
 * Adds up whistle-blow time for the current round. startWhistleBlowing stamps the start, and
 * stopWhistleBlowing adds the elapsed time, capped at WHISTLE_ROUND_MS, and saves the total so it
 * survives a restart. Readers of the percent and of isEnoughWhistling see the finished total plus
 * any running blow, while isProgressDone counts only finished blows. All shared state is read and
 * written under the object's lock. resetUserProgress starts a new round, and increaseGameProgress
 * only bumps the stored counter.
 */
package com.ixtenix.gingersbirthday.gamelogic;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.gingersbirthday.Main;

/**
 * Times the whistle blowing of the current round. A round is done once the blows add up to
 * WHISTLE_ROUND_MS; then a puzzle piece is due. The round's time and the overall progress are kept
 * in the "user_progress" preferences.
 */
public class UserProgress {

    static final long WHISTLE_ROUND_MS = 3000;

    private static final String PREFS = "user_progress";
    private static final String KEY_WHISTLED_MS = "whistledMs";
    private static final String KEY_GAME_PROGRESS = "gameProgress";

    private final SharedPreferences prefs;
    private long whistledMs;
    /**
     * 0 means no blow is running; a second start during a blow keeps the first stamp.
     */
    private long blowStartTs;

    public UserProgress(Main main) {
        prefs = main.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        whistledMs = prefs.getLong(KEY_WHISTLED_MS, 0L);
    }

    public synchronized void startWhistleBlowing() {
        if (blowStartTs == 0) {
            blowStartTs = System.currentTimeMillis();
        }
    }

    public synchronized void stopWhistleBlowing() {
        if (blowStartTs == 0) {
            return;
        }
        // Example: 2500 ms saved plus an 800 ms blow gives min(3000, 3300) = 3000, so the round is
        // done.
        whistledMs = Math.min(WHISTLE_ROUND_MS, whistledMs + System.currentTimeMillis() - blowStartTs);
        blowStartTs = 0;
        prefs.edit().putLong(KEY_WHISTLED_MS, whistledMs).apply();
    }

    public synchronized boolean isWhistlingStopped() {
        return blowStartTs == 0;
    }

    /**
     * Whistle time of this round, the running blow included, from 0 to WHISTLE_ROUND_MS.
     */
    private synchronized long getWhistledMs() {
        long running = blowStartTs == 0 ? 0 : System.currentTimeMillis() - blowStartTs;
        return Math.min(WHISTLE_ROUND_MS, whistledMs + running);
    }

    public boolean isEnoughWhistling() {
        return getWhistledMs() >= WHISTLE_ROUND_MS;
    }

    public int getWhistleProgressPercent() {
        // Example: 1500 ms gives 1500 * 100 / 3000 = 50.
        return (int) (getWhistledMs() * 100 / WHISTLE_ROUND_MS);
    }

    /**
     * The round is done once its finished blows reach the round's time.
     */
    public synchronized boolean isProgressDone() {
        return whistledMs >= WHISTLE_ROUND_MS;
    }

    public synchronized void increaseGameProgress() {
        prefs.edit().putInt(KEY_GAME_PROGRESS, prefs.getInt(KEY_GAME_PROGRESS, 0) + 1).apply();
    }

    public synchronized void resetUserProgress() {
        whistledMs = 0;
        prefs.edit().putLong(KEY_WHISTLED_MS, 0L).apply();
    }
}

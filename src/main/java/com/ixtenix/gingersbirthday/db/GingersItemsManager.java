/*
 * Stores a count of unlocked items and a notice flag in preferences. Each unlock raises the count,
 * capped at the item list's length, and sets the flag. showUnlockNotifyMessage later clears the
 * flag and toasts the newest item's name with the count.
 */
package com.ixtenix.gingersbirthday.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.gamelogic.UserProgress;

/**
 * The party items that finished puzzles unlock, kept in the "gingers_items" preferences. An unlock
 * is announced once the puzzle's unlock animation has ended.
 */
public class GingersItemsManager {

    static final String[] ITEMS = {"Balloons", "Party hat", "Garland", "Confetti", "Birthday cake", "Presents"};

    private static final String KEY_UNLOCKED = "unlocked";
    private static final String KEY_NOTIFY = "notifyPending";

    private final Main main;
    private final SharedPreferences prefs;

    public GingersItemsManager(Main main, UserProgress userProgress) {
        this.main = main;
        prefs = main.getSharedPreferences("gingers_items", Context.MODE_PRIVATE);
    }

    public void unlockNextPuzzleItem() {
        // With all 6 already unlocked, the count stays at 6, but the notice is still set again.
        setUnlocked(Math.min(ITEMS.length, prefs.getInt(KEY_UNLOCKED, 0) + 1));
    }

    public void unlockAllItems() {
        setUnlocked(ITEMS.length);
    }

    private void setUnlocked(int unlocked) {
        Logger.debug("items unlocked " + unlocked);
        // The notice is set only for a positive count, which keeps ITEMS[unlocked - 1] in range
        // when the toast is built.
        prefs.edit().putInt(KEY_UNLOCKED, unlocked).putBoolean(KEY_NOTIFY, unlocked > 0).apply();
    }

    public void showUnlockNotifyMessage() {
        if (!prefs.getBoolean(KEY_NOTIFY, false)) {
            return;
        }
        // Cleared before the toast, so each unlock is announced at most once.
        prefs.edit().putBoolean(KEY_NOTIFY, false).apply();
        int unlocked = prefs.getInt(KEY_UNLOCKED, 0);
        main.showToast("Unlocked: " + ITEMS[unlocked - 1] + " (" + unlocked + "/" + ITEMS.length + ")");
    }
}

/*
 * Wires the buttons shown in every state to numbered state actions and keeps their badges in step
 * with stored data. Clicks go through fireAction to the state manager, and a food-changed event on
 * the event bus reruns afterPreferencesChange on the UI thread. The class also shows a one-time
 * update notice driven by the remote config, and a scale bounce hint on the whistle.
 */
package com.ixtenix.gingersbirthday.scene;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.ixtenix.engine.Engine;
import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.gingersbirthday.Main;
import com.ixtenix.gingersbirthday.food.FoodManager;
import com.ixtenix.gingersbirthdayfree.BuildConfig;
import com.ixtenix.gingersbirthdayfree.R;

import org.json.JSONObject;

/**
 * The controls shown in every state: the top bar, buy food, puzzle, get snacks and the snack count.
 */
public class BaseScene {

    private static final int HINT_ANIMATION_MS = 300;

    protected final Main main;

    public BaseScene(Main main) {
        this.main = main;
        bindAction(R.id.infoButton, 11);
        bindAction(R.id.gridButton, 12);
        bindAction(R.id.storeButton, 500);
        bindAction(R.id.gameWallButton, -16);
        bindAction(R.id.videoSharingButton, 13);
        bindAction(R.id.recordButton, 20);
        bindAction(R.id.foodButton, 18);
        bindAction(R.id.puzzleButton, 14);
        bindAction(R.id.getSnacksButton, 38);
        // The refresh touches views, so it is posted to the UI thread whatever thread raises the
        // event.
        main.getEventBus().addListener(FoodManager.EVENT_FOOD_CHANGED, (id, params) -> main.runOnUiThread(this::afterPreferencesChange));
    }

    protected void bindAction(int viewId, final int action) {
        main.findViewById(viewId).setOnClickListener(v -> fireAction(action));
    }

    protected void fireAction(int action) {
        // Clicks that arrive before any state is current are dropped instead of being fired into
        // the state manager.
        if (main.getStateManager().getCurrentState() != null) {
            main.getStateManager().fireAction(action);
        }
    }

    /**
     * Refreshes the snack count, the puzzle badge (a piece is due), the record and game wall buttons.
     */
    public void afterPreferencesChange() {
        TextView foodCount = main.findViewById(R.id.foodCountText);
        // Infinite food shows the infinity sign and takes precedence over the count; before the
        // food manager exists, the text is left unchanged.
        if (main.hasBoughtInfinite()) {
            foodCount.setText("\u221e");
        } else if (main.getFoodManager() != null) {
            foodCount.setText(String.valueOf(main.getFoodManager().getNumber()));
        }
        if (main.getUserProgress() != null) {
            main.findViewById(R.id.puzzleButton).setSelected(main.getUserProgress().isProgressDone());
        }
        // The record button is selected while the engine's recorder is recording.
        main.findViewById(R.id.recordButton).setSelected(Engine.getEngine().getRecorder().isRecording());
        main.findViewById(R.id.gameWallButton).setVisibility(main.isGameWallAvailable() ? View.VISIBLE : View.GONE);
    }

    public void toggleGetSnacksButton(boolean enabled) {
        main.findViewById(R.id.getSnacksButton).setEnabled(enabled);
    }

    /**
     * Tells once per version when the remote config ("update": {"versionCode": n}) names a newer one.
     */
    public void checkAndShowUpdateAppPopUp() {
        JSONObject config = ConfigCompat.getRawData();
        JSONObject update = config == null ? null : config.optJSONObject("update");
        int versionCode = update == null ? 0 : update.optInt("versionCode");
        SharedPreferences prefs = main.getSharedPreferences("prefs", Context.MODE_PRIVATE);
        // Example: a config versionCode of 12 over an installed 11 shows the notice once; 12 is
        // then stored, so later calls return early until a higher code appears. A missing config
        // or key gives 0, which never passes.
        if (versionCode <= BuildConfig.VERSION_CODE || prefs.getInt("updatePopupShownFor", 0) == versionCode) {
            return;
        }
        // The version is stored before the dialog is shown, so the notice counts as shown even if
        // the dialog is closed at once.
        prefs.edit().putInt("updatePopupShownFor", versionCode).apply();
        new AlertDialog.Builder(main).setMessage("A new version of the game is available.")
                .setPositiveButton(android.R.string.ok, null).show();
    }

    /**
     * Puzzle hint: the whistle, which fills the puzzle's progress, bounces.
     */
    public void animateUncompletedButtons() {
        final View whistle = main.findViewById(R.id.whistleButton);
        // Scales up to 1.3 over 300 ms, then back to 1 over another 300 ms.
        whistle.animate().scaleX(1.3f).scaleY(1.3f).setDuration(HINT_ANIMATION_MS)
                .withEndAction(() -> whistle.animate().scaleX(1f).scaleY(1f).setDuration(HINT_ANIMATION_MS));
    }
}

/*
 * Stand-in for the maker's game wall ("more games"): the games of the local config, shown in a dialog, with callbacks
 * to the app. Opening a game that carries an offer id reports the offer's reward (gotO7Reward) once; while the wall
 * covers the game, the reward bubble waits (toggleBubble).
 */
package com.ixtenix.gamewall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class GameWallManager {
    private final GameWallInterface callback;
    private JSONArray games = new JSONArray();
    private Dialog dialog;
    private FrameLayout nativeAdFrame;

    public GameWallManager(Activity activity, GameWallInterface callback) {
        this.callback = callback;
    }

    public void updateConfig(JSONObject rawData, boolean fromGrid) {
        JSONObject wall = rawData == null ? null : rawData.optJSONObject("gameWall");
        JSONArray list = wall == null ? null : wall.optJSONArray("games");
        games = list == null ? new JSONArray() : list;
        callback.onGameWallAvailable(wall != null && wall.optBoolean("enabled") && games.length() > 0);
    }

    public void setNativeAdLoaded(boolean loaded, String wall) {
        if (loaded && dialog != null) {
            showNativeAd();
        }
    }

    public void setNativeAdClose() {
        if (nativeAdFrame != null) {
            nativeAdFrame.removeAllViews();
        }
    }

    public void showInDialog(Activity activity) {
        callback.onGameWallShowRequest();
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText("More games");
        content.addView(title);
        for (int i = 0; i < games.length(); i++) {
            JSONObject game = games.optJSONObject(i);
            String url = game.optString("url");
            String offer = game.optString("offer");
            Button button = new Button(activity);
            button.setText(game.optString("name"));
            button.setOnClickListener(v -> {
                if (!callback.onMiniGameClick(url)) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
                SharedPreferences rewarded = activity.getSharedPreferences("gamewall_offers", Context.MODE_PRIVATE);
                if (!offer.isEmpty() && !rewarded.getBoolean(offer, false)) {
                    rewarded.edit().putBoolean(offer, true).apply();
                    TalkingFriendsApplication.getMainActivity().gotO7Reward(offer);
                }
            });
            content.addView(button);
        }
        nativeAdFrame = new FrameLayout(activity);
        content.addView(nativeAdFrame);
        FrameLayout bannerFrame = new FrameLayout(activity);
        content.addView(bannerFrame);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> close());
        content.addView(close);

        dialog = new Dialog(activity);
        dialog.setContentView(content);
        dialog.setCancelable(false);
        dialog.setOnKeyListener((d, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                close();
            }
            return keyCode == KeyEvent.KEYCODE_BACK;
        });
        dialog.show();
        TalkingFriendsApplication.getMainActivity().toggleBubble(false);
        callback.showGameWallAdBanner(bannerFrame);
        if (callback.isNativeAdValid()) {
            showNativeAd();
        } else {
            callback.startLoadingNativeAd();
        }
    }

    private void showNativeAd() {
        Map<String, View> views = new HashMap<>();
        views.put("container", nativeAdFrame);
        callback.showNativeAdInViews(views, new HashMap<>());
    }

    /** onGameWallWillClose() returning true keeps the wall open. */
    private void close() {
        if (dialog == null || callback.onGameWallWillClose()) {
            return;
        }
        dialog.dismiss();
        dialog = null;
        callback.closeNativeAd();
        callback.onGameWallClose();
        TalkingFriendsApplication.getMainActivity().toggleBubble(true);
    }
}

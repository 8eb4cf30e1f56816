/*
 * Stand-in for the maker's prize wheel overlay: the wheel of the configured values (grid data in prefs_wheel)
 * spins once a day to a random slice, shows a win or lose popup and reports the slice to setOnSpinStopped.
 */
package com.ixtenix.talkingfriends.view.roulette;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.promo.news.R;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSlice;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteSliceFactory;
import com.ixtenix.talkingfriends.view.roulette.slice.RouletteValueSlice;
import com.ixtenix.talkingfriends.view.roulette.view.O7RouletteView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RouletteViewHelper extends SoftViewHelper {
    public interface OnSpinStoppedListener {
        void onSpinStopped(RouletteSlice slice);
    }

    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Random random = new Random();
    private final List<RouletteSlice> slices = new ArrayList<>();
    private RouletteConfig config = new RouletteConfig();
    private RouletteSliceFactory factory;
    private OnSpinStoppedListener onSpinStopped;
    private SharedPreferences prefs;
    private boolean showOnStartup, showOnStartupOnPush;
    private Button spinButton;
    private TextView popup;

    public RouletteViewHelper(Activity activity) {
        super(activity, R.id.softViewPlaceholder);
        factory = new RouletteSliceFactory(RouletteSliceFactory.RouleteSliceType.VALUE, this, activity);
    }

    public void setConfig(RouletteConfig config) {
        this.config = config;
    }

    public void setCustomRouletteFactory(RouletteSliceFactory factory) {
        this.factory = factory;
    }

    public void setOnSpinStopped(OnSpinStoppedListener listener) {
        onSpinStopped = listener;
    }

    /** Reads the wheel part of the grid ({"values": [...], "showOnStartup": b, "showOnStartupOnPush": b}). */
    public void updateGridData(SharedPreferences prefs) {
        this.prefs = prefs;
        slices.clear();
        try {
            JSONObject data = new JSONObject(prefs.getString("config", "{}"));
            JSONArray values = data.optJSONArray("values");
            for (int i = 0; values != null && i < values.length(); i++) {
                slices.add(factory.createSlice(values.getInt(i)));
            }
            showOnStartup = data.optBoolean("showOnStartup");
            showOnStartupOnPush = data.optBoolean("showOnStartupOnPush");
        } catch (Exception e) {
            Logger.error("wheel data: " + e);
        }
        view = null;
    }

    public void setShowPushPermutationOnNextStart(boolean show) {
        prefs.edit().putBoolean("showOnPush", show).apply();
    }

    public boolean shouldShowWheelOnStartup() {
        return showOnStartup && canShow();
    }

    public boolean shouldShowWheelOnStartupOnPush() {
        return showOnStartupOnPush && prefs.getBoolean("showOnPush", false) && canShow();
    }

    /** One spin a day, on a wheel with slices. */
    @Override
    public boolean canShow() {
        return !slices.isEmpty() && prefs.getLong("spinDay", -1) != System.currentTimeMillis() / DAY_MS;
    }

    @Override
    protected int getSoftViewId() {
        return 95732;
    }

    @Override
    protected View createView(ViewGroup placeholder) {
        FrameLayout root = new FrameLayout(activity);
        root.setBackgroundColor(0xCC000000);
        root.setClickable(true);
        LinearLayout box = new LinearLayout(activity);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER_HORIZONTAL);
        box.setBackgroundResource(config.rouletteBackgroundRID);
        box.addView(new O7RouletteView(activity, config, slices));
        spinButton = new Button(activity);
        spinButton.setText("Spin");
        spinButton.setOnClickListener(v -> spin());
        box.addView(spinButton);
        popup = new TextView(activity);
        popup.setTypeface(config.roulettePopupWinLooseTypeface);
        popup.setTextColor(config.roulettePopupTextColor);
        popup.setGravity(Gravity.CENTER);
        box.addView(popup);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(v -> hideImpl());
        box.addView(close);
        root.addView(box, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        return root;
    }

    @Override
    protected void showInternal() {
        super.showInternal();
        prefs.edit().putBoolean("showOnPush", false).apply();
        popup.setVisibility(View.GONE);
        spinButton.setEnabled(true);
        spinButton.setBackgroundResource(config.rouletteMiddleRID);
    }

    private void spin() {
        if (!canShow()) {
            return;
        }
        spinButton.setEnabled(false);
        prefs.edit().putLong("spinDay", System.currentTimeMillis() / DAY_MS).apply();
        RouletteSlice slice = slices.get(random.nextInt(slices.size()));
        int value = slice instanceof RouletteValueSlice ? ((RouletteValueSlice) slice).getValue() : 0;
        popup.setBackgroundResource(value > 0 ? config.winPopupBackgroundRId : config.loosePopupRId);
        popup.setCompoundDrawablesWithIntrinsicBounds(0, 0, value > 0 ? config.winPopupRightRId : 0, 0);
        popup.setText(value > 0 ? "+" + value : "No luck");
        popup.setVisibility(View.VISIBLE);
        if (onSpinStopped != null) {
            onSpinStopped.onSpinStopped(slice);
        }
    }
}

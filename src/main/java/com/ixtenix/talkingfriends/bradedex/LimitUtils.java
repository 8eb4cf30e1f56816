/*
 * Eager singleton that holds the activity, one SharedPreferences file per config key, and a
 * resumed flag. init must run first: it opens the preferences, loads ConfigReader and records
 * whether a channel verify callback is set. isShowIDCardView reads the verified flag,
 * showIDCardView shows the notice dialog, and showBradedexIDCardView builds the entry form that
 * sets that flag. The activity's onResume and onPause calls keep resumed current, so dialogs open
 * only on a visible activity.
 */
package com.ixtenix.talkingfriends.bradedex;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Anti-addiction: keeps the real-name state and the spending limit in its own SharedPreferences and
 * shows RealNameDialog while the player is not verified. Verification goes to the channel's own flow
 * when one is set (preference "isChannelVerfy"), else to the app's real-name entry.
 */
public class LimitUtils {
    private static final String TAG = "LIBADS_LimitUtils";
    private static final LimitUtils INSTANCE = new LimitUtils();

    private Activity activity;
    private SharedPreferences sp;
    /**
     * Set by onResume and cleared by onPause; it is false until the first onResume, so no dialog
     * opens before then.
     */
    private boolean resumed;
    private ChannelVerifyInterface channelVerifyInterface;
    /** The real-name dialog or entry now shown, so the 60 s check does not stack another one. */
    private Dialog dialog;

    public interface ChannelVerifyInterface {
        void channelVerify();
    }

    public static LimitUtils getInstance() {
        return INSTANCE;
    }

    /** key names the channel's config ("bradedex" or the remote config id); each has its own state. */
    public void init(Activity activity, String key) {
        Log.d(TAG, "init " + key);
        this.activity = activity;
        // A fresh init forgets the dialog of a previous activity.
        dialog = null;
        // Example: key "bradedex" opens the file "LimitUtils_bradedex", so each key keeps its own
        // verified and limit values.
        sp = activity.getSharedPreferences("LimitUtils_" + key, Context.MODE_PRIVATE);
        ConfigReader.getInstance().load(activity);
        saveChannelVerify();
    }

    public SharedPreferences getSP() {
        return sp;
    }

    public Activity getActivity() {
        return activity;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public ChannelVerifyInterface getChannelVerifyInterface() {
        return channelVerifyInterface;
    }

    public void setChannelVerifyInterface(ChannelVerifyInterface channelVerifyInterface) {
        this.channelVerifyInterface = channelVerifyInterface;
        // Called from both init and this setter, so the flag is right whichever runs first; before
        // init sp is null and nothing is saved.
        saveChannelVerify();
    }

    private void saveChannelVerify() {
        if (sp != null) {
            sp.edit().putBoolean("isChannelVerfy", channelVerifyInterface != null).apply();
        }
    }

    public void setLimitMoney(int limitMoney, int limitCount) {
        Log.d(TAG, "setLimitMoney " + limitMoney + " " + limitCount);
        // Relies on init having set sp.
        sp.edit().putInt("limitMoney", limitMoney).putInt("limitCount", limitCount).apply();
    }

    /** True while the player still has to be verified. */
    public boolean isShowIDCardView() {
        // False before init, so no dialog is asked for until the preferences exist.
        return sp != null && !sp.getBoolean("isVerified", false);
    }

    public void showIDCardView() {
        // Skips when there is no activity, when it is paused or finishing, or when a dialog from
        // here is still showing, so repeated checks do not stack dialogs.
        if (activity == null || !resumed || activity.isFinishing() || (dialog != null && dialog.isShowing())) {
            return;
        }
        RealNameDialog realNameDialog = new RealNameDialog(activity, android.R.style.Theme_Dialog);
        realNameDialog.titleView.setText("实名认证");
        realNameDialog.messageView.setText("根据国家防沉迷规定，游戏用户需要进行实名认证，请前往实名。");
        realNameDialog.buttonLayout.setVisibility(View.VISIBLE);
        dialog = realNameDialog;
        realNameDialog.show();
    }

    /** The user centre is the real-name entry. */
    public void startUserCenter() {
        showBradedexIDCardView();
    }

    /** The real-name entry: name (id 1) and ID number (id 2); submit (id 3) records the player as verified. */
    public void showBradedexIDCardView() {
        // Becomes the tracked dialog, so showIDCardView's check then watches this entry form.
        final Dialog entry = new Dialog(activity);
        entry.setTitle("实名认证");
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = DensityUtils.dpToPx(activity, 16);
        layout.setPadding(padding, padding, padding, padding);
        final EditText name = new EditText(activity);
        name.setId(1);
        name.setHint("姓名");
        layout.addView(name);
        final EditText idNumber = new EditText(activity);
        idNumber.setId(2);
        idNumber.setHint("身份证号");
        layout.addView(idNumber);
        Button submit = new Button(activity);
        submit.setId(3);
        submit.setText("提交");
        submit.setOnClickListener(v -> {
            // Both fields are trimmed. The ID must be 17 digits followed by a digit or an X in
            // either case, 18 characters in all. On failure the error shows on the ID field and
            // the form stays open.
            if (name.getText().toString().trim().isEmpty()
                    || !idNumber.getText().toString().trim().matches("\\d{17}[\\dXx]")) {
                idNumber.setError("请输入姓名和18位身份证号");
                return;
            }
            // Only this sets isVerified, after which isShowIDCardView answers false.
            sp.edit().putBoolean("isVerified", true).apply();
            Log.d(TAG, "real name verified");
            entry.dismiss();
        });
        layout.addView(submit);
        entry.setContentView(layout);
        dialog = entry;
        entry.show();
    }
}

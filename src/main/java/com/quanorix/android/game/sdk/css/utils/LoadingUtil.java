/*
 * Keeps one shared progress dialog that show replaces and dismiss closes.
 */
package com.quanorix.android.game.sdk.css.utils;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * One modal loading dialog at a time.
 */
public class LoadingUtil {
    private static final LoadingUtil INSTANCE = new LoadingUtil();
    private ProgressDialog mDialog;

    public static LoadingUtil getInstance() {
        return INSTANCE;
    }

    public void show(Activity activity) {
        // Closing any earlier dialog first means at most one shows, and a null or finishing
        // activity then gets none.
        dismiss();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        mDialog = new ProgressDialog(activity);
        // Back cannot close it; only dismiss() does.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}

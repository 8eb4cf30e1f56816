/*
 * Host callback for initialization: success, or failure with a code and a message.
 */
package com.quanorix.android.game.sdk.css.open.listener;

public interface OnInitializeListener {
    void onInitSuccess();

    void onInitFailure(int code, String msg);
}

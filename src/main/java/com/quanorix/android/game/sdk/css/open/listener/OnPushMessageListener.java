/*
 * Declares the single callback a host implements to receive push text.
 */
package com.quanorix.android.game.sdk.css.open.listener;

/**
 * Receives push messages; the SDK has no push source, so it is never called.
 */
public interface OnPushMessageListener {
    void onPushMessage(String message);
}

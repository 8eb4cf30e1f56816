/*
 * Stand-in for the framework's dialog manager: opens the framework's dialogs by id as plain AlertDialogs
 * saying what the id means (null where it opens none); none opens over a shown news soft view.
 */
package com.ixtenix.talkingfriends;

import android.app.AlertDialog;
import android.app.Dialog;

import com.ixtenix.funnetworks.consent.ConsentTool;
import com.ixtenix.funnetworks.ui.SoftViewHelper;

public class CommonDialogManager {
    protected final MainProxy main;
    private final PromoDialogHelper promoDialogHelper = new PromoDialogHelper();
    private SoftViewHelper shownNewsSoftView;

    public CommonDialogManager(MainProxy main) {
        this.main = main;
    }

    public void setShownNewsSoftView(SoftViewHelper shownNewsSoftView) {
        this.shownNewsSoftView = shownNewsSoftView;
    }

    public PromoDialogHelper getPromoDialogHelper() {
        return promoDialogHelper;
    }

    /** The message of a plain dialog with an OK button, or null where the id opens none. */
    protected String getDialogMessage(int id) {
        switch (id) {
            case -8:
                return "No internet connection. Please try again later.";
            case -16:
                return "The snack packs are not loaded yet. Please try again later.";
            case -50:
                return "The candle game is over.";
            case -230:
                return "The purchase failed.";
            default:
                return null;
        }
    }

    public Dialog checkAndOpenDialog(int id) {
        if (main.isFinishing() || shownNewsSoftView != null) {
            return null;
        }
        if (id == -1) {
            return main.getPushNotificationsDialog().open(main);
        }
        if (id == -32) {
            ConsentTool consentTool = ConsentTool.getInstance(main);
            return new AlertDialog.Builder(main)
                    .setMessage("Allow personalised ads and analytics?")
                    .setPositiveButton("Accept", (d, w) -> consentTool.setAnswered())
                    .setNegativeButton("Decline", (d, w) -> consentTool.setAnswered())
                    .show();
        }
        String message = getDialogMessage(id);
        if (message == null) {
            return null;
        }
        return new AlertDialog.Builder(main).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }
}

/*
 * Callbacks that TicketPresenter uses to read the picked images and to report checks, picks and
 * ticket results back to the ticket screen.
 */
package com.quanorix.android.game.sdk.css.mvp.ticket;

import com.quanorix.android.game.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface ITicketView {
    boolean isActivityFinishing();

    ArrayList<ImageItem> getImageList();

    void showErrorTips(String tips);

    void showPickResult(ArrayList<ImageItem> images);

    void showCreateTicketSuccess();

    void showCreateTicketFailure(int code, String msg);
}

/*
 * Logic for the ticket form. It holds only its view and gets an Activity by treating that view as
 * a Fragment. A screen calls checkSubmit before submitting, maps its selections through
 * getTicketType and getContactType, and passes files already uploaded through FileUploadManager to
 * createTicket. Picker and request callbacks report back through the view only while it is not
 * finishing.
 */
package com.quanorix.android.game.sdk.css.mvp.ticket;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.core.utils.RegexUtil;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.helper.ImagePickerHelper;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.network.NetworkAPI;
import com.quanorix.android.game.sdk.css.network.parameter.CreateTicketParameter;
import com.quanorix.android.game.sdk.css.ui.JKMediaControllerActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The ticket form's logic: checks the form, opens the picker and the image viewer, and creates the ticket.
 */
public class TicketPresenter {

    private final ITicketView mView;

    public TicketPresenter(ITicketView view) {
        mView = view;
    }

    private Activity getActivity() {
        // A view that is not a Fragment, or a fragment that is detached, gives null; checkSubmit
        // then returns false, and the picker and the preview do nothing.
        return mView instanceof Fragment ? ((Fragment) mView).getActivity() : null;
    }

    /**
     * A ticket needs a type and a description of at most 300 characters; an e-mail contact must be valid.
     */
    public boolean checkSubmit(List<Integer> selectedLabels, int contactTypePos, String desc, String contact) {
        // Checks run in order and stop at the first failure, showing one tip; for example, an
        // empty type list together with an empty description shows only the type tip.
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        if (selectedLabels == null || selectedLabels.isEmpty()) {
            mView.showErrorTips(activity.getString(R.string.jk_css_string_check_limit_problem_type));
            return false;
        }
        if (TextUtils.isEmpty(desc)) {
            mView.showErrorTips(activity.getString(R.string.jk_css_string_check_limit_problem_desc));
            return false;
        }
        // A 301-character description fails; exactly 300 passes.
        if (desc.length() > 300) {
            mView.showErrorTips(activity.getString(R.string.jk_css_string_problem_length_limit_tips));
            return false;
        }
        // The contact is optional, and its format is checked only when its type is EMAIL; an
        // out-of-range position maps to types[0], which is EMAIL, so it is checked too, while
        // phone contacts pass unchecked.
        if (!TextUtils.isEmpty(contact) && getContactType(contactTypePos) == CreateTicketParameter.ContactType.EMAIL
                && !RegexUtil.checkEmail(contact)) {
            mView.showErrorTips(activity.getString(R.string.jk_css_string_check_email_error));
            return false;
        }
        return true;
    }

    /**
     * Shows the picked image at position in the media viewer.
     */
    public void preImages(int position) {
        Activity activity = getActivity();
        ArrayList<ImageItem> images = mView.getImageList();
        // getImageList is read before the activity null check, so it must not return null; an
        // out-of-range position does nothing.
        if (activity == null || position < 0 || position >= images.size()) {
            return;
        }
        ImageItem item = images.get(position);
        Bundle bundle = new Bundle();
        // The path is "" when copying to the cache failed, and the original URI string is shown
        // instead.
        bundle.putString("url", TextUtils.isEmpty(item.getPath()) ? item.getUri().toString() : item.getPath());
        bundle.putString("type", JKMediaControllerActivity.MediaType.IMG.toString());
        JKMediaControllerActivity.startActivity(activity, bundle);
    }

    public void toImagePicker() {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The lambda runs after the picker returns, so a view that is finishing by then is
        // skipped.
        ImagePickerHelper.getInstance().pick(activity, images -> {
            if (!mView.isActivityFinishing()) {
                mView.showPickResult(images);
            }
        });
    }

    public CreateTicketParameter.TicketType getTicketType(int labelIndex) {
        // labelIndex is a position in the enum's declaration order (0 = GAME through 3 =
        // BUG_SUGGESTION), not the ticket_type value; anything outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return CreateTicketParameter.TicketType.values()[labelIndex];
    }

    public CreateTicketParameter.ContactType getContactType(int contactTypePos) {
        CreateTicketParameter.ContactType[] types = CreateTicketParameter.ContactType.values();
        // Out-of-range positions, such as -1 or 2, fall back to EMAIL.
        return contactTypePos >= 0 && contactTypePos < types.length ? types[contactTypePos] : types[0];
    }

    /**
     * Sends the ticket with the uploaded files; an empty contact is sent without a contact type.
     */
    public void createTicket(CreateTicketParameter.TicketType ticketType, String desc, ArrayList<FileUploadManager.ImageFile> uploaded,
                             CreateTicketParameter.ContactType contactType, String contact) {
        CreateTicketParameter param = new CreateTicketParameter();
        param.setTicketType(ticketType.getType());
        param.setContent(desc);
        boolean hasContact = !TextUtils.isEmpty(contact);
        // toString gives the enum name, so EMAIL is sent as "email"; contactType may be null only
        // when the contact is empty, because it is not touched then.
        param.setContactType(hasContact ? contactType.toString().toLowerCase() : "");
        param.setContact(hasContact ? contact : null);
        // With no uploads, imageFiles stays null rather than becoming an empty list.
        if (uploaded != null && uploaded.size() > 0) {
            ArrayList<CreateTicketParameter.ImageFile> files = new ArrayList<>();
            for (FileUploadManager.ImageFile file : uploaded) {
                CreateTicketParameter.ImageFile imageFile = new CreateTicketParameter.ImageFile();
                imageFile.setFileUrl(file.getFileUrl());
                imageFile.setFileType(file.getFileType());
                files.add(imageFile);
            }
            param.setImageFiles(files);
        }
        NetworkAPI.createTicket(param, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String data, Bundle extra) {
                // cleanUploadSuccess is called only on success; the failure path leaves
                // FileUploadManager untouched.
                FileUploadManager.getInstance().cleanUploadSuccess();
                if (!mView.isActivityFinishing()) {
                    mView.showCreateTicketSuccess();
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, Bundle extra) {
                if (!mView.isActivityFinishing()) {
                    mView.showCreateTicketFailure(errCode, errMsg);
                }
            }
        });
    }
}

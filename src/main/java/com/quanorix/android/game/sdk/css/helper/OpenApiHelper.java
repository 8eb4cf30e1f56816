/*
 * Sends customer-service requests (FAQ types, FAQ search and rating, tickets, ticket messages,
 * replies, album picking) to the network and image-picker helpers, and reports each result to a
 * single registered listener. Each result carries an integer request type from
 * CustomServiceListenerType. If no listener is set, calls still run but their results are dropped.
 * Ticket creation and ticket replies happen in two stages: first the images last picked through
 * ImagePickerHelper are uploaded with FileUploadManager, and the network request is sent only from
 * the upload-success callback. That picked-image list is shared by openAlbum, the delete methods
 * and the ticket calls, and it is pruned or cleared after a ticket request succeeds.
 */
package com.quanorix.android.game.sdk.css.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.quanorix.android.game.core.helper.ApplicationContextHelper;
import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.core.utils.RegexUtil;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.R;
import com.quanorix.android.game.sdk.css.config.ConfigWrapper;
import com.quanorix.android.game.sdk.css.manager.FileUploadManager;
import com.quanorix.android.game.sdk.css.network.NetworkAPI;
import com.quanorix.android.game.sdk.css.network.parameter.CreateTicketParameter;
import com.quanorix.android.game.sdk.css.network.parameter.FaqEvaluateParameter;
import com.quanorix.android.game.sdk.css.network.parameter.FaqListParameter;
import com.quanorix.android.game.sdk.css.network.parameter.TicketReplyParameter;
import com.quanorix.android.game.sdk.css.open.listener.OnCustomServiceListener;
import com.quanorix.android.game.sdk.css.runtime.CurrentUser;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;
import com.quanorix.android.game.sdk.css.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenApiHelper {

    public static final String TAG = OpenApiHelper.class.getSimpleName();

    /**
     * Only one listener is held. Every callback reads this field when the response arrives, not
     * when the request starts, so replacing or clearing it while a request is pending redirects or
     * drops that result.
     */
    private OnCustomServiceListener mListener;

    /**
     * Holder idiom: the JVM initializes this nested class once, on the first getInstance call, so
     * exactly one instance is created even when the first calls are concurrent.
     */
    private static class OpenApiHelperHolder {

        private final static OpenApiHelper INSTANCE_ = new OpenApiHelper();
    }

    public static OpenApiHelper getInstance() {

        return OpenApiHelperHolder.INSTANCE_;
    }

    /**
     * Replaces any earlier listener instead of adding to it. Passing null stops all later
     * callbacks.
     */
    public void addCustomServiceListener(OnCustomServiceListener listener) {

        this.mListener = listener;
    }

    /**
     * The raw response string goes to the listener unparsed, tagged with the FAQ type-list request
     * type.
     */
    public void getFaqTypeList() {

        int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceFAQTypeList.getType();

        NetworkAPI.getFaqTypeList(new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {

                if (mListener != null) {
                    mListener.onSuccess(requestType, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {

                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }

    /**
     * Sets only the FAQ type, leaving content unset. It shares faqSearch with faqSearchByContent,
     * so the request type is the only thing that tells the listener which search answered.
     */
    public void faqSearchById(int typeId, int page, int size) {

        FaqListParameter faqListParameter = new FaqListParameter();

        faqListParameter.setFaqType(typeId);
        faqListParameter.setSize(size);
        faqListParameter.setPage(page);

        int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceFAQSearchById.getType();

        faqSearch(faqListParameter, requestType);
    }

    /**
     * The request type is captured by the anonymous callback, so each pending search reports under
     * the type it was started with.
     */
    private void faqSearch(FaqListParameter faqListParameter, int requestType) {

        NetworkAPI.faqSearch(faqListParameter, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {

                if (mListener != null) {
                    mListener.onSuccess(requestType, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {

                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }

    /**
     * Sets only the search text, leaving the FAQ type unset, and reuses the faqSearch network
     * path.
     */
    public void faqSearchByContent(String searchContent, int page, int size) {

        FaqListParameter faqListParameter = new FaqListParameter();

        faqListParameter.setContent(searchContent);
        faqListParameter.setSize(size);
        faqListParameter.setPage(page);

        int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceFAQSearchByContent.getType();

        faqSearch(faqListParameter, requestType);
    }

    public void faqEvaluate(int faqId, OnCustomServiceListener.FaqEvaluation evaluation) {

        int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceFAQEvaluation.getType();

        FaqEvaluateParameter faqEvaluateParameter = new FaqEvaluateParameter();

        faqEvaluateParameter.setFaqId(faqId);
        // Sends the enum's toString() in lower case. A null evaluation throws NullPointerException
        // here, before any request goes out.
        faqEvaluateParameter.setEvaluation(evaluation.toString().toLowerCase());

        NetworkAPI.faqEvaluate(faqEvaluateParameter, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {

                if (mListener != null) {
                    mListener.onSuccess(requestType, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {

                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }

    /**
     * There is no failure path here: the listener hears from this method only when the picker
     * reports completion, and then always as success.
     */
    public void openAlbum(Activity activity) {

        int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceOpenAlbum.getType();

        ImagePickerHelper.getInstance().pick(activity, new ImagePickerHelper.OnImagePickListener() {
            @Override
            public void onPickCompleted(ArrayList<ImageItem> images) {

                String strImages = getImageFilesJsonStr(images);

                if (mListener != null) {
                    mListener.onSuccess(requestType, strImages);
                }
            }
        });
    }

    /**
     * Builds {"code":0,"message":"success","data":[...]}. Each entry is the item's file path, or
     * the URI's string form when the path is empty. For two items, one with path /sdcard/a.jpg and
     * one with an empty path, data holds "/sdcard/a.jpg" followed by that second item's URI
     * string.
     */
    private String getImageFilesJsonStr(ArrayList<ImageItem> items) {

        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("code", 0);
            jsonObject.put("message", "success");

            JSONArray jsonArray = new JSONArray();

            // A non-empty list is required for the loop, but a null list would throw here. Null
            // items would throw inside the loop.
            if (!items.isEmpty()) {
                for (ImageItem item : items) {

                    jsonArray.put(TextUtils.isEmpty(item.getPath()) ? item.getUri().toString() : item.getPath());
                }
            }

            jsonObject.put("data", jsonArray);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject.toString();
    }

    /**
     * Removes, through the iterator of the list getLastPickImageList returns, every item whose
     * path or URI string equals fileUrl, so duplicates are all removed. Each item needs a non-null
     * path and URI here, because both are dereferenced.
     */
    public void deleteAlbumPath(String fileUrl) {

        ArrayList<ImageItem> imageFiles = ImagePickerHelper.getInstance().getLastPickImageList();
        Iterator<ImageItem> iterator = imageFiles.iterator();

        while (iterator.hasNext()) {
            ImageItem next = iterator.next();
            if (next.getPath().equals(fileUrl) || next.getUri().toString().equals(fileUrl)) {
                iterator.remove();
            }
        }
    }

    /**
     * Performs the same removal as deleteAlbumPath, then reports a fixed success object without a
     * data key, whether or not anything matched.
     */
    public void deleteAlbumWithFile(String fileUrl) {

        int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceDeleteAlbumWithFile.getType();

        ArrayList<ImageItem> imageFiles = ImagePickerHelper.getInstance().getLastPickImageList();
        Iterator<ImageItem> iterator = imageFiles.iterator();

        while (iterator.hasNext()) {
            ImageItem next = iterator.next();
            if (next.getPath().equals(fileUrl) || next.getUri().toString().equals(fileUrl)) {
                iterator.remove();
            }
        }


        if (mListener != null) {

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("code", 0);
                jsonObject.put("message", "success");

            } catch (JSONException e) {

                e.printStackTrace();
            }

            mListener.onSuccess(requestType, jsonObject.toString());
        }
    }

    /**
     * Validation failures only show a toast and return; the listener gets no callback for them.
     */
    public void createTicket(OnCustomServiceListener.TicketType ticketType, String desc, OnCustomServiceListener.ContactType contactType, String contact) {

        if (!checkCreateTicketParams(ticketType, desc, contactType, contact)) {

            return;
        }

        // When the built-in UI is used, upload failures are only logged and not forwarded to the
        // listener.
        final boolean needParse = ConfigWrapper.getInstance().useJkCssUI();
        final int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceCreateTicket.getType();

        // The listener is registered before startUpload, so callbacks delivered during that call
        // still reach it.
        FileUploadManager.getInstance().addUploadListener(new FileUploadManager.OnUploadListener() {

            @Override
            public void onPreUploadFailure(int code, String message) {
                JKCssLog.e("pre upload failure code:" + code + ",message:" + message);
                if (!needParse && mListener != null) {
                    mListener.onFailure(requestType, code, message);
                }
            }

            @Override
            public void onUploadSuccess(ArrayList<FileUploadManager.ImageFile> imageFiles) {

                // Fails only when there is neither text nor any uploaded image and a listener is set
                if (!TextUtils.isEmpty(desc) || (imageFiles == null || imageFiles.size() != 0) || mListener == null) {
                    // Example: with empty desc, an empty uploaded list and a listener set, the -1
                    // failure is reported. With the same input but no listener, a ticket with
                    // empty content is still sent. A null imageFiles also proceeds, and the ticket
                    // is sent without images.
                    startCreateTicket(ticketType, desc, contactType, contact, imageFiles);
                } else {
                    mListener.onFailure(requestType, -1, "createTicket-Image uploading failed");
                }
            }

            @Override
            public void onUploadFailure(int code, String message, ArrayList<FileUploadManager.ImageFile> failureFiles) {
                JKCssLog.e("upload failure code:" + code + ",message:" + message);
                if (!needParse && mListener != null) {
                    mListener.onFailure(requestType, code, message);
                }
            }
        });

        // Uploads whatever the shared picked list holds at this moment, including images picked
        // for an earlier request that were never cleared.
        FileUploadManager.getInstance().startUpload(ImagePickerHelper.getInstance().getLastPickImageList());
    }

    /**
     * Checks run in a fixed order, and the first failure shows its toast and returns false, so at
     * most one tip is shown per call.
     */
    private boolean checkCreateTicketParams(OnCustomServiceListener.TicketType ticketType, String desc, OnCustomServiceListener.ContactType contactType, String contact) {

        // Only ticket types 1 to 4 pass. A type of 0 or 5 is rejected.
        if (ticketType == null || (ticketType.getType() <= 0 || ticketType.getType() >= 5)) {

            showErrorTips(R.string.jk_css_string_check_limit_problem_type);

            return false;
        }

        // An empty description is rejected only when the built-in UI is on and an access token
        // exists. Otherwise it passes here and is judged after the upload, by the empty-image
        // rule.
        if (TextUtils.isEmpty(desc) && ConfigWrapper.getInstance().useJkCssUI() && !TextUtils.isEmpty(CurrentUser.getInstance().getAccessToken())) {

            showErrorTips(R.string.jk_css_string_check_limit_problem_desc);

            return false;
        }

        // The 300 limit counts UTF-16 code units as String.length() does, so some emoji count as
        // two.
        if (desc != null && desc.length() > 300) {

            showErrorTips(R.string.jk_css_string_problem_length_limit_tips);

            return false;
        }

        // A contact value without a contact type is rejected, and a type whose toString() is empty
        // counts as missing.
        if (!TextUtils.isEmpty(contact) && (contactType == null || TextUtils.isEmpty(contactType.toString()))) {

            showErrorTips(R.string.jk_css_string_check_limit_contact_type);

            return false;
        }

        // The reverse case: a contact type given with an empty contact is rejected.
        if ((contactType != null && !TextUtils.isEmpty(contactType.toString())) && TextUtils.isEmpty(contact)) {

            showErrorTips(R.string.jk_css_string_check_limit_contact);
            return false;
        }
        // Reached with both present, so the format check runs. Any type other than EMAIL passes
        // checkContactType unchanged.
        if (!(contactType == null || TextUtils.isEmpty(contactType.toString())) && !TextUtils.isEmpty(contact)) {
            return checkContactType(contactType.toString(), contact);
        }

        return true;
    }

    /**
     * Compares names case-insensitively. Only EMAIL has a format rule, which is applied through
     * RegexUtil.checkEmail.
     */
    private boolean checkContactType(String contactTypeName, String contact) {
        if (OnCustomServiceListener.ContactType.EMAIL.toString().toUpperCase().equals(contactTypeName.toUpperCase())
                && !RegexUtil.checkEmail(contact)
        ) {
            showErrorTips(R.string.jk_css_string_check_email_error);
            return false;
        }
        return true;
    }

    /**
     * Uses the application context, so tips can be shown without an Activity.
     */
    private void showErrorTips(int resId) {
        Context context = ApplicationContextHelper.getInstance().getApplicationContext();
        String tipsWord = context.getResources().getString(resId);
        ToastUtil.getInstance().show(context, tipsWord);
    }

    private void startCreateTicket(final OnCustomServiceListener.TicketType ticketType, final String desc, final OnCustomServiceListener.ContactType contactType, final String contact, final ArrayList<FileUploadManager.ImageFile> imageFiles) {

        final int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceCreateTicket.getType();

        CreateTicketParameter param = new CreateTicketParameter();

        // A missing contact type is sent as an empty string. Otherwise the enum's toString() is
        // sent in lower case.
        param.setContactType(contactType == null ? "" : contactType.toString().toLowerCase());
        param.setContact(contact);
        param.setContent(desc);
        // ticketType is non-null here only because checkCreateTicketParams rejected null earlier.
        param.setTicketType(ticketType.getType());

        // With no uploaded images, the image list on the parameter is left unset rather than set
        // to an empty list.
        if (imageFiles != null && imageFiles.size() > 0) {

            ArrayList<CreateTicketParameter.ImageFile> ticketImageFiles = new ArrayList<>();

            for (FileUploadManager.ImageFile file : imageFiles) {

                CreateTicketParameter.ImageFile imageFile = new CreateTicketParameter.ImageFile();

                imageFile.setFileUrl(file.getFileUrl());
                imageFile.setFileType(file.getFileType());

                ticketImageFiles.add(imageFile);
            }

            param.setImageFiles(ticketImageFiles);
        }

        NetworkAPI.createTicket(param, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {
                JKCssLog.debug_e(" createTicket imageFiles ===" + (imageFiles == null ? 0 : imageFiles.size()));
                if (mListener != null) {
                    // Without the built-in UI, only the images in this upload, matched by their
                    // local location URL, are removed from the picked list, so images picked since
                    // then remain. With the built-in UI, or when no listener is set, the whole
                    // list is cleared.
                    if (!ConfigWrapper.getInstance().useJkCssUI()) {
                        if (imageFiles != null) {
                            for (FileUploadManager.ImageFile imageFile : imageFiles) {
                                JKCssLog.debug_e(" createTicket onSuccess ===" + imageFile.getLocationUrl());
                                if (!TextUtils.isEmpty(imageFile.getLocationUrl()))
                                    deleteAlbumPath(imageFile.getLocationUrl());
                            }
                        }
                    } else {
                        ImagePickerHelper.getInstance().getLastPickImageList().clear();
                    }
                    mListener.onSuccess(requestType, response);
                } else {
                    ImagePickerHelper.getInstance().getLastPickImageList().clear();
                }
                // Runs on every successful ticket request, with or without a listener. On failure,
                // neither the picked list nor the upload state is touched.
                FileUploadManager.getInstance().cleanUploadSuccess();
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {
                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }

    /**
     * Passes paging values straight through, and the listener receives the raw response.
     */
    public void getTicketList(int page, int size) {

        final int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceTicketList.getType();

        NetworkAPI.getTicketList(page, size, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {
                if (mListener != null) {
                    mListener.onSuccess(requestType, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {
                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }

    /**
     * Same pass-through as getTicketList, scoped to one ticket's messages.
     */
    public void getTicketMsgList(int ticketId, int page, int size) {

        final int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceTicketMsgList.getType();

        NetworkAPI.getTicketMsgList(ticketId, page, size, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {
                if (mListener != null) {
                    mListener.onSuccess(requestType, response);
                }
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {
                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }

    /**
     * Unlike createTicket, an empty reply is rejected whenever the built-in UI is on, with no
     * access-token check.
     */
    public void ticketReply(int ticketId, final String content) {
        if (TextUtils.isEmpty(content)
                && ConfigWrapper.getInstance().useJkCssUI()
        ) {
            showErrorTips(R.string.jk_css_string_check_limit_problem_desc);

            return;
        }

        // Applies the same 300 code-unit limit as ticket descriptions.
        if (content != null && content.length() > 300) {

            showErrorTips(R.string.jk_css_string_problem_length_limit_tips);

            return;
        }

        // As in createTicket, with the built-in UI on, upload failures are only logged.
        final boolean needParse = ConfigWrapper.getInstance().useJkCssUI();
        final int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceTicketReply.getType();
        // Registered before startUpload so that callbacks delivered during that call are not
        // missed.
        FileUploadManager.getInstance().addUploadListener(new FileUploadManager.OnUploadListener() {

            @Override
            public void onPreUploadFailure(int code, String message) {
                JKCssLog.e("pre upload failure code:" + code + ",message:" + message);
                if (!needParse && mListener != null) {
                    mListener.onFailure(requestType, code, message);
                }
            }

            @Override
            public void onUploadSuccess(ArrayList<FileUploadManager.ImageFile> imageFiles) {

                // Fails only when there is neither text nor any uploaded image and a listener is set
                if (!TextUtils.isEmpty(content)
                        || (imageFiles == null || imageFiles.size() != 0) || mListener == null) {
                    // Example: with empty content, an empty uploaded list and no listener, a reply
                    // with empty content is still sent. A null imageFiles also proceeds without
                    // images.
                    startTicketReply(ticketId, content, imageFiles);
                } else {
                    mListener.onFailure(requestType, -1, "ticketReply-Image uploading failed");
                }
            }

            @Override
            public void onUploadFailure(int code, String message, ArrayList<FileUploadManager.ImageFile> failureFiles) {
                JKCssLog.e("upload failure code:" + code + ",message:" + message);
                if (!needParse && mListener != null) {
                    mListener.onFailure(requestType, code, message);
                }
            }
        });

        // Uploads the shared picked list as it stands, the same list createTicket uses.
        FileUploadManager.getInstance().startUpload(ImagePickerHelper.getInstance().getLastPickImageList());
    }

    /**
     * Mirrors startCreateTicket: uploaded files are copied into reply image entries, and content
     * may be empty or null when images are present.
     */
    private void startTicketReply(int ticketId, String content, final ArrayList<FileUploadManager.ImageFile> imageFiles) {

        final int requestType = OnCustomServiceListener.CustomServiceListenerType.CustomServiceTicketReply.getType();

        TicketReplyParameter parameter = new TicketReplyParameter();

        parameter.setContent(content);
        parameter.setTicketId(ticketId);

        // When no images were uploaded, the parameter's image list stays unset.
        if (imageFiles != null && imageFiles.size() > 0) {

            ArrayList<TicketReplyParameter.ImageFile> replyImageFiles = new ArrayList<>();

            for (FileUploadManager.ImageFile file : imageFiles) {

                TicketReplyParameter.ImageFile replyImageFile = new TicketReplyParameter.ImageFile();

                replyImageFile.setFileUrl(file.getFileUrl());
                replyImageFile.setFileType(file.getFileType());

                replyImageFiles.add(replyImageFile);
            }

            parameter.setImageFiles(replyImageFiles);
        }

        NetworkAPI.ticketReply(parameter, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String response, Bundle bundle) {
                if (mListener != null) {
                    // The same cleanup rule as for tickets: remove only this upload's images when
                    // the built-in UI is off, otherwise clear the whole list.
                    if (!ConfigWrapper.getInstance().useJkCssUI()) {
                        if (imageFiles != null) {
                            for (FileUploadManager.ImageFile imageFile : imageFiles) {
                                JKCssLog.debug_e(" Reply onSuccess ===" + imageFile.getLocationUrl());
                                if (!TextUtils.isEmpty(imageFile.getLocationUrl()))
                                    deleteAlbumPath(imageFile.getLocationUrl());
                            }
                        }
                    } else {
                        ImagePickerHelper.getInstance().getLastPickImageList().clear();
                    }
                    mListener.onSuccess(requestType, response);
                } else {
                    ImagePickerHelper.getInstance().getLastPickImageList().clear();
                }
                // Uploaded results are cleaned on every successful reply. A failed reply leaves
                // the upload state and picked list unchanged.
                FileUploadManager.getInstance().cleanUploadSuccess();
            }

            @Override
            public void onFailure(int errorCode, String msg, Bundle bundle) {
                if (mListener != null) {
                    mListener.onFailure(requestType, errorCode, msg);
                }
            }
        });
    }
}

/*
 * Uploads a batch of picked images in two phases: a pre-upload request that maps each local path
 * (or URI string) to a server file URL, then one thread per mapped file that sends it to that URL.
 * Results collect in two shared lists, and a dispatch thread waits on a latch with a timeout
 * before reporting. Reports go as Messages through a Handler, so the listener runs on the looper
 * of the thread that called startUpload. A listener must be registered before startUpload or it
 * throws. The useJkCssUI setting changes how the pre-upload answer is read and whether partial
 * failures are reported with a JSON body of failed paths.
 */
package com.quanorix.android.game.sdk.css.manager;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.core.utils.HealthyHashMap;
import com.quanorix.android.game.imagepicker.bean.ImageItem;
import com.quanorix.android.game.sdk.css.config.ConfigWrapper;
import com.quanorix.android.game.sdk.css.network.NetworkAPI;
import com.quanorix.android.game.sdk.css.network.bean.PreUploadBean;
import com.quanorix.android.game.sdk.css.network.parameter.PreUploadParameter;
import com.quanorix.android.game.sdk.css.network.parameter.UploadParameter;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;

import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUploadManager {
    public static final String TAG = "JK_SDK_" + FileUploadManager.class.getSimpleName();

    /**
     * Values of Message.what that handleUIMessage switches on; both failure kinds carry a code in
     * arg1 and a body String in obj.
     */
    public static final int FLAG_PRE_UPLOAD_FAILURE = 1;
    public static final int FLAG_UPLOAD_SUCCESS = 2;
    public static final int FLAG_UPLOAD_FAILURE = 3;

    private UIHandler mHandler;
    private OnUploadListener mListener;
    /**
     * Sized by upload to the bean count and counted down once per bean, either by DispatchThread
     * or by an UploadThread callback.
     */
    private CountDownLatch mCountDownLatch;
    /**
     * Seconds DispatchThread waits on the latch; once it elapses, reporting goes ahead with
     * whatever the result lists hold at that moment.
     */
    private int mTimeout = 15;

    /**
     * Both lists are replaced on every startUpload; the success list is handed to onUploadSuccess
     * and the failure list is cleared after onUploadFailure.
     */
    private ArrayList<ImageFile> mUploadSuccessResult;
    private ArrayList<ImageFile> mUploadFailureResult;

    /**
     * Holder idiom: the single instance is created by class initialization the first time
     * getInstance touches the holder.
     */
    private static class FileUploadManagerHolder {
        private static final FileUploadManager INSTANCE_ = new FileUploadManager();
    }

    public static FileUploadManager getInstance() {
        return FileUploadManagerHolder.INSTANCE_;
    }

    /**
     * Only one listener is held; a later call replaces the earlier one.
     */
    public void addUploadListener(OnUploadListener listener) {
        mListener = listener;
    }

    /**
     * The handler and lists are reset before the listener check, so even a call that throws
     * discards the previous run's results.
     */
    public void startUpload(ArrayList<ImageItem> imageItems) {
        mHandler = new UIHandler(this);
        mUploadSuccessResult = new ArrayList<>();
        mUploadFailureResult = new ArrayList<>();

        if (mListener == null) {
            throw new InvalidParameterException("FileUploadManager startUpload mListener is null");
        }

        // A null or empty list still reports success, with an empty result, through the handler
        // rather than synchronously.
        if (imageItems == null || imageItems.size() <= 0) {
            uploadSuccess();
            return;
        }

        start(imageItems);
    }

    /**
     * Clears in place; since onUploadSuccess received this same list object, a listener holding it
     * sees it empty too.
     */
    public void cleanUploadSuccess() {
        if (mUploadSuccessResult != null) {
            mUploadSuccessResult.clear();
        }
    }

    private void start(ArrayList<ImageItem> imageItems) {
        final PreUploadParameter parameter = new PreUploadParameter();

        // Each item's key is its path, or its URI string when the path is empty; the same key
        // later looks up the server URL in the pre-upload answer. Duplicate keys stay twice in the
        // list, but the map keeps only the last MIME type.
        final ArrayList<String> filePathList = new ArrayList<>();
        final Map<String, String> fileTypeMap = new HealthyHashMap();
        for (ImageItem item : imageItems) {
            filePathList.add(TextUtils.isEmpty(item.getPath()) ? item.getUri().toString() : item.getPath());
            fileTypeMap.put(TextUtils.isEmpty(item.getPath()) ? item.getUri().toString() : item.getPath(), item.getMimeType());
        }

        parameter.setLocalFilePathList(filePathList);
        parameter.setFileType(fileTypeMap);

        // True means the answer is already the path-to-URL object; false means it is an envelope
        // whose "data" field holds that object. Read once here, while DispatchThread reads the
        // setting again later.
        final boolean needParse = ConfigWrapper.getInstance().useJkCssUI();
        NetworkAPI.preUpload(parameter.getLocalFilePathList(), new NetworkCallback<String>() {
            @Override
            public void onSuccess(String data, Bundle extra) {
                try {
                    if (!needParse) {
                        JSONObject res = new JSONObject(data);
                        data = res.optString("data");
                    }
                    List<PreUploadBean> beanList = new ArrayList<>();
                    List<String> failureLocalPaths = new ArrayList<>();
                    JSONObject jsonData = new JSONObject(data);

                    // Example: keys [a, b] and an answer mapping only a: bean a gets its URL, bean
                    // b has none and goes to failureLocalPaths, and both beans stay in beanList.
                    for (String localFilePath : parameter.getLocalFilePathList()) {
                        //解析图片
                        JKCssLog.debug_e("localFilePath:" + localFilePath);
                        PreUploadBean bean = new PreUploadBean();
                        bean.setLocalFilePath(localFilePath);
                        bean.setFileType(getFileType(parameter.getFileType().get(localFilePath)));
                        String serverFileUrl = jsonData.optString(localFilePath, "");
                        if (TextUtils.isEmpty(serverFileUrl)) {
                            failureLocalPaths.add(localFilePath);
                        } else {
                            bean.setServerFileUrl(serverFileUrl);
                        }
                        beanList.add(bean);
                    }

                    JKCssLog.debug_e("beanList:" + beanList);
                    if (!needParse) {
                        // When no key got a URL, a -4 failure listing every path is reported and
                        // no upload starts.
                        if (failureLocalPaths.size() == beanList.size()) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject json = new JSONObject();
                            for (String path : filePathList) {
                                jsonArray.put(path);
                            }
                            try {
                                json.put("data", jsonArray);
                                json.put("message", "location image uploading failed");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            preUploadFailure(-4, json.toString());
                            return;
                        }
                        // Partial misses report a -4 failure listing only the missed paths, yet
                        // upload still runs on the whole list; DispatchThread skips beans without
                        // a URL, so the listener may get onPreUploadFailure and later upload
                        // results.
                        if (failureLocalPaths.size() > 0) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject json = new JSONObject();
                            for (String path : failureLocalPaths) {
                                jsonArray.put(path);
                            }
                            try {
                                json.put("data", jsonArray);
                                json.put("message", "location image uploading failed");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            preUploadFailure(-4, json.toString());
                        }
                        upload(beanList);
                    } else {
                        // In this mode a pre-upload where no key got a URL is reported as success
                        // with an empty result, not as a failure.
                        if (failureLocalPaths.size() == beanList.size()) {
                            uploadSuccess();
                        } else {
                            upload(beanList);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An answer that is not the expected JSON fails the pre-upload like a network error.
                    onFailure(-1, e.getMessage(), extra);
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg, Bundle extra) {
                // Without needParse, every network error becomes code -4 with a JSON body listing
                // all paths, and the received code and message are dropped; with needParse they
                // pass through unchanged.
                if (!needParse) {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    for (String path : filePathList) {
                        jsonArray.put(path);
                    }
                    try {
                        json.put("data", jsonArray);
                        json.put("message", "location image uploading failed");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    preUploadFailure(-4, json.toString());
                } else {
                    preUploadFailure(errCode, errMsg);
                }
            }
        });
    }

    /**
     * Substring test: "image/png" gives "img", "video/mp4" gives "video", and null or anything
     * else, such as "application/pdf", gives "".
     */
    private String getFileType(String mimeType) {
        if (mimeType == null) {
            return "";
        }
        if (mimeType.contains("image")) {
            return "img";
        }
        if (mimeType.contains("video")) {
            return "video";
        }
        return "";
    }

    private void upload(List<PreUploadBean> preUploadBeans) {
        // The count covers every bean. Those without a server URL start no thread, so DispatchThread
        // counts them down at once.
        mCountDownLatch = new CountDownLatch(preUploadBeans.size());
        // Returns at once; the wait on the latch happens on the DispatchThread, not on the
        // callback's thread.
        new DispatchThread(preUploadBeans).start();
    }

    /**
     * All three senders post a new Message to mHandler, which startUpload must have created first.
     */
    private void preUploadFailure(int code, String body) {
        Message message = new Message();
        message.arg1 = code;
        message.obj = body;
        message.what = FLAG_PRE_UPLOAD_FAILURE;
        mHandler.sendMessage(message);
    }

    private void uploadSuccess() {
        Message message = new Message();
        message.what = FLAG_UPLOAD_SUCCESS;
        mHandler.sendMessage(message);
    }

    private void uploadFailure(int code, String body) {
        Message message = new Message();
        message.arg1 = code;
        message.obj = body;
        message.what = FLAG_UPLOAD_FAILURE;
        mHandler.sendMessage(message);
    }

    /**
     * Runs on the handler's looper thread, after the worker threads have posted their results.
     */
    private void handleUIMessage(Message message) {
        switch (message.what) {
            case FLAG_PRE_UPLOAD_FAILURE: {
                if (mListener != null) {
                    int code = message.arg1;
                    String body = (String) message.obj;
                    mListener.onPreUploadFailure(code, body);
                }
                break;
            }
            case FLAG_UPLOAD_SUCCESS: {
                if (mListener != null) {
                    // Passes the live list, not a copy.
                    mListener.onUploadSuccess(mUploadSuccessResult);
                }
                break;
            }
            case FLAG_UPLOAD_FAILURE: {
                int code = message.arg1;
                String body = (String) message.obj;
                if (mListener != null) {
                    mListener.onUploadFailure(code, body, mUploadFailureResult);
                    // Cleared after the listener returns, so a listener that keeps the reference
                    // must copy it first; nothing is cleared when no listener is set.
                    mUploadFailureResult.clear();
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Holds the manager weakly; a message that arrives after the manager has been collected is
     * dropped.
     */
    private static class UIHandler extends Handler {

        private WeakReference<FileUploadManager> mWeakRef = null;

        public UIHandler(FileUploadManager uploadManager) {
            mWeakRef = new WeakReference<>(uploadManager);
        }

        @Override
        public void handleMessage(Message msg) {
            FileUploadManager manager = mWeakRef.get();
            if (manager != null) {
                manager.handleUIMessage(msg);
            }
        }

    }

    public interface OnUploadListener {
        void onPreUploadFailure(int errCode, String errMsg);
        void onUploadSuccess(ArrayList<ImageFile> result);
        void onUploadFailure(int errCode, String errMsg, ArrayList<ImageFile> failureFiles);
    }

    /**
     * Id is the bean's index in the pre-upload list, location URL is the local key, and the file
     * URL is set only for successful uploads.
     */
    public static class ImageFile {
        private int mId;
        private String mFileUrl;
        private String mLocationUrl;
        private String mFileType;

        public String getFileUrl() {
            return mFileUrl;
        }

        public void setFileUrl(String fileUrl) {
            mFileUrl = fileUrl;
        }

        public String getFileType() {
            return mFileType;
        }

        public void setFileType(String fileType) {
            mFileType = fileType;
        }

        public int getId() {
            return mId;
        }

        public void setId(int id) {
            mId = id;
        }

        public String getLocationUrl() {
            return mLocationUrl;
        }

        public void setLocationUrl(String locationUrl) {
            mLocationUrl = locationUrl;
        }

        @Override
        public String toString() {
            return "ImageFile{" +
                    "mId=" + mId +
                    ", mFileUrl='" + mFileUrl + '\'' +
                    ", mLocationUrl='" + mLocationUrl + '\'' +
                    ", mFileType='" + mFileType + '\'' +
                    '}';
        }
    }

    /**
     * Started once per bean with a server URL; it only issues the network call, and whichever
     * callback fires counts the latch down once.
     */
    class UploadThread extends Thread {
        private PreUploadBean mBean;
        /**
         * Lets the listener match results to input order, since the success list fills in
         * completion order.
         */
        private int mIndex;

        public UploadThread(PreUploadBean bean, int index) {
            mBean = bean;
            mIndex = index;
        }

        @Override
        public void run() {
            super.run();
            UploadParameter parameter = new UploadParameter();
            parameter.setLocalFilePath(mBean.getLocalFilePath());
            parameter.setServerFilePath(mBean.getServerFileUrl());
            parameter.setFileType(mBean.getFileType());

            Bundle bundle = new Bundle();
            bundle.putString("fileType", mBean.getFileType());
            bundle.putString("fileUrl", mBean.getServerFileUrl());
            parameter.setExtra(bundle);
            NetworkAPI.upload(parameter, new NetworkCallback<String>() {
                @Override
                public void onSuccess(String data, Bundle extra) {
                    JKCssLog.debug_i(TAG, "upload success data:" + data);
                    ImageFile imageFile = new ImageFile();
                    imageFile.setFileType(mBean.getFileType());
                    imageFile.setFileUrl(mBean.getServerFileUrl());
                    imageFile.setLocationUrl(mBean.getLocalFilePath());
                    imageFile.setId(mIndex);
                    // The entry is added before countDown, so the latch's memory guarantees make
                    // it visible to DispatchThread after await returns.
                    mUploadSuccessResult.add(imageFile);
                    mCountDownLatch.countDown();
                }

                @Override
                public void onFailure(int errCode, String errMsg, Bundle extra) {
                    JKCssLog.debug_e("code:" + errCode + "  message:" + errMsg);
                    ImageFile imageFile = new ImageFile();
                    imageFile.setFileType(mBean.getFileType());
                    // No file URL is set, because the file never reached the server.
                    imageFile.setLocationUrl(mBean.getLocalFilePath());
                    imageFile.setId(mIndex);
                    mUploadFailureResult.add(imageFile);
                    mCountDownLatch.countDown();
                }
            });
        }
    }

    class DispatchThread extends Thread {
        private List<PreUploadBean> mList;

        public DispatchThread(List<PreUploadBean> list) {
            mList = list;
        }

        @Override
        public void run() {
            super.run();
            for (int i = 0; i < mList.size(); ++i) {
                PreUploadBean bean = mList.get(i);
                // Beans without a URL count down immediately, so the latch reaches zero once every
                // started upload has called back.
                if (!TextUtils.isEmpty(bean.getServerFileUrl())) {
                    UploadThread uploadThread = new UploadThread(bean, i);
                    uploadThread.start();
                } else {
                    mCountDownLatch.countDown();
                }
            }
            try {
                // The boolean result is ignored, so a timeout and a full finish take the same
                // reporting path.
                mCountDownLatch.await(mTimeout, TimeUnit.SECONDS);
                JKCssLog.debug_i(TAG, "run: upload finish");
                for (int i = 0; i < mUploadSuccessResult.size(); ++i) {
                    JKCssLog.debug_i(TAG, "run: " + i + "=" + mUploadSuccessResult.get(i).toString());
                }
                // Success count is compared with all beans, including those without a URL.
                // Example: 3 beans, 2 uploaded, 1 unmapped gives 2 != 3, so this branch runs; its
                // JSON lists only the failed uploads, not the unmapped path already named by the
                // pre-upload report.
                if (!ConfigWrapper.getInstance().useJkCssUI() && mUploadSuccessResult.size() != mList.size()) {
                    JKCssLog.debug_i(TAG, "run: upload not all");
                    JSONArray jsonArray = new JSONArray();
                    JSONObject json = new JSONObject();
                    for (ImageFile imgFile : mUploadFailureResult) {
                        if (!TextUtils.isEmpty(imgFile.getLocationUrl())) {
                            jsonArray.put(imgFile.getLocationUrl());
                        }
                    }
                    try {
                        json.put("data", jsonArray);
                        json.put("message", "service image uploading failed");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // With any success, onUploadSuccess arrives before onUploadFailure, because
                    // both messages queue in order on the same handler.
                    if (mUploadSuccessResult.size() > 0) {
                        uploadSuccess();
                    }
                    uploadFailure(-4, json.toString());
                } else {
                    JKCssLog.debug_i(TAG, "run: upload all");
                    uploadSuccess();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }
}

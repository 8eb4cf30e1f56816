/*
 * Builds and sends the support-desk HTTP requests for FAQ categories, search and rating,
 * push-token binding, file upload, and ticket creation, reply and listing. Most public methods
 * gather their arguments, often with device language and nation code from HardwareWrapper. They
 * add signed headers through addGeneralHeaders, build a JKRequest and hand it to the OkHttpManger
 * singleton together with ConfigWrapper's useJkCssUI flag, so results come back only through the
 * caller's NetworkCallback. Endpoint URLs come from the static Action table, completed by getUrl
 * with the configured app id and platform id. Whether CurrentUser holds an access token decides
 * the Authorization header and, for pre-upload and ticket creation, which endpoint is called.
 */
package com.quanorix.android.game.sdk.css.network;

import android.text.TextUtils;

import com.quanorix.android.game.core.network.JKRequest;
import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.core.network.OkHttpManger;
import com.quanorix.android.game.core.utils.HealthyHashMap;
import com.quanorix.android.game.core.utils.SecretUtil;
import com.quanorix.android.game.sdk.css.config.ConfigWrapper;
import com.quanorix.android.game.sdk.css.config.HardwareWrapper;
import com.quanorix.android.game.sdk.css.network.parameter.BindTokenOfFireBaseParameter;
import com.quanorix.android.game.sdk.css.network.parameter.CreateTicketParameter;
import com.quanorix.android.game.sdk.css.network.parameter.FaqEvaluateParameter;
import com.quanorix.android.game.sdk.css.network.parameter.FaqListParameter;
import com.quanorix.android.game.sdk.css.network.parameter.TicketReplyParameter;
import com.quanorix.android.game.sdk.css.network.parameter.UploadParameter;
import com.quanorix.android.game.sdk.css.runtime.CurrentUser;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetworkAPI {
    private static final String TAG = NetworkAPI.class.getSimpleName();

    private static final String HOST = "https://api.support-desk.example";
    /**
     * Base prefix ending in a slash; each table path below is appended to it directly, with no
     * separator added.
     */
    private static final String API = "https://api.support-desk.example/";
    /**
     * Maps an Action to its endpoint path; filled once by the static block during class
     * initialisation, before any static method of the class can run.
     */
    private static final HashMap<Action, String> APIs = new HashMap<>();

    static {
        APIs.put(Action.FAQ_TYPE_LIST, API + "v1/sdk/ticket/faq-type-list");
        APIs.put(Action.FAQ_EVALUATE, API + "v1/sdk/ticket/faq-evaluate");
        APIs.put(Action.FAQ_SEARCH, API + "v1/sdk/ticket/faq-search");
        APIs.put(Action.BIND_TOKEN, API + "v1/sdk/ticket/bind-token");
        APIs.put(Action.PRE_UPLOAD, API + "v1/sdk/ticket/pre-upload");
        APIs.put(Action.CREATE_TICKET, API + "v1/sdk/ticket/create");
        APIs.put(Action.TICKET_REPLY, API + "v1/sdk/ticket/reply");
        APIs.put(Action.GET_TICKET_LIST, API + "v1/sdk/ticket/list");
        APIs.put(Action.GET_TICKET_MSG, API + "v1/sdk/ticket/msg-list");
        APIs.put(Action.PRE_UPLOAD_INIT, API + "v1/sdk/ticket/pre-upload0");
        APIs.put(Action.TICKET_LOGIN, API + "v1/sdk/ticket/pre-login");
    }

    /**
     * Names the endpoint a request targets; getUrl resolves the constant through the APIs table.
     */
    public enum Action {
        FAQ_TYPE_LIST, FAQ_SEARCH, FAQ_EVALUATE, BIND_TOKEN, PRE_UPLOAD, CREATE_TICKET,
        TICKET_REPLY, GET_TICKET_LIST, GET_TICKET_MSG, CLOSE_TICKET, PRE_UPLOAD_INIT,
        TICKET_LOGIN
    }

    /**
     * Appends app id and platform id as two extra path segments, e.g. FAQ_TYPE_LIST with app id a1
     * and platform id p2 gives the faq-type-list path followed by /a1/p2. Both values are read
     * from ConfigWrapper on every call, so a config change takes effect on the next request built.
     */
    public static String getUrl(Action action) {
        String appId = ConfigWrapper.getInstance().getAppId();
        String platformId = ConfigWrapper.getInstance().getPlatformId();
        return APIs.get(action) + "/" + appId + "/" + platformId;
    }

    // 获取 FAQ TypeList
    public static void getFaqTypeList(NetworkCallback<String>
                                              callback) {
        // Query parameters for a GET request: the FAQ categories are asked for in the device's
        // current language and nation code, with no caller input.
        Map<String, String> params = new HealthyHashMap();
        params.put("language", HardwareWrapper.getInstance().getLanguage());
        params.put("nation_code", HardwareWrapper.getInstance().getNationCode());

        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);
        JKRequest request = new JKRequest.Builder()
                .url(getUrl(Action.FAQ_TYPE_LIST))
                .method(JKRequest.Builder.Method.GET)
                .params(params)
                .headers(headers)
                .build();
        // This flag is read fresh for each request and passed to OkHttpManger alongside the
        // request; the same pattern ends every method here.
        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();

        OkHttpManger.getInstance().sendRequest(useJkCss,request,
                callback);
    }

    // 通过key获取 Faq List
    public static void faqSearch(FaqListParameter request, NetworkCallback<String>
            callback) {
        // A null parameter object throws an unchecked exception before anything is built, so no
        // request is sent and the callback is never invoked.
        if (request == null) {
            throw new InvalidParameterException("nimbus getFaqList request parameter is null");
        }
        Map<String, String> params = new HealthyHashMap();
        // A faq type of 0 leaves the faq_type key out of the query entirely instead of sending
        // faq_type=0.
        if (request.getFaqType() != 0) {
            params.put("faq_type", request.getFaqType() + "");
        }
        // An empty content string sends no content key, so type 3 with content "" and page 1, size
        // 20 yields faq_type=3, language, nation_code, page=1 and size=20 only.
        if (!"".equals(request.getContent())) {
            params.put("content", request.getContent());
        }

        params.put("language", HardwareWrapper.getInstance().getLanguage());
        params.put("nation_code", HardwareWrapper.getInstance().getNationCode());
        // Paging numbers are turned into strings with + "" because the params map holds only
        // strings.
        params.put("page", request.getPage() + "");
        params.put("size", request.getSize() + "");
        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);
        JKRequest jkRequest = new JKRequest.Builder()
                .url(getUrl(Action.FAQ_SEARCH))
                .method(JKRequest.Builder.Method.GET)
                .params(params)
                .headers(headers)
                .build();
        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();

        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);
    }

    // 评价 FAQ
    public static void faqEvaluate(FaqEvaluateParameter request, NetworkCallback<String>
            callback) {
        if (request == null) {
            throw new InvalidParameterException("nimbus faqEvaluate request parameter is null");
        }
        Map<String, String> params = new HealthyHashMap();
        // POST carrying the params map; the numeric faq id is converted to text, the evaluation
        // string is passed as given, and locale fields match the other FAQ calls.
        params.put("faq_id", request.getFaqId() + "");
        params.put("evaluation", request.getEvaluation());
        params.put("language", HardwareWrapper.getInstance().getLanguage());
        params.put("nation_code", HardwareWrapper.getInstance().getNationCode());
        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);
        JKRequest jkRequest = new JKRequest.Builder()
                .url(getUrl(Action.FAQ_EVALUATE))
                .method(JKRequest.Builder.Method.POST)
                .params(params)
                .headers(headers)
                .build();
        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);
    }

    //添加通用header
    private static void addGeneralHeaders(Map<String, String> headers) {
        String appId = ConfigWrapper.getInstance().getAppId();
        // Integer division truncates to whole seconds, so calls within the same second with the
        // same app id and key produce the same signature.
        long currentTime = System.currentTimeMillis() / 1000;
        String signSource = appId + String.valueOf(currentTime);
        String appKey = ConfigWrapper.getInstance().getAppKey();
        String signature = SecretUtil.hmacSHA1(appKey, signSource);
        headers.put("app_id", appId);
        headers.put("event_time_client", currentTime + "");
        headers.put("signature", signature);
        String accessToken = CurrentUser.getInstance().getAccessToken();
        // Authorization is added only when a token exists; without one the request carries just
        // app_id, event_time_client and signature.
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        }

    }

    // 绑定 fireBase Token API
    public static void BindTokenOfFireBase(BindTokenOfFireBaseParameter bindTokenOfFireBaseParameter, NetworkCallback<String>
            callback) {

        if (bindTokenOfFireBaseParameter == null) {
            throw new InvalidParameterException("nimbus BindTokenOfFireBase request bindTokenOfFireBaseParameter is null");
        }
        Map<String, String> params = new HealthyHashMap();
        // The push token and push platform name go as params of a POST to the bind-token endpoint.
        params.put("third_token", bindTokenOfFireBaseParameter.getToken());
        params.put("type", bindTokenOfFireBaseParameter.getPushPlatform());
        HealthyHashMap header = new HealthyHashMap();
        addGeneralHeaders(header);
        JKRequest jkRequest = new JKRequest.Builder()
                .url(getUrl((Action.BIND_TOKEN)))
                .headers(header)
                .params(params)
                .method(JKRequest.Builder.Method.POST)
                .build();

        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);
    }

    // 上传前准备
    public static void preUpload(ArrayList<String> filePathList, NetworkCallback<String>
            callback) {
        // Only null is rejected; an empty list still posts a body of {"files":[]}.
        if (filePathList == null) {
            throw new InvalidParameterException("nimbus preUpload request filePathList is null");
        }
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonBody = new JSONObject();
        Map<String, String> params = new HealthyHashMap();
        for (String filePath : filePathList) {
            jsonArray.put(filePath);
        }
        // A JSONException here is only printed; the method carries on and sends whatever the body
        // holds.
        try {
            jsonBody.put("files", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The file list travels as a JSON body, e.g. paths a.png and b.log become
        // {"files":["a.png","b.log"]}, sent with the application/json media type.
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
        HealthyHashMap header = new HealthyHashMap();
        addGeneralHeaders(header);
        // Signed-in users call pre-upload and others pre-upload0; the same token check decides
        // whether addGeneralHeaders added Authorization.
        boolean hasLogin = !TextUtils.isEmpty(CurrentUser.getInstance().getAccessToken());
        JKRequest jkRequest = new JKRequest.Builder()
                .body(body)
                .url(getUrl(hasLogin ? Action.PRE_UPLOAD : Action.PRE_UPLOAD_INIT))
                .headers(header)
                .method(JKRequest.Builder.Method.POST)
                .build();

        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);

    }

    // 上传日志，图片
    public static void upload(UploadParameter uploadParameter, NetworkCallback<String>
            callback) {
        if (uploadParameter == null) {
            throw new InvalidParameterException("nimbus upload request parameter is null");
        }
        // The local file becomes the body with the caller's MIME type plus a utf-8 charset, e.g.
        // image/png gives "image/png; charset=utf-8".
        File file = new File(uploadParameter.getLocalFilePath());
        RequestBody body = RequestBody.create(MediaType.parse(uploadParameter.getFileType() + "; charset=utf-8"), file);
        // The PUT goes straight to the server file path from the parameter, not through getUrl,
        // and no general headers are added; extra is passed into the builder alongside the content
        // type.
        JKRequest jkRequest = new JKRequest.Builder()
                .extra(uploadParameter.getExtra())
                .contentType(uploadParameter.getFileType())
                .url(uploadParameter.getServerFilePath())
                .body(body)
                .method(JKRequest.Builder.Method.PUT)
                .build();

        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest, callback);
    }

    // 创建工单
    public static void createTicket(CreateTicketParameter createTicketParameter, NetworkCallback<String>
            callback) {
        if (createTicketParameter == null) {
            throw new InvalidParameterException("nimbus createTicket request createTicketParameter is null");
        }

        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);

        // The whole ticket is described in a JSON body: app, platform, device and contact fields
        // on every call, role fields only when signed in.
        JSONObject jsonBody = new JSONObject();

        try {
            // Login state drives two choices: the role fields and the endpoint, create when a
            // token exists and pre-login otherwise.
            boolean hasLogin = !TextUtils.isEmpty(CurrentUser.getInstance().getAccessToken());
            if (hasLogin) {
                // CurrentUser fields: 2 = server id, 4 = role id, 3 = role name
                jsonBody.put("server_id", CurrentUser.getInstance().get(2));
                jsonBody.put("role_id", CurrentUser.getInstance().get(4));
                jsonBody.put("role_name", CurrentUser.getInstance().get(3));
            }
            jsonBody.put("app_id", ConfigWrapper.getInstance().getAppId());
            jsonBody.put("platform_id", ConfigWrapper.getInstance().getPlatformId());
            jsonBody.put("os", HardwareWrapper.getInstance().getOS());
            jsonBody.put("android_id", HardwareWrapper.getInstance().getAndroidId());
            jsonBody.put("gaid", HardwareWrapper.getInstance().getGaid());
            jsonBody.put("app_version_name", HardwareWrapper.getInstance().getVersionName());
            jsonBody.put("model", HardwareWrapper.getInstance().getModel());
            jsonBody.put("os_version", HardwareWrapper.getInstance().getOsVersion());
            jsonBody.put("language", HardwareWrapper.getInstance().getLanguage());
            jsonBody.put("nation_code", HardwareWrapper.getInstance().getNationCode());
            // Ticket type is sent as a string, while contact type and contact are put exactly as
            // the parameter returns them.
            jsonBody.put("ticket_type", createTicketParameter.getTicketType() + "");
            jsonBody.put("content", createTicketParameter.getContent());
            jsonBody.put("contact_type", createTicketParameter.getContactType());
            jsonBody.put("contact", createTicketParameter.getContact());
            // The files key is added only for a non-null, non-empty list; each entry becomes an
            // object with file_type and file_url.
            if (createTicketParameter.getImageFiles() != null && createTicketParameter.getImageFiles().size() > 0) {
                JSONArray imageFiles = new JSONArray();
                List<CreateTicketParameter.ImageFile> imageFileList = createTicketParameter.getImageFiles();
                for (CreateTicketParameter.ImageFile imageFile : imageFileList) {
                    JSONObject fileJson = new JSONObject();
                    fileJson.put("file_type", imageFile.getFileType());
                    fileJson.put("file_url", imageFile.getFileUrl());
                    imageFiles.put(fileJson);
                }
                jsonBody.put("files", imageFiles);
            }
            // Logs the complete JSON body through the debug logger before it is sent.
            JKCssLog.debug_e("create ticket params===" + jsonBody.toString());
            RequestBody requestBody = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());
            JKRequest jkRequest = new JKRequest.Builder()
                    .url(getUrl(hasLogin ? Action.CREATE_TICKET : Action.TICKET_LOGIN))
                    .headers(headers)
                    .body(requestBody)
                    .contentType("multipart/form-data")
                    .method(JKRequest.Builder.Method.POST)
                    .build();

            boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
            OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                    callback);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 回复工单
    public static void ticketReply(TicketReplyParameter ticketReplyParameter, NetworkCallback<String>
            callback) {
        if (ticketReplyParameter == null) {
            throw new InvalidParameterException("nimbus ticketReply request parameter is null");
        }
        JSONObject jsonBody = new JSONObject();
        try {
            // Ticket id is converted to text; content and locale fields follow, and the files
            // array uses the same shape as in createTicket.
            jsonBody.put("ticket_id", ticketReplyParameter.getTicketId() + "");
            jsonBody.put("content", ticketReplyParameter.getContent());
            jsonBody.put("language", HardwareWrapper.getInstance().getLanguage());
            jsonBody.put("nation_code", HardwareWrapper.getInstance().getNationCode());
            if (ticketReplyParameter.getImageFiles() != null && ticketReplyParameter.getImageFiles().size() > 0) {
                JSONArray imageFiles = new JSONArray();
                List<TicketReplyParameter.ImageFile> imageFileList = ticketReplyParameter.getImageFiles();
                for (TicketReplyParameter.ImageFile imageFile : imageFileList) {
                    JSONObject fileJson = new JSONObject();
                    fileJson.put("file_type", imageFile.getFileType());
                    fileJson.put("file_url", imageFile.getFileUrl());
                    imageFiles.put(fileJson);
                }
                jsonBody.put("files", imageFiles);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JKCssLog.debug_e("ticketReply ticket params===" + jsonBody.toString());
        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);
        RequestBody body = RequestBody.create(MediaType.parse("application/json"), jsonBody.toString());

        // Replies always go to the same endpoint whatever the login state, relying on the headers
        // from addGeneralHeaders for identity.
        JKRequest jkRequest = new JKRequest.Builder()
                .url(getUrl(Action.TICKET_REPLY))
                .headers(headers)
                .body(body)
                .method(JKRequest.Builder.Method.POST)
                .build();

        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);
    }

    // 获取所有工单状态
    public static void getTicketList(int page, int size, NetworkCallback<String>
            callback) {
        // Ticket listing sends device identifiers (os, android_id, gaid) alongside page and size
        // as query parameters of a GET.
        Map<String, String> params = new HealthyHashMap();
        params.put("page", page + "");
        params.put("size", size + "");
        params.put("os", HardwareWrapper.getInstance().getOS());
        params.put("android_id", HardwareWrapper.getInstance().getAndroidId());
        params.put("gaid", HardwareWrapper.getInstance().getGaid());
        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);

        JKRequest jkRequest = new JKRequest.Builder()
                .url(getUrl(Action.GET_TICKET_LIST))
                .headers(headers)
                .params(params)
                .method(JKRequest.Builder.Method.GET)
                .build();
        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();

        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);
    }

    // 获取工单消息
    public static void getTicketMsgList(int ticketId, int page, int size, NetworkCallback<String>
            callback) {
        // Paged message list for one ticket; the numbers become strings, e.g. ticket 42, page 1,
        // size 20 gives ticket_id=42, page=1 and size=20.
        Map<String, String> params = new HealthyHashMap();
        params.put("ticket_id", ticketId + "");
        params.put("page", page + "");
        params.put("size", size + "");

        HealthyHashMap headers = new HealthyHashMap();
        addGeneralHeaders(headers);
        JKRequest jkRequest = new JKRequest.Builder()
                .url(getUrl(Action.GET_TICKET_MSG))
                .headers(headers)
                .params(params)
                .method(JKRequest.Builder.Method.GET)
                .build();
        boolean useJkCss = ConfigWrapper.getInstance().useJkCssUI();
        OkHttpManger.getInstance().sendRequest(useJkCss,jkRequest,
                callback);
    }

}

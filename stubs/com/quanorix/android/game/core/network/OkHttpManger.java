/* Stand-in for the maker's core library HTTP client: sends a JKRequest through okhttp asynchronously and calls
 * back on the main thread. Every request is sent to this machine: its scheme, host and port are replaced by the
 * base URL (setBaseUrl, else system property css.api.base, else http://127.0.0.1:8765/). With useJkCss the
 * {"code","message","data"} envelope is unwrapped: code != 0 fails, else "data" goes on as text. */
package com.quanorix.android.game.core.network;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpManger {
    private static final OkHttpManger INSTANCE = new OkHttpManger();
    private static volatile String sBaseUrl;

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient mClient = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .addInterceptor(chain -> {
                Request r = chain.request();
                HttpUrl base = getBaseUrl();
                HttpUrl url = r.url().newBuilder().scheme(base.scheme()).host(base.host()).port(base.port()).build();
                return chain.proceed(r.newBuilder().url(url).build());
            })
            .build();

    public static OkHttpManger getInstance() {
        return INSTANCE;
    }

    public static void setBaseUrl(String baseUrl) {
        sBaseUrl = baseUrl;
    }

    public static HttpUrl getBaseUrl() {
        return HttpUrl.get(sBaseUrl != null ? sBaseUrl : System.getProperty("css.api.base", "http://127.0.0.1:8765/"));
    }

    public void sendRequest(final boolean useJkCss, JKRequest req, final NetworkCallback<String> cb) {
        final Bundle extra = req.getExtra() != null ? req.getExtra() : new Bundle();
        Request request;
        try {
            request = req.toOkHttpRequest();
        } catch (RuntimeException e) {
            deliverFailure(cb, -1, String.valueOf(e.getMessage()), extra);
            return;
        }
        mClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(cb, -1, String.valueOf(e.getMessage()), extra);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body() != null ? response.body().string() : "";
                JSONObject env = null;
                try {
                    env = new JSONObject(body);
                } catch (JSONException ignored) {
                }
                if (!response.isSuccessful()) {
                    int code = env != null ? env.optInt("code", response.code()) : response.code();
                    String msg = env != null ? env.optString("message", response.message()) : response.message();
                    deliverFailure(cb, code, msg, extra);
                    return;
                }
                if (useJkCss && env != null) {
                    if (env.optInt("code", 0) != 0) {
                        deliverFailure(cb, env.optInt("code"), env.optString("message"), extra);
                        return;
                    }
                    Object data = env.opt("data");
                    body = data == null || data == JSONObject.NULL ? "" : data.toString();
                }
                final String result = body;
                mMainHandler.post(() -> cb.onSuccess(result, extra));
            }
        });
    }

    private void deliverFailure(NetworkCallback<String> cb, int code, String msg, Bundle extra) {
        mMainHandler.post(() -> cb.onFailure(code, msg, extra));
    }
}

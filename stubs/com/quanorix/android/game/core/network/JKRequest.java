/* Stand-in for the maker's core library: one HTTP request (GET params go to the query, POST params without a body
 * become a form, a body is sent as is), turned into an okhttp Request. */
package com.quanorix.android.game.core.network;

import android.os.Bundle;
import android.text.TextUtils;

import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;

public class JKRequest {
    private final Builder mBuilder;

    private JKRequest(Builder builder) {
        mBuilder = builder;
    }

    public Bundle getExtra() {
        return mBuilder.extra;
    }

    Request toOkHttpRequest() {
        HttpUrl.Builder url = HttpUrl.get(mBuilder.url).newBuilder();
        Request.Builder rb = new Request.Builder();
        RequestBody body = mBuilder.body;
        if (mBuilder.method == Builder.Method.GET) {
            if (mBuilder.params != null) {
                for (Map.Entry<String, String> e : mBuilder.params.entrySet()) {
                    if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
                }
            }
        } else if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            if (mBuilder.params != null) {
                for (Map.Entry<String, String> e : mBuilder.params.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
            }
            body = form.build();
        }
        rb.url(url.build()).method(mBuilder.method.name(), body);
        if (mBuilder.headers != null) {
            for (Map.Entry<String, String> e : mBuilder.headers.entrySet()) {
                if (e.getValue() != null) rb.header(e.getKey(), e.getValue());
            }
        }
        if (!TextUtils.isEmpty(mBuilder.contentType) && (body == null || body.contentType() == null)) {
            rb.header("Content-Type", mBuilder.contentType);
        }
        return rb.build();
    }

    public static class Builder {
        public enum Method { GET, POST, PUT }

        private String url;
        private Method method = Method.GET;
        private Map<String, String> params;
        private Map<String, String> headers;
        private RequestBody body;
        private String contentType;
        private Bundle extra;

        public Builder url(String url) { this.url = url; return this; }

        public Builder method(Method method) { this.method = method; return this; }

        public Builder params(Map<String, String> params) { this.params = params; return this; }

        public Builder headers(Map<String, String> headers) { this.headers = headers; return this; }

        public Builder body(RequestBody body) { this.body = body; return this; }

        public Builder contentType(String contentType) { this.contentType = contentType; return this; }

        public Builder extra(Bundle extra) { this.extra = extra; return this; }

        public JKRequest build() {
            return new JKRequest(this);
        }
    }
}

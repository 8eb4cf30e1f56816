/*
 * Immutable request body for binding a push token, holding the token and the lower-cased platform
 * name that BindPushPlatformTokenHelper passes in.
 */
package com.quanorix.android.game.sdk.css.network.parameter;

public class BindTokenOfFireBaseParameter {
    private final String token;
    private final String pushPlatform;

    public BindTokenOfFireBaseParameter(String token, String pushPlatform) {
        this.token = token;
        this.pushPlatform = pushPlatform;
    }

    public String getToken() {
        return token;
    }

    public String getPushPlatform() {
        return pushPlatform;
    }
}

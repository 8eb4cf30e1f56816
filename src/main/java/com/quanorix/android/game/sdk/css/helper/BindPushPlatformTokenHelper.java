/*
 * Singleton that sends a push-service token to the server through NetworkAPI; bindToken returns at
 * once, and the request finishes later in the callback.
 */
package com.quanorix.android.game.sdk.css.helper;

import android.os.Bundle;

import com.quanorix.android.game.core.network.NetworkCallback;
import com.quanorix.android.game.sdk.css.network.NetworkAPI;
import com.quanorix.android.game.sdk.css.network.parameter.BindTokenOfFireBaseParameter;
import com.quanorix.android.game.sdk.css.utils.JKCssLog;

/**
 * Binds a push platform token to the player; the result is only logged.
 */
public class BindPushPlatformTokenHelper {

    public enum PUSH_PLATFORM {
        FIREBASE
    }

    private static final BindPushPlatformTokenHelper INSTANCE = new BindPushPlatformTokenHelper();

    public static BindPushPlatformTokenHelper getInstance() {
        return INSTANCE;
    }

    public void bindToken(PUSH_PLATFORM platform, String token) {
        // platform.name().toLowerCase() turns FIREBASE into "firebase", the platform string that
        // is sent; a null platform throws here, before any request is made.
        BindTokenOfFireBaseParameter parameter = new BindTokenOfFireBaseParameter(token, platform.name().toLowerCase());
        NetworkAPI.BindTokenOfFireBase(parameter, new NetworkCallback<String>() {
            @Override
            public void onSuccess(String data, Bundle extra) {
                JKCssLog.i("bindToken success:" + data);
            }

            @Override
            public void onFailure(int errCode, String errMsg, Bundle extra) {
                JKCssLog.e("bindToken failure code:" + errCode + ",message:" + errMsg);
            }
        });
    }
}

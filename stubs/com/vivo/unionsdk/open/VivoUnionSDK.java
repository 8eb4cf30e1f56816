/* Stand-in for the vivo union (account) SDK: signs in a local guest account kept in SharedPreferences.
 * login() shows a plain account dialog (登录 / 取消 / 退出账号) and answers the registered callback
 * asynchronously on the main thread. */
package com.vivo.unionsdk.open;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public class VivoUnionSDK {
    private static VivoAccountCallback callback;

    public static void registerAccountCallback(Activity activity, VivoAccountCallback accountCallback) {
        callback = accountCallback;
    }

    public static void login(final Activity activity) {
        final SharedPreferences sp = activity.getSharedPreferences("vivo_union_account", Activity.MODE_PRIVATE);
        String saved = sp.getString("openId", null);
        final String openId = saved != null ? saved : UUID.randomUUID().toString().replace("-", "");
        final String username = "guest_" + openId.substring(0, 6);
        new AlertDialog.Builder(activity)
                .setTitle("vivo账号")
                .setMessage(username)
                .setCancelable(false)
                .setPositiveButton("登录", (d, w) -> {
                    sp.edit().putString("openId", openId).apply();
                    answer(() -> callback.onVivoAccountLogin(username, openId, UUID.randomUUID().toString()));
                })
                .setNegativeButton("取消", (d, w) -> answer(() -> callback.onVivoAccountLoginCancel()))
                .setNeutralButton("退出账号", (d, w) -> {
                    sp.edit().remove("openId").apply();
                    answer(() -> callback.onVivoAccountLogout(0));
                })
                .show();
    }

    private static void answer(Runnable r) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}

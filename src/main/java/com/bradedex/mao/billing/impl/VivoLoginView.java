/*
 * Shows a full-screen login dialog over an activity, passes the user's tap to the vivo union SDK,
 * and reports the SDK's account result back through static callbacks. initLogin registers the
 * account callback. Login stores the activity and the result listener in static fields and posts
 * loginDialog to the main thread. The isLoginOver flag lets only one dialog open at a time. The
 * account callback resets that flag, records the uid on success, notifies the VivoLoginResult
 * listener and calls the Unity finish hook. All state is static, so each Login call replaces the
 * activity and listener of the one before it.
 */
package com.bradedex.mao.billing.impl;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradedex.mao.billing.R;
import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

public class VivoLoginView {
    private static final String TAG = "JKMAO_BILLING_" + VivoLoginView.class.getSimpleName();
    /**
     * Set by Login and read by loginDialog and getId, so getId needs Login to have run first.
     */
    private static Activity mActivity = null;
    private static VivoLoginResult vivoLoginResult = null;
    /**
     * Empty until the first successful vivo login. It keeps the last uid after a logout or cancel,
     * since only the success callback writes it.
     */
    public static String vivoUid = "";
    /**
     * Starts true so the first Login call can open the dialog. loginDialog sets it to false, and
     * every account callback, or a dialog the finishing activity does not show, sets it back to true.
     */
    private static boolean isLoginOver = true;
    private static LoginForUnity mLoginForUnity;

    /**
     * onFailure receives the same message for a logout and for a cancelled login, so the text
     * alone does not tell them apart.
     */
    interface VivoLoginResult {
        void onSuccess();

        void onFailure(String msg);
    }

    /**
     * This must run before the login button is tapped, because the dialog only calls
     * VivoUnionSDK.login and the outcome arrives through this callback. vivoLoginResult is never
     * cleared, so a later account event notifies the last stored listener again.
     */
    public static void initLogin(final Activity activity) {
        VivoUnionSDK.registerAccountCallback(activity, new VivoAccountCallback() {
            @Override
            public void onVivoAccountLogin(String username, String vivoUid, String authToken) {
                Log.d(TAG, "vivo login succ: " + "username=" + username + ", openId=" + vivoUid);
                isLoginOver = true;
                // The class name is needed because the parameter of the same name hides the static
                // field.
                VivoLoginView.vivoUid = vivoUid;
                if(vivoLoginResult != null){
                    vivoLoginResult.onSuccess();
                }
                if(mLoginForUnity != null){
                    mLoginForUnity.finish();
                }
            }

            @Override
            public void onVivoAccountLogout(int logoutCode) {
                Log.d(TAG, "vivo logout: logoutCode=" + logoutCode);
                isLoginOver = true;
                if(vivoLoginResult != null){
                    vivoLoginResult.onFailure("vivo 登录失败");
                }
                if(mLoginForUnity != null){
                    mLoginForUnity.finish();
                }
            }

            @Override
            public void onVivoAccountLoginCancel() {
                Log.d(TAG, "vivo login cancel!");
                isLoginOver = true;
                if(vivoLoginResult != null){
                    vivoLoginResult.onFailure("vivo 登录失败");
                }
                if(mLoginForUnity != null){
                    mLoginForUnity.finish();
                }
            }
        });
    }

    /*
     * 【登录接口】
     */
    public static void Login(final Activity activity, VivoLoginResult loginResult) {
        Log.d(TAG, "vivo login start");
        mActivity = activity;
        vivoLoginResult = loginResult;
        try {
            // The dialog must be built on the UI thread, so posting to the main looper lets Login
            // be called from any thread. The call returns at once and the dialog opens later. If a
            // dialog is already in progress, loginDialog drops the request, but this call has
            // already replaced the stored listener.
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    loginDialog();
                }
            });
        } catch (Exception e) {
            // Only a failure to create the handler or post to it ends up here, and the flag is
            // reset so a later Login can try again.
            Log.d(TAG, "VIVO login fail!");
            isLoginOver = true;
            e.printStackTrace();
        }
    }

    private static void loginDialog(){
        if (!isLoginOver) {
            Log.d(TAG, "login is processing");
            return;
        }
        // The flag is claimed before any view work, so a second posted call that is queued behind
        // this one returns early.
        isLoginOver = false;

        final Dialog dialog = new Dialog(mActivity, R.style.vivo_login_dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
        // API 19 and later get immersive sticky flags that hide both the status bar and the
        // navigation bar. Older versions only hide the status bar through FLAG_FULLSCREEN.
        if (Build.VERSION.SDK_INT >= 19) {
            dialog.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                            | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        View myLayout = inflater.inflate(getId("login_view", "layout"), null);
        RelativeLayout loginBackground = myLayout.findViewById(getId("loginBackground", "id"));
        ImageView loginBackgroundImg = myLayout.findViewById(getId("loginBackgroundImg", "id"));
        loginBackgroundImg.setImageResource(getId("loading_screen_background", "drawable"));
        // Any exception here, such as this view missing from the layout, only prints a stack
        // trace, so the dialog still opens without the app name image.
        try {
            ImageView imgChineseAppName = myLayout.findViewById(getId("imgChineseAppName", "id"));
            imgChineseAppName.setImageResource(getId("loading_screen_logo_translation", "drawable"));
        }catch (Exception e){
            e.printStackTrace();
        }

        dialog.setContentView(myLayout);
        // 设置为false 用户则不能通过back键取消,不可点击屏幕外取消
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // 防止activity已退出Dialog，再展示就会闪退
        if (!mActivity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        } else {
            // Without this reset the flag would stay false with no account callback to clear it,
            // and every later loginDialog call would return early.
            isLoginOver = true;
        }
        // 使得该bg为透明
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 设置dialog的宽高为屏幕的宽高
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Returning true consumes every key, not only back. Together with setCancelable(false),
        // this leaves the login button as the only way out.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                    }
                }
                return true;
            }
        });
        ImageButton vivo_login = myLayout.findViewById(getId("vivo_login", "id"));
        vivo_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the SDK login starts, and the flag stays false until
                // one of the callbacks from initLogin fires.
                dialog.dismiss();
                android.util.Log.e("TAG","---VIVO登录");
                VivoUnionSDK.login(mActivity);
            }
        });
    }

    public static void setLoginForUnity(LoginForUnity loginForUnity) {
        mLoginForUnity = loginForUnity;
    }

    /**
     * finish is called after every login success, logout or cancel callback, once the
     * VivoLoginResult listener has been notified.
     */
    public interface LoginForUnity {
        public void finish();
    }

    /**
     * Resources are looked up by name in the activity's package, and getIdentifier returns 0 when
     * no resource of that name and type exists.
     */
    private static int getId(String name, String type) {
        return mActivity.getResources().getIdentifier(name, type, mActivity.getPackageName());
    }
}

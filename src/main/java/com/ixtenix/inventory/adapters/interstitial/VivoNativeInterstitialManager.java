/*
 * Turns one loaded native ad response into a full-width, non-cancelable dialog. showNative checks
 * the response, picks an image URL and a layout, inflates the layout by resource name, fills in
 * the title, description, call-to-action background, version and developer, and wires the close
 * and click handlers. It then registers the views with the SDK, shows the dialog, loads the image
 * with Picasso and reports an impression. The dialog is created once per manager and reused by
 * later calls, and getDialog exposes it so the adapter can check whether it is showing and dismiss
 * it.
 */
package com.ixtenix.inventory.adapters.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.inventory.MarqueeText;
import com.ixtenix.inventory.RoundTransform;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.api.adapter.errors.AdShowError;
import com.ixtenix.inventory.bridge.BradedexInventoryBridge;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.vivo.ad.model.AppElement;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.util.List;

public class VivoNativeInterstitialManager {

    private final String TAG = "JKMAO_AD_INTERSTITIAL_" + VivoNativeInterstitialManager.class.getName();
    /**
     * Null until the first showNative call that gets past the image checks; after that only its
     * content view changes.
     */
    private Dialog interstitialShowDialog;

    /**
     * Chooses the big layout with square corners instead of the icon layout with rounded corners.
     */
    private boolean isImg;
    private ImageView interstitialImg;
    private ImageView download;
    /**
     * Corner radius handed to RoundTransform: 20 for the icon layout, 0 for the big-image layout.
     */
    private int radius = 0;
    /**
     * Kept in a field because Picasso holds its Target only weakly, so a Target with no other
     * reference could be collected before the bitmap arrives.
     */
    private Target LoadingImage = null;

    public VivoNativeInterstitialManager() {
    }

    public void showNative(Activity activity, AdProviderProxyCallback adapterProxyCallback,
                    NativeResponse aditem) {
        Log.d(TAG, "showNative()");
        // A null response fails with AD_NOT_READY before anything is inflated, and getDialog stays
        // as it was.
        if (aditem == null) {
            Log.d(TAG, "Aditem was not set");
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adShowFailed(new AdShowError(AdAdapterShowErrors.AD_NOT_READY, "Aditem was not set"));
            }
            return;
        }
        // 获取图片地址（小图地址）
        String iconUrl = aditem.getIconUrl() != null ? aditem.getIconUrl() : "";
        // 获取图片地址（大图地址）
        List<String> imgUrl = aditem.getImgUrl();
        String imageUrl = "";
        // The icon wins when it is present: icon "x" gives imageUrl "x" whatever the large-image
        // list holds, while an empty icon with large images ["a", "b"] gives "a" and the big
        // layout. An empty icon with no large images fails with AD_INCOMPLETE.
        if (iconUrl.isEmpty()) {
            if (imgUrl != null && imgUrl.size() >= 1) {
                isImg = true;
                imageUrl = (aditem.getImgUrl().get(0) != null ? aditem.getImgUrl().get(0) : "");
            } else {
                if (adapterProxyCallback != null) {
                    adapterProxyCallback.adShowFailed(new AdShowError(AdAdapterShowErrors.AD_INCOMPLETE, "Add item missing icon"));
                }
                return;
            }

        } else {
            imageUrl = iconUrl;
        }
        // Catches the remaining case where the first large image is null or an empty string.
        if (imageUrl.isEmpty()) {
            Log.d(TAG, "AdDataFill IconUrl && ImgUrl isEmpty");
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adShowFailed(new AdShowError(AdAdapterShowErrors.AD_INCOMPLETE, "Add item missing icon"));
            }
            return;
        }

        View interstitialView = null;
        if (!isImg) {
            interstitialView = LayoutInflater.from(activity).inflate(getLayoutId(activity, "native_interstitial"), null);
            radius = 20;
        } else {
            interstitialView = LayoutInflater.from(activity).inflate(getLayoutId(activity, "native_interstitial_big"), null);
            radius = 0;
        }
        interstitialImg = interstitialView.findViewById(getViewId(activity, "interstitial_img"));
        MarqueeText tv_title = interstitialView.findViewById(getViewId(activity, "interstitial_title"));
        MarqueeText tv_desc = interstitialView.findViewById(getViewId(activity, "interstitial_desc"));
        // Title and description keep the layout's own text when the ad leaves them empty; both
        // layouts have to contain these views because they are used without a null check.
        if (!TextUtils.isEmpty(aditem.getTitle())) {
            tv_title.setText(aditem.getTitle());
        }

        if (!TextUtils.isEmpty(aditem.getDesc())) {
            tv_desc.setText(aditem.getDesc());
        }

        ImageView closeView = interstitialView.findViewById(getViewId(activity, "interstitial_close"));
        VivoNativeAdContainer container = interstitialView.findViewById(getViewId(activity, "vn_container"));
        ViewGroup interstitial_content = interstitialView.findViewById(getViewId(activity, "interstitial_content"));
        // A click anywhere on the content area reports adClicked to the callback.
        interstitial_content.setOnClickListener(v -> {
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adClicked();
            }
        });
        // Anything thrown while filling the call-to-action, version and developer is only logged;
        // the finally block still builds and shows the dialog.
        try {
            TextView tv_cta = interstitialView.findViewById(getViewId(activity, "detail"));
            //下载广告
            if (aditem.getAdType() == 2) {
                tv_cta.setBackgroundResource(getDrawableId(activity, "native_interstitial_download"));
            } else {//不是下载就是详情
                tv_cta.setBackgroundResource(getDrawableId(activity, "native_interstitial_detail"));
            }

            AppElement appElement = aditem.getAppMiitInfo();
            String version = "";
            String developer = "";
            // Without app info both strings stay empty, so the version and developer views keep
            // the visibility set in the layout.
            if (appElement != null) {
                version = appElement.getVersionName();
                developer = appElement.getDeveloper();
            }
            TextView tv_version = interstitialView.findViewById(getViewId(activity, "version"));
            TextView tv_developer = interstitialView.findViewById(getViewId(activity, "develop"));
            // Null checks let a layout leave out the version or developer view.
            if (null != tv_version && !TextUtils.isEmpty(version)) {
                tv_version.setVisibility(View.VISIBLE);
                tv_version.setText("版本:" + version);
            }

            if (null != tv_developer && !TextUtils.isEmpty(developer)) {
                tv_developer.setVisibility(View.VISIBLE);
                tv_developer.setText("开发者:" + developer);
            }
            Log.d(TAG, "show: " + version + " " + developer);
        } catch (Exception e) {
            Log.e(TAG, "读取资源图片报错");
            e.printStackTrace();
        } finally {
            if (null != interstitialView) {
                // The close button reports adClosed. It also resumes the engine paused by the
                // adapter's show().
                closeView.setOnClickListener(v -> {
                    Log.i(TAG, "click close VivoNativeInterstitialManager");
                    interstitialShowDialog.dismiss();
                    BradedexInventoryBridge.getInstance().resumeGameEngine();
                    if (adapterProxyCallback != null) {
                        adapterProxyCallback.adClosed();
                    }
                });

                // setCancelable(false) means the back key and outside taps do not close the
                // dialog, so it only closes through the close button or the adapter's dismiss
                // calls. The transparent background, zero decor padding and MATCH_PARENT width let
                // the layout span the full screen width.
                if (interstitialShowDialog == null) {
                    interstitialShowDialog = new Dialog(activity);
                    interstitialShowDialog.setCancelable(false);// 设置是否可以取消 设置点击屏幕Dialog不消失
                    interstitialShowDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // 不显示标题
                    Window window = interstitialShowDialog.getWindow();
                    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    View decorView = window.getDecorView();// 获得Dialog载体。就是一个FrameLayout
                    decorView.setPadding(0, 0, 0, 0);// 将边框宽度压缩为0. 通过这种方法可以达到全屏效果
                    WindowManager.LayoutParams attributes = window.getAttributes();
                    attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
                    window.setAttributes(attributes);
                }
                // 设置广告信息
                aditem.registerView(container, interstitial_content);
                interstitialShowDialog.setContentView(interstitialView);
                interstitialShowDialog.show();
                // Picasso loads the image after the dialog is already showing, so the image view
                // fills in later, rounded by the radius chosen above.
                Picasso.get().load(imageUrl).transform(new RoundTransform(radius)).into(interstitialImg);
                // The impression is reported as soon as show() returns, not when the image has
                // loaded.
                if (adapterProxyCallback != null) {
                    adapterProxyCallback.adImpression();
                }
            }
        }
    }

    /**
     * These lookups find resources by name in the activity's package, so the layouts and views
     * come from the host app; getIdentifier returns 0 when no resource has that name.
     */
    private int getLayoutId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "layout", activity.getPackageName());
    }

    private int getViewId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    private int getStringId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "string", activity.getPackageName());
    }

    private int getDrawableId(Activity activity, String name) {
        return activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
    }

    /**
     * Loads url into interstitialImg as a background drawable rather than as the image source,
     * using the radius from the last showNative call. Load failures leave the view unchanged, and
     * any exception while starting the load is only printed.
     */
    private void LoadingNetworkImage(Activity activity, String url) {
        try {
            //准备要显示的图片, 加载网络图片
            if (LoadingImage == null) {
                LoadingImage = new Target() {
                    @Override//onBitmapLoaded是加载完成时
                    public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        if (interstitialImg != null) {
                            interstitialImg.setBackground(drawable);
                        }
                    }

                    @Override//onPrepareLoad是开始加载时
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override//图片加载失败事
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                };
            }
            //使用Target去加载网络图片,并且加载圆角
            Picasso.get().load(url).transform(new RoundTransform(radius)).into(LoadingImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null until showNative has built a dialog; the adapter uses it to check isShowing and
     * to dismiss.
     */
    public Dialog getDialog() {
        return interstitialShowDialog;
    }
}

/*
 * Builds the view for an adjustable native banner from ad fields that have already been fetched.
 * The constructor keeps only a weak reference to the activity, which is read later for every
 * inflate, resource lookup and web-view launch. initAdjustableBannerView records whether the ad is
 * a large image and picks a horizontal or vertical layout from the bridge's scene type. It then
 * fills the text, starts an asynchronous image load into the icon view and wires the optional
 * compliance links. getAdjustableBannerView returns the inflated root, and layouts and ids are
 * resolved by name at run time.
 */
package com.ixtenix.inventory.adapters.banner;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bradedex.demand.TheLawWebview;
import com.ixtenix.inventory.RoundTransform;
import com.ixtenix.inventory.bridge.BradedexInventoryBridge;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class VivoAdjustableNativeBannerView {
    /**
     * Weak so that this helper does not keep the activity from being collected.
     */
    private WeakReference<Activity> weakReferenceActivity = null;
    private View adjustableView;
    private TextView TopDetail,TopTitle,TopDesc;
    private ImageView TopIcon;
    /**
     * Set before inflation; it selects the big-image layouts and skips rounding in
     * loadingNetworkImage.
     */
    private boolean isImg;

    /**
     * Created once and reused. It is held in a field because Picasso keeps only a weak reference
     * to a Target, so a local one could be collected before the bitmap arrives.
     */
    private Target LoadingImage = null;

    public static final String TAG= "JKMAO_AD_BANNER_" + VivoAdjustableNativeBannerView.class.getSimpleName();

    public  VivoAdjustableNativeBannerView(Activity activity){
        weakReferenceActivity=new WeakReference<Activity>(activity);
    }

    /**
     * isImg is stored first because setAdjustableView and loadingNetworkImage both read the field
     * rather than a parameter.
     */
    public void initAdjustableBannerView(String Cover, String Title, String Desc, boolean isDownLoad,boolean isImg,String version, String publisher, String permissionsUrl, String privacyUrl){
        this.isImg=isImg;
        setAdjustableView(Cover, Title, Desc, isDownLoad,version, publisher,permissionsUrl,privacyUrl);
    }

    private void setAdjustableView(String Cover, String Title, String Desc, boolean isDownLoad,String version, String publisher, String permissionsUrl, String privacyUrl){
        // Two choices give four layouts: isImg picks the big variant and the scene type picks the
        // orientation. For example, isImg true with scene type vertical inflates
        // adjustable_native_vertical_banner_ad_big. Any other scene type returns early without
        // loading the image and leaves adjustableView as it was, which is null on a first call.
        if (isImg){
            if (BradedexInventoryBridge.getInstance().getSceneType().equals("horizontal")){
                Log.d(TAG,"SceneType is HORIZONTAL ad big");
                adjustableView = LayoutInflater.from(weakReferenceActivity.get()).inflate(getLayoutId("adjustable_native_horizontal_banner_ad_big"), null);
            }else if (BradedexInventoryBridge.getInstance().getSceneType().equals("vertical")){
                Log.d(TAG,"SceneType is VERTICAL ad big");
                adjustableView = LayoutInflater.from(weakReferenceActivity.get()).inflate(getLayoutId("adjustable_native_vertical_banner_ad_big"), null);
            }else {
                Log.d(TAG,"SceneType is empty");
                return;
            }
            // Big-image layouts bind only the icon, which receives the cover image. The title,
            // description and action label stay as the layout defines them.
            TopIcon=adjustableView.findViewById(getViewId("icon"));
        }else {
            if (BradedexInventoryBridge.getInstance().getSceneType().equals("horizontal")){
                Log.d(TAG,"SceneType is HORIZONTAL");
                adjustableView = LayoutInflater.from(weakReferenceActivity.get()).inflate(getLayoutId("adjustable_native_horizontal_banner_ad"), null);
            }else if (BradedexInventoryBridge.getInstance().getSceneType().equals("vertical")){
                Log.d(TAG,"SceneType is VERTICAL");
                adjustableView = LayoutInflater.from(weakReferenceActivity.get()).inflate(getLayoutId("adjustable_native_vertical_banner_ad"), null);
            }else {
                Log.d(TAG,"SceneType is empty");
                return;
            }
            TopDetail=adjustableView.findViewById(getViewId("detail"));
            TopIcon=adjustableView.findViewById(getViewId("icon"));
            TopTitle=adjustableView.findViewById(getViewId("title"));
            TopDesc=adjustableView.findViewById(getViewId("desc"));

            // Empty or null text keeps the layout's default text instead of blanking it.
            if (!TextUtils.isEmpty(Title)){
                TopTitle.setText(Title);
            }
            if (!TextUtils.isEmpty(Desc)){
                TopDesc.setText(Desc);
            }
            // The action label shows the download text for download ads and the details text
            // otherwise.
            if (isDownLoad) {
                TopDetail.setText("立即下载");
            }else {
                TopDetail.setText("查看详情");
            }
        }

        // Runs for both layout kinds, and the result lands on TopIcon asynchronously.
        loadingNetworkImage(Cover);
        // These views may be absent from a layout, so each one is shown only when both the view
        // and its value exist. Any exception here is logged, and the already inflated view is
        // still returned.
        try {
            TextView textVersion=adjustableView.findViewById(getViewId("version"));
            TextView textPublisher=adjustableView.findViewById(getViewId("develop"));
            TextView textPermission=adjustableView.findViewById(getViewId("permission"));
            TextView textPrivacy = adjustableView.findViewById(getViewId("privacy"));
            if (!TextUtils.isEmpty(version) && textVersion != null){
                textVersion.setText("版本:"+version);
                textVersion.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(publisher) && textPublisher != null){
                textPublisher.setText("开发者:"+publisher);
                textPublisher.setVisibility(View.VISIBLE);
            }
            if (!TextUtils.isEmpty(permissionsUrl) && textPermission != null){
                textPermission.setVisibility(View.VISIBLE);
                // The lambda captures the URL, so a tap opens that page in the in-app web view
                // activity.
                textPermission.setOnClickListener(v -> {
                    Log.d(TAG, "permisson click");
                    openWebView(permissionsUrl);
                });
            }
            if (!TextUtils.isEmpty(privacyUrl) && textPrivacy != null){
                textPrivacy.setVisibility(View.VISIBLE);
                textPrivacy.setOnClickListener(v -> {
                    Log.d(TAG, "privacy click");
                    openWebView(privacyUrl);
                });
            }

        }catch (Exception e){
            e.printStackTrace();
            Log.e(TAG,"setAdjustableView: 原生找不到id");
        }
    }

    private void loadingNetworkImage(String url) {
        try {
            if(LoadingImage==null){
                LoadingImage = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        // The bitmap becomes the icon's background, not its image source.
                        BitmapDrawable d=new BitmapDrawable(bitmap);
                        TopIcon.setBackground(d);
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
            }
            if (isImg){//大图不进行圆角处理
                Picasso.get().load(url).into(LoadingImage);
            }else {
                Picasso.get().load(url).transform(new RoundTransform(20)).into(LoadingImage);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Returns null if the scene type matched neither orientation on the first init.
     */
    public View getAdjustableBannerView(){
        return adjustableView;
    }


    /**
     * Resolves a resource by name in the activity's package, and getIdentifier yields 0 when no
     * such resource exists.
     */
    private int getLayoutId(String name){
        return weakReferenceActivity.get().getResources().getIdentifier(name,"layout", weakReferenceActivity.get().getPackageName());
    }
    private int getViewId(String name){
        return weakReferenceActivity.get().getResources().getIdentifier(name,"id", weakReferenceActivity.get().getPackageName());
    }
    private int getDrawableId(String name){
        return weakReferenceActivity.get().getResources().getIdentifier(name, "drawable", weakReferenceActivity.get().getPackageName());
    }
    private int getStringId(String name){
        return weakReferenceActivity.get().getResources().getIdentifier(name, "string", weakReferenceActivity.get().getPackageName());
    }

    private void openWebView(String url){
        // Passes the URL under the WebViewUrl extra and starts the screen from the held activity.
        Intent intent=new Intent(weakReferenceActivity.get(), TheLawWebview.class);
        intent.putExtra("WebViewUrl",url);
        weakReferenceActivity.get().startActivity(intent);
    }
}

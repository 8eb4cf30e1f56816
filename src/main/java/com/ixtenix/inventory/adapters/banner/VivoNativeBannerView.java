/*
 * Builds and fills the views of a native banner ad from layouts and ids looked up by name in the
 * host app's resources. The constructor always inflates the standard banner layout, and a
 * large-image layout only when the package name contains "vivo". SetBannerView writes the texts
 * and starts an asynchronous image download whose result lands on either the icon or the large
 * layout. getTopBannerView picks which root view to hand out using the same isImg flag and package
 * test. The activity is held weakly, and every lookup assumes it is still reachable.
 */
package com.ixtenix.inventory.adapters.banner;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtenix.inventory.RoundTransform;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.ref.WeakReference;

public class VivoNativeBannerView {
    private WeakReference<Activity> weakReferenceActivity;
    private View TopView,VivoBigView;

    private ImageView TopIcon;
    private TextView TopTitle;
    private TextView TopDesc;
    private TextView TopDetail;
    private TextView version,develop;
    private RelativeLayout VivoBigContentLayout;
    /**
     * Created on the first image load and reused; holding it in a field keeps it strongly
     * reachable, since Picasso refers to targets weakly and would otherwise drop the callback
     * before the bitmap arrives.
     */
    private Target LoadingImage = null;
    /**
     * Set by SetBannerView and read by both the image callback and getTopBannerView, so the view
     * handed out matches the one the bitmap is drawn on.
     */
    private boolean isImg;

    public VivoNativeBannerView(Activity activity){
        this.weakReferenceActivity = new WeakReference<>(activity);
        InitTopView();
        // Only packages whose name contains "vivo" get the large layout; VivoBigView and
        // VivoBigContentLayout stay null otherwise, and the same package test in getTopBannerView
        // and the image callback keeps them from being used.
        if (activity.getPackageName().contains("vivo")){
            InitVivoBigView();
        }

    }
    private void InitTopView() {
        TopView = LayoutInflater.from(weakReferenceActivity.get()).inflate(getLayoutId("native_banner_ad"), null);
        TopDetail = TopView.findViewById(getViewId("detail"));
        TopIcon = TopView.findViewById(getViewId("icon"));
        TopTitle = TopView.findViewById(getViewId("title"));
        TopDesc = TopView.findViewById(getViewId("desc"));
        // A missing id makes getIdentifier return 0, so these two fields can end up null;
        // SetTopView checks them before use.
        try {
            version = TopView.findViewById(getViewId("version"));
            develop = TopView.findViewById(getViewId("develop"));
        }catch (Exception e){
            e.printStackTrace();
            Log.e("LIBADS_OPPO", "initTopView: id查询不到");
        }
    }

    private void InitVivoBigView() {
        VivoBigView = LayoutInflater.from(weakReferenceActivity.get()).inflate(getLayoutId("native_banner_vivo_big"), null);
        VivoBigContentLayout = VivoBigView.findViewById(getViewId("contentLayout_text"));
    }

    public void SetBannerView(String icon, String title, String desc, boolean isDownload,boolean isImg,String version,String develop){
        this.isImg = isImg;
        // Image-only ads blank the title and description, so SetTopView skips those text views and
        // they keep whatever text they had.
        if (isImg){
            title = "";
            desc = "";
        }
        // Texts are set first, then the icon download starts; the bitmap is applied later from the
        // Picasso callback.
        SetTopView(title,desc, isDownload,version,develop);
        LoadingNetworkImage(icon);
    }

    private void SetTopView(String title, String desc, boolean isDownload,String version,String develop){
        if (!TextUtils.isEmpty(title)){
            TopTitle.setText(title);
        }
        if (!TextUtils.isEmpty(desc)){
            TopDesc.setText(desc);
        }
        // setText receives a string resource id here, so the label comes from the host app's
        // ad_download_text or ad_detail_text resource.
        if (isDownload){
            TopDetail.setText(getStringId("ad_download_text"));
        }else {
            TopDetail.setText(getStringId("ad_detail_text"));
        }

        // These views are only ever made visible, never hidden, so an empty version or developer
        // on a later call leaves the earlier text showing.
        if (this.version != null){
            if (!TextUtils.isEmpty(version)){
                this.version.setVisibility(View.VISIBLE);
                this.version.setText("版本:"+version);
            }
        }

        if (this.develop != null){
            if (!TextUtils.isEmpty(develop)){
                this.develop.setVisibility(View.VISIBLE);
                this.develop.setText("开发者:"+develop);
            }
        }
    }

    private void LoadingNetworkImage(String networkImg){
        try {
            if (LoadingImage == null) {
                LoadingImage = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        BitmapDrawable drawable = new BitmapDrawable(bitmap);
                        if (isImg){
                            // Mirrors getTopBannerView: for an image ad in a vivo-named package
                            // the bitmap becomes the large layout's background, otherwise the
                            // icon's.
                            if (weakReferenceActivity.get().getPackageName().contains("vivo")){
                                VivoBigContentLayout.setBackground(drawable);
                            }else {
                                TopIcon.setBackground(drawable);
                            }
                        }else {
                            TopIcon.setBackground(drawable);
                        }
                    }
                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }
                };
            }
            // Every call loads into the same Target, so a newer request takes over from one still
            // pending; exceptions thrown while starting the request, such as for an invalid URL,
            // are printed and swallowed.
            Picasso.get().load(networkImg).transform(new RoundTransform(20)).into(LoadingImage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the large layout only for image ads in a vivo-named package, where the constructor
     * inflated it; every other case returns the standard banner view.
     */
    public View getTopBannerView(){
        if (isImg){
            if (weakReferenceActivity.get().getPackageName().contains("vivo")){
                return VivoBigView;
            }else {
                Log.d("NativeBrannerView","获取原生正常布局");
                return TopView;
            }
        }else {
            Log.d("NativeBrannerView","获取原生正常布局");
            return TopView;
        }
    }


    /**
     * These helpers resolve resources by name in the activity's package and return 0 when no such
     * resource exists.
     */
    private int getLayoutId(String id) {
        return weakReferenceActivity.get().getResources().getIdentifier(id, "layout", weakReferenceActivity.get().getPackageName());
    }

    private int getViewId(String id) {
        return weakReferenceActivity.get().getResources().getIdentifier(id, "id", weakReferenceActivity.get().getPackageName());
    }

    private int getDrawableId(String id) {
        return weakReferenceActivity.get().getResources().getIdentifier(id, "drawable", weakReferenceActivity.get().getPackageName());
    }

    private int getStringId(String id) {
        return weakReferenceActivity.get().getResources().getIdentifier(id, "string", weakReferenceActivity.get().getPackageName());
    }
}

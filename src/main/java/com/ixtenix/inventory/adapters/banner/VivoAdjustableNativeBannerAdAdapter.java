/*
 * Turns a Vivo native ad into a banner view for BannerAdProviderProxy. setup keeps the activity
 * weakly, creates the event reporter and starts the SDK. load creates a
 * VivoAdjustableNativeBannerView and requests native ads with this object as listener. onADLoaded
 * keeps the first response, and adLoaded checks whether it has enough content, reporting either
 * adLoaded or a NO_FILL failure. show then fills the view from the stored response and returns a
 * new RelativeLayout around it, so show depends on a successful load. Clicks go to both the
 * framework callback and the event reporter.
 */
package com.ixtenix.inventory.adapters.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bradedex.events.BradedexAdEvents;
import com.bradedex.events.BradedexAdType;
import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.core.BannerAdSizes;
import com.vivo.ad.model.AdError;
import com.vivo.ad.model.AppElement;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class VivoAdjustableNativeBannerAdAdapter implements BannerAdProviderProxy, NativeAdListener {

    private final String TAG = "JKMAO_AD_BANNER_" + VivoAdjustableNativeBannerAdAdapter.class.getSimpleName();
    private AdProviderProxyCallback adProviderProxyCallback;
    private Map<String, String> placements;
    private RelativeLayout nativeBannerContainer;
    private VivoNativeAd vivoNativeAd;
    private NativeResponse adItem;
    private NativeAdParams.Builder vivoBuilder;
    private BradedexAdEvents bradedexAdEvents;
    private VivoAdjustableNativeBannerView bannerView;
    /**
     * Held weakly so the adapter does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private WeakReference<Activity> weakReferenceActivity;
    /**
     * True when the icon URL was empty and the first image URL took its place; set in adLoaded and
     * passed on to the view.
     */
    private boolean isImg;
    /**
     * Picture URL handed to the view: the response's icon URL, or its first image URL when the
     * icon URL is empty.
     */
    private String Iconurl;

    public VivoAdjustableNativeBannerAdAdapter(Map<String, String> placements, Map<String, Object> settings) {
        Log.d(TAG, "Construct VivoAdjustableNativeBannerAdAdapter:" + this);
        this.placements = placements;

    }

    @Override
    public View show() {
        Log.d(TAG, "AdjustableNativeBanner show - Entry :" + this);

        // Precondition: adItem must already hold a response from a successful load.
        AdDataFill();

        if (adProviderProxyCallback != null) {
            // adImpression is sent when show builds the view, not when the SDK reports exposure,
            // which onAdShow only logs.
            adProviderProxyCallback.adImpression();
        }
        Log.d(TAG, "AdjustableNativeBanner show - Exit");

        return nativeBannerContainer;
    }

    @Override
    public void setup(Activity activity) {
        Log.d(TAG, "VivoAdjustableNativeBannerAdAdapter   setup");
        weakReferenceActivity = new WeakReference<>(activity);
        bradedexAdEvents = new BradedexAdEvents("vivo", BradedexAdType.ADJUSTABLEBANNER.getName());
        VivoManager.getInstance().initialize(activity, getAppId());
    }

    @Override
    public void load(Activity activity, final AdProviderProxyCallback adProviderProxyCallback) {
        Log.d(TAG, "AdjustableNativeBanner loadAd - Entry getPlacementId：" + getPlacementId());

        // Each load creates a new view helper, which show later fills.
        bannerView = new VivoAdjustableNativeBannerView(activity);
        this.adProviderProxyCallback = adProviderProxyCallback;
        vivoBuilder = new NativeAdParams.Builder(getPlacementId());

        vivoNativeAd = new VivoNativeAd(activity, vivoBuilder.build(), this);
        vivoNativeAd.loadAd();
        // adRequest is reported only if setup has already created the reporter.
        if (bradedexAdEvents != null)
            bradedexAdEvents.adRequest();
        Log.d(TAG, "AdjustableNativeBanner loadAd - Exit");
    }

    @Override
    public void clean() {
        Log.d(TAG, "AdjustableNativeBanner clean - Entry:" + this);
        if (nativeBannerContainer != null) {
            // Only the container's children are removed; the stored response and other fields are
            // left as they are.
            nativeBannerContainer.removeAllViews();
        }
    }

    private void AdDataFill() {
        TextView detailView;
        // No branch assigns permissionsUrl, so it is always passed as an empty string.
        String permissionsUrl = "";
        String version = "";
        String Developer = "";
        String privacyPolicyUrl = "";
        // Version, developer and privacy policy come from the response's app info when it exists;
        // otherwise they keep their initial values.
        AppElement mAppElement = adItem.getAppMiitInfo();
        if (mAppElement != null) {
            version = mAppElement.getVersionName();
            Developer = mAppElement.getDeveloper();
            privacyPolicyUrl = mAppElement.getPrivacyPolicyUrl();
        }
        // The fourth argument is true only when getAdType() returns 2.
        bannerView.initAdjustableBannerView(Iconurl, adItem.getTitle(), adItem.getDesc(), adItem.getAdType() == 2, isImg, version, Developer, permissionsUrl, privacyPolicyUrl);
        View view = bannerView.getAdjustableBannerView();
        // Ids are looked up by name at runtime in the activity's package; getIdentifier returns 0
        // for a name it cannot find.
        VivoNativeAdContainer container = view.findViewById(getViewId("vn_container"));
        RelativeLayout data_container = view.findViewById(getViewId("contentLayout_text"));

        detailView = view.findViewById(getViewId("detail"));
        ImageView closeView = view.findViewById(getViewId("close"));
        if (closeView != null) {
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click empties whatever container the field points to at that moment,
                    // which is the one created later in this method.
                    nativeBannerContainer.removeAllViews();
                }
            });
        }
        if (bradedexAdEvents != null)
            bradedexAdEvents.adShowSuccess();
        // The previous container is emptied before a fresh one replaces it, so the ad view is
        // never attached to two containers.
        if (nativeBannerContainer != null) {
            nativeBannerContainer.removeAllViews();
        }
        nativeBannerContainer = new RelativeLayout(weakReferenceActivity.get());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER;
        nativeBannerContainer.setLayoutParams(layoutParams);
        nativeBannerContainer.setGravity(13);
        nativeBannerContainer.addView(view);
        // The response is registered against the native container and the text area found above,
        // after the view has been attached.
        adItem.registerView(container, data_container);
    }

    /**
     * 加载广告成功
     */
    private void adLoaded() {
        // adItem can be null here if the list's first element was null; that case is reported as
        // NO_FILL.
        if (adItem == null) {
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.NO_FILL, "No fill"));
            }
            Log.d(TAG, "AdjustableNativeBanner No fill");
            return;
        } else {
            isImg = false;
            Iconurl = adItem.getIconUrl();
            List<String> imgUrl = adItem.getImgUrl();
            // Traced cases: an icon URL is present, so the ad is accepted with isImg false; the
            // icon is empty but images exist, so the first image is used and isImg is true; the
            // icon is empty, there are no images and both title and desc are empty, so NO_FILL;
            // the icon is empty with no images but a title or desc exists, so the ad is accepted
            // without a picture URL.
            if (TextUtils.isEmpty(Iconurl)) {
                if (imgUrl != null && imgUrl.size() != 0) {
                    Iconurl = imgUrl.get(0);
                    Log.d(TAG, "imgUrl == :" + Iconurl);
                    isImg = true;
                } else if (TextUtils.isEmpty(adItem.getTitle()) && TextUtils.isEmpty(adItem.getDesc())) {
                    Log.d(TAG, "AdjustableNativeBanner title and desc both empty");
                    if (adProviderProxyCallback != null) {
                        adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.NO_FILL, "No fill"));
                    }
                    return;
                }
            }
        }
        Log.d(TAG, "AdjustableNativeBanner onADLoaded adLoaded isImg:" + isImg);


        // The framework hears adLoaded before the event reporter records adLoadSuccess.
        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adLoaded();
        }

        if (bradedexAdEvents != null) {
            bradedexAdEvents.adLoadSuccess();
        }

    }

    /**
     * 原生加载广告
     *
     * @param list 广告列表
     */
    @Override
    public void onADLoaded(List<NativeResponse> list) {
        if (list != null && list.size() > 0) {
            Log.d(TAG, "AdjustableNativeBanner onAdLoadSuccess");
            // Only the first response is used; any others in the list are ignored.
            adItem = null;
            adItem = list.get(0);
            adLoaded();
        } else {
            Log.d(TAG, "AdjustableNativeBanner onADLoaded - Invoked No fill");
            adItem = null;
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.NO_FILL, "No fill"));
            }
        }
    }

    /**
     * 广告失败
     */
    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, "AdjustableNativeBanner onAdFailed  -message: " + adError);
        adItem = null;
        if (adProviderProxyCallback != null) {
            // SDK failures map to OTHER and carry the SDK's own message text.
            adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.OTHER, adError.getErrorMsg()));
        }
    }

    /**
     * 点击广告回调接口
     */
    @Override
    public void onClick(NativeResponse nativeResponse) {
        if (bradedexAdEvents != null)
            bradedexAdEvents.adClicked();
        if (adProviderProxyCallback != null)
            adProviderProxyCallback.adClicked();
        Log.d(TAG, "AdjustableNativeBanner onAdClick");

    }

    /**
     * 广告曝光接口
     */
    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        Log.d(TAG, "AdjustableNativeBanner onAdshow");
    }

    @Override
    public BannerAdSizes getBannerSize(Context context) {
        // Same orientation rule as the unified banner adapter: NORMAL in landscape, FIT_PARENT
        // otherwise.
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return BannerAdSizes.NORMAL;
        }
        return BannerAdSizes.FIT_PARENT;
    }

    private String getAppId() {
        return placements.get("appId");
    }

    private String getPlacementId() {
        return placements.get("placement");
    }

    private int getViewId(String name) {
        // Resolves the name in the activity's own package, so the weakly held activity must still
        // be alive.
        return weakReferenceActivity.get().getResources().getIdentifier(name, "id", weakReferenceActivity.get().getPackageName());
    }
}

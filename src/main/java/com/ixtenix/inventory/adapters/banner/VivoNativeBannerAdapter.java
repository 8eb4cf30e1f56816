/*
 * Loads a Vivo native ad and renders it as a banner through VivoNativeBannerView. load creates the
 * view helper, stores the framework callback and starts an SDK request, and the SDK then calls
 * back into this class as its NativeAdListener. onADLoaded keeps the first response, and
 * AdDataFill fills the view, attaches a close button and wraps everything in a new RelativeLayout.
 * AdDataFill then registers the ad views with the SDK, and show returns that container. Lifecycle
 * calls go to the framework callback and, when setup has run, to BradedexAdEvents.
 */
package com.ixtenix.inventory.adapters.banner;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bradedex.events.BradedexAdEvents;
import com.bradedex.events.BradedexAdType;
import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.core.BannerAdSizes;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;
import com.vivo.mobilead.unified.base.view.VivoNativeAdContainer;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

public class VivoNativeBannerAdapter implements BannerAdProviderProxy, NativeAdListener {
    private final String TAG = "JKMAO_AD_BANNER_" + VivoNativeBannerAdapter.class.getSimpleName();
    /**
     * Only the appId and placement keys are read from this map.
     */
    private Map<String, String> placements;
    private AdProviderProxyCallback adProviderProxyCallback;
    /**
     * Weak so that the adapter does not keep the activity from being collected.
     */
    private WeakReference<Activity> weakReferenceActivity;

    //Vivo NativeBanner Ad广告
    private NativeResponse adItem;
    private VivoNativeBannerView bannerView;
    /**
     * Null until a fill arrives, so show returns null before then. It is rebuilt on every fill.
     */
    private RelativeLayout nativeBannerContainer;
    private BradedexAdEvents bradedexAdEvents;
    private NativeAdParams.Builder vivoBuilder;
    private VivoNativeAd vivoNativeAd;

    //传递进placements的map 构造
    public VivoNativeBannerAdapter(Map<String, String> placements, Map<String, Object> settings) {
        Log.d(TAG, "Construct VivoNativeBannerAdapter");
        this.placements = placements;
    }

    @Override
    public View show() {
        Log.d(TAG, "show() - Entry");
        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adShown();
        }

        Log.d(TAG, "show() - Exit");
        return nativeBannerContainer;
    }

    @Override
    public void clean() {

    }

    @Override
    public BannerAdSizes getBannerSize(Context context) {
        // Landscape uses the NORMAL size, and portrait stretches to the parent.
        if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            return BannerAdSizes.NORMAL;
        } else {
            return BannerAdSizes.FIT_PARENT;
        }
    }

    /**
     * setup must run before load. AdDataFill and getViewId use the activity stored here, and
     * events are reported only if bradedexAdEvents was created here.
     */
    @Override
    public void setup(Activity activity) {
        Log.d(TAG, "Native Banner  setup");
        bradedexAdEvents = new BradedexAdEvents("vivo", BradedexAdType.NATIVEBANNER.getName());
        VivoManager.getInstance().initialize(activity, this.getAppId());
        weakReferenceActivity = new WeakReference<>(activity);
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adProviderProxyCallback) {
        Log.d(TAG, "Native Banner loadAd - Entry");
        // A new view helper is created per load, so views from an earlier response are never
        // reused.
        bannerView = new VivoNativeBannerView(activity);
        this.adProviderProxyCallback = adProviderProxyCallback;
        vivoBuilder = new NativeAdParams.Builder(getPlacementId());
        vivoNativeAd = new VivoNativeAd(activity, vivoBuilder.build(), this);
        vivoNativeAd.loadAd();
        if (bradedexAdEvents != null) {
            bradedexAdEvents.adRequest();
        }
        Log.d(TAG, "Native Banner loadAd - Exit");
    }

    private void AdDataFill() {
        /*
        只有getMaterialMode()返回 2或者6 才可以通过getImgUrl()获取图片原始尺寸。
        其他时候可以通过getIconUrl()获取图标原始尺寸
        */
        if (adItem == null) {
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.NO_FILL, "No fill"));
            }
            return;
        }
        // For example, material mode 6 passes isImg true with the first image URL. Any other mode,
        // such as 3, passes the icon URL with isImg false.
        boolean isImg = 2 == adItem.getMaterialMode() || 6 == adItem.getMaterialMode();
        String url = isImg ? adItem.getImgUrl().get(0) : adItem.getIconUrl();
        // Version and publisher stay empty strings when getAppMiitInfo returns null.
        String version = "";
        String publisher = "";
        if(adItem.getAppMiitInfo() != null){
            version = adItem.getAppMiitInfo().getVersionName();
            publisher = adItem.getAppMiitInfo().getDeveloper();
        }
        bannerView.SetBannerView(url, adItem.getTitle(), adItem.getDesc(),
                adItem.getAdType() == 2,//判断广告交互类型是否为下载类。下载类为true
                isImg, version, publisher
        );
        View view = bannerView.getTopBannerView();
        // Ids are looked up by name inside the inflated view; textLayout and vn_container are the
        // views later passed to registerView.
        RelativeLayout textLayout = view.findViewById(getViewId("contentLayout_text"));

        final VivoNativeAdContainer vn_container = view.findViewById(getViewId("vn_container"));
        ImageView closeView = view.findViewById(getViewId("close"));
        // Closing empties the container and reports adClosed, but the SDK response is left in
        // place.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (nativeBannerContainer != null) {
                    nativeBannerContainer.removeAllViews();
                }

                if (adProviderProxyCallback != null) {
                    adProviderProxyCallback.adClosed();
                }
            }
        });

        // The show-success event is recorded at fill time, before the framework calls show.
        if (bradedexAdEvents != null) {
            bradedexAdEvents.adShowSuccess();
        }

        // A fresh container is built for each fill from the activity kept in setup, and show
        // returns the one made by the last fill.
        nativeBannerContainer = new RelativeLayout(weakReferenceActivity.get());
        nativeBannerContainer.addView(view);
        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adLoaded();
        }

        // adItem cannot be null here, because the method returned early otherwise.
        if (adItem != null) {
            // 调用registerView方法进行注册，该方法需要在渲染成功之后调用，参数View为渲染后原生广告的布局
            adItem.registerView(vn_container, textLayout);
        }
    }

    /**
     * Returns 0 if the id name does not exist in the app package.
     */
    private int getViewId(String name) {
        return this.weakReferenceActivity.get().getResources().getIdentifier(name, "id", this.weakReferenceActivity.get().getPackageName());
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        // A null or empty list is reported as NO_FILL. Otherwise only the first response is used
        // and the rest are ignored.
        if (list == null || list.size() <= 0) {
            Log.d(TAG, "onADLoaded() - Invoked No fill");
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.NO_FILL, "No fill"));
            }
            return;
        }
        adItem = list.get(0);
        Log.d(TAG, "Native Banner onAdLoadSuccess getMaterialMode:" + adItem.getMaterialMode());
        // AdDataFill reports adLoaded to the framework before the load-success event is recorded
        // here.
        AdDataFill();
        if (bradedexAdEvents != null) {
            bradedexAdEvents.adLoadSuccess();
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        // The SDK's error message is passed through, always under the OTHER category.
        Log.d(TAG, "Native Banner onAdFailed -messag:" + adError);
        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.OTHER, adError.getErrorMsg()));
        }
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        if (bradedexAdEvents != null) {
            bradedexAdEvents.adClicked();
        }

        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adClicked();
        }
        Log.e(TAG, " Native Banner onAdClick");
    }

    @Override
    public void onAdShow(NativeResponse nativeResponse) {
        Log.e(TAG, " NativeBanner onAdshow");
        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adImpression();
        }
    }

    private String getAppId() {
        return placements.get("appId");
    }

    private String getPlacementId() {
        return placements.get("placement");
    }

}

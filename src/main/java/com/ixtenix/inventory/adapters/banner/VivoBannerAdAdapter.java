/*
 * Wraps the Vivo SDK's unified banner ad behind the framework's banner proxy interface. setup
 * creates the FrameLayout that hosts the banner and initializes the SDK with the appId from the
 * placements map. load stores the framework callback, then creates and loads a new SDK banner for
 * the placement id. One listener relays SDK events to that callback and swaps each ready banner
 * view into the container, and show returns that container. setup must run before load and show,
 * because the container is created only in setup.
 */
package com.ixtenix.inventory.adapters.banner;

import static android.content.res.Configuration.ORIENTATION_LANDSCAPE;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;

import com.bradedex.mao.inventory.R;
import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.core.BannerAdSizes;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAd;
import com.vivo.mobilead.unified.banner.UnifiedVivoBannerAdListener;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

import java.util.Map;

public class VivoBannerAdAdapter implements BannerAdProviderProxy {
    private static final String TAGLog = "JKMAO_AD_BANNER_" + VivoBannerAdAdapter.class.getSimpleName();
    /**
     * Only the appId and placement keys are read from this map.
     */
    private Map<String, String> placements;
    /**
     * Set in load; the null checks drop any listener events that arrive before it is set.
     */
    private AdProviderProxyCallback adProviderProxyCallback;
    //VivoBanner Ad广告
    private UnifiedVivoBannerAd vivoBannerAd;
    private FrameLayout flContainer;

    //创建接口监听器
    private UnifiedVivoBannerAdListener unifiedVivoBannerAdListener = new UnifiedVivoBannerAdListener() {
        @Override
        public void onAdReady(View view) {
            Log.d(TAGLog, "banner onAdReady");
            if (flContainer != null) {
                // Clearing first means a later onAdReady replaces the previous banner view instead
                // of stacking a new one on top.
                flContainer.removeAllViews();
                flContainer.addView(view);
            }
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adLoaded();
            }
        }

        @Override
        public void onAdShow() {
            Log.d(TAGLog, "banner  onAdshow");
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adImpression();
            }
        }

        @Override
        public void onAdClick() {
            Log.d(TAGLog, "banner onAdClick");
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adClicked();
            }
        }

        @Override
        public void onAdClose() {
            Log.d(TAGLog, "banner onAdClose");
            if (adProviderProxyCallback != null) {
                adProviderProxyCallback.adClosed();
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.e(TAGLog, "banner onAdFailed -code : " + vivoAdError.getCode() + "-message:" + vivoAdError.getMsg());
            if (adProviderProxyCallback != null) {
                // The SDK code and message are only logged, and the framework always receives a
                // generic OTHER error.
                adProviderProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.OTHER, "Vivo banner ad did not load"));
            }
            // Releases the failed banner; the next load creates a new one.
            if (vivoBannerAd != null){
                vivoBannerAd.destroy();
            }
        }
    };

    //传递进placements的map 构造
    public VivoBannerAdAdapter(Map<String, String> placements, Map<String, Object> settings) {
        Log.d(TAGLog, "Construct VivoBannerAdAdapter");
        this.placements = placements;
    }

    @Override
    public View show() {
        Log.d(TAGLog, "O7 show");
        if (adProviderProxyCallback != null) {
            adProviderProxyCallback.adShown();
        }
        // Null if setup has not run.
        return flContainer;
    }

    @Override
    public void clean() {
        Log.d(TAGLog, " O7 clean");
        if (vivoBannerAd != null) {
            vivoBannerAd.destroy();
        }
    }

    @Override
    public BannerAdSizes getBannerSize(Context context) {
        // Landscape always fits the parent. In portrait, the app's isBannerSmart boolean resource
        // chooses SMART over FIT_PARENT.
        if (context.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            return BannerAdSizes.FIT_PARENT;
        } else {
            return context.getResources().getBoolean(R.bool.isBannerSmart) ? BannerAdSizes.SMART : BannerAdSizes.FIT_PARENT;
        }
    }

    @Override
    public void setup(Activity activity) {
        Log.d(TAGLog, "VivoBannerAdAdapter   setup");
        flContainer = new FrameLayout((activity));
        // In landscape the container is fixed at 380 dp wide with wrap-content height, while
        // portrait keeps the default layout params.
        if (activity.getResources().getConfiguration().orientation == ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams vivoLayoutParams = new FrameLayout.LayoutParams(toPixels(380, activity), FrameLayout.LayoutParams.WRAP_CONTENT);
            flContainer.setLayoutParams(vivoLayoutParams);
        }
        //初始化vivo sdk
        VivoManager.getInstance().initialize(activity,getAppId());
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adProviderProxyCallback) {
        Log.d(TAGLog, "O7 load");
        this.adProviderProxyCallback = adProviderProxyCallback;
        AdParams.Builder builder = new AdParams.Builder(getPlacementId());
        //定义广告刷新的间隔时间
        builder.setRefreshIntervalSeconds(30);
        // The previous banner is destroyed before it is replaced, so repeated load calls keep a
        // single live SDK banner.
        if (vivoBannerAd != null){
            vivoBannerAd.destroy();
        }
        vivoBannerAd=new UnifiedVivoBannerAd(activity,builder.build(),unifiedVivoBannerAdListener);
        vivoBannerAd.loadAd();
    }

    /**
     * Converts dp to pixels using the display density and truncates the result. For example, 380
     * dp at density 2.0 gives 760 px, and at density 1.5 gives 570 px.
     */
    public int toPixels(int aDipValue, Activity activity) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, aDipValue, activity.getResources().getDisplayMetrics());
    }

    /**
     * Null if the map has no placement key.
     */
    private String getPlacementId() {
        return placements.get("placement");
    }

    private String getAppId() {
        return  placements.get("appId");
    }
}

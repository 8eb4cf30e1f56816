/*
 * Wraps a Vivo unified interstitial in video mode for the FullpageAdProviderProxy interface,
 * reporting each step to a BradedexAdEvents tracker as well as to the proxy callback. setup
 * initialises VivoManager, prepares request parameters and creates the tracker. load needs those,
 * builds a new ad with an inner listener and starts a video load, and show plays it. Video
 * playback events reach this class through MediaListener but are ignored.
 */
package com.ixtenix.inventory.adapters.interstitial;

import android.app.Activity;
import android.util.Log;

import com.bradedex.events.BradedexAdEvents;
import com.bradedex.events.BradedexAdType;
import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.adapter.errors.AdShowError;
import com.ixtenix.inventory.bridge.BradedexInventoryBridge;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Map;

public class VivoInterstitialVideoAdAdapter implements FullpageAdProviderProxy, MediaListener {

    private static final String TAG = "JKMAO_AD_INTERSTITIAL_" + VivoInterstitialVideoAdAdapter.class.getName();
    private BradedexAdEvents bradedexAdEvents;
    private AdProviderProxyCallback adapterProxyCallback;
    private Map<String, String> placements;
    private UnifiedVivoInterstitialAd vivoInterstitialAd;
    private AdParams.Builder builder;



    /**
     * params is unused; only the placement map is stored.
     */
    public VivoInterstitialVideoAdAdapter(Map<String, String> placements, Map<String, Object> params){
        this.placements=placements;

        Log.d(TAG, "Construct VivoInterstitialVideoAdAdapter");
    }
    @Override
    public void onVideoCompletion() {

    }

    @Override
    public void onVideoError(VivoAdError vivoAdError) {

    }

    @Override
    public void onVideoPlay(){

    }

    @Override
    public void onVideoPause() {
    }


    @Override
    public void onVideoStart() {
    }

    @Override
    public void onVideoCached() {
    }



    @Override
    public void show(Activity activity) {

        Log.d(TAG, "Interstitial Video show");

        // Only checks that load has created an ad, so a show before onAdReady is still passed to
        // the SDK.
        if (vivoInterstitialAd == null) {
            if (adapterProxyCallback != null){

                adapterProxyCallback.adShowFailed(new AdShowError(AdAdapterShowErrors.OTHER, "插屏视频广告展示失败了"));
            }
            return;
        }

        // adShown is reported as soon as showVideoAd returns, separately from the adImpression
        // that the listener's onAdShow sends later.
        vivoInterstitialAd.showVideoAd(activity);
        if (null != adapterProxyCallback) {
            adapterProxyCallback.adShown();
        }
    }

    @Override
    public void setup(Activity activity) {
        Log.d(TAG," Interstitial Video      setup");
        VivoManager.getInstance().initialize(activity,getAppId());

        builder = new AdParams.Builder(getPlacementId());
        bradedexAdEvents = new BradedexAdEvents("vivo", BradedexAdType.INTERSTITIALVIDEO.getName());
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adapterProxyCallback) {
        Log.d(TAG, "Interstitial Video load");

        this.adapterProxyCallback = adapterProxyCallback;

        // The listener reaches the callback through the outer field, so a later load that replaces
        // it also redirects events from this ad.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(activity, builder.build(), new UnifiedVivoInterstitialAdListener() {
            @Override
            public void onAdReady() {
                Log.d(TAG, "Interstitial Video onAdReady");
                if (VivoInterstitialVideoAdAdapter.this.adapterProxyCallback!=null){
                    VivoInterstitialVideoAdAdapter.this.adapterProxyCallback.adLoaded();
                }
                if (bradedexAdEvents!=null){
                    bradedexAdEvents.adLoadSuccess();
                }
            }

            @Override
            public void onAdFailed(VivoAdError vivoAdError) {
                // When the SDK supplies an error, the message is rebuilt from its code and text; a
                // null error keeps the fixed default. Failures are not sent to the tracker.
                String errorMsg = "vivo广告请求加载失败了";
                if (vivoAdError!=null){
                    errorMsg = String.format("onAdFailed -code :  %d , -message: %s ",vivoAdError.getCode(),vivoAdError.getMsg());
                }
                Log.d(TAG, errorMsg);

                if (VivoInterstitialVideoAdAdapter.this.adapterProxyCallback!=null){
                    VivoInterstitialVideoAdAdapter.this.adapterProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.OTHER,errorMsg));
                }
            }

            @Override
            public void onAdClick() {
                Log.d(TAG, "Interstitial Video onAdClick");
                if (VivoInterstitialVideoAdAdapter.this.adapterProxyCallback!=null){
                    VivoInterstitialVideoAdAdapter.this.adapterProxyCallback.adClicked();
                }
                if (bradedexAdEvents!=null){
                    bradedexAdEvents.adClicked();
                }

            }

            @Override
            public void onAdShow() {
                Log.d(TAG, "Interstitial Video onAdShow");
                if (VivoInterstitialVideoAdAdapter.this.adapterProxyCallback!=null){
                    VivoInterstitialVideoAdAdapter.this.adapterProxyCallback.adImpression();
                }
                if (bradedexAdEvents!=null){
                    bradedexAdEvents.adShowSuccess();
                }

            }

            @Override
            public void onAdClose() {
                Log.d(TAG, "Interstitial Video onAdClose");
                // The engine is resumed before the close is reported; the tracker records no close
                // event.
                BradedexInventoryBridge.getInstance().resumeGameEngine();
                if (VivoInterstitialVideoAdAdapter.this.adapterProxyCallback!=null){
                    VivoInterstitialVideoAdAdapter.this.adapterProxyCallback.adClosed();
                }

            }
        });

        // The media listener is attached before loadVideoAd so video events from this load reach
        // the handlers above.
        vivoInterstitialAd.setMediaListener(this);
        vivoInterstitialAd.loadVideoAd();
        // The tracker records the request only after loadVideoAd has been called.
        if (bradedexAdEvents!=null){
            bradedexAdEvents.adRequest();
        }

    }

    /**
     * Nothing is released: the ad, builder and callback stay set, so show still reaches the last
     * loaded ad.
     */
    @Override
    public void clean() {

    }


    /**
     * A missing key in the placement map yields null.
     */
    private String getPlacementId(){
        return this.placements.get("placement");
    }

    private String getAppId(){
        return this.placements.get("appId");
    }

}

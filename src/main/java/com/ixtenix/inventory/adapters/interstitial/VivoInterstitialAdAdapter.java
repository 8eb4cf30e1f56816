/*
 * Wraps a Vivo unified interstitial ad behind the FullpageAdProviderProxy interface and also
 * serves as that ad's listener. setup initialises the shared VivoManager with the appId and
 * prepares request parameters from the placement id. load must come after setup, since it builds a
 * fresh ad from those parameters, and show plays whatever ad load last created. SDK events go to
 * the callback given to load, and the game engine is paused when the ad shows and resumed when it
 * closes or fails.
 */
package com.ixtenix.inventory.adapters.interstitial;

import android.app.Activity;
import android.util.Log;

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
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAd;
import com.vivo.mobilead.unified.interstitial.UnifiedVivoInterstitialAdListener;

import java.util.Map;

public class VivoInterstitialAdAdapter implements FullpageAdProviderProxy, UnifiedVivoInterstitialAdListener {

    private static final String TAG = "JKMAO_AD_INTERSTITIAL_" + VivoInterstitialAdAdapter.class.getSimpleName();

    private AdProviderProxyCallback adapterProxyCallback;

    private UnifiedVivoInterstitialAd vivoInterstitialAd;
    private AdParams.Builder vivoBuilder;
    private VivoManager vivoManager;
    private Map<String, String> placements;

    /**
     * The params map is not kept; only the placement map and the manager are used.
     */
    public VivoInterstitialAdAdapter(Map<String, String> placements, Map<String, Object> params, VivoManager vivoManager) {
        this.placements = placements;
        this.vivoManager = vivoManager;

        Log.d(TAG, "Construct VivoInterstitialAdAdapter");
    }

    @Override
    public void show(Activity activity) {
        Log.d(TAG, "Interstitial show() - Entry");


        // Readiness is judged only by the ad object existing, which load sets at once, not by
        // whether onAdReady has fired yet.
        if (vivoInterstitialAd != null) {
            vivoInterstitialAd.showAd();
        } else {
            AdAdapterShowErrors error = AdAdapterShowErrors.AD_NOT_READY;
            if (null != adapterProxyCallback) {
                adapterProxyCallback.adShowFailed(new AdShowError(error, "Vivo interstitial couldn't show ad"));
            }
        }
        Log.d(TAG, "Interstitial show() - Exit");
    }



    @Override
    public void setup(Activity activity) {
        Log.d(TAG,"VivoInterstitialAdAdapter    setup");
        vivoManager.initialize(activity, this.getAppId());
        vivoBuilder = new AdParams.Builder(this.getPlacementId());

    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adapterProxyCallback) {
        Log.d(TAG, "Interstitial loadAd() - Entry");
        this.adapterProxyCallback = adapterProxyCallback;
        // Each load replaces the previous ad object and needs vivoBuilder from setup; after clean
        // the builder is null, so setup must run again first.
        vivoInterstitialAd = new UnifiedVivoInterstitialAd(activity,vivoBuilder.build(),this);
        vivoInterstitialAd.loadAd();
        Log.d(TAG, "Interstitial loadAd() - Exit");

    }

    @Override
    public void clean() {
        // With both references dropped, show reports AD_NOT_READY until setup and load run again.
        if (vivoInterstitialAd != null) {
            vivoInterstitialAd = null;
        }
        if (vivoBuilder != null) {
            vivoBuilder = null;
        }

    }

    /**
     * Both ids come from the placement map; a missing key yields null.
     */
    private String getPlacementId() {
        return this.placements.get("placement");
    }
    private String getAppId() {
        return this.placements.get("appId");
    }


    @Override
    public void onAdShow() {
        Log.d(TAG,"Interstitial onAdshow");
        // The engine is paused before the impression is reported, and onAdClose resumes it.
        BradedexInventoryBridge.getInstance().pauseGameEngine();
        if (adapterProxyCallback != null) {
            adapterProxyCallback.adImpression();
        }
    }

    @Override
    public void onAdClose() {
        Log.d(TAG, "Interstitial onAdClose");
        if (adapterProxyCallback != null) {
            adapterProxyCallback.adClosed();
        }
        BradedexInventoryBridge.getInstance().resumeGameEngine();
    }

    @Override
    public void onAdReady() {
        Log.d(TAG, "Interstitial onAdReady");
        if (adapterProxyCallback != null) {
            adapterProxyCallback.adLoaded();
        }
    }

    @Override
    public void onAdFailed(VivoAdError vivoAdError) {
        Log.d(TAG, "Interstitial onAdFailed -message:" + vivoAdError);
        // The engine is resumed here too, and every failure is reported as OTHER with a fixed
        // message, without the SDK's error details.
        BradedexInventoryBridge.getInstance().resumeGameEngine();
        if (adapterProxyCallback != null) {
            adapterProxyCallback.adLoadFailed(new AdRequestError(
                    AdAdapterLoadErrors.OTHER,
                    "Vivo interstitial ad did not load"
            ));
        }

    }

    @Override
    public void onAdClick() {
        Log.d(TAG, "Interstitial onAdClick()");
        if (null != adapterProxyCallback) {
            adapterProxyCallback.adClicked();
        }
    }
}

/*
 * Connects the Vivo rewarded-video SDK to the inventory's full-page ad contract. The expected
 * order is setup, then load, then show. load stores the caller's callback, builds AdParams from
 * the "placement" entry, creates a UnifiedVivoRewardVideoAd bound to the two listener fields and
 * starts loading. The SDK then reports through those listeners, which forward load, reward,
 * impression, close and playback-failure events to the stored callback. The VivoManager singleton
 * supplies two shared flags: an initialized flag that gates loading and a rewardRelay flag that
 * delays one load.
 */
package com.ixtenix.inventory.adapters.rewarded;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterShowErrors;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.adapter.errors.AdShowError;
import com.vivo.mobilead.model.BackUrlInfo;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.base.callback.MediaListener;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAd;
import com.vivo.mobilead.unified.reward.UnifiedVivoRewardVideoAdListener;

import java.util.Map;

public class VivoRewardedAdAdapter implements FullpageAdProviderProxy {

    private static final String TAG = "JKMAO_AD_REWARD_" + VivoRewardedAdAdapter.class.getSimpleName();
    /**
     * Only the "placement" and "appId" keys are read, by getPlacementId and getAppId.
     */
    private Map<String, String> placements;
    private VivoManager vivoManager;
    /**
     * Replaced on every load, so SDK events always go to the most recent caller; it is null until
     * the first load, which is why every listener checks it.
     */
    private AdProviderProxyCallback adapterProxyCallback;
    private UnifiedVivoRewardVideoAd vivoRewardVideoAd;
    private AdParams adParams;
    /**
     * onAdClick and onAdShow only log; the other events are forwarded to the callback.
     */
    private UnifiedVivoRewardVideoAdListener rewardVideoAdListener = new UnifiedVivoRewardVideoAdListener() {
        @Override
        public void onAdReady() {
            Log.d(TAG, "Rewarded onAdLoadSuccess");
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adLoaded();
            }
        }

        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d(TAG, "Rewarded onAdFailed -message: " + vivoAdError.toString());

            // Every SDK load failure maps to OTHER, with the SDK error's text as the message.
            AdAdapterLoadErrors adAdapterLoadErrors = AdAdapterLoadErrors.OTHER;
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adLoadFailed(new AdRequestError(adAdapterLoadErrors, vivoAdError.toString()));
            }
        }

        @Override
        public void onAdClick() {
            Log.d(TAG, "onAdClick");
        }

        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
        }

        @Override
        public void onAdClose() {
            Log.d(TAG, "Rewarded onAdClose");

            if (adapterProxyCallback != null) {
                adapterProxyCallback.adClosed();
            }
        }

        @Override
        public void onRewardVerify() {
            // The reward is reported before adClosed, which onAdClose sends.
            Log.d(TAG, "Rewarded onRewardVerify");
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adRewarded();
            }
        }
    };
    /**
     * Only onVideoError and onVideoCompletion reach the callback; the other playback events are
     * logged.
     */
    private MediaListener mediaListener = new MediaListener() {
        @Override
        public void onVideoStart() {
            Log.d(TAG, "Rewarded onVideoStart");
        }

        @Override
        public void onVideoPause() {
            Log.d(TAG, "Rewarded onVideoPause");
        }

        @Override
        public void onVideoPlay() {
            Log.d(TAG, "Rewarded onVideoPlay");
        }

        @Override
        public void onVideoError(VivoAdError vivoAdError) {
            Log.d(TAG, "Rewarded onVideoError -code:" + vivoAdError.getCode() + "-message:" + vivoAdError.getMsg());

            if (adapterProxyCallback != null) {
                // A playback error is reported as a show failure, not as a load failure.
                adapterProxyCallback.adShowFailed(new AdShowError(AdAdapterShowErrors.OTHER,
                        "Vivo rewarded ad didn't show"));
            }

        }

        @Override
        public void onVideoCompletion() {
            Log.d(TAG, "Rewarded onVideoCompletion");
            if (adapterProxyCallback != null) {
                // The impression is counted when the video completes, not at the SDK's onAdShow.
                adapterProxyCallback.adImpression();
            }

        }

        @Override
        public void onVideoCached() {
            Log.d(TAG, "Rewarded onVideoCached");
        }
    };

    /**
     * settings is accepted to match the factory's signature, but it is not stored.
     */
    public VivoRewardedAdAdapter(Map<String, String> placements, Map<String, Object> settings, VivoManager vivoManager) {
        this.placements = placements;
        this.vivoManager = vivoManager;
        Log.d(TAG, "Construct VivoRewardedAdAdapter");
    }


    @Override
    public void show(Activity activity) {
        Log.d(TAG, "Rewarded show() - Entry");
        // Non-null only after a load has created the ad object; on the delayed relay path that
        // happens 2 s after load returns.
        if (vivoRewardVideoAd != null) {
            vivoRewardVideoAd.showAd(activity);
            if (adapterProxyCallback != null) {
                // adShown is sent as soon as showAd returns, without waiting for any SDK event.
                adapterProxyCallback.adShown();
            }
        } else {
            try {
                AdAdapterShowErrors adAdapterShowError = AdAdapterShowErrors.AD_NOT_READY;
                if (adapterProxyCallback != null) {
                    adapterProxyCallback.adShowFailed(new AdShowError(adAdapterShowError,
                            "Vivo rewarded couldn't show ad"));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Log.d(TAG, "Rewarded show() - Exit");
    }

    @Override
    public void setup(Activity activity) {
        Log.d(TAG, "VivoRewardedAdAdapter         setup");
        vivoManager.initialize(activity, getAppId());
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adapterProxyCallback) {
        Log.d(TAG, "Rewarded loadAd() - Entry");

        // The callback is stored before the init check so that later SDK events from this load
        // reach this caller.
        this.adapterProxyCallback = adapterProxyCallback;
        // The factory passes VivoManager.getInstance() as vivoManager, so this check and the field
        // refer to the same manager on that path.
        if (!VivoManager.getInstance().getInitialized()) {
            Log.e(TAG, "sdk 未初始化");
            // The first load before init starts the SDK, marks it initialized and fails at once; a
            // following load then proceeds to the SDK request.
            vivoManager.initialize(activity, getAppId());
            VivoManager.getInstance().setInitialized(true);
            adapterProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.OTHER, "sdk not init"));
            return;
        }

        // delay this load by 2s when the relay flag is set
        if (VivoManager.getInstance().rewardRelay) {
            // The flag is cleared here, so each time it is set only one load is delayed.
            VivoManager.getInstance().rewardRelay = false;
            // Runs on the main thread after 2000 ms; until then vivoRewardVideoAd keeps its
            // previous value, so a show during the wait uses the older ad or fails with
            // AD_NOT_READY.
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                AdParams.Builder builder = new AdParams.Builder(getPlacementId());
                BackUrlInfo backUrlInfo = new BackUrlInfo("vivobrowser://browser.vivo.com", "vivoad");
                builder.setBackUrlInfo(backUrlInfo);
                // adParams is built here, or by the branch below when it is still unset.
                adParams = builder.build();
                vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, rewardVideoAdListener);

                vivoRewardVideoAd.setMediaListener(mediaListener);
                vivoRewardVideoAd.loadAd();
                Log.d(TAG, "load reward 2s later");
            }, 2000);

        } else {
            // Once built, adParams is reused by every later load, so the placement is read only
            // the first time.
            if (adParams == null) {
                adParams = new AdParams.Builder(getPlacementId())
                        .setBackUrlInfo(new BackUrlInfo("vivobrowser://browser.vivo.com", "vivoad")).build();
            }
            // Each load creates a new ad object that replaces the previous one.
            vivoRewardVideoAd = new UnifiedVivoRewardVideoAd(activity, adParams, rewardVideoAdListener);
            vivoRewardVideoAd.setMediaListener(mediaListener);
            vivoRewardVideoAd.loadAd();
        }

        Log.d(TAG, "Rewarded loadAd() - Exit");
    }

    private String getPlacementId() {
        return placements.get("placement");
    }

    private String getAppId() {
        return placements.get("appId");
    }

    /**
     * Does nothing; the ad object and callback remain referenced.
     */
    @Override
    public void clean() {
    }
}

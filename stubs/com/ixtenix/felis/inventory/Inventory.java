/*
 * Stand-in for the maker's ad mediation (felis inventory). Asked for a banner, an interstitial or a
 * rewarded video, it gets the adapter through BradedexInventoryBridge (the implementation that serves
 * banners and interstitials is a setting in res/values/ads.xml), calls setup, load and show, and
 * reports the results to its Listener.
 */
package com.ixtenix.felis.inventory;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bradedex.mao.inventory.R;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.adapter.BannerAdProviderProxy;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.api.adapter.errors.AdShowError;
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.api.core.BannerAdSizes;
import com.ixtenix.inventory.bridge.BradedexInventoryBridge;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;

import java.util.List;

public class Inventory {
    private static final String TAG = "Inventory";

    /** What the app (MainProxy) hears back. adType is "banner", "interstitial" or "rewarded". */
    public interface Listener {
        void onAdLoaded(String adType);
        void onAdShown(String adType);
        void onAdClosed(String adType);
        void onAdFailed(String adType, String error);
        void onAdRewarded();
        void onPauseGame();
        void onResumeGame();
    }

    private final Activity activity;
    private Listener listener;
    private List<AdProviderProxyFactory> factories;
    private String bannerImplementation;
    private String interstitialImplementation;
    private boolean gamePaused;

    private BannerAdProviderProxy banner;
    private ViewGroup bannerContainer;
    private View bannerView;
    private FullpageAdProviderProxy interstitial;
    private FullpageAdProviderProxy rewarded;
    private Callback fullpage;

    public Inventory(Activity activity) {
        this.activity = activity;
        bannerImplementation = activity.getString(R.string.ads_banner_implementation);
        interstitialImplementation = activity.getString(R.string.ads_interstitial_implementation);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public Activity getActivity() {
        return activity;
    }

    /** Which implementation ("DEFAULT", "NATIVE", ...) serves banners or interstitials from now on. */
    public void setImplementation(AdTypes adType, String implementationId) {
        if (adType == AdTypes.BANNER) bannerImplementation = implementationId;
        if (adType == AdTypes.INTERSTITIAL) interstitialImplementation = implementationId;
    }

    /** Called by BradedexInventoryBridge.init with the adapter factories. A banner asked for earlier is loaded now. */
    public void setAdapterFactories(List<AdProviderProxyFactory> factories) {
        this.factories = factories;
        if (bannerContainer != null && banner == null) {
            showBanners(bannerContainer);
        }
    }

    private AdProviderProxy create(AdTypes adType, String implementationId, String kind) {
        AdProviderProxy adapter = factories == null ? null
                : BradedexInventoryBridge.getInstance().createAdapter(activity, adType, implementationId);
        if (adapter == null) {
            failed(kind, "no adapter for " + adType + "/" + implementationId);
            return null;
        }
        adapter.setup(activity);
        return adapter;
    }

    /** Loads a banner and shows it in the container; it stays there (and refreshes) until hideBanners or its close. */
    public void showBanners(ViewGroup container) {
        if (banner != null && bannerContainer == container) return;
        hideBanners();
        bannerContainer = container;
        if (factories == null) return;
        BannerAdProviderProxy adapter = (BannerAdProviderProxy) create(AdTypes.BANNER, bannerImplementation, "banner");
        if (adapter == null) return;
        banner = adapter;
        adapter.load(activity, new Callback("banner") {
            @Override
            public void adLoaded() {
                super.adLoaded();
                if (banner != adapter || bannerContainer == null) return;
                View view = adapter.show();
                if (view == null || view.getParent() == bannerContainer) return;
                if (bannerView != null) bannerContainer.removeView(bannerView);
                if (view.getParent() != null) ((ViewGroup) view.getParent()).removeView(view);
                BannerAdSizes size = adapter.getBannerSize(activity);
                int width = size == BannerAdSizes.NORMAL ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
                int height = size == BannerAdSizes.FIT_PARENT ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
                bannerView = view;
                bannerContainer.addView(view, new ViewGroup.LayoutParams(width, height));
            }

            @Override
            public void adLoadFailed(AdRequestError error) {
                if (banner == adapter && bannerView == null) banner = null;
                super.adLoadFailed(error);
            }

            @Override
            public void adClosed() {
                if (banner == adapter) hideBanners();
                super.adClosed();
            }
        });
    }

    public void hideBanners() {
        if (bannerView != null && bannerView.getParent() != null) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
        if (banner != null) banner.clean();
        banner = null;
        bannerView = null;
        bannerContainer = null;
    }

    /** Loads an interstitial of the configured implementation and shows it once loaded; ignored while one is up. */
    public void showInterstitial(String placement) {
        if (interstitial != null) {
            Log.i(TAG, "interstitial " + placement + " skipped: one is already running");
            return;
        }
        FullpageAdProviderProxy adapter = (FullpageAdProviderProxy) create(AdTypes.INTERSTITIAL, interstitialImplementation, "interstitial");
        if (adapter == null) return;
        interstitial = adapter;
        Log.i(TAG, "interstitial " + placement);
        // The native interstitial also closes on the framework's event -1 (the app coming back).
        EventListener closer = adapter instanceof EventListener ? (EventListener) adapter : null;
        if (closer != null) EventBus.getInstance().addListener(-1, closer);
        adapter.load(activity, new Callback("interstitial") {
            @Override
            public void adLoaded() {
                super.adLoaded();
                showFullpage(adapter, this);
            }

            @Override
            void end() {
                if (interstitial == adapter) interstitial = null;
                if (closer != null) EventBus.getInstance().removeListener(-1, closer);
                endFullpage(this);
            }
        });
    }

    /**
     * Loads the rewarded video and shows it once loaded. A failed load is tried once more (the
     * adapter's first load fails "sdk not init" by design).
     */
    public void showRewardedVideo() {
        if (rewarded != null) return;
        FullpageAdProviderProxy adapter = (FullpageAdProviderProxy) create(AdTypes.REWARDED, "DEFAULT", "rewarded");
        if (adapter == null) return;
        rewarded = adapter;
        adapter.load(activity, new Callback("rewarded") {
            private boolean retried;

            @Override
            public void adLoaded() {
                super.adLoaded();
                showFullpage(adapter, this);
            }

            @Override
            public void adLoadFailed(AdRequestError error) {
                if (!retried) {
                    retried = true;
                    Log.i(TAG, "rewarded load failed (" + error + "), loading again");
                    new Handler(Looper.getMainLooper()).post(() -> adapter.load(activity, this));
                    return;
                }
                super.adLoadFailed(error);
            }

            @Override
            public void adRewarded() {
                if (listener != null) listener.onAdRewarded();
            }

            @Override
            void end() {
                if (rewarded == adapter) rewarded = null;
                endFullpage(this);
            }
        });
    }

    /** The game is paused while a full-page ad is up. */
    private void showFullpage(FullpageAdProviderProxy adapter, Callback callback) {
        fullpage = callback;
        pauseGameEngine();
        adapter.show(activity);
    }

    private void endFullpage(Callback callback) {
        if (fullpage == callback) fullpage = null;
        resumeGameEngine();
    }

    /** Called by the bridge while a full-page ad is up / after it. */
    public void pauseGameEngine() {
        if (gamePaused) return;
        gamePaused = true;
        if (listener != null) listener.onPauseGame();
    }

    /** An adapter resumes the game when its full-page ad has gone (some do without reporting adClosed). */
    public void resumeGameEngine() {
        Callback running = fullpage;
        if (running != null && running.shown) running.adClosed();
        if (!gamePaused) return;
        gamePaused = false;
        if (listener != null) listener.onResumeGame();
    }

    private void failed(String kind, String error) {
        Log.e(TAG, kind + " failed: " + error);
        if (listener != null) listener.onAdFailed(kind, error);
    }

    /** Reports one ad's events to the listener: shown once (adShown or adImpression), closed once. */
    private class Callback implements AdProviderProxyCallback {
        private final String kind;
        private boolean shown;
        private boolean closed;

        Callback(String kind) {
            this.kind = kind;
        }

        void end() {
        }

        @Override
        public void adLoaded() {
            if (listener != null) listener.onAdLoaded(kind);
        }

        @Override
        public void adLoadFailed(AdRequestError error) {
            end();
            failed(kind, error.toString());
        }

        @Override
        public void adShown() {
            if (shown) return;
            shown = true;
            closed = false;
            if (listener != null) listener.onAdShown(kind);
        }

        @Override
        public void adShowFailed(AdShowError error) {
            end();
            failed(kind, error.toString());
        }

        @Override
        public void adImpression() {
            Log.i(TAG, kind + " impression");
            adShown();
        }

        @Override
        public void adClicked() {
            Log.i(TAG, kind + " clicked");
        }

        @Override
        public void adClosed() {
            if (closed) return;
            closed = true;
            shown = false;
            if (listener != null) listener.onAdClosed(kind);
            end();
        }

        @Override
        public void adRewarded() {
        }
    }
}

/*
 * Stand-in for the maker's app framework activity that a talking-friends game's Main extends: its life cycle
 * (handler, state manager, grid, dialogs, settings, engine, billing, ad inventory, then underSplashInitialization),
 * pause/soft pause, the framework's soft views and dialogs, banners/interstitials/rewarded videos through the
 * Inventory, products and purchases through FelisBilling, and the hooks the game overrides.
 */
package com.ixtenix.talkingfriends;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.engine.Engine;
import com.ixtenix.engine.animation.AnimatingThread;
import com.ixtenix.felis.billing.FelisBilling;
import com.ixtenix.felis.billing.api.InAppProduct;
import com.ixtenix.felis.billing.api.Purchase;
import com.ixtenix.felis.billing.api.PurchaseUpdate;
import com.ixtenix.felis.billing.api.StoreInAppProduct;
import com.ixtenix.felis.inventory.Inventory;
import com.ixtenix.funnetworks.felis.ConfigCompat;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.grid.GridSoftViewHelper;
import com.ixtenix.funnetworks.ui.SoftViewHelper;
import com.ixtenix.funnetworks.util.Logger;
import com.ixtenix.gamelogic.MessageQueue;
import com.ixtenix.gamelogic.State;
import com.ixtenix.gamelogic.StateManager;
import com.ixtenix.promo.news.NewsManager;
import com.ixtenix.promo.news.ui.SoftViewPlaceholderView;
import com.ixtenix.talkingfriends.event.ActivityResult;
import com.ixtenix.talkingfriends.event.EventBus;
import com.ixtenix.talkingfriends.event.EventListener;
import com.ixtenix.talkingfriends.gui.MessageSoftViewHelper;
import com.ixtenix.talkingfriends.gui.SplashView;
import com.ixtenix.talkingfriends.gui.options.GameOptionsHelper;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryView;
import com.ixtenix.talkingfriends.iap.IapPackManager;
import com.ixtenix.talkingfriends.push.PushNotifications;
import com.ixtenix.talkingfriends.push.PushNotificationsDialog;
import com.ixtenix.util.FelisBillingPurchaseHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class MainProxy extends Activity implements EventListener,
        GridManager.OnGridDownloadedCallback, GridManager.OnGridReadyCallback {
    private static final String TAG = "MainProxy";
    public static final String REWARDED_VIDEO_OFFER_ID = "rewardedVideo";

    public interface OnBackPressedListener {
        boolean onBackPressed(Activity activity);
    }

    /** The top inset of the display (status bar, cut-out). */
    public static class SafeArea {
        private final int top;

        public SafeArea(int top) {
            this.top = top;
        }

        public int getTop() {
            return top;
        }
    }

    protected boolean paused;
    protected boolean started;
    protected boolean appSoftPaused;
    protected final AtomicBoolean underSplashInitializationExecuted = new AtomicBoolean();
    protected CommonDialogManager dialogManager;
    protected int includeVideoSharingGalleryRid;
    protected int includeRecorderMenuRid;
    protected int includeInterstitialRid;
    protected GridSoftViewHelper gridViewHelper;
    protected SoftViewHelper shownSoftView;
    protected IapPackManager iapPackManager;
    protected FelisBilling felisBilling;
    protected boolean productsLoaded;
    protected MessageQueue messageQueue;
    protected final List<OnBackPressedListener> onBackPressedListeners = new ArrayList<>();
    protected SafeArea safeArea;
    protected View mBannerView;
    protected DisplayMetrics metrics;
    protected Inventory inventory;

    private Handler uiHandler;
    private StateManager stateManager;
    private GridManager gridManager;
    private TalkingFriendsApplicationSettings settings;
    private SoftViewPlaceholderView softViewPlaceholder;
    private PushNotifications pushNotifications;
    private PushNotificationsDialog pushNotificationsDialog;
    private UserSupportController userSupportController;
    private VideoSharingGalleryView videoSharingGalleryView;
    private SplashView detachedSplashView;
    private final NewsManager newsManager = new NewsManager();
    private final List<Dialog> shownDialogs = new ArrayList<>();
    private final Map<Integer, SoftViewHelper> frameworkSoftViews = new HashMap<>();
    private ActivityResult pendingActivityResult;
    private boolean bannersShown;
    private boolean adPausedGame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TalkingFriendsApplication.setMainActivity(this);
        uiHandler = new Handler(Looper.getMainLooper());
        stateManager = new StateManager(uiHandler);
        messageQueue = stateManager.getMessageQueue();
        gridManager = new GridManager(this);
        dialogManager = initializeDialogManager();
        settings = initNewSettings(this);
        Engine.getEngine().init(this, settings.getBackgroundView(), this::hideSplash);
        pushNotifications = new PushNotifications(this);
        pushNotificationsDialog = new PushNotificationsDialog(this, pushNotifications);
        userSupportController = new UserSupportController(this);
        felisBilling = new FelisBilling(this);
        inventory = new Inventory(this);
        inventory.setListener(new InventoryListener());
        getWindow().getDecorView().setOnApplyWindowInsetsListener((v, insets) -> {
            safeArea = new SafeArea(insets.getSystemWindowInsetTop());
            adjustInsets();
            return v.onApplyWindowInsets(insets);
        });
        adjustInsets();
        underSplashInitialization();
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
        final ActivityResult result = pendingActivityResult;
        pendingActivityResult = null;
        if (result != null) {
            uiHandler.post(() -> onActivityResultAfterResume(result));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (TalkingFriendsApplication.getMainActivity() == this) {
            Engine.getEngine().stop();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        pendingActivityResult = new ActivityResult(requestCode, resultCode, data);
    }

    protected void onActivityResultAfterResume(ActivityResult activityResult) {
        Logger.debug(TAG, "activity result " + activityResult);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.game_options, menu);
        return true;
    }

    public Activity getActivity() {
        return this;
    }

    public Handler getUiHandler() {
        return uiHandler;
    }

    public StateManager getStateManager() {
        return stateManager;
    }

    public GridManager getGridManager() {
        return gridManager;
    }

    public EventBus getEventBus() {
        return EventBus.getInstance();
    }

    public TalkingFriendsApplicationSettings getSettings() {
        return settings;
    }

    public IapPackManager getIapPackManager() {
        return iapPackManager;
    }

    public PushNotifications getPushNotifications() {
        return pushNotifications;
    }

    public PushNotificationsDialog getPushNotificationsDialog() {
        return pushNotificationsDialog;
    }

    public UserSupportController getUserSupportController() {
        return userSupportController;
    }

    public VideoSharingGalleryView getVideoSharingGalleryView() {
        return videoSharingGalleryView;
    }

    public String getPreferencesName() {
        return getPackageName() + "_preferences";
    }

    public boolean isAppSoftPaused() {
        return appSoftPaused;
    }

    public void setSoftViewPlaceholder(SoftViewPlaceholderView softViewPlaceholder) {
        this.softViewPlaceholder = softViewPlaceholder;
    }

    /** The game's start-up; runs at the end of onCreate. */
    protected void underSplashInitialization() {
    }

    public abstract CommonDialogManager initializeDialogManager();

    protected abstract TalkingFriendsApplicationSettings initNewSettings(MainProxy mainProxy);

    protected abstract GameOptionsHelper createGameOptionsHelper();

    public void onCreateExit() {
        Logger.debug(TAG, "onCreateExit");
    }

    public void initCrossPromo() {
        Logger.debug(TAG, "initCrossPromo: no cross promotion in this stand-in");
    }

    /** The views the gallery, recorder menu and interstitials show in (all the soft-view placeholder here). */
    public void initParentViews(boolean showRecorderMenu, ViewGroup parent) {
        videoSharingGalleryView = new VideoSharingGalleryView(this);
    }

    public void setFramesToCutAdjustFactor(double factor) {
    }

    public abstract void setListenLonger(boolean listenLonger);

    public void onResumeHandlers() {
        Logger.debug(TAG, "onResumeHandlers");
    }

    public void onPauseHandlers() {
        Logger.debug(TAG, "onPauseHandlers");
    }

    /** Restarts what stop() stopped: the engine and the message queue (start(action) unblocks the state manager). */
    public void start() {
        if (!adPausedGame) {
            Engine.getEngine().resume();
        }
        messageQueue.startProcessing();
    }

    public abstract void stop();

    public void stopEngine(boolean keepLastFrame) {
        Engine.getEngine().stop();
    }

    /** Shows the last frame in the background view while the engine is stopped. */
    public void setupBackground(boolean show) {
        ImageView background = settings.getBackgroundView();
        if (show && background != null && Engine.getEngine().getLastBmps() != null) {
            background.setImageBitmap(Engine.getEngine().getLastBmps());
        }
    }

    public void softPause() {
        appSoftPaused = true;
        Engine.getEngine().pause();
    }

    public void softResume() {
        appSoftPaused = false;
        if (!adPausedGame) {
            resumeEngine();
        }
    }

    /** Releases the engine; when nothing is playing any more, the current state's idle animation plays. */
    private void resumeEngine() {
        Engine.getEngine().resume();
        State state = stateManager.getCurrentState();
        if (!Engine.getEngine().isAnimating() && state != null && state.isEntered()) {
            AnimatingThread idle = state.newIdleAnimation();
            if (idle != null) {
                idle.playAnimation();
            }
        }
    }

    public void afterInitResume() {
        queryProducts();
    }

    public void hideSplash() {
        getSplashView().setVisibility(View.GONE);
    }

    public SplashView getSplashView() {
        SplashView splashView = findViewById(R.id.splashView);
        if (splashView != null) {
            return splashView;
        }
        if (detachedSplashView == null) {
            detachedSplashView = new SplashView(this);
        }
        return detachedSplashView;
    }

    public void askForMicrophonePermission() {
        State state = stateManager.getCurrentState();
        if (state != null && state.shouldListen()
                && checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
        }
    }

    /** No news feed in this stand-in, so no news is waiting to open by itself. */
    public boolean getAutoNewsReady() {
        return false;
    }

    public void openAutoNews() {
        checkAndOpenSoftView(-14);
    }

    public void openManualNews() {
        checkAndOpenSoftView(-14);
    }

    public void onNewsClosed(NewsManager newsManager) {
        Logger.debug(TAG, "news closed");
    }

    // --- soft views ---

    public abstract SoftViewHelper checkAndOpenSoftView(int id);

    public abstract void checkAndCloseSoftView(int id);

    /** The framework's own soft views: -1 info, -3 grid, -11 store, -14 news. */
    protected SoftViewHelper resolveSoftView(int id) {
        switch (id) {
            case -3:
                return gridViewHelper;
            case -1:
                return frameworkSoftView(id, getApplicationInfo().loadLabel(getPackageManager()) + "\nInfo");
            case -11:
                return frameworkSoftView(id, "Store: more games from us");
            case -14:
                return frameworkSoftView(id, "News");
            default:
                return null;
        }
    }

    private SoftViewHelper frameworkSoftView(int id, String text) {
        SoftViewHelper helper = frameworkSoftViews.get(id);
        if (helper == null) {
            helper = new MessageSoftViewHelper(this, softViewPlaceholder.getId(), id, text);
            frameworkSoftViews.put(id, helper);
        }
        return helper;
    }

    protected void afterSoftViewHidden(int id) {
        if (id == -14) {
            onNewsClosed(newsManager);
        }
    }

    public State getStateAfterSoftViewClose(int id) {
        return null;
    }

    protected abstract boolean pressBackOnCurrentSoftView();

    /** False stops the back press; no framework handler holds it here. */
    public boolean onBackPressedHandlers() {
        return true;
    }

    // --- dialogs ---

    public Dialog checkAndOpenDialog(int id) {
        Dialog dialog = dialogManager.checkAndOpenDialog(id);
        if (dialog != null) {
            shownDialogs.add(dialog);
            dialog.setOnDismissListener(d -> shownDialogs.remove(dialog));
        }
        return dialog;
    }

    public Collection<Dialog> getShownDialogs() {
        return shownDialogs;
    }

    // --- ads ---

    public void showBanners() {
        if (isFullVersion(true) || !(mBannerView instanceof ViewGroup)) {
            return;
        }
        bannersShown = true;
        inventory.showBanners((ViewGroup) mBannerView);
        notifyBannerHeightChangeListeners();
    }

    public void hideBanners() {
        bannersShown = false;
        inventory.hideBanners();
        notifyBannerHeightChangeListeners();
    }

    public void resumeBanners() {
        if (bannersShown) {
            showBanners();
        }
    }

    public int getBannerHeightInPx(Context context) {
        return bannersShown ? (int) (50 * context.getResources().getDisplayMetrics().density) : 0;
    }

    public void notifyBannerHeightChangeListeners() {
        adjustInsets();
        if (shownSoftView != null) {
            shownSoftView.onBannerHeightChange(getBannerHeightInPx(this));
        }
    }

    protected void adjustInsets() {
    }

    protected void calcRatio(int width, int height) {
        metrics = new DisplayMetrics();
        metrics.setTo(getResources().getDisplayMetrics());
        metrics.widthPixels = width;
        metrics.heightPixels = height;
    }

    public void showInterstitial(String placement, String location) {
        if (isFullVersion(true)) {
            return;
        }
        Logger.debug(TAG, "interstitial " + placement + " at " + location);
        inventory.showInterstitial(placement);
    }

    /** The inventory loads a rewarded video when asked for one, and shows it once loaded. */
    public void showRewardedVideo() {
        onRewardedVideoStartedLoading();
        inventory.showRewardedVideo();
    }

    public void setGameWallVisible(boolean visible) {
    }

    public void showGameWallBanner(FrameLayout container) {
        if (!isFullVersion(true)) {
            inventory.showBanners(container);
        }
    }

    /** The inventory has no native ads, so loading one fails. */
    public void loadNativeAd() {
        uiHandler.post(this::nativeAdLoadFail);
    }

    public boolean isNativeAdLoaded() {
        return false;
    }

    public void showNativeAd(Map<String, View> views) {
    }

    public void closeNativeInventoryAd() {
    }

    public void nativeAdLoadFail() {
    }

    public void houseAdClicked() {
    }

    private TextView houseAd;

    /**
     * A "with ad" pose asks for the house ad of its ad position (config "houseAds": {"position": "word"}). It shows
     * as a plain placeholder over the scene, under the soft views; a tap hides it and reports houseAdClicked.
     * A position without one hides the shown one.
     */
    public void showHouseAd(String adPosition) {
        JSONObject ads = ConfigCompat.getRawData() == null ? null : ConfigCompat.getRawData().optJSONObject("houseAds");
        String word = ads == null ? "" : ads.optString(adPosition);
        uiHandler.post(() -> {
            if (houseAd == null) {
                houseAd = new TextView(this);
                houseAd.setBackgroundColor(Color.rgb(173, 20, 87));
                houseAd.setTextColor(Color.WHITE);
                houseAd.setPadding(24, 24, 24, 24);
                houseAd.setOnClickListener(v -> {
                    houseAd.setVisibility(View.GONE);
                    houseAdClicked();
                });
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
                params.bottomMargin = (int) (80 * getResources().getDisplayMetrics().density);
                softViewPlaceholder.addView(houseAd, 0, params);
            }
            houseAd.setText(word);
            houseAd.setVisibility(word.isEmpty() ? View.GONE : View.VISIBLE);
        });
    }

    public void onRewardedVideoStartedLoading() {
    }

    public void onRewardedVideoLoaded() {
    }

    public void onRewardedVideoShown() {
    }

    public abstract int getRewardedVideoRewardAmount();

    public void rewardedVideoGotReward(String offerId) {
        Logger.debug(TAG, "rewarded video reward " + offerId);
    }

    public void gotO7Reward(String offerId) {
    }

    public void toggleBubble(boolean enabled) {
    }

    private class InventoryListener implements Inventory.Listener {
        @Override
        public void onAdLoaded(String adType) {
            if ("rewarded".equals(adType)) {
                onRewardedVideoLoaded();
            } else if ("banner".equals(adType)) {
                notifyBannerHeightChangeListeners();
            }
        }

        @Override
        public void onAdShown(String adType) {
            if ("rewarded".equals(adType)) {
                onRewardedVideoShown();
            }
        }

        @Override
        public void onAdClosed(String adType) {
            if ("rewarded".equals(adType)) {
                // the next one loads on request, so a video can be asked for again
                onRewardedVideoLoaded();
            }
        }

        @Override
        public void onAdFailed(String adType, String error) {
            Logger.debug(TAG, adType + " failed: " + error);
            if ("rewarded".equals(adType)) {
                onRewardedVideoLoaded();
            }
        }

        @Override
        public void onAdRewarded() {
            rewardedVideoGotReward(REWARDED_VIDEO_OFFER_ID);
        }

        @Override
        public void onPauseGame() {
            adPausedGame = true;
            toggleBubble(false);
            Engine.getEngine().pause();
        }

        @Override
        public void onResumeGame() {
            adPausedGame = false;
            toggleBubble(true);
            if (!appSoftPaused && !paused) {
                resumeEngine();
            }
        }
    }

    // --- billing ---

    public abstract List<InAppProduct> obtainIAPs();

    public void productsLoaded(List<? extends StoreInAppProduct> products) {
    }

    public void awardUserForUnrewardedPurchases(List<? extends StoreInAppProduct> products) {
    }

    protected void onPurchase(PurchaseUpdate purchaseUpdate) {
    }

    public abstract boolean isFullVersion(boolean full);

    public boolean hasUserMadePurchase() {
        return getSharedPreferences("billing", MODE_PRIVATE).getBoolean("userMadePurchase", false);
    }

    /** Buys a product from the store; the game gets onPurchase, and the purchase is awarded through awardUserForUnrewardedPurchases. */
    public void purchase(String productId) {
        felisBilling.purchase(this, productId, update -> {
            onPurchase(update);
            if (FelisBillingPurchaseHelper.isPurchaseSuccessful(update)) {
                queryProducts();
            }
        });
    }

    private void queryProducts() {
        felisBilling.queryProducts(obtainIAPs(), products -> {
            productsLoaded = true;
            productsLoaded(products);
            awardUserForUnrewardedPurchases(products);
            for (StoreInAppProduct product : products) {
                if (product.getPurchase() != null && product.getPurchase().getState() == Purchase.PurchaseState.Purchased) {
                    getSharedPreferences("billing", MODE_PRIVATE).edit().putBoolean("userMadePurchase", true).apply();
                    felisBilling.confirm(product.getId());
                }
            }
        });
    }

    // --- hooks ---

    @Override
    public void onEvent(int id, Object params) {
        Logger.debug(TAG, "event " + id);
    }

    @Override
    public void onGridDownloaded() {
        Logger.debug(TAG, "grid downloaded");
    }

    @Override
    public void onGridReady() {
        Logger.debug(TAG, "grid ready");
    }

    protected void onPushNotification() {
    }

    public void launchSettingsActivity() {
    }

    public void openPurchaseScreen() {
    }
}

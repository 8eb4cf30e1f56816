package com.ixtenix.inventory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bradedex.demand.TheLawWebview;
import com.ixtenix.felis.inventory.Inventory;
import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.adapters.banner.FloatAdImpl;
import com.ixtenix.inventory.adapters.exit.VivoExitFloatAd;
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
import com.ixtenix.inventory.bridge.ChinaAdProvider;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdsTest {
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private Inventory inventory;

    @Before
    public void setUp() {
        VivoManager.getInstance().setInitialized(false);
        VivoManager.getInstance().rewardRelay = true;
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        inventory = new Inventory(activity);
        inventory.setListener(new Inventory.Listener() {
            public void onAdLoaded(String t) { events.add("loaded " + t); }
            public void onAdShown(String t) { events.add("shown " + t); }
            public void onAdClosed(String t) { events.add("closed " + t); }
            public void onAdFailed(String t, String e) { events.add("failed " + t + " " + e); }
            public void onAdRewarded() { events.add("rewarded"); }
            public void onPauseGame() { events.add("pause"); }
            public void onResumeGame() { events.add("resume"); }
        });
        ChinaAdProvider.getInstance().initializeProviders(inventory);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View id(View root, String name) {
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private List<String> take() {
        List<String> copy = new ArrayList<>(events);
        events.clear();
        return copy;
    }

    @Test
    public void bannerOfEachKindLoadsShowsAndCloses() {
        for (String kind : new String[]{"DEFAULT", "ADJUSTABLE", "NATIVE", "ADJUSTABLE_NATIVE"}) {
            inventory.setImplementation(AdTypes.BANNER, kind);
            inventory.showBanners(container);
            idle();
            assertEquals(kind, List.of("loaded banner", "shown banner"), take());
            View banner = container.getChildAt(0);
            assertNotNull(kind, banner);
            if (kind.endsWith("NATIVE")) {
                assertNotNull(kind, id(banner, "title"));
                if (kind.equals("ADJUSTABLE_NATIVE")) {
                    id(banner, "privacy").performClick();
                    Intent page = shadowOf(activity).getNextStartedActivity();
                    assertEquals(TheLawWebview.class.getName(), page.getComponent().getClassName());
                    assertEquals("about:blank", page.getStringExtra("WebViewUrl"));
                }
                id(banner, "close").performClick();
            } else {
                banner.findViewWithTag("vivo_close").performClick();
            }
            idle();
            if (kind.equals("ADJUSTABLE_NATIVE")) {
                // its close button only empties the banner; the app's hideBanners takes it away
                assertEquals(0, ((ViewGroup) banner).getChildCount());
                inventory.hideBanners();
            } else {
                assertEquals(kind, List.of("closed banner"), take());
            }
            assertEquals(kind, 0, container.getChildCount());
        }
    }

    private Dialog showInterstitial(String kind) {
        inventory.setImplementation(AdTypes.INTERSTITIAL, kind);
        inventory.showInterstitial("Toys");
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(kind, dialog.isShowing());
        assertEquals(kind, List.of("loaded interstitial", "pause", "shown interstitial"), take());
        return dialog;
    }

    @Test
    public void interstitialOfEachKindShowsWithTheGamePausedAndCloses() {
        for (String kind : new String[]{"DEFAULT", "VIDEO"}) {
            Dialog dialog = showInterstitial(kind);
            dialog.getWindow().getDecorView().findViewWithTag("vivo_close").performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(kind, List.of("closed interstitial", "resume"), take());
        }
        Dialog dialog = showInterstitial("NATIVE");
        View ad = dialog.getWindow().getDecorView();
        assertNotNull(id(ad, "interstitial_title"));
        id(ad, "interstitial_close").performClick();
        assertFalse(dialog.isShowing());
        assertEquals(List.of("closed interstitial", "resume"), take());
    }

    @Test
    public void nativeDownloadInterstitialClosesOnAppResumeEvent() {
        showInterstitial("NATIVE");
        com.ixtenix.talkingfriends.event.EventBus.getInstance().fireEvent(-1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("closed interstitial", "resume"), take());
        inventory.showInterstitial("Purchase");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardedVideoLoadsAgainAfterSdkNotInitShowsAndRewards() {
        inventory.showRewardedVideo();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("loaded rewarded", "pause", "shown rewarded"), take());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("rewarded", "closed rewarded", "resume"), take());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("vivo_close").performClick();
        idle();
        assertEquals(List.of(), take());
    }

    @Test
    public void floatIconLoadsAndShows() {
        VivoManager.getInstance().initialize(activity, "local_vivo_app");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        FloatAdImpl.getInstance().showFloat(155f, 220, activity);
        idle();
        assertEquals(before + 1, decor.getChildCount());
        View icon = decor.getChildAt(before);
        assertEquals(155, ((FrameLayout.LayoutParams) icon.getLayoutParams()).leftMargin);
        icon.findViewWithTag("vivo_close").performClick();
        assertEquals(before, decor.getChildCount());
    }

    @Test
    public void exitAdShows() {
        VivoManager.getInstance().initialize(activity, "local_vivo_app");
        VivoExitFloatAd exitAd = new VivoExitFloatAd();
        assertTrue(exitAd.checkAd());
        exitAd.showVivoExitFloadAd(activity);
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void exitAdFailureEndsTheActivity() {
        new VivoExitFloatAd().showVivoExitFloadAd(activity);
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- branches, through the factories as ChinaAdProvider registers them ----

    private final List<String> calls = new ArrayList<>();
    private final AdProviderProxyCallback callback = new AdProviderProxyCallback() {
        public void adLoaded() { calls.add("loaded"); }
        public void adLoadFailed(AdRequestError e) { calls.add("loadFailed " + e.getError() + " " + e.getMessage()); }
        public void adShown() { calls.add("shown"); }
        public void adShowFailed(AdShowError e) { calls.add("showFailed " + e.getError()); }
        public void adImpression() { calls.add("impression"); }
        public void adClicked() { calls.add("clicked"); }
        public void adClosed() { calls.add("closed"); }
        public void adRewarded() { calls.add("rewarded"); }
    };

    private AdProviderProxy adapter(AdTypes type, String kind, String placement) {
        for (AdProviderProxyFactory f : BradedexInventoryBridge.getInstance().getFactories()) {
            if (f.getAdType() == type && f.getImplementationId().equals(kind)) {
                Map<String, String> placements = new HashMap<>();
                placements.put("appId", "local_vivo_app");
                placements.put("placement", placement);
                AdProviderProxy a = f.create(placements, new HashMap<>(), false);
                a.setup(activity);
                a.load(activity, callback);
                return a;
            }
        }
        throw new AssertionError(type + " " + kind);
    }

    @Test
    public void failedLoadAndNoFill() {
        adapter(AdTypes.BANNER, "DEFAULT", "unknown");
        adapter(AdTypes.BANNER, "NATIVE", "unknown");
        idle();
        assertEquals(List.of("loadFailed OTHER Vivo banner ad did not load", "loadFailed OTHER no ad for position unknown"), calls);
        calls.clear();
        inventory.pauseGameEngine();
        adapter(AdTypes.INTERSTITIAL, "NATIVE", "unknown");
        idle();
        assertEquals(List.of("loadFailed NO_FILL no ad for position unknown"), calls);
        assertEquals(List.of("pause", "resume"), take());
        inventory.setImplementation(AdTypes.BANNER, "UNKNOWN");
        inventory.showBanners(container);
        assertEquals(List.of("failed banner no adapter for BANNER/UNKNOWN"), take());
    }

    @Test
    public void imageAndIconNativeAds() {
        for (String placement : new String[]{"native_image", "banner_native"}) {
            boolean image = placement.equals("native_image");
            BannerAdProviderProxy nativeBanner = (BannerAdProviderProxy) adapter(AdTypes.BANNER, "NATIVE", placement);
            BannerAdProviderProxy adjustable = (BannerAdProviderProxy) adapter(AdTypes.BANNER, "ADJUSTABLE_NATIVE", placement);
            FullpageAdProviderProxy interstitial = (FullpageAdProviderProxy) adapter(AdTypes.INTERSTITIAL, "NATIVE", placement);
            idle();
            assertEquals(List.of("loaded", "loaded", "loaded"), calls);
            calls.clear();
            assertEquals(placement, image, id(nativeBanner.show(), "title") == null);
            assertEquals(placement, image, id(adjustable.show(), "title") == null);
            interstitial.show(activity);
            View ad = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertEquals(placement, image, id(ad, "interstitial_img").getLayoutParams().height > 64 * activity.getResources().getDisplayMetrics().density);
            // the content's own listener reports the click; a tap on the ad reaches the SDK
            id(ad, "interstitial_content").performClick();
            id(ad, "vn_container").performClick();
            assertTrue(calls.contains("clicked"));
            // a download ad's click closes its dialog
            assertEquals(placement, image, ShadowDialog.getLatestDialog().isShowing());
            calls.clear();
        }
    }

    @Test
    public void bannerSizesAndSceneFollowOrientation() {
        for (String orientation : new String[]{"port", "land"}) {
            RuntimeEnvironment.setQualifiers(orientation);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            inventory = new Inventory(activity);
            ChinaAdProvider.getInstance().initializeProviders(inventory);
            boolean land = orientation.equals("land");
            assertEquals(land ? "horizontal" : "vertical", BradedexInventoryBridge.getInstance().getSceneType());
            BannerAdProviderProxy banner = (BannerAdProviderProxy) adapter(AdTypes.BANNER, "DEFAULT", "banner_default");
            BannerAdProviderProxy adjustable = (BannerAdProviderProxy) adapter(AdTypes.BANNER, "ADJUSTABLE", "banner_adjustable");
            assertEquals(land ? BannerAdSizes.FIT_PARENT : BannerAdSizes.SMART, banner.getBannerSize(activity));
            assertEquals(land ? BannerAdSizes.NORMAL : BannerAdSizes.FIT_PARENT, adjustable.getBannerSize(activity));
            BannerAdProviderProxy nativeBanner = (BannerAdProviderProxy) adapter(AdTypes.BANNER, "ADJUSTABLE_NATIVE", "banner_adjustable_native");
            idle();
            assertNotNull(orientation, id(nativeBanner.show(), "vn_container"));
        }
    }

    @Test
    public void showBeforeLoad() {
        FullpageAdProviderProxy nativeAd = (FullpageAdProviderProxy) adapter(AdTypes.INTERSTITIAL, "NATIVE", "interstitial_native");
        nativeAd.show(activity);
        assertEquals(List.of("showFailed AD_NOT_READY"), calls);
        calls.clear();
        // the rewarded adapter's first load fails by design, and leaves nothing to show
        ((FullpageAdProviderProxy) adapter(AdTypes.REWARDED, "DEFAULT", "rewarded_default")).show(activity);
        assertEquals(List.of("loadFailed OTHER sdk not init", "showFailed AD_NOT_READY"), calls);
    }
}

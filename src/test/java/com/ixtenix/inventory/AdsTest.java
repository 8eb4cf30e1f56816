/*
 * Robolectric tests that drive the ad inventory the way the app does. setUp builds a fresh
 * activity with a FrameLayout container and an Inventory whose listener turns every callback into
 * a short string in events, then hooks the providers to that inventory. Each test picks an
 * implementation per ad type and asks for an ad. It then runs the paused main looper with idle()
 * or a clock advance so queued loads and shows complete, drains events with take() and compares
 * the exact sequence. Views are found by resource name through id() or by the "vivo_close" tag,
 * and clicks on them stand in for the player.
 */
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
import com.ixtenix.inventory.api.core.AdTypes;
import com.ixtenix.inventory.bridge.BradedexInventoryBridge;
import com.ixtenix.inventory.bridge.ChinaAdProvider;
import com.squareup.picasso.PicassoProvider;
import com.vivo.mobilead.manager.VivoAdManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * With the looper paused, posted tasks run only when a test idles the main looper, so an assertion
 * made before idling sees the state before any posted load or show.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AdsTest {
    /**
     * Ordered record of listener callbacks for the current test; take() empties it, so each
     * assertion sees only what happened since the previous take().
     */
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;
    private Inventory inventory;

    @Before
    public void setUp() {
        // The manager is a singleton that outlives each test, so its initialized flag is cleared
        // before the providers are hooked up again at the end of setUp.
        VivoManager.getInstance().setInitialized(false);
        VivoManager.getInstance().rewardRelay = true;
        // Picasso gets its context from this provider, so it is registered before any native ad
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        inventory = new Inventory(activity);
        // Each callback becomes one string, e.g. onAdFailed("banner", "OTHER: x") is recorded as
        // "failed banner OTHER: x", which is the form the tests compare against.
        inventory.setListener(new Inventory.Listener() {
            public void onAdLoaded(String t) { events.add("loaded " + t); }
            public void onAdShown(String t) { events.add("shown " + t); }
            public void onAdClosed(String t) { events.add("closed " + t); }
            public void onAdFailed(String t, String e) { events.add("failed " + t + " " + e); }
            public void onAdRewarded() { events.add("rewarded"); }
            public void onPauseGame() { events.add("pause"); }
            public void onResumeGame() { events.add("resume"); }
        });
        // The provider singleton is re-pointed at this test's new inventory; a provider left bound
        // to a previous test's inventory would report to a dead listener.
        ChinaAdProvider.getInstance().initializeProviders(inventory);
    }

    /**
     * Runs every task due at the current clock time; tasks posted with a delay stay queued until a
     * test advances the clock with idleMainLooper.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Resolves the id by its resource name in the activity's package, so layouts can be probed
     * without referencing the generated R class.
     */
    private View id(View root, String name) {
        return root.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /**
     * Returns a snapshot and clears the record, so consecutive calls never see the same event
     * twice.
     */
    private List<String> take() {
        List<String> copy = new ArrayList<>(events);
        events.clear();
        return copy;
    }

    @Test
    public void bannerOfEachKindLoadsShowsAndCloses() {
        // All four kinds share one inventory and one container, so each pass must leave the
        // container empty (checked at the end of the loop) or the next getChildAt(0) would find
        // the previous banner.
        for (String kind : new String[]{"DEFAULT", "ADJUSTABLE", "NATIVE", "ADJUSTABLE_NATIVE"}) {
            inventory.setImplementation(AdTypes.BANNER, kind);
            inventory.showBanners(container);
            idle();
            assertEquals(kind, List.of("loaded banner", "shown banner"), take());
            View banner = container.getChildAt(0);
            assertNotNull(kind, banner);
            // Native kinds are inflated layouts with title and close ids; the other kinds expose
            // their close button only through the "vivo_close" tag.
            if (kind.endsWith("NATIVE")) {
                assertNotNull(kind, id(banner, "title"));
                if (kind.equals("ADJUSTABLE_NATIVE")) {
                    // The privacy link is expected to start TheLawWebview with a WebViewUrl extra
                    // instead of opening anything inside the banner.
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

    @Test
    public void bannerOfEachKindReportsImpressionAndClickAndStopsOnceCleaned() {
        for (String kind : new String[]{"DEFAULT", "ADJUSTABLE", "NATIVE", "ADJUSTABLE_NATIVE"}) {
            ShadowLog.clear();
            inventory.setImplementation(AdTypes.BANNER, kind);
            inventory.showBanners(container);
            idle();
            View banner = container.getChildAt(0);
            // The clickable area differs by kind: the native layout's vn_container, or for the
            // other kinds the parent of the close button.
            View ad = kind.endsWith("NATIVE") ? id(banner, "vn_container") : (View) banner.findViewWithTag("vivo_close").getParent();
            ad.performClick();
            List<String> logged = new ArrayList<>();
            // Collects the Inventory tag's log messages in order; ShadowLog.clear() at the top of
            // the loop keeps earlier kinds out of the list.
            ShadowLog.getLogsForTag("Inventory").forEach(l -> logged.add(l.msg));
            assertEquals(kind, List.of("banner impression", "banner clicked"), logged);
            inventory.hideBanners();
            take();
            // Advancing the clock 31 s after hideBanners runs any delayed task the banner had
            // scheduled; the empty take() proves none of them still reaches the listener once the
            // banner is cleaned up.
            ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
            assertEquals(kind, List.of(), take());
        }
    }

    /**
     * Shared by the interstitial tests: the listener must see loaded, then pause, then shown, in
     * that order, and the dialog must be showing.
     */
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
            // DEFAULT and VIDEO both close through the tagged button inside the dialog's decor
            // view, and closing reports closed before resume.
            dialog.getWindow().getDecorView().findViewWithTag("vivo_close").performClick();
            idle();
            assertFalse(dialog.isShowing());
            assertEquals(kind, List.of("closed interstitial", "resume"), take());
        }
        // NATIVE has its own layout ids and closes synchronously, so no idle() is needed before
        // the assertions.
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
        // The event with code -1 is expected to dismiss the native interstitial and report closed
        // and resume, just as the close button does.
        com.ixtenix.talkingfriends.event.EventBus.getInstance().fireEvent(-1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(List.of("closed interstitial", "resume"), take());
        // A later request for another placement still shows, so the event-driven close leaves the
        // inventory able to serve interstitials.
        inventory.showInterstitial("Purchase");
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void rewardedVideoLoadsAgainAfterSdkNotInitShowsAndRewards() {
        // The manager was marked uninitialized in setUp, so the first request produces loaded,
        // pause and shown only once the clock has advanced 2 s.
        inventory.showRewardedVideo();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(List.of("loaded rewarded", "pause", "shown rewarded"), take());
        // The reward comes from a delayed task; 5 more seconds of clock time are needed before
        // rewarded is recorded.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(List.of("rewarded"), take());
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag("vivo_close").performClick();
        idle();
        assertEquals(List.of("closed rewarded", "resume"), take());
        // a recreated game's new adapter loads at once, with the placement's parameters
        ChinaAdProvider.getInstance().initializeProviders(inventory);
        inventory.showRewardedVideo();
        // Unlike the first request, a plain idle() with no clock advance is enough here.
        idle();
        assertEquals(List.of("loaded rewarded", "pause", "shown rewarded"), take());
    }

    @Test
    public void floatIconLoadsAndShows() {
        // Unlike the inventory tests, the float icon and exit ad need the manager initialized
        // explicitly with an app id.
        VivoManager.getInstance().initialize(activity, "local_vivo_app");
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        int before = decor.getChildCount();
        // The icon is appended to the window's decor view, and the first argument is expected to
        // become its left margin: 155f gives leftMargin 155.
        FloatAdImpl.getInstance().showFloat(155f, 220, activity);
        idle();
        assertEquals(before + 1, decor.getChildCount());
        View icon = decor.getChildAt(before);
        assertEquals(155, ((FrameLayout.LayoutParams) icon.getLayoutParams()).leftMargin);
        icon.findViewWithTag("vivo_close").performClick();
        // Closing removes the icon at once, with no idle() needed, restoring the original child
        // count.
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
        // Without initialize, the exit ad is expected to fail. The failure path finishes the
        // activity and kills the process, which ShadowProcess records.
        new VivoExitFloatAd().showVivoExitFloadAd(activity);
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    // ---- branches, through the inventory as the app asks for ads ----

    @After
    public void tearDown() {
        // Clears what serve() set for each position, so an empty or specific ad in one test does
        // not leak into the next.
        VivoAdManager.reset();
    }

    @Test
    public void positionWithoutAnAdFails() {
        // Each position is served an empty ad. The first showBanners uses the inventory's starting
        // banner implementation and fails with a generic OTHER message. The native banner fails
        // naming its position, and the native interstitial reports NO_FILL.
        for (String position : new String[]{"banner_default", "banner_native", "interstitial_native"}) {
            VivoAdManager.serve(position, "");
        }
        inventory.showBanners(container);
        idle();
        inventory.setImplementation(AdTypes.BANNER, "NATIVE");
        inventory.showBanners(container);
        inventory.setImplementation(AdTypes.INTERSTITIAL, "NATIVE");
        inventory.showInterstitial("Toys");
        idle();
        assertEquals(List.of("failed banner OTHER: Vivo banner ad did not load", "failed banner OTHER: no ad for position banner_native",
                "failed interstitial NO_FILL: no ad for position interstitial_native"), take());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void imageAndIconNativeAds() {
        // Two served contents are exercised on every native position: the image ad lays out
        // without a title and with a tall image, the download ad with a title and a small image.
        for (String words : new String[]{"native image", "native download"}) {
            boolean image = words.equals("native image");
            for (String position : new String[]{"banner_native", "banner_adjustable_native", "interstitial_native"}) {
                VivoAdManager.serve(position, words);
            }
            for (String kind : new String[]{"NATIVE", "ADJUSTABLE_NATIVE"}) {
                inventory.setImplementation(AdTypes.BANNER, kind);
                inventory.showBanners(container);
                idle();
                assertEquals(words + " " + kind, image, id(container.getChildAt(0), "title") == null);
                inventory.hideBanners();
            }
            take();
            ShadowLog.clear();
            Dialog dialog = showInterstitial("NATIVE");
            View ad = dialog.getWindow().getDecorView();
            // An image taller than 64 dp marks the image layout; at density 1.0 that means more
            // than 64 px.
            assertEquals(words, image, id(ad, "interstitial_img").getLayoutParams().height > 64 * activity.getResources().getDisplayMetrics().density);
            // the content's own listener reports the click; a tap on the ad reaches the SDK
            id(ad, "interstitial_content").performClick();
            id(ad, "vn_container").performClick();
            assertTrue(ShadowLog.getLogsForTag("Inventory").stream().anyMatch(l -> l.msg.equals("interstitial clicked")));
            // a download ad's click closes its dialog
            assertEquals(words, image, dialog.isShowing());
            // Only the image ad's dialog survives the click, so only it needs the close button
            // before closed and resume can be checked.
            if (image) {
                id(ad, "interstitial_close").performClick();
            }
            assertEquals(words, List.of("closed interstitial", "resume"), take());
        }
    }

    @Test
    public void bannerSizesAndSceneFollowOrientation() {
        for (String orientation : new String[]{"port", "land"}) {
            // Qualifiers apply to activities built afterwards, so the activity, container and
            // inventory are rebuilt for each orientation; this inventory has no listener, so
            // events stays empty.
            RuntimeEnvironment.setQualifiers(orientation);
            activity = Robolectric.buildActivity(Activity.class).setup().get();
            container = new FrameLayout(activity);
            activity.setContentView(container);
            inventory = new Inventory(activity);
            ChinaAdProvider.getInstance().initializeProviders(inventory);
            boolean land = orientation.equals("land");
            // The bridge's scene type is read after initializeProviders and must follow the new
            // orientation.
            assertEquals(land ? "horizontal" : "vertical", BradedexInventoryBridge.getInstance().getSceneType());
            List<String> sizes = new ArrayList<>();
            for (String kind : new String[]{"DEFAULT", "ADJUSTABLE", "ADJUSTABLE_NATIVE"}) {
                inventory.setImplementation(AdTypes.BANNER, kind);
                inventory.showBanners(container);
                idle();
                View banner = container.getChildAt(0);
                sizes.add(banner.getLayoutParams().width + " " + banner.getLayoutParams().height);
                // Only the native kind inflates vn_container, which separates it from the two
                // SDK-drawn banner kinds.
                assertEquals(kind, kind.endsWith("NATIVE"), id(banner, "vn_container") != null);
                inventory.hideBanners();
            }
            // MATCH_PARENT -1, WRAP_CONTENT -2: SMART and FIT_PARENT fill the width, FIT_PARENT the height too, NORMAL neither
            assertEquals(orientation, land ? List.of("-1 -1", "-2 -2", "-2 -2") : List.of("-1 -2", "-1 -1", "-1 -1"), sizes);
        }
    }
}

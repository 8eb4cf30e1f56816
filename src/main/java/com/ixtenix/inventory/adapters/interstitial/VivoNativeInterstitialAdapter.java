/*
 * Connects one Vivo native ad placement to the full-page ad proxy interface and shows it as an
 * interstitial dialog. setup initializes the shared VivoManager with the placement's app id and
 * creates the event reporter. load keeps the caller's callback, starts a VivoNativeAd request with
 * this object as the listener, and creates a fresh VivoNativeInterstitialManager. The SDK answers
 * through onADLoaded or onNoAD, which keep the first response in adItem or report a failure. show
 * pauses the game engine and hands adItem to the manager, which builds the dialog; show relies on
 * the manager created by load, so load has to run first.
 */
package com.ixtenix.inventory.adapters.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bradedex.events.BradedexAdEvents;
import com.bradedex.events.BradedexAdType;
import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxyCallback;
import com.ixtenix.inventory.api.adapter.FullpageAdProviderProxy;
import com.ixtenix.inventory.api.adapter.errors.AdAdapterLoadErrors;
import com.ixtenix.inventory.api.adapter.errors.AdRequestError;
import com.ixtenix.inventory.bridge.BradedexInventoryBridge;
import com.ixtenix.talkingfriends.event.EventListener;
import com.vivo.ad.model.AdError;
import com.vivo.ad.nativead.NativeAdListener;
import com.vivo.ad.nativead.NativeResponse;
import com.vivo.mobilead.nativead.NativeAdParams;
import com.vivo.mobilead.nativead.VivoNativeAd;

import java.util.List;
import java.util.Map;

public class VivoNativeInterstitialAdapter implements FullpageAdProviderProxy, NativeAdListener, EventListener {
    private final String TAG = "JKMAO_AD_INTERSTITIAL_" + VivoNativeInterstitialAdapter.class.getSimpleName();

    /**
     * First response of the latest successful load, read by show and onClick; it is set back to
     * null when a new load starts or a load returns no ads.
     */
    private NativeResponse adItem;
    private Map<String, String> placements;
    private boolean load;

    private VivoManager vivoManager;

    private BradedexAdEvents bradedexAdEvents;
    /**
     * Callback from the latest load; every load, click and close event is forwarded to it only
     * when it is not null, and the debug buttons pass null.
     */
    private AdProviderProxyCallback adapterProxyCallback;

    /**
     * Replaced on each load, so show, onClick and onEvent only ever see the dialog built for the
     * current ad.
     */
    private VivoNativeInterstitialManager interstitialManager;

    public VivoNativeInterstitialAdapter(Map<String, String> placements, Map<String, Object> options, VivoManager vivoManager) {
        Log.d(TAG, "Construct VivoNativeInterstitialAdapter");
        this.placements = placements;
        this.vivoManager = vivoManager;
    }

    @Override
    public void show(Activity activity) {
        Log.d(TAG, "Native Interstitial show()");
        // The game engine stays paused while the dialog is up. It resumes on the close button, on
        // a click on a download ad, on event -1, on onNoAD, or here when no dialog was shown.
        BradedexInventoryBridge.getInstance().pauseGameEngine();
        interstitialManager.showNative(activity, adapterProxyCallback, adItem);
        Dialog shownDialog = interstitialManager.getDialog();
        // The dialog is missing or hidden when showNative returned early, for example with no
        // adItem or no usable image URL, and that failure was already sent to adShowFailed;
        // resuming here keeps the engine from staying paused with nothing on screen.
        if (shownDialog == null || !shownDialog.isShowing()) {
            BradedexInventoryBridge.getInstance().resumeGameEngine();
        } else if (bradedexAdEvents != null) {
            bradedexAdEvents.adShowSuccess();
        }
    }

    @Override
    public void setup(Activity activity) {
        Log.d(TAG, "Native Interstitial  setup");
        // The app id comes from the "appId" placement entry. Ad events are only reported once
        // setup has created bradedexAdEvents.
        vivoManager.initialize(activity, this.getAppId());
        bradedexAdEvents = new BradedexAdEvents("vivo", BradedexAdType.NATIVEINTERSTITIAL.getName());
    }

    @Override
    public void load(Activity activity, AdProviderProxyCallback adapterProxyCallback) {
        Log.d(TAG, "Native Interstitial load()");
        this.adapterProxyCallback = adapterProxyCallback;
        // The placement id comes from the "placement" entry, so a map without it passes null to
        // the builder.
        NativeAdParams.Builder builder = new NativeAdParams.Builder(this.getPlacementId());
        VivoNativeAd vivoNativeAd = new VivoNativeAd(activity, builder.build(), this);
        vivoNativeAd.loadAd();
        adItem = null;
        // With a new manager, getDialog returns null until the next show builds a dialog.
        interstitialManager = new VivoNativeInterstitialManager();

        if (bradedexAdEvents != null) {
            bradedexAdEvents.adRequest();
        }
    }

    private String getPlacementId() {
        return this.placements.get("placement");
    }

    private String getAppId() {
        return this.placements.get("appId");
    }

    @Override
    public void onADLoaded(List<NativeResponse> list) {
        Log.d(TAG, "Native Interstitial onADLoaded");
        // Only the first response is used: with three responses, index 0 is kept and the other two
        // are dropped. A null or empty list becomes a load failure of kind OTHER.
        if (list != null && list.size() > 0) {
            adItem = null;
            adItem = list.get(0);
            if (this.adapterProxyCallback != null) {
                this.adapterProxyCallback.adLoaded();
            }
        } else {
            adItem = null;
            AdProviderProxyCallback adapterProxyCallback = this.adapterProxyCallback;
            if (adapterProxyCallback != null) {
                adapterProxyCallback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.OTHER, "No ad was returned."));
            }
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.d(TAG, "Native Interstitial onAdFailed -message:" + adError.getErrorMsg());
        BradedexInventoryBridge.getInstance().resumeGameEngine();
        AdProviderProxyCallback callback = this.adapterProxyCallback;
        if (callback != null) {
            // An SDK no-fill maps to NO_FILL with the SDK's message, unlike the empty list in
            // onADLoaded, which maps to OTHER.
            callback.adLoadFailed(new AdRequestError(AdAdapterLoadErrors.NO_FILL, adError.getErrorMsg()));
        }
    }

    @Override
    public void onClick(NativeResponse nativeResponse) {
        Log.d(TAG, "Native Interstitial onAdClick");
        // adClicked is reported for every ad type, before the download-ad check below.
        if (bradedexAdEvents != null) {
            bradedexAdEvents.adClicked();
        }
        //当是下载广告时，在广告点击以后隐藏dialog
        if (adItem != null && adItem.getAdType() == 2) {
            // Dismissing here resumes the engine and reports adClosed, as the close button does.
            if (interstitialManager != null) {
                Dialog interstitialDialog = interstitialManager.getDialog();
                // Nothing is dismissed or reported when no dialog is showing, so adClosed is not
                // sent a second time for a dialog that is already closed.
                if (interstitialDialog != null && interstitialDialog.isShowing()) {
                    interstitialManager.getDialog().dismiss();
                    BradedexInventoryBridge.getInstance().resumeGameEngine();
                    if (adapterProxyCallback != null) {
                        adapterProxyCallback.adClosed();
                    }
                }
            }
        }
    }

    /**
     * Impressions are reported by the manager right after its dialog is shown, so this SDK
     * callback has no work left to do.
     */
    @Override
    public void onAdShow(NativeResponse nativeResponse) {
    }

    @Override
    public void clean() {

    }

    /**
     * Adds a vertical strip of two buttons to the activity's decor view, 150 px from the top: the
     * first calls load with a null callback, so load results reach no callback, and the second
     * calls show.
     */
    private void test(final Activity activity) {
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        LinearLayout testAdvLayout = new LinearLayout(activity);
        testAdvLayout.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams frameLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.topMargin = 150;
        testAdvLayout.setLayoutParams(frameLayoutParams);
        Button button = new Button(activity);
        button.setText("请求插屏");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                load(activity, null);
            }
        });
        Button button1 = new Button(activity);
        button1.setText("展示插屏");
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                show(activity);
            }
        });
        testAdvLayout.addView(button);
        testAdvLayout.addView(button1);
        decorView.addView(testAdvLayout);
    }

    @Override
    public void onEvent(int id, Object param) {
        // Only id -1 is handled, with the same steps as the download-ad branch of onClick; every
        // other id is ignored.
        if (id == -1) {
            if (interstitialManager != null) {
                Dialog interstitialDialog = interstitialManager.getDialog();
                if (interstitialDialog != null && interstitialDialog.isShowing()) {
                    interstitialManager.getDialog().dismiss();
                    BradedexInventoryBridge.getInstance().resumeGameEngine();
                    if (adapterProxyCallback != null) {
                        adapterProxyCallback.adClosed();
                    }

                }
            }
        }
    }
}

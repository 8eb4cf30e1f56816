/*
 * Adapts the Vivo unified banner to BannerAdProviderProxy. setup creates an empty wrap-content
 * FrameLayout and starts the SDK through VivoManager with the "appId" entry. load then requests a
 * banner for the "placement" entry with a 30-second refresh and forwards the SDK's listener events
 * to the callback. When the SDK delivers a ready view, the adapter replaces the container's
 * content with it. show returns that same container whether or not an ad has arrived, so setup
 * must run before load for the ad view to be placed.
 */
package com.ixtenix.inventory.adapters.banner;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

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

public class VivoAdjustableBannerAdAdapter implements BannerAdProviderProxy {

	private final static String TAG = "JKMAO_AD_BANNER_" + VivoAdjustableBannerAdAdapter.class.getSimpleName();
	private AdProviderProxyCallback adProviderProxyCallback;
	private Map<String, String> placements;
	private View vivoBannerAdView;
	private UnifiedVivoBannerAd vivoBannerAd;
	private FrameLayout flContainer;


	private AdParams.Builder vivoBuilder;

	/**
	 * settings is accepted but not kept.
	 */
	public VivoAdjustableBannerAdAdapter(Map<String, String> placements, Map<String, Object> settings) {

		this.placements = placements;
		Log.d(TAG, "Construct VivoAdjustableBannerAdAdapter");
	}

	@Override
	public View show() {
		Log.d(TAG, "show - Entry");

		// Sends adShown as soon as the container is handed out; the SDK's onAdShow sends
		// adImpression separately.
		if (adProviderProxyCallback != null) {
			adProviderProxyCallback.adShown();
		}

		return flContainer;
	}

	@Override
	public void setup(Activity activity) {
		Log.d(TAG, "AdjustableBanner  setup");

		// Each setup makes a new container, which replaces any earlier one.
		flContainer = new FrameLayout(activity);
		flContainer.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		VivoManager.getInstance().initialize(activity, getAppId());
	}

	@Override
	public void load(Activity activity, final AdProviderProxyCallback callback) {
		Log.d(TAG, "AdjustableBanner loadAd - Entry " + getPlacementId());
		this.adProviderProxyCallback = callback;
		vivoBuilder = new AdParams.Builder(getPlacementId());
		// The SDK is asked to refresh this banner every 30 seconds.
		vivoBuilder.setRefreshIntervalSeconds(30);

		UnifiedVivoBannerAdListener vivoBannerAdListener = new UnifiedVivoBannerAdListener() {
         
			// The listener methods use the field, so nothing is reported once clean() has nulled it.
			@Override
			public void onAdShow() {
				Log.d(TAG, " AdjustableBanner onAdshow");
				if (adProviderProxyCallback != null) {
					adProviderProxyCallback.adImpression();
				}
			}

			@Override
			public void onAdFailed(VivoAdError vivoAdError) {

				Log.d(TAG, "AdjustableBanner onAdFailed -message: " + vivoAdError);
				// Every Vivo failure is reported as OTHER, whatever the SDK error says.
				AdAdapterLoadErrors errors = AdAdapterLoadErrors.OTHER;
				if (adProviderProxyCallback != null) {
					adProviderProxyCallback.adLoadFailed(
							new AdRequestError(
									errors,
									"Vivo banner ad did not load"
							));
				}
				// The failed banner is destroyed after the callback has been told; the next load
				// builds a new one.
				vivoBannerAd.destroy();
			}

			@Override
			public void onAdReady(View view) {
				Log.d(TAG, "AdjustableBanner onAdLoadSuccess");

				if (flContainer != null) {
					// Old content is removed first so the container holds only the latest ad view.
					// If setup never ran, the view is not placed, but adLoaded is still reported.
					flContainer.removeAllViews();
					flContainer.addView(view);
				}
				if (adProviderProxyCallback != null) {
					adProviderProxyCallback.adLoaded();
				}
			}

			@Override
			public void onAdClick() {
				Log.d(TAG, "AdjustableBanner onAdClick");
				if (adProviderProxyCallback != null) {
					adProviderProxyCallback.adClicked();
				}
			}

			@Override
			public void onAdClose() {
				Log.d(TAG, "AdjustableBanner onAdClose");
				if (adProviderProxyCallback != null) {
					adProviderProxyCallback.adClosed();
				}
			}

		};
		vivoBannerAd = new UnifiedVivoBannerAd(activity, vivoBuilder.build(), vivoBannerAdListener);
		vivoBannerAd.loadAd();

		Log.d(TAG, "AdjustableBanner loadAd - Exit");
	}

	@Override
	public void clean() {
		// The banner ad is destroyed, which stops its refresh, and the references are dropped.
		adProviderProxyCallback = null;
		if (vivoBannerAd != null) {
			vivoBannerAd.destroy();
		}
		if (vivoBannerAdView != null) {
			vivoBannerAdView = null;
		}
	}

	@Override
	public BannerAdSizes getBannerSize(Context context) {
		// Landscape gives NORMAL; portrait or any other orientation value gives FIT_PARENT.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			return BannerAdSizes.NORMAL;
		}
		return BannerAdSizes.FIT_PARENT;
	}

	private String getPlacementId() {
		// Returns null when the map has no "placement" key.
		return placements.get("placement");
	}

	private String getAppId() {
		return placements.get("appId");
	}
}

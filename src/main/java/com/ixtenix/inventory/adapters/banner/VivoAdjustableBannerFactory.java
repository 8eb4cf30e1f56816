/*
 * Registers the adjustable Vivo banner with the ad framework. It reports SDK id "Vivo", type
 * BANNER, implementation "ADJUSTABLE" and a non-static integration, and create builds a
 * VivoAdjustableBannerAdAdapter without passing isTest on.
 */
package com.ixtenix.inventory.adapters.banner;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoAdjustableBannerFactory implements AdProviderProxyFactory {

	private static final String SDK_ID = "Vivo";

	@Override
	public String getSdkId() {
		return SDK_ID;
	}

	@Override
	public boolean isStaticIntegration() {
		return false;
	}

	@Override
	public AdTypes getAdType() {
		return AdTypes.BANNER;
	}

	@Override
	public String getImplementationId() {
		return "ADJUSTABLE";
	}

	@Override
	public AdProviderProxy create(Map<String, String> placements, Map<String, Object> settings, boolean isTest) {
		return new VivoAdjustableBannerAdAdapter(placements, settings);
	}


}

/*
 * Registers the adjustable native variant of the Vivo banner with the ad framework: it reports the
 * banner ad type and its implementation and SDK ids, and builds a new adapter on each create call.
 */
package com.ixtenix.inventory.adapters.banner;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoAdjustableNativeBannerFactory implements AdProviderProxyFactory {
    private static final String IMPLEMENTATION_ID = "ADJUSTABLE_NATIVE";
    private static final String SDK_ID = "Vivo";
    @Override
    public AdTypes getAdType() {
        return AdTypes.BANNER;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> settings, boolean developmentMode) {
        return new VivoAdjustableNativeBannerAdAdapter(placements, settings);
    }

    @Override
    public String getImplementationId() {
        return IMPLEMENTATION_ID;
    }

    @Override
    public String getSdkId() {
        return SDK_ID;
    }

    @Override
    public boolean isStaticIntegration() {
        return false;
    }
}

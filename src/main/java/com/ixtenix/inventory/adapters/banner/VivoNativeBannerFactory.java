/*
 * Supplies the Vivo banner provider: it reports BANNER as its ad type, "Vivo" as SDK id and
 * "NATIVE" as implementation id, and create builds a VivoNativeBannerAdapter from the placement
 * and param maps.
 */
package com.ixtenix.inventory.adapters.banner;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoNativeBannerFactory implements AdProviderProxyFactory {
    private static final String SDK_ID= "Vivo";

    public VivoNativeBannerFactory() {
    }

    @Override
    public AdTypes getAdType() {
        return AdTypes.BANNER;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> params, boolean isDebug) {

        // The isDebug flag is not passed on, so debug and release runs get the same adapter.
        return new VivoNativeBannerAdapter(placements, params);

    }

    @Override
    public String getImplementationId() {
        return "NATIVE";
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

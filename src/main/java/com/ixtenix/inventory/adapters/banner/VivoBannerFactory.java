/*
 * Registers the standard Vivo banner as the DEFAULT banner implementation for the Vivo SDK. Each
 * create call builds a new VivoBannerAdAdapter from the placement and provider config maps and
 * ignores the debug flag.
 */
package com.ixtenix.inventory.adapters.banner;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoBannerFactory implements AdProviderProxyFactory {


    private VivoBannerAdAdapter bannerAdAdapter;

    public VivoBannerFactory() {
    }

    @Override
    public AdTypes getAdType() {
        return AdTypes.BANNER;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> otherProviderConfigs, boolean isDebug) {
        return new VivoBannerAdAdapter(placements,otherProviderConfigs);
    }

    @Override
    public String getImplementationId() {
        return "DEFAULT";
    }



    @Override
    public String getSdkId() {
        return "Vivo";
    }



    @Override
    public boolean isStaticIntegration() {
        return false;
    }
}

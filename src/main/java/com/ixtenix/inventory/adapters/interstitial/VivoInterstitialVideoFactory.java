/*
 * Supplies the video variant of the Vivo interstitial under implementation id "VIDEO", next to the
 * "DEFAULT" factory that shares the INTERSTITIAL ad type and SDK id "Vivo". Unlike that factory it
 * passes no VivoManager, because this adapter fetches it itself in setup.
 */
package com.ixtenix.inventory.adapters.interstitial;

import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoInterstitialVideoFactory implements AdProviderProxyFactory {

    public VivoInterstitialVideoFactory(){

    }

    @Override
    public AdTypes getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> params, boolean isDebug) {
        // isDebug is ignored; only the two maps reach the adapter.
        return new VivoInterstitialVideoAdAdapter(placements,params);
    }

    @Override
    public String getImplementationId() {
        return "VIDEO";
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

/*
 * Supplies the plain Vivo interstitial under implementation id "DEFAULT", for the INTERSTITIAL ad
 * type and SDK id "Vivo".
 */
package com.ixtenix.inventory.adapters.interstitial;

import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoInterstitialFactory implements AdProviderProxyFactory {
    private static final String SDK_ID = "Vivo";

    public VivoInterstitialFactory() {
        super();
    }

    @Override
    public AdTypes getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> params, boolean isDebug) {
        // Each adapter gets the object returned by VivoManager.getInstance(), which the adapter's
        // setup later initialises with the app id; isDebug is not used.
        VivoManager vivoManager = VivoManager.getInstance();
        return new VivoInterstitialAdAdapter(placements, params,vivoManager);
    }

    @Override
    public String getImplementationId() {
        return "DEFAULT";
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

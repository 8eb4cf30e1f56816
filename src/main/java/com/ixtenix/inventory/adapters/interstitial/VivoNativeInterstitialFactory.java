/*
 * Registers the Vivo native interstitial with the ad framework. getAdType, getImplementationId and
 * getSdkId identify this adapter kind, and create returns a new adapter per call, passing the
 * placement map and configuration straight through.
 */
package com.ixtenix.inventory.adapters.interstitial;

import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

/**
 * Builds interstitial adapters of implementation "NATIVE" for SDK "Vivo". Every adapter shares the
 * VivoManager singleton, and isDebug is ignored.
 */
public class VivoNativeInterstitialFactory implements AdProviderProxyFactory {

    private static final String SDK_ID = "Vivo";

    @Override
    public AdTypes getAdType() {
        return AdTypes.INTERSTITIAL;
    }

    @Override
    public AdProviderProxy create(Map<String, String> placements, Map<String, Object> adapterConfiguration, boolean isDebug) {
        // Each call builds a separate adapter, so the loaded ad and callback of one placement map
        // are never seen by another.
        return new VivoNativeInterstitialAdapter(placements, adapterConfiguration,
                VivoManager.getInstance());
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

/*
 * Registers the Vivo rewarded adapter under SDK id "Vivo", implementation "DEFAULT" and type
 * REWARDED. create caches one adapter: the adCfg and globalCfg of the first call are kept, and
 * later calls return that same instance, ignoring their arguments and isTestAd.
 */
package com.ixtenix.inventory.adapters.rewarded;

import com.ixtenix.inventory.adapters.VivoManager;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

public class VivoRewardedFactory implements AdProviderProxyFactory {

    private static final String SDK_ID = "Vivo";

    private VivoRewardedAdAdapter mVivoRewardedAdAdapter;

    @Override
    public String getImplementationId() {
        return "DEFAULT";
    }

    @Override
    public String getSdkId() {
        return SDK_ID;
    }

    @Override
    public AdTypes getAdType() {
        return AdTypes.REWARDED;
    }

    @Override
    public AdProviderProxy create(Map<String, String> adCfg, Map<String, Object> globalCfg, boolean isTestAd) {
        // Lazily created once per factory instance, so repeated creates share the adapter's state
        // and callback.
        if (mVivoRewardedAdAdapter == null) {
            mVivoRewardedAdAdapter = new VivoRewardedAdAdapter(adCfg, globalCfg, VivoManager.getInstance());
        }
        return mVivoRewardedAdAdapter;
    }

    @Override
    public boolean isStaticIntegration() {
        return false;
    }

}

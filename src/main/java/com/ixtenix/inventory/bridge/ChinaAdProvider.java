/*
 * Singleton provider that registers the Vivo ad adapters with the inventory. initializeProviders
 * builds a list of eight factories: four banner variants, three interstitial variants and the
 * rewarded factory. It hands that list, with the inventory, to BradedexInventoryBridge, which
 * receives every adapter through that single init call.
 */
package com.ixtenix.inventory.bridge;

import android.content.Context;
import android.util.Log;

import com.ixtenix.felis.inventory.Inventory;
import com.ixtenix.inventory.adapters.BaseProvider;
import com.ixtenix.inventory.adapters.banner.VivoAdjustableBannerFactory;
import com.ixtenix.inventory.adapters.banner.VivoAdjustableNativeBannerFactory;
import com.ixtenix.inventory.adapters.banner.VivoBannerFactory;
import com.ixtenix.inventory.adapters.banner.VivoNativeBannerFactory;
import com.ixtenix.inventory.adapters.interstitial.VivoInterstitialFactory;
import com.ixtenix.inventory.adapters.interstitial.VivoInterstitialVideoFactory;
import com.ixtenix.inventory.adapters.interstitial.VivoNativeInterstitialFactory;
import com.ixtenix.inventory.adapters.rewarded.VivoRewardedFactory;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Type  AD for Vivo
 */
public class ChinaAdProvider extends BaseProvider {

    private final String TAG = "LIBADS_" + ChinaAdProvider.class.getName();

    /**
     * Does nothing on exit.
     */
    @Override
    public void exit(Context context) {

    }

    /**
     * Lazily creates the provider in the inherited instance field on first call; the private
     * constructor leaves this as the only way to get one.
     */
    public static BaseProvider getInstance() {
        if (instance == null) {
            instance = new ChinaAdProvider();
        }
        return instance;
    }

    @Override
    public void initializeProviders(Inventory inventory) {
        Log.i(TAG, "Vivo AD provider start register adapter");
        List<AdProviderProxyFactory> adapterFactories = new ArrayList<>();

        adapterFactories.add(new VivoBannerFactory());
        adapterFactories.add(new VivoNativeBannerFactory());
        adapterFactories.add(new VivoAdjustableBannerFactory());
        adapterFactories.add(new VivoAdjustableNativeBannerFactory());

        adapterFactories.add(new VivoNativeInterstitialFactory());
        adapterFactories.add(new VivoInterstitialFactory());
        adapterFactories.add(new VivoInterstitialVideoFactory());

        adapterFactories.add(new VivoRewardedFactory());

        // The order of the list above is the order the factories are handed to the bridge.
        BradedexInventoryBridge.getInstance().init(adapterFactories, inventory);
    }

    private ChinaAdProvider() {

    }
}

/*
 * Singleton that stores the adapter factories given to init, passes a copy on to the inventory,
 * and later builds adapters from them on request. createAdapter matches on this bridge's SDK id,
 * the ad type and the implementation id, and reads the app id and the placement from string
 * resources. The engine pause and resume calls and the orientation lookup go through the inventory
 * given to init; before init they do nothing, or answer vertical.
 */
package com.ixtenix.inventory.bridge;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.bradedex.mao.inventory.R;
import com.ixtenix.felis.inventory.Inventory;
import com.ixtenix.inventory.api.adapter.AdProviderProxy;
import com.ixtenix.inventory.api.adapter.AdProviderProxyFactory;
import com.ixtenix.inventory.api.core.AdTypes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Glue between the vendor adapters and the inventory (the mediation). It keeps the factories,
 * builds adapters from them with the placements of the ads settings (res/values/ads.xml), and
 * pauses and resumes the game engine for the full-page ads.
 */
public class BradedexInventoryBridge {
    private static final String TAG = "LIBADS_BradedexInventoryBridge";
    /**
     * createAdapter uses only factories that report this SDK id.
     */
    private static final String SDK_ID = "Vivo";
    private static BradedexInventoryBridge instance;

    private final List<AdProviderProxyFactory> factories = new ArrayList<>();
    private Inventory inventory;

    public static synchronized BradedexInventoryBridge getInstance() {
        if (instance == null) {
            instance = new BradedexInventoryBridge();
        }
        return instance;
    }

    /**
     * Keeps the factories and hands them on to the inventory, which asks for adapters through
     * createAdapter.
     */
    public void init(List<AdProviderProxyFactory> adapterFactories, Inventory inventory) {
        Log.i(TAG, "init with " + adapterFactories.size() + " factories");
        // Clearing first means a second init replaces the factories instead of adding to them.
        factories.clear();
        factories.addAll(adapterFactories);
        this.inventory = inventory;
        // The inventory gets its own copy, so later changes to this list do not reach it.
        inventory.setAdapterFactories(new ArrayList<>(factories));
    }

    /**
     * Builds the adapter of the given type and implementation, with the placements
     * {"appId", "placement"} of the ads settings; null if no factory or placement matches.
     */
    public AdProviderProxy createAdapter(Context context, AdTypes adType, String implementationId) {
        for (AdProviderProxyFactory factory : factories) {
            if (SDK_ID.equals(factory.getSdkId()) && factory.getAdType() == adType
                    && factory.getImplementationId().equals(implementationId)) {
                // Example: REWARDED with implementation id "Video" looks up a string resource
                // ending in "_rewarded_video"; Locale.ROOT keeps the lower-casing the same in
                // every device language.
                String name = "vivo_pos_" + adType.name().toLowerCase(Locale.ROOT) + "_" + implementationId.toLowerCase(Locale.ROOT);
                int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
                // getIdentifier returns 0 when the resource is missing; the first matching factory
                // then gives up instead of trying later ones.
                if (id == 0) {
                    Log.e(TAG, "no placement " + name);
                    return null;
                }
                Map<String, String> placements = new HashMap<>();
                placements.put("appId", context.getString(R.string.vivo_app_id));
                placements.put("placement", context.getString(id));
                // Every adapter built here gets empty settings and has debug off.
                return factory.create(placements, new HashMap<>(), false);
            }
        }
        Log.e(TAG, "no factory for " + adType + "/" + implementationId);
        return null;
    }

    /**
     * "horizontal" when the game's activity is in landscape, otherwise "vertical".
     */
    public String getSceneType() {
        if (inventory != null && inventory.getActivity() != null
                && inventory.getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "horizontal";
        }
        return "vertical";
    }

    public void pauseGameEngine() {
        if (inventory != null) {
            inventory.pauseGameEngine();
        }
    }

    public void resumeGameEngine() {
        if (inventory != null) {
            inventory.resumeGameEngine();
        }
    }
}

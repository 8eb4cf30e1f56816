/*
 * Describes one SDK's adapter for one ad type and builds instances of it from placement names,
 * free-form settings and a debug flag.
 */
package com.ixtenix.inventory.api.adapter;

import com.ixtenix.inventory.api.core.AdTypes;

import java.util.Map;

/**
 * Builds the adapters of one SDK for one ad type. The mediation picks a factory by SDK id, ad type
 * and implementation id.
 */
public interface AdProviderProxyFactory {
    String getSdkId();

    boolean isStaticIntegration();

    AdTypes getAdType();

    String getImplementationId();

    AdProviderProxy create(Map<String, String> placements, Map<String, Object> settings, boolean isDebug);
}

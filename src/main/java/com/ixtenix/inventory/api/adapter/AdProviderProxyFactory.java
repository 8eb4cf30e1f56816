package com.ixtenix.inventory.api.adapter;

// SKELETON: the ads issue declares its five methods.
public interface AdProviderProxyFactory {
}

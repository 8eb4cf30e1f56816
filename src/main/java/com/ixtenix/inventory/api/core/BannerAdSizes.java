/*
 * Size modes that banner adapters report for their view.
 */
package com.ixtenix.inventory.api.core;

/**
 * How the inventory sizes a banner's view: NORMAL wraps it, SMART spans the width at wrap height,
 * FIT_PARENT fills the container.
 */
public enum BannerAdSizes {
    NORMAL,
    SMART,
    FIT_PARENT
}

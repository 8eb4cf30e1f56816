/*
 * Show failure reasons: not loaded yet, stopped before completion, or other.
 */
package com.ixtenix.inventory.api.adapter.errors;

public enum AdAdapterShowErrors {
    AD_NOT_READY,
    AD_INCOMPLETE,
    OTHER
}

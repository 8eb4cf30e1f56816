/*
 * Load failure reasons: no ad to fill the request, or anything else.
 */
package com.ixtenix.inventory.api.adapter.errors;

public enum AdAdapterLoadErrors {
    NO_FILL,
    OTHER
}

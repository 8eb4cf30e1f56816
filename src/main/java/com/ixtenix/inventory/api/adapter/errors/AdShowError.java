/*
 * Pairs a show failure reason with the adapter's message; toString gives text such as
 * "AD_NOT_READY: not loaded" for logging.
 */
package com.ixtenix.inventory.api.adapter.errors;

/**
 * Why an ad did not show: the reason and the adapter's message.
 */
public class AdShowError {
    private final AdAdapterShowErrors error;
    private final String message;

    public AdShowError(AdAdapterShowErrors error, String message) {
        this.error = error;
        this.message = message;
    }

    @Override
    public String toString() {
        return error + ": " + message;
    }
}

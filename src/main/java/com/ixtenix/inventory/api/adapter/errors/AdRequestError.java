/*
 * Pairs a load failure reason with the adapter's message; toString gives text such as "NO_FILL:
 * timeout" for logging.
 */
package com.ixtenix.inventory.api.adapter.errors;

/**
 * Why an ad did not load: the reason and the adapter's message.
 */
public class AdRequestError {
    private final AdAdapterLoadErrors error;
    private final String message;

    public AdRequestError(AdAdapterLoadErrors error, String message) {
        this.error = error;
        this.message = message;
    }

    @Override
    public String toString() {
        return error + ": " + message;
    }
}

/* Stand-in for the vivo ad SDK: the request parameters of a native ad position. */
package com.vivo.mobilead.nativead;

public class NativeAdParams {
    private final String posId;

    private NativeAdParams(String posId) {
        this.posId = posId;
    }

    public String getPosId() {
        return posId;
    }

    public static class Builder {
        private final String posId;

        public Builder(String posId) {
            this.posId = posId;
        }

        public NativeAdParams build() {
            return new NativeAdParams(posId);
        }
    }
}

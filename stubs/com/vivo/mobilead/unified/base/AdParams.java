/* Stand-in for the vivo ad SDK: the request parameters of an ad position. */
package com.vivo.mobilead.unified.base;

import com.vivo.mobilead.model.BackUrlInfo;

public class AdParams {
    private final String posId;
    private final int refreshIntervalSeconds;

    private AdParams(Builder b) {
        posId = b.posId;
        refreshIntervalSeconds = b.refreshIntervalSeconds;
    }

    public String getPosId() {
        return posId;
    }

    public int getRefreshIntervalSeconds() {
        return refreshIntervalSeconds;
    }

    public static class Builder {
        private final String posId;
        private int refreshIntervalSeconds;

        public Builder(String posId) {
            this.posId = posId;
        }

        public Builder setRefreshIntervalSeconds(int seconds) {
            refreshIntervalSeconds = seconds;
            return this;
        }

        /**
         * This stub drops the info, so it never reaches the built AdParams, while the vivo SDK's
         * builder carries it into the request parameters.
         */
        public Builder setBackUrlInfo(BackUrlInfo info) {
            return this;
        }

        public AdParams build() {
            return new AdParams(this);
        }
    }
}

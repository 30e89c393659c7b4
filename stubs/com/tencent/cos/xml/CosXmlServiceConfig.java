// Stand-in for Tencent COS (cloud storage this machine cannot reach): the service settings.
package com.tencent.cos.xml;

public final class CosXmlServiceConfig {
    final String appid;
    final String region;

    private CosXmlServiceConfig(Builder builder) {
        appid = builder.appid;
        region = builder.region;
    }

    public static final class Builder {
        private String appid;
        private String region;

        public Builder setAppidAndRegion(String appid, String region) {
            this.appid = appid;
            this.region = region;
            return this;
        }

        /**
         * Ignored here, as is setDebuggable.
         */
        public Builder isHttps(boolean isHttps) {
            return this;
        }

        public Builder setDebuggable(boolean debuggable) {
            return this;
        }

        public CosXmlServiceConfig builder() {
            return new CosXmlServiceConfig(this);
        }
    }
}

// Stand-in for Tencent COS (cloud storage this machine cannot reach): transfer settings (none are needed here).
package com.tencent.cos.xml.transfer;

public final class TransferConfig {
    /**
     * The Builder offers no settings, unlike the SDK's.
     */
    public static final class Builder {
        public TransferConfig build() {
            return new TransferConfig();
        }
    }
}

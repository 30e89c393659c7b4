// Stand-in for Tencent COS (cloud storage this machine cannot reach): the credentials are kept, no server checks them.
package com.tencent.qcloud.core.auth;

/**
 * Implements no credential provider interface, unlike the SDK's.
 */
public final class ShortTimeCredentialProvider {
    final String secretId;
    final String secretKey;
    final long duration;

    public ShortTimeCredentialProvider(String secretId, String secretKey, long duration) {
        this.secretId = secretId;
        this.secretKey = secretKey;
        this.duration = duration;
    }
}

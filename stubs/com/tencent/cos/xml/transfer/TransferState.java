// Stand-in for Tencent COS (cloud storage this machine cannot reach).
package com.tencent.cos.xml.transfer;

public enum TransferState {
    /**
     * Fewer states than the SDK's.
     */
    IN_PROGRESS, COMPLETED, FAILED
}

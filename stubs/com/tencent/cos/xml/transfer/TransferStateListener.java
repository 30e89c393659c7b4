// Stand-in for Tencent COS (cloud storage this machine cannot reach).
package com.tencent.cos.xml.transfer;

public interface TransferStateListener {
    void onStateChanged(TransferState state);
}

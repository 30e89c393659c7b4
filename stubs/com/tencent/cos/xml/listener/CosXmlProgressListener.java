// Stand-in for Tencent COS (cloud storage this machine cannot reach).
package com.tencent.cos.xml.listener;

public interface CosXmlProgressListener {
    void onProgress(long complete, long target);
}

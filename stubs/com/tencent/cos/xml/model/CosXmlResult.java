// Stand-in for Tencent COS (cloud storage this machine cannot reach): a finished request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
    private final String description;

    public CosXmlResult(String action, CosXmlRequest request) {
        description = action + " " + request.bucket + "/" + request.cosPath;
    }

    public String printResult() {
        return description;
    }
}

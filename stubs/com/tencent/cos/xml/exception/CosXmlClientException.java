// Stand-in for Tencent COS (cloud storage this machine cannot reach): a failure on this side.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}

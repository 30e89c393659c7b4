// Stand-in for Tencent COS (cloud storage this machine cannot reach): a failure the storage service reports.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}

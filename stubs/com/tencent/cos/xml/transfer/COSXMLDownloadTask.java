// Stand-in for Tencent COS (cloud storage this machine cannot reach): a download copies the object out of the store.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public final class COSXMLDownloadTask extends COSXMLTask {
    COSXMLDownloadTask(CosXmlRequest request, File object, File destination) {
        super(request, object, destination);
    }

    @Override
    CosXmlResult result(CosXmlRequest request) {
        return new COSXMLDownloadTaskResult(request);
    }

    public static final class COSXMLDownloadTaskResult extends CosXmlResult {
        COSXMLDownloadTaskResult(CosXmlRequest request) {
            super("downloaded", request);
        }
    }
}

// Stand-in for Tencent COS (cloud storage this machine cannot reach): an upload copies the source file into the store.
package com.tencent.cos.xml.transfer;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;

public final class COSXMLUploadTask extends COSXMLTask {
    COSXMLUploadTask(CosXmlRequest request, File source, File object) {
        super(request, source, object);
    }

    @Override
    CosXmlResult result(CosXmlRequest request) {
        return new COSXMLUploadTaskResult(request);
    }

    public static final class COSXMLUploadTaskResult extends CosXmlResult {
        COSXMLUploadTaskResult(CosXmlRequest request) {
            super("uploaded", request);
        }
    }
}

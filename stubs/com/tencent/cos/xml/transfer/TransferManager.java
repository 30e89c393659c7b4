// Stand-in for Tencent COS (cloud storage this machine cannot reach): uploads and downloads copy files to and from the local store.
package com.tencent.cos.xml.transfer;

import android.content.Context;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.model.CosXmlRequest;

import java.io.File;

public final class TransferManager {
    private final CosXmlService service;

    public TransferManager(CosXmlService service, TransferConfig config) {
        this.service = service;
    }

    /**
     * uploadId is ignored here; the SDK resumes multipart uploads with it.
     */
    public COSXMLUploadTask upload(String bucket, String cosPath, String srcPath, String uploadId) {
        return new COSXMLUploadTask(new CosXmlRequest(bucket, cosPath), new File(srcPath), service.objectFile(bucket, cosPath));
    }

    public COSXMLDownloadTask download(Context context, String bucket, String cosPath, String savedDirPath, String savedFileName) {
        return new COSXMLDownloadTask(new CosXmlRequest(bucket, cosPath), service.objectFile(bucket, cosPath), new File(savedDirPath, savedFileName));
    }
}

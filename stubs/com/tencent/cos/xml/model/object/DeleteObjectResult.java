// Stand-in for Tencent COS (cloud storage this machine cannot reach).
package com.tencent.cos.xml.model.object;

import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

public final class DeleteObjectResult extends CosXmlResult {
    public DeleteObjectResult(CosXmlRequest request) {
        super("deleted", request);
    }
}

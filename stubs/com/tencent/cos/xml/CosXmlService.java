// Stand-in for Tencent COS (cloud storage this machine cannot reach): a small working replacement that keeps each
// object as a file under the app's own storage, in cos/<region>/<bucket>/<key>.
package com.tencent.cos.xml;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;

import java.io.File;

public class CosXmlService {
    private final File root;

    /**
     * Credentials and appid are ignored.
     */
    public CosXmlService(Context context, CosXmlServiceConfig config, ShortTimeCredentialProvider credentialProvider) {
        root = new File(context.getFilesDir(), "cos/" + config.region);
    }

    public File objectFile(String bucket, String cosPath) {
        return new File(new File(root, bucket), cosPath);
    }

    /**
     * Deletes the local file on the main looper; a missing file ends in onFail with a client
     * exception.
     */
    public void deleteObjectAsync(final DeleteObjectRequest request, final CosXmlResultListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (objectFile(request.bucket, request.cosPath).delete()) {
                listener.onSuccess(request, new DeleteObjectResult(request));
            } else {
                listener.onFail(request, new CosXmlClientException("NoSuchKey: " + request.bucket + "/" + request.cosPath), null);
            }
        });
    }
}

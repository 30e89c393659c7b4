// Stand-in for Tencent COS (cloud storage this machine cannot reach): a copy that starts on the main looper once the
// caller has set its listeners, reporting progress, state and the result.
package com.tencent.cos.xml.transfer;

import android.os.Handler;
import android.os.Looper;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * No pause, resume or cancel here, unlike the SDK's tasks.
 */
public abstract class COSXMLTask {
    private CosXmlProgressListener progressListener;
    private CosXmlResultListener resultListener;
    private TransferStateListener stateListener;

    COSXMLTask(final CosXmlRequest request, final File from, final File to) {
        // Copies on the main looper, not a worker thread as in the SDK; listeners set in the same
        // main-thread turn are still seen.
        new Handler(Looper.getMainLooper()).post(() -> run(request, from, to));
    }

    abstract CosXmlResult result(CosXmlRequest request);

    public void setCosXmlProgressListener(CosXmlProgressListener listener) {
        progressListener = listener;
    }

    public void setCosXmlResultListener(CosXmlResultListener listener) {
        resultListener = listener;
    }

    public void setTransferStateListener(TransferStateListener listener) {
        stateListener = listener;
    }

    private void run(CosXmlRequest request, File from, File to) {
        setState(TransferState.IN_PROGRESS);
        try {
            if (!from.isFile()) {
                throw new IOException("NoSuchFile: " + from);
            }
            to.getParentFile().mkdirs();
            try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
                byte[] buffer = new byte[8192];
                long total = from.length();
                long done = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (progressListener != null) {
                        progressListener.onProgress(done, total);
                    }
                }
            }
        } catch (IOException e) {
            setState(TransferState.FAILED);
            if (resultListener != null) {
                resultListener.onFail(request, new CosXmlClientException(e.getMessage()), null);
            }
            return;
        }
        setState(TransferState.COMPLETED);
        if (resultListener != null) {
            resultListener.onSuccess(request, result(request));
        }
    }

    private void setState(TransferState state) {
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }
}

/*
 * Streams a remote file to local storage on a background thread, reporting progress and the
 * outcome through the shared UpdateDialog. It reads downloadUrl, currentVersion and cancelled from
 * the dialog and writes savePath, apkPath and progress back to it. It signals the dialog's handler
 * with codes 1 (progress), 2 (finished) and 3 (failed), which must match the dialog's MSG_
 * constants.
 */
package com.obriBex.sdk.facebook;

import android.util.Log;

import com.obriBex.sdk.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

final class DownloadTask implements Runnable {

    final UpdateDialog updateDialog;

    DownloadTask(UpdateDialog updateDialog) {
        this.updateDialog = updateDialog;
    }

    @Override
    public void run() {
        try {
            HttpURLConnection conn;
            conn = (HttpURLConnection) new URL(updateDialog.downloadUrl).openConnection();
            conn.connect();
            int length = conn.getContentLength();
            InputStream is = conn.getInputStream();

            // savePath is stored on the dialog so the directory check below and apkPath share it;
            // mkdir creates only the last path level.
            updateDialog.savePath = updateDialog.getDownloadDir() + StringDecryptor.decrypt(""); // save apk path
            File file = new File(updateDialog.savePath);

            if (!file.exists()) {
                file.mkdir();
            }

            // apkPath joins savePath, currentVersion and a suffix, so each version gets its own
            // file name; openApk later opens this path.
            updateDialog.apkPath = updateDialog.savePath + updateDialog.currentVersion + StringDecryptor.decrypt("");
            File ApkFile = new File(updateDialog.apkPath);
            FileOutputStream fos = new FileOutputStream(ApkFile);

            int count = 0;
            byte[] buf = new byte[1024];
            int readSize ;
            // The loop ends at end of stream or, after a chunk, when the progress dialog's cancel
            // button has set cancelled; a cancel sends no finish message.
            do {
                readSize  = is.read(buf);
                count += readSize ;
                // The float cast avoids integer division: 512000 bytes of 1024000 gives 0.5 * 100
                // = 50.
                updateDialog.progress = (int) (((float) count/length) * 100);
                // 1: progress update
                updateDialog.handler.sendEmptyMessage(1);
                // read returns -1 at end of stream, so finish is signalled and the loop breaks
                // before that value reaches write.
                if (readSize  <= 0) {
                    // 2: download finished
                    updateDialog.handler.sendEmptyMessage(2);
                    break;
                }
                fos.write(buf, 0, readSize );
            } while (!updateDialog.cancelled);

            fos.close();
            is.close();
        } catch (Exception e) {
            // 3: download failed
            updateDialog.handler.sendEmptyMessage(3);
            e.printStackTrace();
            Log.e(StringDecryptor.decrypt(""), e.getMessage());
        }

    }

}

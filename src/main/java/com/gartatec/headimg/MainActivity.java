/*
 * Lets a Unity game store files in Tencent Cloud Object Storage. Unity code calls the public
 * methods on this player activity. InitCosXml must run first: it builds the shared CosXmlService
 * and the TransferManager that sits on top of it. Upload and Download start asynchronous transfer
 * tasks on the manager and attach progress, result and state listeners to each task. Results go
 * back to Unity through UnitySendMessage to the "(sdk_callback)" object, with an empty message on
 * failure. DeleteObject calls the service directly, and its result is only logged.
 */
package com.gartatec.headimg;

import android.os.Bundle;
import android.util.Log;

import com.tencent.cos.xml.CosXmlService;
import com.tencent.cos.xml.CosXmlServiceConfig;
import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;
import com.tencent.cos.xml.listener.CosXmlProgressListener;
import com.tencent.cos.xml.listener.CosXmlResultListener;
import com.tencent.cos.xml.model.CosXmlRequest;
import com.tencent.cos.xml.model.CosXmlResult;
import com.tencent.cos.xml.model.object.DeleteObjectRequest;
import com.tencent.cos.xml.model.object.DeleteObjectResult;
import com.tencent.cos.xml.transfer.COSXMLDownloadTask;
import com.tencent.cos.xml.transfer.COSXMLUploadTask;
import com.tencent.cos.xml.transfer.TransferConfig;
import com.tencent.cos.xml.transfer.TransferManager;
import com.tencent.cos.xml.transfer.TransferState;
import com.tencent.cos.xml.transfer.TransferStateListener;
import com.tencent.qcloud.core.auth.ShortTimeCredentialProvider;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Null until InitCosXml runs. DeleteObject calls it directly, so InitCosXml must have run
     * before any delete.
     */
    CosXmlService cosXmlService;
    /**
     * Built over cosXmlService in InitCosXml. Upload and Download test it for null to decide
     * whether initialisation has happened.
     */
    TransferManager transferManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Called from Unity with region, key pair and app ID. Calling it again replaces both fields
     * with newly built objects.
     */
    public void InitCosXml(String hRegion, String hSecretID, String hSecretKey, String hAPPID){

        Log.d("Unity region", hRegion);
        Log.d("Unity secretId", hSecretID);
        Log.d("Unity appid", hAPPID);

        // Every request goes over HTTPS, and the SDK's debug output is switched on.
        CosXmlServiceConfig serviceConfig = new CosXmlServiceConfig.Builder()
                .setAppidAndRegion(hAPPID, hRegion)
                .isHttps(true) // 使用 https 请求
                .setDebuggable(true)
                .builder();

        // Requests are signed from the ID and key given here, with 600 passed as the key duration
        // argument.
        ShortTimeCredentialProvider credentialProvider = new ShortTimeCredentialProvider(hSecretID, hSecretKey,
                600);



        // The application context is passed rather than the activity, so the service does not hold
        // on to a context tied to the activity's lifetime.
        cosXmlService = new CosXmlService(UnityPlayer.currentActivity.getApplicationContext(),
                serviceConfig, credentialProvider);


        // A default TransferConfig leaves upload slicing and multipart thresholds at the SDK's
        // defaults.
        TransferConfig transferConfig = new TransferConfig.Builder().build();
        transferManager = new TransferManager(cosXmlService, transferConfig);

    }

    /**
     * Starts an upload of the local file hSrcPath to hCOSPath in the bucket and returns without
     * waiting. The outcome arrives later through the listeners set below.
     */
    public void Upload(String hBucketName, String hCOSPath, String hSrcPath){

        Log.d("Unity Upload ", hBucketName);

        // Before InitCosXml the call is dropped with no message to Unity, so the Unity side hears
        // neither success nor failure.
        if(transferManager == null)
            return;

        Log.d("Unity Upload 1 ", hBucketName);

        /**
         * 当前进行初始化，然后将其他参数设置为空，即可上传文件
         */
        COSXMLUploadTask cosxmlUploadTask = transferManager.upload(hBucketName, hCOSPath, hSrcPath, null);

        //设置上传进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                // The 1.0f factor forces float division; in long arithmetic every value below max
                // would give 0. Example: 512 of 2048 bytes gives 0.25 * 100 = 25, logged as
                // "progress = 25%". The int cast truncates, so 2047 of 2048 logs 99.
                float fProgress = progress * 1.0f / max * 100;

                Log.d("Unity head", String.format("progress = %d%%", (int)fProgress));
            }
        });

        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLUploadTask.COSXMLUploadTaskResult cOSXMLUploadTaskResult = (COSXMLUploadTask.COSXMLUploadTaskResult) result;

                Log.d("Unity head", "Success: " + cOSXMLUploadTaskResult.printResult());


                // On success Unity receives the result text as the message. onFail calls the same
                // method with an empty string, so the two outcomes differ only by whether the
                // message is empty.
                UnityPlayer.UnitySendMessage("(sdk_callback)", "HeadImageUploadCallback", cOSXMLUploadTaskResult.printResult());
            }

            @Override
            public void onFail(CosXmlRequest request,
                               CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                StringBuilder errorMessage = new StringBuilder();
                // A client exception is checked first and wins when present; otherwise the service
                // exception's message is used. Either way the text is only logged.
                if (clientException != null) {
                    errorMessage.append(clientException.toString());
                } else {
                    errorMessage.append(serviceException.getMessage());
                }

                Log.d("Unity head", "Failed: " + errorMessage);

                UnityPlayer.UnitySendMessage("(sdk_callback)", "HeadImageUploadCallback", "");
            }
        });

        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                // State changes are logged only and never forwarded to Unity.
                Log.d("Unity head", "Task state: " + state.name());
            }
        });

    }

    /**
     * Saves the object at hCOSPath into hDesPath under the name hFile_name, with the same
     * three-listener setup as Upload.
     */
    public void Download(String hBucketName, String hCOSPath, String hDesPath, String hFile_name){
        if(transferManager == null)
            return;

        /**
         * 下载文件
         */
        COSXMLDownloadTask cosxmlUploadTask = transferManager.download(UnityPlayer.currentActivity.getApplicationContext(), hBucketName, hCOSPath, hDesPath, hFile_name);

        //设置下载进度回调
        cosxmlUploadTask.setCosXmlProgressListener(new CosXmlProgressListener() {
            @Override
            public void onProgress(long progress, long max) {
                float fProgress = progress * 1.0f / max * 100;

                Log.d("Unity head", String.format("Down progress = %d%%", (int)fProgress));
            }
        });

        //设置返回结果回调
        cosxmlUploadTask.setCosXmlResultListener(new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                COSXMLDownloadTask.COSXMLDownloadTaskResult cOSXMLDownloadTaskResult = (COSXMLDownloadTask.COSXMLDownloadTaskResult) result;

                Log.d("Unity head", "Down Success: " + cOSXMLDownloadTaskResult.printResult());

                // Success reports the file name passed in, not the result text. Failure below
                // sends an empty string to the same method.
                UnityPlayer.UnitySendMessage("(sdk_callback)", "HeadImageDownloadCallback", hFile_name);
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                StringBuilder errorMessage = new StringBuilder();
                if (clientException != null) {
                    errorMessage.append(clientException.toString());
                } else {
                    errorMessage.append(serviceException.getMessage());
                }

                Log.d("Unity head", "Down Failed: " + errorMessage);

                UnityPlayer.UnitySendMessage("(sdk_callback)", "HeadImageDownloadCallback", "");
            }
        });

        //设置任务状态回调, 可以查看任务过程
        cosxmlUploadTask.setTransferStateListener(new TransferStateListener() {
            @Override
            public void onStateChanged(TransferState state) {
                Log.d("Unity head", "Down Task state: " + state.name());
            }
        });

    }

    /**
     * Deletes one object asynchronously. Success and failure are only logged, and Unity gets no
     * message either way.
     */
    public void DeleteObject(String hBucketName, String hCosPath){

        DeleteObjectRequest deleteObjectRequest = new DeleteObjectRequest(hBucketName, hCosPath);

        // 异步线程处理需要耗时的操作
        /* 将请求发送到Api，并通过回调获得结果 */
        cosXmlService.deleteObjectAsync(deleteObjectRequest, new CosXmlResultListener() {
            @Override
            public void onSuccess(CosXmlRequest request, CosXmlResult result) {
                DeleteObjectResult deleteObjectResult = (DeleteObjectResult) result;

                Log.d("Unity head", "Delete Success: " + deleteObjectResult.printResult());
            }

            @Override
            public void onFail(CosXmlRequest request, CosXmlClientException clientException,
                               CosXmlServiceException serviceException) {
                StringBuilder errorMessage = new StringBuilder();
                if (clientException != null) {
                    errorMessage.append(clientException.toString());
                } else {
                    errorMessage.append(serviceException.getMessage());
                }

                Log.d("Unity head", "Delete Failed: " + errorMessage);
            }
        });
    }
}

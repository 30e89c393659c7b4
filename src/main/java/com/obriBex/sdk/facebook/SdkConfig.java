/*
 * Keeps SDK settings in mutable static fields that start empty or zero until init assigns them.
 * init reads two base URLs from asset properties and stores the caller's credentials. It builds
 * each endpoint by appending a path to one of the bases and picks the agreement URL by comparing
 * the device id with fixed values. It then sets up GooglePayManager, starts an asynchronous Adjust
 * ad id lookup and finally reports success or failure to the listener.
 */
package com.obriBex.sdk.facebook;

import android.app.Activity;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnDeviceIdsRead;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.listener.SDKInterfaceInitListener;

public final class SdkConfig {

    public static String serverBaseUrl = "";
    public static String webBaseUrl = "";

    public static int statusCode = 0;
    public static int retryCount = 0;
    public static String deviceModel = "";
    public static String facebookLoginUrl = "";

    public static String googleLoginUrl = "";
    public static String facebookBindUrl = "";
    public static String accountLoginUrl = "";
    public static String guestLoginUrl = "";
    public static String verifyOrderUrl = "";
    public static String interstitialUrl = "";
    public static String rewardUrl = "";
    public static String submitOrderUrl = "";
    public static String serverVerifyOrderUrl = "";
    public static String payReportUrl = "";
    public static String webPayUrl = "";
    public static String eventReportUrl = "";
    public static String registerUrl = "";
    public static String emailLoginUrl = "";
    public static String bindEmailUrl = "";
    public static String sendCodeUrl = "";
    public static String agreementUrl = "";
    public static String changePwdUrl = "";
    public static String callbackUrl = "";

    public static String logTag = ConnectionConstants.LOG_TAG;
    public static String appId = "";
    public static String appSecret = "";
    public static String sdkToken = "";
    public static String googleAdId = "";

    public static String installSource = "";
    static String defaultValue = "";
    private static int initCount = 0;
    private static boolean initialized = false;

    // app update
    private static UpdateDialog updateDialog = null;

    /**
     * All fields are assigned before the credentials are checked, so a failed init still leaves
     * the URLs and the given values stored.
     */
    public static void init(Activity activity, String appId, String appSecret, String sdkToken, String installSource, final SDKInterfaceInitListener listener) {

        SdkConfig.serverBaseUrl = AppUtils.getAssetProperty(activity, StringDecryptor.decrypt(""));
        SdkConfig.webBaseUrl = AppUtils.getAssetProperty(activity, StringDecryptor.decrypt(""));

        // The device id is used here only to choose the agreement URL.
        String deviceId = AppUtils.getDeviceId(activity);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + serverBaseUrl);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + webBaseUrl);

        SdkConfig.appId = appId;
        SdkConfig.appSecret = appSecret;
        SdkConfig.sdkToken = sdkToken;
        SdkConfig.installSource = installSource;

        // Each endpoint is a base URL followed by its own path. webPayUrl, changePwdUrl and
        // callbackUrl use webBaseUrl; the others in this block use serverBaseUrl.
        SdkConfig.facebookLoginUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.googleLoginUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.facebookBindUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.accountLoginUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.guestLoginUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.verifyOrderUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.rewardUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.submitOrderUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.eventReportUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.registerUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.emailLoginUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.bindEmailUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.sendCodeUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.payReportUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.webPayUrl = webBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.interstitialUrl = serverBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.changePwdUrl = webBaseUrl + StringDecryptor.decrypt("");
        SdkConfig.callbackUrl = webBaseUrl + StringDecryptor.decrypt("");


        // pick the region specific URL
        if (StringDecryptor.decrypt("").equals(deviceId)) {
            // The first comparison equal to deviceId picks the agreement path. Because the fixed
            // value is the receiver of equals, a null deviceId matches none and falls to the else
            // branch.
            SdkConfig.agreementUrl = webBaseUrl + StringDecryptor.decrypt("");
        } else if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.agreementUrl = webBaseUrl + StringDecryptor.decrypt("");
        } else if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.agreementUrl = webBaseUrl + StringDecryptor.decrypt("");
        } else if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.agreementUrl = webBaseUrl + StringDecryptor.decrypt("");
        } else {
            SdkConfig.agreementUrl = webBaseUrl + StringDecryptor.decrypt("");
        }

        GooglePayManager.getInstance().setUp(activity);
        PrefsHelper.getInstance(activity);
        // Defaults to FALSE when the preference is absent; its value reaches initSuccess as the
        // string "true" or "false".
        boolean isIronSource = (Boolean) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), Boolean.FALSE);

        // The lookup is asynchronous, so googleAdId may still be empty when the listener below is
        // called.
        Adjust.getGoogleAdId(activity, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                // Code using Google Ad ID.
                AppUtils.log(logTag, StringDecryptor.decrypt("") + googleAdId);
                SdkConfig.googleAdId = googleAdId;
            }
        });

        // TextUtils.isEmpty is true for null or "", so any missing credential fails init.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(sdkToken)) {
            listener.initFail(StringDecryptor.decrypt(""));
            return;
        }

        listener.initSuccess(String.valueOf(isIronSource));
    }


}

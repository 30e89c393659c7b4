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

    public static String appKey = "";
    public static String appChannel = "";

    public static int statusCode = 0;
    public static int retryCount = 0;
    public static String deviceModel = "";
    public static String apiBaseUrl = "";

    public static String uploadUrl = "";
    public static String loginUrl = "";
    public static String reportUrl = "";
    public static String configUrl = "";
    public static String bannerUrl = "";
    public static String interstitialUrl = "";
    public static String rewardUrl = "";
    public static String splashUrl = "";
    public static String feedbackUrl = "";
    public static String privacyUrl = "";
    public static String termsUrl = "";
    public static String supportUrl = "";
    public static String aboutUrl = "";
    public static String shareUrl = "";
    public static String noticeUrl = "";
    public static String updateUrl = "";
    public static String regionUrl = "";
    public static String paymentUrl = "";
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

    public static void init(Activity activity, String appId, String appSecret, String sdkToken, String installSource, final SDKInterfaceInitListener listener) {

        SdkConfig.appKey = AppUtils.getAssetProperty(activity, StringDecryptor.decrypt(""));
        SdkConfig.appChannel = AppUtils.getAssetProperty(activity, StringDecryptor.decrypt(""));

        String deviceId = AppUtils.getDeviceId(activity);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + appKey);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + appChannel);

        SdkConfig.appId = appId;
        SdkConfig.appSecret = appSecret;
        SdkConfig.sdkToken = sdkToken;
        SdkConfig.installSource = installSource;

        SdkConfig.apiBaseUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.uploadUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.loginUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.reportUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.configUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.bannerUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.rewardUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.splashUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.supportUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.aboutUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.shareUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.noticeUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.updateUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.privacyUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.termsUrl = appChannel + StringDecryptor.decrypt("");
        SdkConfig.interstitialUrl = appKey + StringDecryptor.decrypt("");
        SdkConfig.paymentUrl = appChannel + StringDecryptor.decrypt("");
        SdkConfig.callbackUrl = appChannel + StringDecryptor.decrypt("");


        // pick the region specific URL
        if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.regionUrl = appChannel + StringDecryptor.decrypt("");
        } else if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.regionUrl = appChannel + StringDecryptor.decrypt("");
        } else if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.regionUrl = appChannel + StringDecryptor.decrypt("");
        } else if (StringDecryptor.decrypt("").equals(deviceId)) {
            SdkConfig.regionUrl = appChannel + StringDecryptor.decrypt("");
        } else {
            SdkConfig.regionUrl = appChannel + StringDecryptor.decrypt("");
        }

        GooglePayManager.getInstance().setUp(activity);
        PrefsHelper.getInstance(activity);
        boolean isIronSource = (Boolean) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), Boolean.FALSE);

        Adjust.getGoogleAdId(activity, new OnDeviceIdsRead() {
            @Override
            public void onGoogleAdIdRead(String googleAdId) {
                // Code using Google Ad ID.
                AppUtils.log(logTag, StringDecryptor.decrypt("") + googleAdId);
                SdkConfig.googleAdId = googleAdId;
            }
        });

        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(sdkToken)) {
            listener.initFail(StringDecryptor.decrypt(""));
            return;
        }

        listener.initSuccess(String.valueOf(isIronSource));
    }


}

/*
 * Routes a game's SDK calls through one lazily created singleton: startup of attribution, push,
 * Facebook and analytics services, login, logout, Google Play and web payment, event tracking, and
 * social sharing. Payment values flow from the static SdkPayInfo fields into the shared UserInfo
 * holder in pay, out to the purchase flow, and back through handleActivityResult.
 * handleActivityResult then posts a signed verification in submitOrder or a signed failure report
 * in reportPayFailure. Every signed request fills an ordered parameter map, joins keys and values
 * in insertion order, appends the app secret and posts the MD5 digest alongside the values with
 * xUtils. init must run before the static track methods, which use the Facebook logger it creates,
 * and before any HTTP post, which needs xUtils set up.
 */
package com.obriBex.sdk.main;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obriBex.sdk.ChangePwdActivity;
import com.obriBex.sdk.Javabean.SdkPayInfo;
import com.obriBex.sdk.Javabean.ShareInfo;
import com.obriBex.sdk.Javabean.UpdateInfo;
import com.obriBex.sdk.Javabean.UserInfo;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AnalyticsTracker;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.DeviceInfo;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.JsonUtils;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.dialog.AccountDialog;
import com.obriBex.sdk.dialog.AgreementDialog;
import com.obriBex.sdk.dialog.LoadingDialog;
import com.obriBex.sdk.dialog.LoginDialog2;
import com.obriBex.sdk.facebook.FacebookManager;
import com.obriBex.sdk.facebook.GoogleLogin;
import com.obriBex.sdk.facebook.GooglePayManager;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.BaseListener;
import com.obriBex.sdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.sdk.listener.SDKInterfaceShareListener;
import com.obriBex.sdk.listener.SDKLoginListener;
import com.onesignal.OneSignal;

import java.io.File;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Per-call request state lives in instance fields rather than locals, so each signed request
 * replaces pdparams, signKeys and sign before posting and leaves its own values there afterwards.
 */
public final class SdkFacade {
    public static boolean enabled = true;
    private final String logTag = ConnectionConstants.LOG_TAG;
    /**
     * Created on the first getInstance call and never cleared in this class, so every caller
     * shares one facade and its request fields.
     */
    private static SdkFacade instance = null;
    /**
     * Both handlers are taken from their singletons once, when the facade is constructed, and
     * reused for every purchase and sign-in.
     */
    private GooglePayManager payHandler = GooglePayManager.getInstance();
    private GoogleLogin googleSignIn = GoogleLogin.getInstance();

    /**
     * Holds the Facebook CallbackManager that init creates; handleActivityResult forwards
     * non-purchase results to it.
     */
    private FacebookManager shareManager = FacebookManager.getInstance();
    /**
     * Static and assigned only in init; the static track methods dereference it inside try blocks,
     * so a call before init prints the NullPointerException and sends no analytics event.
     */
    private static AppEventsLogger eventsLogger;

    /**
     * These three config values are copied from SdkConfig at construction; submitOrder copies them
     * again from SdkConfig before it signs, while the other signed requests read SdkConfig into
     * locals.
     */
    private String appToken = SdkConfig.sdkToken;
    /**
     * Set by pay from SdkPayInfo together with serverId, payId, roleId and orderMoney, so later
     * steps can see what the current payment was for.
     */
    private String productId;
    private String signKey = SdkConfig.appSecret;
    private String orderUrl;
    private String appId = SdkConfig.appId;
    private String orderQueryUrl;
    private String platform = ConnectionConstants.PLATFORM;
    private String webPayUrl;
    private String payId;
    private String orderMoney;
    private String loadingMessage;
    /**
     * Rebuilt by each signed request from pdparams' keys; it only fixes the order in which keys
     * are signed.
     */
    List<String> signKeys;
    /**
     * Replaced with a fresh LinkedHashMap by every signed request; insertion order is the signing
     * order.
     */
    Map<String, String> pdparams;
    /**
     * Last share outcome string, overwritten by each share callback.
     */
    String shareResult = "";
    private String serverId = "";
    private String userId = "";
    private String roleId = "";
    private String orderId = "";

    private String deviceModel = "";
    /**
     * Filled from UserInfo when a successful purchase result arrives and later copied into every
     * event report by reportEvent.
     */
    private String payIdCache = "";
    /**
     * The raw purchase JSON and its signature are kept on the instance, not locally, so the catch
     * block in handleActivityResult can put them into the failure report even after parsing fails
     * partway.
     */
    private String payResultJson;
    private String payResultSign;
    /**
     * Holds the digest of the most recent signed request; the network-error branch of submitOrder
     * reads it when reporting the event.
     */
    private String sign = "";
    private int pendingCount = 0;
    private Map<String, Integer> errorCodes = new HashMap<>();

    Timer timer = new Timer();

    /**
     * Forwards foreground changes to Adjust so its session tracking follows whichever activity is
     * resumed or paused. It is registered on the Application, so it sees every activity, and each
     * registration adds one more instance.
     */
    private static final class LifecycleHandler implements Application.ActivityLifecycleCallbacks {
        private LifecycleHandler() {
        }

        /**
         * Adjust needs a resume call for each foreground activity to count sessions.
         */
        public final void onActivityResumed(Activity ctx) {
            Adjust.onResume();
        }

        /**
         * Pairs with onActivityResumed; without it Adjust would treat the app as still in the
         * foreground.
         */
        public final void onActivityPaused(Activity ctx) {
            Adjust.onPause();
        }

        /**
         * Only logs the stopped activity; no tracker state changes here.
         */
        public final void onActivityStopped(Activity ctx) {
            AppUtils.log(ConnectionConstants.LOG_TAG, StringDecryptor.decrypt("") + ctx);
        }

        public final void onActivityCreated(Activity ctx, Bundle savedInstanceState) {
        }

        public final void onActivityStarted(Activity ctx) {
        }

        public final void onActivitySaveInstanceState(Activity ctx, Bundle outState) {
        }

        public final void onActivityDestroyed(Activity ctx) {
        }
    }

    /**
     * Creates the facade on the first call and returns the same object afterwards; its field
     * initializers take the handler singletons and SdkConfig values as they stand at that moment.
     */
    public static SdkFacade getInstance() {
        if (instance == null) {
            instance = new SdkFacade();
        }
        return instance;
    }

    /**
     * Sets up xUtils, Adjust, OneSignal, Facebook and the analytics tracker, in that order, for
     * the whole application. Everything runs in one try block, so the first exception, such as a
     * meta-data value that Long.parseLong cannot read, skips every later step. Facebook,
     * eventsLogger and analytics then stay uninitialized. This method calls initOneSignal but not
     * initPush, so the push token reaches Adjust only if initPush is called separately.
     */
    public final void init(final Activity ctx) {
        try {
            // xUtils must be initialised with the Application before any x.http() post made by
            // this class.
            x.Ext.init((Application) ctx.getApplicationContext());
            String appToken = AppUtils.getMetaData(ctx, StringDecryptor.decrypt(""));
            // The Adjust app secret comes as five numeric parts read from manifest meta-data; each
            // must parse as a long or the whole init aborts.
            Long secretId = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
            Long info1 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
            Long info2 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
            Long info3 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
            Long info4 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));


            String environment;
            // The Adjust environment is chosen by comparing one meta-data value with a fixed
            // string; if getMetaData returns null, equals throws and init stops here.
            if (AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")).equals(StringDecryptor.decrypt(""))) {
                environment = StringDecryptor.decrypt("");
            } else {
                environment = StringDecryptor.decrypt("");
            }
            AdjustConfig config = new AdjustConfig(ctx, appToken, environment);
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                public void onAttributionChanged(AdjustAttribution attribution) {
                }
            });
            // The secret is applied only when all five parts are non-zero. For example, secretId 3
            // with info1 0 skips setAppSecret, and Adjust runs without a secret.
            if (secretId != 0 && info1 != 0 && info2 != 0 && info3 != 0 && info4 != 0) {
                config.setAppSecret(secretId, info1, info2, info3, info4);
            }
            // Verbose Adjust logging is enabled whichever environment was chosen.
            config.setLogLevel(LogLevel.VERBOSE);
            Adjust.onCreate(config);
            Adjust.setEnabled(true);
            // Registered only after Adjust.onCreate, so the resume and pause calls always reach a
            // configured tracker.
            ctx.getApplication().registerActivityLifecycleCallbacks(new LifecycleHandler());
            initOneSignal(ctx);

            // The Facebook SDK is initialised before its CallbackManager and AppEventsLogger are
            // created, since both depend on it.
            FacebookSdk.sdkInitialize(ctx.getApplicationContext());
            // Stored on the share manager so that handleActivityResult can hand Facebook dialog
            // results back to it.
            shareManager.callbackManager = CallbackManager.Factory.create();
            AppEventsLogger.activateApp(ctx.getApplication());
            // The logger is bound to the activity passed in here and is kept statically for all
            // later track calls.
            eventsLogger = AppEventsLogger.newLogger(ctx);
            AnalyticsTracker.getInstance(ctx).init();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void initOneSignal(final Activity ctx) {
        // Notifications that arrive while the app is in focus are shown as system notifications,
        // and the device unsubscribes when the user turns notifications off.
        OneSignal.startInit(ctx).inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification).unsubscribeWhenNotificationsAreDisabled(true).init();
    }

    /**
     * Fetches the Firebase instance token asynchronously and gives it to Adjust as the push token;
     * an unsuccessful task is ignored, and only exceptions thrown while starting the request are
     * caught.
     */
    private void initFirebase(final Activity ctx) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                public void onComplete(@NonNull Task<InstanceIdResult> task) {

                    if (task.isSuccessful()) {
                        Adjust.setPushToken(task.getResult().getToken(), ctx);
                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Repeats the Adjust part of init without a try block, so any parse or lookup failure
     * propagates to the caller. Each call also registers another LifecycleHandler, which adds
     * another round of Adjust resume and pause calls.
     */
    private void initAdjust(Activity ctx) {
        String appToken = AppUtils.getMetaData(ctx, StringDecryptor.decrypt(""));
        Long secretId = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
        Long info1 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
        Long info2 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
        Long info3 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));
        Long info4 = Long.parseLong(AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")));


        String environment;
        if (AppUtils.getMetaData(ctx, StringDecryptor.decrypt("")).equals(StringDecryptor.decrypt(""))) {
            environment = StringDecryptor.decrypt("");
        } else {
            environment = StringDecryptor.decrypt("");
        }
        AdjustConfig config = new AdjustConfig(ctx, appToken, environment);
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            public void onAttributionChanged(AdjustAttribution attribution) {
            }
        });
        if (secretId != 0 && info1 != 0 && info2 != 0 && info3 != 0 && info4 != 0) {
            config.setAppSecret(secretId, info1, info2, info3, info4);
        }
        config.setLogLevel(LogLevel.VERBOSE);
        Adjust.onCreate(config);
        Adjust.setEnabled(true);
        ctx.getApplication().registerActivityLifecycleCallbacks(new LifecycleHandler());
    }

    /**
     * Public form of the token hand-off to Adjust. The listener runs later on completion, so the
     * catch here only covers failures in obtaining or subscribing to the task.
     */
    public final void initPush(final Activity ctx) {
        try {
            FirebaseInstanceId.getInstance().getInstanceId().addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                public void onComplete(@NonNull Task<InstanceIdResult> task) {
                    if (task.isSuccessful()) {
                        Adjust.setPushToken(task.getResult().getToken(), ctx);
                    }
                }
            });
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception inner) {
                inner.printStackTrace();
            }
        }
    }

    /**
     * Reads the stored account and password, which default to empty strings. With no stored
     * account it shows the login dialog; otherwise it logs in silently with the stored
     * credentials. Both paths run on the UI thread and are skipped when the activity is null or
     * finishing.
     */
    public final void login(final Activity ctx, final SDKLoginListener listener) {
        PrefsHelper.getInstance(ctx);
        final String account = (String) PrefsHelper.getPreference(ctx, StringDecryptor.decrypt(""), "");
        PrefsHelper.getInstance(ctx);
        final String pwd = (String) PrefsHelper.getPreference(ctx, StringDecryptor.decrypt(""), "");
        AppUtils.log(logTag, StringDecryptor.decrypt("") + account);
        // TextUtils.isEmpty treats null and "" alike, so a missing or blank stored account both
        // open the dialog.
        if (TextUtils.isEmpty(account)) {
            if (ctx != null && !ctx.isFinishing()) {
                ctx.runOnUiThread(new Runnable() {
                    public void run() {
                        LoginDialog2.getInstance(ctx, listener).show();
                    }
                });
            }
        } else {
            AppUtils.log(logTag, StringDecryptor.decrypt(""));
            if (ctx != null && !ctx.isFinishing()) {
                ctx.runOnUiThread(new Runnable() {
                    public void run() {
                        // The same listener is passed to the dialog factory and to
                        // loginWithCredentials, so the login result reaches the caller through it.
                        LoginDialog2.getInstance(ctx, listener).loginWithCredentials(account, pwd, listener);
                    }
                });
            }
        }

    }

    /**
     * Signs out of Google and Facebook on the UI thread, then always reports success to the
     * listener with a small JSON object holding status 1 and a message. Only a failure while
     * building that JSON stops the callback.
     */
    public final void logout(final Activity ctx, final SDKInterfaceLogoutListener listener) {
        ctx.runOnUiThread(new Runnable() {
            public void run() {
                googleSignIn.signOut();
                FacebookManager.logout();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put(StringDecryptor.decrypt(""), 1);
                    jsonObject.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                    listener.logoutSuccess(jsonObject.toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

    }

    /**
     * Dispatches activity results by request code. A purchase result is parsed and then verified
     * by submitOrder, a parse failure or a cancelled or failed purchase is reported through
     * reportPayFailure, and any other code is offered to the Facebook callback manager and, for
     * the sign-in code, to Google sign-in.
     */
    public final void handleActivityResult(final Activity ctx, int requestCode, int resultCode, Intent data, final BaseListener listener) {
        if (requestCode == GooglePayManager.RC_PURCHASE) {
            if (resultCode == Activity.RESULT_OK) {
                try {
                    // If data is null, this call throws first and the catch block reports whatever
                    // payResultJson and payResultSign still hold from before.
                    payResultJson = data.getStringExtra(StringDecryptor.decrypt(""));
                    payResultSign = data.getStringExtra(StringDecryptor.decrypt(""));
                    JSONObject jsonObject = new JSONObject(payResultJson);
                    String orderId = jsonObject.getString(StringDecryptor.decrypt(""));

                    String payId = jsonObject.getString(StringDecryptor.decrypt(""));
                    String productId = jsonObject.getString(StringDecryptor.decrypt(""));

                    // This field holds another JSON document as a string; it is parsed separately
                    // to recover the user, server, money, amount and extra values.
                    String dev = jsonObject.getString(StringDecryptor.decrypt(""));
                    AppUtils.log(logTag, StringDecryptor.decrypt("") + dev);
                    JSONObject jObj = new JSONObject(dev);
                    String userId = jObj.getString(StringDecryptor.decrypt(""));
                    String serverId = jObj.getString(StringDecryptor.decrypt(""));
                    String orderMoney = jObj.getString(StringDecryptor.decrypt(""));
                    String amount = jObj.getString(StringDecryptor.decrypt(""));
                    String extraInfo = jObj.getString(StringDecryptor.decrypt(""));
                    // Cached for reportEvent, which sends it with every event.
                    payIdCache = UserInfo.getUserinfoInstance().getPayId();
                    // The listener hears success code 0 as soon as parsing succeeds, before the
                    // server has verified anything; submitOrder later sends a second onSuccess or
                    // onFail.
                    listener.onSuccess(0, StringDecryptor.decrypt(""));
                    // Any exception from submitOrder, for example a product id that BigDecimal
                    // cannot parse, lands in the catch below and is reported as a pay failure.
                    submitOrder(ctx, serverId, userId, payId, productId, payResultJson, payResultSign, extraInfo, amount, orderMoney, listener);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                    // Uses the order id that createOrder stored in UserInfo, which the local
                    // orderId inside the try block does not reach.
                    orderId = UserInfo.getUserinfoInstance().getOrderId();
                    StringBuilder sb = new StringBuilder();
                    sb.append(StringDecryptor.decrypt(""));
                    sb.append(e.toString());
                    sb.append(StringDecryptor.decrypt(""));
                    sb.append(payResultJson);
                    sb.append(StringDecryptor.decrypt(""));
                    sb.append(payResultSign);
                    // The failure payload is the exception text followed by the raw purchase JSON
                    // and signature, joined with fixed separator strings.
                    String customData = sb.toString();
                    reportPayFailure(ctx, orderId, customData);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // Code 2 marks a user cancel; the listener is told first, then the cancel is
                // reported to the server.
                listener.onFail(2, StringDecryptor.decrypt(""));
                try {
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                    orderId = UserInfo.getUserinfoInstance().getOrderId();
                    String customData = StringDecryptor.decrypt("");
                    reportPayFailure(ctx, orderId, customData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Any result code other than OK or CANCELED is passed to the listener as -1.
                listener.onFail(-1, StringDecryptor.decrypt(""));
                try {
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                    orderId = UserInfo.getUserinfoInstance().getOrderId();
                    String customData = StringDecryptor.decrypt("");
                    reportPayFailure(ctx, orderId, customData);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Facebook gets every non-purchase result because its login and share dialogs use
            // their own request codes; the null check covers calls made before init created the
            // manager.
            if (shareManager != null && shareManager.callbackManager != null) {
                shareManager.callbackManager.onActivityResult(requestCode, resultCode, data);
            }
            // Google sign-in results are read from the intent and passed to the shared GoogleLogin
            // handler, which finishes the sign-in.
            if (requestCode == GoogleLogin.RC_SIGN_IN) {
                AppUtils.log(logTag, StringDecryptor.decrypt(""));
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                googleSignIn.handleSignInTask(task);
            }
        }
    }

    /**
     * Sends a signed pay-failure record for an order. The parameters are signed in map order: each
     * key and value is joined with fixed separators, the app secret is appended and the whole
     * string is MD5 hashed. The response is only logged, and nothing is retried.
     */
    private void reportPayFailure(Activity ctx, String orderId, String customData) {
        String appToken = SdkConfig.sdkToken;
        String signKey = SdkConfig.appSecret;
        String appId = SdkConfig.appId;
        String platform = ConnectionConstants.PLATFORM;
        String reportUrl = SdkConfig.payReportUrl;
        // Seconds since the epoch, narrowed to int; the cast keeps the value exact while the count
        // stays below 2,147,483,647.
        int currentTime = (int) (System.currentTimeMillis() / 1000L);
        PrefsHelper.getInstance(ctx);
        String account = (String) PrefsHelper.getPreference(ctx, StringDecryptor.decrypt(""), "");
        int version = AppUtils.getVersionCode(ctx);

        // These overwrite the instance fields with UserInfo's current values; they are not part of
        // this request.
        serverId = UserInfo.getUserinfoInstance().getServerId();
        userId = UserInfo.getUserinfoInstance().getUserId();
        roleId = UserInfo.getUserinfoInstance().getRoleId();


        // LinkedHashMap keeps insertion order, which fixes the signing order; the server has to
        // rebuild the string in the same order to check the signature.
        pdparams = new LinkedHashMap<>();
        pdparams.put(StringDecryptor.decrypt(""), account);
        pdparams.put(StringDecryptor.decrypt(""), String.valueOf(appId));
        pdparams.put(StringDecryptor.decrypt(""), appToken);
        pdparams.put(StringDecryptor.decrypt(""), orderId);
        pdparams.put(StringDecryptor.decrypt(""), String.valueOf(currentTime));
        pdparams.put(StringDecryptor.decrypt(""), customData);

        signKeys = new ArrayList<>();
        Iterator<String> keyIterator = pdparams.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            signKeys.add(key);
        }

        // With two entries a=1 and b=2 and separators s1 and s2, the buffer ends as a s1 1 s2 b s1
        // 2 s2 written without spaces, and the secret is appended only when hashing.
        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < signKeys.size(); ++i) {
            String key = signKeys.get(i);
            String signValue = pdparams.get(key);
            sb.append(key + StringDecryptor.decrypt("") + signValue + StringDecryptor.decrypt(""));
        }

        String signValue = sb.toString();
        // Stored in the shared sign field, so a later read of sign sees this request's digest.
        sign = IdentityUtil.md5Hex(signValue + signKey);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + signValue);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + sign);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + reportUrl);
        RequestParams reportParams = new RequestParams(reportUrl);

        // The body repeats the signed values in the same order, followed by the signature and the
        // version code, which are not part of the signed string.
        reportParams.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), account);
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(appId));
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), appToken);
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), orderId);
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(currentTime));
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), customData);
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), sign);
        reportParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(version));
        try {
            x.http().post(reportParams, new Callback.CommonCallback<String>() {
                public void onSuccess(String result) {
                    //解析result
                    AppUtils.log(logTag, StringDecryptor.decrypt("") + result);
                    try {
                        JSONObject object = new JSONObject(result);
                        // A code that is not an Integer, such as a quoted number, throws
                        // ClassCastException and is swallowed by the catch.
                        int code = (Integer) object.get(StringDecryptor.decrypt(""));
                        String msg = object.optString(StringDecryptor.decrypt(""));
                        AppUtils.log(logTag, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + msg);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Network failures are only logged; the failure report is not queued or sent
                // again.
                public void onError(Throwable ex, boolean isOnCallback) {
                    AppUtils.log(logTag, ex.getMessage());
                }

                public void onCancelled(Callback.CancelledException cex) {
                }

                public void onFinished() {
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to verify a completed Google Play purchase. Eight values are signed and
     * posted along with the package name, raw purchase data, its signature, version code and
     * network type. On the reply, the purchase is consumed for any parsed code except 0 with an
     * empty result. A network error dismisses the loading dialog, shows a toast and sends an event
     * report instead.
     */
    private void submitOrder(final Activity ctx, String serverId, String userId, final String payId, final String productId, String purchaseData, String purchaseSign, String extra, final String amount, String orderMoney, final BaseListener listener) {
        // Re-read from SdkConfig into the instance fields, so this request uses the config current
        // at this moment rather than at construction.
        appToken = SdkConfig.sdkToken;
        signKey = SdkConfig.appSecret;
        appId = SdkConfig.appId;
        String networkType = DeviceInfo.getNetworkTypeName(ctx);
        int version = AppUtils.getVersionCode(ctx);
        orderUrl = SdkConfig.verifyOrderUrl;
        // Normalises the product id; for example "1.5E+3" becomes "1500", and a non-numeric id
        // throws NumberFormatException back to handleActivityResult.
        BigDecimal decimal = new BigDecimal(productId);
        String plainProductId = decimal.toPlainString();


        // Only these eight values are signed; the extra body fields added after the signature are
        // not covered by it.
        pdparams = new LinkedHashMap<>();
        pdparams.put(StringDecryptor.decrypt(""), extra);
        pdparams.put(StringDecryptor.decrypt(""), "" + appId);
        pdparams.put(StringDecryptor.decrypt(""), appToken);
        pdparams.put(StringDecryptor.decrypt(""), amount);
        pdparams.put(StringDecryptor.decrypt(""), orderMoney);
        pdparams.put(StringDecryptor.decrypt(""), userId);
        pdparams.put(StringDecryptor.decrypt(""), payId);
        pdparams.put(StringDecryptor.decrypt(""), plainProductId);
        signKeys = new ArrayList<>();
        Iterator<String> keyIterator = pdparams.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            signKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < signKeys.size(); ++i) {
            String key = signKeys.get(i);
            String signValue = pdparams.get(key);
            sb.append(key + StringDecryptor.decrypt("") + signValue + StringDecryptor.decrypt(""));
        }

        String signValue = sb.toString();
        sign = IdentityUtil.md5Hex(signValue + signKey);
        RequestParams payParams = new RequestParams(orderUrl);
        payParams.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), extra);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), "" + appId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), appToken);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), amount);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), orderMoney);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), userId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), payId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), plainProductId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), sign);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), ctx.getPackageName());
        payParams.addBodyParameter(StringDecryptor.decrypt(""), purchaseData);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), purchaseSign);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(version));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), networkType);

        x.http().post(payParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                //解析result
                try {
                    JSONObject object = new JSONObject(result);
                    int code = (Integer) object.get(StringDecryptor.decrypt(""));
                    // Code 0 means verified; the result text must also be non-empty before
                    // tracking, consuming and notifying.
                    if (code == 0) {
                        String xml = object.optString(StringDecryptor.decrypt(""));

                        AppUtils.log(logTag, StringDecryptor.decrypt("") + code + StringDecryptor.decrypt("") + xml);
                        if (!TextUtils.isEmpty(xml)) {
                            // The role level comes from UserInfo, where pay stored it when the
                            // payment began.
                            String level = UserInfo.getUserinfoInstance().getRoleLevel();
                            AnalyticsTracker.getInstance(ctx).trackPaymentRequest(extra, amount, level, orderMoney);
                            AnalyticsTracker.getInstance(ctx).trackPaymentSuccess(extra, amount, payId, level, serverId, orderMoney, userId);
                            // The async purchase operation is ended before consume, and the caller
                            // is notified only after consume has been called.
                            payHandler.endAsyncOperation();
                            payHandler.consume(purchaseData, purchaseSign);
                            listener.onSuccess(code, xml);
                        }
                    } else {
                        // A rejected verification still ends the operation and consumes the
                        // purchase before the listener is told of the failure.
                        payHandler.endAsyncOperation();
                        payHandler.consume(purchaseData, purchaseSign);
                        listener.onFail(code, StringDecryptor.decrypt(""));

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(logTag, ex.getMessage());
                // On a network error consume is not called; the loading dialog is closed and the
                // user sees a network-failure toast.
                LoadingDialog.dismissLoading();
                ToastUtil.showToast(ctx, R.string.sdk_network_fail2);
                // The request values and the exception text are mapped positionally onto
                // reportEvent's parameters, with the exception text last.
                reportEvent(ctx, orderUrl, "" + appId, amount, orderMoney, userId, payId, plainProductId, sign, ctx.getPackageName(), purchaseData, purchaseSign, "" + version, ex.toString());

            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Starts a payment. It shows a loading dialog, copies the static SdkPayInfo values into fields
     * and the shared UserInfo holder, then picks a path by matching payResult against two fixed
     * strings. The first starts a Google Play inventory query; the second opens web payment. If
     * payResult matches neither, no request starts and the loading dialog is left showing.
     */
    public final void pay(final Activity ctx, final String payResult) {
        try {
            loadingMessage = ctx.getString(R.string.sdk_loading);
            LoadingDialog.show(ctx, loadingMessage);
            productId = SdkPayInfo.productId;
            serverId = SdkPayInfo.serverId;
            String uid = SdkPayInfo.uid;
            payId = SdkPayInfo.shopId;
            roleId = SdkPayInfo.roleId;
            String level = SdkPayInfo.level;
            orderMoney = SdkPayInfo.amount;
            String extra = SdkPayInfo.extra;

            // UserInfo is the hand-off point: the purchase result handler, failure reports and
            // createOrder read these values later, after this method has returned.
            UserInfo.getUserinfoInstance().setProductId(productId);
            UserInfo.getUserinfoInstance().setServerId(serverId);
            UserInfo.getUserinfoInstance().setOrderMoney(orderMoney);
            UserInfo.getUserinfoInstance().setUserId(uid);
            UserInfo.getUserinfoInstance().setRoleId(roleId);
            UserInfo.getUserinfoInstance().setPayId(payId);
            UserInfo.getUserinfoInstance().setRoleLevel(level);
            UserInfo.getUserinfoInstance().setExtra(extra);

            if (StringDecryptor.decrypt("").equals(payResult)) {
                // Any earlier async purchase operation is closed before a new inventory query
                // starts.
                payHandler.endAsyncOperation();
                payHandler.queryInventory();
            } else if (StringDecryptor.decrypt("").equals(payResult)) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + payResult);
                openWebPay(ctx, serverId, roleId, payId, orderMoney);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Requests a web payment page. It signs account, app id, token, server, role, pay id, money
     * and a seconds timestamp, and posts them with the signature. On code 0 it opens
     * ChangePwdActivity with the returned data string as an intent extra; any other code or a
     * network error leaves the loading dialog open.
     */
    private void openWebPay(final Activity ctx, String serverId, String roleId, String payId, String orderMoney) {
        String appToken = SdkConfig.sdkToken;
        String signKey = SdkConfig.appSecret;
        String appId = SdkConfig.appId;
        webPayUrl = SdkConfig.webPayUrl;
        PrefsHelper.getInstance(ctx);
        String account = (String) PrefsHelper.getPreference(ctx, StringDecryptor.decrypt(""), "");
        // Seconds since the epoch as an int, the same timestamp form used by the other signed
        // requests.
        int currentTime = (int) (System.currentTimeMillis() / 1000L);

        pdparams = new LinkedHashMap<>();
        pdparams.put(StringDecryptor.decrypt(""), account);
        pdparams.put(StringDecryptor.decrypt(""), appId);
        pdparams.put(StringDecryptor.decrypt(""), appToken);
        pdparams.put(StringDecryptor.decrypt(""), serverId);
        pdparams.put(StringDecryptor.decrypt(""), roleId);
        pdparams.put(StringDecryptor.decrypt(""), payId);
        pdparams.put(StringDecryptor.decrypt(""), orderMoney);
        pdparams.put(StringDecryptor.decrypt(""), String.valueOf(currentTime));


        signKeys = new ArrayList<>();
        Iterator<String> keyIterator = pdparams.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            signKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < signKeys.size(); ++i) {
            String key = signKeys.get(i);
            String signValue = pdparams.get(key);
            sb.append(key + StringDecryptor.decrypt("") + signValue + StringDecryptor.decrypt(""));
        }

        String signValue = sb.toString();
        // Kept in a local, so the shared sign field is not changed by this request.
        String signValueFinal = IdentityUtil.md5Hex(signValue + signKey);
        RequestParams payParams = new RequestParams(webPayUrl);

        payParams.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), account);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(appId));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), appToken);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), serverId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), roleId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), payId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), orderMoney);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(currentTime));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), signValueFinal);


        x.http().post(payParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                //解析result
                try {

                    JSONObject object = new JSONObject(result);
                    int code = (Integer) object.get(StringDecryptor.decrypt(""));

                    if (code == 0) {
                        // The returned data must be a JSON string; any other type throws
                        // ClassCastException, which the catch swallows without opening the page.
                        String data = (String) object.get(StringDecryptor.decrypt(""));
                        Intent changePwdIntent = new Intent(ctx, ChangePwdActivity.class);
                        changePwdIntent.putExtra(StringDecryptor.decrypt(""), data);
                        ctx.startActivity(changePwdIntent);
                        // The loading dialog shown by pay is dismissed only on this success path.
                        LoadingDialog.dismissLoading();
                    } else {
                        // The message is read but not used; a missing key throws JSONException
                        // into the catch.
                        object.get(StringDecryptor.decrypt(""));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + ex.toString());
            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Creates a server order before a Google Play purchase, signing account, app id, token,
     * server, user, order, money and time. On code 0 it stores the returned order id in UserInfo,
     * serialises UserInfo to JSON and starts the purchase with payKey and that JSON. Code 100302
     * shows an order-error toast.
     */
    private void createOrder(final Activity ctx, String serverId, String userId, String orderId, String orderMoney, final String payKey) {
        String appToken = SdkConfig.sdkToken;
        String signKey = SdkConfig.appSecret;
        String appId = SdkConfig.appId;
        orderQueryUrl = SdkConfig.interstitialUrl;
        PrefsHelper.getInstance(ctx);
        String account = (String) PrefsHelper.getPreference(ctx, StringDecryptor.decrypt(""), "");
        int currentTime = (int) (System.currentTimeMillis() / 1000L);

        pdparams = new LinkedHashMap<>();
        pdparams.put(StringDecryptor.decrypt(""), account);
        pdparams.put(StringDecryptor.decrypt(""), appId);
        pdparams.put(StringDecryptor.decrypt(""), appToken);
        pdparams.put(StringDecryptor.decrypt(""), serverId);
        pdparams.put(StringDecryptor.decrypt(""), userId);
        pdparams.put(StringDecryptor.decrypt(""), orderId);
        pdparams.put(StringDecryptor.decrypt(""), orderMoney);
        pdparams.put(StringDecryptor.decrypt(""), String.valueOf(currentTime));


        signKeys = new ArrayList<>();
        Iterator<String> keyIterator = pdparams.keySet().iterator();

        while (keyIterator.hasNext()) {
            String key = keyIterator.next();
            signKeys.add(key);
        }

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < signKeys.size(); ++i) {
            String key = signKeys.get(i);
            String signValue = pdparams.get(key);
            sb.append(key + StringDecryptor.decrypt("") + signValue + StringDecryptor.decrypt(""));
        }

        String signValue = sb.toString();
        String signValueFinal = IdentityUtil.md5Hex(signValue + signKey);
        RequestParams payParams = new RequestParams(orderQueryUrl);
        payParams.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), account);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(appId));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), appToken);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), serverId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), userId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), orderId);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), orderMoney);
        payParams.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(currentTime));
        payParams.addBodyParameter(StringDecryptor.decrypt(""), signValueFinal);

        x.http().post(payParams, new Callback.CommonCallback<String>() {
            public void onSuccess(String result) {
                //解析result
                try {

                    JSONObject object = new JSONObject(result);
                    int code = (Integer) object.get(StringDecryptor.decrypt(""));
                    // The message key must exist; if it is missing, get throws and even a code 0
                    // reply goes to the catch without starting a purchase.
                    object.get(StringDecryptor.decrypt(""));

                    if (code == 0) {

                        // The order id sits in a nested data object, and a non-object value throws
                        // ClassCastException.
                        JSONObject data = (JSONObject) object.get(StringDecryptor.decrypt(""));
                        String orderId = data.getString(StringDecryptor.decrypt(""));
                        // Stored before serialising, so the JSON given to the purchase already
                        // carries the new order id.
                        UserInfo.getUserinfoInstance().setOrderId(orderId);
                        LoadingDialog.dismissLoading();
                        String json = JsonUtils.toJson(UserInfo.getUserinfoInstance());
                        AppUtils.log(logTag, StringDecryptor.decrypt("") + json);
                        payHandler.purchase(payKey, json);
                    } else if (code == 100302) {
                        ToastUtil.showToast(ctx, R.string.code100300_creat_order_error);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block closes the loading dialog after every response that
                    // reaches onSuccess, parsed or not; a network error in onError leaves it open.
                    LoadingDialog.dismissLoading();
                }
            }

            public void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + ex.toString());

            }

            public void onCancelled(Callback.CancelledException cex) {
            }

            public void onFinished() {
            }
        });
    }

    /**
     * Logs a Facebook event, then sends the role's entry to the analytics tracker using the static
     * UpdateInfo values, which the caller must set first.
     */
    public static void trackEnterGame(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            String lvl = UpdateInfo.level;


            AnalyticsTracker.getInstance(ctx).trackEnterGame(uid, sid, lvl, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Registration event built from UpdateInfo's uid, server and role; the level is not sent.
     */
    public static void trackRegister(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            AnalyticsTracker.getInstance(ctx).trackRegister(uid, sid, name);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * The Facebook event name is fixed, while the caller's name and data go only to the analytics
     * tracker.
     */
    public static void trackCustomEvent(Context ctx, String eventName, String eventData) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            AnalyticsTracker.getInstance(ctx).trackCustomEvent(eventName, eventData);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same pattern as trackRegister: a fixed Facebook event plus uid, server and role to the
     * tracker.
     */
    public static void trackLevelFirst(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            AnalyticsTracker.getInstance(ctx).trackLevelFirst(uid, sid, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Also forwards UpdateInfo.changeNum and actionType, so both must be set along with the role
     * values before calling.
     */
    public static void trackAssetChange(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String lvl = UpdateInfo.level;
            String name = UpdateInfo.roleId;
            String amount = UpdateInfo.changeNum;
            String reason = UpdateInfo.actionType;
            AnalyticsTracker.getInstance(ctx).trackAssetChange(uid, sid, lvl, name, amount, reason);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends uid, server and role only; like every track method, failures are printed and never
     * rethrown.
     */
    public static void trackVip5(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            AnalyticsTracker.getInstance(ctx).trackVip5(uid, sid, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the role's level along with its ids; the three achievement methods differ only in the
     * event and tracker call they use.
     */
    public static void trackAchieveSR(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            String lvl = UpdateInfo.level;
            AnalyticsTracker.getInstance(ctx).trackAchieveSR(uid, sid, lvl, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same fields as trackAchieveSR, sent under a different Facebook event and tracker method.
     */
    public static void trackAchieveMR(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            String lvl = UpdateInfo.level;
            AnalyticsTracker.getInstance(ctx).trackAchieveMR(uid, sid, lvl, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same fields again, under the third achievement event.
     */
    public static void trackAchieveLR(Context ctx) {
        try {
            eventsLogger.logEvent(StringDecryptor.decrypt(""));
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            String lvl = UpdateInfo.level;
            AnalyticsTracker.getInstance(ctx).trackAchieveLR(uid, sid, lvl, name);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Shows the account dialog directly on the calling thread, so callers must already be on the
     * UI thread.
     */
    public static void showAccountDialog(Activity ctx, SDKLoginListener listener) {
        AccountDialog.getInstance(ctx, listener).show();
    }

    /**
     * Flag 1 starts tracking and flag 2 stops it; any other value does nothing.
     */
    public static void toggleTracking(Context ctx, int flag) {
        if (flag == 1) {
            AnalyticsTracker.getInstance(ctx).startTracking();
        } else if (flag == 2) {
            AnalyticsTracker.getInstance(ctx).stopTracking();
        }

    }

    /**
     * Same 1/2 switch as toggleTracking, applied to the tracker's alternate start and stop calls.
     */
    public static void toggleTrackingAlt(Context ctx, int flag) {
        if (flag == 1) {
            AnalyticsTracker.getInstance(ctx).startTrackingAlt();
        } else if (flag == 2) {
            AnalyticsTracker.getInstance(ctx).stopTrackingAlt();
        }

    }

    /**
     * Always sends the level-up to the analytics tracker, then logs at most one Facebook event
     * whose fixed level string equals the role's level. The else-if chain stops at the first
     * match, and a null or unmatched level logs nothing to Facebook.
     */
    public static void trackRoleLevelUp(Context ctx) {
        try {
            String uid = UpdateInfo.uid;
            String sid = UpdateInfo.serverId;
            String name = UpdateInfo.roleId;
            String lvl = UpdateInfo.level;
            AnalyticsTracker.getInstance(ctx).trackRoleLevelUp(uid, sid, lvl, name);
            if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            } else if (StringDecryptor.decrypt("").equals(lvl)) {
                eventsLogger.logEvent(StringDecryptor.decrypt(""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows the agreement dialog on the UI thread, and only when the activity exists and is not
     * finishing.
     */
    public final void showAgreementDialog(final Activity ctx, final BaseListener listener) {
        try {
            if (ctx != null && !ctx.isFinishing()) {
                ctx.runOnUiThread(new Runnable() {
                    public void run() {

                        AgreementDialog.getInstance(ctx, listener).show();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares a link with a quote through Facebook using the static ShareInfo values, tracking the
     * start and, on success, the finish. The listener gets fixed result strings, not Facebook's
     * own result. A cancel or error shows a toast and reports failure without a tracking event.
     */
    public final void share(final Activity ctx, final SDKInterfaceShareListener listener) {
        try {
            String url = ShareInfo.andLink;
            String quote = ShareInfo.dsp;
            String uid = ShareInfo.uid;
            String sid = ShareInfo.serverId;
            String name = ShareInfo.roleId;
            String type = ShareInfo.shareId;
            AnalyticsTracker.getInstance(ctx).trackShareStart(uid, sid, name, type);
            FacebookManager.getInstance().shareLink(ctx, url, quote, new FacebookManager.ShareCallback() {
                public void onShareSuccess(String result) {
                    ToastUtil.showToast(ctx, R.string.sdk_share_success);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareSuccess(shareResult);
                    AnalyticsTracker.getInstance(ctx).trackShareSuccess(uid, sid, name, type);
                }

                public void onShareCancel() {
                    ToastUtil.showToast(ctx, R.string.sdk_share_cancel);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareFail(shareResult);
                }

                public void onShareError(String errMsg) {
                    ToastUtil.showToast(ctx, R.string.sdk_share_fail);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareFail(shareResult);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Shares a local video file via a file Uri. Unlike link sharing, success passes Facebook's
     * result string to the listener and an error passes its message, while shareResult still takes
     * the fixed string.
     */
    public final void shareFile(final Activity ctx, File file, final SDKInterfaceShareListener listener) {
        try {
            String uid = ShareInfo.uid;
            String sid = ShareInfo.serverId;
            String name = ShareInfo.roleId;
            String type = ShareInfo.shareId;
            AnalyticsTracker.getInstance(ctx).trackShareStart(uid, sid, name, type);
            Uri videoUri = Uri.fromFile(file);
            FacebookManager.getInstance().shareVideo(ctx, videoUri, new FacebookManager.ShareCallback() {
                public void onShareSuccess(String result) {
                    AnalyticsTracker.getInstance(ctx).trackShareSuccess(uid, sid, name, type);
                    ToastUtil.showToast(ctx, R.string.sdk_share_success);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareSuccess(result);
                }

                public void onShareCancel() {
                    ToastUtil.showToast(ctx, R.string.sdk_share_cancel);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareFail(shareResult);
                }

                public void onShareError(String errMsg) {
                    ToastUtil.showToast(ctx, R.string.sdk_share_fail);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareFail(errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shares an in-memory bitmap through Facebook; the callbacks behave as in shareFile, passing
     * Facebook's result or error message to the listener.
     */
    public final void shareBitmap(final Activity ctx, Bitmap bitmap, final SDKInterfaceShareListener listener) {
        try {
            String uid = ShareInfo.uid;
            String sid = ShareInfo.serverId;
            String name = ShareInfo.roleId;
            String type = ShareInfo.shareId;
            AnalyticsTracker.getInstance(ctx).trackShareStart(uid, sid, name, type);
            FacebookManager.getInstance().sharePhoto(ctx, bitmap, new FacebookManager.ShareCallback() {
                public void onShareSuccess(String result) {
                    AnalyticsTracker.getInstance(ctx).trackShareSuccess(uid, sid, name, type);
                    ToastUtil.showToast(ctx, R.string.sdk_share_success);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareSuccess(result);
                }

                public void onShareCancel() {
                    ToastUtil.showToast(ctx, R.string.sdk_share_cancel);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareFail(shareResult);
                }

                public void onShareError(String errMsg) {
                    ToastUtil.showToast(ctx, R.string.sdk_share_fail);
                    shareResult = StringDecryptor.decrypt("");
                    listener.shareFail(errMsg);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Formats epoch milliseconds with a fixed pattern in the device's default locale; a new
     * SimpleDateFormat is made for each call because instances hold mutable state.
     */
    private static String formatTime(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat sdf = new SimpleDateFormat(StringDecryptor.decrypt(""), Locale.getDefault());
        return sdf.format(date);
    }

    /**
     * Posts one event record to the event endpoint. It builds an envelope holding the uid and a
     * millisecond timestamp, a data object mixing the arguments with the instance fields userId,
     * platform, payIdCache and deviceModel, and a user object holding the network type and
     * telephony info. The response is ignored, and only JSON errors are caught.
     */
    public final void reportEvent(Context ctx, String uid, String sid, String pid, String roleid, String lvl, String event, String cname, String rolename, String tpc, String cid, String odcode, String odrecharge,
                            String eventETnum) {
        String reportUrl = SdkConfig.eventReportUrl;
        // Device lookups run before the URL check, so they happen even when the method returns
        // without sending.
        String imei = DeviceInfo.getTelephonyInfo(ctx);
        String tp = DeviceInfo.getNetworkTypeName(ctx);
        // An empty or null report URL disables event reporting silently.
        if (TextUtils.isEmpty(reportUrl)) {
            return;
        }
        AppUtils.log(logTag, StringDecryptor.decrypt("") + imei + StringDecryptor.decrypt("") + tp);
        try {
            JSONObject obj = new JSONObject();
            obj.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            obj.put(StringDecryptor.decrypt(""), "");
            obj.put(StringDecryptor.decrypt(""), uid);
            // Milliseconds here, unlike the seconds timestamps used in the signed payment
            // requests.
            obj.put(StringDecryptor.decrypt(""), System.currentTimeMillis());
            JSONObject data = new JSONObject();
            data.put(StringDecryptor.decrypt(""), sid);
            data.put(StringDecryptor.decrypt(""), tpc);
            data.put(StringDecryptor.decrypt(""), pid);
            data.put(StringDecryptor.decrypt(""), userId);
            data.put(StringDecryptor.decrypt(""), roleid);
            data.put(StringDecryptor.decrypt(""), lvl);
            data.put(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            data.put(StringDecryptor.decrypt(""), platform);
            data.put(StringDecryptor.decrypt(""), event);
            data.put(StringDecryptor.decrypt(""), payIdCache);
            data.put(StringDecryptor.decrypt(""), deviceModel);
            data.put(StringDecryptor.decrypt(""), cname);
            data.put(StringDecryptor.decrypt(""), odrecharge);
            data.put(StringDecryptor.decrypt(""), rolename);
            data.put(StringDecryptor.decrypt(""), cid);
            data.put(StringDecryptor.decrypt(""), odcode);
            data.put(StringDecryptor.decrypt(""), eventETnum);
            JSONObject user = new JSONObject();
            user.put(StringDecryptor.decrypt(""), tp);
            user.put(StringDecryptor.decrypt(""), imei);
            obj.put(StringDecryptor.decrypt(""), data);
            obj.put(StringDecryptor.decrypt(""), user);
            RequestParams reportParams = new RequestParams(reportUrl);
            reportParams.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            // One body field carries a fixed prefix plus the formatted local time, and the other
            // carries the whole JSON record as a string.
            reportParams.addBodyParameter(StringDecryptor.decrypt(""), StringDecryptor.decrypt("") + formatTime(System.currentTimeMillis()));
            reportParams.addBodyParameter(StringDecryptor.decrypt(""), obj.toString());
            x.http().post(reportParams, new Callback.CommonCallback<String>() {
                public void onSuccess(String result) {
                }

                public void onError(Throwable ex, boolean isOnCallback) {
                }

                public void onCancelled(Callback.CancelledException cex) {
                }

                public void onFinished() {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }


    /**
     * Connects the shared Google sign-in client; stopMonitor below undoes it.
     */
    private static void startMonitor() {
        GoogleLogin.connect();
    }

    private static void stopMonitor() {
        GoogleLogin.disconnect();
    }


    /**
     * Tears down SDK UI and billing for an activity: the loading dialog is dismissed and the
     * purchase handler released at once, and the login dialog is dismissed on the UI thread only
     * if the activity is still alive.
     */
    public final void closeAll(final Activity ctx) {
        LoadingDialog.dismissLoading();
        payHandler.onDestroy(ctx);
        if (ctx != null && !ctx.isFinishing()) {
            ctx.runOnUiThread(new Runnable() {
                public void run() {
                    // A null listener is passed because the dialog is only being dismissed here,
                    // not shown.
                    LoginDialog2.getInstance(ctx, null).dismiss();
                }
            });
        }
    }
}

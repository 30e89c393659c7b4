/*
 * Shows a modal login dialog whose buttons start a Facebook sign-in, a guest login or a second
 * dialog, and turns each login route into a signed form POST to an endpoint read from SdkConfig.
 * Each request method puts its fields into a LinkedHashMap in a fixed order, joins them as key,
 * separator, value, separator groups, appends the app secret and sends the MD5 hex of that string
 * as the sign field next to the same values. A reply whose code is 0 has its data object unpacked,
 * the account fields written to preferences through PrefsHelper, the host's SDKLoginListener told
 * through onSuccess(1, ...), and the dialog dismissed on the UI thread. Facebook sign-in first
 * stores the access token and user id in fields and preferences, and loginWithFacebook then reads
 * those fields, so it must run after them. One static instance is kept per Activity and cleared
 * again by dismiss.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.obriBex.sdk.Javabean.SdkLogincallBack;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AnalyticsTracker;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.facebook.FacebookManager;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.SDKLoginListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A final Dialog that is also the click listener for its own buttons; onClick tells the buttons
 * apart by comparing each view's tag, not its id.
 */
public final class LoginDialog extends Dialog implements View.OnClickListener {
    /**
     * FacebookManager singleton that runs the Facebook sign-in on a button and later fetches the
     * user's profile and picture.
     */
    FacebookManager sdkController;
    /**
     * Rebuilt by every request method; the LinkedHashMap's insertion order fixes the order in
     * which pairs enter the signed string, so reordering the puts changes the sign value the
     * server must reproduce.
     */
    Map<String, String> paramMap;
    /**
     * Copy of paramMap's keys in insertion order, read by index when the signed string is built.
     */
    List<String> paramKeys;
    /**
     * Host activity; getInstance compares it by reference to decide whether the cached dialog can
     * be reused, and every preference call and UI-thread post goes through it.
     */
    Activity activity = null;
    WebView webView = null;
    RelativeLayout webLayout = null;
    final String logTag = ConnectionConstants.TEXT_Z;
    /**
     * Refreshed from Adjust.getAdid() before each request and sent as a body field outside the
     * signed string; the reply's adid is kept in a local and written to preferences, not stored
     * here.
     */
    private String adid;
    private String state;
    private View contentView;
    /**
     * The endpoint fields are read from SdkConfig when the instance is created, so an instance
     * keeps the URLs it started with until it is replaced.
     */
    String facebookLoginUrl = SdkConfig.facebookLoginUrl;
    /**
     * Filled with the current access token's user id in a Facebook success callback and then read
     * by loginWithFacebook, which signs and sends it.
     */
    String facebookUserId = "";
    /**
     * Filled with the current access token string in a Facebook success callback, signed and sent
     * by loginWithFacebook.
     */
    String facebookToken = "";
    String placeholderI = "";
    /**
     * Read from preferences in onCreate and again in loadCachedUid.
     */
    String cachedUid = "";
    AppEventsLogger logger;
    String accountLoginUrl = SdkConfig.accountLoginUrl;
    Button loginButton;
    String emailLoginUrl = SdkConfig.emailLoginUrl;
    String facebookBindUrl = SdkConfig.facebookBindUrl;
    String guestLoginUrl = SdkConfig.guestLoginUrl;
    String pendingP = "";
    /**
     * Read from preferences at the start of each guest request.
     */
    String cachedToken = "";
    String extra = "";
    /**
     * This value, appKey and the device field are the three entries that every request here signs
     * and sends.
     */
    String gameId = SdkConfig.sdkToken;
    String appKey = SdkConfig.appId;
    /**
     * Appended to the end of the signed string before hashing but never sent itself, so client and
     * server must hold the same value.
     */
    String signSecret = SdkConfig.appSecret;
    /**
     * Host callback: success is reported as onSuccess(1, SdkLogincallBack) and failure as
     * onFail(-1, text), where text is the raw reply body or the throwable's text.
     */
    SDKLoginListener loginListener;
    /**
     * Holds the result of AppUtils.getVersionName(activity), taken again at the start of each
     * request and signed under its own key.
     */
    String deviceId = "";
    /**
     * Cached dialog handed out by getInstance and set back to null by dismiss, so a new Activity
     * or a dismissed dialog leads to a fresh instance.
     */
    private static LoginDialog instance;

    /**
     * Private so that callers go through getInstance; the dialog theme is looked up by resource
     * name through IdentityUtil, and the event logger is bound to the host activity.
     */
    private LoginDialog(Activity activity, SDKLoginListener listener) {
        super(activity, IdentityUtil.getResourceIdByName(activity, StringDecryptor.decrypt("")));
        this.activity = activity;
        this.loginListener = listener;
        sdkController = FacebookManager.getInstance();
        logger = AppEventsLogger.newLogger(this.activity);
    }

    /**
     * Returns the cached dialog when it belongs to the same activity object; a listener passed
     * with that same activity is then ignored and the first one stays. Any other activity, or a
     * null cache, gets a new dialog.
     */
    public static LoginDialog getInstance(Activity activity, SDKLoginListener listener) {
        if (instance == null || instance.activity != activity) {
            instance = new LoginDialog(activity, listener);
            // With both cancel options off, neither the back key nor an outside touch closes the
            // dialog; it closes only through dismiss.
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to run before setContentView, as Android rejects window
        // features once content has been added.
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's XML layout params are dropped and the explicit
        // params built on the next line are used.
        contentView = LayoutInflater.from(getContext()).inflate(IdentityUtil.getResourceId(getContext(), StringDecryptor.decrypt("")), null);
        // Width and height both come from dimension resources looked up by name.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(IdentityUtil.getResourceDimension(getContext(), StringDecryptor.decrypt("")), IdentityUtil.getResourceDimension(getContext(), StringDecryptor.decrypt("")));
        setContentView(contentView, layoutParams);
        adid = Adjust.getAdid();
        // The returned helper is discarded; the same call comes before every static PrefsHelper
        // read or write in this file.
        PrefsHelper.getInstance(activity);
        cachedUid = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), "");
        // Buttons are found by tag; these tags must match the ones onClick compares against, or a
        // click is routed to no branch.
        View btnClose = contentView.findViewWithTag(StringDecryptor.decrypt(""));
        btnClose.setOnClickListener(this);
        View btnGuestLogin = contentView.findViewWithTag(StringDecryptor.decrypt(""));
        btnGuestLogin.setOnClickListener(this);
        // Kept in a field because the Facebook sign-in is attached to this button in onClick.
        loginButton = (Button) contentView.findViewWithTag(StringDecryptor.decrypt(""));
        loginButton.setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // The mode is fixed here and checked against two constants in the success callback;
            // only the second match leads to loginWithFacebook.
            final String mode = StringDecryptor.decrypt("");
            sdkController.login(loginButton, activity, new FacebookCallback<LoginResult>(){
                @Override
                public void onSuccess(LoginResult loginResult) {
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                    logger.logEvent(StringDecryptor.decrypt(""));
                    // A null result skips everything below: nothing is stored, no server call is
                    // made and the dialog stays open.
                    if (loginResult != null){
                        // Token and user id are taken from the SDK's current access token rather
                        // than from loginResult.
                        AccessToken accessToken = AccessToken.getCurrentAccessToken();
                        facebookToken = accessToken.getToken();
                        facebookUserId = accessToken.getUserId();
                        PrefsHelper.getInstance(activity);
                        // Token and user id go to preferences as well as to the fields that
                        // loginWithFacebook reads.
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), facebookToken);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), facebookUserId);
                        // The first mode only logs; the second sends the server login, which must
                        // follow the field assignments above because it signs those values.
                        if (StringDecryptor.decrypt("").equals(mode)){
                            AppUtils.log(logTag,StringDecryptor.decrypt(""));
                        }else if(StringDecryptor.decrypt("").equals(mode)){
                            AppUtils.log(logTag,StringDecryptor.decrypt(""));
                            loginWithFacebook();
                        }
                        // Runs for either mode once a non-null result arrives, fetching the
                        // profile in parallel with any server login.
                        bindCallbacks();
                    }
                }
                @Override
                public void onCancel() {
                    // Cancelling only logs; the dialog stays open so another route can be tried.
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                }
                @Override
                public void onError(FacebookException error) {
                    AppUtils.log(logTag, StringDecryptor.decrypt("") + error);
                }
            });

        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // Logs the process id, thread id, thread name and the activity for tracing which
            // thread started the request.
            AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + activity);
            // The guest attempt is tracked before the request is sent, so it is counted even if
            // the request later fails.
            AnalyticsTracker.getInstance(activity).trackGuestLogin();
            adid = Adjust.getAdid();
            PrefsHelper.getInstance(activity);
            cachedToken = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), "");
            deviceId = AppUtils.getVersionName(activity);
            // Signed order is appKey, gameId, deviceId. With placeholders S1 and S2 for the two
            // separators, entries k1=v1 and k2=v2 give k1 S1 v1 S2 k2 S1 v2 S2 followed by
            // signSecret, and that whole string is hashed.
            paramMap = new LinkedHashMap<String, String>();
            paramMap.put(StringDecryptor.decrypt(""), appKey);
            paramMap.put(StringDecryptor.decrypt(""), gameId);
            paramMap.put(StringDecryptor.decrypt(""), deviceId);
            paramKeys = new ArrayList<String>();
            // The key set of a LinkedHashMap iterates in insertion order, so the list matches the
            // put order above.
            Set<String> set = paramMap.keySet();
            Iterator<String> iterator = set.iterator();
            while (iterator.hasNext()) {
                String data = iterator.next();
                paramKeys.add(data);
            }
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < paramKeys.size(); i++) {
                String key = paramKeys.get(i);
                stringBuffer.append(key + StringDecryptor.decrypt("") + paramMap.get(key) + StringDecryptor.decrypt(""));
            }
            String data = stringBuffer.toString();
            // The secret goes after the last group, with no separator added before it.
            data += signSecret;
            String sign = IdentityUtil.md5Hex(data);
            // Logs the joined pairs without the appended secret.
            AppUtils.log(logTag, StringDecryptor.decrypt("") + stringBuffer.toString());
            AppUtils.log(logTag, StringDecryptor.decrypt("") + guestLoginUrl);
            RequestParams entity = new RequestParams(guestLoginUrl);
            // One header is set and the rest are form body fields sent as the body of the POST.
            entity.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
            // The body repeats the three signed values under their keys; sign, adid and the Google
            // ad id follow, and the last two are not covered by the signature.
            entity.addBodyParameter(StringDecryptor.decrypt(""), appKey);
            entity.addBodyParameter(StringDecryptor.decrypt(""), gameId);
            entity.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
            entity.addBodyParameter(StringDecryptor.decrypt(""), sign);
            entity.addBodyParameter(StringDecryptor.decrypt(""), adid);
            entity.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);
            // The POST is asynchronous; the reply comes back through the callback methods below,
            // which is why dismissing is posted with runOnUiThread.
            x.http().post(entity, new Callback.CommonCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    AppUtils.log(logTag, StringDecryptor.decrypt("") + result);
                    logger.logEvent(StringDecryptor.decrypt(""));
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // The cast unboxes an Integer, so a code stored as any other type throws a
                        // ClassCastException and ends up in the catch below.
                        int code = (int) jsonObject.get(StringDecryptor.decrypt(""));
                        if (code == 0) {
                            // This JSONObject shadows the signed string named data in the
                            // enclosing method; inside the callback data means the reply's data
                            // object.
                            JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));
                            // Local adid and state shadow the fields of the same names, so the
                            // values from the reply go only to preferences and leave the fields
                            // unchanged.
                            String adid = data.getString(StringDecryptor.decrypt(""));
                            String uid = data.getString(StringDecryptor.decrypt(""));
                            // getString throws a JSONException when a key is missing, so all nine
                            // fields must be present or the catch reports onFail(-1, result).
                            String username = data.getString(StringDecryptor.decrypt(""));
                            String state = data.getString(StringDecryptor.decrypt(""));
                            String token = data.getString(StringDecryptor.decrypt(""));
                            String gameSign=data.getString(StringDecryptor.decrypt(""));
                            String loginTime=data.getString(StringDecryptor.decrypt(""));
                            String canSign=data.getString(StringDecryptor.decrypt(""));
                            String isPlayerTest= data.getString(StringDecryptor.decrypt(""));
                            PrefsHelper.getInstance(activity);
                            // Both flags are stored as the strings the server returned, without
                            // any conversion.
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), canSign);
                            PrefsHelper.getInstance(activity);
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""),isPlayerTest);
                            // Tracks the login with the reply's uid and a route label.
                            AnalyticsTracker.getInstance(LoginDialog.this.activity).trackLogin(uid, StringDecryptor.decrypt(""));
                            AppUtils.log(logTag, StringDecryptor.decrypt("") + data.toString());
                            PrefsHelper.getInstance(activity);
                            // Username, token, uid, adid and state are each written under their
                            // own key; the last write stores a fixed value under one more key.
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), username);
                            PrefsHelper.getInstance(activity);
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), token);
                            PrefsHelper.getInstance(activity);
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), uid);
                            PrefsHelper.getInstance(activity);
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), adid);
                            PrefsHelper.getInstance(activity);
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""),state);
                            PrefsHelper.getInstance(activity);
                            PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""),StringDecryptor.decrypt(""));
                            // Only uid, username, gameSign and loginTime reach the host; the
                            // token, state and adid stay in preferences.
                            SdkLogincallBack loginCallBack = new SdkLogincallBack();
                            loginCallBack.uid = uid;
                            loginCallBack.username = username;
                            loginCallBack.gameSign=gameSign;
                            loginCallBack.loginTime=loginTime;
                            // The listener is told before the dialog closes, and on whichever
                            // thread the HTTP callback runs.
                            loginListener.onSuccess(1, loginCallBack);
                            // The dismiss is posted only while the activity is alive; a finishing
                            // activity leaves the dialog shown and the static instance in place.
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }
                        } else {
                            // A nonzero code passes the raw reply body to the host.
                            loginListener.onFail(-1, result);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure also reports the raw reply body, so the host gets onFail
                        // for both a bad code and a malformed reply.
                        loginListener.onFail(-1, result);
                    }
                }
                @Override
                public void onError(Throwable throwable, boolean isOnCallback) {
                    AppUtils.log(logTag, StringDecryptor.decrypt("") + throwable.toString());
                    // A transport failure passes the throwable's text to the host as the failure
                    // message.
                    loginListener.onFail(-1, throwable.toString());
                }
                @Override
                public void onCancelled(Callback.CancelledException e) {
                }
                @Override
                public void onFinished() {
                }
            });
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // Opens LoginDialog2 on the UI thread, with the same listener, while this dialog stays
            // shown.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoginDialog2.getInstance(activity, loginListener).show();
                    }
                });
            }
        }
    }

    /**
     * Sends the same signed guest request as the guest button, to guestLoginUrl with the same
     * fields in the same order, and treats a code 0 reply the same way. Its catch and onError only
     * print or log.
     */
    private void loginByToken() {
        AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + activity);
        AnalyticsTracker.getInstance(activity).trackGuestLogin();
        adid = Adjust.getAdid();
        PrefsHelper.getInstance(activity);
        // Read from preferences with an empty-string default but not part of the signed string or
        // the body.
        cachedToken = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), "");
        deviceId = AppUtils.getVersionName(activity);
        paramMap = new LinkedHashMap<String, String>();
        paramMap.put(StringDecryptor.decrypt(""), appKey);
        paramMap.put(StringDecryptor.decrypt(""), gameId);
        paramMap.put(StringDecryptor.decrypt(""), deviceId);
        paramKeys = new ArrayList<String>();
        Set<String> set = paramMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String data = iterator.next();
            paramKeys.add(data);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            stringBuffer.append(key + StringDecryptor.decrypt("") + paramMap.get(key) + StringDecryptor.decrypt(""));
        }
        String data = stringBuffer.toString();
        data += signSecret;
        String sign = IdentityUtil.md5Hex(data);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + stringBuffer.toString());
        AppUtils.log(logTag, StringDecryptor.decrypt("") + guestLoginUrl);
        // Same endpoint as the guest button, so the reply is expected in the same shape, including
        // the nine data fields.
        RequestParams entity = new RequestParams(guestLoginUrl);
        entity.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        entity.addBodyParameter(StringDecryptor.decrypt(""), appKey);
        entity.addBodyParameter(StringDecryptor.decrypt(""), gameId);
        entity.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        entity.addBodyParameter(StringDecryptor.decrypt(""), sign);
        entity.addBodyParameter(StringDecryptor.decrypt(""), adid);
        entity.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + result);
                logger.logEvent(StringDecryptor.decrypt(""));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same unboxing cast as the guest branch; a code of any other type goes to the
                    // catch.
                    int code = (int) jsonObject.get(StringDecryptor.decrypt(""));
                    if (code == 0) {
                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));
                        String adid = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));
                        String state = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));
                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String canSign = data.getString(StringDecryptor.decrypt(""));
                        String isPlayerTest = data.getString(StringDecryptor.decrypt(""));
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), canSign);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), isPlayerTest);
                        AnalyticsTracker.getInstance(activity).trackLogin(uid, StringDecryptor.decrypt(""));
                        AppUtils.log(logTag, StringDecryptor.decrypt("") + data.toString());
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), username);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), token);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), uid);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), adid);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), state);
                        PrefsHelper.getInstance(activity);
                        // As in the guest branch, this final write stores a fixed value under its
                        // own key.
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        SdkLogincallBack loginCallBack = new SdkLogincallBack();
                        loginCallBack.uid = uid;
                        loginCallBack.username = username;
                        loginCallBack.gameSign = gameSign;
                        loginCallBack.loginTime = loginTime;
                        // Reports success before the dismiss below is posted.
                        loginListener.onSuccess(1, loginCallBack);
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                    } else {
                        loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                // The failure is written to the log only.
                AppUtils.log(logTag, StringDecryptor.decrypt("") + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Signs appKey, username, gameId, deviceId and password in that order and sends them to
     * accountLoginUrl. The loginListener parameter shadows the field: the reshow path below passes
     * the parameter, while the success and failure reports use the field through LoginDialog.this.
     */
    private void loginWithCredentials(String username, String password, final SDKLoginListener loginListener) {
        AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + activity);
        deviceId = AppUtils.getVersionName(activity);
        adid = Adjust.getAdid();
        paramMap = new LinkedHashMap<String, String>();
        paramMap.put(StringDecryptor.decrypt(""), appKey);
        // The caller's username and password are placed in the map between appKey and the other
        // fields, so both are covered by the sign.
        paramMap.put(StringDecryptor.decrypt(""), username);
        paramMap.put(StringDecryptor.decrypt(""), gameId);
        paramMap.put(StringDecryptor.decrypt(""), deviceId);
        paramMap.put(StringDecryptor.decrypt(""), password);
        paramKeys = new ArrayList<String>();
        Set<String> set = paramMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String data = iterator.next();
            paramKeys.add(data);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            stringBuffer.append(key + StringDecryptor.decrypt("") + paramMap.get(key) + StringDecryptor.decrypt(""));
        }
        String data = stringBuffer.toString();
        data += signSecret;
        String sign = IdentityUtil.md5Hex(data);
        // The signed parameters contain the password, so they are not logged
        AppUtils.log(logTag, StringDecryptor.decrypt(""));
        AppUtils.log(logTag, StringDecryptor.decrypt("") + accountLoginUrl);
        RequestParams entity = new RequestParams(accountLoginUrl);
        entity.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        entity.addBodyParameter(StringDecryptor.decrypt(""), appKey);
        entity.addBodyParameter(StringDecryptor.decrypt(""), username);
        entity.addBodyParameter(StringDecryptor.decrypt(""), gameId);
        entity.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        // The password is sent as a plain body field as well as being part of the signed string.
        entity.addBodyParameter(StringDecryptor.decrypt(""), password);
        entity.addBodyParameter(StringDecryptor.decrypt(""), sign);
        entity.addBodyParameter(StringDecryptor.decrypt(""), adid);
        entity.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same unboxing cast as the other request methods.
                    int code = (int) jsonObject.get(StringDecryptor.decrypt(""));
                    // For code 100101 or 100110 the dialog is shown again with a token-invalid
                    // toast. Since the next check is a separate if, such a code then fails code ==
                    // 0, and the else branch also calls onFail(-1, result).
                    if (code == 100101 || code == 100110) {
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // getInstance returns the existing dialog when the activity is
                                    // unchanged, so the listener passed here is used only when a
                                    // new instance is built.
                                    LoginDialog.getInstance(activity, loginListener).show();
                                    AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + activity);
                                    ToastUtil.show(activity, R.string.sdk_login_token_invalid);
                                }
                            });
                        }
                    }
                    // A separate if rather than else-if, so every code that is not 0 reaches the
                    // else branch, including the two handled above.
                    if (code == 0) {
                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));
                        String adid = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));
                        String state = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));
                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String canSign = data.getString(StringDecryptor.decrypt(""));
                        String isPlayerTest = data.getString(StringDecryptor.decrypt(""));
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), canSign);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), isPlayerTest);
                        AnalyticsTracker.getInstance(activity).trackLogin(uid, StringDecryptor.decrypt(""));
                        // Here the app event is logged only after a successful code, while the
                        // guest request logs it as soon as any reply arrives.
                        logger.logEvent(StringDecryptor.decrypt(""));
                        AppUtils.log(logTag, StringDecryptor.decrypt("") + data.toString());
                        PrefsHelper.getInstance(activity);
                        // Token, uid, username, adid and state are written in a different order
                        // from the guest branch, and without that branch's final fixed-value
                        // write.
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), token);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), uid);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), username);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), adid);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), state);
                        SdkLogincallBack loginCallBack = new SdkLogincallBack();
                        loginCallBack.uid = uid;
                        loginCallBack.username = username;
                        loginCallBack.gameSign = gameSign;
                        loginCallBack.loginTime = loginTime;
                        // Reports through the dialog's own listener field, not the parameter of
                        // this method.
                        LoginDialog.this.loginListener.onSuccess(1, loginCallBack);
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                    } else {
                        // Any nonzero code, including the two above, reaches the host as the raw
                        // reply body.
                        LoginDialog.this.loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + throwable.toString());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Public entry for the server-side Facebook login; it reads facebookUserId and facebookToken,
     * so it must follow a Facebook success callback, or it signs and sends their initial values.
     */
    public final void loginWithFacebook() {
        AppUtils.log(logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + activity);
        // Tracks the Facebook attempt before the request is built.
        AnalyticsTracker.getInstance(activity).trackFacebookLogin();
        adid = Adjust.getAdid();
        deviceId = AppUtils.getVersionName(activity);
        paramMap = new LinkedHashMap<String, String>();
        // Signed order is appKey, gameId, deviceId, user id, token; the body repeats the same
        // values in that order, then sign, adid and the Google ad id.
        paramMap.put(StringDecryptor.decrypt(""), appKey);
        paramMap.put(StringDecryptor.decrypt(""), gameId);
        paramMap.put(StringDecryptor.decrypt(""), deviceId);
        paramMap.put(StringDecryptor.decrypt(""), facebookUserId);
        paramMap.put(StringDecryptor.decrypt(""), facebookToken);
        paramKeys = new ArrayList<String>();
        Set<String> set = paramMap.keySet();
        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String data = iterator.next();
            paramKeys.add(data);
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            stringBuffer.append(key + StringDecryptor.decrypt("") + paramMap.get(key) + StringDecryptor.decrypt(""));
        }
        String data = stringBuffer.toString();
        data += signSecret;
        String sign = IdentityUtil.md5Hex(data);
        // The signed parameters contain the Facebook access token, so they are not logged
        AppUtils.log(logTag, StringDecryptor.decrypt(""));
        AppUtils.log(logTag, StringDecryptor.decrypt("") + facebookLoginUrl);
        RequestParams entity = new RequestParams(facebookLoginUrl);
        entity.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        entity.addBodyParameter(StringDecryptor.decrypt(""), appKey);
        entity.addBodyParameter(StringDecryptor.decrypt(""), gameId);
        entity.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        entity.addBodyParameter(StringDecryptor.decrypt(""), facebookUserId);
        entity.addBodyParameter(StringDecryptor.decrypt(""), facebookToken);
        entity.addBodyParameter(StringDecryptor.decrypt(""), sign);
        entity.addBodyParameter(StringDecryptor.decrypt(""), adid);
        entity.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);
        x.http().post(entity, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Same unboxing cast as the other request methods.
                    int code = (int) jsonObject.get(StringDecryptor.decrypt(""));
                    if (code == 0) {
                        // Unpacks the same nine data fields as the other routes; any missing key
                        // throws into the catch.
                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));
                        String adid = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));
                        String state = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));
                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String canSign = data.getString(StringDecryptor.decrypt(""));
                        String isPlayerTest = data.getString(StringDecryptor.decrypt(""));
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), canSign);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), isPlayerTest);
                        AnalyticsTracker.getInstance(activity).trackLogin(uid, StringDecryptor.decrypt(""));
                        logger.logEvent(StringDecryptor.decrypt(""));
                        AppUtils.log(logTag, StringDecryptor.decrypt("") + data.toString());
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), token);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), uid);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), username);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), adid);
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), state);
                        PrefsHelper.getInstance(activity);
                        // As in the guest branch, a fixed value is stored under one more key after
                        // the account fields.
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
                        // Only this route shows a success toast, and it does so before the host is
                        // told.
                        ToastUtil.show(activity, R.string.sdk_login_success);
                        SdkLogincallBack loginCallBack = new SdkLogincallBack();
                        loginCallBack.uid = uid;
                        loginCallBack.username = username;
                        loginCallBack.gameSign = gameSign;
                        loginCallBack.loginTime = loginTime;
                        // The host is told here, and the dismiss is then posted only while the
                        // activity is alive.
                        loginListener.onSuccess(1, loginCallBack);
                        if (activity != null && !activity.isFinishing()) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    dismiss();
                                }
                            });
                        }
                    } else {
                        loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable throwable, boolean isOnCallback) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + throwable.toString());
                // A transport failure shows a failure toast on top of the log entry.
                ToastUtil.show(activity, R.string.sdk_login_fail);
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Same Facebook sign-in handling as the first onClick branch, but on any button and host
     * activity with a mode chosen by the caller. Preferences are written through hostActivity,
     * while PrefsHelper.getInstance is given the dialog's activity.
     */
    private void bindButton(Button button, final Activity hostActivity, final String mode) {
        sdkController.login(button, hostActivity, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult result) {
                // The success path logs and records an app event before checking the result.
                AppUtils.log(logTag, StringDecryptor.decrypt(""));
                logger.logEvent(StringDecryptor.decrypt(""));
                if (result != null){
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    // Shared fields are overwritten, so the latest sign-in decides what
                    // loginWithFacebook sends.
                    facebookToken = accessToken.getToken();
                    facebookUserId = accessToken.getUserId();
                    PrefsHelper.getInstance(activity);
                    PrefsHelper.putPreference(hostActivity, StringDecryptor.decrypt(""), facebookToken);
                    PrefsHelper.getInstance(activity);
                    PrefsHelper.putPreference(hostActivity, StringDecryptor.decrypt(""), facebookUserId);
                    // As in onClick, only the second mode leads to the server login; the first
                    // mode just logs.
                    if (StringDecryptor.decrypt("").equals(mode)){
                        AppUtils.log(logTag,StringDecryptor.decrypt(""));
                    } else if (StringDecryptor.decrypt("").equals(mode)){
                        AppUtils.log(logTag,StringDecryptor.decrypt(""));
                        loginWithFacebook();
                    }
                    // Runs whatever the mode, once a non-null result arrives.
                    bindCallbacks();
                }
            }
            /**
             * 用戶取消登入
             */
            @Override
            public void onCancel() {
                AppUtils.log(logTag, StringDecryptor.decrypt(""));
            }
            @Override
            public void onError(FacebookException error) {
                // Errors are only logged; the dialog and the stored values are left as they were.
                AppUtils.log(logTag, StringDecryptor.decrypt("") + error);
            }
        });
    }

    /**
     * Fetches the signed-in user's profile; on success the profile's name is handed to
     * bindWithKey, and on failure the Facebook session is logged out.
     */
    private void bindCallbacks() {
        sdkController.fetchUserInfo(new FacebookManager.UserCallback() {
            @Override
            public void onSuccess(final FacebookManager.UserProfile userProfile) {
                // Passes userProfile.name, not a URL, even though bindWithKey calls its parameter
                // imgUrl.
                bindWithKey(userProfile.name);
            }
            @Override
            public void onFail() {
                FacebookManager.logout();
            }
        });
    }
    /**
     * Asks FacebookManager for a picture URL using the given string; an error logs the Facebook
     * session out and logs the message, and a cancel does nothing.
     */
    private void bindWithKey(String imgUrl) {
        sdkController.fetchPictureUrl(imgUrl, new FacebookManager.PictureCallback() {
            @Override
            public void onError(String message) {
                // Logging out on a picture error means a later Facebook sign-in starts over from a
                // fresh session.
                FacebookManager.logout();
                AppUtils.log(logTag, message);
            }

            @Override
            public void onCancel() {
            }
        });
    }
    /**
     * Reloads cachedUid from preferences, with an empty-string default when the key is absent.
     */
    private void loadCachedUid() {
        PrefsHelper.getInstance(activity);
        cachedUid = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), "");
        StringDecryptor.decrypt("");
    }
    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Both overrides pass the event straight to Dialog and return its answer.
        return super.onKeyDown(i, keyEvent);
    }
    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }
    /**
     * Clears the cached instance so the next getInstance builds a fresh dialog, then closes the
     * window. Activity.runOnUiThread runs the Runnable at once when called on the UI thread and
     * posts it otherwise, so from a background thread the field clears slightly later.
     */
    @Override
    public final void dismiss() {
        try {
            // When the activity is finishing the instance is not cleared, but the window is still
            // closed by the last line.
            if (activity != null && !activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (instance != null) {
                            instance = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs after the try block whether or not it threw, so the window closes even if clearing
        // the instance failed.
        super.dismiss();
    }
}

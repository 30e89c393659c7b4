/*
 * Shows a sign-in dialog with five server login flows: email and password, guest, an account and
 * password call made from outside the dialog, Facebook and Google. Each flow builds a signed POST
 * from the same steps. It fills an ordered map, joins its keys and values with separators, appends
 * the app secret and takes an MD5 hex digest. It then posts those values, the digest, the Adjust
 * id and the Google ad id through xUtils. On a response code of 0 the returned fields go into
 * preferences through PrefsHelper and the listener gets an SdkLogincallBack. The dialog is then
 * dismissed on the UI thread. One static instance is shared per Activity, and the flows overwrite
 * shared fields such as requestParams, paramKeys and deviceId.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.adjust.sdk.Adjust;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginResult;
import com.obriBex.sdk.ChangePwdActivity;
import com.obriBex.sdk.Javabean.SdkLogincallBack;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AnalyticsTracker;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.InputValidator;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.facebook.FacebookManager;
import com.obriBex.sdk.facebook.GoogleLogin;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.GoogleLoginListener;
import com.obriBex.sdk.listener.SDKLoginListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A non-cancellable dialog that acts as its own click listener. onClick finds the pressed control
 * by comparing its view tag with decrypted strings. The login methods share the instance fields
 * below as scratch state, so overlapping requests overwrite each other's parameter maps.
 */
public final class LoginDialog2 extends Dialog implements View.OnClickListener {

    /**
     * The single cached dialog. getInstance replaces it when asked for a different Activity, and
     * the runnable posted by dismiss sets it back to null.
     */
    private static LoginDialog2 instance;
    /**
     * Host Activity, used as context for preferences, toasts and resource lookups, and for
     * runOnUiThread. getInstance compares it by identity, not equals, to decide whether the cached
     * dialog can be reused.
     */
    Activity activity = null;
    WebView webView = null;
    RelativeLayout layout = null;
    final String logTag = ConnectionConstants.LOG_TAG;
    String facebookLoginUrl = SdkConfig.facebookLoginUrl;
    String googleLoginUrl = SdkConfig.googleLoginUrl;
    /**
     * Filled only by the Facebook sign-in handler in startFacebookLogin. loginWithFacebook reads
     * these two fields, so it must run after that handler or it posts the initial empty strings.
     */
    String facebookUserId = "";
    String facebookToken = "";
    String refreshUrl = "";
    String deviceId = "";
    AppEventsLogger eventLogger;
    /**
     * Set from SdkConfig.installSource just before each Google sign-in and passed to GoogleLogin
     * as the sign-in type.
     */
    String googleSignInType = "";
    String accountLoginUrl = SdkConfig.accountLoginUrl;
    String emailLoginUrl = SdkConfig.emailLoginUrl;

    String facebookBindUrl = SdkConfig.facebookBindUrl;
    private SDKLoginListener loginListener;
    String guestLoginUrl = SdkConfig.guestLoginUrl;
    /**
     * Read from Adjust in onCreate and again by every request builder except googleLogin.
     * googleLogin posts whatever value was last stored here.
     */
    private String adjustAdid;
    String pendingToken = "";
    /**
     * Rebuilt by each request builder. A LinkedHashMap keeps insertion order, and that order is
     * the order in which pairs enter the signature string.
     */
    Map<String, String> requestParams;
    /**
     * Copy of the requestParams keys in insertion order, so the signature loop can walk them by
     * index.
     */
    List<String> paramKeys;
    String storedUid = "";
    String tempString = "";
    /**
     * gameId comes from SdkConfig.sdkToken and appKey from SdkConfig.appId. Both are posted and
     * signed in every flow.
     */
    String gameId = SdkConfig.sdkToken;
    String appKey = SdkConfig.appId;
    /**
     * Appended to the end of the signature input before hashing but never posted itself, so the
     * server must know the same value to check the sign.
     */
    String signSecret = SdkConfig.appSecret;
    private Button facebookButton;
    /**
     * Shared FacebookManager singleton. It runs the Facebook login button flow and the profile and
     * picture lookups.
     */
    FacebookManager loginHelper = FacebookManager.getInstance();
    private Button registerButton;
    private Button loginButton;
    /**
     * Google account id and id token from the last successful Google sign-in, handed straight to
     * googleLogin.
     */
    String googleUserId = "";
    String googleIdToken = "";
    private TextView titleText;

    private ImageView passwordToggle;
    /**
     * Tracks whether the password field shows plain text. It starts false, meaning masked, and
     * onClick flips it on each toggle tap.
     */
    private boolean passwordVisible = false;
    private CheckBox rememberEmailBox;
    private CheckBox rememberPasswordBox;
    /**
     * Email and password loaded from preferences in onStart and used only to prefill the input
     * fields.
     */
    private String savedEmail;
    private String savedPassword;

    private View rootView;
    private EditText emailField;
    private EditText passwordField;

    /**
     * Private so that instances come only from getInstance. The theme id is resolved by resource
     * name at runtime through IdentityUtil, and the AppEventsLogger is bound to the host Activity
     * for the Facebook events logged below.
     */
    private LoginDialog2(Activity activity, SDKLoginListener listener) {
        super(activity, IdentityUtil.getResourceIdByName(activity, StringDecryptor.decrypt("")));
        this.activity = activity;
        this.loginListener = listener;
        eventLogger = AppEventsLogger.newLogger(this.activity);
    }

    /**
     * Returns the cached dialog when it belongs to the same Activity. Otherwise it builds a new
     * one that ignores outside touches and the back key. The listener argument matters only when a
     * new dialog is built. For example, getInstance(activity, null) on an existing instance for
     * that Activity returns it with its old listener unchanged.
     */
    public static LoginDialog2 getInstance(Activity activity, SDKLoginListener loginResultListener) {
        if (instance == null || instance.activity != activity) {
            instance = new LoginDialog2(activity, loginResultListener);
            // Together with setCancelable(false), the dialog can only be closed by code calling
            // dismiss, such as after a successful login.
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The layout, and the width and height below, are looked up by resource name through
        // IdentityUtil instead of compile-time R constants.
        int layoutResId = IdentityUtil.getResourceId(getContext(), StringDecryptor.decrypt(""));
        rootView = inflater.inflate(layoutResId, null);

        int width = IdentityUtil.getResourceDimension(getContext(), StringDecryptor.decrypt(""));
        int height = IdentityUtil.getResourceDimension(getContext(), StringDecryptor.decrypt(""));
        // Gives the root view fixed dimensions taken from dimension resources instead of the
        // window's default size.
        setContentView(rootView, new LinearLayout.LayoutParams(width, height));

        // First read of the Adjust id. Later request builders re-read it, because the value read
        // here can differ from the one available at request time.
        adjustAdid = Adjust.getAdid();


        // Views are found by tag, and onClick dispatches on the same tag strings, so each tag in
        // the layout must match its decrypted string exactly or the lookup returns null and the
        // cast or the listener call fails.
        emailField = (EditText) rootView.findViewWithTag(StringDecryptor.decrypt(""));
        passwordField = (EditText) rootView.findViewWithTag(StringDecryptor.decrypt(""));

        // These controls need only click wiring, so no reference is kept. Their tags alone route
        // them in onClick.
        rootView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        rootView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);

        loginButton = (Button) rootView.findViewWithTag(StringDecryptor.decrypt(""));
        loginButton.setOnClickListener(this);

        rootView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);

        // Kept in a field because startFacebookLogin hands this button to FacebookManager.login.
        facebookButton = (Button) rootView.findViewWithTag(StringDecryptor.decrypt(""));
        facebookButton.setOnClickListener(this);

        rootView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);


        // Kept in a field so the toggle branch of onClick can flip its selected state, which lets
        // a selector drawable show the open or closed icon.
        passwordToggle = (ImageView) rootView.findViewWithTag(StringDecryptor.decrypt(""));
        passwordToggle.setOnClickListener(this);
        rootView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        // Google branch, the same sequence as startGoogleSignIn. The sign-in type is set from
        // installSource first, and a successful result is passed on to googleLogin.
        if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            googleSignInType = SdkConfig.installSource;
            GoogleLogin.getInstance().signIn(activity, googleSignInType, new GoogleLoginListener() {
                @Override
                public final void onSuccess(String id, String idToken) {
                    AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt(""));
                    eventLogger.logEvent(StringDecryptor.decrypt(""));
                    LoginDialog2.this.googleUserId = id;
                    LoginDialog2.this.googleIdToken = idToken;
                    AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + LoginDialog2.this.googleUserId + StringDecryptor.decrypt("") + LoginDialog2.this.googleIdToken);

                    // Uses the fields just set, so googleLogin posts the id and token from this
                    // callback.
                    LoginDialog2.this.googleLogin(LoginDialog2.this.googleUserId, LoginDialog2.this.googleIdToken);


                }

                @Override
                public final void onFailed(String error) {
                }
            });
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // The third argument is the login type that startFacebookLogin compares. Only one of
            // its values makes the server call in loginWithFacebook.
            startFacebookLogin(this.facebookButton, this.activity, StringDecryptor.decrypt(""));
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // Opens ChangePwdActivity and passes the change-password URL as an intent extra under
            // a decrypted key.
            String changePwdUrl = SdkConfig.changePwdUrl;
            Intent intent = new Intent(activity, ChangePwdActivity.class);
            intent.putExtra(StringDecryptor.decrypt(""), changePwdUrl);
            activity.startActivity(intent);
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // The email is trimmed and the password is not, so leading or trailing spaces in a
            // password are kept and sent.
            String email = emailField.getText().toString().trim();
            String password = passwordField.getText().toString();

            boolean isEmailValid = InputValidator.isValidEmail(email);
            boolean isPasswordValid = InputValidator.isValidPassword(password);

            // When both inputs are invalid, only the email error toast is shown because it is
            // checked first. The return stops the request either way.
            if (!isEmailValid || !isPasswordValid) {
                if (!isEmailValid) {
                    ToastUtil.show(activity, R.string.sdk_text_email_error);
                } else if (!isPasswordValid) {
                    ToastUtil.show(activity, R.string.register_user_pwd_error);
                }
                return;
            } else {
                // Both values are saved before the request is sent, so onStart refills them the
                // next time the dialog shows, even if the server rejects the login.
                PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), email);
                PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), password);
                emailLogin(email, password);
            }

        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // The RegisterDialog is created only while the Activity is alive. It is given this
            // dialog's loginListener, so a login finished through registration reports to the same
            // listener.
            if (this.activity != null && !this.activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        RegisterDialog registerDialog = RegisterDialog.getInstance(activity, loginListener);
                        registerDialog.show();
                    }
                });
            }
        } else {
            if (v.getTag().equals(StringDecryptor.decrypt(""))) {
                // Starts a guest login with no user input. The server identifies the caller from
                // the app key, game id and version name.
                guestLogin();
            } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
                try {
                    // Switches between HideReturnsTransformationMethod, which shows plain text,
                    // and PasswordTransformationMethod, which shows dots. It updates the selected
                    // state of the icon and the flag together so the three stay in step.
                    if (!passwordVisible) {
                        passwordToggle.setSelected(true);
                        passwordVisible = true;
                        passwordField.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    } else {
                        passwordToggle.setSelected(false);
                        passwordVisible = false;
                        passwordField.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    protected final void onStart() {
        super.onStart();
        AppUtils.log(this.logTag, StringDecryptor.decrypt(""));
        savedEmail = (String) PrefsHelper.getInstance(activity).getPreference(activity, StringDecryptor.decrypt(""), "");
        savedPassword = (String) PrefsHelper.getInstance(activity).getPreference(activity, StringDecryptor.decrypt(""), "");
        // Fields are written only when a saved value is not empty, so a field with nothing saved
        // keeps whatever text it already had.
        if (!TextUtils.isEmpty(savedEmail)) {
            emailField.setText(savedEmail);
        }
        if (!TextUtils.isEmpty(savedPassword)) {
            passwordField.setText(savedPassword);
        }
    }

    /**
     * Posts the email login. The password is hashed twice before sending. On code 0 the account,
     * uid, username, key, token and bind values are saved to preferences, the listener is called
     * with type 1 and the dialog is closed. Code 300004 shows a dedicated toast. Any other nonzero
     * code, and any transport error, reports onFail with code -1.
     */
    private void emailLogin(String email, String password) {
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + this.activity);

        // Resets the analytics tracker before this login. The guest, Facebook and Google flows
        // call clear, refresh and sync here instead.
        AnalyticsTracker.getInstance(this.activity).reset();

        // deviceId receives the app version name from AppUtils, and that value is sent and signed
        // under its decrypted key.
        this.deviceId = AppUtils.getVersionName(this.activity);
        this.adjustAdid = Adjust.getAdid();


        // The raw password never leaves the device in this flow. It is first turned into an HMAC
        // hex string with PASSWORD_KEY, and MD5 is then taken of that hex string. The same hashed
        // value is both signed and posted.
        String encodedPassword = AppUtils.md5(AppUtils.hmacHex(password, ConnectionConstants.PASSWORD_KEY));
        // email sign
        this.requestParams = new LinkedHashMap<String, String>();
        // Insertion order sets the signature order: email, hashed password, app key, game id, then
        // version name. The body parameters below must carry the same values, or the server's
        // signature check fails.
        this.requestParams.put(StringDecryptor.decrypt(""), email);
        this.requestParams.put(StringDecryptor.decrypt(""), encodedPassword);
        this.requestParams.put(StringDecryptor.decrypt(""), this.appKey);
        this.requestParams.put(StringDecryptor.decrypt(""), this.gameId);
        this.requestParams.put(StringDecryptor.decrypt(""), deviceId);


        this.paramKeys = new ArrayList<String>();
        for (String key : this.requestParams.keySet()) {
            this.paramKeys.add(key);
        }
        // Each pair is appended as key, separator, value, terminator. For example, with keys a and
        // b, values 1 and 2, separator S and terminator T, the buffer holds aS1TbS2T. The secret
        // is then appended and the MD5 hex digest of the whole string becomes the sign.
        StringBuffer signStringBuilder = new StringBuffer();
        for (int i = 0; i < this.paramKeys.size(); i++) {
            String key = this.paramKeys.get(i);
            signStringBuilder.append(key).append(StringDecryptor.decrypt("")).append(this.requestParams.get(key)).append(StringDecryptor.decrypt(""));
        }
        String signValueBuilder = signStringBuilder.toString();
        signValueBuilder = signValueBuilder + this.signSecret;
        String sign = IdentityUtil.md5Hex(signValueBuilder);
        // Logs the unsigned parameter string with a prefix. The secret and the digest are not part
        // of this logged text.
        String signString = StringDecryptor.decrypt("") + signStringBuilder.toString();
        AppUtils.log(this.logTag, signString);
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + this.emailLoginUrl);


        RequestParams params = new RequestParams(this.emailLoginUrl);
        // One fixed header is added to the request. Its name and value come from decrypted
        // strings.
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), email);
        params.addBodyParameter(StringDecryptor.decrypt(""), encodedPassword);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.appKey);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.gameId);
        params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        // The sign is added after the signed fields. The Adjust id and Google ad id that follow
        // are posted but are not covered by the signature.
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.adjustAdid);
        params.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);

        // xUtils delivers these callbacks asynchronously. UI work in onSuccess is posted with
        // runOnUiThread, while the listener calls are made directly.
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + ex.toString());
                // A transport failure reaches the listener as code -1 with the exception text, and
                // no toast is shown.
                loginListener.onFail(-1, ex.toString());
            }

            @Override
            public final void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public final void onSuccess(String result) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + result);
                // This Facebook app event is logged for any response that arrives, before the code
                // is checked.
                LoginDialog2.this.eventLogger.logEvent(StringDecryptor.decrypt(""));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The cast expects the code to be a JSON integer. Any other type throws, and
                    // control goes to the catch below, which only prints the trace and calls no
                    // listener method.
                    int code = (int) jsonObject.get(StringDecryptor.decrypt(""));
                    if (code == 0) {

                        // Every field below is read with getString, so a missing key throws
                        // JSONException into the same catch. The listener is then not called, and
                        // the values already saved stay saved.
                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));

                        String account = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));

                        String cdKey = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));

                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String bindKey = data.getString(StringDecryptor.decrypt(""));
                        String bindPart = data.getString(StringDecryptor.decrypt(""));

                        // The two bind values are saved first, under their own keys, before the
                        // account fields.
                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), bindKey);
                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), bindPart);


                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(activity);
                        // Records the login against the returned uid in the app's own tracker.
                        analyticsTracker.trackEvent(uid, StringDecryptor.decrypt(""));

                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + data.toString());

                        // Saves account, token, uid, username and key under separate decrypted
                        // keys in preferences for later use.
                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), account);

                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), token);

                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), uid);

                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), username);

                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), cdKey);


                        // Stores a fixed value under one more key as a marker of this login. The
                        // guest, Facebook and Google flows write one too, but loginWithCredentials
                        // does not.
                        PrefsHelper.getInstance(activity).putPreference(activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                        // The callback carries only uid, username, gameSign and loginTime. Token,
                        // account and key reach callers through preferences instead.
                        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                        sdkLogincallBack.uid = uid;
                        sdkLogincallBack.username = username;
                        sdkLogincallBack.gameSign = gameSign;
                        sdkLogincallBack.loginTime = loginTime;
                        // The listener is told before the dismiss is posted, and on the callback's
                        // thread rather than the UI thread.
                        LoginDialog2.this.loginListener.onSuccess(1, sdkLogincallBack);

                        // This runnable runs on the UI thread, where runOnUiThread inside dismiss
                        // executes at once, so instance is already null after the first dismiss.
                        // getInstance then builds a new, never-shown dialog with a null listener,
                        // and its dismiss clears instance again.
                        if (LoginDialog2.this.activity != null && !LoginDialog2.this.activity.isFinishing()) {
                            LoginDialog2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dismiss();
                                    LoginDialog2 loginDialog = getInstance(activity, null);
                                    loginDialog.dismiss();
                                }
                            });
                        }


                    } else if (code == 300004) {
                        // Code 300004 reports failure with the raw response and also shows a
                        // specific error toast.
                        loginListener.onFail(-1, result);
                        ToastUtil.show(activity, R.string.code300004_login_error);
                    } else {
                        // Any other nonzero code passes the raw response text to the listener with
                        // code -1.
                        loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFinished() {
            }
        });
    }

    /**
     * Posts the guest login. It signs only the app key, game id and version name, and it handles
     * the response like the email flow. The account and username are saved in a different order,
     * and no extra dismiss step follows.
     */
    private void guestLogin() {
        // Clears the analytics tracker before the guest login.
        AnalyticsTracker.getInstance(this.activity).clear();
        this.adjustAdid = Adjust.getAdid();
        this.storedUid = (String) PrefsHelper.getInstance(this.activity).getPreference(this.activity, StringDecryptor.decrypt(""), "");
        this.deviceId = AppUtils.getVersionName(this.activity);
        // guest sign
        this.requestParams = new LinkedHashMap<String, String>();
        this.requestParams.put(StringDecryptor.decrypt(""), this.appKey);
        this.requestParams.put(StringDecryptor.decrypt(""), this.gameId);
        this.requestParams.put(StringDecryptor.decrypt(""), this.deviceId);


        this.paramKeys = new ArrayList<String>();
        for (String key : this.requestParams.keySet()) {
            this.paramKeys.add(key);
        }
        StringBuffer signStringBuilder = new StringBuffer();
        for (int i = 0; i < this.paramKeys.size(); i++) {
            String key = this.paramKeys.get(i);
            signStringBuilder.append(key).append(StringDecryptor.decrypt("")).append(this.requestParams.get(key)).append(StringDecryptor.decrypt(""));
        }
        String parameterString = signStringBuilder.toString();
        String signValueBuilder = parameterString + this.signSecret;


        String sign = IdentityUtil.md5Hex(signValueBuilder);
        String signString = StringDecryptor.decrypt("") + signStringBuilder.toString();
        AppUtils.log(this.logTag, signString);
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + this.guestLoginUrl);


        RequestParams params = new RequestParams(this.guestLoginUrl);
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), this.appKey);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.gameId);
        params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        // The sign follows the three signed fields. The Adjust and Google ad ids are posted
        // unsigned.
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.adjustAdid);
        params.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + ex.toString());
                // Transport errors reach loginListener as code -1 with the exception text.
                loginListener.onFail(-1, ex.toString());
            }

            @Override
            public final void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public final void onSuccess(String result) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + result);
                // The event is logged before the code check, so failed guest responses are logged
                // too.
                LoginDialog2.this.eventLogger.logEvent(StringDecryptor.decrypt(""));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A code of 0 takes the success path, which returns on both branches. Any
                    // other numeric code falls through to the onFail call after this block.
                    if (((int) jsonObject.get(StringDecryptor.decrypt(""))) == 0) {
                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));

                        String account = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));
                        String cdKey = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));
                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String bindKey = data.getString(StringDecryptor.decrypt(""));
                        String bindPart = data.getString(StringDecryptor.decrypt(""));

                        // The bind values are stored before the account fields, the same order as
                        // in the other flows.
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindKey);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindPart);

                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(LoginDialog2.this.activity);
                        analyticsTracker.trackEvent(uid, StringDecryptor.decrypt(""));

                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + data);

                        // Username, token, uid, account and key are stored under their own
                        // decrypted keys. Only the order differs from the email flow.
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), username);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), token);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), uid);

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), account);

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), cdKey);


                        // Writes the login marker value under its key, as the email, Facebook and
                        // Google flows also do.
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                        sdkLogincallBack.uid = uid;
                        sdkLogincallBack.username = username;
                        sdkLogincallBack.gameSign = gameSign;
                        sdkLogincallBack.loginTime = loginTime;
                        // Reports success with type 1 before the dialog is closed.
                        LoginDialog2.this.loginListener.onSuccess(1, sdkLogincallBack);
                        // Both branches return, so onFail below runs only for a nonzero code and
                        // never after a success.
                        if (LoginDialog2.this.activity != null && !LoginDialog2.this.activity.isFinishing()) {
                            LoginDialog2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dismiss();
                                }
                            });
                            return;
                        }
                        return;
                    }
                    // Reached only for a nonzero code. The raw response goes to the listener.
                    LoginDialog2.this.loginListener.onFail(-1, result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFinished() {
            }
        });
    }


    /**
     * Public login with account and password that reports to the listener passed in, not to
     * loginListener. The password is sent and signed exactly as given, with no hashing here. Codes
     * 100101 and 100110 reopen the login dialog with a token-invalid toast. Because they are
     * nonzero, they also end in onFail.
     */
    public final void loginWithCredentials(String account, String password, SDKLoginListener listener) {
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + android.os.Process.myPid() + StringDecryptor.decrypt("") + android.os.Process.myTid() + StringDecryptor.decrypt("") + Thread.currentThread().getName() + StringDecryptor.decrypt("") + this.activity);

        // Refreshes the version name and Adjust id, since this can be called without the dialog
        // ever having been shown.
        this.deviceId = AppUtils.getVersionName(this.activity);
        this.adjustAdid = Adjust.getAdid();


        // account sign
        this.requestParams = new LinkedHashMap<String, String>();
        // Signed in the order app key, account, game id, version name, password. This order
        // differs from the body parameters below, but the server can still rebuild the string by
        // key.
        this.requestParams.put(StringDecryptor.decrypt(""), this.appKey);
        this.requestParams.put(StringDecryptor.decrypt(""), account);
        this.requestParams.put(StringDecryptor.decrypt(""), this.gameId);
        this.requestParams.put(StringDecryptor.decrypt(""), deviceId);
        this.requestParams.put(StringDecryptor.decrypt(""), password);

        this.paramKeys = new ArrayList<String>();
        for (String key : this.requestParams.keySet()) {
            this.paramKeys.add(key);
        }
        StringBuffer signStringBuilder = new StringBuffer();
        for (int i = 0; i < this.paramKeys.size(); i++) {
            String key = this.paramKeys.get(i);
            signStringBuilder.append(key).append(StringDecryptor.decrypt("")).append(this.requestParams.get(key)).append(StringDecryptor.decrypt(""));
        }
        String parameterString = signStringBuilder.toString();
        String signValueBuilder = parameterString + this.signSecret;

        String sign = IdentityUtil.md5Hex(signValueBuilder);
        // This flow logs the prefixed digest, where the email and guest flows log the parameter
        // string.
        String signString = StringDecryptor.decrypt("") + sign;
        AppUtils.log(this.logTag, signString);
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + this.accountLoginUrl);


        RequestParams params = new RequestParams(this.accountLoginUrl);
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), this.appKey);
        params.addBodyParameter(StringDecryptor.decrypt(""), account);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.gameId);
        params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        params.addBodyParameter(StringDecryptor.decrypt(""), password);
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.adjustAdid);
        params.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + ex.toString());
                // Errors go to the listener passed in. loginListener is not told.
                listener.onFail(-1, ex.toString());
            }

            @Override
            public final void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public final void onSuccess(String result) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = (int) jsonObject.get(StringDecryptor.decrypt(""));

                    // For these two codes the login dialog is shown again, with a toast, while the
                    // Activity is alive. The listener passed here becomes the dialog's listener
                    // only if getInstance has to build a new dialog.
                    if (code == 100101 || code == 100110) {
                        if (LoginDialog2.this.activity != null && !LoginDialog2.this.activity.isFinishing()) {
                            LoginDialog2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    LoginDialog2 loginDialog = getInstance(activity, listener);
                                    loginDialog.show();
                                    ToastUtil.show(activity, R.string.sdk_login_token_invalid);
                                }
                            });
                        }
                    }

                    // A separate if, not else-if, so the two token codes above also run the else
                    // branch here and report onFail with the raw response.
                    if (code == 0) {

                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));
                        String account = data.getString(StringDecryptor.decrypt(""));

                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));

                        String cdKey = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));
                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String bindKey = data.getString(StringDecryptor.decrypt(""));
                        String bindPart = data.getString(StringDecryptor.decrypt(""));

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindKey);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindPart);

                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(LoginDialog2.this.activity);
                        analyticsTracker.trackEvent(uid, StringDecryptor.decrypt(""));
                        // Logs a Facebook app event only on success. The email and guest flows log
                        // one for any response.
                        eventLogger.logEvent(StringDecryptor.decrypt(""));


                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + data.toString());

                        // Saves token, uid, username, account and key. Unlike the other four
                        // flows, no marker value is written here.
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), token);

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), uid);

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), username);

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), account);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), cdKey);
                        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                        sdkLogincallBack.uid = uid;
                        sdkLogincallBack.username = username;
                        sdkLogincallBack.gameSign = gameSign;
                        sdkLogincallBack.loginTime = loginTime;
                        // Success goes to the listener passed in. The loginListener captured when
                        // the dialog was created is not called.
                        listener.onSuccess(1, sdkLogincallBack);
                        if (LoginDialog2.this.activity != null && !LoginDialog2.this.activity.isFinishing()) {
                            LoginDialog2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dismiss();
                                }
                            });
                            // Returns after posting the dismiss. Without a live Activity, the
                            // method ends after the listener call and the dialog stays open.
                            return;
                        }

                    } else {

                        listener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFinished() {
            }
        });
    }

    /**
     * Posts the Facebook login using facebookUserId and facebookToken, which the Facebook sign-in
     * handler stores first. A transport error shows a failure toast only, without calling the
     * listener. A nonzero code reports onFail through loginListener.
     */
    public final void loginWithFacebook() {
        // Refreshes the analytics tracker before this login.
        AnalyticsTracker.getInstance(this.activity).refresh();


        this.adjustAdid = Adjust.getAdid();
        this.deviceId = AppUtils.getVersionName(this.activity);


        // facebook sign
        this.requestParams = new LinkedHashMap<String, String>();
        // Signed in the order app key, game id, version name, Facebook user id, Facebook token.
        // The body below repeats these values and adds the sign and ad ids.
        this.requestParams.put(StringDecryptor.decrypt(""), this.appKey);
        this.requestParams.put(StringDecryptor.decrypt(""), this.gameId);
        this.requestParams.put(StringDecryptor.decrypt(""), deviceId);
        this.requestParams.put(StringDecryptor.decrypt(""), this.facebookUserId);
        this.requestParams.put(StringDecryptor.decrypt(""), this.facebookToken);

        this.paramKeys = new ArrayList<String>();
        for (String key : this.requestParams.keySet()) {
            this.paramKeys.add(key);
        }
        StringBuffer signStringBuilder = new StringBuffer();
        for (int i = 0; i < this.paramKeys.size(); i++) {
            String key = this.paramKeys.get(i);
            signStringBuilder.append(key).append(StringDecryptor.decrypt("")).append(this.requestParams.get(key)).append(StringDecryptor.decrypt(""));
        }
        String parameterString = signStringBuilder.toString();
        String signValueBuilder = parameterString + this.signSecret;

        String sign = IdentityUtil.md5Hex(signValueBuilder);
        String signString = StringDecryptor.decrypt("") + sign;
        AppUtils.log(this.logTag, signString);
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + this.facebookLoginUrl);


        RequestParams params = new RequestParams(this.facebookLoginUrl);
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), this.appKey);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.gameId);
        params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.facebookUserId);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.facebookToken);
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.adjustAdid);
        params.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + ex.toString());
                // The user sees a failure toast, but loginListener is not called on a transport
                // error.
                ToastUtil.show(activity, R.string.sdk_login_fail);
            }

            @Override
            public final void onCancelled(Callback.CancelledException cancelledException) {
            }

            @Override
            public final void onSuccess(String result) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + result);

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-integer code goes to the catch below, as in the other flows, and
                    // nothing is reported.
                    if (((int) jsonObject.get(StringDecryptor.decrypt(""))) == 0) {

                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));


                        String account = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));

                        String cdKey = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));

                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String bindKey = data.getString(StringDecryptor.decrypt(""));
                        String bindPart = data.getString(StringDecryptor.decrypt(""));

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindKey);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindPart);


                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(LoginDialog2.this.activity);
                        analyticsTracker.trackEvent(uid, StringDecryptor.decrypt(""));
                        // A Facebook app event is logged only after a successful response.
                        eventLogger.logEvent(StringDecryptor.decrypt(""));


                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + data.toString());
                        // Saves token, uid, username, account, key and the marker value. The bind
                        // values were saved just above.
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), token);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), uid);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), username);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), account);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), cdKey);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                        // Unlike the email and guest flows, success also shows a toast before the
                        // listener is called.
                        ToastUtil.show(activity, R.string.sdk_login_success);
                        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                        sdkLogincallBack.uid = uid;
                        sdkLogincallBack.username = username;
                        sdkLogincallBack.gameSign = gameSign;
                        sdkLogincallBack.loginTime = loginTime;
                        LoginDialog2.this.loginListener.onSuccess(1, sdkLogincallBack);
                        if (LoginDialog2.this.activity != null && !LoginDialog2.this.activity.isFinishing()) {
                            LoginDialog2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dismiss();
                                }
                            });
                        }
                    } else {
                        // A nonzero code reaches loginListener as code -1 with the raw response.
                        LoginDialog2.this.loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFinished() {
            }
        });
    }

    /**
     * Runs the Facebook login through FacebookManager on the given button. On success it stores
     * the current access token and user id in fields and preferences. The login type decides
     * whether loginWithFacebook then posts to the server, and the profile and picture are then
     * fetched.
     */
    private void startFacebookLogin(Button button, Activity activity, String loginType) {

        this.loginHelper.login(button, activity, new FacebookCallback<LoginResult>() {
            @Override
            public final void onSuccess(LoginResult loginResult) {
                // Cancel and error only log. loginListener hears nothing from this method unless
                // loginWithFacebook runs.
                handleResult(loginResult);
            }

            @Override
            public final void onCancel() {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt(""));
            }

            @Override
            public final void onError(FacebookException facebookException) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + facebookException);
            }

            private void handleResult(LoginResult loginResult) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt(""));
                eventLogger.logEvent(StringDecryptor.decrypt(""));


                if (loginResult != null) {
                    // The token and user id are taken from AccessToken.getCurrentAccessToken, not
                    // from loginResult. They are kept in the fields that loginWithFacebook posts.
                    AccessToken accessToken = AccessToken.getCurrentAccessToken();
                    LoginDialog2.this.facebookToken = accessToken.getToken();
                    LoginDialog2.this.facebookUserId = accessToken.getUserId();
                    // The preference call uses the activity parameter, which is the same Activity
                    // that onClick passes in.
                    PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(activity, StringDecryptor.decrypt(""), LoginDialog2.this.facebookToken);
                    PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(activity, StringDecryptor.decrypt(""), LoginDialog2.this.facebookUserId);

                    // The first matching type only logs. The second calls loginWithFacebook. Any
                    // other type stores the token without any server login.
                    if (StringDecryptor.decrypt("").equals(loginType)) {
                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt(""));
                    } else if (StringDecryptor.decrypt("").equals(loginType)) {
                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt(""));
                        LoginDialog2.this.loginWithFacebook();
                    }


                    // Runs whatever the login type is. It asks for the profile, then for a picture
                    // by profile name, and logs out of Facebook if the profile lookup fails or the
                    // picture lookup reports an error.
                    loginHelper.fetchUserInfo(new FacebookManager.UserCallback() {
                        @Override
                        public final void onSuccess(FacebookManager.UserProfile userProfile) {

                            loginHelper.fetchPictureUrl(userProfile.name, new FacebookManager.PictureCallback() {
                                @Override
                                public final void onError(String message) {
                                    FacebookManager.logout();
                                    AppUtils.log(LoginDialog2.this.logTag, message);
                                }

                                @Override
                                public final void onCancel() {

                                }
                            });
                        }

                        @Override
                        public final void onFail() {
                            FacebookManager.logout();
                        }
                    });
                }
            }

        });
    }


    /**
     * Looks up the Facebook profile and then the picture by name, with no server request. It logs
     * out of Facebook when either lookup fails.
     */
    private void startAutoLogin() {
        LoginDialog2.this.loginHelper.fetchUserInfo(new FacebookManager.UserCallback() {
            @Override
            public final void onSuccess(FacebookManager.UserProfile userProfile) {

                // Only error and cancel are handled, and the picture result is not used in this
                // class.
                LoginDialog2.this.loginHelper.fetchPictureUrl(userProfile.name, new FacebookManager.PictureCallback() {
                    @Override
                    public final void onError(String message) {
                        FacebookManager.logout();
                        AppUtils.log(LoginDialog2.this.logTag, message);
                    }

                    @Override
                    public final void onCancel() {

                    }
                });

            }

            @Override
            public final void onFail() {
                FacebookManager.logout();
            }
        });
    }


    /**
     * Passes the given token as the first argument of fetchPictureUrl, where the other callers
     * pass a profile name. On error it logs out of Facebook.
     */
    private void startLoginWithToken(String token) {

        LoginDialog2.this.loginHelper.fetchPictureUrl(token, new FacebookManager.PictureCallback() {
            @Override
            public final void onError(String message) {
                FacebookManager.logout();
                AppUtils.log(LoginDialog2.this.logTag, message);
            }

            @Override
            public final void onCancel() {

            }
        });

    }


    /**
     * Starts Google sign-in with SdkConfig.installSource as the type and passes a successful
     * result to googleLogin. It performs the same steps as the Google branch of onClick.
     */
    private void startGoogleSignIn() {
        LoginDialog2.this.googleSignInType = SdkConfig.installSource;
        GoogleLogin.getInstance().signIn(activity, googleSignInType, new GoogleLoginListener() {
            @Override
            public final void onSuccess(String id, String idToken) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt(""));
                eventLogger.logEvent(StringDecryptor.decrypt(""));
                LoginDialog2.this.googleUserId = id;
                LoginDialog2.this.googleIdToken = idToken;
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + LoginDialog2.this.googleUserId + StringDecryptor.decrypt("") + LoginDialog2.this.googleIdToken);

                LoginDialog2.this.googleLogin(LoginDialog2.this.googleUserId, LoginDialog2.this.googleIdToken);

            }

            @Override
            public final void onFailed(String error) {
            }
        });
    }

    /**
     * Public Google login. The Google id and id token are signed with the app key, game id and
     * version name. The app version code is posted unsigned, together with the sign and ad ids.
     * The Adjust id is not refreshed here, and a transport error only shows a toast.
     */
    public final void googleLogin(String googleId, String idToken) {

        this.deviceId = AppUtils.getVersionName(this.activity);
        // Syncs the analytics tracker before this login.
        AnalyticsTracker.getInstance(this.activity).sync();


        // The version code is only posted, as a string, and is not part of the signed map.
        int versionCode = AppUtils.getVersionCode(this.activity);

        // Build request parameters with the required keys
        this.requestParams = new LinkedHashMap<String, String>();
        // Signed in the order app key, game id, version name, Google id, id token.
        this.requestParams.put(StringDecryptor.decrypt(""), this.appKey);
        this.requestParams.put(StringDecryptor.decrypt(""), this.gameId);
        this.requestParams.put(StringDecryptor.decrypt(""), deviceId);
        this.requestParams.put(StringDecryptor.decrypt(""), googleId);
        this.requestParams.put(StringDecryptor.decrypt(""), idToken);


        this.paramKeys = new ArrayList<String>();
        for (String key : this.requestParams.keySet()) {
            this.paramKeys.add(key);
        }
        // google sign
        StringBuffer signStringBuilder = new StringBuffer();
        for (int i = 0; i < this.paramKeys.size(); i++) {
            String key = this.paramKeys.get(i);
            signStringBuilder.append(key).append(StringDecryptor.decrypt("")).append(this.requestParams.get(key)).append(StringDecryptor.decrypt(""));
        }
        String signValueBuilder = signStringBuilder.toString();
        signValueBuilder = signValueBuilder + this.signSecret;
        String sign = IdentityUtil.md5Hex(signValueBuilder);
        String signString = StringDecryptor.decrypt("") + sign;
        AppUtils.log(this.logTag, signString);
        AppUtils.log(this.logTag, StringDecryptor.decrypt("") + this.googleLoginUrl);


        RequestParams params = new RequestParams(this.googleLoginUrl);
        params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        params.addBodyParameter(StringDecryptor.decrypt(""), this.appKey);
        params.addBodyParameter(StringDecryptor.decrypt(""), this.gameId);
        params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        params.addBodyParameter(StringDecryptor.decrypt(""), googleId);
        params.addBodyParameter(StringDecryptor.decrypt(""), idToken);
        // The version code is added to the body without entering the signature string.
        params.addBodyParameter(StringDecryptor.decrypt(""), String.valueOf(versionCode));
        params.addBodyParameter(StringDecryptor.decrypt(""), sign);
        // Uses the Adjust id stored on the last refresh, because this method does not re-read it.
        params.addBodyParameter(StringDecryptor.decrypt(""), this.adjustAdid);
        params.addBodyParameter(StringDecryptor.decrypt(""), SdkConfig.googleAdId);


        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public final void onError(Throwable ex, boolean isOnCallback) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + ex.toString());
                // A transport error shows a toast and does not call loginListener.
                ToastUtil.show(activity, R.string.sdk_login_fail);
            }

            @Override
            public final void onCancelled(Callback.CancelledException cancelledException) {

            }

            @Override
            public final void onSuccess(String result) {
                AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + result);
                // Logged for every response. Another event is logged on success a few lines below.
                eventLogger.logEvent(StringDecryptor.decrypt(""));
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Only a code of 0 saves data and closes the dialog. Any other numeric code
                    // reaches loginListener as failure.
                    if (((int) jsonObject.get(StringDecryptor.decrypt(""))) == 0) {


                        JSONObject data = (JSONObject) jsonObject.get(StringDecryptor.decrypt(""));


                        String account = data.getString(StringDecryptor.decrypt(""));
                        String uid = data.getString(StringDecryptor.decrypt(""));
                        String username = data.getString(StringDecryptor.decrypt(""));
                        String cdKey = data.getString(StringDecryptor.decrypt(""));
                        String token = data.getString(StringDecryptor.decrypt(""));
                        String gameSign = data.getString(StringDecryptor.decrypt(""));
                        String loginTime = data.getString(StringDecryptor.decrypt(""));
                        String bindKey = data.getString(StringDecryptor.decrypt(""));
                        String bindPart = data.getString(StringDecryptor.decrypt(""));

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindKey);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), bindPart);


                        AnalyticsTracker analyticsTracker = AnalyticsTracker.getInstance(LoginDialog2.this.activity);
                        analyticsTracker.trackEvent(uid, StringDecryptor.decrypt(""));
                        eventLogger.logEvent(StringDecryptor.decrypt(""));


                        AppUtils.log(LoginDialog2.this.logTag, StringDecryptor.decrypt("") + data.toString());


                        // Saves token, uid, username, account, key and then the marker value, the
                        // same set the Facebook flow writes.
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), token);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), uid);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), username);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), account);
                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), cdKey);

                        PrefsHelper.getInstance(LoginDialog2.this.activity).putPreference(LoginDialog2.this.activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                        // Shows a success toast first, then reports to loginListener, then posts
                        // the dismiss.
                        ToastUtil.show(activity, R.string.sdk_login_success);
                        SdkLogincallBack sdkLogincallBack = new SdkLogincallBack();
                        sdkLogincallBack.uid = uid;
                        sdkLogincallBack.username = username;
                        sdkLogincallBack.gameSign = gameSign;
                        sdkLogincallBack.loginTime = loginTime;
                        LoginDialog2.this.loginListener.onSuccess(1, sdkLogincallBack);

                        if (LoginDialog2.this.activity != null && !LoginDialog2.this.activity.isFinishing()) {
                            LoginDialog2.this.activity.runOnUiThread(new Runnable() {
                                @Override
                                public final void run() {
                                    dismiss();
                                }
                            });
                        }
                    } else {
                        // A nonzero code reports -1 with the raw server response.
                        LoginDialog2.this.loginListener.onFail(-1, result);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public final void onFinished() {
            }
        });
    }


    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent motionEvent) {
        return super.onTouchEvent(motionEvent);
    }

    @Override
    public final void dismiss() {
        try {
            if (this.activity != null && !this.activity.isFinishing()) {
                // On the UI thread runOnUiThread runs the action at once, so instance is null
                // before super.dismiss. From another thread the clearing is queued and happens
                // later.
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // release the singleton so the next getInstance call builds a fresh dialog
                        if (instance != null) {
                            instance = null;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Outside the try, so the window is dismissed even when posting the clearing task throws.
        super.dismiss();
    }

    private static void noOp() {
    }

    private static void emptyHook() {
    }
}

/*
 * Shows the player's saved account name and whether it is bound to Facebook, and drives the
 * binding. One dialog is kept per activity through getInstance. Pressing bind starts a Facebook
 * login through FacebookManager with a LoginCallback. On success that callback saves the Facebook
 * token and user id to preferences, closes this dialog and calls submitBinding. submitBinding
 * reads the account, Facebook and device values from preferences, signs them with an MD5 over the
 * ordered key/value pairs plus the app secret, and posts them with xUtils. The status code in the
 * JSON reply then picks a toast, a message dialog or, on success, a stored bound flag.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.facebook.FacebookManager;
import com.obriBex.sdk.facebook.SdkConfig;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Dialog for binding the current account to Facebook.
 */
public final class FacebookBindDialog extends Dialog implements
        View.OnClickListener {
    /**
     * Shared log tag; LoginCallback also reads it through its dialog reference.
     */
    final String logTag = ConnectionConstants.LOG_TAG;
    private Context appContext = null;
    Activity activity = null;
    /**
     * These config values are copied when the dialog is built and copied again at the start of
     * submitBinding, so the request uses the config current at call time.
     */
    private String gameId = SdkConfig.sdkToken;
    private String signSecret = SdkConfig.appSecret;
    private String appId = SdkConfig.appId;

    /**
     * Singleton Facebook login helper; startBind passes it the bind button, the activity and a new
     * LoginCallback.
     */
    private FacebookManager loginHelper = FacebookManager.getInstance();
    // bellow var get value from login response
    String facebookUserId = "";
    /**
     * Both Facebook fields are written by LoginCallback from the current access token;
     * submitBinding reads the id and token from preferences, not from these fields.
     */
    String facebookToken = "";

    String serverUrl = SdkConfig.facebookBindUrl;
    /**
     * Filled again from preferences and the app each time submitBinding runs.
     */
    String savedUserName = "";
    String savedPassword = "";
    String deviceId = "";
    // request parameters used for the signature, in insertion order
    Map<String, String> params;
    /**
     * Keys of params in insertion order, walked by index to build the string that is signed.
     */
    List<String> paramKeys;
    private TextView infoView;
    private TextView statusView;
    private Button bindButton;
    private View contentView;

    // the binding dialog's instance
    private static FacebookBindDialog instance;

    /**
     * The theme is looked up by resource name. The application context and the activity are both
     * kept, and the activity is what preferences, UI-thread posts and toasts use.
     */
    private FacebookBindDialog(Activity activity) {
        super(
                activity,
                IdentityUtil
                        .getResourceIdByName(activity, StringDecryptor.decrypt("")));
        appContext = activity.getApplicationContext();
        this.activity = activity;
    }

    /**
     * get the instance of the facebook binding dialog
     */
    public static FacebookBindDialog getInstance(final Activity activity) {
        // A new dialog is built on first use or when a different activity asks, so a dialog is not
        // reused across activities; the same activity gets the cached one. Touching outside does
        // not close it.
        if (instance == null || instance.activity != activity) {
            instance = new FacebookBindDialog(activity);
            instance.setCanceledOnTouchOutside(false);
        }
        return instance;
    }

    @Override
    protected final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires the no-title feature to be requested before any content is set, so this
        // call must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        contentView = LayoutInflater.from(getContext()).inflate(
                IdentityUtil.getResourceId(getContext(),
                        StringDecryptor.decrypt("")), null);
        // Width and height come from dimension resources looked up by name, not from the inflated
        // layout.
        setContentView(
                contentView,
                new LinearLayout.LayoutParams(
                        IdentityUtil.getResourceDimension(getContext(),
                                StringDecryptor.decrypt("")),
                        IdentityUtil.getResourceDimension(getContext(),
                                StringDecryptor.decrypt(""))));

        // Views are located by tag, not by id; onClick compares the same tag strings to route
        // clicks.
        infoView = (TextView) contentView.findViewWithTag(StringDecryptor
                .decrypt(""));
        statusView = (TextView) contentView.findViewWithTag(StringDecryptor
                .decrypt(""));

        bindButton = (Button) contentView.findViewWithTag(StringDecryptor
                .decrypt(""));
        bindButton.setOnClickListener(this);
        // Two more tagged views share this click listener; onClick uses them to close either this
        // dialog alone or this dialog together with the account dialog.
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
    }

    @Override
    protected final void onStart() {
        // onStart runs on every show, so the name and bind state are reread from preferences each
        // time the dialog appears.
        super.onStart();
        // get info that already has
        PrefsHelper.getInstance(activity);
        String name = (String) PrefsHelper.getPreference(activity,
                StringDecryptor.decrypt(""), "");
        // An empty saved name leaves the text the layout already has.
        if (!TextUtils.isEmpty(name)) {
            infoView.setText(name);
        }

        String bindFaceBook = (String) PrefsHelper.getInstance(activity)
                .getPreference(activity, StringDecryptor.decrypt(""), "");

        // The bind flag is compared with two values: one enables the bind button, the other shows
        // the bound state with a plain background and an unclickable button. Any other value
        // leaves the button as it was last set.
        if (bindFaceBook.equals(StringDecryptor.decrypt(""))) {
            statusView
                    .setText(R.string.sdk_no_bind);
            bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            bindButton.setText(R.string.sdk_bind);
            bindButton.setClickable(true);
        } else if (bindFaceBook.equals(StringDecryptor.decrypt(""))) {
            statusView
                    .setText(R.string.sdk_has_bind);
            bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            bindButton.setText(R.string.sdk_has_bind);
            bindButton.setClickable(false);
        }
    }

    @Override
    public final void onClick(View v) {
        // Clicks are routed by the view's tag: the first tag starts binding, the second closes the
        // account dialog and this one, the third closes only this one.
        if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            startBind();
        }else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            // Dismissal is posted to the UI thread and skipped when the activity is gone or
            // finishing, so no window is touched after the activity ends.
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AccountDialog.getInstance(activity).dismiss();
                        dismiss();
                    }
                });
            }
        } else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
            if (this.activity != null && !this.activity.isFinishing()) {
                this.activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                });
            }
        }
    }

    private void startBind() {
        AppUtils.log(logTag, StringDecryptor.decrypt(""));

        // The login result arrives at LoginCallback, which calls submitBinding on success; cancel
        // and error are only logged there.
        loginHelper.login(bindButton, activity, new LoginCallback(this));
    }

    /**
     * binding FaceBook method.
     */
    public final void submitBinding() {
        // Called by LoginCallback after a successful Facebook login. The URL and config values are
        // read here at call time.
        String serverUrl = SdkConfig.facebookBindUrl;
        gameId = SdkConfig.sdkToken;
        signSecret = SdkConfig.appSecret;
        appId = SdkConfig.appId;
        PrefsHelper.getInstance(activity);
        // Account name and password come from preferences; a missing entry becomes an empty string
        // through the default.
        savedUserName = (String) PrefsHelper.getPreference(activity,
                StringDecryptor.decrypt(""), "");
        PrefsHelper.getInstance(activity);
        savedPassword = (String) PrefsHelper.getPreference(activity,
                StringDecryptor.decrypt(""), "");
        deviceId = AppUtils.getVersionName(activity);

        PrefsHelper.getInstance(activity);
        // The Facebook id and token are read from preferences, so LoginCallback must store them
        // before calling this method.
        String facebookId = (String) PrefsHelper.getPreference(activity,
                StringDecryptor.decrypt(""), "");
        PrefsHelper.getInstance(activity);
        String accessToken = (String) PrefsHelper.getPreference(activity,
                StringDecryptor.decrypt(""), "");

        // LinkedHashMap keeps insertion order, so the order of these puts fixes the order of pairs
        // in the signed string; moving a put changes the sign.
        params = new LinkedHashMap<String, String>();
        deviceId = AppUtils.getVersionName(activity);
        params.put(StringDecryptor.decrypt(""), appId);
        params.put(StringDecryptor.decrypt(""), savedUserName);
        params.put(StringDecryptor.decrypt(""), gameId);
        params.put(StringDecryptor.decrypt(""), deviceId);
        params.put(StringDecryptor.decrypt(""),
                facebookId);
        params.put(StringDecryptor.decrypt(""),
                accessToken);
        params.put(StringDecryptor.decrypt(""), savedPassword);

        paramKeys = new ArrayList<String>();
        for (String key : params.keySet()) {
            paramKeys.add(key);
        }
        // Each pair is appended as key, a separator, value, a second separator. With pairs a=1 and
        // b=2 and separators s and t the string is as1tbs2t, and the app secret is appended to
        // that before hashing.
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < paramKeys.size(); i++) {
            String key = paramKeys.get(i);
            sb.append(key + StringDecryptor.decrypt("") + params.get(key) + StringDecryptor.decrypt(""));
        }
        // The MD5 hex of the joined pairs plus the secret becomes the sign parameter; the secret
        // itself is not among the body values sent.
        String sign = IdentityUtil.md5Hex(sb.toString() + signSecret);
        AppUtils.log(logTag, StringDecryptor.decrypt("") + sign);

        // The body repeats the same seven values in the same order as the signed pairs, followed
        // by the sign; one header is added first.
        RequestParams request = new RequestParams(serverUrl);
        request.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        request.addBodyParameter(StringDecryptor.decrypt(""), appId);
        request.addBodyParameter(StringDecryptor.decrypt(""), savedUserName);
        request.addBodyParameter(StringDecryptor.decrypt(""), gameId);
        request.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
        request.addBodyParameter(StringDecryptor.decrypt(""), facebookId);
        request.addBodyParameter(StringDecryptor.decrypt(""), accessToken);
        request.addBodyParameter(StringDecryptor.decrypt(""), savedPassword);
        request.addBodyParameter(StringDecryptor.decrypt(""), sign);

        // xUtils posts asynchronously and reports through the callback below; this method returns
        // before any reply arrives.
        x.http().post(request, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                AppUtils.log(logTag, StringDecryptor.decrypt("") + result);

                try {
                    // The reply must be JSON with an integer status. A missing field, a
                    // non-integer value or unparseable text throws into the catch, which shows the
                    // network-failure toast.
                    JSONObject obj = new JSONObject(result);
                    int status = (int) obj.get(StringDecryptor.decrypt(""));
                    AppUtils.log(logTag, StringDecryptor.decrypt("") + status);
                    // On status 0 the bound flag is saved, so the next onStart shows the bound
                    // state. This dialog and the account dialog are closed only when the account
                    // dialog is showing; otherwise only the success toast appears.
                    if (status == 0) { // Facebook binding successful.
                        PrefsHelper.getInstance(activity);
                        PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""),
                                StringDecryptor.decrypt(""));

                        if (AccountDialog.getInstance(activity) != null
                                && AccountDialog.getInstance(activity).isShowing()) {
                            if (activity != null && !activity.isFinishing()) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismiss();
                                    }
                                });
                            }
                            AccountDialog.getInstance(activity).dismiss();
                        }

                        ToastUtil.show(activity, R.string.sdk_FBBindSuccess);

                    } else if (status == 100103) { // The user does not
                        // exist.
                        ToastUtil.show(activity, R.string.code100103_sdk_user_dot_exist);

                    } else if (status == 100104) { // The user has
                        // bind the account.
                        AppUtils.log(logTag, StringDecryptor.decrypt(""));
                        // An already-bound user gets a message dialog rather than a toast.
                        AppUtils.showMessageDialog(activity,
                                R.string.code100104_sdk_user_isBindFB);

                    } else if (status == 100105) { // Facebook binding failed
                        AppUtils.log(logTag, StringDecryptor.decrypt(""));
                        ToastUtil.show(activity, R.string.code100105_sdk_user_bindFBfaile);

                    } else if (status == 100106) { // Invalid Facebook login.
                        ToastUtil.show(activity, R.string.code100106_sdk_user_invalidFB);
                        AppUtils.log(logTag, StringDecryptor.decrypt(""));

                    } else if (status == 100107) { // The Facebook ID is already bound.
                        // Any status other than 0 and the five codes handled here shows nothing to
                        // the user.
                        AppUtils.log(logTag, StringDecryptor.decrypt(""));
                        ToastUtil.show(activity, R.string.code100107_sdk_user_FBIDHasBind);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    AppUtils.log(logTag, StringDecryptor.decrypt(""));
                    ToastUtil.show(activity, R.string.sdk_network_fail);
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Transport failures show the same network-failure toast as an unreadable reply.
                AppUtils.log(logTag, StringDecryptor.decrypt("") + ex.toString());
                ToastUtil.show(activity, R.string.sdk_network_fail);
            }

            // Cancel and finish need no handling in this flow.
            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

}

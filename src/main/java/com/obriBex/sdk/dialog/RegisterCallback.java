/*
 * Handles the reply to the registration POST that RegisterDialog sends through xUtils. On success
 * it parses the JSON body, stores the returned account fields through PrefsHelper, tracks the uid,
 * fills the static fields of SdkLogincallBack and reports success to the dialog's listener. It
 * then posts DismissTask to close both dialogs. Three known error codes show a toast first; other
 * codes, parse errors and transport errors end in listener.onFail with -1. Cancellation and
 * completion do nothing.
 */
package com.obriBex.sdk.dialog;

import com.obriBex.sdk.Javabean.SdkLogincallBack;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AnalyticsTracker;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;

final class RegisterCallback implements Callback.CommonCallback<String> {
    final RegisterDialog dialog;

    RegisterCallback(RegisterDialog registerDialog) {
        this.dialog = registerDialog;
    }

    @Override
    public final void onSuccess(String result) {
        // The event is logged before the body is parsed, so it is recorded for every reply, failed
        // or not, and it needs the logger that RegisterDialog.onCreate creates.
        this.dialog.logger.logEvent(StringDecryptor.decrypt(""));
        try {
            JSONObject json = new JSONObject(result);
            // The cast to Integer means a code sent as a string or any other type throws
            // ClassCastException, which the catch below turns into onFail with the raw reply.
            int code = (Integer) json.get(StringDecryptor.decrypt(""));
            if (code == 0) {
                // The data object is cast the same way, so a non-object value here also fails the
                // whole reply.
                JSONObject parseData =(JSONObject) json.get(StringDecryptor.decrypt(""));
                // getString throws JSONException when any of these nine fields is absent, so a
                // partial success payload also ends in onFail and nothing is stored.
                String accountPwd = parseData.getString(StringDecryptor.decrypt(""));
                String uid = parseData.getString(StringDecryptor.decrypt(""));
                String name = parseData.getString(StringDecryptor.decrypt(""));
                String notice = parseData.getString(StringDecryptor.decrypt(""));
                String sdkSign = parseData.getString(StringDecryptor.decrypt(""));
                String gameSign = parseData.getString(StringDecryptor.decrypt(""));
                String loginTime = parseData.getString(StringDecryptor.decrypt(""));
                String hasSetPassword = parseData.getString(StringDecryptor.decrypt(""));
                String resetPwdDays = parseData.getString(StringDecryptor.decrypt(""));


                // Each getInstance result is discarded; putPreference is called on the class and
                // is given the activity directly.
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), hasSetPassword);
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), resetPwdDays);

                // The uid is tracked before the account fields are stored; RegisterDialog called
                // prepare on the same tracker before sending the request.
                AnalyticsTracker.getInstance(this.dialog.activity).track(uid, StringDecryptor.decrypt(""));
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), name);
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), sdkSign);
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), uid);
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), accountPwd);
                PrefsHelper.getInstance(this.dialog.activity);
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), notice);
                PrefsHelper.getInstance(this.dialog.activity);
                // This entry stores a decrypted constant, not a field from the reply.
                PrefsHelper.putPreference(this.dialog.activity, StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));

                // uid, username, gameSign and loginTime are set on the class, not on lb, so any
                // later reader of SdkLogincallBack sees the values from this login.
                SdkLogincallBack lb = new SdkLogincallBack();
                SdkLogincallBack.uid = uid;//账号ID
                SdkLogincallBack.username = name;//用户名
                SdkLogincallBack.gameSign = gameSign;//游戏方的sign
                SdkLogincallBack.loginTime = loginTime;//服务器登录时间


                // Success is reported with type 1 before the dialogs close. The close is skipped
                // when the activity is finishing.
                this.dialog.listener.onSuccess(1, lb);
                if (dialog.activity != null && !dialog.activity.isFinishing()) {
                    dialog.activity.runOnUiThread(new DismissTask(this));
                }
            } else if (code == 100214) {
                ToastUtil.show(this.dialog.activity, R.string.code100214_user_name_error);
                this.dialog.listener.onFail(-1, result);
            } else if (code == 100213) {
                ToastUtil.show(this.dialog.activity, R.string.code100213_email_error);
                this.dialog.listener.onFail(-1, result);
            } else if (code == 100212) {
                ToastUtil.show(this.dialog.activity, R.string.code100212_user_name_hasbind);
                this.dialog.listener.onFail(-1, result);
            } else {
                this.dialog.listener.onFail(-1, result);
            }
        } catch (Exception e) {
            // Any JSON or cast error ends here, including one thrown from the listener's
            // onSuccess, and it is reported as a failure carrying the raw reply.
            e.printStackTrace();
            this.dialog.listener.onFail(-1, result);
        }
    }

    @Override
    public final void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public final void onError(Throwable ex, boolean isOnCallback) {
        // Network or server errors pass the exception text instead of a response body.
        this.dialog.listener.onFail(-1, ex.toString());
    }

    @Override
    public final void onFinished() {
    }
}

/*
 * Handles the server reply to the bind request posted by BindAccountDialog, using that dialog's
 * activity, application context and log tag. A reply with code 0 stores the bound username and
 * posts a task that closes both dialogs. Three listed error codes each show a matching toast.
 */
package com.obriBex.sdk.dialog;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;

import org.json.JSONObject;
import org.xutils.common.Callback;

final class BindCallback implements Callback.CommonCallback<String> {

    final BindAccountDialog dialog;
    final String username;

    BindCallback(BindAccountDialog dialog, String username) {
        this.dialog = dialog;
        this.username = username;
    }

    @Override
    public final void onSuccess(String result) {
        AppUtils.log(dialog.logTag, StringDecryptor.decrypt("") + result);
        try {
            JSONObject json = new JSONObject(result);
            // The cast needs an integer JSON value. A non-integer code or malformed JSON throws,
            // the catch below swallows it, and the user sees nothing.
            int code = (Integer) json.get(StringDecryptor.decrypt(""));
            AppUtils.log(dialog.logTag, StringDecryptor.decrypt("") + json.toString());
            if (code == 0) {
                PrefsHelper.getInstance(dialog.activity);
                // Stores the bound username under a preference key before any UI is touched.
                PrefsHelper.putPreference(dialog.activity, StringDecryptor.decrypt(""), this.username);

                // This local shadows the dialog field, hence this.dialog below. The close is
                // posted only if the AccountDialog is showing and the activity is alive.
                AccountDialog dialog =  AccountDialog.getInstance(this.dialog.activity);
                if (dialog != null && dialog.isShowing()) {
                    if (this.dialog.activity != null && !this.dialog.activity.isFinishing()) {
                        this.dialog.activity.runOnUiThread(new BindCallbackDismiss(this));
                    }
                }

                // Shown on every success, even when nothing is dismissed.
                ToastUtil.showToast(this.dialog.appContext,R.string.user_name_bindSuccess);

            } else if(code ==100103){
                ToastUtil.showToast(this.dialog.appContext,R.string.code100103_sdk_user_dot_exist);
            }else if (code == 100212) {
                ToastUtil.showToast(this.dialog.appContext,R.string.code100212_user_name_hasbind);
            }else if (code == 100213) {
                // Any other code gets no message.
                ToastUtil.showToast(this.dialog.appContext,R.string.code100213_email_error);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(Throwable throwable, boolean isOnCallback) {
        // Network or server errors are only logged, and no toast is shown.
        AppUtils.log(dialog.logTag, StringDecryptor.decrypt("") + throwable.toString());
    }

    @Override
    public final void onCancelled(Callback.CancelledException e) {

    }

    @Override
    public final void onFinished() {
    }
}

/*
 * Receives the Facebook login result for FacebookBindDialog and hands it on to the binding
 * request. A successful login stores the token and user id, closes the dialog and calls
 * submitBinding; cancel and error are only logged.
 */
package com.obriBex.sdk.dialog;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.PrefsHelper;

final class LoginCallback implements FacebookCallback<LoginResult> {
	final FacebookBindDialog dialog;
	
	LoginCallback(FacebookBindDialog d){
		dialog=d;
	}

	@Override
	public void onSuccess(LoginResult loginResult) {
		handleLoginResult(loginResult);
	}
	
	private void handleLoginResult(LoginResult result){
		AppUtils.log(dialog.logTag, StringDecryptor.decrypt(""));
		if (result != null) {

            // The token and user id come from the SDK's current access token, not from the result
            // passed in.
            AccessToken accessToken = AccessToken.getCurrentAccessToken();
            dialog.facebookToken = accessToken.getToken();
            dialog.facebookUserId = accessToken.getUserId();
            PrefsHelper.getInstance(dialog.activity);
            // Both values must be stored before submitBinding runs, because it reads them back
            // from preferences.
            PrefsHelper.putPreference(dialog.activity, StringDecryptor.decrypt(""),
                    dialog.facebookToken);
            PrefsHelper.getInstance(dialog.activity);
            PrefsHelper.putPreference(dialog.activity, StringDecryptor.decrypt(""),
                    dialog.facebookUserId);

            if (dialog.activity != null && !dialog.activity.isFinishing()) {
                // Dismissal is posted to the UI thread, while submitBinding is called right away
                // on the calling thread.
                dialog.activity.runOnUiThread(new DismissRunnable(this));
            }

            dialog.submitBinding();

            AppUtils.log(dialog.logTag, StringDecryptor.decrypt("") + dialog.facebookUserId);
			
			for (String s : result.getRecentlyGrantedPermissions()) {
                AppUtils.log(dialog.logTag, StringDecryptor.decrypt("") + s);
            }
        }
	}

	@Override
	public void onCancel() {
		AppUtils.log(this.dialog.logTag, StringDecryptor.decrypt(""));
	}

	@Override
	public void onError(FacebookException exception) {
		AppUtils.log(this.dialog.logTag, StringDecryptor.decrypt("") + exception);
	}


}

/*
 * Shows a modal dialog that binds the current account to an email and password, then sends that
 * binding to a server. getInstance keeps one dialog per Activity in a static field, and dismiss
 * clears that field so a later call builds a fresh dialog. onCreate inflates the layout and finds
 * every view by tag, onStart fills the account labels from stored preferences, and onClick
 * dispatches each tapped view by its tag. A valid submit builds a signed form request and posts it
 * with xUtils. BindCallback handles the reply and reads this dialog's activity, appContext and
 * logTag fields.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.InputValidator;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.ToastUtil;
import com.obriBex.sdk.facebook.SdkConfig;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.x;

public final class BindAccountDialog extends Dialog implements View.OnClickListener {

	/**
	 * Last dialog handed out by getInstance. dismiss sets it back to null, but only when the
	 * activity is still alive, so the next call creates a new dialog.
	 */
	private static BindAccountDialog instance;

	/**
	 * Package-visible so BindCallback logs under the same tag.
	 */
	final String logTag = ConnectionConstants.LOG_TAG;
	private View rootView;
	private EditText username;
	private EditText password;
	private EditText passwordAgain;
	private TextView accountType;
	private TextView accountName;
	private Button submitBtn;

	Context appContext = null;
	/**
	 * Package-visible so BindCallback can show toasts, write preferences and post UI work against
	 * the same activity and context.
	 */
	Activity activity = null;
	/**
	 * Holds the app version name from AppUtils.getVersionName. It is refreshed on each submit and
	 * sent as one of the signed parameters.
	 */
	String deviceId = "";

	private ImageView etPasswordToggle;
	/**
	 * True while the password field shows plain text. Each tap on its toggle icon flips it.
	 */
	private boolean passwordType = false;
	private ImageView etAgainPasswordToggle;
	/**
	 * Same as passwordType, for the confirmation field.
	 */
	private boolean passwordAgainType = false;

	/**
	 * Rebuilt on each submit. Because it is a LinkedHashMap, insertion order fixes the order of
	 * fields in the signature string.
	 */
	Map<String, String> accountMap;
	/**
	 * Copy of accountMap's keys in insertion order, walked to build the signature.
	 */
	List<String> accountList;

	/**
	 * Private, so callers go through getInstance. The theme is found by resource name at runtime
	 * instead of through R.
	 */
	private BindAccountDialog(Activity activity) {
		super(activity, IdentityUtil.getResourceIdByName(activity, StringDecryptor.decrypt("")));
		appContext = activity.getApplicationContext();
		this.activity = activity;
	}

	/**
	 * The cached dialog is reused only if it was built for this very Activity object (identity
	 * comparison). Otherwise a new one is made, so a dialog is never shown on another activity's
	 * window. Touching outside the dialog does not cancel it.
	 */
	public static BindAccountDialog getInstance(Activity activity) {
		if (instance == null || instance.activity != activity) {
			instance = new BindAccountDialog(activity);
			instance.setCanceledOnTouchOutside(false);
		}
		return instance;
	}

	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView below, because Android rejects window features requested
		// after content is added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Layout and size both come from resources looked up by name, not from R constants.
		rootView = LayoutInflater.from(getContext()).inflate(
				IdentityUtil.getResourceId(getContext(), StringDecryptor.decrypt("")), null);
		setContentView(
				rootView,
				new LinearLayout.LayoutParams(IdentityUtil.getResourceDimension(getContext(),
						StringDecryptor.decrypt("")), IdentityUtil.getResourceDimension(
						getContext(), StringDecryptor.decrypt(""))));

		// Views are found by tag, not by id. onClick matches the clicked view's tag against the
		// same strings, so every view given this listener needs a non-null tag, or getTag().equals
		// would throw.
		username = (EditText) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		password = (EditText) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		passwordAgain = (EditText) rootView.findViewWithTag(StringDecryptor.decrypt(""));

		accountType = (TextView) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		accountName = (TextView) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		submitBtn = (Button) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		submitBtn.setOnClickListener(this);
		View backBtn = rootView.findViewWithTag(StringDecryptor.decrypt(""));
		backBtn.setOnClickListener(this);

		etPasswordToggle = (ImageView) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		etPasswordToggle.setOnClickListener(this);

		etAgainPasswordToggle = (ImageView) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		etAgainPasswordToggle.setOnClickListener(this);

		// Also routed to onClick, where it is dispatched by its tag like the other views.
		View rlUp = rootView.findViewWithTag(StringDecryptor.decrypt(""));
		rlUp.setOnClickListener(this);
	}

	@Override
	protected final void onStart() {
		// Runs each time the dialog is shown, so the labels reflect the current preferences rather
		// than those at creation.
		super.onStart();

		String accountId;
		String bindTag;

		// The getInstance call before each read prepares the helper. Each read is a static call
		// that passes "" as the fallback value.
		PrefsHelper.getInstance(activity);
		accountId = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""),
				"");
		PrefsHelper.getInstance(activity);
		String tag = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""),
				"");
		PrefsHelper.getInstance(activity);
		bindTag = (String) PrefsHelper.getPreference(activity, StringDecryptor.decrypt(""), "");

		// Maps the stored login type to a label. If the type matches none of the four, accountType
		// keeps whatever text it already had.
		if (tag.equals(StringDecryptor.decrypt(""))) {
			accountType.setText(R.string.sdk_account_guest_text);
		} else if (tag.equals(StringDecryptor.decrypt(""))) {
			accountType.setText(R.string.sdk_account_90_text);
		} else if (tag.equals(StringDecryptor.decrypt(""))) {
			accountType.setText(R.string.sdk_account_FB_text);
		} else if (tag.equals(StringDecryptor.decrypt(""))) {
			accountType.setText(R.string.sdk_account_GP_text);
		}

		accountName.setText(accountId);
		// Not bound yet: enable input and the bind button
		if (bindTag.equals(StringDecryptor.decrypt("")) || TextUtils.isEmpty(bindTag)) {
			// Clears any earlier input and re-enables the field and the button. When the stored
			// bind state does not match, these views stay as the layout or an earlier showing left
			// them.
			this.username.setText("");
			this.username.setEnabled(true);
			this.username.setFocusable(true);
			this.submitBtn.setBackgroundResource(R.drawable.sdk_button_selector);
			this.submitBtn.setText(R.string.sdk_user_bind);
			this.submitBtn.setClickable(true);
		}
	}

	@Override
	public final void onClick(View v) {
		// Submit branch. It reads the three fields and trims only the username, so spaces inside a
		// password count.
		if (v.getTag().equals(StringDecryptor.decrypt(""))) {
			String userName = this.username.getText().toString().trim();
			String userPwd = this.password.getText().toString();
			String userPwdAgain = this.passwordAgain.getText().toString();
			boolean isRegEmail = InputValidator.isValidEmail(userName);
			boolean isRegPassword = InputValidator.isValidPassword(userPwd);
			boolean isReg = userPwd.equals(userPwdAgain);
			// The request is sent only if all three checks pass. Otherwise exactly one toast
			// appears, for the first failing check in the order email, password, confirmation.
			if (isRegEmail && isRegPassword && isReg) {
				String token = SdkConfig.sdkToken;
				String appKey = SdkConfig.appId;
				String appSecret = SdkConfig.appSecret;
				String url = SdkConfig.bindEmailUrl;
				deviceId = AppUtils.getVersionName(activity);

				PrefsHelper.getInstance(appContext);
				String imei = (String) PrefsHelper.getPreference(appContext,
						StringDecryptor.decrypt(""), "");

				PrefsHelper.getInstance(appContext);
				String tag = (String) PrefsHelper.getPreference(appContext,
						StringDecryptor.decrypt(""), "");
				// The password is never sent as typed. It goes through AppUtils.hmacHex with
				// PASSWORD_KEY and then AppUtils.md5, and that digest is used in both the body and
				// the signature.
				String communication = AppUtils.md5(AppUtils.hmacHex(userPwd, ConnectionConstants.PASSWORD_KEY));

				// Seven parameters in a fixed order. Changing the order changes the concatenated
				// string, and so the sign value.
				this.accountMap = new LinkedHashMap<String, String>();
				this.accountMap.put(StringDecryptor.decrypt(""), appKey);
				this.accountMap.put(StringDecryptor.decrypt(""), imei);
				this.accountMap.put(StringDecryptor.decrypt(""), token);
				this.accountMap.put(StringDecryptor.decrypt(""), deviceId);
				this.accountMap.put(StringDecryptor.decrypt(""), tag);
				this.accountMap.put(StringDecryptor.decrypt(""), userName);
				this.accountMap.put(StringDecryptor.decrypt(""), communication);

				this.accountList = new ArrayList<String>();
				Iterator<String> iterator = this.accountMap.keySet().iterator();
				while (iterator.hasNext()) {
					String value = iterator.next();
					this.accountList.add(value);
				}

				// Sign the ordered parameters together with the app secret
				StringBuffer sb = new StringBuffer();
				// Each entry adds key, separator, value, terminator. For keys k1,k2 with values
				// v1,v2 the string is k1 S v1 T k2 S v2 T, where S and T are the two separator
				// strings. appSecret is then appended before md5Hex.
				for (int i = 0; i < this.accountList.size(); i++) {
					String key = this.accountList.get(i);
					sb.append(key + StringDecryptor.decrypt("") + this.accountMap.get(key) + StringDecryptor.decrypt(""));
				}
				// appSecret only enters the hash. It is never added as a body parameter.
				String sign = IdentityUtil.md5Hex(sb.toString() + appSecret);
				AppUtils.log(logTag, StringDecryptor.decrypt("") + url);

				// The body repeats the seven signed values, then adds sign. A value changed here
				// without the same change in accountMap would no longer match the signature.
				RequestParams params = new RequestParams(url);
				params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
				params.addBodyParameter(StringDecryptor.decrypt(""), appKey);
				params.addBodyParameter(StringDecryptor.decrypt(""), imei);
				params.addBodyParameter(StringDecryptor.decrypt(""), token);
				params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
				params.addBodyParameter(StringDecryptor.decrypt(""), tag);
				params.addBodyParameter(StringDecryptor.decrypt(""), userName);
				params.addBodyParameter(StringDecryptor.decrypt(""), communication);
				params.addBodyParameter(StringDecryptor.decrypt(""), sign);

				// Asynchronous post. BindCallback receives the entered username so it can store it
				// on success.
				x.http().post(params, new BindCallback(this, userName));
			} else if (!isRegEmail) {
				ToastUtil.showToast(appContext, R.string.sdk_text_email_error);
			} else if (!isRegPassword) {
				ToastUtil.showToast(appContext, R.string.register_user_pwd_error);
			} else if (!isReg) {
				ToastUtil.showToast(appContext, R.string.text_confirm_password_error);
			}
		} else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
			// Dismisses only while the owning activity is alive. If the activity is finishing, the
			// dialog is left as it is.
			if (activity != null && !activity.isFinishing()) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						dismiss();
					}
				});
			}
		} else if (v.getTag().equals(StringDecryptor.decrypt(""))) {

			// Closes the AccountDialog obtained for this activity before closing this dialog.
			AccountDialog dialog = AccountDialog.getInstance(this.activity);
			dialog.dismiss();

			if (activity != null && !activity.isFinishing()) {
				this.activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						dismiss();
					}
				});
			}
		} else if (!v.getTag().equals(StringDecryptor.decrypt(""))) {
			// Password toggle. passwordType tracks the state, so each tap flips the field between
			// plain text and masked, and the icon's selected state follows.
			if (v.getTag().equals(StringDecryptor.decrypt(""))) {
				try {
					if (!passwordType) {
						etPasswordToggle.setSelected(true);
						passwordType = true;
						password.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					} else {
						etPasswordToggle.setSelected(false);
						passwordType = false;
						password.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (v.getTag().equals(StringDecryptor.decrypt(""))) {
				// Same toggle logic for the confirmation field, tracked by passwordAgainType.
				try {
					if (!passwordAgainType) {
						etAgainPasswordToggle.setSelected(true);
						passwordAgainType = true;
						passwordAgain.setTransformationMethod(HideReturnsTransformationMethod
								.getInstance());
					} else {
						etAgainPasswordToggle.setSelected(false);
						passwordAgainType = false;
						passwordAgain.setTransformationMethod(PasswordTransformationMethod
								.getInstance());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Builds and posts the same signed request as the submit branch of onClick. It makes no
	 * checks, so callers must pass an already validated username and password.
	 */
	private void bindAccount(String userName, String userPwd) {
		String token = SdkConfig.sdkToken;
		String appKey = SdkConfig.appId;
		String appSecret = SdkConfig.appSecret;
		String url = SdkConfig.bindEmailUrl;
		deviceId = AppUtils.getVersionName(activity);

		PrefsHelper.getInstance(appContext);
		String imei = (String) PrefsHelper.getPreference(appContext,
				StringDecryptor.decrypt(""), "");

		PrefsHelper.getInstance(appContext);
		String tag = (String) PrefsHelper.getPreference(appContext,
				StringDecryptor.decrypt(""), "");

		String communication = AppUtils.md5(AppUtils.hmacHex(userPwd, ConnectionConstants.PASSWORD_KEY));

		this.accountMap = new LinkedHashMap<String, String>();
		this.accountMap.put(StringDecryptor.decrypt(""), appKey);
		this.accountMap.put(StringDecryptor.decrypt(""), imei);
		this.accountMap.put(StringDecryptor.decrypt(""), token);
		this.accountMap.put(StringDecryptor.decrypt(""), deviceId);
		this.accountMap.put(StringDecryptor.decrypt(""), tag);
		this.accountMap.put(StringDecryptor.decrypt(""), userName);
		this.accountMap.put(StringDecryptor.decrypt(""), communication);

		this.accountList = new ArrayList<String>();
		Iterator<String> iterator = this.accountMap.keySet().iterator();
		while (iterator.hasNext()) {
			String value = iterator.next();
			this.accountList.add(value);
		}

		// Sign the ordered parameters together with the app secret
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < this.accountList.size(); i++) {
			String key = this.accountList.get(i);
			sb.append(key + StringDecryptor.decrypt("") + this.accountMap.get(key) + StringDecryptor.decrypt(""));
		}
		String sign = IdentityUtil.md5Hex(sb.toString() + appSecret);
		AppUtils.log(logTag, StringDecryptor.decrypt("") + url);

		RequestParams params = new RequestParams(url);
		params.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
		params.addBodyParameter(StringDecryptor.decrypt(""), appKey);
		params.addBodyParameter(StringDecryptor.decrypt(""), imei);
		params.addBodyParameter(StringDecryptor.decrypt(""), token);
		params.addBodyParameter(StringDecryptor.decrypt(""), deviceId);
		params.addBodyParameter(StringDecryptor.decrypt(""), tag);
		params.addBodyParameter(StringDecryptor.decrypt(""), userName);
		params.addBodyParameter(StringDecryptor.decrypt(""), communication);
		params.addBodyParameter(StringDecryptor.decrypt(""), sign);

		x.http().post(params, new BindCallback(this, userName));
	}

	/**
	 * Clears the static instance on the UI thread before closing. If the activity is finishing,
	 * instance stays set, though getInstance still rebuilds when it is given a different activity.
	 */
	@Override
	public final void dismiss() {
		try {
			if (activity != null && !activity.isFinishing()) {
				activity.runOnUiThread(new Runnable() {
					@Override
					public final void run() {
						if (instance != null) {
							instance = null;
						}
					}
				});
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached whether or not the clearing was scheduled, so the window always closes.
		super.dismiss();
	}
}

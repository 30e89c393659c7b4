/*
 * Shows a full-screen dialog where the signed-in user sees their account name and binds an email
 * address through two server calls. getInstance keeps one shared dialog. onCreate inflates a
 * layout chosen by screen orientation and wires views found by tag. onStart refills the fields
 * from preferences each time the dialog is shown, and locks the form when an email is already
 * stored. onClick dispatches on the clicked view's tag: one action posts a signed code request and
 * starts a 60-second cooldown on the code button, and another checks email and code before calling
 * bindEmail, with replies shown as toasts chosen by a numeric result code.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * depiction:绑定邮箱对话框
 */
final public class BindEmailDialog extends Dialog implements View.OnClickListener{

	final String logTag = ConnectionConstants.LOG_TAG ;
	String bindUrl = SdkConfig.bindEmailUrl ;//用户绑定邮箱的地址
	/**
	 * Rebuilt as a LinkedHashMap by each request, so the signature string follows the order in
	 * which the parameters were put.
	 */
	Map<String,String> paramMap ;
	/**
	 * Copy of paramMap's keys in insertion order, walked by index when the signature string is
	 * built.
	 */
	List<String> paramKeys ;
	/**
	 * Application context, used for toasts and for the uid and authToken preference reads.
	 */
	Context appContext = null ; 
	private Activity ownerActivity = null;//持有该类的上下文环境

	private TextView accountView ;//用户名显示
	private EditText emailInput ;//邮箱输入框
	private EditText codeInput ;//验证码输入框
	private ImageView closeButton;
	private EditText inputField ;
	private TextView getCodeButton ;//获取验证码按钮
	private Button submitButton ;//确定按钮
	private LinearLayout codeRow ;//输入验证码一行
	
	/**
	 * Both are read from preferences in onStart; uid goes into both requests, while authToken goes
	 * only into the bindEmail request.
	 */
	private String uid ,authToken ;
	private CodeCountdownTimer codeTimer ;//验证码获取倒计时工具

	/**
	 * Single shared dialog. It keeps the Activity passed on first creation, so later calls with
	 * another Activity still return that first dialog.
	 */
	private static BindEmailDialog instance ;
	private static BindEmailDialog getInstance(Activity context){
		if(instance ==null){
			instance = new BindEmailDialog(context) ;
			instance.setCanceledOnTouchOutside(false);
		}
		return instance ;
	}

	private BindEmailDialog(Activity context) {
		// The theme is looked up by name at runtime through IdentityUtil rather than through R.
		super(context, IdentityUtil.getResourceIdByName(context, StringDecryptor.decrypt("")));
		appContext = context.getApplicationContext() ;
		ownerActivity = context ;
	}
	
	private View rootView ;
	@Override
	protected final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before setContentView, because Android rejects window feature requests
		// once content is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The orientation name picks one of two layouts; any value that does not equal the first
		// decrypted string falls back to the second layout.
		String orientation  =  IdentityUtil.getScreenOrientationName(ownerActivity);
		if(StringDecryptor.decrypt("").equals(orientation)){
			rootView = LayoutInflater.from(getContext()).inflate(IdentityUtil.getResourceId(getContext(),StringDecryptor.decrypt("")),null);
		}else{
			rootView = LayoutInflater.from(getContext()).inflate(IdentityUtil.getResourceId(getContext(),StringDecryptor.decrypt("")),null);
		}
		setContentView(rootView);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);//设置弹出框占满整个屏幕
		// Created here, so it exists only after onCreate; onClick starts it when a code is
		// requested.
		codeTimer = new CodeCountdownTimer();
		//获取控件
		accountView = (TextView)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		// Every view is located by its tag, so both layout variants need views carrying these same
		// tag strings.
		emailInput = (EditText)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		codeInput = (EditText)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		((ImageView)rootView.findViewWithTag(StringDecryptor.decrypt(""))).setOnClickListener(this);
		((ImageView)rootView.findViewWithTag(StringDecryptor.decrypt(""))).setOnClickListener(this);
		
		closeButton = (ImageView)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		inputField = (EditText)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		// These tags are also what onClick compares against to decide which action runs.
		inputField.setOnClickListener(this);
		getCodeButton = (TextView)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		getCodeButton.setOnClickListener(this);
		submitButton = (Button)rootView.findViewWithTag(StringDecryptor.decrypt(""));
		submitButton.setOnClickListener(this);
		codeRow = (LinearLayout) rootView.findViewWithTag(StringDecryptor.decrypt(""));
		
	}
	
	@Override
	protected final void onStart() {
		super.onStart();
		
		// Preferences are read fresh on every show, so values saved since the dialog was last
		// displayed are picked up.
		PrefsHelper.getInstance(ownerActivity);
		String username = (String)PrefsHelper.getPreference(ownerActivity,StringDecryptor.decrypt(""), "");
		PrefsHelper.getInstance(appContext);
		uid = (String)PrefsHelper.getPreference(appContext,StringDecryptor.decrypt(""), "");
		PrefsHelper.getInstance(appContext);
		authToken =  (String)PrefsHelper.getPreference(appContext,StringDecryptor.decrypt(""), "") ;
		if(!TextUtils.isEmpty(username)){
			accountView.setText(username);
		}
		//如果当前用户绑定了邮箱
		PrefsHelper.getInstance(ownerActivity);
		String _email = (String)PrefsHelper.getPreference(ownerActivity,StringDecryptor.decrypt(""), "");
		// The form locks only when the stored email is non-empty and differs from the decrypted
		// string; otherwise the fields are reset and editing is enabled again.
		if(!_email.equals(StringDecryptor.decrypt("")) && !TextUtils.isEmpty(_email)){
			emailInput.setText(_email);
			emailInput.setEnabled(false);
			emailInput.setFocusable(false);
			emailInput.setKeyListener(null);
			
			// With the code row hidden and submit unclickable, no bind request can be sent from
			// this state.
			codeRow.setVisibility(View.GONE);
			submitButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
			submitButton.setText(R.string.sdk_has_bind);
			submitButton.setClickable(false) ;
			
		}else{
			emailInput.setText("");
			emailInput.setEnabled(true);
			emailInput.setFocusable(true);
			
			codeRow.setVisibility(View.VISIBLE);
			submitButton.setBackgroundResource(R.drawable.sdk_button_selector);
			submitButton.setText(R.string.sdk_user_bind);
			submitButton.setClickable(true) ;
		}
		
	}

	@Override
	public final void onClick(View v) {
		// Each branch compares the clicked view's tag with a decrypted string, and the first match
		// wins, so the tags must be distinct.
		if(v.getTag().equals(StringDecryptor.decrypt(""))){//请求验证码
			String email = emailInput.getText().toString().trim() ;
			String sign ;
			// The countdown starts before the request is sent and whatever its outcome, so the
			// button stays disabled for 60 seconds even if the server rejects the address.
			if(InputValidator.isValidEmail(email)){
				//启动倒计时
				codeTimer.start() ;
				deviceId = AppUtils.getVersionName(ownerActivity) ;
				paramMap = new LinkedHashMap<String, String>() ;
				//计算签名
				paramMap.put(StringDecryptor.decrypt(""),appId);
				paramMap.put(StringDecryptor.decrypt(""), clientKey) ;
				paramMap.put(StringDecryptor.decrypt(""), uid) ;
				paramMap.put(StringDecryptor.decrypt(""), email) ;
				paramKeys = new ArrayList<String>() ;
				for(String key : paramMap.keySet()){
					paramKeys.add(key) ;
				}
				// For entries a=1 and b=2, with the two decrypted separators written as S and T,
				// the string becomes aS1TbS2T. secretKey is then appended before hashing, so
				// reordering the put calls changes the hash.
				StringBuffer nativeSign = new StringBuffer();
				for(int i =0 ;i < paramKeys.size() ;i ++){
					String key = paramKeys.get(i);
					nativeSign.append(key+StringDecryptor.decrypt("")+paramMap.get(key)+StringDecryptor.decrypt("")) ;
				}
				// The hash covers the joined string plus secretKey, and the result goes out as the
				// last body parameter.
				sign =IdentityUtil.md5Hex(nativeSign.toString()+secretKey) ;

				AppUtils.log(logTag, StringDecryptor.decrypt("")+nativeSign.toString());
				AppUtils.log(logTag, StringDecryptor.decrypt("")+sendCodeUrl);
				
				// The body repeats the four signed values in the same order, followed by the
				// signature.
				RequestParams param = new RequestParams(sendCodeUrl);
				param.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
				param.addBodyParameter(StringDecryptor.decrypt(""),appId);
				param.addBodyParameter(StringDecryptor.decrypt(""), clientKey) ;
				param.addBodyParameter(StringDecryptor.decrypt(""), uid) ;
				param.addBodyParameter(StringDecryptor.decrypt(""), email) ;
				param.addBodyParameter(StringDecryptor.decrypt(""), sign) ;
				// The post is asynchronous; its callbacks run later and only log or show toasts,
				// leaving the countdown untouched.
				x.http().post(param, new Callback.CommonCallback<String>() {
						@Override
						public final void onSuccess(String result) {
							AppUtils.log(logTag, StringDecryptor.decrypt("")+result);
							try {
								JSONObject returnJson = new JSONObject(result);
								// The result field is cast to Integer. A reply whose field is
								// missing or is not an integer throws, and the catch only prints
								// the stack trace, so no toast appears.
								int code = (Integer) returnJson.get(StringDecryptor.decrypt(""));
								// Codes other than 0, 100213 and 100207 produce no toast.
								if(code == 0 ){//邮件发送成功
									ToastUtil.showToast(appContext,R.string.sdk_text_getcode);
								}else if(code == 100213){//邮箱格式错误
									ToastUtil.showToast(appContext,R.string.sdk_text_email_error);
								}else if(code == 100207) {
									ToastUtil.showToast(appContext,R.string.code100103_sdk_user_dot_exist);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						
						@Override
						public final void onError(Throwable ex, boolean isOnCallback) {
							// Network failures are only logged; the user gets no message and the
							// countdown keeps running.
							AppUtils.log(logTag, StringDecryptor.decrypt("")+ex.toString());
						}
						
						@Override
						public final void onCancelled(org.xutils.common.Callback.CancelledException cex) {}

						@Override
						public final void onFinished() {}
				}) ;
			}else{
				ToastUtil.showToast(appContext,R.string.sdk_text_email_error);
			}
		}else if(v.getTag().equals(StringDecryptor.decrypt(""))){//绑定邮箱
			// The email is trimmed but the code is not, so spaces typed around the code are sent
			// as typed.
			String email = emailInput.getText().toString().trim() ;

			String code = codeInput.getText().toString() ;
			boolean emailIsRight  = InputValidator.isValidEmail(email);
			// The email check comes first: with both fields wrong, only the email error toast is
			// shown.
			if(emailIsRight && !TextUtils.isEmpty(code)){
				bindEmail(email , code);
			}else if(!emailIsRight){
				ToastUtil.showToast(appContext,R.string.sdk_text_email_error);
			}else if(TextUtils.isEmpty(code)){
				ToastUtil.showToast(appContext,R.string.sdk_text_getcode_error);
			}
		 }else if(v.getTag().equals(StringDecryptor.decrypt(""))){
			// Closes only this dialog.
			dismiss() ;
		}else if(v.getTag().equals(StringDecryptor.decrypt(""))){
			// Also dismisses the AccountDialog returned by getInstance for the owner activity,
			// then closes this one.
			AccountDialog.getInstance(ownerActivity).dismiss() ;
			dismiss() ;
		}else if(v.getTag().equals(StringDecryptor.decrypt(""))){
			
		}
	}
	
	
	/**
	 * These values are copied from SdkConfig when the dialog is built. appId holds
	 * SdkConfig.sdkToken and clientKey holds SdkConfig.appId, and each is sent and signed under
	 * its own key.
	 */
	String deviceId = "" ,sendCodeUrl = SdkConfig.sendCodeUrl ;
	private String appId = SdkConfig.sdkToken ;
	String clientKey = SdkConfig.appId;
	/**
	 * secretKey is only appended to the signature input and is never added as a body parameter.
	 */
	private String secretKey = SdkConfig.appSecret;
	//请求邮箱验证码 
	private void requestCode(String email){
		// Builds, signs and posts the same code request as the first onClick branch, but without
		// validating the email or starting the countdown.
		deviceId = AppUtils.getVersionName(ownerActivity) ;
		paramMap = new LinkedHashMap<String, String>() ;
		//计算签名
		paramMap.put(StringDecryptor.decrypt(""), appId);
		paramMap.put(StringDecryptor.decrypt(""), clientKey) ;
		paramMap.put(StringDecryptor.decrypt(""), uid) ;
		paramMap.put(StringDecryptor.decrypt(""), email) ;
		paramKeys = new ArrayList<String>() ;
		for(String key : paramMap.keySet()){
			paramKeys.add(key) ;
		}
		StringBuffer nativeSign = new StringBuffer();
		for(int i =0 ;i < paramKeys.size() ;i ++){
			String key = paramKeys.get(i);
			nativeSign.append(key+StringDecryptor.decrypt("")+paramMap.get(key)+StringDecryptor.decrypt("")) ;
		}
		String sign =IdentityUtil.md5Hex(nativeSign.toString()+secretKey) ;

		AppUtils.log(logTag, StringDecryptor.decrypt("")+nativeSign.toString());
		AppUtils.log(logTag, StringDecryptor.decrypt("")+sendCodeUrl);
		
		RequestParams param = new RequestParams(sendCodeUrl);
		param.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
		param.addBodyParameter(StringDecryptor.decrypt(""), appId);
		param.addBodyParameter(StringDecryptor.decrypt(""), clientKey) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), uid) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), email) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), sign) ;
		x.http().post(param, new Callback.CommonCallback<String>() {
				@Override
				public final void onSuccess(String result) {
					AppUtils.log(logTag, StringDecryptor.decrypt("")+result);
					try {
						JSONObject returnJson = new JSONObject(result);
						int code = (Integer) returnJson.get(StringDecryptor.decrypt(""));
						if(code == 0 ){//邮件发送成功
							ToastUtil.showToast(appContext,R.string.sdk_text_getcode);
						}else if(code == 100213){//邮箱格式错误
							ToastUtil.showToast(appContext,R.string.sdk_text_email_error);
						}else if(code == 100207) {
							ToastUtil.showToast(appContext,R.string.code100103_sdk_user_dot_exist);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public final void onError(Throwable ex, boolean isOnCallback) {
					AppUtils.log(logTag, StringDecryptor.decrypt("")+ex.toString());
				}
				
				@Override
				public final void onCancelled(org.xutils.common.Callback.CancelledException cex) {}

				@Override
				public final void onFinished() {}
		}) ;
	}
	//绑定邮箱
	private void bindEmail(String email , String code) {
		// deviceId holds AppUtils.getVersionName for the owner activity and is one of the seven
		// signed values.
		deviceId = AppUtils.getVersionName(ownerActivity) ;
		// Seven values are signed, in this order: appId, uid, clientKey, deviceId, authToken,
		// email and code. The body below adds them in the same order, followed by sign.
		paramMap = new LinkedHashMap<String, String>() ;
		//计算签名
		paramMap.put(StringDecryptor.decrypt(""), appId) ;
		paramMap.put(StringDecryptor.decrypt(""), uid) ;
		paramMap.put(StringDecryptor.decrypt(""), clientKey) ;
		paramMap.put(StringDecryptor.decrypt(""), deviceId) ;
		paramMap.put(StringDecryptor.decrypt(""),authToken) ;
		paramMap.put(StringDecryptor.decrypt(""), email) ;
		paramMap.put(StringDecryptor.decrypt(""), code) ;
		paramKeys = new ArrayList<String>() ;
		for(String key : paramMap.keySet()){
			paramKeys.add(key) ;
		}
		StringBuffer nativeSign = new StringBuffer();
		for(int i =0 ;i < paramKeys.size() ;i ++){
			String key = paramKeys.get(i);
			nativeSign.append(key+StringDecryptor.decrypt("")+paramMap.get(key)+StringDecryptor.decrypt("")) ;
		}
		String sign =IdentityUtil.md5Hex(nativeSign.toString()+secretKey) ;

		// Unlike the code request, this log line records the signature rather than the joined
		// string.
		AppUtils.log(logTag, StringDecryptor.decrypt("")+sign);
		AppUtils.log(logTag, StringDecryptor.decrypt("")+bindUrl);
		
		RequestParams param = new RequestParams(bindUrl);
		param.addHeader(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
		param.addBodyParameter(StringDecryptor.decrypt(""), appId) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), uid) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), clientKey) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), deviceId) ;
		param.addBodyParameter(StringDecryptor.decrypt(""),authToken) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), email) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), code) ;
		param.addBodyParameter(StringDecryptor.decrypt(""), sign) ;
		x.http().post(param, new Callback.CommonCallback<String>() {
				@Override
				public final void onSuccess(String result) {
					AppUtils.log(logTag, StringDecryptor.decrypt("")+result);
					try {
						JSONObject returnJson = new JSONObject(result);
						// This int is the server result; inside the callback it hides the
						// verification code parameter of the same name.
						int code = (Integer) returnJson.get(StringDecryptor.decrypt(""));
						// On success the email is written to preferences, but the open form is not
						// relocked here; the fields change only when onStart runs again.
						if(code == 0 ){//邮件绑定成功
							ToastUtil.showToast(appContext,R.string.sdk_text_bindEmail_success);
							PrefsHelper.getInstance(ownerActivity);
							PrefsHelper.putPreference(ownerActivity,StringDecryptor.decrypt(""), email);
						}else if(code == 100213){//邮箱格式错误
							ToastUtil.showToast(appContext,R.string.sdk_text_email_error);
						}else if(code == 100215) {//验证码错误
							ToastUtil.showToast(appContext,R.string.sdk_text_code_error);
						}else if(code == 100207){
							ToastUtil.showToast(appContext,R.string.code100103_sdk_user_dot_exist);
						}else if(code == 100212){//邮箱已经绑定
							ToastUtil.showToast(appContext,R.string.sdk_text_emailHasBind);
						}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public final void onError(Throwable ex, boolean isOnCallback) {
					AppUtils.log(logTag, StringDecryptor.decrypt("")+ex.toString());
				}
				
				@Override
				public final void onCancelled(org.xutils.common.Callback.CancelledException cex) {}

				@Override
				public final void onFinished() {}
		}) ;
	}
	
	/**
	 * Only delegates to Dialog.dismiss. The static instance is kept, so getInstance returns this
	 * same dialog next time.
	 */
	@Override
	public final void dismiss() {
		super.dismiss() ;
	}

	/**
	 * Drives the code button's cooldown: 60000 ms in total, with a tick every 1000 ms.
	 */
	final class CodeCountdownTimer extends CountDownTimer{
		public CodeCountdownTimer() {
			super(60000L, 1000L);
		}
		@Override
		public final void onFinish() {
			// Restores the button text and lets a new code be requested.
			getCodeButton.setText(R.string.sdk_get_verification_code);
			getCodeButton.setClickable(true) ;
		}
		@Override
		public final void onTick(long leftTime) {
			// Each tick keeps the button disabled and shows the remaining whole seconds followed
			// by a decrypted suffix; for example, leftTime 59400 gives 59400/1000 = 59.
			getCodeButton.setClickable(false) ;
			getCodeButton.setText(leftTime/1000L+StringDecryptor.decrypt(""));
			getCodeButton.setGravity(Gravity.CENTER) ;
		}
	}

	
}

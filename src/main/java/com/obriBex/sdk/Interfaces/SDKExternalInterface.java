/*
 * A singleton facade through which the game reaches the SDK. Most methods hand their work to the
 * SdkFacade singleton; the overrides first call the SDKJavaInterface hook, whose body is empty.
 * APPInit needs the Application and sets up xUtils and the crash handler. SDKInit, which needs an
 * Activity, initialises the facade, the configuration and push. The listener given to SDKLogin is
 * kept in a field and reused by SDKAccountManage. Billing state and prices come from
 * GooglePayManager rather than the facade.
 */
package com.obriBex.sdk.Interfaces;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import com.obriBex.sdk.Javabean.SdkPayInfo;
import com.obriBex.sdk.Javabean.ShareInfo;
import com.obriBex.sdk.Javabean.UpdateInfo;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.CrashHandler;
import com.obriBex.sdk.facebook.GooglePayManager;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.BaseListener;
import com.obriBex.sdk.listener.SDKInterfaceInitListener;
import com.obriBex.sdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.sdk.listener.SDKInterfaceShareListener;
import com.obriBex.sdk.listener.SDKLoginListener;
import com.obriBex.sdk.main.SdkFacade;

import java.io.File;

import org.xutils.x;

/**
 * SDK 外部暴露的接口
 */
public class SDKExternalInterface extends SDKJavaInterface {
    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDKExternalInterface mInstance;
    /**
     * Set by SDKLogin and handed to the account dialog. It stays null until the first login call,
     * and each later login replaces it.
     */
    private SDKLoginListener mListener;
    private String TAG = ConnectionConstants.LOG_TAG;

	public static SDKExternalInterface getInstance() {
		if (mInstance == null) {
            mInstance = new SDKExternalInterface();
        }
		return mInstance;
	}


    /**
     * Kept apart from SDKInit because it takes the Application instead of an Activity.
     */
    public void APPInit(Application application) {
		x.Ext.init(application);
		CrashHandler.getInstance().init(application);
	}

	public void isStartLog(boolean toggle) {
        AppUtils.setDebug(toggle);
	}

    /**
     * The facade is initialised before SdkConfig receives the app credentials and init listener.
     * Push setup follows, and the call ends with onNewIntent on the same activity, which here
     * reaches only the empty base hook.
     */
    @Override
    public void SDKInit(Activity activity, String appId, String appHstKey,
                        String channelName, String appSecret, SDKInterfaceInitListener sdkInterfaceInitListener) {
        super.SDKInit( activity,  appId,  appHstKey,
                channelName,  appSecret,  sdkInterfaceInitListener);
        SdkFacade.getInstance().init(activity);
        SdkConfig.init(
                activity, appId,  appHstKey,
                channelName,  appSecret, sdkInterfaceInitListener);
		SdkFacade.getInstance().initPush(activity);
		onNewIntent(activity);
    }


	@Override
	public void SDKLogin(Activity activity, SDKLoginListener sdkLoginListener) {
		super.SDKLogin(activity,  sdkLoginListener);
        mListener = sdkLoginListener;
		SdkFacade.getInstance().login(activity, sdkLoginListener);
	}

	@Override
	public void SDKPay(Activity activity, SdkPayInfo sdkPayInfo, String id) {
		// Only the id reaches the facade; sdkPayInfo goes only to the base hook.
		super.SDKPay(activity,  sdkPayInfo, id);
		SdkFacade.getInstance().pay(activity, id);
	}


	@Override
	public void SDKLogout(SDKInterfaceLogoutListener sdkInterfaceLogoutListener, Activity activity, String logout) {
		super.SDKLogout(sdkInterfaceLogoutListener, activity, logout);
		SdkFacade.getInstance().logout(activity, sdkInterfaceLogoutListener);
	}



	/**
	 * 成功进入游戏记录
	 */
    public void SDKEnterGame(Context paramContext, UpdateInfo updateInfo) {

	    SdkFacade.getInstance().trackEnterGame(paramContext);

    }

	/**
	 * 注册完成
	 */
    public void SDKRegister(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackRegister(paramContext);

	}

	/**
	 * 自定义事件
	 */
	public void SDKOnLoginEvent(Context paramContext, String buttonName, String custom) {
		SdkFacade.getInstance().trackCustomEvent(paramContext, buttonName, custom);

	}

    public void SDKLevelFirst(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackLevelFirst(paramContext);

	}

	/**
	 * 首次达VIP_LEVEL5
	 */
    public void SDKVip5(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackVip5(paramContext);

	}

    public void SDKAssetChange(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackAssetChange(paramContext);

	}

	/**
	 * 隐私协议对话框
	 */
    public void SDKProtocol(Activity paramActivity, BaseListener baseListener)  {
		SdkFacade.getInstance().showAgreementDialog(paramActivity, baseListener);
	}



	public void SDKAchieveSR(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackAchieveSR(paramContext);
	}

	public void SDKAchieveMR(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackAchieveMR(paramContext);
	}



	public void SDKAchieveLR(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackAchieveLR(paramContext);
	}

	/**
	 * 检验海外支付是否初始化完成
	 */
	public boolean SDKisGooglePayInit() {
		// Returns the manager's setupDone flag unchanged.
		if(GooglePayManager.getInstance().setupDone){
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the price string GooglePayManager gives for productId, and logs it first.
	 */
	public String SDKgetCountryCode(String productId) {
		String mPrice = GooglePayManager.getInstance().getPrice(productId);
		AppUtils.log(TAG, StringDecryptor.decrypt("") +  mPrice);
		return mPrice;
	}

	/**
	 * 打开平台账号管理中心
	 */
	public void SDKAccountManage(Activity activity) {
		// Passes the listener from the most recent SDKLogin, or null if there has been no login.
		SdkFacade.getInstance().showAccountDialog(activity, mListener);
	}

	public void SDKRoleLevelUp(Context paramContext, UpdateInfo updateInfo)  {
		SdkFacade.getInstance().trackRoleLevelUp(paramContext);
	}



	public void SDKstartLoading(Context paramContext, int startCount)  {
		SdkFacade.getInstance().toggleTracking(paramContext, startCount);
	}

	public void SDKendLoading(Context paramContext, int endCount)  {
		SdkFacade.getInstance().toggleTrackingAlt(paramContext, endCount);
	}

	public void SDKFacebookShare(Activity activity, ShareInfo shareinfo, SDKInterfaceShareListener share)  {
		SdkFacade.getInstance().share(activity, share);
	}

	public void SDKFacebookShareVideo(Activity activity, ShareInfo shareinfo, File video, SDKInterfaceShareListener share)  {
		SdkFacade.getInstance().shareFile(activity, video, share);
	}

	public void SDKFacebookSharePicture(Activity activity, ShareInfo shareinfo, Bitmap bitmap, SDKInterfaceShareListener share)  {
		SdkFacade.getInstance().shareBitmap(activity, bitmap, share);
	}






	@Override
	public void onStart(Activity activity, String pause) {
		super.onStart(activity,  pause);
	}

	@Override
	public void onStop(Activity activity, String paramUserCenter) {
		super.onStop(activity, paramUserCenter);
	}


	@Override
	public void onDestroy(Activity activity) {
		super.onDestroy(activity);
		// The base hook runs before the facade closes everything tied to the activity.
		SdkFacade.getInstance().closeAll(activity);
	}


	@Override
	public void onNewIntent(Activity activity) {
		super.onNewIntent(activity);
	}

	@Override
	public void onActivityResult(final Activity activity, int requestCode, int resultCode,
			Intent data, BaseListener listener) {
		super.onActivityResult(activity, requestCode, resultCode, data, listener);
		AppUtils.log(TAG, StringDecryptor.decrypt(""));
		// Every activity result goes to the facade together with the caller's listener; no
		// requestCode is filtered here.
		SdkFacade.getInstance().handleActivityResult(activity, requestCode, resultCode, data, listener);
	}


	/**
	 * Clears history and cache, with true also removing disk cache files. It then detaches the
	 * view from its parent, which must be a ViewGroup for the cast to succeed. After loading a URL
	 * it calls destroy() last, since WebView.destroy is meant for a view already removed from the
	 * view hierarchy and the view can't be used afterwards.
	 */
	public void destroyWebView(WebView webView) {
		if (webView == null) return;
		webView.clearHistory();
		webView.clearCache(true);
		ViewParent vP = webView.getParent();
		if (vP != null) {
			((ViewGroup) vP).removeView(webView);
		}
		webView.loadUrl(StringDecryptor.decrypt(""));  
		webView.destroy();
	}

}

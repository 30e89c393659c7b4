/*
 * Abstract base listing the game-facing SDK calls and activity lifecycle hooks, each with an empty
 * body. Subclasses override only what they need, and the rest do nothing. It has no abstract
 * methods; being abstract only stops direct instantiation. Subclasses such as SDKExternalInterface
 * call these through super before their own work, and that has no effect here.
 */
package com.obriBex.sdk.Interfaces;

import android.app.Activity;
import android.content.Intent;

import com.obriBex.sdk.Javabean.SdkPayInfo;
import com.obriBex.sdk.listener.BaseListener;
import com.obriBex.sdk.listener.SDKInterfaceExitListener;
import com.obriBex.sdk.listener.SDKInterfaceInitListener;
import com.obriBex.sdk.listener.SDKInterfaceLogoutListener;
import com.obriBex.sdk.listener.SDKLoginListener;

/**
 * SDK 能被外部访问的接口
 */
public abstract class SDKJavaInterface {

	public void SDKInit(Activity activity, String appId, String appHstKey,
						String channelName, String appSecret, SDKInterfaceInitListener sdkInterfaceInitListener ) {}

	public void SDKLogin(Activity activity, SDKLoginListener mListener) {}

	/**
	 * Two pay overloads: one takes a pay-info object plus a string, the other product name,
	 * description and custom text.
	 */
	public void SDKPay(Activity activity, SdkPayInfo mPay, String priceCurrency) {}

	public void SDKPay(Activity activity, String productName, String productDesc,
					   String custom) {}

	public void SDKLogout(SDKInterfaceLogoutListener mListener, Activity activity, String logout) {}

	public void SDKExit(SDKInterfaceExitListener mListener, Activity activity, String exitMessage) {}

	public void SDKCreateRoleInfo(Activity activity, String createRole) {}

	public void SDKEnterGameInfo(Activity activity, String enterGame) {}

	public void SDKUserCenter(Activity activity, String userCenter) {}

	public void onResume(Activity activity, String resume) {}

	public void onPause(Activity activity, String pause) {}

	public void onStop(Activity activity, String stop) {}

	public void onStart(Activity activity, String onStart) {}

	public void onDestroy(Activity activity) {}

	public void onRestart(Activity activity, String restart) {}

	public void onNewIntent(Activity activity) {}

	/**
	 * Takes a BaseListener alongside the usual result arguments, so an override can report the
	 * outcome to a caller.
	 */
	public void onActivityResult(final Activity activity, int requestCode, int resultCode,
								 Intent data, BaseListener baseListener) {}

}

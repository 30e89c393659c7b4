/*
 * Sets up third-party services when the process starts, before any activity runs. OneSignal push
 * is set up first. Next comes a Firebase instance-ID request whose token is handed to Adjust.
 * Last, Adjust attribution is configured and a lifecycle tracker is registered. appContext is
 * stored before these steps because the static initialiser and the async callbacks read it. The
 * Firebase lookup completes asynchronously, so Adjust.setPushToken can run after Adjust.onCreate
 * even though registerPushToken is called earlier.
 */
package com.obriBex.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.onesignal.OneSignal;

public final class SdkApplication extends Application {

	private final String tag = ConnectionConstants.LOG_TAG;
	/**
	 * Static so that the static initOneSignal and the listener callbacks can reach it. It is set
	 * at the top of onCreate, before any reader.
	 */
	private static Context appContext;

	@Override
	public final void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		initOneSignal();
		registerPushToken();
		initAdjust();
	}

	private static void initOneSignal() {
		// Notifications are shown in the system tray even while the app is in the foreground. The
		// subscription ends when the user turns notifications off.
		OneSignal.startInit(appContext)
				.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
				.unsubscribeWhenNotificationsAreDisabled(true)
				.init();
	}

	private void registerPushToken() {
		FirebaseInstanceId.getInstance().getInstanceId()
				.addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
					@Override
					public final void onComplete(@NonNull Task<InstanceIdResult> task) {
						// A failed lookup is dropped without retry, and Adjust then gets no push
						// token for this launch.
						if (!task.isSuccessful()) {
							return;
						}
						@SuppressWarnings("unused")
						String phoneToken = task.getResult().getId();
						// The token, not the instance ID, is what Adjust receives.
						String pushToken = task.getResult().getToken();
						Adjust.setPushToken(pushToken, appContext);
					}
				});
	}

	private void initAdjust() {
		String adjustKey = AppUtils.getMetaData(appContext,
				StringDecryptor.decrypt(""));
		// The third AdjustConfig argument is the environment. It is picked by whether a manifest
		// metadata value equals a fixed decrypted string.
		String adjustEvent = AppUtils.getMetaData(appContext, StringDecryptor.decrypt(""))
				.equals(StringDecryptor.decrypt("")) ? StringDecryptor.decrypt("") : StringDecryptor.decrypt("");
		AdjustConfig config = new AdjustConfig(appContext, adjustKey, adjustEvent);
		config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
			@Override
			public final void onAttributionChanged(AdjustAttribution attribution) {
				@SuppressWarnings("unused")
				String trackerToken = attribution.trackerToken;
				@SuppressWarnings("unused")
				String trackerName = attribution.trackerName;
				@SuppressWarnings("unused")
				String network = attribution.network;
				@SuppressWarnings("unused")
				String campaign = attribution.campaign;
				@SuppressWarnings("unused")
				String adgroup = attribution.adgroup;
				@SuppressWarnings("unused")
				String creative = attribution.creative;
				@SuppressWarnings("unused")
				String clickLabel = attribution.clickLabel;
				@SuppressWarnings("unused")
				String adid = attribution.adid;
			}
		});
		config.setLogLevel(LogLevel.VERBOSE);
		// Log level and listener must be set on the config before Adjust.onCreate reads it.
		// setEnabled(true) afterwards switches tracking on.
		Adjust.onCreate(config);
		Adjust.setEnabled(true);
		// Adjust counts sessions from onResume and onPause, so this tracker reports them for every
		// activity without each activity calling Adjust.
		registerActivityLifecycleCallbacks(new ActivityLifecycleTracker());
	}

	/**
	 * Only resume, pause and stop do anything: the first two forward to Adjust, and stop just logs
	 * the activity.
	 */
	private final static class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {
		@Override
		public final void onActivityResumed(Activity activity) {
			Adjust.onResume();
		}

		@Override
		public final void onActivityPaused(Activity activity) {
			Adjust.onPause();
		}

		@Override
		public final void onActivityStopped(Activity activity) {
			AppUtils.log(ConnectionConstants.LOG_TAG, StringDecryptor.decrypt("") + activity);
		}

		@Override
		public final void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// do nothing
		}

		@Override
		public final void onActivityDestroyed(Activity activity) {
			// do nothing
		}

		@Override
		public final void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			// do nothing
		}

		@Override
		public final void onActivityStarted(Activity activity) {
			// do nothing
		}
	}

}

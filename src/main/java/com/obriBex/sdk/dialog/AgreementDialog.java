/*
 * Shows a modal terms-of-service dialog tied to one Activity and reports the user's choice to a
 * BaseListener. getInstance builds or reuses the single dialog. onCreate inflates a layout found
 * by resource name and wires four views found by tag, and onStart checks the agreement box each
 * time the dialog is shown. onClick routes by view tag: the service view opens ChangePwdActivity
 * with SdkConfig.agreementUrl as an extra. Confirm with the box checked reports success, stores a
 * Boolean.TRUE preference and dismisses; confirm with the box unchecked, or cancel, shows a cancel
 * message and reports failure.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.obriBex.sdk.ChangePwdActivity;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.BaseListener;

import static com.obriBex.sdk.StringDecryptor.decrypt;

/**
 * 用于显示用户协议服务条款的弹出框
 */
public final class AgreementDialog extends Dialog implements View.OnClickListener {
    private final String logTag = ConnectionConstants.TEXT_Z;
    /**
     * Activity the dialog was built for; getInstance compares it by reference to decide reuse, and
     * onClick uses it to launch activities, write preferences and post the dismiss.
     */
    private Activity activity = null;
    /**
     * Receives onSuccess(1, ...) on confirmed agreement and onFail(-1, ...) on refusal or cancel.
     */
    private BaseListener listener;

    private Button confirmButton;
    private Button cancelButton;
    /**
     * Package-private so the check state can be read from outside; onStart sets it to true, so the
     * box starts checked every time the dialog is shown.
     */
    CheckBox agreeCheck;

    /**
     * Single cached dialog, replaced whenever getInstance is called with a different Activity.
     */
    private static AgreementDialog instance;

    /**
     * Private so instances come only from getInstance; the theme id is looked up by name through
     * IdentityUtil rather than through R.
     */
    private AgreementDialog(Activity activity, BaseListener listener) {
        super(activity, IdentityUtil.getResourceIdByName(activity, StringDecryptor.decrypt("")));
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * 单例模式,获取AgreementDialog的实例
     *
     * @param activity 当前的Activity
     * @return AgreementDialog的实例
     */
    public static AgreementDialog getInstance(Activity activity, BaseListener listener) {
        // A new dialog is made on first use or when the Activity differs by reference; otherwise
        // the old instance is returned and the listener passed now is not stored. Example: two
        // calls with the same Activity but different listeners both return the first dialog, still
        // holding the first listener.
        if (instance == null || instance.activity != activity) {
            instance = new AgreementDialog(activity, listener);
            // Outside taps and the back key cannot close the dialog, so it stays open until
            // onClick dismisses it.
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        }
        return instance;
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Has to come before setContentView, since window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Context context = getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        View agreementView = inflater.
                inflate(IdentityUtil.getResourceId(context, StringDecryptor.decrypt("")), null);
        // Width and height come from dimension resources found by name and fix the size of the
        // content view.
        int width = IdentityUtil.getResourceDimension(context, StringDecryptor.decrypt(""));
        int height = IdentityUtil.getResourceDimension(context, StringDecryptor.decrypt(""));
        setContentView(agreementView, new LinearLayout.LayoutParams(width, height));

        // Views are found by tag, not by id; onClick compares against the same decrypted tags, so
        // the tags used here and there must stay in step.
        agreeCheck = agreementView.findViewWithTag(decrypt(""));

        View serviceButton = agreementView.findViewWithTag(decrypt(""));
        serviceButton.setOnClickListener(this);

        confirmButton = agreementView.findViewWithTag(decrypt(""));
        confirmButton.setOnClickListener(this);

        cancelButton = agreementView.findViewWithTag(decrypt(""));
        cancelButton.setOnClickListener(this);

        // Checking the box gives confirm the normal button background and makes it clickable;
        // unchecking only swaps in the other background, and a tap on confirm then takes the
        // unchecked path in onClick.
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
                if (paramBoolean) {
                    confirmButton.setBackgroundResource(R.drawable.sdk_button_selector);
                    confirmButton.setClickable(true);
                } else {
                    confirmButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
                }
            }
        });
    }

    @Override
    protected final void onStart() {
        super.onStart();
        // Runs on every show; when the box was unchecked this also fires the change listener, so
        // confirm gets its enabled look again.
        agreeCheck.setChecked(true);
    }

    @Override
    public final void onClick(View view) {
        // Every view wired to this listener needs a non-null tag; the tag picks one of three
        // branches, and a view matching none does nothing.
        if (view.getTag().equals(decrypt(""))) {

            // Opens the agreement page by handing SdkConfig.agreementUrl to ChangePwdActivity
            // under a decrypted extra key.
            Intent intent = new Intent(activity, ChangePwdActivity.class);
            String url = SdkConfig.agreementUrl;
            intent.putExtra(decrypt(""), url);
            activity.startActivity(intent);
        } else if (view.getTag().equals(decrypt(""))) {
            if (agreeCheck.isChecked()) {
                // The listener hears success before the preference is written and before the
                // dialog is dismissed.
                listener.onSuccess(1,decrypt(""));

                // Called for its side effect of setting up the helper before the static
                // putPreference write.
                PrefsHelper.getInstance(activity);
                PrefsHelper.putPreference(activity, StringDecryptor.decrypt(""), Boolean.TRUE);

                // Dismissal is skipped once the host Activity is finishing; runOnUiThread makes
                // dismiss run on the main thread.
                if (null != activity && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                        }
                    });
                }

            } else {
                // Both refusal paths show the same cancel message and report code -1, and the
                // dialog stays open.
                AppUtils.showMessageDialog(activity, R.string.sdk_xiyi_status_cancel);
                listener.onFail(-1, decrypt(""));
            }

        } else if (view.getTag().equals(decrypt(""))) {
            AppUtils.showMessageDialog(activity, R.string.sdk_xiyi_status_cancel);
            listener.onFail(-1, decrypt(""));
        }
    }
}

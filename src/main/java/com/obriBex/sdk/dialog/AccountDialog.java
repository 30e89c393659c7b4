/*
 * Shows the signed-in account in a dialog and lets the user bind it, change the password or switch
 * account. One dialog is shared per activity: getInstance reuses it only for the same activity,
 * and dismiss clears it so the next call builds a new one. onCreate inflates the layout by
 * resource name and finds views by tag. onStart rereads account data from preferences on every
 * show and sets the labels and the bind button. onClick routes by view tag to a bind dialog, the
 * change-password screen or a confirmation that opens the login dialog.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obriBex.sdk.ChangePwdActivity;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.ConnectionConstants;
import com.obriBex.sdk.activitystack.IdentityUtil;
import com.obriBex.sdk.activitystack.PrefsHelper;
import com.obriBex.sdk.facebook.SdkConfig;
import com.obriBex.sdk.listener.SDKLoginListener;

public final class AccountDialog extends Dialog implements View.OnClickListener {
    /**
     * Shared dialog handed out by getInstance and reset to null by dismiss.
     */
    private static AccountDialog instance = null;
    /**
     * The application context serves string lookups and one preference read; the activity is kept
     * as well, because dialogs and activity starts need it.
     */
    private Context appContext = null;
    private Activity activity = null;
    private View contentView;
    /**
     * Set in onStart and compared in onClick, so onClick relies on onStart having run first.
     */
    private String accountType;
    private String accountName;
    private String bindState;
    private final String logTag = ConnectionConstants.LOG_TAG;
    private TextView bindButton;
    private TextView typeText;
    private TextView nameText;
    private TextView secondaryText;
    private TextView primaryText;
    private TextView secondaryLabel;
    private TextView primaryLabel;
    private SDKLoginListener loginListener;

    /**
     * Serves both alert buttons, but only the positive one acts, so cancel just closes the alert.
     * Confirm runs on the UI thread: it shows the login dialog for the same activity and listener,
     * then dismisses this dialog, which also clears the shared instance. Nothing happens if the
     * activity is null or finishing.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        public final void onClick(DialogInterface dialog, int which) {
            if(which ==DialogInterface.BUTTON_POSITIVE) {
                if (activity != null && !activity.isFinishing()) {
                    activity.runOnUiThread(new Runnable() {
                        public final void run() {
                            LoginDialog2.getInstance(activity, loginListener).show();
                        	AccountDialog.this.dismiss();
                        }
                    });
                }
            }
        }
    };

    /**
     * The theme is resolved by name at runtime; no listener is stored here, so a later confirm
     * hands a null listener to the login dialog.
     */
    private AccountDialog(Activity ctx) {
        super(ctx, IdentityUtil.getResourceIdByName(ctx, StringDecryptor.decrypt("")));
        this.appContext = ctx.getApplicationContext();
        this.activity = ctx;
    }
    
    private AccountDialog(Activity ctx, SDKLoginListener loginListener) {
        super(ctx, IdentityUtil.getResourceIdByName(ctx, StringDecryptor.decrypt("")));
        this.appContext = ctx.getApplicationContext();
        this.activity = ctx;
        this.loginListener = loginListener;
    }

    /**
     * Returns the shared dialog if it belongs to ctx; for any other activity, or when none exists,
     * a new dialog is made and replaces the shared one.
     */
    public static AccountDialog getInstance(Activity ctx){
    	
    	if (instance == null || instance.activity != ctx)
    	{
    		instance = new AccountDialog(ctx);
    	}
    	
    	return instance;
    }
 
    /**
     * Uses the same reuse rule; if a dialog for this activity already exists, the given listener
     * is ignored and the stored one is kept.
     */
    public static AccountDialog getInstance(Activity activity, SDKLoginListener loginListener){
    	
    	if (instance == null || instance.activity != activity)
    	{
    		instance = new AccountDialog(activity, loginListener);
    	}
    	
    	return instance;
    }

    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context ctx = this.getContext();
        // 1 is Window.FEATURE_NO_TITLE, which must be requested before setContentView below or the
        // framework throws.
        this.requestWindowFeature(1);
        
        this.contentView = (LayoutInflater.from(this.getContext())).inflate(IdentityUtil.getResourceId(ctx, StringDecryptor.decrypt("")), null);
        // Width and height come from dimension resources looked up by name, so resources, not the
        // layout root, set the dialog size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(IdentityUtil.getResourceDimension(ctx, StringDecryptor.decrypt("")), IdentityUtil.getResourceDimension(ctx, StringDecryptor.decrypt("")));
        this.setContentView(this.contentView, layoutParams);
        // Views are found by tag, not id; a tag missing from the layout gives null and fails at
        // the next call on that view.
        this.bindButton = (TextView)this.contentView.findViewWithTag(StringDecryptor.decrypt(""));
        this.bindButton.setOnClickListener(this);
        // With the bind button these are the only views given this listener, so onClick sees just
        // these three tags.
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        contentView.findViewWithTag(StringDecryptor.decrypt("")).setOnClickListener(this);
        typeText = (TextView)contentView.findViewWithTag(StringDecryptor.decrypt(""));
         nameText = (TextView)contentView.findViewWithTag(StringDecryptor.decrypt(""));
         secondaryText = (TextView)contentView.findViewWithTag(StringDecryptor.decrypt(""));
         primaryText = (TextView)contentView.findViewWithTag(StringDecryptor.decrypt(""));
         secondaryLabel = (TextView)contentView.findViewWithTag(StringDecryptor.decrypt(""));
         primaryLabel = (TextView)contentView.findViewWithTag(StringDecryptor.decrypt(""));
    }

    /**
     * Runs on every show, so changes that the bind or password flows make to preferences appear
     * the next time the dialog opens. Each read passes an empty default.
     */
    protected final void onStart() {
        super.onStart();
         PrefsHelper.getInstance(this.activity);
         String nickName = (String)PrefsHelper.getPreference(this.activity, StringDecryptor.decrypt(""), "");
         PrefsHelper.getInstance(this.activity);
        accountType = (String)PrefsHelper.getPreference(this.activity, StringDecryptor.decrypt(""), "");

         PrefsHelper.getInstance(this.appContext);
        bindState = (String)PrefsHelper.getPreference(this.appContext, StringDecryptor.decrypt(""), "");
         PrefsHelper.getInstance(this.activity);
        accountName = (String)PrefsHelper.getPreference(this.activity, StringDecryptor.decrypt(""), "");

         PrefsHelper.getInstance(this.activity);
         String mobile = (String)PrefsHelper.getPreference(this.activity, StringDecryptor.decrypt(""), "");
         PrefsHelper.getInstance(this.activity);
         String email = (String)PrefsHelper.getPreference(this.activity, StringDecryptor.decrypt(""), "");
        // The account type picks the type label and which stored name to show: the account name
        // for one type and the nickname for the others. An unmatched type leaves both texts as
        // inflated.
        if(this.accountType.equals(StringDecryptor.decrypt(""))) {
        	typeText.setText(R.string.sdk_account_guest_text);
            nameText.setText(nickName);
        } else if(this.accountType.equals(StringDecryptor.decrypt(""))) {
        	typeText.setText(R.string.sdk_account_90_text);
            nameText.setText(accountName);
        } else if(accountType.equals(StringDecryptor.decrypt(""))) {
        	typeText.setText(R.string.sdk_account_FB_text);
            nameText.setText(nickName);
        } else if(accountType.equals(StringDecryptor.decrypt(""))) {
        	typeText.setText(R.string.sdk_account_GP_text);
            nameText.setText(nickName);
        }

        // INVISIBLE hides the label but keeps its space, so the layout does not shift.
        if(TextUtils.isEmpty(mobile)) {
        	primaryLabel.setVisibility(View.INVISIBLE);
        }

        if(TextUtils.isEmpty(email)) {
        	secondaryLabel.setVisibility(View.INVISIBLE);
        }
        
        AppUtils.log(this.logTag,StringDecryptor.decrypt("") + mobile);
        AppUtils.log(this.logTag,StringDecryptor.decrypt("") + email);
        secondaryText.setText(email);
        
        primaryText.setText(mobile);
         PrefsHelper.getInstance(this.activity);
         // This user id, together with the account type and bind state, decides the bind button's
         // look below.
         String userId = (String)PrefsHelper.getPreference(this.activity, StringDecryptor.decrypt(""), "");
        AppUtils.log(this.logTag,StringDecryptor.decrypt("") + userId);
        // The blocks below run in sequence and each may overwrite the button, so for a given type
        // the last matching block wins. The final block sets the button in both of its branches,
        // so for its type it alone decides.
        if(this.accountType.equals(StringDecryptor.decrypt("")) && TextUtils.isEmpty(userId)) {
            this.bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            this.bindButton.setText(R.string.sdk_account_bind);
            this.bindButton.setClickable(true);
        } else if(this.accountType.equals(StringDecryptor.decrypt("")) && !TextUtils.isEmpty(userId)) {
            this.bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            this.bindButton.setText(R.string.sdk_has_bind);
            this.bindButton.setClickable(false);
        }

        if(this.accountType.equals(StringDecryptor.decrypt("")) && TextUtils.isEmpty(userId)) {
            this.bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            this.bindButton.setText(R.string.sdk_account_bind);
            this.bindButton.setClickable(true);
        } else if(this.accountType.equals(StringDecryptor.decrypt("")) && !TextUtils.isEmpty(userId)) {
            this.bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            this.bindButton.setText(R.string.sdk_has_bind);
            this.bindButton.setClickable(false);
        }
        
        

        // This pair tests the stored bind state instead of the user id.
        if(this.accountType.equals(StringDecryptor.decrypt("")) && this.bindState.equals(StringDecryptor.decrypt(""))) {
            this.bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
            this.bindButton.setText(R.string.sdk_account_bind);
            this.bindButton.setClickable(true);
        } else if(this.accountType.equals(StringDecryptor.decrypt("")) && this.bindState.equals(StringDecryptor.decrypt(""))) {
            this.bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
            this.bindButton.setText(R.string.sdk_has_bind);
            this.bindButton.setClickable(false);
        }

        // For this type the button shows as bound only when the bind state differs from the key
        // and a user id exists; every other case leaves it clickable with the bind text.
        if(this.accountType.equals(StringDecryptor.decrypt(""))) {
            if(!this.bindState.equals(StringDecryptor.decrypt("")) && !TextUtils.isEmpty(userId)) {
                this.bindButton.setBackgroundResource(R.drawable.sdk_btn_no_bg);
                this.bindButton.setText(R.string.sdk_has_bind);
                this.bindButton.setClickable(false);
            } else {
                this.bindButton.setBackgroundResource(R.drawable.sdk_button_selector);
                this.bindButton.setText(R.string.sdk_account_bind);
                this.bindButton.setClickable(true);
            }
        }

    }

    /**
     * Compares the clicked view's tag, so every view using this listener needs a non-null tag. The
     * bind branch uses separate ifs, not else-if, so each matching condition opens its own dialog.
     * The bind button reaches here only while onStart has left it clickable.
     */
    public final void onClick(View v) {
        if(v.getTag().equals(StringDecryptor.decrypt(""))) {
            if(this.accountType.equals(StringDecryptor.decrypt("")) && TextUtils.isEmpty(accountName)) {
                BindAccountDialog.getInstance(this.activity).show();
            } else if(this.accountType.equals(StringDecryptor.decrypt("")) && !TextUtils.isEmpty(accountName)) {
                FacebookBindDialog.getInstance(this.activity).show();
            }

            if(this.accountType.equals(StringDecryptor.decrypt("")) && TextUtils.isEmpty(accountName)) {
                BindAccountDialog.getInstance(this.activity).show();
            }

            if(this.accountType.equals(StringDecryptor.decrypt("")) && TextUtils.isEmpty(accountName)) {
                BindAccountDialog.getInstance(this.activity).show();
            }

            if(this.accountType.equals(StringDecryptor.decrypt("")) && this.bindState.equals(StringDecryptor.decrypt(""))) {
            	FacebookBindDialog.getInstance(this.activity).show();
            }

        } else {
            if(v.getTag().equals(StringDecryptor.decrypt(""))) {
            	openChangePwd();

            } else if(v.getTag().equals(StringDecryptor.decrypt(""))) {//切换账号
            	showConfirmDialog();
            }

        }

    }

    /**
     * The application context is used only for strings; the alert itself is built on the activity
     * so it has a window. setButton is the positive button and setButton2 the negative, and both
     * go through confirmListener.
     */
    private void showConfirmDialog()
    {
        String confirmText = this.appContext.getString(R.string.sdk_confirm);
        String cancelText = this.appContext.getString(R.string.sdk_cancel);
        AlertDialog dialog = (new AlertDialog.Builder(this.activity)).create();
        dialog.setTitle(R.string.sdk_account_tips2);
        dialog.setButton(confirmText, confirmListener);
        dialog.setButton2(cancelText, confirmListener);
        dialog.show();
    }
    
    /**
     * Puts the configured change-password address into the intent as-is and starts
     * ChangePwdActivity from the activity, so it opens in the same task without a new-task flag.
     */
    private void openChangePwd()
    {
    	String changePwdUrl = SdkConfig.changePwdUrl;
        Intent intent = new Intent(this.activity, ChangePwdActivity.class);
        intent.putExtra(StringDecryptor.decrypt(""), changePwdUrl);
        this.activity.startActivity(intent);
    }
    
    /**
     * Posts the reset of the shared instance to the UI thread so the next getInstance builds a
     * fresh dialog; runOnUiThread runs it at once when already on that thread. The reset is
     * skipped if the activity is null or finishing. Any exception is printed, and super.dismiss
     * still closes the dialog.
     */
    public final void dismiss() {
    	try{
    		if (activity != null && !activity.isFinishing()) {
    	        activity.runOnUiThread(new Runnable() {
                    public final void run() {
                    	if (instance != null)
                    	{
                    		instance = null;
                    	}
                    }
                });
            }

    	}
    	catch(Exception e){
    		e.printStackTrace();
    	}

        super.dismiss();
    }
}

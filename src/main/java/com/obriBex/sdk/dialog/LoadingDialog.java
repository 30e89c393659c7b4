/*
 * Keeps at most one progress dialog on screen through a static instance. show builds a fresh
 * non-cancelable dialog for an activity context and closes any one already showing; dismissLoading
 * closes it and clears the reference.
 */
package com.obriBex.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;

import java.lang.ref.WeakReference;

/**
 * the progress dialog.
 */
public final class LoadingDialog extends Dialog implements
        DialogInterface.OnCancelListener {
    private static volatile LoadingDialog mInstance;

    /**
     * Held weakly, so this field does not keep the context reachable on its own.
     */
    private WeakReference<Context> mContext = new WeakReference<Context>(null);

    private LoadingDialog(Context context, CharSequence message) {
        super(context, R.style.CustomProgressDialog);
        mContext = new WeakReference<Context>(context);

        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_custom_progress, null);
        TextView tv = (TextView) view.findViewById(R.id.tv_message);
        // An empty message keeps the layout's own text.
        if (!TextUtils.isEmpty(message)) {
            tv.setText(message);
        }
        // -1 is MATCH_PARENT for both width and height.
        addContentView(view, new ViewGroup.LayoutParams(-1, -1));
        setOnCancelListener(this);
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        Context context = mContext.get();
    }

    private static synchronized void showDefault(Context context) {
        show(context, StringDecryptor.decrypt(""));
    }

    public static synchronized void show(Context context, CharSequence message) {
        createAndShow(context, message);
    }

    private static synchronized void createAndShow(Context context,
            CharSequence message) {
        // The old dialog is closed before the context check, so a call with a null or non-activity
        // context still hides the current dialog but shows nothing new.
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        if (context == null || !(context instanceof Activity)) {
            return;
        } else {
            mInstance = new LoadingDialog(context, message);
            mInstance.setCancelable(false);
            // Showing is skipped for a finishing activity; the new dialog is still kept as the
            // instance.
            if (mInstance != null && !mInstance.isShowing()
                    && !((Activity) context).isFinishing()) {
                mInstance.show();
            }
        }

    }

    public static synchronized void dismissLoading() {
        if (mInstance != null && mInstance.isShowing()) {
            mInstance.dismiss();
        }
        // The reference is cleared even when nothing was showing.
        mInstance = null;
    }
}

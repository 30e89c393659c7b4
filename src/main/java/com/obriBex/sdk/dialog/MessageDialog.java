/*
 * A simple confirm dialog with a content text, an optional title and submit label, and one submit
 * button that hands the dialog to an OnSubmitListener. Texts are stored by the constructors and
 * setters and applied to the views only when the dialog is first created.
 */
package com.obriBex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.obriBex.sdk.R;

/**
 * the message dialog.
 */
public final class MessageDialog extends Dialog implements View.OnClickListener{

	private Context context;
	private TextView contentView;
	private TextView titleView;
	private TextView submitView;
	private String contentText;
	private String titleText;
	private String submitText;
	private String cancelText;
	private OnSubmitListener submitListener;
	private TextView cancelView;

	private MessageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	private MessageDialog(Context context) {
		super(context);
		this.context = context;
	}

	private MessageDialog(Context mContext, String mContent) {
		super(mContext, R.style.dialog);// 设置style
		this.context = mContext;
		this.contentText = mContent;
	}
	
	private MessageDialog(Context mContext, int themeResId, String mContent) {
		super(mContext, themeResId);
		this.context = mContext;
		this.contentText = mContent;
	}

    /**
     * The only public constructor, and the only one that sets the submit listener.
     */
    public MessageDialog(Context mContext, int themeResId, String mContent, OnSubmitListener submitListener) {
        super(mContext, themeResId);
        this.context = mContext;
        this.contentText = mContent;
        this.submitListener = submitListener;
    }

	/**
	 * Returns this for chaining. The title is applied in bindViews during onCreate, so it must be
	 * set before the first show to appear.
	 */
	public MessageDialog setTitleText(String titleText) {
		this.titleText = titleText;
		return this;
	}

	private MessageDialog setSubmitText(String submitText) {
		this.submitText = submitText;
		return this;
	}

	private MessageDialog setCancelText(String cancelText) {
		this.cancelText = cancelText;
		return this;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sdk_dialog_commom);
		// Touching outside never closes it; the back key still can unless setCancelable(false) is
		// called.
		setCanceledOnTouchOutside(false);
		bindViews();
	}

	private void bindViews() {
		contentView = (TextView) findViewById(R.id.content);
		titleView = (TextView) findViewById(R.id.title);
		submitView = (TextView) findViewById(R.id.submit);
		submitView.setOnClickListener(this);
		contentView.setText(contentText);

		// An empty submit text keeps the layout's label; the title is treated the same way.
		if (!TextUtils.isEmpty(submitText)) {
			submitView.setText(submitText);
		}
		// the cancel text is not shown
		TextUtils.isEmpty(cancelText);
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
	}

	@Override
	public void onClick(View v) {
		// The dialog does not dismiss itself on submit; the listener decides, and with no listener
		// the click has no effect.
		if (v.getId() == R.id.submit) {
			if (submitListener != null) {
				submitListener.onSubmit(this);
			}
		}

	}

	public interface OnSubmitListener {
		public void onSubmit(Dialog dialog);
	}

}

/*
 * Run on the UI thread after registration succeeds: closes the registration dialog, then the
 * LoginDialog2 for the same activity.
 */
package com.obriBex.sdk.dialog;

final class DismissTask implements Runnable {
    final RegisterCallback callback;

    DismissTask(RegisterCallback registerCallback) {
        this.callback = registerCallback;
    }

    @Override
    public final void run() {
        this.callback.dialog.dismiss();
        LoginDialog2.getInstance(this.callback.dialog.activity, null).dismiss();
    }
}

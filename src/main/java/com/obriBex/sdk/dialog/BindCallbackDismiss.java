/*
 * Posted by BindCallback on a successful bind. It closes the bind dialog, then the AccountDialog
 * for the same activity.
 */
package com.obriBex.sdk.dialog;

final class BindCallbackDismiss implements Runnable {

    final BindCallback callback;

    BindCallbackDismiss(BindCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.dialog.dismiss();
        AccountDialog dialog = AccountDialog.getInstance(callback.dialog.activity);
        dialog.dismiss();
    }
}

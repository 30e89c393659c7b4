/*
 * Dismisses the bind dialog held by a LoginCallback; posted to the UI thread.
 */
package com.obriBex.sdk.dialog;

final class DismissRunnable implements Runnable {
	final LoginCallback callback;
	
	DismissRunnable(LoginCallback l){
		callback=l;
	}

	@Override
	public void run() {
		callback.dialog.dismiss();
	}

}

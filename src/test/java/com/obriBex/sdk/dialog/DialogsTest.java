/*
 * Robolectric tests of the login-related dialogs. One checks that each getInstance builds a fresh
 * dialog for a new activity rather than reusing one tied to a destroyed activity. The other checks
 * that RegisterCallback passes both a server refusal and a network error on to the caller's
 * onFail.
 */
package com.obriBex.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.app.Dialog;

import com.facebook.appevents.AppEventsLogger;
import com.obriBex.sdk.Javabean.SdkLogincallBack;
import com.obriBex.sdk.listener.BaseListener;
import com.obriBex.sdk.listener.SDKLoginListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    /** A caller's listener: it keeps the failures it is told of. */
    private static final class Caller implements SDKLoginListener, BaseListener {
        final List<String> failures = new ArrayList<>();

        @Override
        public void onSuccess(int code, SdkLogincallBack sdkLogincallBack) {
        }

        @Override
        public void onSuccess(int code, String msg) {
        }

        @Override
        public void onFail(int code, String msg) {
            failures.add(msg);
        }
    }

    /**
     * Fixed order lets two calls be compared slot by slot.
     */
    private static Dialog[] dialogsOf(Activity activity, Caller caller) {
        return new Dialog[]{AgreementDialog.getInstance(activity, caller), AccountDialog.getInstance(activity),
                BindAccountDialog.getInstance(activity), FacebookBindDialog.getInstance(activity),
                RegisterDialog.getInstance(activity, caller), LoginDialog.getInstance(activity, caller),
                LoginDialog2.getInstance(activity, caller)};
    }

    @Test
    public void aRecreatedActivityGetsDialogsOfItsOwn() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        Dialog[] before = dialogsOf(first.get(), new Caller());
        first.destroy();

        Dialog[] after = dialogsOf(Robolectric.buildActivity(Activity.class).setup().get(), new Caller());

        for (int i = 0; i < before.length; i++) {
            // The class name serves as the assertion message, so a failure names the dialog that
            // was reused.
            assertNotSame(before[i].getClass().getSimpleName(), before[i], after[i]);
        }
    }

    @Test
    public void registrationFailuresReachTheCaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Caller caller = new Caller();
        RegisterDialog dialog = RegisterDialog.getInstance(activity, caller);
        dialog.logger = AppEventsLogger.newLogger(activity); // as the dialog's onCreate sets it
        RegisterCallback callback = new RegisterCallback(dialog);

        callback.onSuccess("{\"\":100999}"); // a refusal without a toast of its own
        callback.onError(new SocketTimeoutException("timeout"), false);

        // The refusal arrives as the raw response text and the error as the exception's toString,
        // in the order of the calls.
        assertEquals(Arrays.asList("{\"\":100999}", "java.net.SocketTimeoutException: timeout"), caller.failures);
    }
}

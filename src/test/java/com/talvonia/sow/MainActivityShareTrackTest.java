/*
 * Checks the Facebook, tracking and SSL-error paths of MainActivity when no Facebook app is
 * installed. Login and the three share calls report failure. Tracking calls show up in the Adjust
 * and Firebase log lines. The SSL error dialog resolves the WebView's SslErrorHandler by its
 * buttons or by the back key. SHARE is the payload used by all three share calls.
 */
package com.talvonia.sow;

import static com.unity3d.player.SentMessages.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.SslErrorHandler;
import android.widget.Button;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

import com.obriBex.sdk.Javabean.UpdateInfo;
import com.obriBex.sdk.facebook.FacebookManager;
import com.unity3d.player.SentMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSslErrorHandler;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MainActivityShareTrackTest {
    private static final String SHARE = "{\"andLink\":\"https://example.com/game\",\"dsp\":\"Play with me\",\"uid\":\"u1\",\"shareId\":\"3\"}";
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void facebookLoginAndSharesFailWithoutTheFacebookApp() throws IOException {
        FacebookException[] loginError = new FacebookException[1];
        // The login error arrives before login returns: it is read right after, with no looper
        // idle in between.
        FacebookManager.getInstance().login(new Button(activity), activity, new FacebookCallback<LoginResult>() {
            public void onSuccess(LoginResult result) {
            }

            public void onCancel() {
            }

            public void onError(FacebookException error) {
                loginError[0] = error;
            }
        });
        assertEquals("Facebook app not installed", loginError[0].getMessage());

        File picture = Pictures.png(new File(activity.getCacheDir(), "shot.png"), 8, 8);
        try (SentMessages sent = new SentMessages()) {
            activity.startFacebookShare(SHARE);
            activity.shareFBVideo(SHARE, "records/clip.mp4");
            activity.shareFBPicture(SHARE, picture.getPath());

            // split with limit -1 yields one more piece than there are occurrences, so three
            // FBShareCallFunc messages with an empty payload give 4 pieces, hence 3.
            assertEquals(3, sent.text().split(java.util.regex.Pattern.quote(message("FBShareCallFunc", "")), -1).length - 1);
        }
        // The toast is still readable after the SentMessages block has closed.
        assertEquals("Share failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void trackingCallsReachAdjustAndFirebase() {
        activity.roleLevelup("{\"uid\":\"u1\",\"serverId\":\"s1\",\"roleId\":\"r1\",\"level\":\"12\"}");
        activity.startLoading();
        activity.endLoading();

        assertEquals("12", UpdateInfo.level);
        // Only trackEvent lines are counted, since setup also logs onCreate and onResume under the
        // same tag; the three calls give three events.
        assertEquals(3, ShadowLog.getLogsForTag("Adjust").stream().filter(l -> l.msg.startsWith("trackEvent")).count());
        // a level that matches no event goes to Adjust alone
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").size());
    }

    @Test
    public void sslErrorDialogProceedsCancelsOrTakesTheBackKey() {
        // SslErrorHandler has no public constructor, so Shadow builds one whose shadow records
        // proceed and cancel.
        SslErrorHandler proceed = Shadow.newInstanceOf(SslErrorHandler.class);
        // The view and the error are null; only the dialog and its buttons are checked.
        activity.onReceivedSslError(null, proceed, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("ssl證書驗證失敗", shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click listener runs from the main looper, so the looper is idled before the
        // handler is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(proceed)).wasProceedCalled());

        SslErrorHandler cancel = Shadow.newInstanceOf(SslErrorHandler.class);
        activity.onReceivedSslError(null, cancel, null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(cancel)).wasCancelCalled());

        SslErrorHandler back = Shadow.newInstanceOf(SslErrorHandler.class);
        activity.onReceivedSslError(null, back, null);
        AlertDialog backDialog = ShadowAlertDialog.getLatestAlertDialog();
        backDialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(((ShadowSslErrorHandler) Shadow.extract(back)).wasCancelCalled());
        assertFalse(((ShadowSslErrorHandler) Shadow.extract(back)).wasProceedCalled());
        assertFalse(backDialog.isShowing());
    }
}

/*
 * Robolectric tests of SDKExternalInterface and its partners. Logout signs the Google client out
 * and answers with JSON, and the log switch changes how much is logged. destroyWebView detaches
 * and blanks a WebView, and ChangePwdActivity shows the URL it is given and releases it on
 * destroy. CacheManager downloads a file into the SDK's storage folder.
 */
package com.obriBex.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.obriBex.sdk.Interfaces.SDKExternalInterface;
import com.obriBex.sdk.activitystack.AppUtils;
import com.obriBex.sdk.activitystack.CacheManager;
import com.obriBex.sdk.facebook.GoogleLogin;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SdkExternalInterfaceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void logoutSignsOutAnswersWithJsonAndLoggingFollowsTheSwitch() throws Exception {
        String[] answer = new String[1];
        GoogleLogin.getInstance().signIn(activity, "web-client", null);
        SDKExternalInterface.getInstance().isStartLog(false);
        // The listener keeps the result, and new JSONObject fails the test by throwing if the
        // result is not JSON text.
        SDKExternalInterface.getInstance().SDKLogout(result -> answer[0] = result, activity, "");
        new JSONObject(answer[0]);
        assertEquals("signOut", ShadowLog.getLogsForTag("GoogleSignInClient").get(0).msg);
        // Counts the log lines under the SDK's tag with logging off, so the logged run can be
        // compared against it.
        int quiet = ShadowLog.getLogsForTag(StringDecryptor.decrypt("")).size();

        SDKExternalInterface.getInstance().isStartLog(true);
        SDKExternalInterface.getInstance().SDKLogout(result -> answer[0] = result, activity, "");

        assertTrue(ShadowLog.getLogsForTag(StringDecryptor.decrypt("")).size() > quiet);
    }

    @Test
    public void destroyWebViewDetachesAndBlanksIt() {
        FrameLayout parent = new FrameLayout(activity);
        WebView webView = new WebView(activity);
        parent.addView(webView);
        webView.loadUrl("https://example.com/terms");

        SDKExternalInterface.getInstance().destroyWebView(webView);

        assertNull(webView.getParent());
        // After destroyWebView, the last loaded URL is the string from StringDecryptor.decrypt,
        // not the page loaded earlier.
        assertEquals(StringDecryptor.decrypt(""), shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void changePwdActivityShowsTheUrlItIsGiven() {
        // The URL goes under the same extra key that ChangePwdActivity reads.
        Intent intent = new Intent(activity, ChangePwdActivity.class).putExtra(StringDecryptor.decrypt(""), "https://example.com/account");
        ActivityController<ChangePwdActivity> controller = Robolectric.buildActivity(ChangePwdActivity.class, intent).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        WebView webView = (WebView) content.getChildAt(0);

        assertEquals("https://example.com/account", shadowOf(webView).getLastLoadedUrl());
        // Destroying the activity runs destroyWebView, which leaves the content view empty.
        controller.destroy();
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void downloadToCacheSavesIntoTheSdkStorageFolder() throws Exception {
        SDKExternalInterface.getInstance().APPInit(activity.getApplication());
        // Clears any default uncaught-exception handler so it does not carry into other tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
        try (LocalServer server = new LocalServer("notice of the day")) {
            CacheManager.downloadToCache(activity, server.url("/notice.txt"), "notice.txt", 0, 0, 0);

            assertTrue(server.nextRequest().startsWith("GET /notice.txt"));
            File saved = new File(AppUtils.getStorageDir(activity, StringDecryptor.decrypt("")) + StringDecryptor.decrypt("") + "notice.txt");
            // Polls up to 500 times at 20 ms, about 10 seconds, running queued main-looper tasks
            // each round. It stops once the file holds all 17 bytes of "notice of the day".
            for (int i = 0; i < 500 && !(saved.exists() && saved.length() == 17); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            assertEquals("notice of the day", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
        }
    }
}

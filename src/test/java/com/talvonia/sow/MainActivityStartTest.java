/*
 * Follows MainActivity's start-up. Setup installs the SDK's application and crash handler, calls
 * Adjust, and shows a storage-permission explanation whose positive button requests the
 * permissions with code 101. The other tests pass code 101 to onRequestPermissionsResult directly.
 * They cover a grant, a denial with no rationale (handled as permanent, opening the settings
 * dialog) and a denial with rationale (asking again).
 */
package com.talvonia.sow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.obriBex.sdk.SdkApplication;
import com.obriBex.sdk.activitystack.CrashHandler;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {
    /**
     * Both storage permissions, in the order passed to onRequestPermissionsResult; the result
     * arrays below follow this order.
     */
    private static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void startAsksForStorageAndSetsUpTheSdk() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof SdkApplication);
        assertSame(CrashHandler.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
        List<String> adjust = ShadowLog.getLogsForTag("Adjust").stream().map(log -> log.msg).collect(Collectors.toList());
        // onCreate must be the first Adjust log line; onResume only has to appear somewhere after
        // it.
        assertTrue(adjust.get(0).startsWith("onCreate"));
        assertTrue(adjust.contains("onResume"));

        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("권한 설명", shadowOf(prompt).getTitle().toString());
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's listener runs from the main looper, so the looper is idled before the
        // permission request is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void grantedStorageIsAcknowledged() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});

        assertEquals("사용자 권한 허용", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void permanentlyDeniedStorageOpensTheSettingsDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Robolectric by default shows no rationale for these permissions, so both denials count
        // as permanent and the settings dialog is launched through its holder activity.
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        assertEquals("사용자 권한 거부", ShadowToast.getTextOfLatestToast());
        assertEquals(AppSettingsDialogHolderActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deniedStorageWithRationaleAsksAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String permission : STORAGE) {
            // Setting the rationale for both permissions makes the denial a plain one, so the
            // activity explains and asks again instead of sending the player to settings.
            shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }

        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});

        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("알림", shadowOf(again).getTitle().toString());
        // The negative button in this second dialog finishes the activity once the looper has run
        // its listener.
        again.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}

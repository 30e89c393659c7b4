/*
 * Checks which activities MainActivity's head-image calls start. Without the camera permission,
 * TakePhoto opens the app settings with code 1010. With it, the camera starts with code 101, the
 * front-camera extra set to 1 and a content output URI. PickFromAlbum starts a pick with code 102.
 */
package com.talvonia.sow;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.Settings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;


@RunWith(RobolectricTestRunner.class)
public class MainActivityHeadImageTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    /**
     * Pops the next activity started for a result, so each check sees what the step just before it
     * started.
     */
    private IntentForResult started() {
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void headImageCallsStartTheCameraOrTheAlbum() {
        activity.TakePhoto();
        IntentForResult settings = started();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1010, settings.requestCode);

        // With the permission granted, the second TakePhoto goes straight to the camera.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        activity.SetHeadImageParam(64, 48, true, 20);
        activity.TakePhoto();
        IntentForResult camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(101, camera.requestCode);
        assertEquals(1, camera.intent.getIntExtra("android.intent.extras.CAMERA_FACING", 0));
        assertEquals("content", ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getScheme());

        activity.PickFromAlbum();
        IntentForResult album = started();
        assertEquals(Intent.ACTION_PICK, album.intent.getAction());
        assertEquals(102, album.requestCode);
    }
}

/*
 * Drives MainActivity.onActivityResult through its request codes in one sequence. Code 66 reports
 * a picked picture to Unity, and 101, 102 and 1010 start the next screen (crop or camera). Code
 * 103 turns the cropped temp.jpg into the head image. SentMessages captures what reaches Unity,
 * and started() pops the activities launched for a result, so each check reads exactly the launch
 * made by the call just before it.
 */
package com.talvonia.sow;

import static com.unity3d.player.SentMessages.message;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.unity3d.player.SentMessages;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.io.IOException;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class MainActivityResultTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void dropCrashHandler() {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    private IntentForResult started() {
        // Takes the next queued launch off the shadow's list, or null when none was made, so two
        // calls never see the same launch.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    @Test
    public void activityResultsLeadFromPictureToCropToSavedHeadImage() throws IOException {
        try (SentMessages sent = new SentMessages()) {
            activity.onActivityResult(66, Activity.RESULT_CANCELED, null);
            // a cloud provider that gives no cursor gives no path either
            activity.onActivityResult(66, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://cloud.docs/document/1")));
            // split with limit -1 keeps trailing empty pieces, so the piece count is the number of
            // occurrences plus one. The two calls above each send an empty PicCallFunc, giving 3
            // pieces, hence 2.
            assertEquals(2, sent.text().split(Pattern.quote(message("PicCallFunc", "")), -1).length - 1);

            // 64x48 is the target size; 20 is checked below as a limit in kilobytes on the saved
            // file.
            activity.SetHeadImageParam(64, 48, false, 20);
            activity.onActivityResult(101, Activity.RESULT_CANCELED, null);
            assertNull(started());
            activity.onActivityResult(101, Activity.RESULT_OK, null);
            IntentForResult crop = started();
            assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
            assertEquals(103, crop.requestCode);
            assertEquals("com.talvonia.sow.fileProvider", crop.intent.getData().getAuthority());
            assertEquals(64, crop.intent.getIntExtra("outputX", 0));

            Uri picked = Uri.parse("content://media/external/images/media/7");
            activity.onActivityResult(102, Activity.RESULT_OK, new Intent().setData(picked));
            assertEquals(picked, started().intent.getData());

            activity.onActivityResult(1010, Activity.RESULT_OK, null);
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started().intent.getAction());

            File saved = new File(activity.getExternalFilesDir(null), MyHeadImage.HEAD_IMAGE_NAME);
            // With no temp.jpg in external storage yet, result 103 reports 1 to Unity and writes
            // no head image.
            activity.onActivityResult(103, Activity.RESULT_OK, null);
            assertTrue(sent.text().contains(message("HeadImageCallBack", "1")));
            assertFalse(saved.exists());

            // A 300x200 PNG is written under the name temp.jpg. BitmapFactory decodes by content,
            // so the extension does not matter, and the result is scaled to 64x48 within 20 KB.
            Pictures.png(new File(Environment.getExternalStorageDirectory(), "temp.jpg"), 300, 200);
            activity.onActivityResult(103, Activity.RESULT_OK, null);
            assertTrue(sent.text().contains(message("HeadImageCallBack", "")));
            Bitmap head = BitmapFactory.decodeFile(saved.getPath());
            assertEquals(64, head.getWidth());
            assertEquals(48, head.getHeight());
            assertTrue(saved.length() <= 20 * 1024);
        }
    }
}

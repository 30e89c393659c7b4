/*
 * Robolectric tests of MainActivity's head-image storage calls, checked through the messages sent
 * to Unity and the log lines tagged "Unity head". One test uploads, downloads and deletes an
 * object and compares the bytes. The other checks that uploading a missing file fails.
 */
package com.gartatec.headimg;

import static com.unity3d.player.SentMessages.message;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.unity3d.player.SentMessages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class HeadImageStorageTest {
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @Test
    public void uploadDownloadAndDeleteAHeadImage() throws Exception {
        byte[] image = new byte[20000];
        // The fixed seed makes the 20000 bytes the same on every run, so the byte comparison after
        // download is repeatable.
        new java.util.Random(7).nextBytes(image);
        File source = new File(activity.getCacheDir(), "head.jpg");
        Files.write(source.toPath(), image);
        File downloads = new File(activity.getCacheDir(), "downloads");
        activity.InitCosXml("ap-seoul", "id", "key", "1250000000");

        // SentMessages gathers the messages sent while it is open and is closed when the block
        // ends.
        try (SentMessages sent = new SentMessages()) {
            activity.Upload("heads", "u1/head.jpg", source.getPath());
            assertTrue(sent.text().contains(message("HeadImageUploadCallback", "uploaded heads/u1/head.jpg")));

            activity.Download("heads", "u1/head.jpg", downloads.getPath(), "u1.jpg");
            assertTrue(sent.text().contains(message("HeadImageDownloadCallback", "u1.jpg")));
            assertArrayEquals(image, Files.readAllBytes(new File(downloads, "u1.jpg").toPath()));

            activity.DeleteObject("heads", "u1/head.jpg");
            sent.text();
            assertTrue(ShadowLog.getLogsForTag("Unity head").stream().anyMatch(l -> l.msg.equals("Delete Success: deleted heads/u1/head.jpg")));
            // After the delete, downloading the same key gives an empty callback message and
            // writes no file.
            activity.Download("heads", "u1/head.jpg", downloads.getPath(), "again.jpg");
            assertTrue(sent.text().contains(message("HeadImageDownloadCallback", "")));
            assertFalse(new File(downloads, "again.jpg").exists());
        }
        // Checked over the whole run: some transfer logged full progress.
        assertTrue(ShadowLog.getLogsForTag("Unity head").stream().anyMatch(l -> l.msg.equals("progress = 100%")));
    }

    @Test
    public void uploadOfAMissingFileFails() {
        activity.InitCosXml("ap-seoul", "id", "key", "1250000000");
        try (SentMessages sent = new SentMessages()) {
            activity.Upload("heads", "u2/head.jpg", new File(activity.getCacheDir(), "none.jpg").getPath());
            // A missing source file gives an empty upload callback and a FAILED task-state log.
            assertTrue(sent.text().contains(message("HeadImageUploadCallback", "")));
        }
        assertTrue(ShadowLog.getLogsForTag("Unity head").stream().anyMatch(l -> l.msg.equals("Task state: FAILED")));
    }
}

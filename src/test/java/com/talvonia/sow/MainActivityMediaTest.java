/*
 * Checks, under Robolectric, the two ways MainActivity puts media where the gallery finds it.
 * scanFile copies a picture into DCIM/Camera as a JPEG and broadcasts a media-scan request.
 * refreshAlbum inserts a video row into the media store and broadcasts the new row's URI. The
 * refreshAlbum test puts LegacyMediaStore under the media authority so the inserted values can be
 * read back. Both tests end by checking that an empty source path returns false.
 */
package com.talvonia.sow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityMediaTest {
    /**
     * JUnit builds a new test object for every test method, so each test gets its own activity,
     * already run to the resumed state.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    @After
    public void dropCrashHandler() {
        // Setting up MainActivity installs a crash handler as the JVM default (see
        // MainActivityStartTest); clearing it keeps that handler out of later tests.
        Thread.setDefaultUncaughtExceptionHandler(null);
    }

    @Test
    public void scanFileSavesAJpegIntoTheCameraFolderAndScansIt() throws IOException {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        // A 40x30 PNG in the cache folder is the source picture. Decoding the saved copy to a
        // width of 40 below shows that the image data itself arrived, not just a file name.
        File shot = Pictures.png(new File(activity.getCacheDir(), "shot.png"), 40, 30);

        assertTrue(activity.scanFile(shot.getPath(), "shot.jpg"));

        File saved = new File(camera, "shot.jpg");
        assertEquals(40, BitmapFactory.decodeFile(saved.getPath()).getWidth());
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the newest broadcast is checked, so broadcasts sent earlier during setup don't
        // matter.
        Intent scan = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved).getPath(), scan.getData().getPath());
        assertFalse(activity.scanFile("", "empty.jpg"));
    }

    /**
     * A media store that takes the _data column, as before scoped storage; today's (Robolectric's
     * FakeMediaProvider) refuses it, see the README.
     */
    public static final class LegacyMediaStore extends ContentProvider {
        /**
         * Every inserted row, in order. The id that insert hands back is the row count, so the
         * first insert yields id 1.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void refreshAlbumRegistersTheVideoByItsLastPathSegment() {
        LegacyMediaStore mediaStore = Robolectric.setupContentProvider(LegacyMediaStore.class, MediaStore.AUTHORITY);

        assertTrue(activity.refreshAlbum("x/y/rec.mp4", "rec.mp4"));

        ContentValues values = mediaStore.rows.get(0);
        assertEquals("rec.mp4", values.getAsString(MediaStore.Video.Media.DISPLAY_NAME));
        // The stored path is the app's external files folder DataAndroid/dongbu plus rec.mp4; the
        // x/y part of the first argument does not appear in it.
        assertEquals(new File(activity.getExternalFilesDir("DataAndroid/dongbu"), "rec.mp4").getAbsolutePath(),
                values.getAsString(MediaStore.Video.Media.DATA));
        assertEquals("video/mp4", values.getAsString(MediaStore.Video.Media.MIME_TYPE));
        List<Intent> broadcasts = shadowOf(activity.getApplication()).getBroadcastIntents();
        // LegacyMediaStore gave the first row id 1, so the broadcast URI is the video collection's
        // URI with /1 appended.
        assertEquals(Uri.parse("content://media/external/video/media/1"), broadcasts.get(broadcasts.size() - 1).getData());
        assertFalse(activity.refreshAlbum("", "rec.mp4"));
    }
}

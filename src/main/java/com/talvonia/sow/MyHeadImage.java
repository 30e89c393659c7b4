/*
 * Launches the camera, album and crop activities for a head image, each under its own request
 * code, and saves the final picture. SetHeadImageParam should run first, because the crop size,
 * saved size, camera facing and size limit all come from its fields. With the default values of 0
 * and false, no scaling or size limit applies and the back camera is used. The activity receives
 * each result under its request code and chooses the next step.
 */
package com.talvonia.sow;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Head image for Unity: the camera (101) or the album (102) gives a picture, the crop (103) writes
 * temp.jpg at the root of external storage, and SaveBitmap stores the result as headImage.jpg in
 * the app's external files folder (Unity's persistentDataPath).
 */
public class MyHeadImage {
    public static final String HEAD_IMAGE_NAME = "headImage.jpg";
    static final int REQUEST_CAMERA = 101;
    static final int REQUEST_ALBUM = 102;
    static final int REQUEST_CROP = 103;
    static final int REQUEST_CAMERA_SETTINGS = 1010;

    /**
     * Size in pixels for crop and save. It is 0 until set, and SaveBitmap scales only when both
     * width and height are positive.
     */
    private int width;
    private int height;
    private boolean isCameraFront;
    /**
     * Size limit of the saved JPEG in KB; 0 or less turns the quality loop off.
     */
    private int limitKB;

    public void SetHeadImageParam(int width, int height, boolean isCameraFront, int limitKB) {
        this.width = width;
        this.height = height;
        this.isCameraFront = isCameraFront;
        this.limitKB = limitKB;
    }

    /**
     * Without the camera permission the app's settings open first; their result (1010) runs takePhotoEx.
     */
    public void takePhoto(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            takePhotoEx(activity);
        } else {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            activity.startActivityForResult(intent, REQUEST_CAMERA_SETTINGS);
        }
    }

    public void takePhotoEx(Activity activity) {
        // Every photo uses the same temp.jpg path in the app's external cache folder.
        File tempFile = new File(activity.getExternalCacheDir(), "temp.jpg");
        Uri imageUri;
        // From Android N on, a file URI passed to another app throws FileUriExposedException. A
        // content URI is used instead, which needs a FileProvider declared as
        // <package>.fileProvider with a path covering the external cache.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", tempFile);
        } else {
            imageUri = Uri.fromFile(tempFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // The grant flags let the camera app write its picture through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (isCameraFront) {
            intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
        }
        activity.startActivityForResult(intent, REQUEST_CAMERA);
    }

    public void pickFromAlbum(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_ALBUM);
    }

    /**
     * Asks a crop activity to cut the picture at uri to width by height pixels, for example 64 by
     * 48 for a 4:3 crop. The JPEG is written to temp.jpg at the root of external storage, not to
     * the cache file takePhotoEx uses. With return-data false, the result exists only in that
     * file.
     */
    public void startPhotoZoom(Activity activity, Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "temp.jpg")));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        activity.startActivityForResult(intent, REQUEST_CROP);
    }

    /**
     * Scales the bitmap to the set size and lowers the JPEG quality until it fits the set limit.
     */
    public void SaveBitmap(Activity activity, Bitmap bitmap) throws IOException {
        if (bitmap == null) {
            throw new IOException("no image to save");
        }
        if (width > 0 && height > 0) {
            bitmap = Bitmap.createScaledBitmap(bitmap, width, height, true);
        }
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        // Each pass lowers quality by 10 and re-encodes from scratch. With limitKB 20, the target
        // is 20480 bytes, so a larger image is tried at 90, 80 and so on. The loop stops at 10
        // even if the file is still too big.
        while (limitKB > 0 && jpeg.size() > limitKB * 1024 && quality > 10) {
            quality -= 10;
            jpeg.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, jpeg);
        }
        // Each save replaces headImage.jpg, and the stream is closed even when the write fails.
        try (FileOutputStream out = new FileOutputStream(new File(activity.getExternalFilesDir(null), HEAD_IMAGE_NAME))) {
            jpeg.writeTo(out);
        }
    }
}

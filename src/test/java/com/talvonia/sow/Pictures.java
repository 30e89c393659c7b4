/*
 * Writes a one-colour PNG of the given size, creating parent folders first, and returns the same
 * file.
 */
package com.talvonia.sow;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Pictures on the device's storage, as the camera, the album or a screenshot leaves them. */
final class Pictures {
    static File png(File file, int width, int height) throws IOException {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The bytes are PNG whatever the file's extension, as with temp.jpg; the quality of
            // 100 is ignored for PNG.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

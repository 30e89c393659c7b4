/*
 * Starts two activities as the host would and calls a few of their Unity-facing methods in turn.
 * Each call's name and result, or its exception, is printed to System.out. call idles the main
 * looper after each call, so posted work finishes before the next call starts.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The host's part: Robolectric starts both Unity activities and this makes a few of the calls that
 * Unity makes; the UnityPlayer stand-in prints what Unity receives. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    private static void call(String name, Runnable unityCall) {
        System.out.println("Unity calls " + name);
        try {
            unityCall.run();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (RuntimeException e) {
            System.out.println("  " + name + " threw " + e);
        }
    }

    @Test
    public void run() throws Exception {
        com.talvonia.sow.MainActivity game = Robolectric.buildActivity(com.talvonia.sow.MainActivity.class).setup().get();
        // Setup installed the crash handler as the JVM default; it is cleared at once so it
        // doesn't handle later exceptions in the JVM.
        Thread.setDefaultUncaughtExceptionHandler(null);
        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The camera folder and the storage permission are prepared because scanFile copies into
        // DCIM/Camera.
        new File(Environment.getExternalStorageDirectory(), "DCIM/Camera").mkdirs();
        File screenshot = new File(game.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(screenshot)) {
            // A new ARGB_8888 bitmap is fully transparent; the file only has to exist and decode.
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        call("initSDK", () -> game.initSDK("1001", "game", "{\"server\":\"s1\"}"));
        call("SetHeadImageParam", () -> game.SetHeadImageParam(128, 128, true, 50));
        call("scanFile", () -> System.out.println("  scanFile returned " + game.scanFile(screenshot.getPath(), "screenshot.jpg")));
        call("GetCpuntryCode", () -> System.out.println("  GetCpuntryCode returned " + game.GetCpuntryCode("gem.10")));

        com.gartatec.headimg.MainActivity heads = Robolectric.buildActivity(com.gartatec.headimg.MainActivity.class).setup().get();
        call("InitCosXml", () -> heads.InitCosXml("ap-seoul", "secretId", "secretKey", "1250000000"));
        call("Upload", () -> heads.Upload("heads", "u1/head.png", screenshot.getPath()));
        call("Download", () -> heads.Download("heads", "u1/head.png", heads.getCacheDir().getPath(), "u1.png"));
    }
}

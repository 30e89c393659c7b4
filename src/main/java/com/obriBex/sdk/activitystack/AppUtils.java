/*
 * Static helpers for an SDK: manifest meta-data, debug logging, a persisted device id, hex digests
 * and HMACs, app version lookup, an asset properties file, a confirm dialog, opening a store page
 * and choosing a storage directory. getDeviceId is the one stateful path. It reads a cached id
 * through PrefsHelper, otherwise builds one from a secure setting plus the device serial or the
 * Adjust id, hashes it with md5 and stores the result. Logging is gated by a single static flag
 * that setDebug controls, and CrashHandler logs through log. Most methods catch exceptions, print
 * the trace and return a default such as "", null or 0.
 */
package com.obriBex.sdk.activitystack;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.adjust.sdk.Adjust;
import com.obriBex.sdk.R;
import com.obriBex.sdk.StringDecryptor;

import java.io.File;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;

@SuppressWarnings("unused")
public final class AppUtils {

    /**
     * Returns the manifest meta-data value for key through toString, so Integer or Boolean entries
     * come back as text; gives "" when there is no meta-data bundle, the key is absent or the
     * lookup throws.
     */
    public static String getMetaData(Context mContext, String key) {
        String result = "";
        try {
            ApplicationInfo info = mContext.getApplicationContext().getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                Object value = info.metaData.get(key);
                if (value != null) {
                    result = value.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    private final static String logTag = ConnectionConstants.TEXT_Z;
    /**
     * False by default, so log prints nothing until setDebug(true) runs; one flag shared by every
     * caller in the process.
     */
    private static boolean enableDebug = false;

    /**
     * Returns its argument unchanged, so a caller can set and test the flag in one expression.
     */
    public static boolean setDebug(boolean enable) {
        enableDebug = enable;
        return enable;
    }

    public static void log(String tag, String msg) {
        if (enableDebug) {
            // String.valueOf turns a null message into the text "null" instead of passing null to
            // Log.d.
            Log.d(tag, String.valueOf(msg));
        }
    }

    private static boolean lacksPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED;
    }

    /**
     * After the first run that reaches the store step, later calls return the cached preference
     * value until it is cleared. The lint suppression covers Build.getSerial, which is reached
     * only when lacksPermission reports the permission granted.
     */
    @SuppressLint("MissingPermission")
    public static String getDeviceId(Context context) {
        try {
            String uuid;
            // getInstance is called before each static read and write here, and its return value
            // is discarded.
            PrefsHelper.getInstance(context);
            String sharedPrefImeiKey = StringDecryptor.decrypt("");
            uuid = (String) PrefsHelper.getPreference(context, sharedPrefImeiKey, "");
            if (!TextUtils.isEmpty(uuid)) {
                return uuid;
            } else {
                uuid = Settings.Secure.getString(context.getContentResolver(), StringDecryptor.decrypt(""));
                String oaid;
                boolean lackPhoneStatePermission = lacksPermission(context, StringDecryptor.decrypt(""));
                // On API 28 and up the serial comes from Build.getSerial, which the platform gates
                // behind a runtime permission, so the permission check picks between it and the
                // Adjust id; older versions read the Build.SERIAL field.
                if (Build.VERSION.SDK_INT >= 28) {
                    if (lackPhoneStatePermission) {
                        // without the permission only the Adjust id is used
                        oaid = Adjust.getAdid();
                    } else {
                        // Plain concatenation: setting "abc" and serial "XYZ" give "abcXYZ", and a
                        // null setting becomes the text "null". A SecurityException here falls
                        // through to the catch below.
                        oaid = uuid + Build.getSerial();
                    }
                } else {
                    oaid = uuid + Build.SERIAL;
                }
                // Only the Adjust branch can leave this empty, because the concatenations always
                // contain text; the random UUID then stays stable only because it is stored below.
                if (TextUtils.isEmpty(oaid)) {
                    oaid = UUID.randomUUID().toString();
                }
                // The hex digest, not the raw setting or serial, is what gets returned and cached.
                uuid = md5(oaid);
                PrefsHelper.getInstance(context);
                PrefsHelper.putPreference(context, StringDecryptor.decrypt(""), uuid);
            }
            return uuid;
        } catch (Exception e) {
            e.printStackTrace();
            // This path writes nothing to preferences, so every later call repeats the full
            // lookup.
            return md5(Adjust.getAdid());
        }
    }

    /**
     * Hashes txt's bytes in the platform default charset and returns lowercase hex, two characters
     * per byte; if the algorithm is unavailable the input comes back unchanged.
     */
    public static String md5(String txt) {
        String s = txt;
        try {
            java.security.MessageDigest mdInst = java.security.MessageDigest.getInstance(StringDecryptor.decrypt(""));
            mdInst.update(s.getBytes());
            byte[] md = mdInst.digest();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < md.length; i++) {
                // Masking turns a negative byte into 0–255, so -1 becomes 255 and gives "ff"
                // rather than "ffffffff"; a value such as 10 is padded to "0a".
                int val = (md[i] & 0xff);
                if (val < 16) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(val));
            }
            s = sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return s;
    }

    /**
     * Keys a Mac with key's bytes and returns the hex of the MAC over enc's bytes; the charset and
     * algorithm names come from decrypted strings. Any failure returns "".
     */
    public static String hmacHex(String enc, String key) {
        String hmacStr = "";
        try {
            javax.crypto.spec.SecretKeySpec signingKey = new javax.crypto.spec.SecretKeySpec(key.getBytes(StringDecryptor.decrypt("")), StringDecryptor.decrypt(""));
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance(StringDecryptor.decrypt(""));
            mac.init(signingKey);
            byte[] macDa = mac.doFinal(enc.getBytes(StringDecryptor.decrypt("")));
            hmacStr = toHexString(macDa);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hmacStr;
    }

    /**
     * Same per-byte padding as md5; returns null for a null or empty array.
     */
    private static String toHexString(byte[] bytes) {
        if (bytes != null && bytes.length > 0) {
            StringBuilder builder = new StringBuilder();
            int i = 0;
            while (i < bytes.length) {
                int val = (bytes[i] & 255);
                if (val < 16) {
                    builder.append("0");
                }
                builder.append(Integer.toHexString(val));
                i++;
            }
            return builder.toString();
        }
        return null;
    }

    /**
     * Accepts an Activity but uses only Context methods; returns null on any failure, where
     * getVersionCode returns 0 instead.
     */
    public static String getVersionName(Activity context) {
        try {
            String packageName = context.getPackageName();
            return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
        } catch (Exception e) {
            return null;
        }
    }

    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            String packageName = context.getPackageName();
            versionCode = context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    /**
     * Opens the properties asset afresh on each call and returns the value for key;
     * try-with-resources closes the stream. The result is null if the key is missing or the asset
     * cannot be opened or parsed.
     */
    public static String getAssetProperty(Context context, String key) {
        String result = null;
        try (InputStream in = context.getAssets().open(StringDecryptor.decrypt(""))) {
            Properties p = new Properties();
            p.load(in);
            result = p.getProperty(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static void showMessageDialog(Context context, int messageRes) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
        builder.setMessage(messageRes);
        builder.setPositiveButton(R.string.sdk_confirm, (dialog, which) -> dialog.dismiss());
        // context must be an Activity or this cast throws; a finishing Activity gets no dialog,
        // because its window can no longer show one.
        Activity act = (Activity) context;
        if (!act.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Builds an intent from a decrypted action and a URI of a decrypted prefix plus the package
     * name, and limits it to the channel package when channel is non-empty. NEW_TASK allows
     * starting from a non-Activity context, and failures such as a missing handler are swallowed.
     */
    public static void openAppStore(Context context) {
        try {
            String packageName = context.getPackageName();
            if (TextUtils.isEmpty(packageName)) {
                return;
            }
            String channel = StringDecryptor.decrypt("");
            String url = StringDecryptor.decrypt("");
            String urlFull = url + packageName;
            Uri uri = Uri.parse(urlFull);
            Intent intent = new Intent(StringDecryptor.decrypt(""), uri);
            if (!TextUtils.isEmpty(channel)) {
                intent.setPackage(channel);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The default path is built from decrypted parts and the package name and is kept when every
     * directory lookup returns null. External storage is used when its state equals a decrypted
     * string, internal otherwise. The path is returned even if mkdirs fails.
     */
    public static String getStorageDir(Context context, String dirName) {
        String dirPath = StringDecryptor.decrypt("") + context.getPackageName() + StringDecryptor.decrypt("");
        try {
            if (StringDecryptor.decrypt("").equals(Environment.getExternalStorageState())) {
                // getExternalFilesDir already ends in dirName, so nothing is appended here, unlike
                // the other three branches.
                File filesDir = context.getExternalFilesDir(dirName);
                File cacheDir = context.getExternalCacheDir();
                if (filesDir != null) {
                    dirPath = filesDir.getAbsolutePath();
                } else if (cacheDir != null) {
                    dirPath = cacheDir.getAbsolutePath() + File.separator + dirName;
                }
            } else {
                File filesDir = context.getFilesDir();
                File cacheDir = context.getCacheDir();
                if (filesDir != null) {
                    dirPath = filesDir + File.separator + dirName;
                } else if (cacheDir != null) {
                    dirPath = cacheDir + File.separator + dirName;
                }
            }
            File dir = new File(dirPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            return dirPath;
        } catch (Exception e) {
            e.printStackTrace();
            return dirPath;
        }

    }
}

/*
 * Provides static helpers for resource lookup by name, hex digests of strings, finding a local
 * IPv4 address, a per-install random id kept in a file, and naming the screen orientation. For the
 * id, getOrCreateUuid writes a fresh UUID to a file under the app's files directory only when that
 * file is absent. It then returns readUuidFile's contents, so later calls return the stored id.
 * The resource helpers differ only in the decrypted type string they pass to getIdentifier.
 */
package com.obriBex.sdk.activitystack;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.Log;

import com.obriBex.sdk.StringDecryptor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public final class IdentityUtil {
    /**
     * Name of the file under getFilesDir() that holds the id; changing it makes the next
     * getOrCreateUuid call write a new id.
     */
    private static final String deviceIdFileName = StringDecryptor.decrypt("");

    public IdentityUtil() {
    }

    /**
     * getIdentifier returns 0 when the package has no resource of the decrypted type with this
     * name, and callers receive that 0 unchanged.
     */
    public static int getResourceId(Context context, String id) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(id, StringDecryptor.decrypt(""), packageName);
    }

    public static int getResourceIdByName(Context context, String name) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, StringDecryptor.decrypt(""), packageName);
    }

    private static int findResourceId(Context context, String name) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        return resources.getIdentifier(name, StringDecryptor.decrypt(""), packageName);
    }

    /**
     * Looks the name up and reads the result as a string. A 0 id from a missing name makes
     * getString throw Resources.NotFoundException, which is not caught here.
     */
    private static String getResourceString(Context context, String name) {
        Resources resources = context.getResources();
        String packageName = context.getPackageName();
        int resourceId = resources.getIdentifier(name, StringDecryptor.decrypt(""), packageName);
        return resources.getString(resourceId);
    }

    /**
     * Removes every match of the decrypted regex and trims the result; a malformed pattern
     * surfaces to the caller as PatternSyntaxException.
     */
    private static String stripPattern(String input) throws PatternSyntaxException {
        Pattern pattern = Pattern.compile(StringDecryptor.decrypt(""));
        Matcher matcher = pattern.matcher(input);
        return matcher.replaceAll("").trim();
    }

    /**
     * Returns the dimension in whole pixels as getDimensionPixelSize computes it, or 0 when no
     * resource has this name.
     */
    public static int getResourceDimension(Context context, String name) {
        try {
            Resources resources = context.getResources();
            String packageName = context.getPackageName();
            int resourceId = resources.getIdentifier(name, StringDecryptor.decrypt(""), packageName);
            return resources.getDimensionPixelSize(resourceId);
        } catch (Resources.NotFoundException ex) {
            ex.printStackTrace();
            return 0;
        }
    }

    private static String getIpAddress() {
        return findLocalIpv4Address();
    }

    /**
     * Digests the input's default-charset bytes with the algorithm named by a decrypted string and
     * writes each byte as lowercase hex. Single-digit values get a decrypted prefix so every byte
     * contributes the same width. Empty or null input, or an unavailable algorithm, gives an empty
     * string.
     */
    public static String md5Hex(String input) {
        if (TextUtils.isEmpty(input)) return "";
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecryptor.decrypt(""));
            byte[] hash = md.digest(input.getBytes());
            StringBuilder result = new StringBuilder();
            for (byte b : hash) {
                // Masking with 0xFF turns a negative byte into the range 0 to 255, so the byte -1
                // prints as ff rather than ffffffff.
                String hex = Integer.toHexString(b & 0xFF);
                if (hex.length() == 1) {
                    hex = StringDecryptor.decrypt("") + hex;
                }
                result.append(hex);
            }
            return result.toString();
        } catch (NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Reads the int's bytes from lowest to highest and joins them with decrypted separators. The
     * top byte uses >>> so it stays within 0 to 255 even when the int is negative. For 0x0100A8C0
     * the parts are 192, 168, 0 and 1.
     */
    private static String ipIntToString(int ip) {
        return (ip & 0xFF) + StringDecryptor.decrypt("")
                + (ip >> 8 & 0xFF) + StringDecryptor.decrypt("")
                + (ip >> 16 & 0xFF) + StringDecryptor.decrypt("")
                + (ip >>> 24);
    }

    /**
     * Returns the first non-loopback IPv4 address in the order the interfaces and their addresses
     * are enumerated. It returns an empty string if no such address exists or if the enumeration
     * throws SocketException.
     */
    private static String findLocalIpv4Address() {
        try {
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> addresses = networkInterface.getInetAddresses(); addresses.hasMoreElements(); ) {
                    InetAddress address = addresses.nextElement();
                    if (!address.isLoopbackAddress()
                            && address instanceof Inet4Address) {
                        return address.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e(StringDecryptor.decrypt(""), ex.toString());
        }

        return "";
    }

    private static void logDebug(String message) {
        Log.d(StringDecryptor.decrypt(""), message);
    }

    /**
     * Synchronized on the class so two callers cannot both see the file missing and write
     * different ids. Any failure while writing or reading is rethrown wrapped in a
     * RuntimeException.
     */
    private static synchronized String getOrCreateUuid(Context context) {
        File deviceIdFile = new File(context.getFilesDir(), deviceIdFileName);
        try {
            if (!deviceIdFile.exists()) {
                FileOutputStream fos = new FileOutputStream(deviceIdFile);
                String deviceId = UUID.randomUUID().toString();
                logDebug(StringDecryptor.decrypt("") + deviceId);

                // If the new id equals a decrypted comparison string, one more is drawn, and that
                // second id is used without another check.
                if (deviceId == null || StringDecryptor.decrypt("").equals(deviceId)) {
                    deviceId = UUID.randomUUID().toString();
                }

                try {
                    fos.write(deviceId.getBytes());
                } finally {
                    fos.close();
                }
            }
            return readUuidFile(deviceIdFile);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Overwrites the file with a new id without first checking whether one exists, unlike
     * getOrCreateUuid.
     */
    private static void writeNewUuidFile(File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        String deviceId = UUID.randomUUID().toString();
        logDebug(StringDecryptor.decrypt("") + deviceId);

        if (deviceId == null || StringDecryptor.decrypt("").equals(deviceId)) {
            deviceId = UUID.randomUUID().toString();
        }

        fos.write(deviceId.getBytes());
        fos.close();
    }

    /**
     * Reads the whole file as the id, using the platform default charset; the file length is cast
     * to int to size the buffer.
     */
    private static String readUuidFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, StringDecryptor.decrypt(""));
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Maps the current configuration orientation to one of three decrypted names; the last name
     * covers any value other than landscape or portrait.
     */
    public static String getScreenOrientationName(Activity activity) {
        String orientation;
        final int screenOrientation = activity.getResources().getConfiguration().orientation;
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            orientation = StringDecryptor.decrypt("");
        } else if (screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            orientation = StringDecryptor.decrypt("");
        } else {
            orientation = StringDecryptor.decrypt("");
        }
        return orientation;
    }
}

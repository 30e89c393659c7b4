/*
 * Gathers device and network facts: a Wi-Fi MAC address, a hardware address read from a shell
 * command's output, telephony fields joined into one string, a connectivity check, and readable
 * sizes. The network type goes from getNetworkTypeName to getNetworkCategory, which reads the
 * active ConnectivityManager network and, for mobile, the TelephonyManager type.
 * categorizeNetworkType then folds that into one of the private category codes, and the name
 * switch maps each code to text. Service and process lookups catch their own exceptions and return
 * null, an empty string or a default code instead of throwing.
 */
package com.obriBex.sdk.activitystack;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.obriBex.sdk.StringDecryptor;
import com.obriBex.sdk.facebook.SdkConfig;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;

public final class DeviceInfo {
    /**
     * Category codes: the two Wi-Fi names share -101 and the two no-network names share -1, so
     * either name of a pair matches the same switch case; 0 is the catch-all for unknown types or
     * failed lookups.
     */
    private static final int NETWORK_WIFI = -101;
    private static final int NETWORK_UNAVAILABLE = -1;
    private static final int NETWORK_WIFI_FALLBACK = -101;
    private static final int NETWORK_DISCONNECTED = -1;
    private static final int NETWORK_3G = 2;
    private static DecimalFormat sizeFormat;
    private static final int NETWORK_4G = 3;
    private static final int NETWORK_2G = 1;
    private static final int NETWORK_NONE = 0;

    static {
        // Built once at class load and shared by all three size formatters, so every size string
        // uses the same decimal pattern.
        sizeFormat = new DecimalFormat(StringDecryptor.decrypt(""));
    }

    public DeviceInfo() {
    }

    /**
     * Returns the lowercased MAC address with one decrypted substring replaced. It returns null
     * when Wi-Fi is off, when no address is reported, or when any step throws; a null service from
     * getSystemService ends here as a caught exception.
     */
    private static String getWifiMacAddress(Context context) {
        try {
            WifiManager wifiManager = (WifiManager) context.getSystemService(StringDecryptor.decrypt(""));
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (wifiManager.isWifiEnabled()) {
                String macAddress = connectionInfo.getMacAddress();
                if (macAddress != null) {
                    return macAddress
                            .replace(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""))
                            .toLowerCase();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * Runs a decrypted command and takes the first output line that contains a decrypted keyword.
     * A null or empty result gives null, whether there was no matching line or runCommandForLine
     * failed and returned "".
     */
    private static String readHardwareAddress() {
        String hwAddressLine = runCommandForLine(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        if ((hwAddressLine != null) && (hwAddressLine.length() > 0)) {
            AppUtils.log(SdkConfig.logTag, StringDecryptor.decrypt("") + hwAddressLine);
            if ((hwAddressLine.length() > 0) && (hwAddressLine.contains(StringDecryptor.decrypt(""))) ) {
                // The address starts 6 characters past the marker and runs up to, but not
                // including, the line's last character, with spaces removed. If that leaves one
                // character or fewer, the whole line is returned instead. For example, a marker at
                // index 10 in a 40-character line yields characters 16 through 38.
                int startIndex = hwAddressLine.indexOf(StringDecryptor.decrypt("")) + 6;
                String macAddress = hwAddressLine.substring(startIndex, hwAddressLine.length() - 1);
                return macAddress.length() > 1 ? macAddress.replaceAll(" ", "") : hwAddressLine;
            }
            return hwAddressLine;
        } else {
            return null;
        }
    }

    /**
     * Reads the process's standard output line by line and returns the first line containing
     * keyword, or null if the stream ends first. It returns "" only when starting or reading the
     * process throws.
     */
    private static String runCommandForLine(String command, String keyword) {
        try {
            Process process = Runtime.getRuntime().exec(command);
            InputStreamReader inputStreamReader = new InputStreamReader(process.getInputStream());
            try (BufferedReader bufferedReader = new BufferedReader(inputStreamReader)) {
                String line;
                do {
                    line = bufferedReader.readLine();
                } while ((line != null) && (!line.contains(keyword)));
                return line;
            } finally {
                process.destroy();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * Returns true only when an active network exists, reports isConnected, and is in state
     * CONNECTED. A missing service shows one toast; every other failure, including a caught
     * exception, shows the toast at the end before returning false.
     */
    private static boolean isNetworkConnected(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(""));
            if (connectivityManager == null) {
                ToastUtil.show(context, StringDecryptor.decrypt(""));
                return false;
            }
            NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            if ((activeNetwork != null) && (activeNetwork.isConnected()) && (activeNetwork.getState() == NetworkInfo.State.CONNECTED)) {
                return true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ToastUtil.show(context, StringDecryptor.decrypt(""));
        return false;
    }

    /**
     * Divides by 1024 up to four times, each time only while the value is still above 900, and
     * appends the unit string from the last step taken. For 2,000,000 bytes, the first step gives
     * 1953.125, which is still above 900, and the second gives about 1.907, so two steps are taken
     * and the second unit is used. A value still above 900 after four steps stays in the fourth
     * unit.
     */
    private static String formatFileSize(long size) {
        String sizeUnit = StringDecryptor.decrypt("");
        float fileSize = (float) size;
        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        return sizeFormat.format(fileSize) + sizeUnit;
    }

    /**
     * Uses the same four-step scaling with a 900 threshold as formatFileSize, then adds one extra
     * decrypted suffix after the unit.
     */
    private static String formatFileSizeWithUnit(long size) {
        String sizeUnit = StringDecryptor.decrypt("");
        float fileSize = (float) size;
        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        if (fileSize > 900f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
        }

        return sizeFormat.format(fileSize) + sizeUnit + StringDecryptor.decrypt("");
    }

    /**
     * Uses a 1000 threshold and at most three nested divisions, and each inner check runs only if
     * the outer one divided. For 1,500,000, the steps give 1464.84 and then about 1.43, so the
     * second unit is used. The number and the unit are separated by a newline.
     */
    private static String formatSizeWithNewline(long size) {
        String sizeUnit = StringDecryptor.decrypt("");
        float fileSize = size;
        if (fileSize > 1000f) {
            fileSize /= 1024f;
            sizeUnit = StringDecryptor.decrypt("");
            if (fileSize > 1000) {
                fileSize /= 1024f;
                sizeUnit = StringDecryptor.decrypt("");
                if (fileSize > 1000f) {
                    fileSize /= 1024f;
                    sizeUnit = StringDecryptor.decrypt("");
                }
            }
        }

        return sizeFormat.format(fileSize) + "\n" + sizeUnit + StringDecryptor.decrypt("");
    }

    /**
     * Joins six TelephonyManager fields in a fixed order, each after its own decrypted label. Any
     * exception, including one caused by a null service, gives an empty string.
     */
    public static String getTelephonyInfo(Context context) {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt(""));
            String info = StringDecryptor.decrypt("") + telephonyManager.getSimCountryIso();
            info = info + StringDecryptor.decrypt("") + telephonyManager.getNetworkOperator();
            info = info + StringDecryptor.decrypt("") + telephonyManager.getNetworkOperatorName();
            info = info + StringDecryptor.decrypt("") + telephonyManager.getNetworkCountryIso();
            info = info + StringDecryptor.decrypt("") + telephonyManager.getNetworkType();
            info = info + StringDecryptor.decrypt("") + telephonyManager.getDataState();
            return info;
        } catch (Exception ex) {
            ex.printStackTrace();
            return "";
        }
    }

    /**
     * The name starts as a decrypted default, and the default branch keeps it for any code outside
     * the six cases. Every code that categorizeNetworkType can produce has a case here, so that
     * default value is reached only if that set of codes changes.
     */
    public static String getNetworkTypeName(Context context) {
        final int networkCategory = getNetworkCategory(context);
        String networkType = StringDecryptor.decrypt("");
        switch (networkCategory) {
            case DeviceInfo.NETWORK_WIFI:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.NETWORK_DISCONNECTED:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.NETWORK_4G:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.NETWORK_3G:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.NETWORK_2G:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.NETWORK_NONE:
                networkType = StringDecryptor.decrypt("");
                break;
            default:
                break;
        }
        return networkType;
    }

    /**
     * Only an available, connected active network is classified. Wi-Fi becomes the -101 code,
     * mobile takes TelephonyManager.getNetworkType, and any other transport becomes
     * NETWORK_TYPE_UNKNOWN. No active network gives -1, and an exception gives NETWORK_NONE.
     */
    private static int getNetworkCategory(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(""));
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            int connectionType;
            if ((activeNetwork != null) && (activeNetwork.isAvailable()) && (activeNetwork.isConnected())) {
                int networkType = activeNetwork.getType();
                if (networkType == ConnectivityManager.TYPE_WIFI) {
                    connectionType = DeviceInfo.NETWORK_WIFI_FALLBACK;
                } else if (networkType == ConnectivityManager.TYPE_MOBILE) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt(""));
                    connectionType = telephonyManager.getNetworkType();
                } else {
                    connectionType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
                }
            } else {
                connectionType = NETWORK_DISCONNECTED;
            }
            return categorizeNetworkType(connectionType);
        } catch (Exception ex) {
            ex.printStackTrace();
            return DeviceInfo.NETWORK_NONE;
        }
    }

    /**
     * Passes the -101 and -1 codes through unchanged and groups telephony types into the 2G, 3G
     * and 4G codes. Any type not listed, such as NETWORK_TYPE_UNKNOWN from a non-Wi-Fi, non-mobile
     * transport, becomes NETWORK_NONE. For example, NETWORK_TYPE_HSPAP lands in NETWORK_3G.
     */
    private static int categorizeNetworkType(int networkType) {
        final int networkCategory;
        switch (networkType) {
            case DeviceInfo.NETWORK_WIFI_FALLBACK:
                networkCategory = DeviceInfo.NETWORK_WIFI_FALLBACK;
                break;
            case DeviceInfo.NETWORK_DISCONNECTED:
                networkCategory = DeviceInfo.NETWORK_DISCONNECTED;
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                networkCategory = DeviceInfo.NETWORK_2G;
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                networkCategory = DeviceInfo.NETWORK_3G;
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                networkCategory = DeviceInfo.NETWORK_4G;
                break;
            default:
                networkCategory = DeviceInfo.NETWORK_NONE;
                break;
        }
        return networkCategory;
    }
}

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
    public static final int CODE_3 = 3;
    public static final int CODE_12 = 12;
    public static final int CODE_2 = 2;
    public static final int CODE_14 = 14;
    public static final int CODE_4 = 4;
    public static final int CODE_11 = 11;
    private static final int NETWORK_WIFI = -101;
    public static final int CODE_5 = 5;
    private static final int NETWORK_UNAVAILABLE = -1;
    public static final int CODE_8 = 8;
    private static final int NETWORK_WIFI_FALLBACK = -101;
    public static final int CODE_13 = 13;
    public static final int CODE_1 = 1;
    public static final int CODE_6 = 6;
    private static final int NETWORK_DISCONNECTED = -1;
    public static final int CODE_9 = 9;
    private static final int NETWORK_TYPE_TWO = 2;
    public static final int CODE_0 = 0;
    public static final int CODE_7 = 7;
    public static final int CODE_10 = 10;
    private static DecimalFormat sizeFormat;
    public static final int CODE_15 = 15;
    private static final int NETWORK_TYPE_THREE = 3;
    private static final int NETWORK_TYPE_ONE = 1;
    private static final int NETWORK_NONE = 0;

    static {
        sizeFormat = new DecimalFormat(StringDecryptor.decrypt(""));
    }

    public DeviceInfo() {
    }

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

    private static String readHardwareAddress() {
        String hwAddressLine = runCommandForLine(StringDecryptor.decrypt(""), StringDecryptor.decrypt(""));
        if ((hwAddressLine != null) && (hwAddressLine.length() > 0)) {
            AppUtils.log(SdkConfig.logTag, StringDecryptor.decrypt("") + hwAddressLine);
            if ((hwAddressLine.length() > 0) && (hwAddressLine.contains(StringDecryptor.decrypt(""))) ) {
                int startIndex = hwAddressLine.indexOf(StringDecryptor.decrypt("")) + 6;
                String macAddress = hwAddressLine.substring(startIndex, hwAddressLine.length() - 1);
                return macAddress.length() > CODE_1 ? macAddress.replaceAll(" ", "") : hwAddressLine;
            }
            return hwAddressLine;
        } else {
            return null;
        }
    }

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
            case DeviceInfo.CODE_3:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.CODE_2:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.CODE_1:
                networkType = StringDecryptor.decrypt("");
                break;
            case DeviceInfo.CODE_0:
                networkType = StringDecryptor.decrypt("");
                break;
            default:
                break;
        }
        return networkType;
    }

    private static int getNetworkCategory(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecryptor.decrypt(""));
            final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
            int connectionType;
            if ((activeNetwork != null) && (activeNetwork.isAvailable()) && (activeNetwork.isConnected())) {
                int networkType = activeNetwork.getType();
                if (networkType == DeviceInfo.NETWORK_TYPE_ONE) {
                    connectionType = DeviceInfo.NETWORK_WIFI_FALLBACK;
                } else if (networkType == DeviceInfo.CODE_0) {
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecryptor.decrypt(""));
                    connectionType = telephonyManager.getNetworkType();
                } else {
                    connectionType = DeviceInfo.CODE_0;
                }
            } else {
                connectionType = NETWORK_DISCONNECTED;
            }
            return categorizeNetworkType(connectionType);
        } catch (Exception ex) {
            ex.printStackTrace();
            return DeviceInfo.CODE_0;
        }
    }

    private static int categorizeNetworkType(int networkType) {
        final int networkCategory;
        switch (networkType) {
            case DeviceInfo.NETWORK_WIFI_FALLBACK:
                networkCategory = DeviceInfo.NETWORK_WIFI_FALLBACK;
                break;
            case DeviceInfo.NETWORK_DISCONNECTED:
                networkCategory = DeviceInfo.NETWORK_DISCONNECTED;
                break;
            case DeviceInfo.CODE_2:
            case DeviceInfo.CODE_1:
            case DeviceInfo.CODE_4:
            case DeviceInfo.CODE_7:
            case DeviceInfo.CODE_11:
                networkCategory = DeviceInfo.NETWORK_TYPE_ONE;
                break;
            case DeviceInfo.CODE_3:
            case DeviceInfo.CODE_5:
            case DeviceInfo.CODE_6:
            case DeviceInfo.CODE_8:
            case DeviceInfo.CODE_9:
            case DeviceInfo.CODE_10:
            case DeviceInfo.CODE_12:
            case DeviceInfo.CODE_14:
            case DeviceInfo.CODE_15:
                networkCategory = DeviceInfo.NETWORK_TYPE_TWO;
                break;
            case DeviceInfo.CODE_13:
                networkCategory = DeviceInfo.NETWORK_TYPE_THREE;
                break;
            default:
                networkCategory = DeviceInfo.CODE_0;
                break;
        }
        return networkCategory;
    }
}

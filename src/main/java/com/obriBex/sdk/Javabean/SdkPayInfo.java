/*
 * Holds one set of payment request values in static fields, so every instance shares them for the
 * life of the process, and joins them into a labelled text.
 */
package com.obriBex.sdk.Javabean;

import com.obriBex.sdk.StringDecryptor;

public class SdkPayInfo {
    public static String productId;
    public static String extra;
    public static String serverId;
    public static String uid;
    public static String shopId;
    public static String roleId;
    public static String level;
    public static String amount;

    public SdkPayInfo() {
    }

    @Override
    public String toString() {
        // The order differs from the declarations: serverId comes before uid, and extra comes last
        // after amount; each value is quoted and the text ends with a brace.
        return StringDecryptor.decrypt("") + productId + '\'' + StringDecryptor.decrypt("") + serverId + '\'' + StringDecryptor.decrypt("") + uid + '\'' + StringDecryptor.decrypt("") + shopId + '\'' + StringDecryptor.decrypt("") + roleId + '\'' + StringDecryptor.decrypt("") + level + '\'' + StringDecryptor.decrypt("") + amount + '\'' + StringDecryptor.decrypt("") + extra + '\'' + '}';
    }
}

/*
 * Keeps the last login result in static fields shared across the whole process, so every instance
 * reads and writes the same values, and formats them as a labelled text.
 */
package com.obriBex.sdk.Javabean;

import com.obriBex.sdk.StringDecryptor;

public class SdkLogincallBack {
    public static String uid;
    public static String username;
    public static String gameSign;
    public static String loginTime;

    public SdkLogincallBack() {
    }

    @Override
    public String toString() {
        // Reads the static fields at call time, quotes each value after its label and closes the
        // text with a brace.
        return StringDecryptor.decrypt("") + uid + '\'' + StringDecryptor.decrypt("") + username + '\'' + StringDecryptor.decrypt("") + gameSign + '\'' + StringDecryptor.decrypt("") + loginTime + '\'' + '}';
    }
}

/*
 * Holds share fields as static strings, so every caller reads and writes one shared set.
 */
package com.obriBex.sdk.Javabean;

public class ShareInfo {
    public static String andLink;
    public static String dsp;
    public static String uid;
    public static String serverId;
    public static String roleId;
    public static String shareId;

    public ShareInfo() {
    }
}

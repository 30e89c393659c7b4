/*
 * Holds uid, server, role, level and change fields as static strings, so every caller shares one
 * set.
 */
package com.obriBex.sdk.Javabean;

public class UpdateInfo {
    public static String uid;
    public static String serverId;
    public static String roleId;
    public static String level;
    public static String changeNum;
    public static String actionType;

    public UpdateInfo() {
    }
}

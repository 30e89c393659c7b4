/*
 * Holds a flat table of public int codes and public static strings for other classes to read. Each
 * string is filled once, when the class loads, by passing a literal through
 * StringDecryptor.decrypt. Some codes share a value: five are 1 and five are -1, so comparing by
 * value cannot tell them apart.
 */
package com.obriBex.sdk.activitystack;

import com.obriBex.sdk.StringDecryptor;

public final class ConnectionConstants {

    public static final int CODE_L = 2;
    public static final int CODE_R = 1;
    public static final int CODE_N = 4;
    public static final int CODE_P = 5;
    public static final int CODE_O = 7;
    public static final int CODE_B = -1;
    public static final int CODE_F = 0;
    public static final int CODE_I = 1;
    public static final int CODE_K = 1;
    public static final int CODE_T = 999;
    public static final int CODE_Q = 6;
    public static final int CODE_M = 3;
    public static final int CODE_S = -1;
    public static final int CODE_A = 1;
    public static final int CODE_U = 998;
    public static final int CODE_J = -1;
    public static final int CODE_C = 1;
    public static final int CODE_V = 997;
    public static final int CODE_D = -1;
    public static final int CODE_H = 2;
    public static final int CODE_G = -1;
    public static final int CODE_E = -101;

    /**
     * These strings are not final, so any class can reassign them after load, and every later
     * reader then sees the new value.
     */
    public static String TEXT_X = StringDecryptor.decrypt("");
    public static String TEXT_W = StringDecryptor.decrypt("");
    public static String TEXT_Z = StringDecryptor.decrypt("");
    public static String TEXT_Y = StringDecryptor.decrypt("");
    public static String LOG_TAG = StringDecryptor.decrypt("");
    public static String PLATFORM = StringDecryptor.decrypt("");
    public static String PASSWORD_KEY = StringDecryptor.decrypt("");
}

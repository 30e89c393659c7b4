// Stand-in for the Unity player (the host program): UnitySendMessage prints what Unity would receive.
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;

    /**
     * Only prints, instead of messaging a Unity GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage(" + gameObject + ", " + methodName + ", \"" + message + "\")");
    }
}

/*
 * Captures System.out from construction until close, when the original stream is restored and the
 * captured text echoed to it. message builds the exact printed form of a call that sends to Unity,
 * so tests can search the captured text for it.
 */
package com.unity3d.player;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Collects what the UnityPlayer stand-in prints, i.e. what Unity receives. */
public final class SentMessages implements AutoCloseable {
    private final PrintStream original = System.out;
    private final ByteArrayOutputStream captured = new ByteArrayOutputStream();

    public SentMessages() {
        System.setOut(new PrintStream(captured, true));
    }

    public static String message(String method, String payload) {
        return "UnitySendMessage((sdk_callback), " + method + ", \"" + payload + "\")";
    }

    /** What Unity has received, once the main looper has run what was posted to it. */
    public String text() {
        // Idling first runs work posted to the main looper, whose output would otherwise be
        // missed.
        shadowOf(Looper.getMainLooper()).idle();
        return captured.toString();
    }

    /** Runs the main looper until Unity has received the message, for answers that come from other threads. */
    public boolean waitFor(String message) throws InterruptedException {
        // At most 500 tries, 20 ms apart, about 10 seconds in all; each text() call idles the
        // looper again.
        for (int i = 0; i < 500 && !text().contains(message); i++) {
            Thread.sleep(20);
        }
        return text().contains(message);
    }

    @Override
    public void close() {
        System.setOut(original);
        original.print(captured);
    }
}

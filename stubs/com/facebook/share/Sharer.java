// Stand-in for the Facebook SDK (a service and device app this machine lacks).
package com.facebook.share;

public interface Sharer {
    /**
     * Empty here; the SDK's Result carries the post id.
     */
    final class Result {
    }
}

// Stand-in for Google sign-in (Google Play services, which this machine lacks): a result that is handed to its callback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {
    /**
     * Only this method; the SDK's also has await and cancel.
     */
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}

// Stand-in for the Facebook SDK (a service and device app this machine lacks): with no access token and no Graph server,
// every request completes with an error response.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public final class GraphRequest {
    private final AccessToken accessToken;
    private final Callback callback;
    private Bundle parameters;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, response -> callback.onCompleted(response.getJSONObject(), response));
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public String getVersion() {
        return null;
    }

    /**
     * Never sends anything: it posts an error response to the main looper, where the SDK would
     * call the Graph API and return its task.
     */
    public void executeAsync() {
        final String message = accessToken == null ? "No access token" : "No Graph API server";
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(new GraphResponse(null, new FacebookRequestError("OAuthException", message))));
    }
}

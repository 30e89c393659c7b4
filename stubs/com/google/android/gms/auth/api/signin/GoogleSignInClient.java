// Stand-in for Google sign-in (Google Play services, which this machine lacks): the sign-in intent names Google Play services, which nothing here answers;
// signing out logs that it was asked and ends at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms")
                .putExtra("idToken", options.idTokenClientId);
    }

    /**
     * Only logs and gives a finished task.
     */
    public Task<Void> signOut() {
        Log.d("GoogleSignInClient", "signOut");
        return Tasks.forResult(null);
    }
}

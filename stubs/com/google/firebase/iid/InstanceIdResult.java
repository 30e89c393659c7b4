// Stand-in for Firebase instance id's result.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}

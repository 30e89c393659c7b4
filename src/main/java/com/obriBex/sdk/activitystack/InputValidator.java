/*
 * Static input checks that return false for null or empty input rather than throwing.
 */
package com.obriBex.sdk.activitystack;

import android.text.TextUtils;
import android.util.Patterns;

public final class InputValidator {

    public static boolean isValidEmail(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * 6 to 20 letters or digits
     */
    public static boolean isValidPassword(String password) {
        // matches needs the whole string to fit, so "abc123!" fails on the "!", and "abc12" fails
        // for being five characters.
        return password != null && password.matches("[A-Za-z0-9]{6,20}");
    }
}

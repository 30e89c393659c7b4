/*
 * A dialog that hides the soft keyboard when a touch starts outside the focused text field, while
 * still passing every touch on as usual. All constructors are private, so instances can be made
 * only inside this class.
 */
package com.obriBex.sdk.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.IBinder;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obriBex.sdk.StringDecryptor;

public final class TouchDismissDialog extends Dialog {
    private TouchDismissDialog(@NonNull Context context) {
        super(context);
    }

    private TouchDismissDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    private TouchDismissDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public final boolean dispatchTouchEvent(MotionEvent ev) {
        // 0 is MotionEvent.ACTION_DOWN, so the check runs once per gesture rather than on every
        // move.
        if(ev.getAction() == 0) {
            View v = this.getCurrentFocus();
            if(isTouchOutside(v, ev)) {
                // v is non-null here because isTouchOutside returns false for a null view.
                hideKeyboard(v.getWindowToken());
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Compares the event position with the view's bounds in window coordinates; the comparisons
     * are strict, so a point on the edge counts as outside. A null focus or one that is not an
     * EditText returns false, and the keyboard is left alone.
     */
    private static boolean isTouchOutside(View view, MotionEvent event) {
        if(view != null && view instanceof EditText) {
            int[] loc = new int[]{0, 0};
            view.getLocationInWindow(loc);
            int left = loc[0];
            int top = loc[1];
            int bottom = top + view.getHeight();
            int right = left + view.getWidth();
            if(event.getX() > (float)left && event.getX() < (float)right && event.getY() > (float)top && event.getY() < (float)bottom) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    private void hideKeyboard(IBinder token) {
        if(token != null) {
            InputMethodManager im = (InputMethodManager)this.getContext().getSystemService(StringDecryptor.decrypt(""));
            // 2 is InputMethodManager.HIDE_NOT_ALWAYS; a null token is skipped above, so a window
            // that is gone is never asked.
            im.hideSoftInputFromWindow(token, 2);
        }

    }
}

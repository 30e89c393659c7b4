/*
 * Resizes the activity's content view when the visible window area shrinks, as it does when a soft
 * keyboard opens. A global layout listener records the first measured height. On each layout it
 * compares the visible frame with the root view height and sets the content view's layout height,
 * restoring the first height once the gap falls back.
 */
package com.obriBex.sdk.activitystack;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * 软键盘弹出或收起时，调整内容视图的高度，使其显示在键盘上方。
 */
public final class KeyboardResizer {
    private View contentView;
    private boolean firstLayout = true;
    private int initialHeight;
    /**
     * Never assigned in this class, so the branch for API 19 and up adds its default of 0.
     */
    private int statusBarHeight;
    /**
     * Last visible height that was applied. A layout pass with the same value returns early, so
     * the requestLayout call does not keep resizing on every pass.
     */
    private int visibleHeight;
    private FrameLayout.LayoutParams contentLayoutParams;

    /**
     * The registered listener holds the new instance, so the caller does not need to keep a
     * reference to it.
     */
    private static void attach(final Activity activity) {
        new KeyboardResizer(activity);
    }

    private KeyboardResizer(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(16908290);
        contentView = content.getChildAt(0);//第一个子元素

        //监听contentView的布局变化
        contentView.getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public final void onGlobalLayout() {
                                // Only the first layout pass records initialHeight, taken before
                                // any keyboard gap is applied; later passes reuse it as the
                                // full-height value.
                                if (firstLayout) {
                                    initialHeight = contentView.getHeight();//获取未被压缩空白布局
                                    firstLayout = false;
                                }
                                /*重新计算布局大小*/
                                adjustContentHeight();
                            }
                        });

        /*获取content布局*/
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void adjustContentHeight() {

        /*获取当前可视区域大小*/
        Rect dr = new Rect();
        contentView.getWindowVisibleDisplayFrame(dr);
        final int visibleHeight = dr.bottom - dr.top;
        if (visibleHeight == this.visibleHeight) return;

        /*从顶部开始计算出可视区域的变化*/
        View rootView = contentView.getRootView();
        final int totalHeight = rootView.getHeight();
        final int heightDifference = totalHeight - visibleHeight;

        /*如果heightDifference超过屏幕高度的四分之一
       *那么它意味着键盘可能显示在底部*/
        if (heightDifference > (totalHeight / 4)) {
            /*键盘是可见的，调整contentView高度*/
            if (Build.VERSION.SDK_INT >= 19) {
                /*版本>=19时，额外加上statusBarHeight*/
                this.contentLayoutParams.height =
                        (totalHeight - heightDifference) + this.statusBarHeight;
            } else {
                this.contentLayoutParams.height = totalHeight - heightDifference;
            }
        } else {
            /*键盘仍然不可见，请确保contentView填“全屏”*/
            this.contentLayoutParams.height = this.initialHeight;
        }

        /*请求布局*/
        contentView.requestLayout();
        /*记录当前可视高度*/
        this.visibleHeight = visibleHeight;
    }

    // Return the application-visible height for the enclosing window
    private int getVisibleHeight() {
        Rect rect = new Rect();
        this.contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }
}

/*
 * Resizes the activity's content child to follow the soft keyboard by reading the window's visible
 * frame on every global layout pass. solve must run after the content view is set, because it
 * takes the first child of android.R.id.content and keeps that child's FrameLayout params. The
 * listener later changes their height and width in place. The first pass records the visible size
 * as the baseline, and later passes compare it with the last handled height to detect rotation,
 * keyboard show and keyboard hide.
 */
package com.melrovel.library.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class KeyBoardUtils {

    private final String TAG = "KeyBoardUtils";

    private View rootView;
    /**
     * Visible frame size from the first layout pass. It serves as the upright size and is swapped
     * when a rotation is detected.
     */
    private int initHeight;
    private int initWidth;
    /**
     * Zero means no layout pass has been handled yet; after that it holds the height the child was
     * last sized for.
     */
    private int rootViewVisibleHeight;//纪录根视图的显示高度
    private int statusBarHeight;
    /**
     * Layout params of the content's first child, mutated in place and applied by requestLayout.
     */
    private FrameLayout.LayoutParams frameLayoutParams;

    private boolean hasInit = false;
    /**
     * Set after a rotation is detected, so that the next height change is handled as the return to
     * the initial orientation.
     */
    private boolean hasRotate = false;


    public void solve(final Activity activity) {
        rootView = activity.getWindow().getDecorView();

        // Looks up the framework's status bar height by resource name, because it is not exposed
        // as a public constant.
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);

        final FrameLayout content = activity.findViewById(android.R.id.content);
        final View childOfContent = content.getChildAt(0);
        // The cast holds because the child sits directly in the content FrameLayout.
        frameLayoutParams = (FrameLayout.LayoutParams) childOfContent.getLayoutParams();

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Rect rect = new Rect();
                // The visible display frame shrinks when the soft keyboard or another system
                // window covers part of the screen.
                rootView.getWindowVisibleDisplayFrame(rect);
                final int visibleHeight = rect.height();
                Log.e(TAG, "visibleHeight =  " + visibleHeight);
                Log.e(TAG, "visibleWidth =  " + rect.width());

                if (!hasInit) {
                    initHeight = rect.height();
                    initWidth = rect.width();
                    hasInit = !hasInit;
                }

                // The first measured pass only sets the baseline, because there is nothing to
                // compare it with yet.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }

                //检查屏幕方向
                if (visibleHeight == initWidth) {
                    // A visible height equal to the initial width is taken as a rotation. For
                    // example, a start at 1080 wide by 1800 high, then a height of 1080, sets the
                    // child to 1080 high and 1800 wide.
                    rootViewVisibleHeight = visibleHeight;
                    frameLayoutParams.height = initWidth;
                    frameLayoutParams.width = initHeight;
                    childOfContent.requestLayout();

                    hasRotate = true;
                    return;
                }

                if (hasRotate) {
                    // Any change right after a rotation restores the initial size, without
                    // checking for the keyboard.
                    rootViewVisibleHeight = visibleHeight;
                    frameLayoutParams.height = initHeight;
                    frameLayoutParams.width = initWidth;
                    childOfContent.requestLayout();

                    hasRotate = false;
                    return;
                }

                // 根视图显示高度变小超过200，可以看做软键盘显示了
                if (rootViewVisibleHeight - visibleHeight > 200) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // From KITKAT on, the status bar height is added back. For example, a
                        // frame of 1000 with a 60 px bar gives a child height of 1060.
                        frameLayoutParams.height = visibleHeight + statusBarHeight;
                    } else {
                        frameLayoutParams.height = visibleHeight;
                    }
                    childOfContent.requestLayout();
                    // Updating the baseline stops the same keyboard state from being handled again
                    // on later layout passes.
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }

                // 根视图显示高度变大超过200，可以看做软键盘隐藏了
                if (visibleHeight - rootViewVisibleHeight > 200) {
                    // With the keyboard gone, the child returns to the height recorded on the
                    // first pass.
                    frameLayoutParams.height = initHeight;
                    childOfContent.requestLayout();
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }


            }
        });
    }
}

package com.melrovel.library.ui.widget.pop;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * PopupWindow that, made with MATCH_PARENT height and shown as a drop-down, fills only the space
 * below the anchor. From Android 7.0 the platform would otherwise lay it over the whole screen.
 */
public class MPopupWindow extends PopupWindow {

    private final boolean mFillBelowAnchor;

    public MPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
        mFillBelowAnchor = height == ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public void showAsDropDown(View anchor, int xoff, int yoff) {
        if (mFillBelowAnchor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int screenHeight = anchor.getResources().getDisplayMetrics().heightPixels;
            setHeight(screenHeight - visibleFrame.bottom - yoff);
        }
        super.showAsDropDown(anchor, xoff, yoff);
    }
}

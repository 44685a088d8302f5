package com.melrovel.library.ui.widget.recycler;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.R;

/**
 * RecyclerView (used as a horizontal strip) that can draw a soft shadow over its bottom edge, for
 * example once the strip is pinned under a toolbar.
 */
public class HorizontalShadowRecyclerView extends RecyclerView {

    private int mShadowHeight;
    private GradientDrawable mShadowDrawable;

    public HorizontalShadowRecyclerView(Context context) {
        super(context);
    }

    public HorizontalShadowRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalShadowRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shadow height in pixels; 0 or less draws none. The change only redraws and does not relayout.
     */
    public void showShadow(int shadowHeight) {
        if (mShadowHeight == shadowHeight) {
            return;
        }
        mShadowHeight = shadowHeight;
        if (mShadowHeight > 0 && mShadowDrawable == null) {
            mShadowDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    ContextCompat.getColor(getContext(), R.color.color_80dfdfdf),
                    ContextCompat.getColor(getContext(), R.color.color_1adfdfdf)});
        }
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // Drawn after the items, so the strip lies over them.
        if (mShadowHeight > 0) {
            mShadowDrawable.setBounds(0, getHeight() - mShadowHeight, getWidth(), getHeight());
            mShadowDrawable.draw(canvas);
        }
    }
}

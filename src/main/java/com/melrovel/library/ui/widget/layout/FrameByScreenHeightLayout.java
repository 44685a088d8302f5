/*
 * Sizes a frame to a fraction of the screen height: the screen height times the rtlRatio attribute
 * (0.7 by default), computed once at construction. With rtlShowMinHeight set, the frame takes the
 * smaller of its content's natural height and that value. Otherwise it always takes that value,
 * and children are measured again at the chosen height.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 根据屏幕尺寸的比例大小来获取控件的大小；
 */
public class FrameByScreenHeightLayout extends FrameLayout {

    private float ratio;
    private int mHeight;
    private boolean mShowMinHeight;



    public FrameByScreenHeightLayout(Context context) {
        this(context, null);
    }

    public FrameByScreenHeightLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrameByScreenHeightLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        final TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RatioLayoutStyleable, defStyleAttr, 0);

        if (ta != null) {
            ratio = ta.getFloat(R.styleable.RatioLayoutStyleable_rtlRatio, 0.7f);
            mShowMinHeight = ta.getBoolean(R.styleable.RatioLayoutStyleable_rtlShowMinHeight, false);
            ta.recycle();
        }

        // Screen height is read only here, so this value stays fixed for the instance; 2000 px and
        // a ratio of 0.7 give 1400.
        mHeight = (int) (ScreenSizeUtils.getHeight(context) * ratio);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the natural width and height under the parent's specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int w = getMeasuredWidth();
        // With the flag set, content 900 tall against a 1400 cap gives 900 and content 1600 tall
        // gives 1400; without the flag the result is 1400 either way.
        int contentHeight = (mShowMinHeight) ? Math.min(getMeasuredHeight(), mHeight) : mHeight;

        // Measures again at the chosen height, so the children fit the capped frame.
        super.onMeasure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(contentHeight, MeasureSpec.EXACTLY));
    }
}

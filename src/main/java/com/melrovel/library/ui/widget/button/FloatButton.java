/*
 * Builds a floating button with an icon stacked above a short bold white label, both created in
 * the constructor. onMeasure makes the view at least 50dp and grows it when the padded children
 * need more room. onLayout then centres the icon, a 3dp gap and the label as one block. It relies
 * on the constructor's child order, with the icon at index 0 and the label at index 1.
 */
package com.melrovel.library.ui.widget.button;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 悬浮按钮
 */
public class FloatButton extends BaseViewGroup {
    private final MImageView mIconView;
    private final MTextView mTextView;

    private final int mViewSize;
    private final int mIconSize;
    private final int mTextTopMargin;

    public FloatButton(Context context) {
        this(context, null);
    }

    public FloatButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundResource(R.drawable.bkg_float_customer_service);
        // Pixel sizes are fixed here from dp values, and onMeasure and onLayout both read
        // mTextTopMargin, so both passes use the same gap.
        mViewSize = ScreenSizeUtils.dp2px(context, 50);
        mIconSize = ScreenSizeUtils.dp2px(context, 20);
        mTextTopMargin =  ScreenSizeUtils.dp2px(context, 3);
        mIconView = new MImageView(context);
        mTextView = new MTextView(context);
        mIconView.setImageResource(R.mipmap.icon_float_customer_service);
        mTextView.setTextColor(Color.WHITE);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextView.setText(R.string.text_customer_service);
        // The icon gets fixed 20dp layout params, and the label added next becomes child 1.
        addView(mIconView, new ViewGroup.LayoutParams(mIconSize, mIconSize));
        addView(mTextView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int viewWidth = measureWidth(widthMeasureSpec, mViewSize);
        int viewHeight = measureHeight(heightMeasureSpec, mViewSize);
        int maxWidth = 0;
        int totalHeight = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            maxWidth = Math.max(maxWidth, child.getMeasuredWidth());
            totalHeight += child.getMeasuredHeight();
        }

        maxWidth += getPaddingLeft() + getPaddingRight();
        // The gap is counted once, because the content is stacked as icon, then gap, then label.
        totalHeight += (getPaddingTop() + getPaddingBottom() + mTextTopMargin);

        // Content can only enlarge the view, so the 50dp-based size is a floor and not a cap.
        viewWidth = Math.max(viewWidth, maxWidth);
        viewHeight = Math.max(viewHeight, totalHeight);

        // 测量自身宽高
        super.onMeasure(MeasureSpec.makeMeasureSpec(viewWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Any child count other than two leaves every child unlaid.
        if (getChildCount() != 2) return;
        // 布局子View
        View iconChild = getChildAt(0);
        View textChild = getChildAt(1);

        // Example: measured height 100, icon 40, label 28 and gap 6 give a half of 37, so the icon
        // spans 13 to 53 and the label spans 59 to 87, leaving the 6px gap between them.
        int halfContentHeight = (iconChild.getMeasuredHeight() + textChild.getMeasuredHeight() + mTextTopMargin) / 2;

        // This is the right edge of a horizontally centred child: width 100 and icon 40 give right
        // 70 and left 30, and odd sums lose a pixel to integer division.
        int iconRight = (getMeasuredWidth() + iconChild.getMeasuredWidth()) / 2;
        int iconTop = getMeasuredHeight() / 2 - halfContentHeight;
        iconChild.layout(iconRight - iconChild.getMeasuredWidth(), iconTop,
                iconRight, iconChild.getMeasuredHeight() + iconTop);

        int textRight = (getMeasuredWidth() + textChild.getMeasuredWidth()) / 2;
        int textBottom = getMeasuredHeight() / 2 + halfContentHeight;
        textChild.layout(textRight - textChild.getMeasuredWidth(), textBottom - textChild.getMeasuredHeight(),
                textRight, textBottom);
    }
}

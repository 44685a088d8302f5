/*
 * Builds a row of an icon, two stacked single-line texts and an optional trailing text with a
 * drawable, set up from XML attributes or from coded defaults. The constructor resolves every
 * setting into fields. addTopLeftBottom then creates the child views in the order icon, top text,
 * bottom text, arrow. onMeasure and onLayout find the children by those indexes. When the spec
 * gives a width, measuring hands the text column whatever space is left between icon and arrow,
 * and layout centres the icon, the text block and the arrow vertically.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * Comments:  最多有四个子视图
 */
public class LeftTopBottomArrowLayout extends BaseViewGroup {

    /**
     * These children are created once in the constructor. mArrowTextView stays null when mHasArrow
     * is false, which is why the setters check for null.
     */
    private AppCompatImageView mIconView;
    private AppCompatTextView mTopTextView;
    private AppCompatTextView mBottomTextView;
    private AppCompatTextView mArrowTextView;

    /**
     * mLeftMargin is the horizontal pixel gap between the icon and the text column. mTopMargin is
     * the vertical pixel gap between the two texts.
     */
    private int mLeftMargin;
    private int mTopMargin;
    private int mIconResId;
    private int mIconWidth;
    private int mIconHeight;
    private String mTopText;
    private String mBottomText;
    private String mArrowText;
    /**
     * Text sizes are read as plain integers and applied in sp, so 15 means 15sp.
     */
    private int mTopTextSize;
    private int mBottomTextSize;
    private int mArrowTextSize;
    private boolean mTopTextBold;
    private boolean mArrowTextBold;
    private int mTopTextColor;
    private int mBottomTextColor;
    private int mArrowTextColor;
    /**
     * Pixel gap between the arrow text and its right-hand drawable, applied only when a drawable
     * is set.
     */
    private int mArrowTextDrawablePadding;
    private Drawable mArrowTextDrawable;
    /**
     * Gap reserved between the text column and the arrow, used only when measuring.
     */
    private int mArrowMargin;
    private boolean mHasArrow;

    public LeftTopBottomArrowLayout(Context context) {
        this(context, null);
    }

    public LeftTopBottomArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LeftTopBottomArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 10dp in pixels, the shared default for the arrow drawable padding and the arrow margin.
        int padding = ScreenSizeUtils.dp2px(context, 10);
        mLeftMargin = ScreenSizeUtils.dp2px(context, 8);
        mTopMargin = ScreenSizeUtils.dp2px(context, 5);

        // The colours are set before the attributes are read, so they serve as the fallbacks
        // passed to getColor below.
        mTopTextColor = getColor(R.color.color_333333);
        mBottomTextColor = getColor(R.color.color_9e9e9e);
        mArrowTextColor = getColor(R.color.color_999999);
        // The attributes' defaults, for a layout built in code without attrs.
        mIconResId = R.mipmap.icon_empty;
        mTopTextSize = 15;
        mTopTextBold = true;
        mBottomTextSize = 14;
        mArrowTextSize = 20;
        mArrowTextDrawablePadding = padding;
        mArrowMargin = padding;
        mHasArrow = true;

        if (attrs != null) {

            // All reads must come before the recycle call below, which releases the array.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LeftTopBottomArrowLayoutStyleable, defStyleAttr, 0);

            mIconResId = typedArray.getResourceId(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbIcon, R.mipmap.icon_empty);
            // A value of 0 for either icon size means wrap content when the icon is added.
            mIconWidth = typedArray.getDimensionPixelOffset(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbIconWidth, 0);
            mIconHeight = typedArray.getDimensionPixelOffset(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbIconHeight, 0);

            mLeftMargin = typedArray.getDimensionPixelOffset(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbLeftMargin, mLeftMargin);
            mTopMargin = typedArray.getDimensionPixelOffset(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbTopMargin, mTopMargin);

            mTopText = typedArray.getString(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbTopText);
            // These fallback literals repeat the defaults set above, so changing a default means
            // changing both places.
            mTopTextSize = typedArray.getInt(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbTopTextSize, 15);
            mTopTextColor = typedArray.getColor(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbTopTextColor, mTopTextColor);
            mTopTextBold = typedArray.getBoolean(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbTopTextBold, true);

            mBottomText = typedArray.getString(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbBottomText);
            mBottomTextSize = typedArray.getInt(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbBottomTextSize, 14);
            mBottomTextColor = typedArray.getColor(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbBottomTextColor,
                    mBottomTextColor);

            mArrowText = typedArray.getString(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowText);
            mArrowTextSize = typedArray.getInt(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowTextSize, 20);
            mArrowTextColor = typedArray.getColor(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowTextColor, mArrowTextColor);
            mArrowTextBold = typedArray.getBoolean(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowTextBold, false);
            mArrowTextDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowTextDrawablePadding, padding);
            mArrowMargin = typedArray.getDimensionPixelOffset(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowMargin, padding);
            mHasArrow = typedArray.getBoolean(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbHasArrow, true);
            mArrowTextDrawable = typedArray.getDrawable(R.styleable.LeftTopBottomArrowLayoutStyleable_ltbArrowTextDrawable);

            typedArray.recycle();
        }

        // In the layout editor, null texts get placeholder strings so that the preview shows both
        // lines.
        if (isInEditMode()) {
            if (mTopText == null) {
                mTopText = "上面文字";
            }

            if (mBottomText == null) {
                mBottomText = "下面文字";
            }
        }


        // Must run after every field is resolved, because the views copy the values only here.
        addTopLeftBottom();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Starts from the sizes derived from the specs and grows them to fit the children.
        int optimalWidth = measureWidth(widthMeasureSpec);
        int optimalHeight = measureHeight(heightMeasureSpec);

        // Child indexes assume the order addTopLeftBottom adds them in. With fewer than three or
        // more than four children, only the spec sizes are set and onLayout places nothing.
        if (getChildCount() >= 3 && getChildCount() <= 4) {
            int textColumnWidth = 0;

            View icon = getChildAt(0);
            measureChild(icon, widthMeasureSpec, heightMeasureSpec);

            int iconW = icon.getMeasuredWidth();
            int iconH = icon.getMeasuredHeight();
            optimalHeight = Math.max(optimalHeight, iconH);

            int arrowW = 0;

            if (getChildCount() == 4) {
                View arrow = getChildAt(3);
                measureChild(arrow, widthMeasureSpec, heightMeasureSpec);
                arrowW = arrow.getMeasuredWidth();
                int arrowH = arrow.getMeasuredHeight();
                optimalHeight = Math.max(optimalHeight, arrowH);

            }

            int textsHeight = 0;

            for (int i = 1; i < 3; i++) {
                View textView = getChildAt(i);

                // With no width from the spec, each text is measured at its own width and the
                // column takes the wider of the two.
                if (optimalWidth == 0) {
                    measureChild(textView, widthMeasureSpec, heightMeasureSpec);
                    textColumnWidth = Math.max(textColumnWidth, textView.getMeasuredWidth());

                } else {
                    // With a known width, the column is what remains after padding, icon, arrow
                    // and both gaps. Both texts are forced to that width, so END ellipsizing cuts
                    // long text. Example: width 360, no padding, icon 40, arrow 24, mLeftMargin 24
                    // and mArrowMargin 30 give 242.
                    textColumnWidth = optimalWidth - getPaddingLeft() - getPaddingRight() - iconW - arrowW - mLeftMargin - mArrowMargin;
                    textView.measure(MeasureSpec.makeMeasureSpec(textColumnWidth, MeasureSpec.EXACTLY),
                            getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), textView.getLayoutParams().height));

                }

                textsHeight = textsHeight + textView.getMeasuredHeight();
            }

            // The sizes only grow here. The width is the sum of the row's parts plus padding. The
            // height fits both texts with their gap and padding, or else the tallest child
            // measured above.
            optimalWidth = Math.max(optimalWidth, iconW + mLeftMargin + textColumnWidth + arrowW + mArrowMargin + getPaddingLeft() + getPaddingRight());
            optimalHeight = Math.max(optimalHeight, textsHeight + mTopMargin + getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(optimalWidth, optimalHeight);
        } else {
            setMeasuredDimension(optimalWidth, optimalHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() >= 3 && getChildCount() <= 4) {
            View icon = getChildAt(0);
            int iconRight = (icon.getMeasuredWidth() + getPaddingLeft());
            // (H + childH) / 2 is the bottom edge of a vertically centred child. For H 100 and an
            // icon of 40, the icon spans 30 to 70. The arrow uses the same formula.
            int iconBottom = (getMeasuredHeight() + icon.getMeasuredHeight()) / 2;
            icon.layout(iconRight - icon.getMeasuredWidth(), iconBottom - icon.getMeasuredHeight(), iconRight, iconBottom);

            View topText = getChildAt(1);
            // The two texts and the mTopMargin gap between them are centred as one block in the
            // content area.
            int topTextBottom = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - topText.getMeasuredHeight() - getChildAt(2).getMeasuredHeight() - mTopMargin) / 2 + topText.getMeasuredHeight();
            // Example: height 100, padding 10 top and bottom, texts 30 and 20, mTopMargin 5. Then
            // (100-20-30-20-5)/2 = 12, so the top text spans 22 to 52 and the bottom text spans 57
            // to 77.
            topText.layout(iconRight + mLeftMargin, (topTextBottom - topText.getMeasuredHeight()), topText.getMeasuredWidth() + iconRight + mLeftMargin, topTextBottom);

            View bottomText = getChildAt(2);
            int bottomTextTop = topTextBottom;
            // The bottom text starts mTopMargin below the top text and shares its left edge.
            bottomText.layout(iconRight + mLeftMargin, bottomTextTop + mTopMargin, iconRight + bottomText.getMeasuredWidth() + mLeftMargin, bottomTextTop + bottomText.getMeasuredHeight() + mTopMargin);

            if (getChildCount() == 4) {
                View arrow = getChildAt(3);
                // The arrow is pinned to the right padding edge. mArrowMargin is not applied here;
                // it only reserves space when measuring.
                int arrowRight = getMeasuredWidth() - getPaddingRight();
                int arrowBottom = (getMeasuredHeight() + arrow.getMeasuredHeight()) / 2;
                arrow.layout(arrowRight - arrow.getMeasuredWidth(), arrowBottom - arrow.getMeasuredHeight(), arrowRight, arrowBottom);
            }
        }
    }

    private void addTopLeftBottom() {
        mIconView = new AppCompatImageView(getContext());
        mTopTextView = new AppCompatTextView(getContext());
        mBottomTextView = new AppCompatTextView(getContext());
        mIconView.setImageResource(mIconResId);

        mTopTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTopTextSize);
        mTopTextView.setTextColor(mTopTextColor);
        // Both texts are limited to one line with an END ellipsis. Fake bold makes the paint draw
        // thicker strokes without a bold typeface.
        mTopTextView.setLines(1);
        mTopTextView.setEllipsize(TextUtils.TruncateAt.END);
        TextPaint topPaint = mTopTextView.getPaint();
        topPaint.setFakeBoldText(mTopTextBold);
        mTopTextView.setText(mTopText);

        mBottomTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mBottomTextSize);
        mBottomTextView.setTextColor(mBottomTextColor);
        mBottomTextView.setLines(1);
        mBottomTextView.setEllipsize(TextUtils.TruncateAt.END);
        mBottomTextView.setText(mBottomText);

        if (mHasArrow) {
            mArrowTextView = new AppCompatTextView(getContext());
            mArrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mArrowTextSize);
            mArrowTextView.setTextColor(mArrowTextColor);
            mArrowTextView.setLines(1);
            mArrowTextView.setEllipsize(TextUtils.TruncateAt.END);
            mArrowTextView.setText(mArrowText);
            TextPaint arrowTextPaint = mArrowTextView.getPaint();
            arrowTextPaint.setFakeBoldText(mArrowTextBold);
            mArrowTextView.setGravity(Gravity.CENTER_VERTICAL);
            // The drawable sits to the right of the text at its intrinsic size. A null drawable
            // leaves none.
            mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, mArrowTextDrawable, null);

            if (mArrowTextDrawable != null) {
                mArrowTextView.setCompoundDrawablePadding(mArrowTextDrawablePadding);
            }
        }

        // A configured size of 0 or less becomes WRAP_CONTENT.
        int iconWidth = mIconWidth <= 0 ? LayoutParams.WRAP_CONTENT : mIconWidth;
        int iconHeight = mIconHeight <= 0 ? LayoutParams.WRAP_CONTENT : mIconHeight;
        addView(mIconView, new LayoutParams(iconWidth, iconHeight));
        addView(mTopTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(mBottomTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        if (mHasArrow) {
            // Added last, so it becomes child 3, the index that onMeasure and onLayout expect for
            // the arrow.
            addView(mArrowTextView);
        }
    }

    /**
     * The setters change only the already created child views. Sizes are recomputed through the
     * views' own layout requests.
     */
    public void setLeftIcon(int resId) {
        if (mIconView == null) {
            return;
        }

        mIconView.setImageResource(resId);
    }

    public void setTopText(int resId) {
        if (mTopTextView == null) {
            return;
        }

        mTopTextView.setText(resId);
    }

    public void setTopText(String text) {
        if (mTopTextView == null) {
            return;
        }

        mTopTextView.setText(text);
    }

    public void setBottomText(int resId) {
        if (mBottomTextView == null) {
            return;
        }

        mBottomTextView.setText(resId);
    }

    public void setBottomText(String text) {
        if (mBottomTextView == null) {
            return;
        }

        mBottomTextView.setText(text);
    }

    /**
     * The arrow setters do nothing when the layout was built with mHasArrow false.
     */
    public void setArrowText(int resId) {
        if (mArrowTextView == null) {
            return;
        }

        mArrowTextView.setText(resId);
    }

    public void setArrowText(String text) {
        if (mArrowTextView == null) {
            return;
        }

        mArrowTextView.setText(text);
    }
}

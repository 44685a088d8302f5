/*
 * Builds a one-row hot search entry from three text views that it creates itself: a bold centred
 * left label, a one-line middle text that ends in an ellipsis, and a small fixed-size badge on the
 * right that starts hidden. The constructor adds the children in that order. onMeasure and
 * onLayout address them by index 0, 1 and 2, and size and place them only when exactly three
 * children exist. onMeasure narrows the middle text so the row fits, and onLayout places the three
 * views left to right with fixed gaps. Public setters change text, colour, background and badge
 * visibility after construction.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

public class ProductHotSearchItemLayout extends BaseViewGroup {
    private Context mContext;

    private MTextView mLeftTextView;
    private MTextView mMiddleTextView;
    private MTextView mRightTextView;
    /**
     * 中间和右边的间距
     */
    private int mMiddleTextMargin;
    /**
     * Horizontal gap of 10dp between the middle text and the right badge; mMiddleTextMargin is the
     * 5dp gap that measuring and layout put between the left label and the middle text.
     */
    private int mRightTextMargin;

    public ProductHotSearchItemLayout(Context context) {
        this(context, null);
    }

    public ProductHotSearchItemLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductHotSearchItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public ProductHotSearchItemLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mMiddleTextMargin = ScreenSizeUtils.dp2px(context, 5);
        mRightTextMargin = ScreenSizeUtils.dp2px(mContext, 10);
        addTextView();

        // Sample values let the layout editor preview show a filled row with the badge visible; at
        // runtime the left and middle text stay empty and the badge stays hidden until the setters
        // are called.
        if (isInEditMode()) {
            mLeftTextView.setText("1");
            setLeftTextBackground(R.drawable.shape_gradient_round3_ff0000_d0021b);
            mMiddleTextView.setText("热门");
            setRightTextViewVisibility(true);
        }
    }

    private void addTextView() {
        mLeftTextView = new MTextView(mContext);
        mMiddleTextView = new MTextView(mContext);
        mRightTextView = new MTextView(mContext);

        // One 14dp pixel value is the left label's minimum width, the middle text's minimum height
        // and both sides of the badge, so the badge is a 14dp square.
        int dp14 = ScreenSizeUtils.dp2px(mContext, 14);

        mLeftTextView.setMinWidth(dp14);
        mLeftTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mLeftTextView.setEllipsize(TextUtils.TruncateAt.END);
        mLeftTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_d0021b));
        mLeftTextView.setLines(1);
        mLeftTextView.setGravity(Gravity.CENTER);
        mLeftTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        mMiddleTextView.setMinHeight(dp14);
        mMiddleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mMiddleTextView.setEllipsize(TextUtils.TruncateAt.END);
        mMiddleTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_222222));
        mMiddleTextView.setLines(1);
        mMiddleTextView.setGravity(Gravity.CENTER_VERTICAL);

        mRightTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mRightTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_d0021b));
        mRightTextView.setGravity(Gravity.CENTER);
        mRightTextView.setText(R.string.text_hot);
        mRightTextView.setBackgroundResource(R.drawable.shape_border_round3_d0021b);
        setRightTextViewVisibility(false);

        // The order of these calls fixes the indices that onMeasure and onLayout read: 0 is the
        // left label, 1 the middle text, 2 the badge.
        addView(mLeftTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mMiddleTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mRightTextView, new ViewGroup.LayoutParams(dp14, dp14));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);
        // With any other child count, or a zero width, the view keeps the sizes from measureWidth
        // and measureHeight unchanged.
        if (getChildCount() == 3 && measuredWidth > 0) {
            View child1 = getChildAt(0);
            View child2 = getChildAt(1);
            View child3 = getChildAt(2);
            measureChildren(widthMeasureSpec, heightMeasureSpec);

            // Width left for the middle text after padding, left label, badge and both gaps; with
            // width 300, no padding, a 20px label, a 28px badge and gaps of 10 and 20, it is 222.
            int otherWidth = measuredWidth - getPaddingLeft() - getPaddingRight()
                    - child1.getMeasuredWidth() - child3.getMeasuredWidth()
                    - mMiddleTextMargin - mRightTextMargin;
            // Only a middle text that is too wide is measured again, at exactly the remaining
            // width, so its end is cut with an ellipsis; the max keeps the size from going
            // negative when the other parts already overflow.
            if (child2.getMeasuredWidth() > otherWidth) {
                child2.measure(MeasureSpec.makeMeasureSpec(Math.max(otherWidth, 0), MeasureSpec.EXACTLY), heightMeasureSpec);
            }
            // The height grows to fit the tallest child plus vertical padding, but never drops
            // below the height from measureHeight.
            setMeasuredDimension(measuredWidth, Math.max(Math.max(Math.max(
                    measuredHeight, child1.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()),
                    child2.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()),
                    child3.getMeasuredHeight() + getPaddingTop() + getPaddingBottom()));
        } else {
            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 3) {
            return;
        }
        View child1 = getChildAt(0);
        View child2 = getChildAt(1);
        View child3 = getChildAt(2);
        // Each right edge is the previous right edge plus a gap plus the child's own width, so the
        // children run left to right.
        int l1 = getPaddingLeft() + child1.getMeasuredWidth();
        // The bottom edge is half of (inner height + child height), counted from the top padding.
        // With height 40, no padding and a 16px child, the child spans 12 to 28.
        int t1 = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() + child1.getMeasuredHeight()) / 2;
        child1.layout(l1 - child1.getMeasuredWidth(), t1 - child1.getMeasuredHeight(), l1, t1);

        int l2 = l1 + mMiddleTextMargin + child2.getMeasuredWidth();
        // The middle text is bottom-aligned rather than centred: its bottom edge sits 2px above
        // the bottom padding, so with height 40 and no padding it ends at 38.
        int t2 = getMeasuredHeight() - getPaddingBottom() - 2;
        child2.layout(l2 - child2.getMeasuredWidth(), t2 - child2.getMeasuredHeight(), l2, t2);

        int l3 = l2 + mRightTextMargin + child3.getMeasuredWidth();
        // The badge is centred vertically with the same formula as the left label.
        int t3 = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() + child3.getMeasuredHeight()) / 2;
        child3.layout(l3 - child3.getMeasuredWidth(), t3 - child3.getMeasuredHeight(), l3, t3);
    }

    public void setLeftText(String text) {
        if (mLeftTextView != null) {
            mLeftTextView.setText(text);
        }
    }

    public void setLeftTextColor(int color) {
        if (mLeftTextView != null) {
            mLeftTextView.setTextColor(getColor(color));
        }
    }

    public void setMiddleText(String text) {
        if (mMiddleTextView != null) {
            mMiddleTextView.setText(text);
        }
    }

    public void setRightText(String text) {
        if (mRightTextView != null) {
            mRightTextView.setText(text);
        }
    }

    public void setLeftTextBackground(int resId) {
        if (mLeftTextView != null) {
            mLeftTextView.setBackgroundResource(resId);
        }
    }

    public void setRightTextViewVisibility(boolean isVisible) {
        if (mRightTextView != null) {
            mRightTextView.setVisibility(isVisible ? VISIBLE : GONE);
        }
    }
}

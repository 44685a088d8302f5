/*
 * Builds a mall navigation bar from the same four children in the same order as the home bar: scan
 * icon, search box, message icon and unread badge. The message icon starts hidden, and measure and
 * layout both skip hidden children, so by default the row holds only the scan icon and a wider
 * search box. Height is the navigation bar dimension plus the status bar height where that is
 * counted, and children are centred below the status bar. Clicks on the scan icon, search box and
 * message icon go to an optional listener.
 */
package com.melrotra.meiyi.ui.widget.nav;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

public class NavMallBarLayout extends BaseViewGroup {


    private final int mNavBarHeight;
    /**
     * Zero in the layout editor or before KitKat, otherwise the status bar height; children are
     * centred only in the part below it.
     */
    private final int mStatusBarHeight;
    private final int mScanSize;
    private final int mSearchHeight;
    private final int mSearchPadding;
    /**
     * Four of these gaps are always subtracted from the search box width, even while the message
     * icon is hidden.
     */
    private final int mLeftMargin;
    private final int mMessageDotSize;

    private MImageView mScanImageView;
    private MTextView mSearchTextView;
    private MImageView mMessageImageView;
    private MTextView mMessageDotTextView;

    private OnMallNavBarClickListener onMallNavBarClickListener;

    public NavMallBarLayout(Context context) {
        this(context, null);
    }

    public NavMallBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavMallBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mNavBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        mStatusBarHeight = (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) ? ScreenSizeUtils.getStatusBarHeightWithAndroid(context) : 0;
        mScanSize = ScreenSizeUtils.dp2px(context, 22);
        mSearchHeight = ScreenSizeUtils.dp2px(context, 32);
        mSearchPadding = ScreenSizeUtils.dp2px(context, 12);
        mLeftMargin = ScreenSizeUtils.dp2px(context, 15);
        // Badge height and minimum width, slightly smaller than in the home bar.
        mMessageDotSize = ScreenSizeUtils.dp2px(context, 13);
        init();
    }

    private void init() {
        this.mScanImageView = new MImageView(getContext());
        this.mSearchTextView = new MTextView(getContext());
        this.mMessageImageView = new MImageView(getContext());
        this.mMessageDotTextView = new MTextView(getContext());
        int drawablePadding = ScreenSizeUtils.dp2px(getContext(), 8);
        mScanImageView.setImageResource(R.mipmap.icon_home_nav_scan);
        mSearchTextView.setPadding(mSearchPadding, 0, mSearchPadding, 0);
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mSearchTextView.setTextColor(getColor(R.color.color_b7b8bA));
        mSearchTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSearchTextView.setText(R.string.text_please_input_search_content);
        mSearchTextView.setCompoundDrawablePadding(drawablePadding);
        mSearchTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_home_nav_search, 0, 0, 0);
        mSearchTextView.setBackgroundResource(R.drawable.shape_bkg_round18_f6f6f6);
        mMessageImageView.setImageResource(R.mipmap.icon_home_nav_message);
        // Hidden from the start: measure skips the icon, its width counts as zero, and layout does
        // not position the badge.
        mMessageImageView.setVisibility(GONE);
        mMessageDotTextView.setMinWidth(mMessageDotSize);
        mMessageDotTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mMessageDotTextView.setTextColor(Color.WHITE);
        mMessageDotTextView.setGravity(Gravity.CENTER);
        mMessageDotTextView.setBackgroundResource(R.drawable.shape_dot_new_message);
        mMessageDotTextView.setVisibility(GONE);

        mSearchTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onMallNavBarClickListener != null) {
                    onMallNavBarClickListener.onHomeSearchClick();
                }
            }
        });
        mScanImageView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onMallNavBarClickListener != null) {
                    onMallNavBarClickListener.onHomeScanClick();
                }
            }
        });
        mMessageImageView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onMallNavBarClickListener != null) {
                    onMallNavBarClickListener.onHomeMessageClick();
                }
            }
        });

        // Children are added in the order that measure and layout index them: 0 scan icon, 1
        // search box, 2 message icon, 3 badge.
        addView(mScanImageView, new ViewGroup.LayoutParams(mScanSize, mScanSize));
        addView(mSearchTextView);
        addView(mMessageImageView, new ViewGroup.LayoutParams(mScanSize, mScanSize));
        addView(mMessageDotTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, mMessageDotSize));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult;
        int heightResult;
        // Any other child count collapses the bar to zero size, since every index below assumes
        // the fixed four-child structure.
        if (getChildCount() != 4) {
            widthResult = 0;
            heightResult = 0;
            setMeasuredDimension(widthResult, heightResult);
            return;
        }

        widthResult = measureWidth(widthMeasureSpec);
        heightResult = measureHeight(heightMeasureSpec);

        int widthSize;
        int widthSum = 0;
        int heightMax = Math.max(mStatusBarHeight + mNavBarHeight, heightResult);
        for (int position = 0; position < getChildCount(); position++) {
            View child = getChildAt(position);

            // Hidden children take no part in measuring; with the message icon hidden, widthSum
            // holds only the scan icon's width.
            if (child.getVisibility() == GONE) {
                continue;
            }

            // The search box is measured afterwards, from the width that remains.
            if (position == 1) {
                continue;
            }

            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            if (position <= 2) {
                widthSize = child.getMeasuredWidth();
                widthSum = widthSum + widthSize;
                heightMax = Math.max(heightMax, child.getMeasuredHeight());
            }
        }

        // the search box takes the width left over by the icons and margins
        widthSize = Math.max(widthResult - getPaddingLeft() - getPaddingRight() - mLeftMargin * 4 - widthSum, 0);
        heightResult = mSearchHeight;
        // Example: 1080 px wide, no padding, 45 px gaps and only a 66 px scan icon visible leave
        // 1080 - 180 - 66 = 834 px for the search box. On narrow widths the result is floored at
        // 0.
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(heightResult, MeasureSpec.EXACTLY));

        // The final height ignores the height spec: it is the status bar height plus the
        // navigation bar height.
        heightResult = mStatusBarHeight + mNavBarHeight;

        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * Row children advance a cursor by their width plus one gap and are centred below the status
     * bar; hidden children do not move the cursor. With the message icon hidden, the search box
     * ends two gaps short of the right padding. This happens because measure reserved four gaps,
     * but only two sit before the search box.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() != 4) {
            return;
        }
        int l, t, r, b;
        r = getPaddingLeft() + mLeftMargin;
        for (int position = 0; position < getChildCount(); position++) {
            View child = getChildAt(position);

            if (child.getVisibility() == GONE) {
                continue;
            }

            if (position <= 2) {
                r = r + child.getMeasuredWidth() + mLeftMargin;
                b = mStatusBarHeight + (getMeasuredHeight() - mStatusBarHeight + child.getMeasuredHeight()) / 2;

                l = r - child.getMeasuredWidth() - mLeftMargin;
                t = b - child.getMeasuredHeight();

                child.layout(l, t, r - mLeftMargin, b);
            } else if (position == 3 && getChildAt(2).getVisibility() != GONE) {
                // The right edge reaches a third of the badge width past the icon's right edge,
                // and the bottom sits two thirds of its height below the icon's top, so the badge
                // overlaps the corner.
                r = getChildAt(2).getRight() + child.getMeasuredWidth() / 3;
                b = getChildAt(2).getTop() + (child.getMeasuredHeight() * 2) / 3;

                l = r - child.getMeasuredWidth();
                t = b - child.getMeasuredHeight();

                child.layout(l, t, r, b);
            }
        }
    }

    /**
     * Shows the badge for a parsed count above zero and hides it otherwise. Unlike the home bar,
     * the text is shown as given with no 99+ cap, so the badge's width grows with longer strings.
     */
    public void setMessageNum(String messageNum) {
        if (mMessageDotTextView != null) {
            int num = StringUtils.getInt(messageNum);
            mMessageDotTextView.setVisibility(num > 0 ? VISIBLE : GONE);
            mMessageDotTextView.setText(messageNum);
        }
    }

    public void setOnMallNavBarClickListener(OnMallNavBarClickListener onMallNavBarClickListener) {
        this.onMallNavBarClickListener = onMallNavBarClickListener;
    }

    public interface OnMallNavBarClickListener {

        /**
         * Called when the scan icon is clicked.
         */
        void onHomeScanClick();

        /**
         * 搜索
         */
        void onHomeSearchClick();

        /**
         * 消息
         */
        void onHomeMessageClick();
    }
}

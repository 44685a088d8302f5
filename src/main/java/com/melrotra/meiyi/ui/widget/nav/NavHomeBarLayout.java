/*
 * Builds a home navigation bar from four children in a fixed order: a scan icon, a rounded search
 * box, a message icon and a badge for the unread count. Its height is the navigation bar dimension
 * plus, outside the layout editor on KitKat and later, the status bar height, and children are
 * centred in the part below the status bar. onMeasure sizes the two icons from their fixed layout
 * params and gives the search box whatever width remains. onLayout places the first three children
 * in a row and pins the badge over the message icon's top-right corner. Clicks on the three row
 * children are forwarded to an optional listener.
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

public class NavHomeBarLayout extends BaseViewGroup {

    private final int mNavBarHeight;
    /**
     * Height reserved above the content, zero in the layout editor or before KitKat; it is added
     * to the bar height and skipped when centring children.
     */
    private final int mStatusBarHeight;
    /**
     * Width and height shared by the scan and message icons.
     */
    private final int mScanSize;
    private final int mSearchHeight;
    private final int mSearchPadding;
    /**
     * Gap before the scan icon, between each pair of row children and after the message icon: four
     * gaps in all, which measure subtracts from the search box width.
     */
    private final int mLeftMargin;
    /**
     * Height and minimum width of the badge; longer counts let it grow sideways.
     */
    private final int mMessageDotSize;

    private MImageView mScanImageView;
    private MTextView mSearchTextView;
    private MImageView mMessageImageView;
    private MTextView mMessageDotTextView;

    private OnHomeNavBarClickListener onHomeNavBarClickListener;

    public NavHomeBarLayout(Context context) {
        this(context, null);
    }

    public NavHomeBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavHomeBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mNavBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        mStatusBarHeight = (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) ? ScreenSizeUtils.getStatusBarHeightWithAndroid(context) : 0;
        mScanSize = ScreenSizeUtils.dp2px(context, 22);
        mSearchHeight = ScreenSizeUtils.dp2px(context, 32);
        mSearchPadding = ScreenSizeUtils.dp2px(context, 12);
        mLeftMargin = ScreenSizeUtils.dp2px(context, 15);
        mMessageDotSize = ScreenSizeUtils.dp2px(context, 14);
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

        mMessageDotTextView.setMinWidth(mMessageDotSize);
        mMessageDotTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 8);
        mMessageDotTextView.setTextColor(Color.WHITE);
        mMessageDotTextView.setGravity(Gravity.CENTER);
        mMessageDotTextView.setBackgroundResource(R.drawable.shape_dot_new_message);
        // The badge stays hidden until setMessageNum receives a count above zero.
        mMessageDotTextView.setVisibility(GONE);

        // Each click handler forwards only when a listener is set; without one, clicks do nothing.
        mSearchTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onHomeNavBarClickListener != null) {
                    onHomeNavBarClickListener.onHomeSearchClick();
                }
            }
        });
        mScanImageView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onHomeNavBarClickListener != null) {
                    onHomeNavBarClickListener.onHomeScanClick();
                }
            }
        });
        mMessageImageView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (onHomeNavBarClickListener != null) {
                    onHomeNavBarClickListener.onHomeMessageClick();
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
        // Any other child count breaks the fixed four-child structure, so the bar collapses to
        // zero size.
        if (getChildCount() != 4) {
            setMeasuredDimension(0, 0);
            return;
        }
        int widthResult = measureWidth(widthMeasureSpec);
        int heightResult = measureHeight(heightMeasureSpec);

        int widthSize;
        int widthSum = 0;
        int heightMax = Math.max(mStatusBarHeight + mNavBarHeight, heightResult);
        for (int position = 0; position < getChildCount(); position++) {
            View child = getChildAt(position);
            // The search box is skipped here because its width depends on the icon widths summed
            // in this loop.
            if (position == 1) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // Only the two icons count toward the width; the badge is measured but floats over the
            // message icon and takes no row space.
            if (position <= 2) {
                widthSize = child.getMeasuredWidth();
                widthSum = widthSum + widthSize;
                heightMax = Math.max(heightMax, child.getMeasuredHeight());
            }
        }
        // the search box takes the width left over by the icons and margins
        widthSize = Math.max(widthResult - getPaddingLeft() - getPaddingRight() - mLeftMargin * 4 - widthSum, 0);
        heightResult = mSearchHeight;
        // Example: a 1080 px width, no padding, 45 px gaps and two 66 px icons leave 1080 - 180 -
        // 132 = 768 px for the search box, measured exactly at the search height. On narrow widths
        // the result is floored at 0.
        getChildAt(1).measure(MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(heightResult, MeasureSpec.EXACTLY));

        // The final height ignores the incoming height spec and the children: it is the status bar
        // height plus the navigation bar height.
        heightResult = mStatusBarHeight + mNavBarHeight;
        setMeasuredDimension(widthResult, heightResult);
    }

    /**
     * r is a cursor that advances by one child width plus one gap per row child, so children 0 to
     * 2 sit side by side, each centred vertically within the space below the status bar. The badge
     * must follow the message icon in child order because it reads that icon's freshly assigned
     * bounds.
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

            if (position <= 2) {
                r = r + child.getMeasuredWidth() + mLeftMargin;
                b = mStatusBarHeight + (getMeasuredHeight() - mStatusBarHeight + child.getMeasuredHeight()) / 2;
                l = r - child.getMeasuredWidth() - mLeftMargin;
                t = b - child.getMeasuredHeight();
                child.layout(l, t, r - mLeftMargin, b);
            } else if (position == 3) {
                // The badge's right edge reaches a third of its width past the icon's right edge,
                // and its bottom sits two thirds of its height below the icon's top. The badge
                // therefore overlaps the corner, with a third sticking out to the right and a
                // third above.
                r = getChildAt(2).getRight() + child.getMeasuredWidth() / 3;
                b = getChildAt(2).getTop() + (child.getMeasuredHeight() * 2) / 3;
                l = r - child.getMeasuredWidth();
                t = b - child.getMeasuredHeight();
                child.layout(l, t, r, b);
            }
        }
    }

    /**
     * Shows the badge only when the parsed count is above zero, and caps the text at 99+. For
     * counts from 1 to 99 the given string is shown unchanged.
     */
    public void setMessageNum(String messageNum) {
        if (mMessageDotTextView != null) {
            int num = StringUtils.getInt(messageNum);
            mMessageDotTextView.setVisibility(num > 0 ? VISIBLE : GONE);
            mMessageDotTextView.setText(num > 99 ? "99+" : messageNum);
        }
    }

    public void setOnHomeNavBarClickListener(OnHomeNavBarClickListener onHomeNavBarClickListener) {
        this.onHomeNavBarClickListener = onHomeNavBarClickListener;
    }

    public interface OnHomeNavBarClickListener {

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

/*
 * Builds a navigation bar with a back icon on the left and a tappable search box filling the rest
 * of the row, placed below the status bar area. The constructor fixes the bar and status bar
 * heights, then initAttr reads colors, sizes and texts from XML with defaults, and init creates
 * and adds the two children in the order back icon, search box. onMeasure and onLayout address
 * them by those indices and only place them when exactly two children exist. Taps on either child
 * are passed to the OnNavSearchBarClickListener.
 */
package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.nav.OnNavSearchBarClickListener;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 导航栏搜索面板
 */
public class NavSearchBarLayout extends BaseViewGroup {

    private String mSearchEditHint;
    private int mSearchEditColor;
    private int mSearchEditHintColor;
    private int mSearchTextColor;
    private int mSearchTextSize;

    private int mBackResourceId;

    /**
     * Search box height, the gap used before, between and after the children, and the box's inner
     * side padding, all in px.
     */
    private int mSearchHeight;
    private int mLeftMargin;
    private int mSearchPadding;

    private int mSearchTextDrawPadding;

    private String mSearchText;
    private Drawable mSearchEditBackground;

    private MImageView mBackImageView;
    private MTextView mSearchTextView;

    /**
     * Fixed at construction; it is 0 when the AppUtils version check fails or in the layout
     * preview, so the bar then starts at the top edge.
     */
    private final int mStatusBarHeight;
    private final int mNavBarHeight;

    public NavSearchBarLayout(Context context) {
        this(context, null);
    }

    public NavSearchBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NavSearchBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both heights are set before initAttr and init, which leave them unchanged; the measured
        // height is always their sum.
        mNavBarHeight = context.getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        mStatusBarHeight = AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode() ? ScreenSizeUtils.getStatusBarHeightWithAndroid(context) : 0;
        initAttr(attrs);
        init();
    }

    private void initAttr(AttributeSet attrs) {
        mSearchEditColor = ColorUtils.getColorById(getContext(), R.color.color_333333);
        mSearchEditHintColor = ColorUtils.getColorById(getContext(), R.color.color_999999);
        mSearchTextColor = ColorUtils.getColorById(getContext(), R.color.color_333333);

        // Sizes default to dp converted to px and are replaced by attribute dimensions when those
        // are present.
        mSearchHeight = ScreenSizeUtils.dp2px(getContext(), 32);
        mSearchPadding = ScreenSizeUtils.dp2px(getContext(), 12);
        mLeftMargin = ScreenSizeUtils.dp2px(getContext(), 15);
        mSearchTextDrawPadding = ScreenSizeUtils.dp2px(getContext(), 10);

        mSearchTextSize = 14;
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.NavigationBarSearchLayoutStyleable);
        if (typedArray != null) {
            mBackResourceId = typedArray.getResourceId(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchBackResId, R.mipmap.icon_back);
            mSearchEditHint = typedArray.getString(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearEditHint);
            mSearchText = typedArray.getString(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchText);
            mSearchEditBackground = typedArray.getDrawable(R.styleable.NavigationBarLayoutStyleable_navBarSearchBackground);
            mSearchEditColor = typedArray.getColor(R.styleable.NavigationBarLayoutStyleable_navBarEditTextColor, mSearchEditColor);
            mSearchEditHintColor = typedArray.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearEditHintColor, mSearchEditHintColor);
            mSearchTextColor = typedArray.getColor(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchTextColor, mSearchTextColor);
            // The text size is a plain integer and is applied as sp in init.
            mSearchTextSize = typedArray.getInt(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchTextSize, mSearchTextSize);
            mSearchHeight = typedArray.getDimensionPixelOffset(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchTextHeight, mSearchHeight);
            mLeftMargin = typedArray.getDimensionPixelOffset(R.styleable.NavigationBarSearchLayoutStyleable_navBarSearchLeftMargin, mLeftMargin);
            mSearchTextDrawPadding = typedArray.getDimensionPixelOffset(R.styleable.NavigationBarSearchLayoutStyleable_android_drawablePadding, mSearchTextDrawPadding);
            typedArray.recycle();
        }

        // An absent hint or search text falls back to a string resource.
        if (mSearchEditHint == null) {
            mSearchEditHint = getContext().getString(R.string.text_hint_input_search_content);
        }
        if (mSearchText == null) {
            mSearchText = getContext().getString(R.string.text_cancel);
        }
    }


    private void init() {
        mBackImageView = new MImageView(getContext());
        mSearchTextView = new MTextView(getContext());
        // The default rounded drawable is used only when no background attribute was given.
        if (mSearchEditBackground == null) {
            mSearchEditBackground = ContextCompat.getDrawable(getContext(), R.drawable.shape_bkg_round16_f7f7f7);
        }

        mBackImageView.setImageResource(mBackResourceId);

        mSearchTextView.setPadding(mSearchPadding, 0, mSearchPadding, 0);
        mSearchTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSearchTextSize);
        // The box is not an input field: it shows the hint as its own text, in the hint color,
        // with the search icon drawn at its left.
        mSearchTextView.setTextColor(mSearchEditHintColor);
        mSearchTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSearchTextView.setText(mSearchEditHint);

        mSearchTextView.setCompoundDrawablePadding(mSearchTextDrawPadding);
        mSearchTextView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_nav_search, 0, 0, 0);

        mSearchTextView.setBackgroundDrawable(mSearchEditBackground);

        mSearchTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (onNavSearchBarClickListener != null) {
                    // A tap on the box reports an empty query string; the listener is read at
                    // click time, and while it is null the tap is dropped.
                    onNavSearchBarClickListener.onSearchClick(view,"");
                }
            }
        });
        mBackImageView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (onNavSearchBarClickListener != null) {
                    onNavSearchBarClickListener.onBackClick(view);
                }
            }
        });

        // The add order fixes index 0 for the back icon and 1 for the search box.
        addView(mBackImageView);
        addView(mSearchTextView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With any other child count this view measures as 0 x 0.
        if (getChildCount() != 2) {
            setMeasuredDimension(0, 0);
            return;
        }
        int width = measureWidth(widthMeasureSpec);
        int height = Math.max(mStatusBarHeight + mNavBarHeight, measureHeight(heightMeasureSpec));
        int leftWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            // A GONE back icon is skipped, so leftWidth stays 0 and the search box takes that
            // width too.
            if (view.getVisibility() == GONE) {
                continue;
            }
            // Only the back icon is measured here, with the parent's specs; the search box gets
            // exact specs below.
            if (i == 0) {
                measureChild(view, widthMeasureSpec, heightMeasureSpec);
                leftWidth += view.getMeasuredWidth();
                height = Math.max(height, view.getMeasuredHeight());
            }
        }
        // 搜索栏占满剩余宽度，最小为0
        View rightView = getChildAt(1);
        // Three margins are taken off, before the icon, between the children and after the box;
        // e.g. width 1080, no padding, margin 45 and icon 72 leave 1080-135-72 = 873 px, and the
        // box height is forced to mSearchHeight.
        rightView.measure(
                MeasureSpec.makeMeasureSpec(Math.max(width - getPaddingLeft() - getPaddingRight() - mLeftMargin * 3 - leftWidth, 0), MeasureSpec.EXACTLY)
                , MeasureSpec.makeMeasureSpec(mSearchHeight, MeasureSpec.EXACTLY)
        );
        // The height is always the status bar plus the bar height, whatever the parent offers.
        setMeasuredDimension(width, mStatusBarHeight + mNavBarHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) {
            return;
        }
        // x runs ahead of each child by its width plus one margin, so each left edge is x minus
        // both, and neighbouring children are one margin apart.
        int x = getPaddingLeft() + mLeftMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view.getVisibility() == GONE) {
                continue;
            }
            x += view.getMeasuredWidth() + mLeftMargin;
            // Centers each child in the area below the status bar; e.g. status 60, bar 144 and
            // child 96 give y = 60 + (144+96)/2 = 180, so the top is 84 and the center 132 = 60 +
            // 72.
            int y = mStatusBarHeight + (getMeasuredHeight() - mStatusBarHeight
                    + view.getMeasuredHeight()) / 2;
            view.layout(x - view.getMeasuredWidth() - mLeftMargin, y - view.getMeasuredHeight()
                    , x-mLeftMargin, y);
        }
    }


    private OnNavSearchBarClickListener onNavSearchBarClickListener;

    public void setOnNavSearchBarClickListener(OnNavSearchBarClickListener onNavSearchBarClickListener) {
        this.onNavSearchBarClickListener = onNavSearchBarClickListener;
    }

}

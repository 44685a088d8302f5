/*
 * Lays out square image views in a fixed number of columns, each row below the last. onMeasure
 * sizes every child to one square side worked out from the available width, the column count and
 * the horizontal spacing, and grows the height to fit the rows. onLayout then places the children
 * row by row using those measured sizes, so it relies on onMeasure having run. addImageView
 * rebuilds the children from a list, one placeholder image per entry, and a click listener, if one
 * is set, reports each view's child index.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.BaseCommonUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

import java.util.ArrayList;
import java.util.List;

public class GridImageLayout extends BaseViewGroup {

    /**
     * Columns per row; both measure and layout divide by it, so it must be above 0.
     */
    private int mNumColumns = 4;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private OnListItemClickListener mItemClickListener;

    public GridImageLayout(Context context) {
        this(context, null);

    }

    public GridImageLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);

        // In the layout editor, five entries preview a full row plus one view on a second row;
        // only the size of the list matters.
        if (isInEditMode()) {
            List<String> list = new ArrayList<>();
            list.add("");
            list.add("");
            list.add("");
            list.add("");
            list.add("");
            addImageView(list);
        }
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        TypedArray ta = context.obtainStyledAttributes(attrs,  R.styleable.GridStyleable, defStyleAttr, 0);
        // Spacing defaults to 10dp and the column count to 4 when the attributes don't set them.
        mHorizontalSpacing = mVerticalSpacing = ScreenSizeUtils.dp2px(context, 10);
        if (ta != null) {
            mNumColumns = ta.getInt(R.styleable.GridStyleable_gridNumColumns, 4);
            mHorizontalSpacing = ta.getDimensionPixelOffset(R.styleable.GridStyleable_gridHorizontalSpacing, mHorizontalSpacing);
            mVerticalSpacing = ta.getDimensionPixelOffset(R.styleable.GridStyleable_gridVerticalSpacing, mVerticalSpacing);
            ta.recycle();
        }
    }

    //get the viewgroup size
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = measureWidth(widthMeasureSpec);
        int h = measureHeight(heightMeasureSpec);
        int childCount = getChildCount();
        if (childCount == 0) {
            setMeasuredDimension(w, h);
        } else {
            int width = w - getPaddingLeft() - getPaddingRight();
            int columnMaxHeight = 0;
            int row = 0;
            // Every child is forced into a square of this side; for example, width 300, 4 columns
            // and spacing 10 give (300 - 30) / 4 = 67px. The remainder of the integer division
            // stays unused at the right. mNumColumns must be above 0.
            int singleChildW = (width - (mNumColumns - 1) * mHorizontalSpacing) / mNumColumns;
            for (int i = 0; i < childCount; ++i) {
                View childView = getChildAt(i);
                childView.measure(MeasureSpec.makeMeasureSpec(singleChildW, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(singleChildW, MeasureSpec.EXACTLY));
                int singleH = childView.getMeasuredHeight();
                columnMaxHeight = Math.max(singleH, columnMaxHeight);
                // One row is counted per mNumColumns children, so rows = ceil(childCount /
                // mNumColumns); for example, 5 children in 4 columns give 2 rows.
                if (i % mNumColumns == 0) {
                    row++;
                }
            }
            // Content height is the rows times the tallest child plus the spacing between rows; 2
            // rows of 67px with spacing 10 give 144 plus padding. Taking the max with h keeps the
            // measured size as a minimum.
            int height = Math.max(h, row * columnMaxHeight +
                    (row - 1) * mVerticalSpacing + getPaddingTop() + getPaddingBottom());
            setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
        }
    }

    /**
     * x and y track the right and bottom edges of the current child, so each child is laid out at
     * (x - width, y - height).
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int x;
        int y;
        int row = 0;
        x = getPaddingLeft();
        y = getPaddingTop();
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            int width = childView.getMeasuredWidth();
            int height = childView.getMeasuredHeight();
            if (i % mNumColumns == 0) {
                row++;
                // The first child of a row starts at the left padding. For example, child 4 in 4
                // columns with side 67 and spacing 10 gets x = 67 + left padding and y = 144 + top
                // padding.
                x = getPaddingLeft() + width;
            } else {
                x += mHorizontalSpacing + width;
            }
            // The row position uses this child's own height, which matches the others because
            // onMeasure made every child the same square.
            y = row * height + (row - 1) * mVerticalSpacing + getPaddingTop();
            childView.layout(x - width, y - height, x, y);
        }
    }

    public void addImageView(List<String> flowLayoutModels) {
        // Clears first, so a null or empty list leaves the grid empty.
        this.removeAllViews();
        if (BaseCommonUtils.isEmptyList(flowLayoutModels)) {
            return;
        }
        MImageView mImageView;
        for (String model : flowLayoutModels) {
            mImageView = new MImageView(getContext());
            mImageView.setImageResource(R.mipmap.bkg_square_placeholder);
            addView(mImageView);
            // A click handler is attached only if a listener exists now; otherwise
            // setOnGridItemClickListener binds it later.
            if (mItemClickListener != null) {
                // Read after addView, this is the new child's index, the same position
                // setOnGridItemClickListener would assign.
                final int position = getChildCount() - 1;
                mImageView.setOnClickListener(v -> mItemClickListener.onListItemClick(v, position));
            }
        }
    }

    public void setOnGridItemClickListener(OnListItemClickListener itemClickListener) {
        // Null is ignored, so the previous listener stays in place.
        if (itemClickListener == null) {
            return;
        }
        mItemClickListener = itemClickListener;
        // The children present now are bound here; addImageView binds the views it adds later.
        for (int i = 0; i < getChildCount(); i++) {
            final int position = i;
            // The lambda reads the field at click time, so any listener set later applies to these
            // views too.
            getChildAt(i).setOnClickListener(v -> mItemClickListener.onListItemClick(v, position));
        }
    }
}

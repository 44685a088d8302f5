/*
 * Lays child views out as a grid with a fixed number of equal-width columns, filling rows left to
 * right, and can draw divider lines between columns and between rows. Children come from a
 * GridMenuAdapter, which is read once when it is set; each child's click is forwarded to an
 * OnListItemClickListener along with its child index. onMeasure works out the column width and row
 * count, onLayout places each child by its index modulo the column count, and onDraw puts dividers
 * in the middle of the spacing gaps. Column count, spacing and divider settings are read from XML
 * attributes at construction only.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.R;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;

public class GridMenuLayout extends BaseViewGroup {

    /**
     * 列数
     */
    private int mNumColumns = 4;

    /**
     * Kept only so that setGridAdapter can tell an adapter was already set; its views are copied
     * into the layout once.
     */
    private GridMenuAdapter adapter;

    /**
     * item点击事件
     */
    private OnListItemClickListener mItemClickListener;

    /**
     * 水平间距
     */
    private int mHorizontalSpacing;
    /**
     * 垂直间距
     */
    private int mVerticalSpacing;
    /**
     * Each flag enables one direction of divider; if either is true, init creates mPaint and turns
     * drawing on.
     */
    private boolean mHasHorizontalDivider;//允许画水平线
    private boolean mHasVerticalDivider;
    /**
     * Stays null when both divider flags are false, and onDraw checks this before drawing.
     */
    private Paint mPaint;
    private int mDividerColor;//分割线颜色
    /**
     * Stroke width in pixels for the divider lines, 1 by default.
     */
    private int mDividerWidth;

    public GridMenuLayout(Context context) {
        this(context, null);
    }

    public GridMenuLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GridMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs, defStyle);
    }

    private void init(Context context, AttributeSet attrs, int defStyle) {
        // defStyle is passed as the default style attribute, so a theme can supply grid attributes
        // that the layout XML leaves out.
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.GridStyleable, defStyle, 0);
        mVerticalSpacing = 0;
        mHorizontalSpacing = 0;
        mDividerColor = getColor(R.color.color_line);
        if (type != null) {
            mNumColumns = type.getInt(R.styleable.GridStyleable_gridNumColumns, 4);
            mHorizontalSpacing = type.getDimensionPixelOffset(R.styleable.GridStyleable_gridHorizontalSpacing, mHorizontalSpacing);
            mVerticalSpacing = type.getDimensionPixelOffset(R.styleable.GridStyleable_gridVerticalSpacing, mVerticalSpacing);
            mHasHorizontalDivider = type.getBoolean(R.styleable.GridStyleable_gridHorizontalDiver, false);
            mHasVerticalDivider = type.getBoolean(R.styleable.GridStyleable_gridVerticalDiver, false);
            mDividerWidth = type.getDimensionPixelOffset(R.styleable.GridStyleable_gridHorizontalSpacing, 1);
            mDividerColor = type.getColor(R.styleable.GridStyleable_gridDiverColor, mDividerColor);
            type.recycle();
        }
        if (mHasHorizontalDivider || mHasVerticalDivider) {
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(mDividerColor);
            mPaint.setStrokeWidth(mDividerWidth);
            mPaint.setAntiAlias(true);
            // ViewGroups skip onDraw by default, so without this call the dividers would never be
            // drawn.
            setWillNotDraw(false);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = measureWidth(widthMeasureSpec);
        int selfHeight = measureHeight(heightMeasureSpec);

        // With no children the size comes only from the measure spec and padding, and no row math
        // is done.
        if (getChildCount() == 0) {
            setMeasuredDimension(selfWidth, selfHeight);
            return;
        }

        // Width for every column: inner width minus the gaps between columns, split evenly.
        // Example: width 400, no padding, 4 columns, spacing 8 gives (400 - 24) / 4 = 94.
        int itemWidth = (selfWidth - getPaddingLeft() - getPaddingRight() - (mNumColumns - 1) * mHorizontalSpacing) / mNumColumns;

        int rowHeight = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);

            // Width is forced to the column width, while height uses the parent's spec as given,
            // so each child picks its own height.
            child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
            int itemHeight = child.getMeasuredHeight();
            rowHeight = Math.max(itemHeight, rowHeight);
            // Index 0, 4 and 8 each start a new row with 4 columns, so 10 children give 3 rows.
            if (i % mNumColumns == 0) {
                row++;
            }
        }
        // All rows are sized to the tallest child seen in any row; with 3 rows of height 100 and
        // spacing 10 the content needs 300 + 20 plus vertical padding.
        selfHeight = Math.max(selfHeight, rowHeight * row + (row - 1) * mVerticalSpacing + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(resolveSize(selfWidth, widthMeasureSpec), resolveSize(selfHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        int childRight = getPaddingLeft();
        int childBottom = getPaddingTop();
        int column = 0;
        int row = 0;

        for (int i = 0; i < childCount; i++) {
            View childView = this.getChildAt(i);
            int childWidth = childView.getMeasuredWidth();
            int childHeight = childView.getMeasuredHeight();

            // childRight tracks the right edge of the previous cell in the row and is reset to the
            // left padding at column 0.
            column = i % mNumColumns;
            if (column == 0) {
                childRight = getPaddingLeft();
                row++;
                childRight = childRight + childWidth;
            } else {
                childRight = childRight + mHorizontalSpacing + childWidth;
            }
            // row is 1-based, so row 2 with child height 100 and spacing 10 ends at paddingTop +
            // 200 + 10; the current child's own measured height is used, not the tallest one.
            childBottom = getPaddingTop() + row * childHeight + (row - 1) * mVerticalSpacing;
            childView.layout(childRight - childWidth, childBottom - childHeight, childRight, childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mPaint != null) {
            //画条目横竖线
            if (mHasVerticalDivider) {
                int itemWidth = (getWidth() - getPaddingLeft() - getPaddingRight() - (mNumColumns - 1) * mHorizontalSpacing) / mNumColumns;
                for (int i = 0; i < mNumColumns - 1; i++) {
                    // Centre of the gap to the right of column i + 1; with item width 94, spacing
                    // 8 and no padding, the first line is at 94 + 4 = 98.
                    float x = getPaddingLeft() + (i + 1) * itemWidth + i * mHorizontalSpacing + mHorizontalSpacing / 2f;
                    canvas.drawLine(x, 0, x, getHeight(), mPaint);
                }
            }
            if (mHasHorizontalDivider) {
                // Steps through the first child of each row and stops before the last row, so no
                // line is drawn below the grid.
                for (int i = 0; i + mNumColumns < getChildCount(); i += mNumColumns) {
                    // The line sits halfway through the vertical spacing below that row's first
                    // child.
                    float y = getChildAt(i).getBottom() + mVerticalSpacing / 2f;
                    canvas.drawLine(0, y, getWidth(), y, mPaint);
                }
            }
        }
    }

    public void setGridAdapter(GridMenuAdapter adapter) {
        // Only the first adapter is used; later calls return without adding or removing views.
        if (this.adapter != null) {
            return;
        }
        this.adapter = adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View view = adapter.getView(i);
            addView(view);
            if (mItemClickListener != null) {
                // The index of the view just added; it matches the adapter position only when the
                // layout had no children before.
                final int pos = getChildCount() - 1;
                // A listener is attached here only if one was already set; otherwise
                // setOnGridItemClickListener attaches it later.
                view.setOnClickListener(v -> mItemClickListener.onListItemClick(v, pos));
            }
        }
    }

    /**
     * 获取item View
     *
     * @param pos 位置
     * @return item view
     */
    public View getItemView(int pos) {
        if (pos >= 0 && pos < getChildCount()) {
            return getChildAt(pos);
        }
        return null;
    }

    /**
     * 设置item点击事件
     *
     * @param listener OnListItemClickListener
     */
    public void setOnGridItemClickListener(OnListItemClickListener listener) {
        // A null listener is ignored, so this method cannot clear a listener that was set before.
        if (listener == null) {
            return;
        }
        this.mItemClickListener = listener;
        // Re-attaches a click handler to every current child, replacing any handler set before,
        // with its child index as the position.
        for (int i = 0; i < getChildCount(); i++) {
            final int pos = i;
            View child = getChildAt(i);
            child.setOnClickListener(v -> mItemClickListener.onListItemClick(v, pos));
        }
    }

    public interface GridMenuAdapter {

        int getCount();

        View getView(int position);
    }

}

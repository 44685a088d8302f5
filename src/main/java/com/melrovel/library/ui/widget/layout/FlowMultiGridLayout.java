/*
 * Arranges two to six children into fixed grids of square cells, with the pattern chosen by the
 * child count and an 8dp gap between cells. onMeasure reads the child count, measures every child
 * to an exact square size derived from the available width and reports the grid's height. onLayout
 * reads the count again and places each child from its measured size, so placement relies on
 * measure having run for the same count. For any other count the height is 0 and no child is
 * measured or placed.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 按子控件数量（2~6个）排列的宫格布局
 */
public class FlowMultiGridLayout extends ViewGroup {

    /**
     * Holds the child count last read by onMeasure or onLayout; the initial 4 is replaced on each
     * of those passes before it is used.
     */
    private int mChildCount = 4;

    /**
     * Gap between adjacent cells in pixels, fixed at 8dp at construction; every size and position
     * formula below adds or subtracts it.
     */
    private int mSpace;

    public FlowMultiGridLayout(Context context) {
        this(context, null);
    }

    public FlowMultiGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowMultiGridLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mSpace = ScreenSizeUtils.dp2px(context, 8);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec size whatever its mode, since every cell size is derived
        // from it.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        mChildCount = getChildCount();
        switch (mChildCount) {
            case 2:
                height = onMeasureTwoChild(width, mChildCount);
                break;
            case 3:
                height = onMeasureThreeChild(width, mChildCount);
                break;
            case 4:
                height = onMeasureFourChild(width, mChildCount);
                break;
            case 5:
                height = onMeasureFiveChild(width, mChildCount);
                break;
            case 6:
                height = onMeasureSixChild(width, mChildCount);
                break;
            default:
                break;
        }

        // resolveSize lets an EXACTLY or AT_MOST height spec replace or cap the computed grid
        // height.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

     // 两个的情况下，宽度折半。
    private int onMeasureTwoChild(int width, int childCount) {
        // One row of two squares: with width 300 and gap 8, each side is (300-8)/2 = 146, and the
        // row is 146 tall.
        int childWidth = (width - mSpace) / 2;
        int childHeight = childWidth;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        return childHeight;
    }

    // 三个的情况下，有一个是两倍，有两个是整数
    private int onMeasureThreeChild(int width, int childCount) {
        // The big cell takes two thirds of the width minus one gap: width 300 and gap 8 give
        // (600-8)/3 = 197. The two small cells stacked beside it are (197-8)/2 = 94 each, so
        // 94+8+94 matches the big cell's height to within rounding.
        int twiceWidth = (width * 2 - mSpace) / 3;
        int twiceHeight = twiceWidth;
        int childLength = (twiceWidth - mSpace) / 2;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(twiceWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(twiceHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY));
            }
        }
        // The big square sets the height, because the small column beside it is no taller.
        return twiceHeight;
    }

    // 四个的情况下，都是整数的
    private int onMeasureFourChild(int width, int childCount) {
        int childWidth = (width - mSpace) / 2;
        int childHeight = childWidth;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
        }
        // Two rows of (width-gap)/2 squares plus one gap add up to about the width, so the width
        // is returned as the height: 146+8+146 = 300 for width 300.
        return width;
    }

    // 五个的情况下，都是整数的，分两行排列
    private int onMeasureFiveChild(int width, int childCount) {
        // Three columns with two gaps: width 300 and gap 8 give (300-16)/3 = 94 per side. Children
        // 3 and 4 share the second row.
        int childLength = (width - 2 * mSpace) / 3;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child.measure(MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY));
        }
        // Two rows of squares plus the gap between them.
        return 2 * childLength + mSpace;
    }

    // 六个的情况下，有一个是两倍，有五个是整数
    private int onMeasureSixChild(int width, int childCount) {
        // Uses the same big and small sizes as the three-child case, so five small cells fit: two
        // stacked right of the big one and three in a bottom row.
        int twiceWidth = (width * 2 - mSpace) / 3;
        int twiceHeight = twiceWidth;
        int childLength = (twiceWidth - mSpace) / 2;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (i == 0) {
                child.measure(MeasureSpec.makeMeasureSpec(twiceWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(twiceHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(childLength, MeasureSpec.EXACTLY));
            }
        }
        // Returns the width as the height, since big cell 197 + gap 8 + small cell 94 = 299 for
        // width 300.
        return width;
    }


    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The count is read again here, and each branch places children using the sizes the
        // matching onMeasure branch gave them.
        mChildCount = getChildCount();
        switch (mChildCount) {
            case 2:
                setTwoGridLayout();
                break;
            case 3:
                setThreeGridLayout();
                break;
            case 4:
                setFourGridLayout();
                break;
            case 5:
                setFiveGridLayout();
                break;
            case 6:
                setSixGridLayout();
                break;
            default:
                break;
        }
    }

    private void setTwoGridLayout() {
        // Positions are in the layout's own coordinates starting at 0,0, with no padding offset.
        int right = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Child 0 spans 0..146, then child 1 adds its width plus one gap and ends at 300
            // (width 146, gap 8).
            right += width + i * mSpace;
            child.layout(right - width, 0, right, height);
        }
    }

    private void setThreeGridLayout() {
        int right = 0;
        int top = 0;
        int bottom = 0;
        int space = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (i == 0) {
                // Child 0 is the big square at the top-left; right keeps its right edge for the
                // column beside it.
                right += width;
                child.layout(right - width, top, right, top + height);
            } else {
                // 其余子控件竖直排列在第一个的右侧
                bottom += height + (i - 1) * mSpace;
                // bottom has grown by each small child's height, plus a gap from the second small
                // child on: 94 for child 1, then 94+8+94 = 196 for child 2.
                space = mSpace;
                child.layout(right + space, bottom - height, right + width + space, bottom);
            }
        }
    }

    private void setFourGridLayout() {
        int right = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // Even indices start a new row at the left edge; odd indices sit one gap to the right
            // of the previous child.
            if (i % 2 == 0) {
                row++;
                right = width;
            } else {
                right += width + mSpace;
            }
            // Row 1 ends at one cell height and row 2 at two heights plus a gap: 146 and 300 for
            // cells of 146 and a gap of 8.
            int bottom = row * height + (row - 1) * mSpace;
            child.layout(right - width, bottom - height, right, bottom);
        }
    }

    private void setFiveGridLayout() {
        int right = 0;
        int row = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            // A new row begins at index 0 and again at index 3, so three children fill row 1 and
            // two fill row 2.
            if (i == 3 * row) {
                row++;
                right = width;
            } else {
                right += width + 1 * mSpace;
            }
            // Same row-bottom formula as the four-child grid: 94 and 196 for cells of 94 and a gap
            // of 8.
            int bottom = row * height + (row - 1) * mSpace;
            child.layout(right - width, bottom - height, right, bottom);
        }
    }

    private void setSixGridLayout() {
        int right = 0;
        int bottom = 0;
        int space = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int width = child.getMeasuredWidth();
            int height = child.getMeasuredHeight();
            if (i == 0) {
                // Child 0 is the big square at the top-left corner.
                right = width;
                bottom = height;
            } else if (i == 1) {
                // Child 1 sits one gap to the right of the big square, on the top edge.
                right += mSpace + width;
                bottom = height;
            } else if (i == 2) {
                // Child 2 keeps child 1's right edge and drops below it by one gap.
                bottom += mSpace + height;
            } else {
                // 从第四个开始排在最后一行
                if (i == 3) {
                    // Child 3 starts the bottom row one gap below child 2, with right reset to the
                    // left edge: 196+8+94 = 298 for cells of 94 and a gap of 8.
                    bottom += mSpace + height;
                    right = 0;
                }
                // space is 0 for child 3 and 1 afterwards, so only children 4 and 5 get a gap
                // before them, giving right edges 94, 196 and 298.
                right += space * mSpace + width;
                space = 1;
            }
            child.layout(right - width, bottom - height, right, bottom);
        }
    }
}

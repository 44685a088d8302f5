/*
 * Lays out a one-line title at the left, an arrow image at the right and a wrapping run of
 * single-line service labels between them, and strokes a thin divider across its top edge. The
 * constructor adds the title and arrow first, and addServiceChildView inserts labels between them.
 * As a result, measure and layout read index 0 as the title, the last index as the arrow, and
 * every other index as a label. onMeasure counts how many label rows fit in the width left beside
 * the title and arrow, and sizes the height from that count. onLayout then places the labels row
 * by row, using its own fit test.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.goods.GoodsInfo;

import java.util.ArrayList;
import java.util.List;

public class TextGoodsServiceArrowLayout extends BaseViewGroup {

    /**
     * Horizontal gap that follows each label and, in layout, separates the title from the first
     * label; it is also the unit charged per label in both wrap tests.
     */
    private final int mLeftMargin;
    /**
     * Vertical gap between label rows, added once for each row break in the measured height.
     */
    private final int mTopMargin;
    /**
     * Inset of the top divider from both the left and right edges.
     */
    private final int mBorderPadding;
    /**
     * Divider stroke width in raw pixels, not dp; onDraw also uses it to offset the line's y
     * position.
     */
    private final int mBorderWidth;

    private MTextView mTitleTextView;
    private MImageView mArrowImageView;

    /**
     * Number of label rows found by the last onMeasure; 1 when there are no labels.
     */
    private int mRowCount;

    private Paint mPaint;
    private Path mPath;

    public TextGoodsServiceArrowLayout(Context context) {
        this(context, null);
    }

    public TextGoodsServiceArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextGoodsServiceArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLeftMargin = ScreenSizeUtils.dp2px(context, 20);
        mTopMargin = ScreenSizeUtils.dp2px(context, 10);
        mBorderPadding = ScreenSizeUtils.dp2px(context, 15);
        mBorderWidth = 2;

        this.mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getColor(R.color.color_f8f8f8));
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);
        mPath = new Path();
        // ViewGroups skip onDraw by default; clearing this flag is what lets the top divider in
        // onDraw be painted.
        setWillNotDraw(false);

        // Title and arrow must exist before any label is added, because addServiceChildView
        // requires at least two children and inserts in front of the last one.
        addChildView();

        // In the layout editor, one sample label is added so the preview shows a service row.
        if (isInEditMode()) {
            List<GoodsInfo.GoodsInfoService> list = new ArrayList<>();
            GoodsInfo.GoodsInfoService service = new GoodsInfo.GoodsInfoService();
            service.setTitle("正品保证");
            list.add(service);
            addServiceChildView(list);
        }
    }

    private void addChildView() {
        this.mTitleTextView = new MTextView(getContext());
        this.mArrowImageView = new MImageView(getContext());

        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleTextView.setTextColor(getColor(R.color.color_999999));
        mTitleTextView.setText(R.string.text_service);

        mArrowImageView.setImageResource(R.mipmap.icon_arrow_more_grey);

        // The order of these two calls fixes the title at index 0 and the arrow at the last index,
        // which every later pass relies on.
        addView(mTitleTextView);
        addView(mArrowImageView);
    }

    /**
     * Appends one label per list entry in front of the arrow and after any labels from earlier
     * calls. It does nothing for a null list, or when the title and arrow are not both present. A
     * null entry still yields a label, built from an empty service instead of being skipped.
     */
    public void addServiceChildView(List<GoodsInfo.GoodsInfoService> list) {
        if (list == null) {
            return;
        }
        if (getChildCount() < 2) {
            return;
        }
        // service items are inserted between the title and the trailing arrow
        int start = getChildCount() - 1;

        MTextView itemView;
        for (GoodsInfo.GoodsInfoService service : list) {
            if (service == null) {
                service = new GoodsInfo.GoodsInfoService();
            }
            itemView = new MTextView(getContext());
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.setTextColor(getColor(R.color.color_333333));
            itemView.setText(StringUtils.getNullEmptyConvert__(service.getTitle()));
            itemView.setLines(1);
            itemView.setEllipsize(TextUtils.TruncateAt.END);
            itemView.setGravity(Gravity.CENTER_VERTICAL);
            // Each label carries a check icon on its left, 5 px from the text.
            itemView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.icon_check_service, 0, 0, 0);
            itemView.setCompoundDrawablePadding(5);
            addView(itemView, start);

            // Advancing the insertion index keeps labels in list order; inserting repeatedly at
            // the same index would place each new label in front of the previous one.
            start += 1;
        }
    }

    /**
     * Width comes straight from measureWidth. Height is the larger of measureHeight and the row
     * stack: rows times the tallest child of any kind, plus one row gap per break, plus vertical
     * padding. For example, 2 rows with a tallest child of 40 px, a 30 px gap and no padding give
     * 40*2 + 30*1 = 110 px.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthResult = measureWidth(widthMeasureSpec);
        int heightResult = measureHeight(heightMeasureSpec);
        if (getChildCount() < 2) {
            setMeasuredDimension(widthResult, heightResult);
            return;
        }
        mRowCount = 1;
        int widthSize, heightSize, widthSum, heightMax;

        View titleView = getChildAt(0);
        measureChild(titleView, widthMeasureSpec, heightMeasureSpec);
        widthSize = titleView.getMeasuredWidth();
        widthSum = widthSize;
        heightMax = Math.max(0, titleView.getMeasuredHeight());

        View arrowView = getChildAt(getChildCount() - 1);
        measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
        widthSize = arrowView.getMeasuredWidth();
        widthSum = widthSum + widthSize;
        heightMax = Math.max(heightMax, arrowView.getMeasuredHeight());

        // Free width between title and arrow; both the wrap test below and onLayout compare
        // against this figure.
        widthSize = widthResult - getPaddingLeft() - getPaddingRight() - widthSum;

        if (getChildCount() > 2) {
            View itemView;
            int start = 1;
            int end = getChildCount() - 1;
            widthSum = 0;
            // ml counts the margins charged to the current row. It is incremented before each
            // test, so a row's first label is already charged two margins, and a wrapped row
            // restarts at two.
            int ml = 1;
            for (int position = start; position < end; position++) {
                itemView = getChildAt(position);
                measureChild(itemView, widthMeasureSpec, heightMeasureSpec);
                widthSum = widthSum + itemView.getMeasuredWidth();
                heightMax = Math.max(heightMax, itemView.getMeasuredHeight());
                ml = ml + 1;
                // Example with 100 px labels, a 20 px margin and 300 px free: the tests give
                // 2*20+100=140 and 3*20+200=260, both fitting. The third gives 4*20+300=380, which
                // opens row 2 with the sum reset to that label's width.
                if ((mLeftMargin * ml + widthSum) > widthSize) {
                    mRowCount += 1;
                    widthSum = itemView.getMeasuredWidth();
                    ml = 2;
                }
            }
        }
        heightSize = heightMax * mRowCount + mTopMargin * (mRowCount - 1) + getPaddingTop() + getPaddingBottom();

        int width = widthResult;
        int height = Math.max(heightResult, heightSize);
        setMeasuredDimension(width, height);
    }

    /**
     * Title hugs the left padding and the arrow the right padding, each centred vertically in the
     * full measured height. Labels start one margin right of the title, and each advances the
     * cursor by its width plus one margin. A label whose running sum of width plus margin exceeds
     * the free width starts a new row at the first label's x.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() < 2) {
            return;
        }
        int l, t, r, b;
        View titleView = getChildAt(0);
        r = getPaddingLeft() + titleView.getMeasuredWidth();
        b = (getMeasuredHeight() + titleView.getMeasuredHeight()) / 2;
        l = r - titleView.getMeasuredWidth();
        t = b - titleView.getMeasuredHeight();
        titleView.layout(l, t, r, b);
        int widthSum = titleView.getMeasuredWidth();

        View arrowView = getChildAt(getChildCount() - 1);
        r = getMeasuredWidth() - getPaddingRight();
        b = (getMeasuredHeight() + arrowView.getMeasuredHeight()) / 2;
        l = r - arrowView.getMeasuredWidth();
        t = b - arrowView.getMeasuredHeight();
        arrowView.layout(l, t, r, b);
        widthSum = widthSum + arrowView.getMeasuredWidth();

        int widthSize = getMeasuredWidth() - widthSum - getPaddingLeft() - getPaddingRight();

        if (getChildCount() > 2) {
            View itemView;
            int position;
            l = getPaddingLeft() + getChildAt(0).getMeasuredWidth() + mLeftMargin;
            // The row band height here comes from the title and arrow only, not from the labels.
            int rowHeightMax = Math.max(getChildAt(0).getMeasuredHeight(), arrowView.getMeasuredHeight());
            int heightSize = rowHeightMax;
            int start = 1;
            int end = getChildCount() - 1;
            widthSum = 0;
            int row = 1;
            for (position = start; position < end; position++) {
                itemView = getChildAt(position);
                widthSum = widthSum + itemView.getMeasuredWidth() + mLeftMargin;
                // Example with 100 px labels, a 20 px margin and 300 px free: running sums 120 and
                // 240 fit, but 360 does not. The third label therefore starts row 2, and the sum
                // restarts at 120.
                if (widthSum > widthSize) {
                    row += 1;
                    l = getPaddingLeft() + getChildAt(0).getMeasuredWidth() + mLeftMargin;
                    widthSum = itemView.getMeasuredWidth() + mLeftMargin;
                }
                r = l + itemView.getMeasuredWidth() + mLeftMargin;
                // b lies one row gap below the label's real bottom. Row 1's label ends up centred
                // in a band of rowHeightMax under the top padding, and each later row sits
                // rowHeightMax plus one row gap lower.
                b = getPaddingTop() + (row - 1) * heightSize + (rowHeightMax + itemView.getMeasuredHeight()) / 2 + mTopMargin * row;
                l = r - itemView.getMeasuredWidth() - mLeftMargin;
                t = b - itemView.getMeasuredHeight() - mTopMargin;
                // Both margins come off the far edges, so the label occupies exactly its measured
                // width and height.
                itemView.layout(l, t, r - mLeftMargin, b - mTopMargin);
                l = r;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The path is a reused field, so it is cleared on each draw; otherwise segments from
        // earlier draws, including ones at an old width, would accumulate.
        mPath.reset();
        // A stroke is centred on its path, so drawing at half the stroke width keeps the whole
        // stroke inside the top edge instead of clipping its upper half.
        mPath.moveTo(mBorderPadding, (float) (mBorderWidth / 2.0));
        mPath.lineTo(getWidth() - mBorderPadding, (float) (mBorderWidth / 2.0));
        canvas.drawPath(mPath, mPaint);
    }
}

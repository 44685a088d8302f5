/*
 * A horizontal row showing a title, a star rating, a score text and an arrow, in that child order,
 * with a thin line drawn across its top. The constructor creates the paint and path and adds all
 * four children. onMeasure sizes the row to fit the tallest child. onLayout pins the title to the
 * left and the arrow to the right, places the stars and the score after the title, and centres all
 * four vertically. setScoreValue feeds one string to both the stars and the score text.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.ratingbar.CustomRatingBar;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

public class TextGoodsCommentArrowLayout extends BaseViewGroup {

    private final int mLeftMargin;
    private final int mBorderPadding;
    private Paint mPaint;//绘制边框的画笔
    private final int mBorderWidth;//边框宽度
    private Path mPath;

    public TextGoodsCommentArrowLayout(Context context) {
        this(context ,null);
    }

    public TextGoodsCommentArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextGoodsCommentArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mLeftMargin = ScreenSizeUtils.dp2px(context, 20);
        mBorderPadding = ScreenSizeUtils.dp2px(context, 15);
        // The stroke width is 2 raw pixels, not dp, so the line gets thinner on denser screens.
        mBorderWidth = 2;

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getColor(R.color.color_f8f8f8));
        mPaint.setStrokeWidth(mBorderWidth);
        mPaint.setAntiAlias(true);

        mPath = new Path();
        // ViewGroups skip onDraw by default, so without this the top line would never be drawn.
        setWillNotDraw(false);

        addChildView();
    }

    private MTextView mTitleTextView;
    private CustomRatingBar mScoreStarView;
    private MTextView mScoreTextView;
    private MImageView mArrowImageView;

    /**
     * 添加标题、评分星级、评分文字和箭头四个子控件
     */
    private void addChildView() {
        mTitleTextView = new MTextView(getContext());
        mScoreStarView = new CustomRatingBar(getContext());
        mScoreTextView = new MTextView(getContext());
        mArrowImageView = new MImageView(getContext());

        mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTitleTextView.setTextColor(getColor(R.color.color_999999));
        mTitleTextView.setText(R.string.text_comment_score);

        // The three drawables are passed to the rating bar's setStarDrawable call; the same icon
        // is given for the first two.
        mScoreStarView.setStarDrawable(R.mipmap.icon_header_p, R.mipmap.icon_header_p, R.mipmap.icon_header_n);

        mScoreTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mScoreTextView.setTextColor(getColor(R.color.color_333333));
        mScoreTextView.setText("0");

        mArrowImageView.setImageResource(R.mipmap.icon_arrow_more_grey);

        addView(mTitleTextView);
        addView(mScoreStarView);
        addView(mScoreTextView);
        addView(mArrowImageView);
    }

    /**
     * 高度取测量高度与最高子控件（含上下内边距）中的较大值
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // Measuring and layout both depend on the exact four-child order from addChildView. With
        // any other count, the children are left unmeasured and are not positioned.
        if (getChildCount() != 4) {
            setMeasuredDimension(width, height);
            return;
        }

        //遍历子控件（因为高度需要根据内容获取得到，所以需要循环遍历所有子控件，获取最高的View）
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            //测量对应子控件的宽高值
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            // Height is the larger of the base height and the tallest child plus top and bottom
            // padding. Example: base 80, tallest child 50, padding 20 and 20 gives 90.
            height = Math.max(height, child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        setMeasuredDimension(width, height);
    }

    /**
     * 标题靠左，箭头靠右，星级和评分文字依次排在标题之后，全部垂直居中
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 4) {
            return;
        }

        View child0 = getChildAt(0);
        int x0 = getPaddingLeft() + child0.getMeasuredWidth();
        // Bottom edge that centres a child of height h in height H: with H 100 and h 40, the
        // bottom is 70 and the top is 30.
        int y0 = (getMeasuredHeight() + child0.getMeasuredHeight()) / 2;
        child0.layout(x0 - child0.getMeasuredWidth(), y0 - child0.getMeasuredHeight(), x0, y0);

        View child3 = getChildAt(getChildCount() - 1);
        int x = getMeasuredWidth() - getPaddingRight();
        int y = (getMeasuredHeight() + child3.getMeasuredHeight()) / 2;
        child3.layout(x - child3.getMeasuredWidth(), y - child3.getMeasuredHeight(), x, y);

        // The stars start mLeftMargin (20dp) to the right of the title's right edge.
        int sx = getPaddingLeft() + getChildAt(0).getMeasuredWidth() + mLeftMargin;

        for (int i = 1; i < getChildCount() - 1; i++) {
            int marginRight = 0;
            // Only the stars get a trailing gap of mLeftMargin / 3, using integer division.
            // Example: a margin of 60px gives 20px before the score text.
            if (i == 1) marginRight = mLeftMargin / 3;

            View child = getChildAt(i);
            sx += child.getMeasuredWidth() + marginRight;
            y = (getMeasuredHeight() + child.getMeasuredHeight()) / 2;
            // sx already includes this child's width and gap, so subtracting them gives its left
            // edge. Example: start 100, width 80, gap 20 gives sx 200 and a layout from 100 to
            // 180.
            child.layout(sx - child.getMeasuredWidth() - marginRight, y - child.getMeasuredHeight(), sx - marginRight, y);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mPath.reset();
        // The path is reused on each draw. Drawing at half the stroke width keeps the whole 2px
        // line inside the top edge, and it is inset by 15dp on both sides.
        mPath.moveTo(mBorderPadding, (float) (mBorderWidth / 2.0));
        mPath.lineTo(getWidth() - mBorderPadding, (float) (mBorderWidth / 2.0));
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * The same string is passed unchanged to the rating bar's setStar and to the score text.
     */
    public void setScoreValue(String score) {
        if (mScoreStarView != null) {
            mScoreStarView.setStar(score);
        }
        if (mScoreTextView != null) {
            mScoreTextView.setText(score);
        }
    }

}

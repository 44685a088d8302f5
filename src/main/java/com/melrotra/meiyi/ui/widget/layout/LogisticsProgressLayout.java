/*
 * Builds a vertical logistics timeline where each tracking step is a bold status-and-time title
 * TextView followed by a grey content TextView, so the children come in title/content pairs.
 * addStepView rebuilds those pairs from a list. onMeasure caps each text's width to leave a left
 * column for the dots and sums the child heights with fixed gaps, and onLayout stacks the children
 * top to bottom in the order they were added. onDraw then draws a dashed vertical line in that
 * column from the first title to the last title, with a dot beside every title and the first dot
 * in the focus color.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.logistic.LogisticInfo;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.Collections;
import java.util.List;

/**
 * Describe：物流进展的自定义布局
 */
public class LogisticsProgressLayout extends ViewGroup {

    private int mShowStepMax = 2;
    /**
     * Reused for every title; addOneStepView clears its text and spans before building each one.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private Paint mLinePaint, mDotPaint;
    private Path mPath;
    private boolean isShowAll;
    private List<LogisticInfo> mList;

    //步骤相关属性
    private int mStepHeight = ScreenSizeUtils.dp2px(getContext(), 20);
    /**
     * Gap below each title before its content; mStepHeight above is the gap below each content
     * before the next title.
     */
    private int mSpaceHeight = ScreenSizeUtils.dp2px(getContext(), 5);
    /**
     * Horizontal gap between the dot column (two dot radii wide) and the text.
     */
    private int mTextLeftMargin = ScreenSizeUtils.dp2px(getContext(), 15);
    private int mLineStrokeWidth = ScreenSizeUtils.dp2px(getContext(), 2);
    private int mDotRadius = ScreenSizeUtils.dp2px(getContext(), 4);
    //文本颜色
    private final int mTextNameColor = ColorUtils.getColorById(getContext(), R.color.color_333333);
    private final int mTextContentColor = ColorUtils.getColorById(getContext(), R.color.color_999999);
    /**
     * Color of the dashed line, of the first step's dot, and of every other dot.
     */
    private int mLineColor = ColorUtils.getColorById(getContext(), R.color.color_dcdcdc),
            mDotFocusColor = ColorUtils.getColorById(getContext(), R.color.color_c8161e),
            mDotColor = ColorUtils.getColorById(getContext(), R.color.color_dbdbdb);

    public LogisticsProgressLayout(Context context) {
        this(context, null);
    }

    public LogisticsProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogisticsProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        // In the layout editor, two sample steps are added so the preview shows the line and dots.
        if (isInEditMode()) {
            addOneStepView("状态", "2020-0101", "您的订单由京东【顺义分拣中心】送往【广州黄埔分拣中心】");
            addOneStepView("状态", "2020-01-02", "您的订单由京东【顺义分拣中心】送往【广州黄埔分拣中心】");
        }
        // ViewGroups skip onDraw by default; this turns it on so the line and dots get painted.
        setWillNotDraw(false);
    }

    private void initPaint() {
        mLinePaint = new Paint();
        mDotPaint = new Paint();
        mPath = new Path();

        mLinePaint.setDither(true);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(mLineColor);
        mLinePaint.setStrokeWidth(mLineStrokeWidth);
        mLinePaint.setAntiAlias(true);

        // Dashes and gaps are 6 px each, in raw pixels rather than dp.
        PathEffect pathEffect = new DashPathEffect(new float[]{6, 6, 6, 6}, 0);
        mLinePaint.setPathEffect(pathEffect);

        mDotPaint.setDither(true);
        mDotPaint.setStyle(Paint.Style.FILL);
        // Starting color only; onDraw sets the color again for each dot.
        mDotPaint.setColor(mDotFocusColor);
        mDotPaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        int childMaxHeight = 0;
        int childMaxWidth = 0;
        // Each step is two children, so n steps need n title-to-content gaps and n-1
        // content-to-title gaps; for example, 3 steps (6 children) add 3*mSpaceHeight +
        // 2*mStepHeight.
        int groupCount = getChildCount() / 2;
        if (groupCount > 0) {
            childMaxHeight += groupCount * mSpaceHeight + (groupCount - 1) * mStepHeight;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // The cap leaves room for padding, the dot column and the margin, e.g. width 1080,
            // margin 45, radius 12 and no padding give 1011 px. It is set before measureChild so
            // that text wraps at the cap.
            if (childView instanceof TextView && width > 0) {
                ((TextView) childView).setMaxWidth(width - mTextLeftMargin - mDotRadius * 2 - getPaddingLeft() - getPaddingRight());
            }
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            childMaxHeight += childView.getMeasuredHeight();
            childMaxWidth = Math.max(childMaxWidth, childView.getMeasuredWidth());
        }
        // With no size to fill, the width wraps the widest child beside the dot column.
        if (width == 0) {
            width = childMaxWidth + mTextLeftMargin + mDotRadius * 2 + getPaddingLeft() + getPaddingRight();
        }

        // The height is at least the summed children, padding is added on top, and resolveSize
        // then limits it to the spec size for EXACTLY or AT_MOST.
        int measureHeight = Math.max(childMaxHeight, height) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(measureHeight, heightMeasureSpec));
    }

    private int measureWidth(int measureSpec) {
        // EXACTLY and AT_MOST keep their size. UNSPECIFIED gives 0, and then no width cap is set
        // above and the width wraps the children.
        int mSpecSize = View.MeasureSpec.getMode(measureSpec);
        int step = View.MeasureSpec.getSize(measureSpec);
        if (mSpecSize == MeasureSpec.UNSPECIFIED) {
            step = 0;
        }
        return step;
    }

    private int measureHeight(int measureSpec) {
        int mSpecSize = View.MeasureSpec.getMode(measureSpec);
        int step = View.MeasureSpec.getSize(measureSpec);
        // Only an exact height is kept; for wrap_content or unspecified this yields 0, so the
        // children's sum decides.
        if (mSpecSize != MeasureSpec.EXACTLY) {
            step = 0;
        }
        return step;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // l is reused as a running bottom edge starting at the top padding, not as a left
        // coordinate.
        l = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            int viewWidth = childView.getMeasuredWidth();
            int viewHeight = childView.getMeasuredHeight();
            // Right edge of the child; every child starts at the same left x, past the padding,
            // the dot column and the margin.
            r = getPaddingLeft() + mTextLeftMargin + mDotRadius * 2 + viewWidth;

            // Even children are titles and odd ones are contents. The running edge grows by the
            // child's height plus the gap after it: mSpaceHeight after a title, mStepHeight after
            // a content.
            l += i % 2 == 0 ? mSpaceHeight + viewHeight : mStepHeight + viewHeight;
            // Subtracting the gap back leaves it below the child. With top padding 0, a 40 px
            // title and a 15 px space, the title spans 0..40, the running value becomes 55, and
            // the content starts at 55.
            childView.layout(r - viewWidth, l - viewHeight - (i % 2 == 0 ? mSpaceHeight : mStepHeight), r, l - (i % 2 == 0 ? mSpaceHeight : mStepHeight));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //画线
        if (getChildCount() < 2 || getChildCount() % 2 != 0) {
            return;
        }
        int centerX = getPaddingLeft() + mDotRadius;
        // The line runs between titles only: the first child and the last title, which is the
        // second-to-last child.
        View headerView = getChildAt(0), footerView = getChildAt(getChildCount() - 2);
        int firstLineCount = 1, lastLineCount = 1;
        if (headerView instanceof TextView) {
            firstLineCount = ((TextView) headerView).getLineCount();
        }
        if (footerView instanceof TextView) {
            lastLineCount = ((TextView) footerView).getLineCount();
        }
        int headerHeight = headerView.getHeight(), footerHeight = footerView.getHeight();
        // A TextView that has not been laid out yet reports 0 lines; clamping to 1 avoids dividing
        // by zero.
        if (firstLineCount <= 0) {
            firstLineCount = 1;
        }
        if (lastLineCount <= 0) {
            lastLineCount = 1;
        }
        mPath.reset();
        // Height divided by line count is about one text line, and halving it gives the middle of
        // the first line; a 60 px two-line title puts the point 15 px below its top.
        mPath.moveTo(getPaddingLeft() + mDotRadius, headerView.getTop() + headerHeight / firstLineCount / 2);
        mPath.lineTo(getPaddingLeft() + mDotRadius, footerView.getTop() + footerHeight / lastLineCount / 2);
        canvas.drawPath(mPath, mLinePaint);

        int lineCount = 1;
        for (int i = 0; i < getChildCount(); i++) {
            // Only titles get a dot, using the same first-line middle as the line ends.
            if (i%2 ==0){
                View childView =getChildAt(i);
                if (childView instanceof TextView){
                    lineCount =((TextView) childView).getLineCount();
                }
                int viewHeight =childView.getMeasuredHeight();
                if (lineCount <= 0){
                    lineCount =1;
                }
                // The first title, the first step after addStepView's reversal, is the only one
                // drawn in the focus color.
                if (i==0){
                    mDotPaint.setColor(mDotFocusColor);
                }else{
                    mDotPaint.setColor(mDotColor);
                }
                canvas.drawCircle(centerX, childView.getTop() + viewHeight / lineCount /2,mDotRadius,mDotPaint);
            }
        }
    }

    /**
     * 添加物流节点信息
     *
     * @param logisticInfos 物流节点信息
     */
    public void addStepView(List<LogisticInfo> logisticInfos) {
        // Old steps are removed first, so a list that CommonUtils.isEmptyList rejects leaves the
        // layout with no children.
        removeAllViews();
        if (CommonUtils.isEmptyList(logisticInfos)) {
            return;
        }
        mList = logisticInfos;
        // Reverses the caller's list in place, and mList is that same object, so the input's last
        // entry becomes the first, focus-colored step.
        Collections.reverse(logisticInfos);
        for (LogisticInfo info : mList) {
            addOneStepView(info.getAction(),info.getAcceptTime(),info.getAcceptStation());
        }
    }

    private void addOneStepView(String stepTitle, String stepSubTitle, String stepContent) {
        AppCompatTextView textTitle = new AppCompatTextView(getContext()),
                textContent = new AppCompatTextView(getContext());
        // Both the spans and the text are reset so the previous step's bold span and text do not
        // carry into this title.
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getLogisticsStatus(stepTitle));
        // Index where the status label ends; only this prefix is bold. Status "1" gives a
        // 3-character label, so characters 0..3 are bold and the following space and time are
        // plain. An empty label makes an empty span.
        int position = mBuilder.length();
        mBuilder.append(" ").append(StringUtils.getNoNullString(stepSubTitle));
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), 0, position, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        textTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textTitle.setTextColor(mTextNameColor);
        textTitle.setLineSpacing(1.0f, 1.2f);
        textTitle.setText(mBuilder);

        textContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textContent.setTextColor(mTextContentColor);
        textContent.setText(StringUtils.getNullEmptyConvert__(stepContent));

        // Both views wrap their content; onMeasure caps the width later.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Title goes before content; onLayout and onDraw rely on this even/odd order.
        addView(textTitle, params);
        addView(textContent, params);
    }

    private String getLogisticsStatus(String logisticsStatus) {
        // Codes are matched as exact strings, and any code not listed gives an empty label,
        // leaving only the time in the title.
        if (StringUtils.isEmpty(logisticsStatus)) {
            return "";
        }
        switch (logisticsStatus) {
            case "0":
                return "暂无轨迹信息";
            case "1":
                return "已揽收";
            case "2":
                return "运送中";
            case "3":
                return "已签收";
            case "4":
                return "问题件";
            case "201":
                return "到达派件城市";
            case "202":
                return "派件中";
            case "211":
                return "已放入快递柜或驿站";
            case "301":
                return "正常签收";
            case "302":
                return "派件异常后最终签收";
            case "304":
                return "代收签收";
            case "311":
                return "快递柜或驿站签收";
            case "401":
                return "发货无信息";
            case "402":
                return "超时未签收";
            case "403":
                return "超时未更新";
            case "404":
                return "拒收(推荐)";
            case "405":
                return "派件异常";
            case "406":
                return "退货签收";
            case "407":
                return "退货未签收";
            case "412":
                return "快递柜或驿站超时未取";
        }
        return "";
    }
}

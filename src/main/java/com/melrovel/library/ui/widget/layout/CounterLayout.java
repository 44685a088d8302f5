/*
 * A quantity picker that lays out minus, number and plus views in a row inside a rounded border,
 * with divider lines between them. The buttons do not change the count themselves: they pass the
 * proposed and current values to OnCountChangeListener, and the listener must call setTextCount to
 * apply a value. setTextCount keeps mCurrentCount, the shown text and the enabled state of both
 * buttons in step. It clamps the count to 1 first and then to MAX_COUNT.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnCountChangeListener;
import com.melrovel.library.listener.OnNumPadInputListener;
import com.melrovel.library.ui.widget.textview.SymbolsTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/**
 * 文件简述：数量选择器
 */
public class CounterLayout extends BaseViewGroup implements OnNumPadInputListener {

    // ------------------------------------------------------------------------
    // 全局变量
    // ------------------------------------------------------------------------

    // 圆角矩阵
    private final RectF mRectF = new RectF();
    // 画笔
    private final Paint mPaint;
    // 路径
    private final Path mPath;
    // 圆角半径
    private final int mRoundRadius;
    // 描边大小
    private final int mStrokeWidth;
    // 数量改变
    private OnCountChangeListener onCountChangeListener;
    // 最大数量
    private int MAX_COUNT = Integer.MAX_VALUE;
    // 当前数量
    private int mCurrentCount;
    // 增加
    private SymbolsTextView mSymbPlusView;
    // 减少
    private SymbolsTextView mSymbMinusView;
    // 中间文本控件
    private AppCompatTextView mTvNum;

    // ------------------------------------------------------------------------
    // 布局
    // ------------------------------------------------------------------------

    public CounterLayout(Context context) {
        this(context, null);
    }

    public CounterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CounterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mRoundRadius = ScreenSizeUtils.dp2px(context, 3);
        // The stroke is 3 raw pixels, not dp. It sets the border width, the dividers, and the gaps
        // reserved around each child.
        mStrokeWidth = 3;

        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getColor(R.color.color_e5e5e5));
        // 去锯齿
        mPaint.setAntiAlias(true);
        // 描边宽度
        mPaint.setStrokeWidth(mStrokeWidth);

        mPath = new Path();

        init();

        // 添加内容之后如果无背景控件将不会进入 onDraw
        setWillNotDraw(false);
    }

    private void init() {
        int size = ScreenSizeUtils.dp2px(getContext(), 26);
        mSymbPlusView = new SymbolsTextView(getContext());
        mTvNum = new AppCompatTextView(getContext());
        mSymbMinusView = new SymbolsTextView(getContext());

        mSymbMinusView.setTypes(SymbolsTextView.TYPE_MINUS);
        mSymbPlusView.setTypes(SymbolsTextView.TYPE_PLUS);
        mTvNum.setMinWidth(ScreenSizeUtils.dp2px(getContext(), 34));
        mTvNum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvNum.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_main_black));
        mTvNum.setGravity(Gravity.CENTER);
        // mCurrentCount is still 0 here, so "0" is shown briefly. setTextCount(1) then replaces it
        // because 0 differs from 1.
        mTvNum.setText(String.valueOf(mCurrentCount));

        // At count 1 both buttons are disabled first. The max check then re-enables plus, unless
        // MAX_COUNT is 1 or less.
        setTextCount(1);

        mSymbMinusView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                // A click is ignored while the whole layout is disabled, even if the button itself
                // is enabled.
                if (!CounterLayout.this.isEnabled()) {
                    return;
                }

                // Only the proposed value is reported. The display stays unchanged until the
                // listener calls setTextCount.
                int minusCount = mCurrentCount - 1;

                if (onCountChangeListener != null) {
                    onCountChangeListener.onCountChange(minusCount, mCurrentCount);
                }
            }
        });

        mSymbPlusView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (!CounterLayout.this.isEnabled()) {
                    return;
                }

                // The plus button is disabled at MAX_COUNT, so this value is only reported below
                // the limit.
                int plusCount = mCurrentCount + 1;

                if (onCountChangeListener != null) {
                    onCountChangeListener.onCountChange(plusCount, mCurrentCount);
                }
            }
        });

        mTvNum.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                if (!CounterLayout.this.isEnabled()) {
                    return;
                }

                if (onCountChangeListener != null) {
                    // A tap on the number reports the current count, for example so the caller can
                    // open its own input.
                    onCountChangeListener.onCounterClick(mCurrentCount);
                }
            }
        });

        // The order minus, number, plus fixes the indexes used by onLayout and by the divider loop
        // in onDraw.
        addView(mSymbMinusView, new ViewGroup.LayoutParams(size, size));
        addView(mTvNum, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, size));
        addView(mSymbPlusView, new ViewGroup.LayoutParams(size, size));
    }

    // ------------------------------------------------------------------------
    // 重写方法
    // ------------------------------------------------------------------------

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);

        // With any other child count, only the size from BaseViewGroup is used.
        if (getChildCount() != 3) {

            setMeasuredDimension(width, height);
            return;
        }

        int childWidth = 0;
        int maxHeight = height;
        // 测量子 View
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            childWidth += child.getMeasuredWidth();

            // 让控件最大显示全部
            int childHeight = child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + (2 * mStrokeWidth);
            maxHeight = Math.max(maxHeight, childHeight);
        }

        // There are four stroke gaps: two outer borders and two dividers. For example, 52 px
        // buttons and a 68 px number give 172 + 12 = 184 px, unless the given width is larger.
        int measuredWidth = Math.max(childWidth + mStrokeWidth * (getChildCount() + 1), width);
        setMeasuredDimension(measuredWidth, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

        if (getChildCount() != 3) {
            return;
        }

        // Each child's right edge moves by its width plus one stroke. With no padding, widths 52,
        // 68 and 52 give right edges 55, 126 and 181 and left edges 3, 58 and 129.
        int childRight = getPaddingLeft();

        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            childRight += childView.getMeasuredWidth() + mStrokeWidth;

            // 位置
            int childBottom = mStrokeWidth + (getMeasuredHeight() + childView.getMeasuredHeight()) / 2;
            childView.layout(childRight - childView.getMeasuredWidth(), childBottom - childView.getMeasuredHeight(), childRight, childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 设置圆角大小
        mRectF.left = 0 + mStrokeWidth / 2;
        mRectF.top = 0 + mStrokeWidth / 2;
        mRectF.right = getMeasuredWidth() - mStrokeWidth / 2;
        mRectF.bottom = getMeasuredHeight() - mStrokeWidth / 2;
        canvas.drawRoundRect(mRectF, mRoundRadius, mRoundRadius, mPaint);

        // 值控制器间隔线
        for (int i = 0; i < getChildCount() - 1; i++) {
            mPath.reset();
            mPath.moveTo(getChildAt(i).getRight(), mStrokeWidth);
            mPath.lineTo(getChildAt(i).getRight(), getMeasuredHeight() - mStrokeWidth);

            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * 键盘输入成功
     */
    @Override
    public void onNumPadInputSuccess(int position, String elementNumber, String value, boolean close) {

    }

    // ------------------------------------------------------------------------
    // 自定义方法
    // ------------------------------------------------------------------------

    /**
     * 设置文本数量
     *
     * @param text 数量
     */
    public void setTextCount(String text) {
        // Text that is not a positive integer falls back to 1.
        if (StringUtils.isPositiveIntNumber(text)) {
            setTextCount(Integer.parseInt(text));
        } else {
            setTextCount(1);
        }
    }

    /**
     * 设置文本数量
     *
     * @param count 数量
     */
    public void setTextCount(int count) {

        // The minimum clamp runs before the maximum clamp. If MAX_COUNT is below 1 the second
        // clamp wins, so a MAX_COUNT of 0 turns 1 into 0.
        if (count <= 1) {
            count = 1;

            mSymbMinusView.setEnabled(false);
            mSymbMinusView.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_eeeeee));
            mSymbPlusView.setEnabled(false);
            mSymbPlusView.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_eeeeee));
        } else if (!mSymbMinusView.isEnabled()) {
            mSymbMinusView.setEnabled(true);
            mSymbMinusView.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_666666));
        }

        // For example, a count of 7 with MAX_COUNT 5 becomes 5, and plus is disabled.
        if (count >= MAX_COUNT) {
            count = MAX_COUNT;

            mSymbPlusView.setEnabled(false);
            mSymbPlusView.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_eeeeee));
        } else if (!mSymbPlusView.isEnabled()) {
            mSymbPlusView.setEnabled(true);
            mSymbPlusView.setTextColor(ColorUtils.getColorById(getContext(), R.color.color_666666));
        }

        // The text is rewritten only when the value changes, so clamping to the same number leaves
        // the view untouched.
        if (mCurrentCount != count) {
            mCurrentCount = count;
            mTvNum.setText(String.valueOf(count));
        }
    }

    /**
     * 获取文本数量
     */
    public int getTextCount() {
        // The count is read back from the shown text and overwrites mCurrentCount. Empty or
        // non-integer text gives 1.
        String text = StringUtils.getTextViewString(mTvNum.getText());
        if (!(StringUtils.isEmpty(text) || !StringUtils.isIntNumber(text))) {

            mCurrentCount = Integer.parseInt(text);
        } else {
            mCurrentCount = 1;
        }
        return mCurrentCount;
    }

    /**
     * 设置默认最大数量
     */
    public void setDefaultMaxCount() {
        // Removing the limit re-runs setTextCount, which re-enables plus for any count above 1.
        MAX_COUNT = Integer.MAX_VALUE;
        setTextCount(mCurrentCount);
    }

    /**
     * 设置最大数量
     *
     * @param maxCount 最大数
     */
    public void setMaxCount(int maxCount) {
        // The current count is re-clamped at once. A count of 5 with setMaxCount(3) becomes 3, and
        // plus is disabled.
        MAX_COUNT = maxCount;
        setTextCount(mCurrentCount);
    }

    /**
     * 设置数量改变监听器
     *
     * @param onCountChangeListener 数量改变监听器
     */
    public void setOnCountChangeListener(OnCountChangeListener onCountChangeListener) {
        this.onCountChangeListener = onCountChangeListener;
    }
}

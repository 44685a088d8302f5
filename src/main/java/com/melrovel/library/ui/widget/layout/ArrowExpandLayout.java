/*
 * Shows a block of text capped at a set number of lines, with a tappable label under it that
 * switches between the capped and the full text. The constructor reads the style attributes, then
 * builds the two child text views and adds them in a fixed order: content first, label second.
 * onMeasure lays out the content text with a StaticLayout at the view's inner width to count its
 * lines. It stores that count in mLines and sets the content's max lines from isExpand. onLayout
 * and the label's click handler both read mLines, the label is measured and placed only when the
 * text has more lines than mMaxLines, and optional top and bottom rules are drawn in onDraw.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

public class ArrowExpandLayout extends BaseViewGroup {
    public ArrowExpandLayout(Context context) {
        this(context, null);
    }

    public ArrowExpandLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Child at index 0; its max lines are rewritten on every measure pass.
     */
    private AppCompatTextView mContentTextView;
    /**
     * Child at index 1; the toggle label and the only click target.
     */
    private AppCompatTextView mArrowExpandTextView;
    private int mMaxLines = 3;
    /**
     * Line count of the current text at the inner width, set in onMeasure; zero until the first
     * measure.
     */
    private int mLines;
    private boolean isExpand = false;
    private int mTextColor;
    private int mTextSize;
    private String mArrowText;
    private int mArrowTextSize;
    private int mArrowTextColor;
    private int mTopMargin;
    private StaticLayout mStaticLayout;
    private int mBorderColor;
    private int mBorderWidth;
    private boolean mHasTopBorder;
    private boolean mHasBottomBorder;
    private Paint mPaint;
    private Path mPath;
    private OnArrowExpandChangeListener onArrowExpandChangeListener;

    public ArrowExpandLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ArrowExpandLayoutStyleable, defStyleAttr, 0);
            mTextColor = typedArray.getColor(R.styleable.ArrowExpandLayoutStyleable_expandTextColor, getColor(R.color.color_666666));
            // Read as a plain number and later passed to TextView.setTextSize, whose default unit
            // is sp.
            mTextSize = typedArray.getInt(R.styleable.ArrowExpandLayoutStyleable_expandTextSize, 15);
            mMaxLines = typedArray.getInt(R.styleable.ArrowExpandLayoutStyleable_expandTextMaxLines, 3);
            mArrowText = typedArray.getString(R.styleable.ArrowExpandLayoutStyleable_expandArrowText);
            mArrowTextSize = typedArray.getInt(R.styleable.ArrowExpandLayoutStyleable_expandArrowTextSize, 14);
            mArrowTextColor = typedArray.getColor(R.styleable.ArrowExpandLayoutStyleable_expandArrowTextColor, getColor(R.color.color_main));
            mTopMargin = typedArray.getDimensionPixelOffset(R.styleable.ArrowExpandLayoutStyleable_expandTopMargin, ScreenSizeUtils.dp2px(context, 8));
            isExpand = typedArray.getBoolean(R.styleable.ArrowExpandLayoutStyleable_expandOpen, false);
            mBorderColor = typedArray.getColor(R.styleable.ArrowExpandLayoutStyleable_expandBorderColor, getColor(R.color.color_d8d8d8));
            mBorderWidth = typedArray.getDimensionPixelOffset(R.styleable.ArrowExpandLayoutStyleable_expandBorderWidth, 1);
            mHasTopBorder = typedArray.getBoolean(R.styleable.ArrowExpandLayoutStyleable_expandTopBorder, false);
            mHasBottomBorder = typedArray.getBoolean(R.styleable.ArrowExpandLayoutStyleable_expandBottomBorder, false);
            typedArray.recycle();
        }
        // With no attribute set, or no attrs at all, the label follows the start state: the
        // collapse text when the view opens expanded, otherwise the expand text.
        if (mArrowText == null) {
            mArrowText = getString(isExpand ? R.string.text_collapse : R.string.text_expand_all);
        }

        // Paint and path are created only when a rule is enabled; onDraw reads them under the same
        // two flags, so they are not used while null. setWillNotDraw(false) is needed because a
        // ViewGroup skips onDraw by default.
        if (mHasTopBorder || mHasBottomBorder) {
            mPaint = new Paint();
            mPath = new Path();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setAntiAlias(true);
            setWillNotDraw(false);
        }
        addExpandTextView();

        // Fills the content with sample text, for the layout editor preview only.
        if (isInEditMode()) {
            setExpandText("现在,移动应用中集成地图已经成为一种趋势。导航 - 作为地图中不可或缺的一项功能,被很多移动应用所青睐,然而,导航方式选择上,为了减少不必要的资源和apk容量,一般应用都选择通过调用第三方的地图应用来实现导航功能。在介绍之前,先看一下最终效果");
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent measure runs first because getMeasuredWidth is read below to size the
        // StaticLayout.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        // The measuring needs exactly the two views added in the constructor, text first; any
        // other arrangement keeps the sizes from measureWidth and measureHeight and leaves the
        // children unmeasured.
        if (getChildCount() != 2) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        View childView = getChildAt(0);
        View arrowView = getChildAt(1);
        if (!(childView instanceof AppCompatTextView)) {
            setMeasuredDimension(widthSize, heightSize);
            return;
        }
        measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        AppCompatTextView textView = (AppCompatTextView) childView;
        // The StaticLayout uses the content view's paint and line spacing, so its line count
        // matches how the view wraps; e.g. a text that wraps to 5 lines at the inner width gives
        // mLines 5.
        mStaticLayout = new StaticLayout(StringUtils.getTextViewString(textView.getText()), textView.getPaint(),
                getMeasuredWidth() - getPaddingLeft() - getPaddingRight(),
                Layout.Alignment.ALIGN_NORMAL, textView.getLineSpacingMultiplier(), textView.getLineSpacingExtra(), false);
        mLines = mStaticLayout.getLineCount();
        // Expanded lifts the cap to the full count. Collapsed with mLines 5 and mMaxLines 3 caps
        // at 3, and text that already fits keeps its earlier max, which cuts nothing.
        if (isExpand) {
            textView.setMaxLines(mLines);
        } else {
            if (mLines > mMaxLines) {
                textView.setMaxLines(mMaxLines);
            }
        }
        // Measured again so the content height reflects the max lines just set.
        measureChild(childView, widthMeasureSpec, heightMeasureSpec);
        measureChild(arrowView, widthMeasureSpec, heightMeasureSpec);
        int childHeight = 0;
        childHeight += childView.getMeasuredHeight();
        // The label's height counts whenever the text overflows mMaxLines, in both states, so the
        // collapse label stays under expanded text; with 2 lines and a cap of 3 the height is only
        // text, margin and padding.
        if (mLines > mMaxLines) {
            childHeight += arrowView.getMeasuredHeight();
        }
        // Never smaller than the size measureHeight returned.
        heightSize = Math.max(heightSize, childHeight + mTopMargin + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children stack from the top padding, with mTopMargin left below each placed child; e.g.
        // padding 0, margin 8 and text 60 high put the text at 0..60 and the label from 68.
        int tempTop = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            // The last child, the label, is skipped when the text fits in mMaxLines; every other
            // child is placed.
            if (mLines > mMaxLines || i != getChildCount() - 1) {
                int childWidth = childView.getMeasuredWidth();
                int childHeight = childView.getMeasuredHeight();
                tempTop += mTopMargin + childHeight;
                childView.layout(getPaddingLeft(), tempTop - childHeight - mTopMargin, getPaddingLeft() + childWidth, tempTop - mTopMargin);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHasTopBorder) {
            mPath.reset();
            // Lines sit half a stroke in from the edge so the whole stroke stays inside the view:
            // width 1 gives y 0.5 at the top and height minus 0.5 at the bottom. The one path is
            // reset before each line.
            mPath.moveTo(0, (float) (0 + mBorderWidth / 2.0));
            mPath.lineTo(getWidth(), (float) (0 + mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
        if (mHasBottomBorder) {
            mPath.reset();
            mPath.moveTo(0, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth(), (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
    }

    private void addExpandTextView() {
        mContentTextView = new AppCompatTextView(getContext());
        mArrowExpandTextView = new AppCompatTextView(getContext());
        mContentTextView.setTextSize(mTextSize);
        mContentTextView.setTextColor(mTextColor);
        mContentTextView.setEllipsize(TextUtils.TruncateAt.END);
        // 1 px of extra spacing and a 1.2 multiplier; onMeasure passes the same values to the
        // StaticLayout.
        mContentTextView.setLineSpacing(1, 1.2f);
        // This cap, with the end ellipsis, gives a truncated preview before the first measure.
        mContentTextView.setMaxLines(mMaxLines);

        mArrowExpandTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mArrowTextSize);
        mArrowExpandTextView.setTextColor(mArrowTextColor);
        mArrowExpandTextView.setGravity(Gravity.CENTER_VERTICAL);
        mArrowExpandTextView.setText(mArrowText);

        // Taps arrive through onCheckDoubleClick. Each one flips isExpand, swaps the label and
        // requests a layout, which reruns onMeasure with the new state; the listener gets the new
        // state after that request.
        mArrowExpandTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                isExpand = !isExpand;
                // onMeasure limits the lines again when collapsed
                mContentTextView.setMaxLines(mLines);
                mArrowText = isExpand ? getString(R.string.text_collapse) : getString(R.string.text_expand_all);
                mArrowExpandTextView.setText(mArrowText);
                requestLayout();
                if (onArrowExpandChangeListener != null) {
                    onArrowExpandChangeListener.onArrowExpandChange(isExpand);
                }
            }
        });
        // Order matters: onMeasure and onLayout treat index 0 as the text and index 1 as the
        // label.
        addView(mContentTextView);
        addView(mArrowExpandTextView);
    }

    public void setExpandText(String content) {
        if (mContentTextView == null) {
            return;
        }
        // setText on the child requests a layout, so mLines is counted again for the new text.
        mContentTextView.setText(content);
    }

    /**
     * Updates only the state and the label; the line cap follows on the next measure pass, which
     * reads isExpand. The listener is not called from here.
     */
    public void setExpand(boolean expand) {
        isExpand = expand;
        mArrowText = isExpand ? getString(R.string.text_collapse) : getString(R.string.text_expand_all);
        mArrowExpandTextView.setText(mArrowText);
    }

    public void setOnArrowExpandChangeListener(ArrowExpandLayout.OnArrowExpandChangeListener onArrowExpandChangeListener) {
        this.onArrowExpandChangeListener = onArrowExpandChangeListener;
    }

    public String getExpandText() {
        return StringUtils.getTextViewString(mContentTextView.getText());
    }

    /**
     * Called from the label's click handler with the state after the toggle: true when expanded.
     */
    public interface OnArrowExpandChangeListener {
        void onArrowExpandChange(boolean status);
    }
}

/*
 * Lays out a single-line heading row with a bold title on the left, a smaller grey subtitle after
 * it, and a grey text ending in a right arrow icon. Optional border lines can be drawn along any
 * of the four edges. Texts and border settings are read from XML attributes once at construction,
 * and the border Paint and Path exist only when at least one edge is enabled. onMeasure sizes the
 * title and arrow first and gives the subtitle exactly the width left over, so onLayout can place
 * the three views end to end. Both methods depend on the three children keeping their construction
 * order.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * 首页标题带箭头的布局
 */
public class HomeTitleArrowLayout extends BaseViewGroup {

    private Context mContext;
    private String mText, mSubText, mArrowText;
    private MTextView  mTextView, mSubTextView,  mArrowTextView;
    /*子布局左右边距*/
    private int mSubTextLeftMargin, mSubTextRightMargin;
    //设置边框
    private boolean hasLeftBorder, hasRightBorder, hasTopBorder, hasBottomBorder;
    //边框宽度，起始偏移，结束偏移，颜色
    private int mBorderWidth, mBorderStartPadding, mBorderEndPadding, mBorderColor;
    //画笔
    private Paint mPaint;
    //路径
    private Path mPath;

    public HomeTitleArrowLayout(Context context) {
        this(context, null);
    }

    public HomeTitleArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeTitleArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here. defStyleRes goes only to obtainStyledAttributes, not to the
     * superclass.
     */
    public HomeTitleArrowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;

        init(attrs, defStyleAttr, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Both subtitle margins are 10dp. onMeasure subtracts them from the subtitle width, and
        // onLayout places them before and after the subtitle.
        mSubTextLeftMargin = mSubTextRightMargin = ScreenSizeUtils.dp2px(mContext, 10);

        // Attributes are read by position within TextTextArrowStyleable, so the index numbers
        // below depend on that styleable's attribute order. Border width defaults to 1 pixel and
        // both border paddings to 0.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TextTextArrowStyleable, defStyleAttr, defStyleRes);
        if (null != typedArray) {
            mText = typedArray.getString(32);
            mSubText = typedArray.getString(28);
            mArrowText = typedArray.getString(5);

            hasLeftBorder = typedArray.getBoolean(25, false);
            hasRightBorder = typedArray.getBoolean(27, false);
            hasTopBorder = typedArray.getBoolean(48, false);
            hasBottomBorder = typedArray.getBoolean(22, false);
            mBorderWidth = typedArray.getDimensionPixelSize(21, 1);
            mBorderStartPadding = typedArray.getDimensionPixelOffset(20, 0);
            mBorderEndPadding = typedArray.getDimensionPixelOffset(19, 0);
            mBorderColor = typedArray.getColor(18, getColor(R.color.color_d8d8d8));
            // Every value is copied into fields before recycle releases the array.
            typedArray.recycle();
        }

        //ViewGroup默认不走onDraw方法
        setWillNotDraw(false);

        //初始化画笔和路径
        if (hasTopBorder || hasBottomBorder || hasLeftBorder || hasRightBorder) {
            mPaint = new Paint();
            mPaint.setDither(true);
            //设置为空心
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            // With STROKE style and this stroke width, each path line is drawn as a band of that
            // width centred on the path.
            mPaint.setStrokeWidth(mBorderWidth);
            //抗锯齿
            mPaint.setAntiAlias(true);
            mPath = new Path();
        }

        //添加子布局
        addTextView();
    }

    /**
     * 添加子布局
     */
    private void addTextView() {
        //主标题
        mTextView = new MTextView(mContext);
        //副标题
        mSubTextView = new MTextView(mContext);
        //右侧箭头
        mArrowTextView = new MTextView(mContext);

        //设置主标题文字
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Title and subtitle are limited to one line with an end ellipsis, so text that exceeds
        // the subtitle's exact width is cut off.
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_222222));
        mTextView.setLines(1);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        mTextView.setText(mText);

        //设置副标题文字
        mSubTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        mSubTextView.setEllipsize(TextUtils.TruncateAt.END);
        mSubTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_999999));
        mSubTextView.setLines(1);
        mSubTextView.setGravity(Gravity.CENTER_VERTICAL);
        mSubTextView.setText(mSubText);

        //设置右侧箭头
        mArrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mArrowTextView.setMaxLines(1);
        mArrowTextView.setEllipsize(TextUtils.TruncateAt.END);
        mArrowTextView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_999999));
        // The arrow icon is a right compound drawable at intrinsic size, 5dp after the text, so
        // with no arrow text only the icon shows.
        mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow_right_gray), null);
        mArrowTextView.setCompoundDrawablePadding(ScreenSizeUtils.dp2px(mContext, 5));
        mArrowTextView.setGravity(Gravity.CENTER_VERTICAL);
        mArrowTextView.setText(mArrowText);

        // The add order fixes the indices 0, 1 and 2 that onMeasure and onLayout read.
        addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mSubTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mArrowTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        // Without exactly three children, only the base size is used and no child is measured.
        if (getChildCount() != 3) {
            setMeasuredDimension(widthSize, measuredHeight);
            return;
        }

        //获取布局
        View textView = getChildAt(0);
        View subTextView = getChildAt(1);
        View arrowTextView = getChildAt(2);

        //获取主标题布局、箭头布局宽高
        measureChild(textView, widthMeasureSpec, heightMeasureSpec);
        measureChild(arrowTextView, widthMeasureSpec, heightMeasureSpec);
        //副标题布局大小按照剩余的宽度进行设置
        int subTextSpec = MeasureSpec.makeMeasureSpec(Math.max((widthSize - textView.getMeasuredWidth() - arrowTextView.getMeasuredWidth()
                - getPaddingLeft() - getPaddingRight() - mSubTextLeftMargin - mSubTextRightMargin), 0), MeasureSpec.EXACTLY);
        //副标题测量宽高
        subTextView.measure(subTextSpec, heightMeasureSpec);
        //设置整个根view的宽高，主标题的布局最大高度
        measuredHeight = Math.max(measuredHeight, textView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        //副标题的布局最大高度
        measuredHeight = Math.max(measuredHeight, subTextView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        //箭头的布局最大高度
        measuredHeight = Math.max(measuredHeight, arrowTextView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());

        setMeasuredDimension(widthSize, measuredHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 3) {
            return;
        }

        //获取布局
        View textView = getChildAt(0);
        View subTextView = getChildAt(1);
        View arrowTextView = getChildAt(2);

        //主标题布局
        int titleRight = getPaddingLeft() + textView.getMeasuredWidth();
        // The title is centred in the height minus vertical padding. Example with no padding:
        // height 50 and title 20 give a bottom edge of 35, so the title spans 15 to 35.
        int childBottom = (getMeasuredHeight() + getPaddingTop() - getPaddingBottom() + textView.getMeasuredHeight()) / 2;
        textView.layout(titleRight - textView.getMeasuredWidth(), childBottom - textView.getMeasuredHeight(), titleRight, childBottom);

        //副标题布局，底部对齐
        int subTextRight = titleRight + subTextView.getMeasuredWidth() + mSubTextLeftMargin;
        int bottom = getMeasuredHeight() - getPaddingBottom() - 2;
        subTextView.layout(subTextRight - subTextView.getMeasuredWidth(), bottom - subTextView.getMeasuredHeight(), subTextRight, bottom);

        //箭头布局
        int arrowTextViewRight = subTextRight + arrowTextView.getMeasuredWidth() + mSubTextRightMargin;
        childBottom = (getMeasuredHeight() + getPaddingTop() - getPaddingBottom() + arrowTextView.getMeasuredHeight()) / 2;
        arrowTextView.layout(arrowTextViewRight - arrowTextView.getMeasuredWidth(), childBottom - arrowTextView.getMeasuredHeight(), arrowTextViewRight, childBottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Each edge line is moved inward by half the stroke width so the whole stroke stays inside
        // the view. It runs from mBorderStartPadding to the far edge minus mBorderEndPadding.
        // Example: a border width of 3 puts the left line at x = 1.5, covering 0 to 3.
        if (hasLeftBorder) {
            mPath.reset();
            mPath.moveTo((float) (mBorderWidth / 2.0), mBorderStartPadding);
            mPath.lineTo((float) (mBorderWidth / 2.0), getHeight() - mBorderEndPadding);
            canvas.drawPath(mPath, mPaint);
        }

        // Top and bottom lines apply the same start and end paddings horizontally, from the left
        // and right edges.
        if (hasTopBorder) {
            mPath.reset();
            mPath.moveTo(mBorderStartPadding, (float) (mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderEndPadding, (float) (mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }

        if (hasRightBorder) {
            mPath.reset();
            mPath.moveTo((float) (getWidth() - mBorderWidth / 2.0), mBorderStartPadding);
            mPath.lineTo((float) (getWidth() - mBorderWidth / 2.0), getHeight() - mBorderEndPadding);
            canvas.drawPath(mPath, mPaint);
        }

        if (hasBottomBorder) {
            mPath.reset();
            mPath.moveTo(mBorderStartPadding, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderEndPadding, (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * 给控件赋值
     */
    public void setText(int resId) {
        // A resource id of 0 is ignored and the current title is kept.
        if (null != mTextView && resId != 0) {
            mTextView.setText(resId);
        }
    }

    /**
     * The String and CharSequence overloads pass the value straight to the title with no further
     * check.
     */
    public void setText(String text) {
        if (null != mTextView) {
            mTextView.setText(text);
        }
    }

    public void setText(CharSequence text) {
        if (null != mTextView) {
            mTextView.setText(text);
        }
    }

    public void setArrowText(int resId) {
        if (null != mArrowTextView && resId != 0) {
            mArrowTextView.setText(resId);
        }
    }

    public void setArrowText(String arrText) {
        if (null != mArrowTextView) {
            mArrowTextView.setText(arrText);
        }
    }

    public void setArrowText(CharSequence arrText) {
        if (null != mArrowTextView) {
            mArrowTextView.setText(arrText);
        }
    }

    /**
     * Returns the title's current text, whether it came from XML or any setText overload,
     * converted through StringUtils.getTextViewString.
     */
    public String getText() {
        return null != mTextView ? StringUtils.getTextViewString(mTextView.getText()) : null;
    }

    public String getArrowText() {
        return null != mArrowTextView ? StringUtils.getTextViewString(mArrowTextView.getText()) : null;
    }

    /**
     * Returns the arrow view itself, so callers can change its style, drawable or listeners
     * directly.
     */
    public AppCompatTextView getArrowTextView() {
        return mArrowTextView;
    }

    public void setArrowTextOnClickListener(OnClickListener clickListener) {
        if (null != mArrowTextView) {
            mArrowTextView.setOnClickListener(clickListener);
        }
    }

    /**
     * Only the arrow view is enabled or disabled; the title and subtitle are left unchanged.
     */
    public void setArrowTextEnable(boolean isEnable) {
        if (null != mArrowTextView) {
            mArrowTextView.setEnabled(isEnable);
        }
    }
}

/*
 * Builds a one-row form field: a single-line label beside an editable field, both created and
 * configured in init from the TextEditStyleable XML attributes and added as the only two children.
 * onMeasure measures the label against the parent's specs and then gives the edit field exactly
 * the width left over. onLayout places the two children side by side, in an order set by
 * mTextOnTheLeft, each centred vertically. When a top or bottom border is requested, onDraw
 * strokes lines with a Paint and Path that init creates only in that case. The public setters and
 * getters pass straight through to the two child views.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import com.melrovel.library.R;
import com.melrovel.library.help.filter.CashierInputFilter;
import com.melrovel.library.ui.widget.textview.ClearEditText;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/**
 * with TextView & EditText
 *
 * TextView on the left,EditText on the right
 */
public class TextEditLayout extends BaseViewGroup {

    private Context mContext;

    /*设置TextView大小*/
    private int mTextWidth;
    private String mText;
    /**
     * Read as a plain integer, not a dimension, and later applied in sp units; mEditTextSize works
     * the same way.
     */
    private int mTextSize;
    private int mTextColor;
    private int mEditHeight;
    private String mEditHintText;
    private String mEditText;
    private int mEditTextColor;
    private int mEditHintTextColor;
    private int mEditTextSize;
    private int mEditTextGravity;
    /**
     * Zero, the default, means no length filter is installed.
     */
    private int mMaxLength;
    private int mInputType;
    /**
     * Gap placed after each child in onLayout; onMeasure also reserves it once when sizing the
     * edit field.
     */
    private int leftMargin;

    private int mEditRightPadding;

    /**
     * Children are always added label first, so this flag only changes their order in onLayout.
     */
    private boolean mTextOnTheLeft = true;
    /**
     * Read only in init, where it picks the edit field's class; changing it later has no effect.
     */
    private boolean mShowClearIcon;
    private boolean mTextBold;

    private boolean mHasTopBorder;
    private boolean mHasBottomBorder;

    private boolean mHasBorderEndPadding;
    private boolean mHasBorderStartPadding;
    private int mBorderColor;
    private int mBorderPadding;
    private int mBorderWidth;

    private int mDrawPadding;

    private Drawable mEditDrawable;
    private Drawable mLeftDrawable;
    private Drawable mTopDrawable;
    private Drawable mRightDrawable;
    private Drawable mBottomDrawable;

    /**
     * When true, setText puts a red-marked star in front of the label, coloured with
     * mMustFillStarColor.
     */
    private boolean mMustFill;

    private boolean mEditTextEnable;
    private boolean mEditCashier;

    /**
     * Created only when a top or bottom border is enabled; onDraw uses them only behind the same
     * flags.
     */
    private Paint mPaint;
    private Path mPath;
    private EditText mEditTextView;
    private AppCompatTextView mTextView;

    private int mMustFillStarColor;

    public TextEditLayout(Context context) {
        this(context, null);
    }

    public TextEditLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextEditLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        this.mContext = context;

        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.TextEditStyleable);

        if(t != null){
            mTextWidth = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesTextWidth,0);

            mText = t.getString(R.styleable.TextEditStyleable_tesText);
            mTextSize = t.getInt(R.styleable.TextEditStyleable_tesTextSize, 14);
            mTextColor = t.getColor(R.styleable.TextEditStyleable_tesTextColor, getColor(R.color.color_main_black));

            mMustFillStarColor = t.getColor(R.styleable.TextEditStyleable_tesMustFillStarColor,
                    getColor(R.color.color_main));

            mEditHeight = t.getDimensionPixelSize(R.styleable.TextEditStyleable_tesEditHeight, 0);
            mEditText = t.getString(R.styleable.TextEditStyleable_tesEditText);
            mEditHintText = t.getString(R.styleable.TextEditStyleable_tesEditHintText);
            mEditTextColor = t.getColor(R.styleable.TextEditStyleable_tesEditTextColor,
                    getColor(R.color.color_main_black));
            mEditHintTextColor = t.getColor(R.styleable.TextEditStyleable_tesEditHintTextColor,
                    getColor(R.color.color_666666));

            mEditTextSize = t.getInt(R.styleable.TextEditStyleable_tesEditTextSize, 14);
            // The android:gravity value is passed unchanged to the edit field's setGravity; it
            // defaults to left.
            mEditTextGravity = t.getInt(R.styleable.TextEditStyleable_android_gravity, Gravity.LEFT);
            mMaxLength = t.getInt(R.styleable.TextEditStyleable_android_maxLength, 0);
            mInputType = t.getInteger(R.styleable.TextEditStyleable_android_inputType, InputType.TYPE_CLASS_TEXT);
            mEditRightPadding = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesEditRightPadding, 0);
            // Default gap is 15dp converted to pixels.
            leftMargin = t.getDimensionPixelSize(R.styleable.TextEditStyleable_tesLeftMargin,
                    ScreenSizeUtils.dp2px(mContext,15));

            mTextOnTheLeft = t.getBoolean(R.styleable.TextEditStyleable_tesTextOnTheLeft, true);
            mShowClearIcon = t.getBoolean(R.styleable.TextEditStyleable_tesEditShowClearIcon, false);
            mTextBold = t.getBoolean(R.styleable.TextEditStyleable_tesTextBold, false);

            mHasTopBorder = t.getBoolean(R.styleable.TextEditStyleable_tesHasBorderTop, false);
            mHasBottomBorder = t.getBoolean(R.styleable.TextEditStyleable_tesHasBorderBottom, false);
            mHasBorderEndPadding = t.getBoolean(R.styleable.TextEditStyleable_tesBorderHasEndPadding, false);
            mHasBorderStartPadding = t.getBoolean(R.styleable.TextEditStyleable_tesBorderHasStartPadding, false);
            mBorderColor = t.getColor(R.styleable.TextEditStyleable_tesBorderColor, getColor(R.color.color_d8d8d8));
            mBorderWidth = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderWidth, 1);
            mBorderPadding = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_tesBorderPadding, 0);

            mDrawPadding = t.getDimensionPixelOffset(R.styleable.TextEditStyleable_android_drawablePadding, 0);

            mMustFill = t.getBoolean(R.styleable.TextEditStyleable_tesMustFill, false);

            mEditTextEnable = t.getBoolean(R.styleable.TextEditStyleable_tesEditTextEnable, true);
            mEditCashier = t.getBoolean(R.styleable.TextEditStyleable_tesEditCashier, false);

            mEditDrawable = t.getDrawable(R.styleable.TextEditStyleable_tesEditDrawable);
            mLeftDrawable = t.getDrawable(R.styleable.TextEditStyleable_android_drawableLeft);
            mTopDrawable = t.getDrawable(R.styleable.TextEditStyleable_android_drawableTop);
            mRightDrawable = t.getDrawable(R.styleable.TextEditStyleable_android_drawableRight);
            mBottomDrawable = t.getDrawable(R.styleable.TextEditStyleable_android_drawableBottom);

            t.recycle();
        }

        mTextView = new AppCompatTextView(mContext);
        // The class is fixed here, so showing or hiding the clear icon needs a new instance.
        mEditTextView = mShowClearIcon ? new ClearEditText(mContext) : new AppCompatEditText(mContext);

        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mTextView.setTextColor(mTextColor);
        mTextView.setGravity(Gravity.CENTER_VERTICAL);
        mTextView.setLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        if(mTextBold){
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        mTextView.setCompoundDrawablesWithIntrinsicBounds(mLeftDrawable,mTopDrawable,mRightDrawable,mBottomDrawable);
        mTextView.setCompoundDrawablePadding(mDrawPadding);
        // Called after mMustFill is loaded and mTextView exists, so the initial label gets the
        // star prefix when required.
        setText(mText);

        // This replaces all of the EditText's default padding; only the configured right padding
        // is kept.
        mEditTextView.setPadding(0,0,mEditRightPadding,0);
        mEditTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mEditTextSize);
        mEditTextView.setTextColor(mEditTextColor);
        mEditTextView.setText(mEditText);
        mEditTextView.setHint(mEditHintText);
        mEditTextView.setHintTextColor(mEditHintTextColor);
        mEditTextView.setGravity(mEditTextGravity);

        /*Removing the bottom line of EditText*/
        mEditTextView.setBackground(null);

        // An inputType with no class bits gets the text class added; for example, a value of 0x80
        // has class 0, so it becomes 0x81.
        mEditTextView.setInputType((mInputType & InputType.TYPE_MASK_CLASS) != 0 ? mInputType :
                (InputType.TYPE_CLASS_TEXT | mInputType));

        mEditTextView.setCompoundDrawablesWithIntrinsicBounds(mEditDrawable,null,null,null);
        mEditTextView.setEnabled(mEditTextEnable);
        if(mEditDrawable != null){
            mEditTextView.setCompoundDrawablePadding(mDrawPadding);
        }

        // setFilters replaces the whole filter array, so the max-length branch below rebuilds the
        // array with the cashier filter included instead of appending to it.
        if(mEditCashier){
            mEditTextView.setFilters(new InputFilter[]{ new CashierInputFilter() });
        }

        if(mMaxLength > 0){
            InputFilter[] filters = mEditCashier
                    ? new InputFilter[]{ new CashierInputFilter(), new InputFilter.LengthFilter(mMaxLength) }
                    : new InputFilter[]{ new InputFilter.LengthFilter(mMaxLength) };
            mEditTextView.setFilters(filters);
        }

        // setWillNotDraw(false) is needed because a ViewGroup skips onDraw by default, and without
        // it the borders would never be painted.
        if(mHasTopBorder || mHasBottomBorder){
            mPaint = new Paint();
            mPath = new Path();
            // 设置画笔风格为空心
            mPaint.setStyle(Paint.Style.STROKE);
            // 防抖动
            mPaint.setDither(true);
            // 设置画笔颜色
            mPaint.setColor(mBorderColor);
            // 设置画笔宽度
            mPaint.setStrokeWidth(mBorderWidth);
            // 反锯齿
            mPaint.setAntiAlias(true);
            setWillNotDraw(false);
        }

        // The label gets a fixed width when tesTextWidth is positive, otherwise it wraps its
        // content. The edit field keeps its default layout params, whose height onMeasure uses
        // when tesEditHeight is 0.
        addView(mTextView, new ViewGroup.LayoutParams(mTextWidth > 0 ? mTextWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(mEditTextView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = measureWidth(widthMeasureSpec);
        int selfHeight = measureHeight(heightMeasureSpec);
        // Children are sized only when both exist and the own width is positive; otherwise only
        // this view's size is set.
        if (getChildCount() == 2 && selfWidth > 0) {
            View textChild = getChildAt(0);
            View editChild = getChildAt(1);
            measureChild(textChild, widthMeasureSpec, heightMeasureSpec);
            // The edit field gets exactly the width that remains. For example, width 360, label
            // 100, no padding and a 15 gap give 245; a negative result is clamped to 0.
            int editWidthSpec = MeasureSpec.makeMeasureSpec(Math.max(selfWidth - textChild.getMeasuredWidth()
                    - getPaddingLeft() -getPaddingRight() - leftMargin, 0), MeasureSpec.EXACTLY);
            // A positive tesEditHeight forces that exact height; otherwise the spec comes from the
            // parent's height spec minus vertical padding and the child's layout height.
            int editHeightSpec = mEditHeight > 0 ?
                    MeasureSpec.makeMeasureSpec(mEditHeight, MeasureSpec.EXACTLY) :
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), editChild.getLayoutParams().height);
            editChild.measure(editWidthSpec, editHeightSpec);
            // Final height is the largest of this view's own measured height and each child's
            // height plus vertical padding, so neither child is clipped.
            setMeasuredDimension(selfWidth, Math.max(Math.max(selfHeight, textChild.getMeasuredHeight()
                    + getPaddingTop() +getPaddingBottom()), editChild.getMeasuredHeight() + getPaddingTop() +getPaddingBottom()));
        } else {
            setMeasuredDimension(selfWidth, selfHeight);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) {
            return;
        }
        int left = getPaddingLeft();
        for (int i = 0; i < getChildCount(); i++) {
            // When the label is not on the left, i counts backwards, so the edit field is placed
            // first.
            View child = getChildAt(mTextOnTheLeft ? i : getChildCount() - (i + 1));
            // left moves past the child and its gap, and the child spans from the old left to left
            // minus the gap. For example, padding 10, width 100 and gap 15 place it from 10 to 110
            // and move left to 125.
            left += child.getMeasuredWidth() + leftMargin;
            // Centred in the padded area: height 50, no padding, child 20 gives bottom 35 and
            // top 15.
            int bottom = (getMeasuredHeight() - getPaddingTop() -getPaddingBottom() + child.getMeasuredHeight()) / 2 + getPaddingTop();
            child.layout(left - child.getMeasuredWidth() - leftMargin, bottom - child.getMeasuredHeight(),
                    left - leftMargin, bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(mHasTopBorder){
            // One Path is reused for both lines, so it is reset before each one.
            mPath.reset();
            // A stroke is centred on its path, so the line sits half a width down to stay inside
            // the view; width 2 gives y = 1. Each end is inset by mBorderPadding only when its
            // flag is set.
            mPath.moveTo(mHasBorderStartPadding ? 0 + mBorderPadding : 0,
                    (float) (0 + mBorderWidth / 2.0));

            mPath.lineTo(mHasBorderEndPadding ? getWidth() - mBorderPadding : getWidth(),
                    (float) (0 + mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }

        if(mHasBottomBorder){
            mPath.reset();
            mPath.moveTo(mHasBorderStartPadding ? 0 + mBorderPadding : 0,
                    (float) (getHeight() - mBorderWidth / 2.0));

            mPath.lineTo(mHasBorderEndPadding ? getWidth() - mBorderPadding : getWidth(),
                    (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
    }

    public void setText(CharSequence text){
        if(mTextView == null){
            return;
        }

        // The span covers only index 0, the star. A null text leaves just "*".
        if(mMustFill){
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("*");
            if(text != null){
                builder.append(text);
            }

            builder.setSpan(new ForegroundColorSpan(mMustFillStarColor), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

            mTextView.setText(builder);
        }else{
            mTextView.setText(text);
        }
    }

    /**
     * Goes through getString and then the CharSequence overload, so the must-fill star is still
     * added.
     */
    public void setText(int text){
        this.setText(getString(text));
    }

    public void setTextEnable(boolean enable){
        if(mTextView != null){
            mTextView.setEnabled(enable);
        }
    }

    /**
     * The int goes to TextView.setText(int), which treats it as a string resource id.
     */
    public void setEditText(int text){
        if(mEditTextView != null){
            mEditTextView.setText(text);
        }
    }

    public void setEditText(String text){
        if(mEditTextView != null){
            mEditTextView.setText(text);
        }
    }

    public void setEditHintText(int text){
        if(mEditTextView != null){
            mEditTextView.setHint(text);
        }
    }

    public void setEditHintText(String text){
        if(mEditTextView != null){
            mEditTextView.setHint(text);
        }
    }

    /**
     * The type is applied as given, without the text-class fallback that init applies.
     */
    public void setEditInputType(int type){
        if(mEditTextView != null){
            mEditTextView.setInputType(type);
        }
    }

    /**
     * The cursor moves to the length of the given string, not of the field's content, so the
     * string must be no longer than the field's text, because EditText.setSelection rejects
     * positions past the end.
     */
    public void setSelection(String text){
        if(mEditTextView != null && !StringUtils.isEmpty(text)){
            mEditTextView.setSelection(text.length());
        }
    }

    /**
     * This replaces every filter, including any max-length filter installed from
     * android:maxLength.
     */
    public void setCashierInputFilter(){
        if(mEditTextView == null){
            return;
        }
        mEditTextView.setFilters(new InputFilter[]{new CashierInputFilter()});
    }

    /**
     * Only the label gets this listener; the edit field keeps its own click handling.
     */
    public void setTextClickListener(View.OnClickListener listener){
        if(mTextView == null){
            return;
        }
        mTextView.setOnClickListener(listener);
    }

    /**
     * Watchers go on the edit field only, so changes to the label are not reported.
     */
    public void addTextChangedListener(TextWatcher watcher){
        if(mEditTextView == null){
            return;
        }
        mEditTextView.addTextChangedListener(watcher);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener){
        if(mEditTextView == null){
            return;
        }
        mEditTextView.setOnEditorActionListener(listener);
    }

    public void removeTextChangedListener(TextWatcher watcher){
        if(mEditTextView == null){
            return;
        }
        mEditTextView.removeTextChangedListener(watcher);
    }

    public AppCompatTextView getTextView(){
        return mTextView;
    }

    /**
     * Gives "" when there is no edit field; otherwise the Editable is converted by
     * StringUtils.getEditTextString.
     */
    public String getEditText(){
        return mEditTextView == null ? "" : StringUtils.getEditTextString(mEditTextView.getText());
    }
}

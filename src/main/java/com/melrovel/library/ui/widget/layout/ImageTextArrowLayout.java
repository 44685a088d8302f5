/*
 * Builds a two-child view made of an icon and a single-line text, set side by side or stacked
 * depending on the orientation attribute, with an optional arrow drawable on the text's right and
 * optional top and bottom border lines. The constructor reads all attributes in init first and
 * then creates both children in addChildView, because the children are configured from those
 * fields. onMeasure and onLayout only act when there are exactly two children, treating index 0 as
 * the icon and index 1 as the text. A helper builds text whose second part is colored and
 * clickable, and taps on that part go to OnClickableSpanClickListener.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.image.CircleImageView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

public class ImageTextArrowLayout extends BaseViewGroup {

    /**
     * Held for resource and color lookups after construction, as in setSpannableStringBuilderText
     * and setClickableWithBackground.
     */
    private Context mContext;

    private Paint mPaint;
    private Path mPath;

    /**
     * Compared against LinearLayout.HORIZONTAL; any other value takes the stacked, vertical path
     * in onMeasure and onLayout.
     */
    private int mOrientation = 0;//排列方向
    private int mTextGravity = Gravity.LEFT;

    //ImageView
    private int mImageWidth;
    private int mImageHeight;
    private int mImageSrc;

    //箭头ImageView
    private int mArrowSrc;

    //mTextView
    private int mTextSize;
    private int mTextColor;
    /**
     * Gap between icon and text in the vertical arrangement; mLeftMargin is the matching gap when
     * side by side.
     */
    private int mTopMargin;
    private int mArrowTextDrawPadding;
    private String mText;

    /**
     * Border lines are stroked with mBorderWidth and inset from both sides by mBorderPadding.
     */
    private int mBorderColor, mBorderWidth, mBorderPadding;
    private boolean hasTopBorder, hasBottomBorder;
    private boolean mIconCircle;//图标圆形
    private boolean mImageCenterCrop;//图标居中裁剪
    private boolean hasArrow;//有箭头
    private boolean mTextBold;//字体加粗
    private boolean mTextFull;//剩下的全填充文本
    /**
     * In horizontal mode, true centers the icon and text as a pair, while false starts them at the
     * left padding.
     */
    private boolean isChildCenter;//子布局是否居中

    private int mLeftMargin;
    private AppCompatImageView mIconImageView;
    private AppCompatTextView mTextView;

    public ImageTextArrowLayout(Context context) {
        this(context, null);
    }

    public ImageTextArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextArrowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
        // Must follow init, since the children are built from the fields it sets.
        addChildView();
        // Only in the layout editor preview, a placeholder text is shown when no text attribute
        // was given.
        if (isInEditMode() && mText == null) {
            mTextView.setText("文本");
        }
    }

    /**
     * 初始化属性
     */
    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        TypedArray type = context.obtainStyledAttributes(attrs, R.styleable.ImageTextStyleable);
        mImageWidth = type.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaImageWidth, 0);
        mImageHeight = type.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaImageHeight, 0);
        mImageSrc = type.getResourceId(R.styleable.ImageTextStyleable_itaImageSrc, 0);
        mArrowSrc = type.getResourceId(R.styleable.ImageTextStyleable_itaArrowSrc, R.mipmap.icon_arrow_more_grey);
        mText = type.getString(R.styleable.ImageTextStyleable_itaText);
        // Read as a plain integer and later applied in sp units, 14 by default.
        mTextSize = type.getInt(R.styleable.ImageTextStyleable_itaTextSize, 14);
        mTextColor = type.getColor(R.styleable.ImageTextStyleable_itaTextColor, getColor(R.color.color_333333));
        mLeftMargin = type.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaLeftMargin, ScreenSizeUtils.dp2px(mContext, 15));
        mTopMargin = type.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaTopMargin, ScreenSizeUtils.dp2px(mContext, 10));
        mArrowTextDrawPadding = type.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaArrowTextDrawPadding, ScreenSizeUtils.dp2px(mContext, 5));
        // Horizontal is the default.
        mOrientation = type.getInt(R.styleable.ImageTextStyleable_android_orientation, LinearLayout.HORIZONTAL);
        mTextGravity = type.getInt(R.styleable.ImageTextStyleable_android_gravity, Gravity.LEFT);
        hasTopBorder = type.getBoolean(R.styleable.ImageTextStyleable_itaTopBorder, false);
        hasBottomBorder = type.getBoolean(R.styleable.ImageTextStyleable_itaBottomBorder, false);
        mBorderWidth = type.getDimensionPixelSize(R.styleable.ImageTextStyleable_itaBorderWidth, 1);
        mBorderPadding = type.getDimensionPixelOffset(R.styleable.ImageTextStyleable_itaBorderPadding, 0);
        mBorderColor = type.getColor(R.styleable.ImageTextStyleable_itaBorderColor, getColor(R.color.color_d8d8d8));
        mImageCenterCrop = type.getBoolean(R.styleable.ImageTextStyleable_itaImageCenterCrop, false);
        mIconCircle = type.getBoolean(R.styleable.ImageTextStyleable_itaImageCircle, false);
        hasArrow = type.getBoolean(R.styleable.ImageTextStyleable_itaHasArrow, true);
        mTextBold = type.getBoolean(R.styleable.ImageTextStyleable_itaTextBold, false);
        mTextFull = type.getBoolean(R.styleable.ImageTextStyleable_itaTextFull, false);
        isChildCenter = type.getBoolean(R.styleable.ImageTextStyleable_itaChildCenter, false);
        type.recycle();
        // mPaint and mPath exist only when a border is enabled, which keeps onDraw from reaching
        // them otherwise because it checks the same flags.
        if (hasTopBorder || hasBottomBorder) {
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setAntiAlias(true);
            mPath = new Path();
            setWillNotDraw(false);
        }
    }

    private void addChildView() {
        // The icon must be added before the text, since measuring and layout take child 0 as the
        // icon and child 1 as the text.
        mIconImageView = mIconCircle ? new CircleImageView(mContext) : new AppCompatImageView(mContext);//ImageView
        mTextView = new AppCompatTextView(mContext);//TextView
        mIconImageView.setImageResource(mImageSrc);

        if (mImageCenterCrop) mIconImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mTextView.setTextColor(mTextColor);
        // One line with an end ellipsis, so long text is cut off rather than making the view
        // taller.
        mTextView.setLines(1);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setText(mText);
        mTextView.setGravity(mTextGravity);
        if (mTextBold) mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        if (hasArrow) {
        // Padding between text and arrow is set only when an arrow is enabled at construction.
        mTextView.setCompoundDrawablePadding(mArrowTextDrawPadding);
            mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, mArrowSrc, 0);
        }

        // A width or height of zero or less from the attributes falls back to WRAP_CONTENT.
        addView(mIconImageView, new ViewGroup.LayoutParams(mImageWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mImageWidth, mImageHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mImageHeight));
        addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int selfWidth = measureWidth(widthMeasureSpec);
        int selfHeight = measureHeight(heightMeasureSpec);
        // Any other child count, such as after extra views are added, skips child measuring and
        // uses only the spec size.
        if (getChildCount() != 2) {
            setMeasuredDimension(selfWidth, selfHeight);
            return;
        }
        int contentHeight;
        int contentWidth;
        if (mOrientation == LinearLayout.HORIZONTAL) {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            contentWidth = child.getMeasuredWidth() + 0;
            contentHeight = Math.max(0, child.getMeasuredHeight());
            // Space left for the text after padding, the gap and the icon; example: width 360,
            // padding 15 on each side, gap 15 and a 24-pixel icon leave 360 - 30 - 15 - 24 = 291.
            int textWidth = selfWidth - getPaddingLeft() - getPaddingRight() - mLeftMargin - contentWidth;
            child = getChildAt(1);
            // With text fill on and a known width, the text takes exactly the leftover width;
            // otherwise it wraps its content within what remains.
            if (mTextFull && selfWidth != 0) {
                child.measure(MeasureSpec.makeMeasureSpec(textWidth, MeasureSpec.EXACTLY), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
            } else {
                child.measure(getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight() + mLeftMargin + contentWidth, child.getLayoutParams().width), getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
            }
            // contentWidth becomes icon + gap + text, and height is the taller child plus vertical
            // padding.
            contentWidth += child.getMeasuredWidth() + mLeftMargin;
            selfHeight = Math.max(selfHeight, Math.max(contentHeight, child.getMeasuredHeight()) + getPaddingTop() + getPaddingBottom());
        } else {
            View child = getChildAt(0);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // Stacked: width is the wider child, height the sum of both children, the gap and
            // vertical padding.
            contentWidth = Math.max(0, child.getMeasuredWidth());
            contentHeight = child.getMeasuredHeight() + 0;
            child = getChildAt(1);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            contentWidth = Math.max(contentWidth, child.getMeasuredWidth());
            contentHeight += child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom() + mTopMargin;
            selfHeight = Math.max(selfHeight, contentHeight);
        }
        // Width never drops below the spec-derived width but can grow to fit the content.
        setMeasuredDimension(Math.max(selfWidth, contentWidth), selfHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (getChildCount() != 2) {
            return;
        }
        View iconView = getChildAt(0);
        View textView = getChildAt(1);
        if (mOrientation == LinearLayout.HORIZONTAL) {
            // Horizontal start that centers icon, gap and text together; it is used only when
            // isChildCenter is true.
            int left = (getMeasuredWidth() - (iconView.getMeasuredWidth() + textView.getMeasuredWidth() + mLeftMargin)) / 2;
            int top = 0;

            int child0Right = isChildCenter ? left + iconView.getMeasuredWidth() : getPaddingLeft() + iconView.getMeasuredWidth();
            // Centers the icon vertically in the full measured height; with height 48 and icon 24
            // the bottom is 36, so the top is 12.
            int child0Bottom = 0 + (getMeasuredHeight() + iconView.getMeasuredHeight()) / 2;
            iconView.layout(child0Right - iconView.getMeasuredWidth(), child0Bottom - iconView.getMeasuredHeight(), child0Right, child0Bottom);

            // The text starts mLeftMargin past the icon's right edge and is centered vertically
            // the same way.
            int child1Right = child0Right + textView.getMeasuredWidth() + mLeftMargin;
            int child1Bottom = top + (getMeasuredHeight() + textView.getMeasuredHeight()) / 2;
            textView.layout(child1Right - textView.getMeasuredWidth(), child1Bottom - textView.getMeasuredHeight(), child1Right, child1Bottom);
        } else {
            int left = 0, top = 0;
            // Stacked: each child is centered horizontally on its own, the icon starts at the top
            // padding and the text follows after mTopMargin.
            int child0Right = left + (getMeasuredWidth() + iconView.getMeasuredWidth()) / 2;
            int child0Bottom = top + getPaddingTop() + iconView.getMeasuredHeight();
            iconView.layout(child0Right - iconView.getMeasuredWidth(), child0Bottom - iconView.getMeasuredHeight(), child0Right, child0Bottom);

            int child1Right = left + (getMeasuredWidth() + textView.getMeasuredWidth()) / 2;
            int child1Bottom = child0Bottom + mTopMargin + textView.getMeasuredHeight();
            textView.layout(child1Right - textView.getMeasuredWidth(), child1Bottom - textView.getMeasuredHeight(), child1Right, child1Bottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hasTopBorder) {
            mPath.reset();
            // The line is offset by half the stroke width so the whole stroke lies inside the
            // view; both ends are inset by mBorderPadding.
            mPath.moveTo(mBorderPadding + 0, (float) (0 + mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (0 + mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }
        if (hasBottomBorder) {
            mPath.reset();
            // Same inset for the bottom line, raised by half the stroke width from the bottom
            // edge.
            mPath.moveTo(mBorderPadding + 0, (float) (getHeight() - mBorderWidth / 2.0));
            mPath.lineTo(getWidth() - mBorderPadding, (float) (getHeight() - mBorderWidth / 2.0));
            canvas.drawPath(mPath, mPaint);
        }

    }

    /**
     * When made non-clickable the background turns gray; making it clickable again leaves the
     * background as it is.
     */
    public void setClickableWithBackground(boolean clickable) {
        setClickable(clickable);
        if (!clickable) {
            setBackgroundColor(ContextCompat.getColor(mContext, R.color.gray));
        }
    }

    public void setText(@StringRes int stringId) {
        if (mTextView != null) mTextView.setText(stringId);
    }

    public void setText(@Nullable String text) {
        if (mTextView != null) mTextView.setText(text);
    }

    public void setSpannableStringBuilderText(@StringRes int stringId1, @StringRes int stringId2) {
        // Looks up both string resources and hands them to the String version.
        setSpannableStringBuilderText(mContext.getString(stringId1), mContext.getString(stringId2));
    }

    public void setText(@Nullable CharSequence text) {
        if (mTextView == null) return;
        mTextView.setText(text);
    }

    public void setSpannableStringBuilderText(@Nullable String text1, @Nullable String text2) {
        // Does nothing when StringUtils.isEmpty reports either part empty, leaving the current
        // text in place.
        if (StringUtils.isEmpty(text1) || StringUtils.isEmpty(text2)) return;
        if (mTextView == null) return;
        int length1 = text1.length();
        int length2 = text2.length();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text1);
        spannableStringBuilder.append(text2);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(ContextCompat.getColor(mContext, R.color.color_main));
        // The span covers only the second part; for parts of 6 and 5 characters it runs from 6 to
        // 11, and the inclusive end lets text added at the end join the span.
        spannableStringBuilder.setSpan(colorSpan, length1, length1 + length2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                // The listener is read at tap time, so it can be set after the text.
                if (onClickableSpanClickListener != null) onClickableSpanClickListener.onClickableSpanClick(view);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, length1, length1 + length2, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // A ClickableSpan only gets taps when the TextView uses LinkMovementMethod.
        mTextView.setMovementMethod(LinkMovementMethod.getInstance());
        mTextView.setText(spannableStringBuilder);
    }

    /**
     * 获取IconImageView对象
     */
    public AppCompatImageView getIconImageView() {
        return mIconImageView;
    }

    /**
     * 获取mTextView对象
     */
    public AppCompatTextView getTextView() {
        return mTextView;
    }

    /**
     * 设置Image图片资源
     */
    public void setIconImageSrc(int iconImageSrc) {
        if (mIconImageView != null) mIconImageView.setImageResource(iconImageSrc);
    }

    public void setArrowImageSrc(int arrowImageSrc) {
        // Replaces all compound drawables with this one on the right, removing any on the other
        // sides.
        if (mTextView != null) mTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrowImageSrc, 0);
    }

    public void setArrowText(@StringRes int stringId) {
        // Sets the whole text of the text view, the same as setText with a string resource.
        if (mTextView != null) mTextView.setText(stringId);
    }

    public interface OnClickableSpanClickListener {
        void onClickableSpanClick(View v);
    }

    public void setOnClickableSpanClickListener(OnClickableSpanClickListener onClickableSpanClickListener) {
        this.onClickableSpanClickListener = onClickableSpanClickListener;
    }

    /**
     * Starts as null, in which case taps on the clickable part do nothing.
     */
    private OnClickableSpanClickListener onClickableSpanClickListener;
}

/*
 * Builds a two-part row from two text views: a main label at child index 0 and an arrow text at
 * index 1, both created and added once during construction from styled attributes. The main label
 * can carry a second, smaller and differently coloured sub text inside the same view. The arrow
 * view gets a default right-hand arrow icon when arrows are enabled and no icon is configured.
 * onMeasure and onLayout place the two children side by side or stacked, depending on the
 * orientation attribute, and onDraw strokes optional border lines along any of the four edges. The
 * setters and getters forward to the two child views.
 */
package com.melrovel.library.ui.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/***
 * 包含文字和箭头按钮的布局
 */
public class TextTextArrowLayout extends BaseViewGroup {
    private Context mContext;
    /**
     * Both views are created once in addTextView, but onMeasure and onLayout reach them through
     * child index 0 and 1 rather than through these fields, so the order in which they are added
     * matters.
     */
    private MTextView mTextView, mArrowTextView;
    private String mText, mSubText, mArrowText;
    private String mArrowTextHint, mTextHint;
    /**
     * Horizontal gap in pixels between the main text and the arrow text; onMeasure also subtracts
     * it from the width left over for a matched child.
     */
    private int mLeftMargin;
    /**
     * Text sizes are read as bare integers and treated as sp: the main and arrow sizes go to
     * setTextSize with COMPLEX_UNIT_SP, while the sub text size is converted to pixels for an
     * AbsoluteSizeSpan.
     */
    private int mTextSize, mTextColor, mTextHintColor;
    private int mSubTextSize, mSubTextColor;
    private int mArrowTextSize, mArrowTextColor, mArrowTextHintColor;
    private boolean mTextBold, mArrowTextBold;
    /***
     * Text与其Drawable之间的间距
     */
    private int mTextDrawablePadding;
    private int mArrowTextDrawablePadding;
    private boolean mTextGravityCenter;
    private boolean mHasArrow;
    /**
     * When true, the arrow text's right edge is pinned to the right padding edge instead of
     * following the main text, so any free width ends up between the two views.
     */
    private boolean mTextBetween;
    /**
     * In horizontal mode, setting this flag or mArrowTextMatch makes the named child take exactly
     * the width the other child leaves; if both flags are set, the mArrowTextMatch branch wins.
     */
    private boolean mTextMatch;
    private boolean mArrowTextMatch;
    private Drawable mTextBackgroundDrawable;
    private Drawable mArrowBackground;
    private Drawable mTextDrawable;
    private Drawable mArrowRightDrawable;
    private Drawable mArrowLeftDrawable;

    private int mTextWidth;
    private int mTextHeight;
    private int mArrowWidth;
    private int mArrowHeight;
    private int mArrowTextLines;
    private int mTextLines;
    /**
     * onLayout compares this by exact equality, so only a plain TOP, BOTTOM, LEFT or RIGHT value
     * selects an edge; any other value, including combined flags such as TOP|LEFT, centres the
     * children.
     */
    private int mGravity = Gravity.CENTER;
    /***
     * 两个子View高度不同时，顶部或底部对齐时的差距
     */
    private int mDiffDistance;
    /***
     * 排列方向，水平或上下排列
     */
    private int mOrientation = LinearLayout.HORIZONTAL;
    /**
     * Chooses the separator placed between the main text and the sub text: a newline when true, a
     * single space when false.
     */
    private boolean mSubTextLineFeed;
    /**
     * Line spacing multiplier that is applied only to the arrow text view, together with one extra
     * pixel of line spacing.
     */
    private float mTextMultiplier = 1.2f;
    private boolean mArrowGravityRight;
    private boolean mArrowGravityCenter;
    /**
     * Vertical gap in pixels between the main text and the arrow text when the children are
     * stacked.
     */
    private int mTopMargin;

    /**
     * 布局边框参数
     */
    private Paint mPaint;
    /**
     * init creates mPaint and mPath only when at least one border flag is set, and onDraw uses
     * them only under those same flags.
     */
    private Path mPath;
    private boolean hasLeftBorder;
    private boolean hasRightBorder;
    private boolean hasTopBorder;
    private boolean hasBottomBorder;
    /**
     * Stroke width in pixels; the default is 1 pixel, not 1 dp.
     */
    private int mBorderWidth;
    /**
     * 边框起止边距
     **/
    private int mBorderStartPadding;
    private int mBorderEndPadding;
    private int mBorderColor;

    /**
     * Each shorter constructor passes null or 0 down the chain, so the four-argument constructor
     * is the only place init runs.
     */
    public TextTextArrowLayout(Context context) {
        this(context, null);
    }

    public TextTextArrowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextTextArrowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * super receives only the first three arguments; defStyleRes still reaches init, where it
     * serves as the default style when attributes are resolved.
     */
    public TextTextArrowLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Every attribute must be read before addTextView runs, because that method builds both
     * children from these fields.
     */
    private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        /***
         * 默认间隔距离
         */
        int normalDrawablePadding = ScreenSizeUtils.dp2px(mContext, 10);
        // The defaults are converted from dp to pixels once: 10 dp for both drawable paddings, 15
        // dp for the left margin, and half of the 10 dp pixel value (integer division) for the top
        // margin.
        int normalLeftMargin = ScreenSizeUtils.dp2px(mContext, 15);
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.TextTextArrowStyleable, defStyleAttr, defStyleRes);
        if (typedArray != null) {
            mTextWidth = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTextWidth, 0);
            mTextHeight = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTextHeight, 0);
            mText = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaText);
            mTextHint = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaTextHint);
            mSubText = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaSubText);
            mArrowText = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaArrowText);
            mArrowTextHint = typedArray.getString(R.styleable.TextTextArrowStyleable_ttaArrowTextHint);
            mTextLines = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaTextLines, 1);
            // Sizes use getInt rather than a dimension getter, so the attribute values are bare
            // numbers; 14 is the default for the main, sub and arrow text.
            mTextSize = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaTextSize, 14);
            mTextColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaTextColor, getColor(R.color.color_main_black));
            mTextHintColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaTextHintColor, getColor(R.color.color_9e9e9e));
            mSubTextSize = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaSubTextSize, 14);
            mSubTextColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaSubTextColor, getColor(R.color.color_666666));
            mArrowTextColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaArrowTextColor, getColor(R.color.color_666666));
            mArrowTextSize = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaArrowTextSize, 14);
            mArrowTextHintColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaArrowTextHintColor, getColor(R.color.color_999999));
            mArrowWidth = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowTextWidth, 0);
            mArrowHeight = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowTextHeight, 0);
            mLeftMargin = typedArray.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaLeftMargin, normalLeftMargin);
            mTextDrawablePadding = typedArray.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaDrawablePadding, normalDrawablePadding);
            mArrowTextDrawablePadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaArrowDrawablePadding, normalDrawablePadding);
            mTopMargin = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTopMargin, normalDrawablePadding / 2);
            mDiffDistance = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaTextDiffDistance, 0);
            mTextGravityCenter = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTextGravityCenter, false);
            mTextBold = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTextBold, false);
            mSubTextLineFeed = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaSubTextLineFeed, true);
            mArrowTextBold = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextBold, false);
            mHasArrow = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaHasArrow, true);
            mTextBetween = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTextBetween, false);
            mTextMatch = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTextMatch, false);
            mArrowTextMatch = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextMatch, false);
            mArrowGravityCenter = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityCenter, false);
            mArrowGravityRight = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaArrowTextGravityRight, false);
            mTextBackgroundDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaTextBackground);
            mTextDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaTextDrawable);
            mArrowLeftDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowLeftDrawable);
            mArrowRightDrawable = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowRightDrawable);
            mArrowBackground = typedArray.getDrawable(R.styleable.TextTextArrowStyleable_ttaArrowTextBackground);
            mArrowTextLines = typedArray.getInt(R.styleable.TextTextArrowStyleable_ttaArrowTextLines, 1);
            // Gravity and orientation come from the standard android attributes listed in the same
            // styleable, with CENTER and HORIZONTAL as the defaults.
            mGravity = typedArray.getInt(R.styleable.TextTextArrowStyleable_android_gravity, Gravity.CENTER);
            mOrientation = typedArray.getInt(R.styleable.TextTextArrowStyleable_android_orientation, LinearLayout.HORIZONTAL);
            mTextMultiplier = typedArray.getFloat(R.styleable.TextTextArrowStyleable_ttaTextMultiplier, 1.2f);

            hasLeftBorder = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaLeftBorder, false);
            hasRightBorder = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaRightBorder, false);
            hasTopBorder = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaTopBorder, false);
            hasBottomBorder = typedArray.getBoolean(R.styleable.TextTextArrowStyleable_ttaBottomBorder, false);
            mBorderWidth = typedArray.getDimensionPixelSize(R.styleable.TextTextArrowStyleable_ttaBorderWidth, 1);
            mBorderStartPadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaBorderStartPadding, 0);
            mBorderEndPadding = typedArray.getDimensionPixelOffset(R.styleable.TextTextArrowStyleable_ttaBorderEndPadding, 0);
            mBorderColor = typedArray.getColor(R.styleable.TextTextArrowStyleable_ttaBorderColor, getColor(R.color.color_d8d8d8));
            typedArray.recycle();
        }
        // A ViewGroup skips onDraw by default; clearing this flag lets the border drawing run.
        setWillNotDraw(false);
        if (hasTopBorder || hasBottomBorder || hasLeftBorder || hasRightBorder) {
            mPaint = new Paint();
            mPaint.setDither(true);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setColor(mBorderColor);
            mPaint.setStrokeWidth(mBorderWidth);
            mPaint.setAntiAlias(true);
            mPath = new Path();
        }
        addTextView();
    }

    /**
     * The main text view is added before the arrow view, which produces the index order 0 and 1
     * that measurement and layout rely on.
     */
    private void addTextView() {
        mTextView = new MTextView(mContext);
        mArrowTextView = new MTextView(mContext);
        // The default icon is supplied only when arrows are on and neither side drawable was
        // configured; with mHasArrow false, drawables set through attributes still show.
        if (mHasArrow && mArrowLeftDrawable == null && mArrowRightDrawable == null) {
            mArrowRightDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_arrow_more_grey);
        }
        CharSequence subContent = null;
        // With sub text present, the main label shows one combined string. Example: mText "Name",
        // line feed on, sub text "Info" gives "Name\nInfo"; subTextStart is 5, so both spans cover
        // offsets 5 to 9 and only "Info" gets the sub size and colour.
        if (mSubText != null) {
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            //拼接主文字与分隔符(换行或空格)
            spannableStringBuilder.append(StringUtils.getNoNullString(mText));
            if (mSubTextLineFeed) {
                spannableStringBuilder.append("\n");
            } else {
                spannableStringBuilder.append(" ");
            }
            //存放起始位置的游标分界点
            int subTextStart = spannableStringBuilder.length();
            spannableStringBuilder.append(mSubText);
            //设置字体大小
            spannableStringBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2px(mSubTextSize)), subTextStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            //设置字体颜色
            spannableStringBuilder.setSpan(new ForegroundColorSpan(mSubTextColor), subTextStart, spannableStringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            subContent = spannableStringBuilder;
        }
        // The main label uses a fixed line count, so it keeps that many lines of height even for
        // shorter text, and longer text is cut with an ellipsis at the end.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        mTextView.setEllipsize(TextUtils.TruncateAt.END);
        mTextView.setTextColor(mTextColor);
        mTextView.setHintTextColor(mTextHintColor);
        mTextView.setLines(mTextLines);
        mTextView.setGravity(mTextGravityCenter ? Gravity.CENTER : Gravity.CENTER_VERTICAL);
        // Only a left drawable is set, and the drawable padding is applied only when that drawable
        // exists, so a label without an icon is not shifted.
        mTextView.setCompoundDrawablesWithIntrinsicBounds(mTextDrawable, null, null, null);
        mTextView.setCompoundDrawablePadding(mTextDrawable != null ? mTextDrawablePadding : 0);
        if (mTextBold) {
            mTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (mTextBackgroundDrawable != null) {
            mTextView.setBackgroundDrawable(mTextBackgroundDrawable);
        }
        // When sub text was built, the combined spannable replaces mText; the hint appears only
        // when the resulting text is empty.
        mTextView.setHint(mTextHint);
        mTextView.setText(subContent == null ? mText : subContent);

        mArrowTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mArrowTextSize);
        // The arrow view uses a maximum line count rather than a fixed one, so short arrow text
        // stays short instead of reserving extra lines.
        mArrowTextView.setMaxLines(mArrowTextLines);
        mArrowTextView.setEllipsize(TextUtils.TruncateAt.END);
        mArrowTextView.setLineSpacing(1, mTextMultiplier);
        mArrowTextView.setTextColor(mArrowTextColor);
        mArrowTextView.setHint(mArrowTextHint);
        mArrowTextView.setHintTextColor(mArrowTextHintColor);
        mArrowTextView.setIncludeFontPadding(false);
        mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(mArrowLeftDrawable, null, mArrowRightDrawable, null);
        mArrowTextView.setCompoundDrawablePadding((mArrowLeftDrawable != null || mArrowRightDrawable != null) ? mArrowTextDrawablePadding : 0);
        // Both flags give vertical centring at the right, centre alone centres on both axes, right
        // alone aligns right with no vertical centring, and neither flag centres vertically at the
        // left.
        if (mArrowGravityCenter && mArrowGravityRight) {
            mArrowTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        } else if (mArrowGravityCenter) {
            mArrowTextView.setGravity(Gravity.CENTER);
        } else if (mArrowGravityRight) {
            mArrowTextView.setGravity(Gravity.RIGHT);
        } else {
            mArrowTextView.setGravity(Gravity.CENTER_VERTICAL);
        }
        if (mArrowTextBold) {
            mArrowTextView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (mArrowBackground != null) {
            mArrowTextView.setBackgroundDrawable(mArrowBackground);
        }
        mArrowTextView.setText(mArrowText);
        //将View添加到容器中
        mTextView.setLayoutParams(new ViewGroup.LayoutParams(mTextWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mTextWidth, mTextHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mTextHeight));
        addView(mTextView);
        //将View添加到容器中
        mArrowTextView.setLayoutParams(new ViewGroup.LayoutParams(mArrowWidth <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mArrowWidth, mArrowHeight <= 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : mArrowHeight));
        addView(mArrowTextView);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMeasureValue = measureWidth(widthMeasureSpec);
        int heightMeasureValue = measureHeight(heightMeasureSpec);
        // The two-child layout below reads indexes 0 and 1 directly, so any other child count
        // keeps only the values from measureWidth and measureHeight.
        if (getChildCount() != 2) {
            setMeasuredDimension(widthMeasureValue, heightMeasureValue);
            return;
        }
        View textView = getChildAt(0);
        View arrowTextView = getChildAt(1);

        int resultWidth;  // 记录自身真实的宽度
        int resultHeight;  // 记录自身真实的高度
        int childMaxWidth;  // 计算任意一个子View可以展示的最大宽度
        if (mOrientation == LinearLayout.HORIZONTAL) {
            // Example: width 360, no padding, left margin 45 and a main text measured at 100 wide;
            // the arrow text is then measured EXACTLY at 360 - 100 - 45 = 215.
            if (mArrowTextMatch || mTextMatch) {
                if (mArrowTextMatch) {
                    this.measureChild(textView, widthMeasureSpec, heightMeasureSpec);
                    // Math.max keeps the exact width at 0 when the other child, the padding and
                    // the margin together exceed the available width.
                    childMaxWidth = Math.max(0, widthMeasureValue - textView.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mLeftMargin);
                    arrowTextView.measure(MeasureSpec.makeMeasureSpec(childMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    this.measureChild(arrowTextView, widthMeasureSpec, heightMeasureSpec);
                    childMaxWidth = Math.max(0, widthMeasureValue - arrowTextView.getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - mLeftMargin);
                    textView.measure(MeasureSpec.makeMeasureSpec(childMaxWidth, MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            } else {
                this.measureChildren(widthMeasureSpec, heightMeasureSpec);  // 测量所有子View的真实宽高
            }
            // A width value of 0 is taken to mean no fixed width, so the width becomes text +
            // arrow + left margin + horizontal padding; any other value is used as is.
            resultWidth = widthMeasureValue == 0 ? textView.getMeasuredWidth() + arrowTextView.getMeasuredWidth() + mLeftMargin + getPaddingLeft() + getPaddingRight() : widthMeasureValue;
            // The height is the largest of the measured value and each child's height plus
            // vertical padding, so neither child is clipped vertically.
            resultHeight = Math.max(heightMeasureValue, textView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            resultHeight = Math.max(resultHeight, arrowTextView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
            // Caps the arrow text at the content width minus the left margin; this runs after the
            // arrow was measured in this pass, so the cap limits later measure passes.
            if (arrowTextView instanceof AppCompatTextView) {
                ((AppCompatTextView) arrowTextView).setMaxWidth(resultWidth - getPaddingLeft() - getPaddingRight() - mLeftMargin);
            }
        } else {
            // When stacked, the width is the wider child plus padding if no width was fixed, and
            // the height is both children plus mTopMargin and padding, never less than the
            // measured value.
            this.measureChildren(widthMeasureSpec, heightMeasureSpec);
            resultWidth = widthMeasureValue == 0 ?
                    Math.max(textView.getMeasuredWidth(), arrowTextView.getMeasuredWidth()) + getPaddingLeft() + getPaddingRight() : widthMeasureValue;
            resultHeight = Math.max(
                    heightMeasureValue,
                    textView.getMeasuredHeight() + arrowTextView.getMeasuredHeight() + mTopMargin + getPaddingTop() + getPaddingBottom()
            );
        }
        setMeasuredDimension(resultWidth, resultHeight);
    }

    /**
     * Each child keeps its measured size: the code computes its right and bottom edges, then
     * subtracts the width and height to get left and top.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        View textView = this.getChildAt(0);
        View arrowTextView = this.getChildAt(1);
        if (mOrientation == LinearLayout.HORIZONTAL) {
            // In horizontal mode the main text always starts at the left padding; gravity moves it
            // only vertically.
            int right = textView.getMeasuredWidth() + getPaddingLeft();  // 内容布局结束的标识
            int bottom;
            if (mGravity == Gravity.TOP) {
                bottom = getPaddingTop() + textView.getMeasuredHeight();
            } else if (mGravity == Gravity.BOTTOM) {
                bottom = getMeasuredHeight() - getPaddingBottom();
            } else {
                // Centring adds half of the free height plus the child height: with a height of
                // 100, no padding and a 40 pixel child, bottom is 70 and the child spans 30 to 70.
                bottom = getPaddingTop() + (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() + textView.getMeasuredHeight()) / 2;
            }
            // mDiffDistance shifts only the shorter child under TOP or BOTTOM gravity: TOP moves
            // it down and BOTTOM moves it up. Example: TOP, no padding, text 30 high, arrow 50
            // high, diff 10; the text bottom becomes 40, so it spans 10 to 40.
            if (mGravity == Gravity.TOP) {
                if (textView.getMeasuredHeight() < arrowTextView.getMeasuredHeight()) {
                    bottom += mDiffDistance;
                }
            } else if (mGravity == Gravity.BOTTOM) {
                if (textView.getMeasuredHeight() < arrowTextView.getMeasuredHeight()) {
                    bottom -= mDiffDistance;
                }
            }
            textView.layout(right - textView.getMeasuredWidth(), bottom - textView.getMeasuredHeight(), right, bottom);
            // Example without mTextBetween: paddingLeft 0, text 100 wide, left margin 45, arrow 80
            // wide; the right edge is 225, so the arrow spans 145 to 225.
            right = mTextBetween ? getMeasuredWidth() - getPaddingRight() : right + arrowTextView.getMeasuredWidth() + mLeftMargin;  // 内容布局结束的标识
            if (mGravity == Gravity.TOP) {
                bottom = getPaddingTop() + arrowTextView.getMeasuredHeight();
            } else if (mGravity == Gravity.BOTTOM) {
                bottom = getMeasuredHeight() - getPaddingBottom();
            } else {
                // The arrow is centred the same way as the main text, using its own measured
                // height.
                bottom = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() + arrowTextView.getMeasuredHeight()) / 2 + getPaddingTop();
            }
            if (mGravity == Gravity.TOP) {
                if (textView.getMeasuredHeight() > arrowTextView.getMeasuredHeight()) {
                    bottom += mDiffDistance;
                }
            } else if (mGravity == Gravity.BOTTOM) {
                if (textView.getMeasuredHeight() > arrowTextView.getMeasuredHeight()) {
                    bottom -= mDiffDistance;
                }
            }
            arrowTextView.layout(right - arrowTextView.getMeasuredWidth(), bottom - arrowTextView.getMeasuredHeight(), right, bottom);
        } else {
            int right;
            // LEFT gives paddingLeft plus the child width and RIGHT gives the right padding edge.
            // As above, only an exact LEFT or RIGHT matches, and other values centre horizontally.
            if (mGravity == Gravity.LEFT) {
                right = getPaddingLeft() + textView.getMeasuredWidth();
            } else if (mGravity == Gravity.RIGHT) {
                right = getMeasuredWidth() - getPaddingRight();
            } else {
                right = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + textView.getMeasuredWidth()) / 2;
            }
            // When stacked, the main text sits directly under the top padding, and gravity moves
            // it only horizontally.
            int bottom = getPaddingTop() + textView.getMeasuredHeight();
            textView.layout(right - textView.getMeasuredWidth(), bottom - textView.getMeasuredHeight(), right, bottom);

            if (mGravity == Gravity.LEFT) {
                right = getPaddingLeft() + arrowTextView.getMeasuredWidth();
            } else if (mGravity == Gravity.RIGHT) {
                right = getMeasuredWidth() - getPaddingRight();
            } else {
                right = getPaddingLeft() + (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() + arrowTextView.getMeasuredWidth()) / 2;
            }
            // The arrow goes below the main text with mTopMargin in between. Example: paddingTop
            // 0, text 40 high, top margin 15, arrow 30 high; the bottom is 85, so the arrow spans
            // 55 to 85.
            bottom += mTopMargin + arrowTextView.getMeasuredHeight();
            arrowTextView.layout(right - arrowTextView.getMeasuredWidth(), bottom - arrowTextView.getMeasuredHeight(), right, bottom); // 布局箭头文字View
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each enabled edge is drawn as its own path; resetting mPath first keeps an earlier line
        // from being stroked again.
        if (hasLeftBorder) {
            mPath.reset();
            // Lines are offset from their edge by half the stroke width so the whole stroke stays
            // inside the view; with a 2 pixel width the left line sits at x 1 and covers 0 to 2.
            // The start padding shortens the top end of vertical lines and the left end of
            // horizontal ones, and the end padding shortens the other end.
            mPath.moveTo((float) (0 + (mBorderWidth + 0.0) / 2), (float) (0 + mBorderStartPadding));
            mPath.lineTo((float) (0 + (mBorderWidth + 0.0) / 2), (float) (getHeight() - mBorderEndPadding));
            canvas.drawPath(mPath, mPaint);
        }
        if (hasTopBorder) {
            mPath.reset();
            mPath.moveTo((float) (0 + mBorderStartPadding), (float) (0 + (mBorderWidth + 0.0) / 2));
            mPath.lineTo((float) (getWidth() - mBorderEndPadding), (float) (0 + (mBorderWidth + 0.0) / 2));
            canvas.drawPath(mPath, mPaint);
        }
        if (hasRightBorder) {
            mPath.reset();
            mPath.moveTo((float) (getWidth() - (mBorderWidth + 0.0) / 2), (float) (0 + mBorderStartPadding));
            mPath.lineTo((float) (getWidth() - (mBorderWidth + 0.0) / 2), (float) (getHeight() - mBorderEndPadding));
            canvas.drawPath(mPath, mPaint);
        }
        if (hasBottomBorder) {
            mPath.reset();
            mPath.moveTo((float) (0 + mBorderStartPadding), (float) (getHeight() - (mBorderWidth + 0.0) / 2));
            mPath.lineTo((float) (getWidth() - mBorderEndPadding), (float) (getHeight() - (mBorderWidth + 0.0) / 2));
            canvas.drawPath(mPath, mPaint);
        }
    }

    /**
     * A resource id of 0 is ignored and the current text is kept.
     */
    public void setText(@StringRes int stringRes) {
        if (mTextView != null && stringRes != 0) {
            mTextView.setText(stringRes);
        }
    }

    /**
     * Replacing the text here also removes the sub text that was combined into this view during
     * construction, because both were held in the same text.
     */
    public void setText(String text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setText(CharSequence text) {
        if (mTextView != null) {
            mTextView.setText(text);
        }
    }

    public void setArrowText(@StringRes int stringRes) {
        if (mArrowTextView != null && stringRes != 0) {
            mArrowTextView.setText(stringRes);
        }
    }

    public void setArrowText(String arrowText) {
        if (mArrowTextView != null) {
            mArrowTextView.setText(arrowText);
        }
    }

    public void setArrowText(CharSequence arrowText) {
        if (mArrowTextView != null) {
            mArrowTextView.setText(arrowText);
        }
    }

    /**
     * The int overload replaces all four compound drawables, so a left arrow drawable from the
     * attributes is removed as well; an id of 0 is ignored.
     */
    public void setArrowTextRightDrawable(@DrawableRes int drawableRes) {
        if (mArrowTextView != null && drawableRes != 0) {
            mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    /**
     * Returns null only when the view is missing; otherwise the text goes through
     * StringUtils.getTextViewString, and with sub text present it includes the separator and the
     * sub text.
     */
    public String getText() {
        if (mTextView != null) {
            return StringUtils.getTextViewString(mTextView.getText());
        }
        return null;
    }

    public String getArrowText() {
        if (mArrowTextView != null) {
            return StringUtils.getTextViewString(mArrowTextView.getText());
        }
        return null;
    }

    /**
     * Exposes the arrow child directly; changes made through it are not reflected in this layout's
     * fields.
     */
    public AppCompatTextView getArrowTextView() {
        return mArrowTextView;
    }

    /**
     * Unlike setArrowTextRightDrawable, 0 is not filtered out here, so passing 0 clears every
     * compound drawable on the arrow text.
     */
    public void setArrowRightDrawable(@DrawableRes int drawableRes) {
        if (mArrowTextView != null) {
            mArrowTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableRes, 0);
        }
    }

    /**
     * The listener is attached only to the arrow text view, not to the whole layout.
     */
    public void setArrowTextOnClickListener(View.OnClickListener listener) {
        if (mArrowTextView != null) {
            mArrowTextView.setOnClickListener(listener);
        }
    }

    public void setArrowTextEnable(boolean enable) {
        if (mArrowTextView != null) {
            mArrowTextView.setEnabled(enable);
        }
    }

    /**
     * Returns the sp value read from the attributes at construction; nothing in this class changes
     * it later.
     */
    public int getSubTextSize() {
        return mSubTextSize;
    }

    public int getSubTextColor() {
        return mSubTextColor;
    }
}

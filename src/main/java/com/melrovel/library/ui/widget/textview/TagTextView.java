/*
 * Shows a rounded, coloured tag label in front of the text. setText prefixes the text with the
 * padded tag plus a dash, all made transparent and sized with the tag paint, so they reserve room
 * on the first line. onDraw then paints a rounded rectangle behind that space, lets TextView draw
 * the text, and draws the tag text on top. The tag, sizes, colours, top margin and corner radius
 * come from XML attributes, and setContentAndTag swaps the tag at runtime.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;

/**
 * 前面带有标签的TextView
 */
public class TagTextView extends MTextView {

    private String mTag; // 标签文本

    private String mTagText; // 补齐空格后绘制的标签文本

    private int mTagMarginTop; // 标签上外边距

    private int mTagSize; // 标签文本大小

    private int mTagColor; // 标签文本颜色

    private int mTagBkg; // 标签背景颜色

    private SpannableStringBuilder spanns; // 拼接的字符串

    private Paint mTagPaint;

    private Paint mRectFPaint;

    private RectF mRectF;

    /**
     * A negative value means the radius is derived from the line height in onDraw; the XML default
     * of -1 selects this.
     */
    private float mRadius;

    public TagTextView(Context context) {
        this(context, null);
    }

    public TagTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTagBkg = Color.GRAY;
        mTagColor = Color.WHITE;
        mTagSize = ScreenSizeUtils.sp2Px(context, 10);
        if (null != attrs) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TagTextStyleable, defStyleAttr, 0);
            mTag = typedArray.getString(R.styleable.TagTextStyleable_tag_text_tag_name);
            mTagSize = typedArray.getDimensionPixelOffset(R.styleable.TagTextStyleable_tag_text_tag_size, mTagSize);
            mTagMarginTop = typedArray.getDimensionPixelOffset(R.styleable.TagTextStyleable_tag_text_tag_margin, 0);
            mTagColor = typedArray.getColor(R.styleable.TagTextStyleable_tag_text_tag_color, Color.WHITE);
            mTagBkg = typedArray.getColor(R.styleable.TagTextStyleable_tag_text_tag_bkg, ContextCompat.getColor(getContext(), R.color.color_main));
            mRadius = typedArray.getDimensionPixelOffset(R.styleable.TagTextStyleable_tag_text_radius, -1);
            typedArray.recycle();
        }
        init();
        // Reapplies the current text now that mTag and mTagPaint exist, so text set from XML gets
        // the tag prefix.
        if (!StringUtils.isEmpty(mTag)) {
            setText(getText());
        }
        // Only in the layout editor, this supplies a tag and long sample text for the preview.
        initTest();
    }

    private void init() {
        mTagPaint = new Paint();
        mRectFPaint = new Paint();

        mTagPaint.setDither(true);
        mTagPaint.setStyle(Paint.Style.FILL);
        mTagPaint.setColor(mTagColor);
        mTagPaint.setAntiAlias(true);
        mTagPaint.setTextSize(mTagSize);

        mRectFPaint.setDither(true);
        mRectFPaint.setStyle(Paint.Style.FILL);
        mRectFPaint.setColor(mTagBkg);
        mRectFPaint.setAntiAlias(true);

        mRectF = new RectF();
    }

    /**
     * 测试数据
     */
    private void initTest() {
        if (isInEditMode()) {
            if (null == mTag) {
                mTag = "默认";
            }
            setText("这是一段很长的文本内容这是一段很长的文本内容这是一段很长的文本内容");
        }
    }

    /**
     * 设置内容和标签
     *
     * @param description 内容
     * @param tag         标签
     */
    public void setContentAndTag(String description, String tag) {
        // mTag has to be assigned before setText, because setText reads it to build the prefix.
        mTag = tag;
        setText(description);
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // mTagPaint is still null while the superclass constructor runs, so text set there is
        // applied again by the constructor once the tag has been read.
        if (!StringUtils.isEmpty(mTag) && null != mTagPaint) {
            spanns = new SpannableStringBuilder();
            spanns.append("   ");
            spanns.append(mTag);
            spanns.append("   ");
            // mTagText now holds the padded tag, which onDraw measures and draws. With tag "AB" it is
            // 8 characters long.
            mTagText = spanns.toString();
            spanns.append("—");
            spanns.append(text);
            // Both spans cover the padded tag and the dash (length + 1); with tag "AB" that is
            // characters 0 to 8. The transparent colour hides them, and the tag paint's text size
            // sets their width.
            spanns.setSpan(new ForegroundColorSpan(Color.TRANSPARENT), 0, mTagText.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            spanns.setSpan(new AbsoluteSizeSpan((int) mTagPaint.getTextSize()), 0, mTagText.length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            super.setText(spanns, type);
        } else {
            // With no tag, onDraw skips the label and the text is shown unchanged.
            mTagText = null;
            super.setText(text, type);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mTagText != null) {
            Paint.FontMetrics metrics = mTagPaint.getFontMetrics();
            float textWidth = mTagPaint.measureText(mTagText);
            // Height divided by line count is taken as the first line's height for the label; for
            // example, 180px over 3 lines gives 60.
            int lineHeight = getHeight() / getLineCount();
            // The rectangle spans the padded tag's measured width from the left padding; its top
            // is offset by padding plus margin, and its bottom sits one margin above lineHeight.
            mRectF.set(getPaddingLeft(), getPaddingTop() + mTagMarginTop, textWidth + getPaddingLeft(), lineHeight - mTagMarginTop);
            // The radius is resolved once: a first draw with lineHeight 60 sets 30, and later
            // draws keep it because it is no longer negative.
            if (mRadius < 0) {
                mRadius = lineHeight / 2f;
            }
            // The background goes down before the text, and the tag text is drawn last, over the
            // transparent placeholder.
            canvas.drawRoundRect(mRectF, mRadius, mRadius, mRectFPaint);
            super.onDraw(canvas);
            // Centres the tag text vertically in the line; for example, lineHeight 60 with ascent
            // -20 and descent 5 gives a baseline of 30 + 7.5 = 37.5.
            float baseline = (lineHeight / 2.0f + (Math.abs(metrics.ascent) - metrics.descent) / 2.0f);
            canvas.drawText(mTagText, getPaddingLeft(), baseline, mTagPaint);
        } else {
            super.onDraw(canvas);
        }

    }
}

/*
 * Draws a plus or minus sign as stroked lines centred in the view, with no text. The constructor
 * reads the type, stroke width, colour and bar lengths from XML attributes, then builds the paint.
 * onMeasure picks the view size and derives the line end points from it, and onDraw only strokes
 * those stored points. Because the coordinates are filled in only while measuring, drawing relies
 * on a measure pass having run first.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.IntDef;
import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 加减号
 */
public class SymbolsTextView extends View {

    /**
     * Values accepted by setTypes and the smbType attribute; onDraw compares mTypes against
     * exactly these two, so any other value draws nothing.
     */
    public static final int TYPE_PLUS = 1; //+ 加号
    public static final int TYPE_MINUS = 2; //- 减号

    @IntDef({TYPE_PLUS, TYPE_MINUS})
    @Retention(RetentionPolicy.SOURCE)
    @Target({ElementType.PARAMETER, ElementType.FIELD, ElementType.METHOD})
    public @interface SymbolsTypeDef {
    }

    private Context mContext;

    /**
     * Stays 0 when the view is built without attributes, which matches neither type, so nothing is
     * drawn until setTypes is called.
     */
    private int mTypes; // 符号类型：加号或减号

    private Paint mPaint;

    /**
     * Side length used for both width and height whenever the parent does not impose an exact
     * size.
     */
    private int mSize; // 默认大小

    private int mPaintWidth; // 宽度

    private int mPaintColor; // 颜色

    private int mHStartX; // 水平 起点X坐标

    private int mHStartY; // 水平 起点Y坐标

    private int mHEndX; // 水平 终点X坐标

    private int mHEndY; // 水平 终点Y坐标

    private int mVStartX; // 垂直 起点X坐标

    private int mVStartY; // 垂直 起点Y坐标

    private int mVEndX; // 垂直 终点X坐标

    private int mVEndY; // 垂直 终点Y坐标

    private int mMinusWidth; // 横线宽度

    private int mPlusWidth; // 加号宽度

    public SymbolsTextView(Context context) {
        this(context, null);
    }

    public SymbolsTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SymbolsTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mSize = ScreenSizeUtils.dp2px(mContext, 22);
        init(attrs);
        initData();
    }

    private void init(AttributeSet attrs) {
        // The default stroke width of 3 is in raw pixels, while an XML value is read as a pixel
        // offset from a dimension.
        mPaintWidth = 3;
        mPaintColor = ContextCompat.getColor(mContext, R.color.color_dfdfdf);
        mPlusWidth = mMinusWidth = ScreenSizeUtils.dp2px(mContext, 10);
        if (null != attrs) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.SymbolsTextViewAttrs);
            // With attributes present but no smbType, the sign defaults to minus.
            mTypes = typedArray.getInteger(R.styleable.SymbolsTextViewAttrs_smbType, TYPE_MINUS);
            mPaintWidth = typedArray.getDimensionPixelOffset(R.styleable.SymbolsTextViewAttrs_smbStrokeWith, mPaintWidth);
            mPaintColor = typedArray.getColor(R.styleable.SymbolsTextViewAttrs_smbColor, mPaintColor);
            mMinusWidth = typedArray.getDimensionPixelOffset(R.styleable.SymbolsTextViewAttrs_smbMinusWidth, mMinusWidth);
            mPlusWidth = typedArray.getDimensionPixelOffset(R.styleable.SymbolsTextViewAttrs_smbPlusWidth, mPlusWidth);
            typedArray.recycle();
        }
    }

    private void initData() {
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(mPaintColor);
        mPaint.setStrokeWidth(mPaintWidth);
        mPaint.setAntiAlias(true);
    }

    /**
     * Only the paint is recoloured; mPaintColor keeps the value read from XML.
     */
    public void setTextColor(int color) {
        if (null != mPaint) {
            mPaint.setColor(color);
            postInvalidate();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = measureWidth(widthMeasureSpec);
        int height = measureHeight(heightMeasureSpec);
        // The horizontal bar's length depends on the type and it is centred horizontally at y =
        // height / 2; for example, width 66 with a plus width of 30 gives mHStartX 18 and mHEndX
        // 48.
        mHStartX = (width - (mTypes == TYPE_PLUS ? mPlusWidth : mMinusWidth)) / 2;
        mHStartY = height / 2;
        mHEndX = mHStartX + (mTypes == TYPE_PLUS ? mPlusWidth : mMinusWidth);
        mHEndY = mHStartY;

        // The vertical bar always uses mPlusWidth, centred on x = width / 2, and onDraw strokes it
        // only for the plus type.
        mVStartX = width / 2;
        mVStartY = (height - mPlusWidth) / 2;
        mVEndX = mVStartX;
        mVEndY = mVStartY + mPlusWidth;
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int widthMeasureSpec) {
        int measureSize;
        int measureMode = MeasureSpec.getMode(widthMeasureSpec);
        int measureDefSize = MeasureSpec.getSize(widthMeasureSpec);
        switch (measureMode) {
            // EXACTLY uses the parent's size; AT_MOST and UNSPECIFIED both fall back to mSize
            // (22dp), whatever limit the parent passed.
            case MeasureSpec.EXACTLY:
                measureSize = measureDefSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                measureSize = mSize;
                break;
        }
        return measureSize;
    }

    private int measureHeight(int heightMeasureSpec) {
        int measureSize;
        int measureMode = MeasureSpec.getMode(heightMeasureSpec);
        int measureDefSize = MeasureSpec.getSize(heightMeasureSpec);
        switch (measureMode) {
            case MeasureSpec.EXACTLY:
                measureSize = measureDefSize;
                break;
            case MeasureSpec.AT_MOST:
            case MeasureSpec.UNSPECIFIED:
            default:
                measureSize = mSize;
                break;
        }
        return measureSize;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Minus strokes only the horizontal bar; plus adds the vertical bar, crossing it at the
        // centre.
        if (mTypes == TYPE_MINUS) {
            canvas.drawLine(mHStartX, mHStartY, mHEndX, mHEndY, mPaint);
        } else if (mTypes == TYPE_PLUS) {
            canvas.drawLine(mHStartX, mHStartY, mHEndX, mHEndY, mPaint);
            canvas.drawLine(mVStartX, mVStartY, mVEndX, mVEndY, mPaint);
        }
    }

    /**
     * Only invalidates, so the bar end points from the last measure pass are reused until the next
     * measure.
     */
    public void setTypes(@SymbolsTypeDef int types) {
        mTypes = types;
        postInvalidate();
    }

}

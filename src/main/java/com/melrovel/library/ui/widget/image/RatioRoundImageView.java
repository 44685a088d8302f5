/*
 * Image view that can size itself from an aspect ratio, clip its image to a rectangle with chosen
 * corners rounded, stroke a rounded border, and shrink while pressed. The constructor reads every
 * setting from XML once. It creates the fill paint and matrix only when some corner is rounded,
 * and the border paint and rect only when the border width is positive. onDraw tests the same two
 * conditions, so those objects exist whenever it uses them. onMeasure lets the superclass measure
 * first, then replaces the result when a ratio is set.
 */
package com.melrovel.library.ui.widget.image;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.melrovel.library.R;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;

public class RatioRoundImageView extends AppCompatImageView {

    /**
     * Values of the ratio type attribute; onMeasure treats any value other than 0 as height-based.
     */
    private final int TYPE_RATIO_BASE_WIDTH = 0;
    private final int TYPE_RATIO_BASE_HEIGHT = 1;

    /**
     * A ratio at or below this leaves measurement entirely to the superclass.
     */
    private final float DefaultRatio = 0;


    private BitmapShader mBitmapShader;
    private Paint mPaint;
    private float ratio;
    private float scaleSize = 1;
    private int mWidth, mHeight;
    private int mBorderRadius;
    private Matrix mMatrix;

    private boolean hasRoundAll;
    private boolean hasRoundTopLeft;
    private boolean hasRoundTopRight;
    private boolean hasRoundBottomLeft;
    private boolean hasRoundBottomRight;
    private int mImageRatioType;

    private int mBorderWidth;
    private int mBorderColor;
    private RectF mBorderRect;
    private Paint mBorderPaint;

    public RatioRoundImageView(Context context) {
        this(context, null);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatioRoundImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RatioImageViewStyleable, defStyleAttr, 0);
        if (typedArray != null) {
            ratio = typedArray.getFloat(R.styleable.RatioImageViewStyleable_image_ratio, DefaultRatio);
            scaleSize = typedArray.getFloat(R.styleable.RatioImageViewStyleable_image_round_press_scale, 1f);
            // Defaults to 5 dp in pixels. It is also the border's corner radius and the side of
            // the squared-off corner patches.
            mBorderRadius = typedArray.getDimensionPixelOffset(R.styleable.RatioImageViewStyleable_image_round_radius, ScreenSizeUtils.dp2px(context, 5));
            hasRoundAll = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_all, false);
            hasRoundTopLeft = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_top_left, false);
            hasRoundTopRight = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_top_right, false);
            hasRoundBottomLeft = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_bottom_left, false);
            hasRoundBottomRight = typedArray.getBoolean(R.styleable.RatioImageViewStyleable_image_round_bottom_right, false);
            mImageRatioType = typedArray.getInt(R.styleable.RatioImageViewStyleable_image_ratio_type, TYPE_RATIO_BASE_WIDTH);
            mBorderWidth = typedArray.getDimensionPixelOffset(R.styleable.RatioImageViewStyleable_image_round_border_width, 0);
            mBorderColor = typedArray.getColor(R.styleable.RatioImageViewStyleable_image_round_border_color, ColorUtils.getColorById(context, R.color.color_line));
            typedArray.recycle();
        }


        // The all flag is folded into the four corner flags here, so later code checks only those.
        if (hasRoundAll) {//全部设置圆角
            hasRoundBottomRight = true;
            hasRoundBottomLeft = true;
            hasRoundTopRight = true;
            hasRoundTopLeft = true;
        }

        if (hasRoundTopLeft || hasRoundTopRight || hasRoundBottomLeft || hasRoundBottomRight) {
            mPaint = new Paint();
            mMatrix = new Matrix();
            mPaint.setDither(true);
            mPaint.setAntiAlias(true);
        }

        if (mBorderWidth > 0) {
            mBorderRect = new RectF();
            mBorderPaint = new Paint();
            mBorderPaint.setDither(true);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setColor(mBorderColor);
            mBorderPaint.setStrokeWidth(mBorderWidth);
            mBorderPaint.setAntiAlias(true);
        }


    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // With base width, the height becomes ratio times the offered width, truncated: width 300
        // and ratio 0.75 give 300 x 225. With base height, the width becomes ratio times the
        // height instead. Spec modes are ignored.
        if (ratio > DefaultRatio) {
            if (mImageRatioType == TYPE_RATIO_BASE_WIDTH) {
                int width = MeasureSpec.getSize(widthMeasureSpec);
                // A negative top forces a square, e.g. 300 x 300, whatever the ratio.
                if (getTop() < 0) {
                    setMeasuredDimension(width, width);
                } else {
                    setMeasuredDimension(width, (int) (ratio * width));
                }

            } else {
                int height = MeasureSpec.getSize(heightMeasureSpec);
                setMeasuredDimension((int) (ratio * height), height);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This path replaces the superclass drawing entirely, so scaleType is not applied and the
        // image is center-cropped below.
        if (hasRoundTopLeft || hasRoundTopRight || hasRoundBottomLeft || hasRoundBottomRight) {
            Drawable drawable = getDrawable();
            if (drawable == null) {
                // With no drawable nothing is drawn at all, not even the border, because this
                // return skips it.
                return;
            }

            Bitmap bitmap = drawableToBitmap(drawable);
            mBitmapShader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
            int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            float scale;
            float dx = 0, dy = 0;


            // Compares aspect ratios by cross-multiplying instead of dividing. A bitmap that is
            // relatively wider than the content is scaled to the content height and centered
            // horizontally. For example, 400 x 200 in a 100 x 100 content area gives scale 0.5 and
            // scaled width 200, so dx = (100 - 200) / 2 = -50 and 50 pixels are cut from each
            // side. Otherwise the width is matched and dy centers the image vertically.
            if (bitmapWidth * contentHeight > contentWidth * bitmapHeight) {
                scale = contentHeight * 1.0f / bitmapHeight;
                dx = (contentWidth - bitmapWidth * scale) * 0.5f;
            } else {
                scale = contentWidth * 1.0f / bitmapWidth;
                dy = (contentHeight - bitmapHeight * scale) * 0.5f;
            }
            mMatrix.setScale(scale, scale);
            // Offsets are rounded to whole pixels and shifted by the top-left padding so the image
            // lines up with contentRect.
            mMatrix.postTranslate(Math.round(dx) + getPaddingLeft(), Math.round(dy) + getPaddingTop());
            mBitmapShader.setLocalMatrix(mMatrix);

            mPaint.setShader(mBitmapShader);
            RectF contentRect = new RectF(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

            /**
             * 先画整个圆角矩形，再把不需要圆角的角用直角补上
             */
            canvas.drawRoundRect(contentRect, mBorderRadius, mBorderRadius, mPaint);
            // Each unrounded corner gets a radius-sized square filled from the same shader, which
            // covers the arc left by drawRoundRect and makes that corner square.
            if (!hasRoundTopLeft) {
                canvas.drawRect(contentRect.left, contentRect.top, contentRect.left + mBorderRadius, contentRect.top + mBorderRadius, mPaint);
            }
            if (!hasRoundTopRight) {
                canvas.drawRect(contentRect.right - mBorderRadius, contentRect.top, contentRect.right, contentRect.top + mBorderRadius, mPaint);
            }
            if (!hasRoundBottomLeft) {
                canvas.drawRect(contentRect.left, contentRect.bottom - mBorderRadius, contentRect.left + mBorderRadius, contentRect.bottom, mPaint);
            }
            if (!hasRoundBottomRight) {
                canvas.drawRect(contentRect.right - mBorderRadius, contentRect.bottom - mBorderRadius, contentRect.right, contentRect.bottom, mPaint);
            }
        } else {
            super.onDraw(canvas);
        }
        if (mBorderWidth > 0) {

            // The stroke is centered on its path, so insetting by half the width keeps it inside
            // the view: width 4 puts the rect 2 pixels in. Integer division drops the half pixel
            // for odd widths. The border follows the full view bounds, not the padded content
            // rect.
            int inset = mBorderWidth / 2;//防止边框不能完全显示，因为边框左右其实是各占一半中间有重叠部分被遮住
            mBorderRect.set(inset, inset, getWidth() - inset, getHeight() - inset);
            canvas.drawRoundRect(mBorderRect, mBorderRadius, mBorderRadius, mBorderPaint);

        }
    }

    @Override
    public void setPressed(boolean pressed) {


        super.setPressed(pressed);
        // Scaling applies only for factors strictly between 0 and 1. With the default of 1, this
        // method leaves the scale untouched.
        if (scaleSize > 0 && scaleSize < 1) {
            if (isPressed()) {
                setScaleX(scaleSize);
                setScaleY(scaleSize);
            } else {
                setScaleX(1);
                setScaleY(1);
            }
        }


    }

    private Bitmap drawableToBitmap(Drawable drawable) {
        // A BitmapDrawable's own bitmap is returned directly.
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            return bd.getBitmap();
        }
        int w;
        // Drawables without an intrinsic size report zero or less, so the view size is used
        // instead. If that is zero too, createBitmap throws IllegalArgumentException.
        if (drawable.getIntrinsicWidth() <= 0) {
            w = getWidth();
        } else {
            w = drawable.getIntrinsicWidth();
        }
        int h;
        if (drawable.getIntrinsicHeight() <= 0) {
            h = getHeight();
        } else {
            h = drawable.getIntrinsicHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;

    }

}

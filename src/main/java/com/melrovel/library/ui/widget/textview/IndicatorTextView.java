/*
 * TextView that draws a filled indicator strip along its bottom edge before the text is drawn over
 * it. The color, height and corner radius come from styled attributes with built-in defaults, and
 * the paint is built once from them at construction. Each draw picks either a slanted
 * parallelogram or a rounded or square rectangle, reusing one Path or RectF across draws.
 */
package com.melrovel.library.ui.widget.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import com.melrovel.library.R;
import com.melrovel.library.utils.ScreenSizeUtils;

/**
 * 带下划线的TextView
 *
 */
public class IndicatorTextView extends MTextView {
    private boolean mIndicatorShowSkew;
    private int mIndicatorColor;
    private int mIndicatorHeight;
    /**
     * Created once in initPaint with the color resolved at construction.
     */
    private Paint mPaint;
    private boolean mIndicatorShowRound;
    /**
     * Defaults to the indicator height, so with the 6 dp default height the corner radius is also
     * 6 dp.
     */
    private int indicatorRoundRadius;
    private Path mPath;
    private RectF mRectF;

    public IndicatorTextView(Context context) {
        this(context, null);
    }

    public IndicatorTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIndicatorColor = ContextCompat.getColor(context, R.color.color_main);
        // Defaults applied first, then passed as fallbacks to the attribute reads below; without
        // attrs they are final.
        mIndicatorHeight = ScreenSizeUtils.dp2px(context, 6);
        indicatorRoundRadius = mIndicatorHeight;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.IndicatorTextStyleable, defStyleAttr, 0);
            mIndicatorColor = a.getColor(R.styleable.IndicatorTextStyleable_indicatorColor, mIndicatorColor);
            mIndicatorHeight = a.getDimensionPixelOffset(R.styleable.IndicatorTextStyleable_indicatorHeight, mIndicatorHeight);
            indicatorRoundRadius = a.getDimensionPixelOffset(R.styleable.IndicatorTextStyleable_indicatorRoundRadius, indicatorRoundRadius);
            mIndicatorShowSkew = a.getBoolean(R.styleable.IndicatorTextStyleable_indicatorShowSkew, false);
            // Rounded corners are on by default; they apply only when the strip is not slanted.
            mIndicatorShowRound = a.getBoolean(R.styleable.IndicatorTextStyleable_indicatorShowRound, true);
            a.recycle();
        }
        initPaint();
    }

    private void initPaint() {
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(mIndicatorColor);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mIndicatorShowSkew) {
            if (mPath == null) {
                mPath = new Path();
            }
            //清除上次绘制的路径
            mPath.reset();
            // Parallelogram with its top edge shifted right by the indicator height. Height 6 on a
            // 100 × 40 view gives corners (6,34), (100,34), (94,40) and (0,40).
            mPath.moveTo((float) mIndicatorHeight, (float) (getHeight() - mIndicatorHeight));
            mPath.lineTo((float) getWidth(), (float) (getHeight() - mIndicatorHeight));
            mPath.lineTo((float) (getWidth() - mIndicatorHeight), (float) getHeight());
            mPath.lineTo(0, getHeight());
            canvas.drawPath(mPath, mPaint);
        } else {
            if (mRectF == null) {
                mRectF = new RectF();
            }
            mRectF.right = getWidth();
            mRectF.bottom = getHeight();
            mRectF.left = 0;
            // A strip of mIndicatorHeight at the bottom across the full width; it is recomputed
            // each draw so size changes are followed.
            mRectF.top = mRectF.bottom - mIndicatorHeight;
            canvas.drawRoundRect(mRectF,
                    mIndicatorShowRound ? indicatorRoundRadius : 0,
                    mIndicatorShowRound ? indicatorRoundRadius : 0,
                    mPaint);
        }

        // Called after the indicator so the text is painted over the strip.
        super.onDraw(canvas);
    }

    public boolean isIndicatorShowSkew() {
        return mIndicatorShowSkew;
    }

    public void setIndicatorShowSkew(boolean mIndicatorShowSkew) {
        this.mIndicatorShowSkew = mIndicatorShowSkew;
        // postInvalidate allows this setter to be called from a thread other than the UI thread.
        postInvalidate();
    }
}

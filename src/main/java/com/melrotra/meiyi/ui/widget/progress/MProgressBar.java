/*
 * Draws a horizontal progress bar as two rounded rectangles: a track across the measured width and
 * a coloured fill whose right edge is mCurrentProgressWidth. Progress is clamped to the range 0 to
 * mMaxProgress and turned into pixels as width × progress ÷ max. setCurrentProgress does this at
 * once, and setProgressWithAnimation does it over a linear animation. Both paths pass the progress
 * and its pixel width to the optional OnProgressBarListener and then request a redraw, while
 * onDraw only reads the stored width.
 */
package com.melrotra.meiyi.ui.widget.progress;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;

import com.melrovel.library.listener.progress.OnProgressBarListener;
import com.melrovel.library.ui.widget.view.BaseView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * 描述:    进度条
 */
public class MProgressBar extends BaseView {

    private Context mContext;
    /** 进度条背景画笔 **/
    private Paint mProgressBkgPaint;
    /** 进度条画笔 **/
    private Paint mProgressPaint;
    /** 进度条相应矩形形状 **/
    private RectF mProgressBkgRectF = new RectF();
    /** 进度条相应矩形形状 **/
    private RectF mProgressRectF = new RectF();
    /** 进度条总宽度 **/
    private int mWidth;
    /** 进度条总高度 **/
    private int mHeight;
    /** 进度条总进度(默认100%) **/
    private float mMaxProgress = 100;
    /** 当前进度 **/
    private float mProgress = 0;
    /** 当前进度层宽度 **/
    private float mCurrentProgressWidth = 0;
    /** 进度条宽度 **/
    private int mProgressWidth;
    /** 进度条使用时长 **/
    private int mDuration = 650;
    /** 进度条延时 **/
    private int mStartDelay = 300;
    /** 移动距离 **/
    private float mMoveDistance = 0;
    /** 进度条背景颜色 **/
    private int mBkgColor = 0xFFEEEEEE;
    /** 进度条默认颜色 **/
    private int mProgressColor = 0xFFFF736A;
    /** 进度条动画 **/
    private ValueAnimator mProgressAnimator;
    /** 进度监听器 **/
    private OnProgressBarListener onProgressListener;

    public MProgressBar(Context context) {
        this(context, null);
    }

    public MProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init(attrs);
    }

    /**
     * 初始化相关数据
     *
     * @param attrs 相关参数
     */
    private void init(AttributeSet attrs) {
        // 初始化进度条宽度
        mProgressWidth = ScreenSizeUtils.dp2px(mContext, 10);
        // 初始化相关颜色数据
        mBkgColor = getColor(R.color.color_dcdcdc);
        mProgressColor = getColor(R.color.color_main);
        // 初始化进度条画笔
        mProgressBkgPaint = getPaint(mHeight = mProgressWidth, mBkgColor, Paint.Style.FILL);
        mProgressPaint = getPaint(mProgressWidth, mProgressColor, Paint.Style.FILL);
        // The layout preview shows a fixed progress of 50.
        if (isInEditMode()) {
            setCurrentProgress(50);
        }
    }

    /**
     * 获取画笔
     */
    private Paint getPaint(int strokeWidth, int color, Paint.Style style) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(color);
        paint.setDither(true);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStyle(style);
        return paint;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // mWidth, set here, is the width that every progress-to-pixel conversion multiplies by.
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 绘制进度条背景
        drawBkgProgress(canvas);
        drawProgress(canvas);
    }

    /**
     * 绘制进度条背景
     */
    private void drawBkgProgress(Canvas canvas) {
        mProgressBkgRectF.left = 0;
        mProgressBkgRectF.top = 0;
        mProgressBkgRectF.right = getMeasuredWidth();
        mProgressBkgRectF.bottom = mHeight;
        // The corner radius is half the bar thickness, using integer division. A 30 px thick bar
        // gets 15 px corners, which gives round ends when the height equals that thickness.
        canvas.drawRoundRect(mProgressBkgRectF, mProgressWidth / 2, mProgressWidth / 2, mProgressBkgPaint);
    }

    /**
     * 绘制进度条
     */
    private void drawProgress(Canvas canvas) {
        mProgressRectF.left = 0;
        mProgressRectF.top = 0;
        // The fill starts at the left edge and ends at the stored pixel width. At progress 0 that
        // width is 0 and only the track shows.
        mProgressRectF.right = mCurrentProgressWidth;
        mProgressRectF.bottom = mHeight;
        canvas.drawRoundRect(mProgressRectF, mProgressWidth / 2, mProgressWidth / 2, mProgressPaint);
    }

    /**
     * 设置当前进度 - 带动画初始化时
     */
    public MProgressBar setProgressWithAnimation(float currentProgress) {
        // Out-of-range values are clamped, so with the default maximum 150 becomes 100 and -5
        // becomes 0.
        if (currentProgress > mMaxProgress) {
            currentProgress = mMaxProgress;
        } else if (currentProgress < 0) {
            currentProgress = 0;
        }
        mProgress = currentProgress;
        // The animation always runs from 0 up to the target, not from the current value. It lasts
        // 650 ms after a 300 ms delay and moves at a constant rate.
        mProgressAnimator = ValueAnimator.ofFloat(0, mProgress);
        mProgressAnimator.setDuration(mDuration);
        mProgressAnimator.setStartDelay(mStartDelay);
        mProgressAnimator.setInterpolator(new LinearInterpolator());
        mProgressAnimator.addUpdateListener(valueAnimator -> {
            float animatedProgress = (float) valueAnimator.getAnimatedValue();
            // Each frame turns the animated value into pixels. With mWidth 400 and a frame value
            // of 25 out of 100, the fill is 100 px wide.
            mCurrentProgressWidth = mWidth * animatedProgress / mMaxProgress;
            if (onProgressListener != null) {
                onProgressListener.onProgressChange(animatedProgress, mCurrentProgressWidth);
            }
            // 重绘视图
            postInvalidate();
        });
        // The start is posted to the view's message queue, so the animator starts on the UI thread
        // once the work already queued there has run.
        this.post(() -> {
            if (mProgressAnimator != null) {
                mProgressAnimator.start();
            }
        });
        return this;
    }

    /**
     * 设置当前进度, 自动刷新
     */
    public MProgressBar setCurrentProgress(float currentProgress) {
        if (currentProgress > mMaxProgress) {
            currentProgress = mMaxProgress;
        } else if (currentProgress < 0) {
            currentProgress = 0;
        }
        mProgress = currentProgress;
        // Unlike the animated path, this sets the pixel width at once: 40 out of 100 on a 300 px
        // bar gives 120 px.
        mCurrentProgressWidth = currentProgress * mWidth / mMaxProgress;
        if (onProgressListener != null) {
            onProgressListener.onProgressChange(currentProgress, mCurrentProgressWidth);
        }
        // 重绘视图
        postInvalidate();
        return this;
    }

    /**
     * 设置当前进度, 自动刷新
     */
    public MProgressBar setCurrentProgress(String currentProgress) {
        // StringUtils.getFloat turns the text into a float, which is then clamped like a numeric
        // value.
        setCurrentProgress(StringUtils.getFloat(currentProgress));
        return this;
    }

    public void setOnProgressListener(OnProgressBarListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }
}

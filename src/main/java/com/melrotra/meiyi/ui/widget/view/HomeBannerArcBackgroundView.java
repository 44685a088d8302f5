/*
 * Paints a red header shape: a rectangle filled with a vertical gradient, with a solid
 * half-ellipse below it that bulges downward. init fixes the rectangle height, arc depth and side
 * overhang in pixels and prepares one paint. onMeasure sizes the view to the given width and to
 * the sum of the rectangle and arc heights. onDraw reuses that paint and a single RectF for both
 * shapes.
 */
package com.melrotra.meiyi.ui.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.melrovel.library.ui.widget.view.BaseView;
import com.melrovel.library.utils.AppUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrotra.meiyi.R;

/**
 * 描述:    首页轮播图父布局背景
 */
public class HomeBannerArcBackgroundView extends BaseView {

    /** 绘制矩形布局 - 圆弧底部高度 */
    private int mRectHeight = 0;
    /** 绘制圆弧高度 */
    private int mOvalHeight = 0;
    /** 绘制圆弧左右各自超出的距离 */
    private int mOvalDistance = 0;
    /** 圆弧区域 */
    private RectF mOvalRect;
    /** 画笔 */
    private Paint mPaint;
    /** 线性渐变 */
    private LinearGradient mLinearGradient;
    /** 渐变颜色 */
    private int[] colors;
    /** 渐变色彩位置 */
    private float[] positions;

    public HomeBannerArcBackgroundView(Context context) {
        this(context, null);
    }

    public HomeBannerArcBackgroundView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public HomeBannerArcBackgroundView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        init();
    }

    /**
     * 初始化数据
     **/
    private void init() {
        if (AppUtils.isVersionCodeGreaterThanOrEqualToKITKAT() && !isInEditMode()) {
            mRectHeight = mRectHeight + ScreenSizeUtils.getStatusBarHeightWithAndroid(getContext());
        }
        mRectHeight = mRectHeight + getContext().getResources().getDimensionPixelSize(R.dimen.height_navigation_bar);
        // At density 3 these sizes are 210, 180 and 48 px, so onMeasure makes the view 390 px
        // tall.
        mRectHeight = ScreenSizeUtils.dp2px(getContext(), 70);
        mOvalHeight = ScreenSizeUtils.dp2px(getContext(), 60);
        mOvalDistance = ScreenSizeUtils.dp2px(getContext(), 16);
        colors = new int[]{getColor(R.color.color_e63140), getColor(R.color.color_c8161e)};// 渐变色彩
        positions = new float[]{0f, 1f};// 位置
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(getColor(R.color.color_c8161e));
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        mOvalRect = new RectF();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = mRectHeight + mOvalHeight;
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mOvalRect.left = 0;
        mOvalRect.top = 0;
        mOvalRect.right = getMeasuredWidth();
        // The rectangle covers everything above the arc band, here 0 to 210 px, and its gradient
        // runs top to bottom over that span.
        mOvalRect.bottom = getMeasuredHeight() - mOvalHeight;
        mLinearGradient = new LinearGradient(mOvalRect.left, mOvalRect.top, mOvalRect.left, mOvalRect.bottom, colors, positions, Shader.TileMode.CLAMP);
        mPaint.setShader(mLinearGradient);
        canvas.drawRect(mOvalRect, mPaint);

        // 绘制椭圆背景
        mPaint.setShader(null);
        // With the shader cleared, the arc uses the solid colour set in init, which matches the
        // gradient's end colour. The ellipse spans 10 to 390 px at density 3, so its centre lies
        // on the rectangle's bottom edge. Sweeping 180 degrees clockwise from 0 with useCenter
        // false fills its lower half, closed along that edge. The extra 48 px on each side puts
        // the curve already below the rectangle at the view's side edges.
        mOvalRect.left = 0 - mOvalDistance;
        mOvalRect.top = getMeasuredHeight() - mOvalHeight * 2;
        mOvalRect.right = getMeasuredWidth() + mOvalDistance;
        mOvalRect.bottom = getMeasuredHeight();
        /**
         * startAngle 起始角度 :以X轴右边为0度，顺时针增加。
         * sweepAngle 弧形划过的角度 :顺时针划过的角度
         * useCenter是否使用中心，TRUE的话，为扇形，false则为弧形。
         */
        canvas.drawArc(mOvalRect, 0, 180, false, mPaint);
    }
}

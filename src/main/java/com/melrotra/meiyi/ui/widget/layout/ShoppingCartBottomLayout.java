/*
 * Bottom bar of a shopping cart: a select-all text on the left, a total amount in the middle and
 * an action button on the right. It has a white background and a thin gradient shadow along its
 * top edge. The constructor builds the three children in that order, and onMeasure and onLayout
 * depend on that order, giving the middle text whatever width the other two leave. setEdit
 * switches between settling and deleting: it hides the total, relabels the button and changes
 * which listener callback the button fires. Callers push state in through setChecked, setTotalText
 * and setButtonEnable, because clicks only notify the listener and never change that state here.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * 购物车-购物车
 *
 */
public class ShoppingCartBottomLayout extends BaseViewGroup {

    private MTextView mCheckTextView;
    private MTextView mTotalTextView;
    private MButton mButtonView;
    /**
     * Edit mode, which hides the total and makes the button call the delete callback; it is
     * changed only through setEdit.
     */
    private boolean isEdit;
    /**
     * The last value given to setChecked, which only decides the icon; clicking does not toggle
     * it.
     */
    private boolean isCheckAll;

    private final GradientDrawable mGradientDrawable = new GradientDrawable();
    private final Rect mShadowRect = new Rect();
    private final RectF mBackgroundRectF = new RectF();
    /**
     * Height of the top shadow strip in raw pixels; measure, layout and draw all offset the
     * content by it.
     */
    private final int shadowHeight = 6;
    private OnShoppingCartBottomClickListener onShoppingCartBottomClickListener;
    /**
     * Gap between neighbouring children. onMeasure subtracts two of them from the width left for
     * the total text, matching the two gaps that onLayout inserts.
     */
    private int mLeftMargin = ScreenSizeUtils.dp2px(getContext(), 10);
    /**
     * Reused by every setTotalText call to rebuild the styled total.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private final Paint mPaint;

    public ShoppingCartBottomLayout(Context context) {
        this(context, null);
    }

    public ShoppingCartBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShoppingCartBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setDither(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        mPaint.setAntiAlias(true);

        mGradientDrawable.setDither(true);
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        // BOTTOM_TOP puts the first colour at the bottom of the strip, next to the background,
        // fading to the second colour at the top edge.
        mGradientDrawable.setColors(new int[]{getColor(R.color.color_80dfdfdf), getColor(R.color.color_1adfdfdf)});
        addChildView();
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int suggestedMinimumWidth = measureWidth(widthMeasureSpec);
        int suggestedMinimumHeight = measureHeight(heightMeasureSpec);

        // Without exactly three children the middle-width calculation has no meaning, so only the
        // base size is set.
        if (getChildCount() != 3) {
            setMeasuredDimension(suggestedMinimumWidth, suggestedMinimumHeight);
            return;
        }

        int sum = 0;
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            // The select-all text and the button are measured first at their natural size. The
            // total text is skipped because its width depends on theirs.
            if (index != 1) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                sum += child.getMeasuredWidth();
            }
            suggestedMinimumHeight = Math.max(suggestedMinimumHeight, getPaddingTop() + getPaddingBottom() + child.getMeasuredHeight());
        }
        View child = getChildAt(1);
        // The total text gets exactly the remaining width. With width 1080, no padding, a margin
        // of 30, a 200-px check text and a 300-px button, it gets 1080 − 60 − 500 = 520.
        child.measure(
                MeasureSpec.makeMeasureSpec(suggestedMinimumWidth - getPaddingLeft() - getPaddingRight()
                        - mLeftMargin * 2 - sum, MeasureSpec.EXACTLY),
                getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), child.getLayoutParams().height));
        // The top shadowHeight pixels (raw px, not dp) hold the shadow strip, so they are added
        // above the content height.
        suggestedMinimumHeight += shadowHeight;
        setMeasuredDimension(suggestedMinimumWidth, suggestedMinimumHeight);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() != 3) {
            return;
        }

        // lastRight tracks the right end of the current child plus one trailing gap, starting at
        // the left padding. Widths 200, 520 and 300 with a gap of 30 give spans 0–200, 230–750 and
        // 780–1080, so gaps fall only between children and the button ends at the right padding.
        int lastRight = getPaddingLeft();
        for (int index = 0; index < getChildCount(); index++) {
            View child = getChildAt(index);
            lastRight += child.getMeasuredWidth() + mLeftMargin;
            // Children are centred in the area below the shadow strip. With height 156, shadow 6
            // and child 96 the bottom edge is (150 + 96) / 2 + 6 = 129, so the child spans 33–129,
            // centred on 81.
            int childBottom = ((getMeasuredHeight() - shadowHeight) + child.getMeasuredHeight()) / 2 + shadowHeight;
            child.layout(lastRight - child.getMeasuredWidth() - mLeftMargin, childBottom - child.getMeasuredHeight(),
                    lastRight - mLeftMargin, childBottom);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        //绘制背景
        mBackgroundRectF.left = 0;
        mBackgroundRectF.top = shadowHeight;
        mBackgroundRectF.right = getMeasuredWidth();
        mBackgroundRectF.bottom = getMeasuredHeight();
        // The background starts below the strip, so the shadow area shows only the gradient.
        canvas.drawRect(mBackgroundRectF, mPaint);

        super.onDraw(canvas);

        //绘制阴影
        mShadowRect.left = 0;
        mShadowRect.top = 0;
        mShadowRect.right = getMeasuredWidth();
        mShadowRect.bottom = mShadowRect.top + shadowHeight;

        mGradientDrawable.setBounds(mShadowRect);
        // The shadow is drawn after the background, and the children are drawn later by
        // dispatchDraw, on top of both.
        mGradientDrawable.draw(canvas);
    }

    private void addChildView() {
        int buttonHeight = ScreenSizeUtils.dp2px(getContext(), 32);
        int textPaddingLeft = ScreenSizeUtils.dp2px(getContext(), 15);

        mCheckTextView = new MTextView(getContext());
        mTotalTextView = new MTextView(getContext());
        mButtonView = new MButton(getContext());

        mCheckTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mCheckTextView.setTextColor(getColor(R.color.color_333333));
        mCheckTextView.setGravity(Gravity.CENTER);
        mCheckTextView.setText(R.string.text_select_all);
        mCheckTextView.setCompoundDrawablePadding(ScreenSizeUtils.dp2px(getContext(), 5));

        // Sets the unchecked icon; the guard in setChecked passes because mButtonView already
        // exists at this point.
        setChecked(isCheckAll);

        mTotalTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mTotalTextView.setTextColor(getColor(R.color.color_333333));
        mTotalTextView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Gives the layout editor preview a sample amount.
        if (isInEditMode()) {
            setTotalText("0.00");
        }

        mButtonView.setPadding(textPaddingLeft, 0, textPaddingLeft, 0);
        mButtonView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mButtonView.setTextColor(Color.WHITE);
        mButtonView.setText(R.string.text_settle_accounts_now);
        mButtonView.setBackgroundResource(R.drawable.selector_btn_round16);

        mCheckTextView.setOnClickListener(new CheckDoubleClickListener(){
            @Override
            public void onCheckDoubleClick(View v) {
                if (onShoppingCartBottomClickListener != null) {
                    onShoppingCartBottomClickListener.onCheckAllClick(v);
                }
            }
        });
        // The callback is chosen at click time from isEdit, so switching modes needs no new
        // listener.
        mButtonView.setOnClickListener(new CheckDoubleClickListener(){
            @Override
            public void onCheckDoubleClick(View v) {
                if (onShoppingCartBottomClickListener != null) {
                    if (isEdit) {
                        onShoppingCartBottomClickListener.onDeleteFromCartClick(v);
                    } else {
                        onShoppingCartBottomClickListener.onToSettleAccountClick(v);
                    }
                }
            }
        });

        addView(mCheckTextView);
        addView(mTotalTextView);
        // Added last so it is child 2; only the button gets a fixed height, while the two texts
        // take the parent's default layout params.
        addView(mButtonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
    }

    /**
     * Builds the text as the total-colon label followed by the amount, and only the amount range
     * is styled: bold, highlight colour and 20 sp.
     */
    public void setTotalText(String totalText) {
        if (mTotalTextView == null) {
            return;
        }
        // The shared builder is emptied before reuse.
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_total_colon));
        int start = mBuilder.length();
        mBuilder.append(StringUtils.getNullEmptyConvert__(totalText));
        int end = mBuilder.length();
        mBuilder.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.color_c8161e)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        // The size is converted with sp2Px because AbsoluteSizeSpan(int) takes pixels.
        mBuilder.setSpan(new AbsoluteSizeSpan(ScreenSizeUtils.sp2Px(getContext(), 20)), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTotalTextView.setText(mBuilder);
    }

    /**
     * Only updates the icon. The value is stored before the null guard, so a call made before the
     * children exist is not lost.
     */
    public void setChecked(boolean isCheckAll) {
        this.isCheckAll = isCheckAll;
        if (mButtonView == null) {
            return;
        }
        mCheckTextView.setCompoundDrawablesWithIntrinsicBounds(isCheckAll ? R.mipmap.icon_check_goods_p : R.mipmap.icon_check_goods_n, 0, 0, 0);
    }

    public void setButtonEnable(boolean enable) {
        if (mButtonView == null) {
            return;
        }
        mButtonView.setEnabled(enable);
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Does nothing when the mode is unchanged. INVISIBLE keeps the total text's slot, so the check
     * text and button do not move.
     */
    public void setEdit(boolean edit) {
        if (isEdit == edit) {
            return;
        }
        isEdit = edit;
        if (isEdit) {
            mTotalTextView.setVisibility(View.INVISIBLE);
            mButtonView.setText(R.string.text_delete);
        } else {
            mTotalTextView.setVisibility(View.VISIBLE);
            mButtonView.setText(R.string.text_settle_accounts_now);
        }
    }

    public void setOnShoppingCartBottomClickListener(OnShoppingCartBottomClickListener l) {
        onShoppingCartBottomClickListener = l;
    }

    /**
     * Registered through setOnShoppingCartBottomClickListener; while no listener is set, clicks do
     * nothing.
     */
    public interface OnShoppingCartBottomClickListener {
        /**
         * 点击全选
         * @param view
         */
        void onCheckAllClick(View view);

        /**
         * 点击删除
         * @param view
         */
        void onDeleteFromCartClick(View view);

        /**
         * 点击去结算
         * @param view
         */
        void onToSettleAccountClick(View view);
    }
}

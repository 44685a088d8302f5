/*
 * Builds a product-page bottom bar with icon-over-label entries on the left (customer service,
 * share, and a cart with a count badge) and two rounded buttons on the right. These sit on a white
 * background with a thin gradient strip along the top edge. The constructor creates the five
 * direct children in a fixed order, and onMeasure and onLayout rely on exactly that order and
 * count; with any other count they use the base size and place nothing. Clicks on every entry go
 * to a single optional OnGoodsInfoBottomClickListener. Callers change button states, button labels
 * and the cart count through the public setters.
 */
package com.melrotra.meiyi.ui.widget.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.view.BaseViewGroup;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

/**
 * 商品底部信息布局
 */
public class GoodsInfoBottomLayout extends BaseViewGroup {

    /*阴影高度*/
    private final int shadowHeight = 6;
    /*渐变阴影*/
    private final GradientDrawable mGradientDrawable = new GradientDrawable();
    /*阴影绘制矩形*/
    private final Rect mShadowRect = new Rect();
    /*背景画笔*/
    private final Paint mPaint;

    /*按钮间距*/
    private int mLeftMargin, mButtonMargin;
    /*客服按钮*/
    private MTextView mCustomerServiceTextView;
    /*分享按钮*/
    private MTextView mShareTextView;
    /*购物车按钮*/
    private MTextView mCartTextView;
    /*购物车数量按钮*/
    private MTextView mCountTextView;
    /*加入购物车按钮*/
    private MButton mAddButtonView;
    /*立即购买按钮*/
    private MButton mBuyButtonView;

    /**
     * Null until setOnGoodsInfoBottomClickListener is called; every click handler checks it first,
     * so clicks made before a listener is set are dropped.
     */
    private OnGoodsInfoBottomClickListener onGoodsInfoBottomClickListener;

    public GoodsInfoBottomLayout(Context context) {
        this(context, null);
    }

    public GoodsInfoBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All setup happens here; the one- and two-argument constructors delegate with null attributes
     * and style 0.
     */
    public GoodsInfoBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 设置可点击
        setClickable(true);

        // mLeftMargin is the gap after each left-side entry and mButtonMargin the gap before each
        // right-side button. Both are converted from dp here so onLayout can work in pixels.
        mLeftMargin = ScreenSizeUtils.dp2px(context, 20);
        mButtonMargin = ScreenSizeUtils.dp2px(context, 10);
        int horizontalPadding = ScreenSizeUtils.dp2px(context, 15);
        // The horizontal padding is where onLayout starts the left row and ends the right row.
        // Vertical padding is zero, and onLayout's centring ignores it anyway, so only the shadow
        // strip shifts children down.
        setPadding(horizontalPadding, 0, horizontalPadding, 0);

        // mPaint fills the white background below the shadow strip in onDraw.
        mPaint = new Paint();
        //开启抖动
        mPaint.setDither(true);
        //填充模式
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(Color.WHITE);
        //抗锯齿
        mPaint.setAntiAlias(true);
        // The shadow strip is a BOTTOM_TOP linear gradient, so it runs from the first colour at
        // the strip's lower edge to the second at its top edge; its bounds are set on every draw.
        mGradientDrawable.setDither(true);
        mGradientDrawable.setShape(GradientDrawable.RECTANGLE);
        mGradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        mGradientDrawable.setOrientation(GradientDrawable.Orientation.BOTTOM_TOP);
        mGradientDrawable.setColors(new int[]{getColor(R.color.color_80dfdfdf), getColor(R.color.color_1adfdfdf)});

        //初始化子布局
        addChildView();

        //ViewGroup默认不调用onDraw，需要setWillNotDraw(false)
        setWillNotDraw(false);
    }

    /**
     * 初始化子布局
     */
    private void addChildView() {
        //客服
        mCustomerServiceTextView = getTextView(R.string.text_customer_service, R.mipmap.icon_goods_customer_service);
        //分享
        mShareTextView = getTextView(R.string.text_share, R.mipmap.icon_share);
        //购物车
        mCartTextView = getTextView(R.string.text_shopping_cart, R.mipmap.icon_cart_bottom);
        //购物车数量
        mCountTextView = getCountTextView();
        //加入购物车
        mAddButtonView = getButton(R.string.text_add_to_cart, R.color.color_enable_main_999, R.drawable.selector_btn_border_round18);
        //立即购买
        mBuyButtonView = getButton(R.string.text_buy_now, R.color.white, R.drawable.selector_btn_round18);

        //隐藏分享按钮
        mShareTextView.setVisibility(GONE);

        //设置点击事件
        mCustomerServiceTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (null != onGoodsInfoBottomClickListener) {
                    onGoodsInfoBottomClickListener.onCustomerServiceClick(view);
                }
            }
        });
        mShareTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (null != onGoodsInfoBottomClickListener) {
                    onGoodsInfoBottomClickListener.onShareClick(view);
                }
            }
        });
        mCartTextView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (null != onGoodsInfoBottomClickListener) {
                    onGoodsInfoBottomClickListener.onShoppingCartClick(view);
                }
            }
        });
        mAddButtonView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (null != onGoodsInfoBottomClickListener) {
                    onGoodsInfoBottomClickListener.onAddToCartClick(view);
                }
            }
        });
        mBuyButtonView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (null != onGoodsInfoBottomClickListener) {
                    onGoodsInfoBottomClickListener.onBuyNowClick(view);
                }
            }
        });
        // Both buttons start disabled until a caller passes real states to setButtonEnable.
        setButtonEnable(false, false);

        int buttonHeight = ScreenSizeUtils.dp2px(getContext(), 36);
        int padding = ScreenSizeUtils.dp2px(getContext(), 3);
        // The cart entry and its count badge share a FrameLayout. The badge is pinned to the
        // frame's top-right corner, 2dp down, with a fixed 15dp height, while the cart entry is
        // centred vertically with 3dp margins on each side.
        FrameLayout countLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams countLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenSizeUtils.dp2px(getContext(), 15));
        countLayoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
        countLayoutParams.topMargin = ScreenSizeUtils.dp2px(getContext(), 2);
        FrameLayout.LayoutParams cartLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cartLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        cartLayoutParams.leftMargin = padding;
        cartLayoutParams.rightMargin = padding;
        countLayout.addView(mCartTextView, cartLayoutParams);
        // The badge is added after the cart entry, so the FrameLayout draws it on top where they
        // overlap.
        countLayout.addView(mCountTextView, countLayoutParams);
        //最后添加子布局，顺序为客服、分享、购物车布局、加入购物车、立即购买
        //客服
        addView(mCustomerServiceTextView);
        //分享
        addView(mShareTextView);
        //购物车布局
        addView(countLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //加入购物车
        addView(mAddButtonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
        //立即购买
        addView(mBuyButtonView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight));
    }

    /**
     * 创建按钮
     */
    private MButton getButton(int textResourceId, int textColorId, int backgroundResourceId) {
        // Buttons get 10dp side padding and 14sp text. The text colour is loaded as a colour state
        // list, so it can vary with view state such as enabled. Height comes later from the layout
        // params in addChildView.
        int padding = ScreenSizeUtils.dp2px(getContext(), 10);
        MButton button = new MButton(getContext());
        button.setPadding(padding, 0, padding, 0);
        //设置文字大小
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(getColorStateList(textColorId));
        button.setText(textResourceId);
        //设置背景样式
        button.setBackgroundResource(backgroundResourceId);
        return button;
    }

    /**
     * 创建布局
     */
    private MTextView getTextView(int textResourceId, int topResourceId) {
        // Left-row entries show their icon above the label as a top compound drawable at intrinsic
        // size, with a 5dp gap and 12sp centred text.
        MTextView textView = new MTextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(getColor(R.color.color_222222));
        textView.setGravity(Gravity.CENTER);
        textView.setText(textResourceId);
        textView.setCompoundDrawablePadding(ScreenSizeUtils.dp2px(getContext(), 5));
        textView.setCompoundDrawablesWithIntrinsicBounds(0, topResourceId, 0, 0);
        return textView;
    }

    /**
     * 创建采购数量布局
     */
    private MTextView getCountTextView() {
        // The badge starts hidden and is shown only by setCountTextValue. Its 15dp minimum width
        // keeps a single digit at least that wide, while longer text such as 99+ widens it.
        MTextView textView = new MTextView(getContext());
        int padding = ScreenSizeUtils.dp2px(getContext(), 3);
        textView.setMinWidth(ScreenSizeUtils.dp2px(getContext(), 15));
        textView.setPadding(padding, 0, padding, 0);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(getColor(R.color.white));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.shape_red_count);
        textView.setVisibility(GONE);
        return textView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = measureWidth(widthMeasureSpec);
        int measuredHeight = measureHeight(heightMeasureSpec);

        // Children are laid out by fixed index, so only the exact five from addChildView are
        // handled. With any other count the base size is used and no child is measured.
        if (getChildCount() != 5) {
            setMeasuredDimension(widthSize, measuredHeight);
            return;
        }

        int maxHeight = measuredHeight;
        int count = getChildCount();
        for (int index = 0; index < count; index++) {
            View childView = getChildAt(index);
            // Each child is measured against the parent's specs. The tallest child plus vertical
            // padding can raise the height above the base measurement but never lower it. Example:
            // base 120 and tallest child 130 give 130, then 136 once the shadow strip is added.
            measureChild(childView, widthMeasureSpec, heightMeasureSpec);
            maxHeight = Math.max(maxHeight, childView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        }
        //加上阴影的高度
        maxHeight += shadowHeight;
        // The extra shadowHeight pixels form the top strip where onDraw paints the gradient shadow.
        // onLayout centres the children below that strip.
        setMeasuredDimension(widthSize, maxHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same five-child guard as onMeasure, because the indices below assume that set of
        // children.
        if (getChildCount() != 5) {
            return;
        }

        int childBottom;
        int left = getPaddingLeft();
        //先布局左侧的view
        for (int index = 0; index < 3; index++) {
            View childView = getChildAt(index);
            if (childView.getVisibility() == GONE) {
                continue;
            }

            left += childView.getMeasuredWidth() + mLeftMargin;
            // The child is centred in the area below the shadow strip. Example: height 106,
            // shadow 6 and child 40 give (100 + 40) / 2 + 6 = 76, so the child spans 36 to 76
            // around that area's centre at 56.
            childBottom = (getMeasuredHeight() - shadowHeight + childView.getMeasuredHeight()) / 2 + shadowHeight;
            childView.layout(left - childView.getMeasuredWidth() - mLeftMargin, childBottom - childView.getMeasuredHeight(),
                    left - mLeftMargin, childBottom);
        }

        //再布局右侧的view
        int right = getMeasuredWidth() - getPaddingRight();
        // Children 4 then 3 go right to left from the right padding, so the buy button is
        // rightmost with the add button to its left; visibility is not checked here. Example:
        // width 1080, padding 45, button 300 and margin 30 make right 705, so the button spans 735
        // to 1035.
        for (int index = getChildCount() - 1; index >= 3; index--) {
            View childView = getChildAt(index);
            right -= childView.getMeasuredWidth() + mButtonMargin;
            childBottom = (getMeasuredHeight() - shadowHeight + childView.getMeasuredHeight()) / 2 + shadowHeight;
            childView.layout(right + mButtonMargin, childBottom - childView.getMeasuredHeight(),
                    right + childView.getMeasuredWidth() + mButtonMargin, childBottom);
        }
    }

    /**
     * Reused on every background draw so onDraw allocates nothing.
     */
    private final RectF mBackgroundRectF = new RectF();

    @Override
    protected void onDraw(Canvas canvas) {
        // The white background starts below the shadow strip, leaving the top shadowHeight pixels
        // to the gradient.
        mBackgroundRectF.left = 0;
        mBackgroundRectF.top = shadowHeight;
        mBackgroundRectF.right = getMeasuredWidth();
        mBackgroundRectF.bottom = getMeasuredHeight();
        canvas.drawRect(mBackgroundRectF, mPaint);
        // super.onDraw runs between the background and the shadow. Children are drawn after onDraw
        // returns, so they appear above both.
        super.onDraw(canvas);

        //阴影绘制在顶部
        mShadowRect.left = 0;
        mShadowRect.top = 0;
        mShadowRect.right = getMeasuredWidth();
        mShadowRect.bottom = mShadowRect.top + shadowHeight;
        mGradientDrawable.setBounds(mShadowRect);
        mGradientDrawable.draw(canvas);
    }

    /**
     * 设置按钮状态
     *
     * @param addState 加入购物车按钮状态
     * @param buyState 立即购买按钮状态
     */
    public void setButtonEnable(boolean addState, boolean buyState) {
        // Each button is enabled or disabled on its own, and the null checks skip any button not
        // yet created.
        if (null != mAddButtonView) {
            mAddButtonView.setEnabled(addState);
        }
        if (null != mBuyButtonView) {
            mBuyButtonView.setEnabled(buyState);
        }
    }

    /**
     * 设置加入购物车按钮文字
     *
     * @param resourceId 资源id
     */
    public void setAddButtonText(int resourceId) {
        // Only the add button's label changes; its enabled state and click handler stay as they
        // were.
        if (null != mAddButtonView) {
            mAddButtonView.setText(resourceId);
        }
    }

    /**
     * 设置立即购买按钮文字
     *
     * @param resourceId 资源id
     */
    public void setBuyButtonText(int resourceId) {
        // Only the buy button's label changes; its enabled state and click handler stay as they
        // were.
        if (null != mBuyButtonView) {
            mBuyButtonView.setText(resourceId);
        }
    }

    /**
     * 设置采购数量
     *
     * @param value 采购数量
     */
    public void setCountTextValue(String value) {
        // The text is parsed with StringUtils.getInt. Zero or a negative count hides the badge, 1
        // to 99 shows the number, and anything above 99 shows 99+. Example: "5" shows 5 and "150"
        // shows 99+.
        int count = StringUtils.getInt(value);
        if (count <= 0) {
            if (null != mCountTextView) {
                mCountTextView.setVisibility(GONE);
            }
            return;
        }

        if (null != mCountTextView) {
            mCountTextView.setVisibility(VISIBLE);
            mCountTextView.setText(count > 99 ? "99+" : String.valueOf(count));
        }
    }

    /**
     * Each click handler reads this field at click time, so a new listener takes effect on the
     * next click and null stops forwarding.
     */
    public void setOnGoodsInfoBottomClickListener(OnGoodsInfoBottomClickListener onGoodsInfoBottomClickListener) {
        this.onGoodsInfoBottomClickListener = onGoodsInfoBottomClickListener;
    }

    /**
     * One callback per entry, each receiving the clicked view.
     */
    public interface OnGoodsInfoBottomClickListener {
        void onCustomerServiceClick(View view);

        void onShareClick(View view);

        void onShoppingCartClick(View view);

        void onAddToCartClick(View view);

        void onBuyNowClick(View view);
    }
}

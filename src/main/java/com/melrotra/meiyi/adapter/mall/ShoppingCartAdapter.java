/*
 * Renders a shopping cart as a mixed list of shop header rows and goods rows, with the layout
 * chosen by each ShoppingCartItem's type. Check icons come from three drawables loaded once, for
 * checked, unchecked and disabled. An item shows the disabled one only when it is not enabled and
 * the adapter is not in edit mode. For enabled goods, a CounterLayout reports quantity changes to
 * the registered OnCartCountChangeListener, and the price is formatted to two decimals with its
 * integer part enlarged. setCartEditMode switches the mode and rebinds every row.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.listener.OnCountChangeListener;
import com.melrovel.library.ui.widget.layout.CounterLayout;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.cart.ShoppingCartItem;

import java.math.BigDecimal;
import java.util.List;

public class ShoppingCartAdapter extends BaseMultiItemQuickRCVAdapter<ShoppingCartItem, BaseViewHolder> {

    /**
     * Checked, unchecked and disabled icons, shared by every row that shows a check box.
     */
    private final Drawable mCheckDrawable;
    private final Drawable mNormalDrawable;
    private final Drawable mUnableDrawable;
    private OnCartCountChangeListener onCartCountChangeListener;
    private final SpannableStringBuilder mBuilder;
    /**
     * Parsed price of the goods row being bound, overwritten on each bind.
     */
    private BigDecimal mBigDecimal;
    /**
     * Pixel size, from 16dp, applied to the integer part of a price.
     */
    private final int textSize;
    /**
     * In edit mode, disabled shops and invalid goods still show a checkable icon instead of the
     * disabled one, so they can be selected.
     */
    private boolean isCartEditMode;

    public ShoppingCartAdapter(Context mContext, List<ShoppingCartItem> list) {
        super(list);
        // 1: shop header, 2: goods
        addItemType(ShoppingCartItem.ITEM_TYPE_SHOP, R.layout.item_shooping_cart_shop);
        addItemType(ShoppingCartItem.ITEM_TYPE_GOODS, R.layout.item_shooping_cart_goods);
        mBuilder = new SpannableStringBuilder();
        textSize = ScreenSizeUtils.dp2px(mContext, 16);
        mCheckDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_check_goods_p);
        mNormalDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_check_goods_n);
        mUnableDrawable = ContextCompat.getDrawable(mContext, R.mipmap.icon_check_goods_unabled);
    }

    @Override
    protected void convert(BaseViewHolder holder, ShoppingCartItem item) {
        switch (holder.getItemViewType()) {
            case ShoppingCartItem.ITEM_TYPE_SHOP:
                // An enabled shop, or any shop in edit mode, shows checked or unchecked from
                // isTempChecked; otherwise the disabled icon shows whatever the check state.
                holder.setImageDrawable(R.id.iv_shopping_cart_shop_check, (item.isTempEnabled() || isCartEditMode) ? (item.isTempChecked() ? mCheckDrawable : mNormalDrawable) : mUnableDrawable);
                holder.setText(R.id.tv_shopping_cart_shop_name, item.getShopName());
                holder.addOnClickListener(R.id.iv_shopping_cart_shop_check);
                break;
            case ShoppingCartItem.ITEM_TYPE_GOODS:
                GlideUtils.loadSquareImage(mContext, (ImageView) holder.getView(R.id.iv_shopping_cart_goods_cover), item.getSpecImg());
                holder.setText(R.id.tv_shopping_cart_goods_name, item.getGoodTitle());
                holder.setText(R.id.tv_shopping_cart_goods_specs, item.getSpecTitle());
                final CounterLayout counterLayout = holder.getView(R.id.ll_shopping_cart_counter);
                if (item.isTempEnabled()) {//商品有效
                    counterLayout.setVisibility(View.VISIBLE);
                    counterLayout.setTextCount(item.getNum());
                    // A new listener replaces the one left by the row's previous item on every
                    // bind. The position is read from the holder when the count changes, not fixed
                    // at bind time, so it matches the row's current place.
                    counterLayout.setOnCountChangeListener(new OnCountChangeListener() {
                        @Override
                        public void onCountChange(int oldCount, int newCount) {
                            if (onCartCountChangeListener != null) {
                                onCartCountChangeListener.onCartCountChange(holder.getLayoutPosition(), oldCount, newCount);
                            }
                        }

                        @Override
                        public void onCounterClick(int count) {
                        }
                    });
                    // Parsing into BigDecimal keeps the decimal price exact for the rounding and
                    // text below.
                    mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(item.getMoney()));
                    mBuilder.clearSpans();
                    mBuilder.clear();
                    mBuilder.append("¥");
                    int start = mBuilder.length();
                    // Scale 2 with half-even rounding always yields two decimals: 7 becomes 7.00,
                    // 12.345 becomes 12.34 and 12.355 becomes 12.36.
                    mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
                    // Drops the two decimal digits, so for ¥12.34 start is 1 and end is 4, and the
                    // size span covers "12." while the decimals keep the view's size.
                    int end = mBuilder.length() - 2;
                    mBuilder.setSpan(new AbsoluteSizeSpan(textSize), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    // Color is set in both branches because a recycled view may still carry the
                    // grey used for invalid goods.
                    holder.setTextColor(R.id.tv_shopping_cart_goods_price, getColor(R.color.color_c8161e));
                    holder.setText(R.id.tv_shopping_cart_goods_price, mBuilder);
                    //选中状态特殊处理
                    holder.setImageDrawable(R.id.iv_shopping_cart_check, item.isTempChecked() ? mCheckDrawable : mNormalDrawable);
                } else {//商品失效
                    // The counter is hidden, so quantity cannot be changed for invalid goods.
                    counterLayout.setVisibility(View.GONE);
                    holder.setTextColor(R.id.tv_shopping_cart_goods_price, getColor(R.color.color_999999));
                    holder.setImageDrawable(R.id.iv_shopping_cart_check, isCartEditMode ? (item.isTempChecked() ? mCheckDrawable : mNormalDrawable) : mUnableDrawable);
                    holder.setText(R.id.tv_shopping_cart_goods_price, R.string.text_goods_invalid);
                }
                // The same four views report clicks and long clicks through the adapter's child
                // listeners for both valid and invalid goods.
                holder.addOnClickListener(R.id.iv_shopping_cart_goods_cover, R.id.tv_shopping_cart_goods_name, R.id.tv_shopping_cart_goods_price, R.id.iv_shopping_cart_check);
                holder.addOnLongClickListener(R.id.iv_shopping_cart_goods_cover, R.id.tv_shopping_cart_goods_name, R.id.tv_shopping_cart_goods_price, R.id.iv_shopping_cart_check);
                break;
        }
    }

    public void setOnCartCountChangeListener(OnCartCountChangeListener onCartCountChangeListener) {
        this.onCartCountChangeListener = onCartCountChangeListener;
    }

    public void setCartEditMode(boolean cartEditMode) {
        isCartEditMode = cartEditMode;
        // Every row is rebound, since the icons of shop headers and invalid goods depend on the
        // mode.
        notifyDataSetChanged();
    }

    /**
     * Gets the counter change of a goods row with its current layout position and the old and new
     * counts.
     */
    public interface OnCartCountChangeListener {
        void onCartCountChange(int position, int oldCount, int newCount);
    }
}

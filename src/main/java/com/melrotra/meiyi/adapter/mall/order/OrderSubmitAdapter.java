/*
 * Binds an order-submit preview list of shop headers, goods rows and a bottom row that holds an
 * editable remark. convert dispatches on the view type; goods rows show a cover, an x-prefixed
 * quantity, the name, the spec and a price built by setPrice. The remark row writes every edit
 * back into its own entry through setTempRemark, so the typed text lives in the data list rather
 * than on the recycled view. The quantity text and setPrice share one SpannableStringBuilder and
 * the start and end fields, clearing the builder before each use.
 */
package com.melrotra.meiyi.adapter.mall.order;

import android.content.Context;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.ui.widget.layout.TextEditLayout;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.order.OrderSubmitPreviewJson;

import java.math.BigDecimal;
import java.util.List;

/**
 * <pre>
 *     desc   : 订单提交预览适配器
 * </pre>
 */
public class OrderSubmitAdapter extends BaseMultiItemQuickRCVAdapter<OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo, BaseViewHolder> {

    /** 拼接 */
    private final SpannableStringBuilder mBuilder;
    /** 字体大小 */
    private final int priceSize;
    /** 金额 */
    private BigDecimal mBigDecimal;
    /** 开始与结束位置 */
    private int start, end;
    /** 监听 */
    private TextWatcher mWatcher;

    public OrderSubmitAdapter(Context mContext, List<OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo> mList) {
        super(mList);
        // 头部
        addItemType(OrderSubmitPreviewJson.ITEM_TYPE_MALL_ORDER_SHOP, R.layout.item_order_submit_shop);
        // 中间
        addItemType(OrderSubmitPreviewJson.ITEM_TYPE_MALL_ORDER_GOODS, R.layout.item_order_submit_goods);
        // 底部
        addItemType(OrderSubmitPreviewJson.ITEM_TYPE_MALL_ORDER_BOTTOM, R.layout.item_order_submit_bottom);
        // 构建
        mBuilder = new SpannableStringBuilder();
        // The 16sp price size is converted to pixels once and reused for every price span.
        priceSize = ScreenSizeUtils.sp2Px(mContext, 16);
    }

    @Override
    protected void convert(BaseViewHolder holder, OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo item) {
        switch (holder.getItemViewType()) {
            case OrderSubmitPreviewJson.ITEM_TYPE_MALL_ORDER_SHOP:
                // 店铺名称
                holder.setText(R.id.tv_order_submit_shop_name, item.getTempShopName());
                break;
            case OrderSubmitPreviewJson.ITEM_TYPE_MALL_ORDER_GOODS:
                // 封面
                GlideUtils.loadSquareImage(mContext, (ImageView) holder.getView(R.id.iv_order_submit_goods_cover), item.getSpecificationImageUrl());
                // 数量
                mBuilder.clearSpans();
                // The shared builder may still hold the previous price and its span, so both are
                // cleared before the quantity is written after a leading x.
                mBuilder.clear();
                mBuilder.append("x");
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getQuantity()));
                holder.setText(R.id.tv_order_submit_goods_num, mBuilder);
                // 商品名称
                holder.setText(R.id.tv_order_submit_goods_name, item.getTitle());
                // 规格
                holder.setText(R.id.tv_order_submit_goods_specs, item.getSpecificationTitle());
                // 金额
                setPrice(holder.getView(R.id.tv_order_submit_goods_price), item.getSpecificationPrice());
                break;
            case OrderSubmitPreviewJson.ITEM_TYPE_MALL_ORDER_BOTTOM:
                // 备注
                setRemark(holder.getView(R.id.tel_order_submit_remark), item, holder.getLayoutPosition() - getHeaderLayoutCount());
                break;
        }
    }

    private void setPrice(TextView textView, String price) {
        // ¥
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(price));
        mBuilder.clearSpans();
        mBuilder.clear();
        // start is taken after the mark, so the 16sp span covers the whole number but not the
        // mark; for a price that reads as 9.9 the text is ¥9.90, with start 1 and end 5.
        mBuilder.append("¥");
        start = mBuilder.length();
        mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        end = mBuilder.length();
        mBuilder.setSpan(new AbsoluteSizeSpan(priceSize), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(mBuilder);
    }

    private void setRemark(TextEditLayout layout, OrderSubmitPreviewJson.OrderSubmitPreviewGoodsInfo item, final int position) {
        // A new watcher is made on each bind and captures this bind's position; mWatcher only
        // holds the latest one, while the view's tag keeps the watcher that belongs to that view.
        mWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // 监听不断的变化，保存。
                if (getItem(position) != null) {
                    // Each change stores the whole current text on the entry at the captured
                    // index, and the null check skips the write when that index no longer has an
                    // entry.
                    getItem(position).setTempRemark(s.toString());
                }
            }
        };

        // 移除复用视图上的旧监听，避免脏乱数据
        if (layout.getTag() instanceof TextWatcher) {
            // The old watcher is removed before the stored remark is loaded, so loading this
            // entry's text cannot be saved into the entry the view showed before.
            layout.removeTextChangedListener((TextWatcher) layout.getTag());
        }
        layout.setEditText(item.getTempRemark());
        layout.setTag(mWatcher);
        // The new watcher is attached only after the remark is loaded, and the tag lets the next
        // bind of this recycled view find and remove it.
        layout.addTextChangedListener(mWatcher);
        layout.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true marks every editor action as handled, so the default handling of
                // that action is skipped.
                return true;
            }
        });
    }
}

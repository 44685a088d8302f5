package com.melrotra.meiyi.adapter.mall.order;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesJson;

/**
 * Fills the rows of an after-sales goods list with cover, name, spec, price, original price and
 * quantity. Row views are inflated once, cached in a `ViewHolder` kept as the row's tag, and
 * reused for recycled rows. One shared `SpannableStringBuilder` is cleared and refilled for each
 * of the three composed texts in turn.
 */
public class MallOrderInfoAfterSalesGoodsListAdapter extends BaseListAdapter<MallOrderAfterSalesJson.MallOrderAfterSalesGoodsInfo> {

    public MallOrderInfoAfterSalesGoodsListAdapter(Context context) {
        super(context);
    }

    /**
     * 文字美化组件
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // First-time rows inflate the item layout and cache their child views. Recycled rows take
        // the holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_mall_order_info_goods_list);
            holder.iv_mall_order_info_goods_cover = convertView.findViewById(R.id.iv_mall_order_info_goods_cover);
            holder.tv_mall_order_info_goods_name = convertView.findViewById(R.id.tv_mall_order_info_goods_name);
            holder.tv_mall_order_info_goods_specs = convertView.findViewById(R.id.tv_mall_order_info_goods_specs);
            holder.tv_mall_order_info_goods_price = convertView.findViewById(R.id.tv_mall_order_info_goods_price);
            holder.tv_mall_order_info_goods_old_price = convertView.findViewById(R.id.tv_mall_order_info_goods_old_price);
            holder.tv_mall_order_info_goods_num = convertView.findViewById(R.id.tv_mall_order_info_goods_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The item is fetched by position on every call, so recycled rows always show the current
        // position's goods.
        MallOrderAfterSalesJson.MallOrderAfterSalesGoodsInfo item = getItem(position);
        //商品图
        GlideUtils.loadRectangleImage(mContext, holder.iv_mall_order_info_goods_cover, item.getGoodImg());
        //商品名
        holder.tv_mall_order_info_goods_name.setText(item.getTitle());
        //商品规格
        holder.tv_mall_order_info_goods_specs.setText(item.getSpecKey());
        //商品售价
        mBuilder.clearSpans();
        // The shared builder's spans and text are both cleared before each field is built.
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        // The price uses `money`, the original price `originalPrice`, and the quantity `goodNum`,
        // each passed through `StringUtils.getNullEmptyConvert__`.
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        holder.tv_mall_order_info_goods_price.setText(mBuilder);
        //商品原价
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOriginalPrice()));
        holder.tv_mall_order_info_goods_old_price.setText(mBuilder);
        //商品数量
        mBuilder.clearSpans();
        mBuilder.clear();
        // The quantity is shown as "x" followed by the count, e.g. "x2".
        mBuilder.append("x");
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getGoodNum()));
        holder.tv_mall_order_info_goods_num.setText(mBuilder);
        return convertView;
    }

    /**
     * Caches the row's child views so lookups happen only when a row is first inflated.
     */
    class ViewHolder {

        RatioRoundImageView iv_mall_order_info_goods_cover;
        MTextView tv_mall_order_info_goods_name;
        MTextView tv_mall_order_info_goods_specs;
        MTextView tv_mall_order_info_goods_price;
        MTextView tv_mall_order_info_goods_old_price;
        MTextView tv_mall_order_info_goods_num;

    }

}

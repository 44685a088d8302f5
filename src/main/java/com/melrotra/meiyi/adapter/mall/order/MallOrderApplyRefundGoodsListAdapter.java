/*
 * Builds the rows of a refund-application goods list on a `ListView`-style adapter. Each row has a
 * check icon, the cover image, name, spec, price, original price and quantity. The check icon
 * reflects whether the goods can be picked (`isAfter`) and the temporary pick flag
 * (`tempIsCheck`). Row views are inflated once and cached in a `ViewHolder` stored as the row's
 * tag. One shared `SpannableStringBuilder` is cleared and refilled for each text field in turn.
 */
package com.melrotra.meiyi.adapter.mall.order;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.order.MallOrderGoodsInfo;

public class MallOrderApplyRefundGoodsListAdapter extends BaseListAdapter<MallOrderGoodsInfo> {

    public MallOrderApplyRefundGoodsListAdapter(Context context) {
        super(context);
    }

    /**
     * 文字美化组件
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated and its child views looked up once. A recycled row reuses the
        // holder from its tag, as done a few lines below.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_mall_order_apply_refund_goods_list);
            holder.iv_mall_order_apply_refund_check = convertView.findViewById(R.id.iv_mall_order_apply_refund_check);
            holder.iv_mall_order_apply_refund_goods_cover = convertView.findViewById(R.id.iv_mall_order_apply_refund_goods_cover);
            holder.tv_mall_order_apply_refund_goods_name = convertView.findViewById(R.id.tv_mall_order_apply_refund_goods_name);
            holder.tv_mall_order_apply_refund_goods_specs = convertView.findViewById(R.id.tv_mall_order_apply_refund_goods_specs);
            holder.tv_mall_order_apply_refund_goods_price = convertView.findViewById(R.id.tv_mall_order_apply_refund_goods_price);
            holder.tv_mall_order_apply_refund_goods_old_price = convertView.findViewById(R.id.tv_mall_order_apply_refund_goods_old_price);
            holder.tv_mall_order_apply_refund_goods_num = convertView.findViewById(R.id.tv_mall_order_apply_refund_goods_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon is picked from the item's `isAfter`: "0" or "3" gives a selectable row showing
        // the checked or unchecked icon per `tempIsCheck`. Any other value, including null, gives
        // the disabled icon.
        MallOrderGoodsInfo item = getItem(position);
        //是否选中
        holder.iv_mall_order_apply_refund_check.setImageResource("0".equals(item.getIsAfter()) || "3".equals(item.getIsAfter()) ?
                (item.isTempIsCheck() ? R.mipmap.icon_check_goods_p : R.mipmap.icon_check_goods_n)
                : R.mipmap.icon_check_goods_unabled);
        GlideUtils.loadRectangleImage(mContext, holder.iv_mall_order_apply_refund_goods_cover, item.getGoodImg());
        holder.tv_mall_order_apply_refund_goods_name.setText(item.getTitle());
        holder.tv_mall_order_apply_refund_goods_specs.setText(item.getSpecKey());
        //商品售价
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getMoney()));
        holder.tv_mall_order_apply_refund_goods_price.setText(mBuilder);
        //商品原价
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        // Price and original price each append the currency mark first, then the value after
        // `StringUtils.getNullEmptyConvert__`.
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getOriginalPrice()));
        holder.tv_mall_order_apply_refund_goods_old_price.setText(mBuilder);
        //商品购买数量
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append("x");
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getGoodNum()));
        holder.tv_mall_order_apply_refund_goods_num.setText(mBuilder);
        return convertView;
    }

    /**
     * Holds the row's child views so `findViewById` runs only when a row is first inflated.
     */
    class ViewHolder {

        MImageView iv_mall_order_apply_refund_check;
        RatioRoundImageView iv_mall_order_apply_refund_goods_cover;
        MTextView tv_mall_order_apply_refund_goods_name;
        MTextView tv_mall_order_apply_refund_goods_specs;
        MTextView tv_mall_order_apply_refund_goods_price;
        MTextView tv_mall_order_apply_refund_goods_old_price;
        MTextView tv_mall_order_apply_refund_goods_num;

    }

}

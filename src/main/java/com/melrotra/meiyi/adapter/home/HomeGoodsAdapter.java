/*
 * Fills a ListView-style goods list on the home page with the cover image, title, a fixed points
 * caption and a price line. The first row is styled differently from the others, through both its
 * background and the caption colour. Rows are inflated once and their child views cached in a
 * ViewHolder stored in the tag. A shared SpannableStringBuilder is reset and rebuilt for each call
 * to compose the price.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;

public class HomeGoodsAdapter extends BaseListAdapter<MallGoodsInfo> {

    /**
     * Reused for every row's price text and reset at the start of each bind.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private MallGoodsInfo mItem;

    public HomeGoodsAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflating happens only when no recycled row is supplied; the five child lookups are
        // cached so reused rows skip findViewById.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_home_goods_list);
            holder.cstl_home_goods_list = convertView.findViewById(R.id.cstl_home_goods_list);
            holder.iv_home_goods_list_cover = convertView.findViewById(R.id.iv_home_goods_list_cover);
            holder.tv_home_goods_list_title = convertView.findViewById(R.id.tv_home_goods_list_title);
            holder.tv_home_goods_list_give_points = convertView.findViewById(R.id.tv_home_goods_list_give_points);
            holder.tv_home_goods_list_price = convertView.findViewById(R.id.tv_home_goods_list_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mItem = getItem(position);

        // Both branches are always set because rows are recycled; a view first bound at position 0
        // would otherwise keep its highlight background when reused for a later item.
        holder.cstl_home_goods_list.setBackgroundResource(position == 0 ? R.drawable.shape_gradient_round10_f8ecec_fcf7f7 : R.drawable.shape_gradient_round10_f8f2ec_faf8f5);
        GlideUtils.loadSquareImageFitCenter(mContext, holder.iv_home_goods_list_cover, mItem.getCover());
        // The price is built as the currency-mark string, then the money value passed through
        // StringUtils.getNullEmptyConvert__, then the text_rise string, all concatenated with no
        // separators.
        mBuilder.clear();
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(StringUtils.getNullEmptyConvert__(mItem.getMoney()));
        mBuilder.append(getString(R.string.text_rise));

        holder.tv_home_goods_list_title.setText(mItem.getTitle());
        // As with the background, the colour is set on every bind so a recycled first-row view
        // does not keep color_main for other positions.
        holder.tv_home_goods_list_give_points.setTextColor(getColor(position == 0 ? R.color.color_main : R.color.color_765948));
        // This caption is the same string resource for every item and does not read any field of
        // mItem.
        holder.tv_home_goods_list_give_points.setText(R.string.text_take_order_give_points);
        holder.tv_home_goods_list_price.setText(mBuilder);
        return convertView;
    }

    class ViewHolder {
        ConstraintLayout cstl_home_goods_list;
        MImageView iv_home_goods_list_cover;
        MTextView tv_home_goods_list_title;
        MTextView tv_home_goods_list_give_points;
        MTextView tv_home_goods_list_price;
    }
}

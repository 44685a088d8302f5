/*
 * Fills a ListView-style list of hot points-exchange products with the cover image, name and
 * points value. Rows are inflated once and their three child views cached in a ViewHolder kept in
 * the tag. mItem is overwritten on every getView call and only holds the row being bound.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.PointProductInfo;

public class HomeHotExchangeAdapter extends BaseListAdapter<PointProductInfo> {
    private PointProductInfo mItem;

    public HomeHotExchangeAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means a new row must be inflated and its lookups cached; otherwise
        // the cached holder from the tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_home_hot_exchange_product);
            holder.iv_home_hot_exchange_product_cover = convertView.findViewById(R.id.iv_home_hot_exchange_product_cover);
            holder.tv_home_hot_exchange_product_name = convertView.findViewById(R.id.tv_home_hot_exchange_product_name);
            holder.tv_home_hot_exchange_product_point = convertView.findViewById(R.id.tv_home_hot_exchange_product_point);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mItem = getItem(position);
        // The main picture goes through GlideUtils with the base class's mContext, into the cached
        // cover view.
        GlideUtils.loadSquareImage(mContext, holder.iv_home_hot_exchange_product_cover, mItem.getMainPicture());
        holder.tv_home_hot_exchange_product_name.setText(mItem.getName());
        // The points value from getIntegral is passed straight to setText with no null or empty
        // conversion.
        holder.tv_home_hot_exchange_product_point.setText(mItem.getIntegral());
        return convertView;
    }

    class ViewHolder {
        RatioRoundImageView iv_home_hot_exchange_product_cover;
        MTextView tv_home_hot_exchange_product_name;
        MTextView tv_home_hot_exchange_product_point;
    }
}

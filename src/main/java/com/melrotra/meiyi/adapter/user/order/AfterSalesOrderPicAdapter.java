/*
 * Supplies square thumbnails for a list of image strings through the convertView and ViewHolder
 * pattern of BaseListAdapter. getView builds a row from item_after_sales_order_pic only when no
 * recycled view is given and stores the holder in the view tag. On reuse it reads the holder back,
 * so each bind only hands the string at the position to GlideUtils.
 */
package com.melrotra.meiyi.adapter.user.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.SquareImageView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;

/**
 * 描述：我的 - 售后图片列表适配器
 */
public class AfterSalesOrderPicAdapter extends BaseListAdapter<String> {

    public AfterSalesOrderPicAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        View view = convertView;

        // A null convertView means there is nothing to recycle, so the layout is built and its
        // image view is looked up once.
        if (convertView == null) {
            holder = new ViewHolder();
            view = convert(R.layout.item_after_sales_order_pic);

            holder.iv_after_sales_order_pic = view.findViewById(R.id.iv_after_sales_order_pic);
            view.setTag(holder);
        } else {
            // A recycled view always carries a holder here, because every new view gets one set
            // before it is returned.
            holder = (ViewHolder) view.getTag();
        }

        /* 图片*/
        GlideUtils.loadSquareImage(mContext, holder.iv_after_sales_order_pic, getItem(position));

        return view;
    }

    class ViewHolder {
        SquareImageView iv_after_sales_order_pic;
    }
}

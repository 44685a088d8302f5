/*
 * Fills the order shortcuts on the user page: each cell shows an icon, a name and a count value
 * from its item. A holder stored in the view tag lets recycled cells skip the child lookups, and
 * each call rebinds all three views so no data from a previous position remains.
 */
package com.melrotra.meiyi.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.entity.IconNameValue;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;

/**
 * 功能描述：【用户页面顶部订单】
 */
public class UserPageOrderAdapter extends BaseListAdapter<IconNameValue> {
    //基本变量
    private IconNameValue mItem;

    public UserPageOrderAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_user_page_order);
            holder.iv_user_page_order_icon = (MImageView) convertView.findViewById(R.id.iv_user_page_order_icon);
            holder.tv_user_page_order_name = (MTextView) convertView.findViewById(R.id.tv_user_page_order_name);
            holder.tv_user_page_order_count = (MTextView) convertView.findViewById(R.id.tv_user_page_order_count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // mItem is a field rewritten on every call and reflects only the item bound last.
        mItem = getItem(position);
        holder.iv_user_page_order_icon.setImageResource(mItem.getIconId());
        holder.tv_user_page_order_name.setText(mItem.getNameId());
        // The count text comes straight from the item's value, with no formatting or default
        // applied here.
        holder.tv_user_page_order_count.setText(mItem.getValue());
        return convertView;
    }

    class ViewHolder {
        MImageView iv_user_page_order_icon;
        MTextView tv_user_page_order_name;
        MTextView tv_user_page_order_count;
    }
}

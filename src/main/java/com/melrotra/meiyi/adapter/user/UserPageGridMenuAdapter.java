/*
 * Fills a user-page grid menu in which each cell shows an icon and a name taken from resource ids
 * on the item. Views are recycled through a holder stored in the view tag, so the child lookups
 * run only when a cell is first inflated.
 */
package com.melrotra.meiyi.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.entity.IconNameIntroduce;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;

/**
 * 功能描述：【用户页面网格菜单】
 */
public class UserPageGridMenuAdapter extends BaseListAdapter<IconNameIntroduce> {

    //专属变量
    private IconNameIntroduce mItem;

    public UserPageGridMenuAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_user_page_grid_menu);
            holder.iv_user_page_grid_menu_icon = (MImageView) convertView.findViewById(R.id.iv_user_page_grid_menu_icon);
            holder.tv_user_page_grid_menu_name = (MTextView) convertView.findViewById(R.id.tv_user_page_grid_menu_name);
            convertView.setTag(holder);
        } else {
            // The tag is set only on views inflated above, so any reused view already carries its
            // holder.
            holder = (ViewHolder) convertView.getTag();
        }
        // mItem is a field overwritten on every call, so it holds only the item bound last.
        mItem = getItem(position);
        // The icon id goes to setImageResource, so it must be a drawable resource id.
        holder.iv_user_page_grid_menu_icon.setImageResource(mItem.getIconId());
        holder.tv_user_page_grid_menu_name.setText(mItem.getNameId());
        return convertView;
    }

    class ViewHolder {
        MImageView iv_user_page_grid_menu_icon;
        MTextView tv_user_page_grid_menu_name;
    }
}

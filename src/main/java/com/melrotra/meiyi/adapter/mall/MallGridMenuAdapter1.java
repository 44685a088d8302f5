/*
 * Provides the same five mall menu entries as a list-style adapter on BaseListAdapter, for
 * AdapterView hosts such as grids. The constructor fills the data once. getView reuses recycled
 * item views through a tag-stored holder, so each bind only looks up the entry and sets its icon
 * and label.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallMenuInfo;

/**
 * 标准商城页面 Grid 菜单布局适配器
 */
public class MallGridMenuAdapter1 extends BaseListAdapter<MallMenuInfo> {
    public MallGridMenuAdapter1(Context context) {
        super(context);

        // The entries are added inside the constructor, before any view can be observing the
        // adapter, so there is no change notification to send.
        addDataNotDataSetChanged(getEntity(R.mipmap.icon_menu_mall_best_discount, getString(R.string.text_best_discount)));
        addDataNotDataSetChanged(getEntity(R.mipmap.icon_menu_mall_group_buy, getString(R.string.text_group_buy_goods)));
        addDataNotDataSetChanged(getEntity(R.mipmap.icon_menu_mall_cutdown_goods, getString(R.string.text_cut_down_price_goods)));
        addDataNotDataSetChanged(getEntity(R.mipmap.icon_menu_mall_coupon_center, getString(R.string.text_get_coupon_center)));
        addDataNotDataSetChanged(getEntity(R.mipmap.icon_menu_mall_more_category, getString(R.string.text_more_category)));
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null convertView means no recycled view is available. Only then is a view inflated and
        // its children looked up once.
        if (convertView == null) {
            convertView = convert(R.layout.item_mall_page_grid_menu);
            holder = new ViewHolder();
            holder.iv_mall_page_grid_menu_icon = convertView.findViewById(R.id.iv_mall_page_grid_menu_icon);
            holder.tv_mall_page_grid_menu_name = convertView.findViewById(R.id.tv_mall_page_grid_menu_name);
            // Storing the holder as the tag lets later binds skip findViewById.
            convertView.setTag(holder);
        } else {
            // A recycled view always carries the holder set in the branch above, so the cast
            // holds.
            holder = (ViewHolder) convertView.getTag();
        }

        MallMenuInfo item = getItem(i);
        holder.iv_mall_page_grid_menu_icon.setImageResource(item.getIconRes());
        holder.tv_mall_page_grid_menu_name.setText(item.getName());
        return convertView;
    }

    /**
     * Caches the icon and label views of one inflated item.
     */
    class ViewHolder {
        MImageView iv_mall_page_grid_menu_icon;
        MTextView tv_mall_page_grid_menu_name;
    }

    /**
     * Pairs a drawable id with a resolved label for one menu entry.
     */
    private MallMenuInfo getEntity(int iconRes, String name) {
        MallMenuInfo entity = new MallMenuInfo();
        entity.setIconRes(iconRes);
        entity.setName(name);
        return entity;
    }
}

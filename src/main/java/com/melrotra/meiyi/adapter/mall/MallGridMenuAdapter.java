/*
 * Supplies GridMenuLayout with a fixed menu of five icon-and-label entries for the mall page. The
 * constructor builds the entries once in display order. The layout then asks for getCount and
 * calls getView for each position, which inflates a new item view every time and fills it from the
 * list.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.GridMenuLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallMenuInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 标准商城页面 Grid 菜单布局适配器
 */
public class MallGridMenuAdapter implements GridMenuLayout.GridMenuAdapter {

    private Context mContext;
    /**
     * The order of insertion is the order of the grid cells, and the list is never changed after
     * construction.
     */
    private final List<MallMenuInfo> mDataList = new ArrayList<>();

    public MallGridMenuAdapter(Context mContext) {
        // Has to be assigned before the entries below, because getString reads mContext.
        this.mContext = mContext;
        mDataList.add(getEntity(R.mipmap.icon_menu_mall_best_discount, getString(R.string.text_best_discount)));
        mDataList.add(getEntity(R.mipmap.icon_menu_mall_group_buy, getString(R.string.text_group_buy_goods)));
        mDataList.add(getEntity(R.mipmap.icon_menu_mall_cutdown_goods, getString(R.string.text_cut_down_price_goods)));
        mDataList.add(getEntity(R.mipmap.icon_menu_mall_coupon_center, getString(R.string.text_get_coupon_center)));
        mDataList.add(getEntity(R.mipmap.icon_menu_mall_more_category, getString(R.string.text_more_category)));
    }

    /**
     * Builds one entry from a drawable resource id and an already-resolved label.
     */
    private MallMenuInfo getEntity(int iconRes, String name) {
        MallMenuInfo entity = new MallMenuInfo();
        entity.setIconRes(iconRes);
        entity.setName(name);
        return entity;
    }

    @Override
    public View getView(int position) {
        // Passing a null parent means the item root's layout attributes are not applied by the
        // inflater. No view is reused, so each call makes a fresh view.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mall_page_grid_menu, null);
        MImageView iv_menu_icon = view.findViewById(R.id.iv_mall_page_grid_menu_icon);
        MTextView tv_menu_name = view.findViewById(R.id.tv_mall_page_grid_menu_name);

        // The position must lie in 0..getCount()-1, or List.get throws IndexOutOfBoundsException.
        MallMenuInfo entity = mDataList.get(position);
        iv_menu_icon.setImageResource(entity.getIconRes());
        tv_menu_name.setText(entity.getName());
        return view;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * These helpers resolve colors and strings against mContext; getString is the one the
     * constructor uses.
     */
    protected int getColor(int color) {
        return ColorUtils.getColorById(mContext, color);
    }

    protected ColorStateList getColorStateList(int color) {
        return ContextCompat.getColorStateList(mContext, color);
    }

    protected String getString(int id) {
        return mContext.getString(id);
    }
}

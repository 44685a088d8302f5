/*
 * Supplies GridMenuLayout with a fixed eight-entry home menu, each entry an icon and name resource
 * pair. The sixth entry (index 5) depends on whether the current user is a salesman. That role is
 * read once when the adapter is built. updateUserRole re-reads the role later and rewrites both
 * the stored entry and an already displayed view, while updateItem swaps in any entry. getView
 * builds a new view for each index from the list.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.melrovel.library.entity.IconNameIntroduce;
import com.melrovel.library.ui.widget.layout.GridMenuLayout;
import com.melrovel.library.ui.widget.layout.ImageTextArrowLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.help.UserInfoSingleton;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeGridMenuAdapter implements GridMenuLayout.GridMenuAdapter {

    private final List<IconNameIntroduce> mMenuList = new ArrayList<>();
    /**
     * Used only to get a LayoutInflater in getView.
     */
    private Context mContext;

    public HomeGridMenuAdapter(Context context) {
        this.mContext = context;
        mMenuList.add(new IconNameIntroduce(R.mipmap.icon_home_grid_cloud, R.string.text_melrotra_cloud));
        mMenuList.add(new IconNameIntroduce(R.mipmap.icon_home_grid_purchase, R.string.text_publish_purchase));
        mMenuList.add(new IconNameIntroduce(R.mipmap.icon_home_order_search, R.string.text_order_search));
        mMenuList.add(new IconNameIntroduce( R.mipmap.icon_home_grid_after_sales, R.string.text_after_sales_service));
        mMenuList.add(new IconNameIntroduce(R.mipmap.icon_home_grid_points_mall, R.string.text_points_mall));
        // Index 5 is decided by UserInfoSingleton at construction time only; if the role changes
        // afterwards, updateUserRole must be called with position 5 and that cell's view to
        // refresh it.
        mMenuList.add(new IconNameIntroduce(UserInfoSingleton.getInstance().isSalesman() ? R.mipmap.icon_home_grid_select_sku : R.mipmap.icon_home_grid_coupon, UserInfoSingleton.getInstance().isSalesman() ? R.string.text_select_sku_for_customer : R.string.text_get_coupon_center));
        mMenuList.add(new IconNameIntroduce(R.mipmap.icon_home_grid_e_book, R.string.text_product_manual));
        mMenuList.add(new IconNameIntroduce(R.mipmap.icon_home_grid_more, R.string.text_more));
    }

    @Override
    public View getView( int i) {
        // A new view is inflated on each call with no parent passed, so the layout root's layout_*
        // attributes have no parent LayoutParams to become.
        ImageTextArrowLayout imageTextArrowLayout = (ImageTextArrowLayout) LayoutInflater.from(mContext).inflate(R.layout.item_home_grid_menu, null);
        IconNameIntroduce iconNameIntroduce = mMenuList.get(i);
        imageTextArrowLayout.setIconImageSrc(iconNameIntroduce.getIconId());
        imageTextArrowLayout.setText(iconNameIntroduce.getNameId());
        return imageTextArrowLayout;
    }

    @Override
    public int getCount() {
        return mMenuList.size();
    }

    /**
     * position must be a valid index into the eight entries, since List.set throws
     * IndexOutOfBoundsException otherwise; the stored entry and the given view are updated
     * together.
     */
    public void updateItem(int position, IconNameIntroduce iconNameintroduce, ImageTextArrowLayout imageTextArrowLayout) {
        // A null view returns before the list is touched, so the stored entry is not changed
        // without the view being changed too.
        if (null == imageTextArrowLayout) {
            return;
        }
        mMenuList.set(position, iconNameintroduce);
        imageTextArrowLayout.setIconImageSrc(iconNameintroduce.getIconId());
        imageTextArrowLayout.setText(iconNameintroduce.getNameId());
    }

    public void updateUserRole(ImageTextArrowLayout imageTextArrowLayout, int position) {
        // Does nothing when the view is null or when CommonUtils reports the position as out of
        // range for the menu list.
        if (null == imageTextArrowLayout || CommonUtils.isArrayIndexOutOfBounds(mMenuList, position)) {
            return;
        }
        IconNameIntroduce item = mMenuList.get(position);
        // The existing entry object is changed in place, so the set call below writes back the
        // same instance.
        item.setIconId(UserInfoSingleton.getInstance().isSalesman() ? R.mipmap.icon_home_grid_select_sku : R.mipmap.icon_home_grid_coupon);
        item.setNameId(UserInfoSingleton.getInstance().isSalesman() ? R.string.text_select_sku_for_customer : R.string.text_get_coupon_center);
        mMenuList.set(position, item);
        imageTextArrowLayout.setIconImageSrc(item.getIconId());
        imageTextArrowLayout.setText(item.getNameId());
    }
}

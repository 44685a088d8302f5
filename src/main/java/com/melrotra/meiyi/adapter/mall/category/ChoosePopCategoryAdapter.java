/*
 * Binds a pop-up category choice list in which only the row whose layout position equals
 * mCurrentSelectedPosition shows a selected name and a check mark. The position starts at -1, so
 * no row is selected until a caller sets one. The setter only stores the index, so the caller must
 * refresh the adapter to redraw rows.
 */
package com.melrotra.meiyi.adapter.mall.category;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;

import java.util.List;

public class ChoosePopCategoryAdapter extends BaseQuickRCVAdapter<GoodsCategoryInfo, BaseViewHolder> {

    private int mCurrentSelectedPosition = -1;

    public ChoosePopCategoryAdapter(Context mContext, List<GoodsCategoryInfo> list) {
        super(R.layout.item_pop_choose_category, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCategoryInfo item) {
        final MTextView categoryName = holder.getView(R.id.tv_pop_choose_category_name);
        categoryName.setText(item.getTitle());
        categoryName.setSelected(mCurrentSelectedPosition == holder.getLayoutPosition());
        // Resource id 0 clears the image, so unselected rows show no check mark even when a
        // recycled view last showed one.
        holder.setImageResource(R.id.iv_pop_choose_category_check, mCurrentSelectedPosition == holder.getLayoutPosition() ? R.mipmap.icon_check_gou : 0);
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void setCurrentSelectedPosition(int mCurrentSelectedPosition) {
        this.mCurrentSelectedPosition = mCurrentSelectedPosition;
    }
}

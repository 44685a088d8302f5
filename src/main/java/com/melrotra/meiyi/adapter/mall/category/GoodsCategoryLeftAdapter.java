/*
 * Binds the left-hand category list, where the row at mCurrentSelectedPosition is bold, selected
 * and shows its indicator, while each other row is reset to normal. Selection starts at 0, so the
 * first row is highlighted by default. setCurrentSelectedPosition only stores the index, and rows
 * redraw only when the caller notifies the adapter, usually both the old and new positions.
 */
package com.melrotra.meiyi.adapter.mall.category;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;

import java.util.List;

public class GoodsCategoryLeftAdapter extends BaseQuickRCVAdapter<GoodsCategoryInfo, BaseViewHolder> {

    private int mCurrentSelectedPosition = 0;

    public GoodsCategoryLeftAdapter(Context mContext, List<GoodsCategoryInfo> list) {
        super(R.layout.item_goods_category_left, list);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCategoryInfo item) {
        final MTextView categoryName = holder.getView(R.id.tv_goods_category_left_name);
        categoryName.setText(item.getTitle());
        // Both branches set typeface, selected state and indicator, so a recycled view never keeps
        // the highlight of the row it showed before.
        if (mCurrentSelectedPosition == holder.getLayoutPosition()) {
            categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            categoryName.setSelected(true);
            holder.setVisible(R.id.v_goods_category_left_indicator, true);
        } else {
            categoryName.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            categoryName.setSelected(false);
            holder.setVisible(R.id.v_goods_category_left_indicator, false);
        }
    }

    public int getCurrentSelectedPosition() {
        return mCurrentSelectedPosition;
    }

    public void setCurrentSelectedPosition(int mCurrentSelectedPosition) {
        this.mCurrentSelectedPosition = mCurrentSelectedPosition;
    }
}

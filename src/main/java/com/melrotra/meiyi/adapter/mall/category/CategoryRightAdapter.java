/*
 * Binds the right-hand category pane, a two-type list: type 1 rows show only a title, and type 2
 * rows show an icon loaded through GlideUtils plus a name. The item's type number picks both the
 * layout registered in the constructor and the branch in convert, so the two places must use the
 * same numbers; convert binds nothing for any other type.
 */
package com.melrotra.meiyi.adapter.mall.category;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;

import java.util.List;

public class CategoryRightAdapter extends BaseMultiItemQuickRCVAdapter<GoodsCategoryInfo, BaseViewHolder> {

    public CategoryRightAdapter(Context mContext, List<GoodsCategoryInfo> list) {
        super(list);
        // 1: category title, 2: goods
        addItemType(1, R.layout.item_goods_category_right_title);
        addItemType(2, R.layout.item_goods_category_right_goods);
    }

    @Override
    protected void convert(BaseViewHolder holder, GoodsCategoryInfo item) {
        switch (holder.getItemViewType()) {
            case 1:
                holder.setText(R.id.tv_goods_category_right_title, item.getTitle());
                break;
            case 2:
                GlideUtils.load(mContext, (ImageView) holder.getView(R.id.iv_category_goods_cover), item.getIcon());
                holder.setText(R.id.tv_category_goods_name, item.getTitle());
                break;
        }
    }
}

/*
 * Renders the horizontal category names and highlights the one whose layout position equals
 * mCurrentIndex. The selected row gets 16sp bold text, the selected state and a bottom drawable,
 * while the others get 14sp normal text and no drawable. Changing the index through
 * setCurrentIndex rebinds every row, so the old highlight is cleared.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;

import java.util.List;

/**
 * 商城药丸形状的分类名称
 */
public class MallPageCategoryAdapter extends BaseQuickRCVAdapter<GoodsCategoryInfo, BaseViewHolder> {

    /**
     * Compared with layout positions, starting at the first row; no bounds check is made against
     * the data.
     */
    private int mCurrentIndex = 0;
    /**
     * Loaded once and shared by whichever row is selected.
     */
    private final Drawable mSelectedDrawable;

    public MallPageCategoryAdapter(Context mContext, List<GoodsCategoryInfo> data) {
        super(R.layout.item_mall_page_category, data);
        this.mContext = mContext;
        mSelectedDrawable = ContextCompat.getDrawable(mContext, R.drawable.shape_bkg_round3_color_main);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCategoryInfo item) {
        TextView tv_mall_page_category = helper.getView(R.id.tv_mall_page_category);
        tv_mall_page_category.setText(item.getTitle());
        // Each styling call sets both branches explicitly, so a recycled view never keeps the look
        // of its previous row.
        tv_mall_page_category.setTextSize(TypedValue.COMPLEX_UNIT_SP, mCurrentIndex == helper.getLayoutPosition() ? 16 : 14);
        tv_mall_page_category.setSelected(mCurrentIndex == helper.getLayoutPosition());
        tv_mall_page_category.setTypeface(mCurrentIndex == helper.getLayoutPosition() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        // The selected drawable goes in the bottom compound slot under the text; non-selected rows
        // clear it.
        tv_mall_page_category.setCompoundDrawablesWithIntrinsicBounds(null, null, null, mCurrentIndex == helper.getLayoutPosition() ? mSelectedDrawable : null);
    }

    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    public void setCurrentIndex(int mCurrentIndex) {
        this.mCurrentIndex = mCurrentIndex;
        // A full rebind is needed because both the old and the new selected rows must be restyled.
        notifyDataSetChanged();
    }
}

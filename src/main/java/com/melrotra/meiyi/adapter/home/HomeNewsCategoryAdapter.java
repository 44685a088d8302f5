/*
 * Shows news categories as a row of tabs in which one chosen index is highlighted. mChoosePosition
 * holds that index, and setChoosePosition changes it and rebinds every row. convert then compares
 * each row's layout position plus the header count against it.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.news.NewsCategoryJson;

import java.util.List;

public class HomeNewsCategoryAdapter extends BaseQuickRCVAdapter<NewsCategoryJson.NewsCategory, BaseViewHolder> {

    /**
     * Starts at 0, so the row whose layout position plus header count equals 0 is highlighted
     * before any choice is made.
     */
    private int mChoosePosition = 0;

    public HomeNewsCategoryAdapter(Context context, List<NewsCategoryJson.NewsCategory> datas) {
        super(R.layout.item_home_news_category, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsCategoryJson.NewsCategory category) {
        MTextView tv_home_news_category_name = holder.getView(R.id.tv_home_news_category_name);
        tv_home_news_category_name.setText(category.getName());
        // With one header and mChoosePosition 2, the row at layout position 1 matches (1 + 1 = 2)
        // and gets 16sp; every other row gets 14sp.
        tv_home_news_category_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, mChoosePosition == holder.getLayoutPosition() + getHeaderLayoutCount() ? 16 : 14);
        // Every style below is set in both states on each bind, so a recycled row never keeps the
        // highlight from a previous position.
        tv_home_news_category_name.setSelected(mChoosePosition == holder.getLayoutPosition() + getHeaderLayoutCount());
        tv_home_news_category_name.setTypeface(mChoosePosition == holder.getLayoutPosition() + getHeaderLayoutCount() ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        holder.setVisible(R.id.v_home_news_category_indicator, mChoosePosition == holder.getLayoutPosition() + getHeaderLayoutCount());
    }

    /**
     * notifyDataSetChanged rebinds all rows, so the previously chosen row is also redrawn
     * unhighlighted.
     */
    public void setChoosePosition(int position) {
        this.mChoosePosition = position;
        notifyDataSetChanged();
    }
    public int getChoosePosition() {
        return mChoosePosition;
    }
}

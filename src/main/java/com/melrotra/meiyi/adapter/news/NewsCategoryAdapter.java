/*
 * Shows news category names in a row of tabs, one of which is chosen. The adapter keeps the chosen
 * index, and each bind compares it with the row's position to set bold text and show the
 * indicator. Callers change the choice through setChoosePosition, which redraws every row.
 */
package com.melrotra.meiyi.adapter.news;

import android.content.Context;
import android.graphics.Typeface;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.news.NewsCategoryJson;

import java.util.List;

public class NewsCategoryAdapter extends BaseQuickRCVAdapter<NewsCategoryJson.NewsCategory, BaseViewHolder> {

    /**
     * Chosen index, in the same numbering that convert() uses (layout position plus header count);
     * it starts at 0, so the first tab is chosen before any call.
     */
    private int mChoosePosition;

    public NewsCategoryAdapter(Context context, List<NewsCategoryJson.NewsCategory> data) {
        super(R.layout.item_news_category, data);
        mChoosePosition = 0;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCategoryJson.NewsCategory item) {
        MTextView tv_news_category_name = helper.getView(R.id.tv_news_category_name);
        tv_news_category_name.setText(item.getName());
        // The bold test and the indicator test in the next line use the same comparison, so a tab
        // is bold exactly when its indicator is visible.
        tv_news_category_name.setTypeface(mChoosePosition == (helper.getLayoutPosition() + getHeaderLayoutCount()) ? Typeface.defaultFromStyle(Typeface.BOLD) : Typeface.defaultFromStyle(Typeface.NORMAL));
        helper.setVisible(R.id.v_news_category_indicator, mChoosePosition == (helper.getLayoutPosition() + getHeaderLayoutCount()));
    }

    /**
     * notifyDataSetChanged is needed so that the row chosen before and the one chosen now are both
     * rebound with the new style.
     */
    public void setChoosePosition(int choosePosition) {
        mChoosePosition = choosePosition;
        notifyDataSetChanged();
    }

    public int getChoosePosition() {
        return mChoosePosition;
    }
}

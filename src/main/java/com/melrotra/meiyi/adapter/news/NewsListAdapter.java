/*
 * Binds news entries into list rows showing the cover image, title and time. A pinned marker is
 * shown only for entries whose top flag is "1".
 */
package com.melrotra.meiyi.adapter.news;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.news.NewsInfo;

import java.util.List;

public class NewsListAdapter extends BaseQuickRCVAdapter<NewsInfo, BaseViewHolder> {

    public NewsListAdapter(Context context, List<NewsInfo> data) {
        super(R.layout.item_news_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsInfo item) {
        GlideUtils.load(mContext, (ImageView) helper.getView(R.id.iv_news_list_cover), item.getMainPicture());
        helper.setText(R.id.tv_news_list_title, item.getTitle());
        helper.setText(R.id.tv_news_list_time, item.getCreateTime());
        // Calling equals on the literal makes a null flag hide the marker without throwing; any
        // value other than "1" also hides it.
        helper.setVisible(R.id.tv_news_list_set_top, "1".equals(item.getWhetherTop()));
    }
}

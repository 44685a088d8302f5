/*
 * Binds each NewsInfo to a home news row, filling in its cover image, title, browse count and
 * creation time. The cover is loaded through GlideUtils with the adapter's inherited mContext, and
 * the other three values are written into text views on the holder.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.news.NewsInfo;

import java.util.List;

public class HomNewsListAdapter extends BaseQuickRCVAdapter<NewsInfo, BaseViewHolder> {

    public HomNewsListAdapter(Context context, List<NewsInfo> datas) {
        super(R.layout.item_home_news_list, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, NewsInfo newsInfo) {
        GlideUtils.loadSquareImage(mContext, (ImageView) holder.getView(R.id.iv_home_news_cover), newsInfo.getMainPicture());
        holder.setText(R.id.tv_home_news_title, newsInfo.getTitle());
        // Only the browse quantity goes through StringUtils.getNullEmptyConvertZero before
        // display; the title and time are set exactly as the entity returns them.
        holder.setText(R.id.tv_home_news_num, StringUtils.getNullEmptyConvertZero(newsInfo.getBrowseQty()));
        holder.setText(R.id.tv_home_news_time, newsInfo.getCreateTime());
    }
}

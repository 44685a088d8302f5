/*
 * Binds news comments into rows. Each row shows the author's avatar, loaded through
 * GlideUtils.loadAvatar, then the nickname, the time and the comment text from the comment record.
 */
package com.melrotra.meiyi.adapter.news;

import android.content.Context;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.news.NewsCommentJson;

import java.util.List;

public class NewsCommentListAdapter extends BaseQuickRCVAdapter<NewsCommentJson.NewsCommentData, BaseViewHolder> {

    public NewsCommentListAdapter(Context context, List<NewsCommentJson.NewsCommentData> data) {
        super(R.layout.item_news_comment_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, NewsCommentJson.NewsCommentData item) {
        // The view is cast to ImageView because GlideUtils takes that type, and mContext is the
        // one the base adapter holds.
        GlideUtils.loadAvatar(mContext, (ImageView) helper.getView(R.id.iv_news_comment_list_avatar), item.getHeadPortrait());
        helper.setText(R.id.tv_news_comment_list_nickname, item.getNickName());
        helper.setText(R.id.tv_news_comment_list_time, item.getCreateTime());
        helper.setText(R.id.tv_news_comment_list_content, item.getContent());
    }
}

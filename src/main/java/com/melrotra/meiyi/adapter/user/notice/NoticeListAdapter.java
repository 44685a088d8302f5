/*
 * Binds each message-centre entry into an item_notice_list row by copying its creation time, title
 * and message text straight into three text views, with no formatting or cached state.
 */
package com.melrotra.meiyi.adapter.user.notice;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.notice.NoticeJson;

import java.util.List;

/**
 * 描述：消息中心列表适配器
 */
public class NoticeListAdapter extends BaseQuickRCVAdapter<NoticeJson.NoticeInfo, BaseViewHolder> {

    public NoticeListAdapter(Context context, List<NoticeJson.NoticeInfo> dataList) {
        super(R.layout.item_notice_list, dataList);
    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeJson.NoticeInfo item) {

        /* 时间*/
        helper.setText(R.id.tv_notice_list_top_time, item.getCreateTime());

        /* 名称*/
        helper.setText(R.id.tv_notice_list_title, item.getTitle());

        /* 内容*/
        helper.setText(R.id.tv_notice_list_time, item.getMessage());
    }
}

/*
 * Binds each GoodsCommentInfo to a GoodsCommentItem row in a RecyclerView. The row shows the
 * avatar, nickname, score, time, body text, seller reply and a grid of pictures. The grid views
 * come from the item's image list and are filled one by one by index. Tapping a picture opens
 * PicturePreviewActivity with the tapped position and the whole URL list, so the preview can page
 * through every picture of that comment.
 */
package com.melrotra.meiyi.adapter.mall.comment;

import android.content.Context;
import android.content.Intent;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.comment.GoodsCommentInfo;
import com.melrotra.meiyi.ui.activity.common.PicturePreviewActivity;
import com.melrotra.meiyi.ui.widget.item.GoodsCommentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 :商品评论列表适配器
 */

public class GoodsCommentsAdapter extends BaseQuickRCVAdapter<GoodsCommentInfo, BaseViewHolder> {

    /**
     * The context argument is not used here; only the row layout and the data go to the base
     * class.
     */
    public GoodsCommentsAdapter(Context context, List<GoodsCommentInfo> data) {
        super(R.layout.item_goods_comment, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsCommentInfo item) {
        final GoodsCommentItem llCommentView = helper.getView(R.id.ll_goods_comment);
        // 设置头像
        GlideUtils.loadAvatar(mContext, llCommentView.getAvatarImageView(), item.getHead());
        // 设置昵称
        llCommentView.setNickName(item.getNickname());

        // 设置是否为商品评价
        llCommentView.setIsGoodsEvaluate("1".equals(item.getType()));
        // 设置评论分数
        llCommentView.setCommentScore(item.getFraction());

        // 设置评论时间
        llCommentView.setCommentTime(item.getCreatedAt());

        // 设置评论内容正文
        llCommentView.setCommentContent(item.getContent());

        // 设置卖家评论回复
        llCommentView.setCommentSellerReply(item.getReply());

        // 设置评论图片
        final List<MImageView> mPictureImageViews = llCommentView.getGridImageView(item.getImgList());
        // The loop runs over the returned views and takes URL n for view n, so it relies on
        // getGridImageView returning no more views than there are images.
        for (int n = 0; n < mPictureImageViews.size(); n++) {
            final MImageView imageView = mPictureImageViews.get(n);
            GlideUtils.loadSquareImage(mContext, imageView, item.getImgList().get(n));
        }

        // The lambda captures this row's item, and the cast requires getImgList to return an
        // ArrayList at run time.
        llCommentView.setGridImageViewClickListener((imageView, position) -> mContext.startActivity(new Intent(mContext, PicturePreviewActivity.class)
                .putExtra("keyPos", position)
                .putStringArrayListExtra("keyUrl", (ArrayList<String>) item.getImgList())));
    }


}

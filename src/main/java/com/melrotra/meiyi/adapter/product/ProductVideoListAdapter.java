/*
 * Binds each product video entry to a recycler row holding a GSY standard video player, set up
 * lazily from the entry's URL, with the title, back and fullscreen controls hidden and a
 * play-count label below it. One player field and one text builder are shared by the adapter and
 * rewritten on every bind, so after any bind they reflect only the row bound most recently.
 */
package com.melrotra.meiyi.adapter.product;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.product.ProductInfo;

import java.util.List;

public class ProductVideoListAdapter extends BaseQuickRCVAdapter<ProductInfo.ProductVideoInfo, BaseViewHolder> {
    //专属变量
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private StandardGSYVideoPlayer mVideoPlayer;

    public ProductVideoListAdapter(Context context, List<ProductInfo.ProductVideoInfo> listData) {
        super(R.layout.item_product_video_list, listData);

    }

    @Override
    protected void convert(BaseViewHolder helper, ProductInfo.ProductVideoInfo data) {
        //取出播放视频
        mVideoPlayer = helper.getView(R.id.video_product_player);
        // Lazy setup defers preparing the player until playback is asked for; the true flag turns
        // on caching while playing, stored under the app's cache directory, with no request
        // headers and an empty title.
        mVideoPlayer.setUpLazy(data.getVideoUrl(), true, mContext.getCacheDir(), null, "");
        //隐藏title
        mVideoPlayer.getTitleTextView().setVisibility(View.GONE);
        //隐藏返回键
        mVideoPlayer.getBackButton().setVisibility(View.GONE);
        //隐藏全屏按键
        mVideoPlayer.getFullscreenButton().setVisibility(View.GONE);
        //设置播放标记和位置
        mVideoPlayer.setPlayTag(data.getVideoUrl());
        // The URL tag and the row's layout position together identify this row's player; two rows
        // with the same URL share a tag, so only the position tells them apart.
        mVideoPlayer.setPlayPosition(helper.getLayoutPosition());
        // 音频焦点冲突时是否释放
        mVideoPlayer.setReleaseWhenLossAudio(true);
        // 是否根据视频尺寸，自动选择竖屏全屏或者横屏全屏，注意，这时候默认旋转无效
        mVideoPlayer.setAutoFullWithSize(false);
        // 是否可以滑动调整
        mVideoPlayer.setIsTouchWiget(false);
        //设置播放次数文本
        mBuilder.clear();
        // The builder is reused across binds, so both its text and its spans are cleared first or
        // the previous row's label would carry over.
        mBuilder.clearSpans();
        mBuilder.append(getString(R.string.text_play_num_colon));
        // The read count passes through getNullEmptyConvertZero before it is appended, giving
        // label text followed by the count.
        mBuilder.append(StringUtils.getNullEmptyConvertZero(data.getReadQty()));
        helper.setText(R.id.tv_product_video_play_num, mBuilder);

    }
}

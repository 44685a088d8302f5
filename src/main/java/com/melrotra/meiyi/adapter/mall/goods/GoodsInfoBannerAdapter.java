/*
 * Feeds the banner at the top of a goods detail page, showing each BannerInfo either as a video
 * player or as a still image. With more than one entry the adapter reports Integer.MAX_VALUE items
 * and maps every position back to a real entry by taking the remainder with the real count, so the
 * banner can scroll on without an end. All data sits in one list that the add methods fill. The
 * list and single-entry variants refresh the view; addBannerDataNoDataSetChanged leaves the
 * refresh to the caller.
 */
package com.melrotra.meiyi.adapter.mall.goods;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.utils.GlideUtils;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.BannerInfo;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明 : 商品详情 顶部banner
 */

public class GoodsInfoBannerAdapter extends BaseRecyclerBannerAdapter<GoodsInfoBannerAdapter.ViewHolder> {

    private Context mContext;

    /**
     * Starts empty, and the add methods recreate it if it is null; getBannerData returns this same
     * list object.
     */
    private List<BannerInfo> mBannerData;


    public GoodsInfoBannerAdapter(Context context) {
        super(context);
        mContext = context;
        mBannerData = new ArrayList<>();
    }

    @Override
    public int getItemCountReal() {
        return CommonUtils.getListSize(mBannerData);
    }

    @Override
    public int getItemCount() {
        int num = getItemCountReal();
        // With zero or one entry the real count is used, so a single banner does not loop; with 3
        // entries there are Integer.MAX_VALUE positions, and position 7 maps to entry 7 % 3 = 1.
        return num > 1 ? Integer.MAX_VALUE : num;
    }

    @Override
    public BannerInfo getItem(int position) {
        // The virtual position is reduced modulo the real count before the bounds check, and null
        // comes back for an index outside the list; with 4 entries, position 10 gives entry 2.
        return CommonUtils.isArrayIndexOutOfBounds(mBannerData, position % getItemCountReal()) ? null
                : mBannerData.get(position % getItemCountReal());
    }

    @Override
    public ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public int getViewResourceId(int viewType) {
        return R.layout.item_goods_info_banner;
    }


    @Override
    public void setView(ViewHolder holder, int position) {
        // getItem must be non-null for every reported position, since its result is used directly.
        // A video entry hides the still image, loads the video's first frame into a new thumbnail
        // view and sets the player up lazily, caching into the app's cache directory.
        if (getItem(position).isVideo()) {
            holder.iv_goods_info_video.setVisibility(View.VISIBLE);
            holder.iv_goods_info_banner.setVisibility(View.INVISIBLE);
            MImageView imageView = new MImageView(mContext);
            GlideUtils.loadVideoFirstFrame(mContext, imageView, getItem(position).getUrl());
            holder.iv_goods_info_video.setThumbImageView(imageView);
            holder.iv_goods_info_video.setUpLazy(getItem(position).getUrl(), true, mContext.getCacheDir(), null, "");
            holder.iv_goods_info_video.getTitleTextView().setVisibility(View.GONE);
            holder.iv_goods_info_video.getBackButton().setVisibility(View.GONE);
            holder.iv_goods_info_video.getFullscreenButton().setVisibility(View.GONE);
            // The URL tag and the virtual position tie this player to its banner entry.
            holder.iv_goods_info_video.setPlayTag(getItem(position).getUrl());
            // Title, back and fullscreen controls are hidden, and touch gestures are turned off,
            // so the player acts as a plain banner slide.
            holder.iv_goods_info_video.setPlayPosition(position);
            holder.iv_goods_info_video.setReleaseWhenLossAudio(true);
            holder.iv_goods_info_video.setAutoFullWithSize(false);
            holder.iv_goods_info_video.setIsTouchWiget(false);
            holder.iv_goods_info_video.getThumbImageViewLayout().setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the hidden view's space in the layout.
            holder.iv_goods_info_video.setVisibility(View.INVISIBLE);
            holder.iv_goods_info_banner.setVisibility(View.VISIBLE);
            // The position is reduced again here, though getItem already applies the same
            // remainder.
            GlideUtils.loadRectangleImage(mContext, holder.iv_goods_info_banner, getItem(position % getItemCountReal()).getUrl());
        }
    }


    class ViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {
        RatioRoundImageView iv_goods_info_banner;
        StandardGSYVideoPlayer iv_goods_info_video;

        ViewHolder(View view) {
            super(view);
            iv_goods_info_banner = (RatioRoundImageView) view.findViewById(R.id.iv_goods_info_banner);
            iv_goods_info_video = (StandardGSYVideoPlayer) view.findViewById(R.id.iv_goods_info_video);
        }
    }

    public List<BannerInfo> getBannerData() {
        return mBannerData;
    }

    /**
     * 添加list Banner
     * 没有刷新
     * @param bannerInfo bannerInfo
     */
    public void addBannerDataNoDataSetChanged(BannerInfo bannerInfo) {
        // No notifyDataSetChanged is called, so after a batch of additions the caller must refresh
        // the adapter; null entries are skipped.
        if (mBannerData == null) {
            mBannerData = new ArrayList<>();
        }
        if (bannerInfo != null) {
            mBannerData.add(bannerInfo);
        }
    }

    /**
     * 添加list Banner
     *
     * @param data data
     */
    public void addBannerData(List<BannerInfo> data) {
        if (mBannerData == null) {
            mBannerData = new ArrayList<>();
        }
        // The whole list is replaced rather than appended to; passing null just empties the banner
        // before the refresh.
        mBannerData.clear();
        if (data != null) {
            mBannerData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * 追加当个Banner
     *
     * @param bannerInfo bannerInfo
     */
    public void addBannerData(BannerInfo bannerInfo) {
        if (mBannerData == null) {
            mBannerData = new ArrayList<>();
        }
        if (bannerInfo != null) {
            // Only a non-null entry is added and triggers a refresh.
            mBannerData.add(bannerInfo);
            notifyDataSetChanged();
        }
    }
}

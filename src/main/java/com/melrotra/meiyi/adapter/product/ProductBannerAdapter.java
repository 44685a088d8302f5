/*
 * Feeds a scrolling banner whose pages are either videos or images, backed by a list of
 * BannerInfo. When there is more than one entry the count seems endless, and getItem() maps any
 * position back onto the real list by modulo. setView shows the video player or the image view for
 * each page and hides the other. The addBannerData methods change the list; only some of them
 * refresh the view.
 */
package com.melrotra.meiyi.adapter.product;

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

public class ProductBannerAdapter extends BaseRecyclerBannerAdapter<ProductBannerAdapter.ViewHolder> {

    /**
     * Held here so that setView can create thumbnail views and reach the cache directory.
     */
    private Context mContext;

    /**
     * These two constants are not used by getViewResourceId, which returns one layout for every
     * view type.
     */
    private final int ITEM_TYPE_VIDEO = 0x01;

    private final int ITEM_TYPE_IMAGE = 0x02;

    /**
     * The only store of banner entries; getItemCountReal, getItem and setView all read it.
     */
    private List<BannerInfo> mBannerData;

    public ProductBannerAdapter(Context context) {
        super(context);
        mContext = context;
        mBannerData = new ArrayList<>();
    }

    @Override
    public int getItemCountReal() {
        // Real entry count, which getItem uses as the modulo divisor.
        return CommonUtils.getListSize(mBannerData);
    }

    @Override
    public int getItemCount() {
        int realCount = getItemCountReal();
        // more than one item: report a huge count so the banner scrolls endlessly
        return realCount > 1 ? Integer.MAX_VALUE : realCount;
    }

    @Override
    public BannerInfo getItem(int position) {
        // With 3 entries, position 7 gives index 7 % 3 = 1. An index the bounds helper rejects
        // yields an empty BannerInfo rather than an exception.
        return CommonUtils.isArrayIndexOutOfBounds(mBannerData, position % getItemCountReal()) ? new BannerInfo() : mBannerData.get(position % getItemCountReal());
    }

    @Override
    public int getViewResourceId(int viewType) {
        return R.layout.item_point_product_banner;
    }

    @Override
    public ViewHolder getViewHolder(View view, int viewType) {
        return new ViewHolder(view);
    }

    @Override
    public void setView(ViewHolder holder, int position) {
        // One layout holds both views: a video page shows the player and keeps the image view
        // INVISIBLE so the layout keeps its space, and an image page does the reverse.
        if (getItem(position).isVideo()) {
            holder.iv_points_product_video.setVisibility(View.VISIBLE);
            holder.iv_points_product_banner.setVisibility(View.INVISIBLE);
            // A new thumbnail view is made on each bind, and the first frame of the video is
            // loaded into it.
            MImageView bivThumb = new MImageView(mContext);
            GlideUtils.loadVideoFirstFrame(mContext, bivThumb, getItem(position).getUrl());
            holder.iv_points_product_video.setThumbImageView(bivThumb);
            // setUpLazy prepares the URL without starting playback and caches into the app cache
            // directory.
            holder.iv_points_product_video.setUpLazy(getItem(position).getUrl(), true, mContext.getCacheDir(), null, "");
            holder.iv_points_product_video.getTitleTextView().setVisibility(View.GONE);
            holder.iv_points_product_video.getBackButton().setVisibility(View.GONE);
            holder.iv_points_product_video.getFullscreenButton().setVisibility(View.GONE);
            holder.iv_points_product_video.setPlayTag(getItem(position).getUrl());
            // The raw endless-scroll position is stored, not the modulo index, so two pages
            // showing the same entry get different play positions.
            holder.iv_points_product_video.setPlayPosition(position);
            holder.iv_points_product_video.setReleaseWhenLossAudio(true);
            holder.iv_points_product_video.setAutoFullWithSize(false);
            holder.iv_points_product_video.setIsTouchWiget(false);
            holder.iv_points_product_video.getThumbImageViewLayout().setVisibility(View.VISIBLE);
        } else {
            holder.iv_points_product_video.setVisibility(View.INVISIBLE);
            holder.iv_points_product_banner.setVisibility(View.VISIBLE);
            GlideUtils.loadRectangleImage(mContext, holder.iv_points_product_banner, getItem(position).getUrl());
        }
    }

    /**
     * Returns the live list itself; changes made through it don't trigger a refresh.
     */
    public List<BannerInfo> getBannerData() {
        return mBannerData;
    }

    /**
     * Replaces the whole list and refreshes. A null argument empties the banner.
     */
    public void addBannerData(List<BannerInfo> data) {
        if (null == mBannerData) {
            mBannerData = new ArrayList<>();
        }
        mBannerData.clear();
        if (null != data) {
            mBannerData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends one entry and refreshes only when it is non-null.
     */
    public void addBannerData(BannerInfo bannerInfo) {
        if (null == mBannerData) {
            mBannerData = new ArrayList<>();
        }
        if (null != bannerInfo) {
            mBannerData.add(bannerInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * Appends without refreshing, so several entries can be added in a row; the caller must call
     * notifyDataSetChanged afterwards.
     */
    public void addBannerDataNoDataSetChanged(BannerInfo bannerInfo) {
        if (null == mBannerData) {
            mBannerData = new ArrayList<>();
        }
        if (null != bannerInfo) {
            mBannerData.add(bannerInfo);
        }
    }

    /**
     * Holds both page views from item_point_product_banner so that setView can switch which one is
     * visible.
     */
    class ViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {

        RatioRoundImageView iv_points_product_banner;

        StandardGSYVideoPlayer iv_points_product_video;

        ViewHolder(View view) {
            super(view);
            iv_points_product_banner = view.findViewById(R.id.iv_points_product_banner);
            iv_points_product_video = view.findViewById(R.id.iv_points_product_video);
        }
    }
}

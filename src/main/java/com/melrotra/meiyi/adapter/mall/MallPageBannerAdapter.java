/*
 * Feeds a banner carousel that loops without end. getItemCount reports Integer.MAX_VALUE once
 * there are two or more banners, and every position is reduced modulo the real count to pick a
 * banner. With one banner the count is 1, so there is no looping. The addBannerData overloads
 * change the backing list and refresh the carousel.
 */
package com.melrotra.meiyi.adapter.mall;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.MallBannerJson;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 商城页面的 Banner 广告栏适配器
 */
public class MallPageBannerAdapter extends BaseRecyclerBannerAdapter<MallPageBannerAdapter.ViewHolder> {

    private Context mContext;
    /**
     * The backing list; getBannerData hands out this same list instead of a copy.
     */
    private List<MallBannerJson.MallBannerInfo> mBannerData;

    public MallPageBannerAdapter(Context context) {
        super(context);
        this.mContext = context;
        mBannerData = new ArrayList<>();
    }

    @Override
    public int getItemCountReal() {
        return CommonUtils.getListSize(mBannerData);
    }

    @Override
    public int getItemCount() {
        final int listSize = getItemCountReal();
        // For example, 3 banners give Integer.MAX_VALUE, while 1 gives 1 and 0 gives 0.
        return (listSize > 1) ? Integer.MAX_VALUE : listSize;
    }

    @Override
    public MallBannerJson.MallBannerInfo getItem(int position) {
        // The position is wrapped first: 3 banners at position 7 give index 7 % 3 = 1. An index
        // failing isArrayIndexOutOfBounds yields null.
        if (CommonUtils.isArrayIndexOutOfBounds(mBannerData, position % getItemCountReal()))
            return null;

        return mBannerData.get(position % getItemCountReal());
    }

    /**
     * 获取 ViewHolder
     */
    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    /**
     * 设置 Item 数据
     */
    @Override
    public void setView(ViewHolder holder, int position) {
        // The position is wrapped here and again inside getItem, which gives the same index as a
        // single wrap.
        GlideUtils.loadRectangleImage(mContext, holder.iv_mall_banner, getItem(position % getItemCountReal()).getBanner());
    }

    @Override
    public int getViewResourceId(int viewType) {
        return R.layout.item_mall_banner;
    }

    public List<MallBannerJson.MallBannerInfo> getBannerData() {
        return mBannerData;
    }

    /**
     * Replaces the whole list, so a null argument leaves the carousel empty.
     */
    public void addBannerData(List<MallBannerJson.MallBannerInfo> bannerData) {
        if (mBannerData == null)
            mBannerData = new ArrayList<>();

        mBannerData.clear();

        if (bannerData != null)
            mBannerData.addAll(bannerData);

        notifyDataSetChanged();
    }

    /**
     * Appends one banner and refreshes only when something was actually added.
     */
    public void addBannerData(MallBannerJson.MallBannerInfo bannerInfo) {
        if (mBannerData == null)
            mBannerData = new ArrayList<>();

        if (bannerInfo != null) {
            mBannerData.add(bannerInfo);
            notifyDataSetChanged();
        }
    }

    /**
     * 自定义 ViewHolder
     */
    class ViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {

        /**
         * Image view bound in the constructor from the item_mall_banner layout.
         */
        RatioRoundImageView iv_mall_banner;

        ViewHolder(View itemView) {
            super(itemView);
            this.iv_mall_banner = itemView.findViewById(R.id.iv_mall_banner);
        }
    }
}

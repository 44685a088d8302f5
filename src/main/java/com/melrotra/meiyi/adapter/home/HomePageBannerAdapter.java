/*
 * Feeds a looping banner carousel from a list of BannerInfo. When there are two or more banners,
 * getItemCount reports Integer.MAX_VALUE and positions are folded back onto the real list with a
 * modulo. getItemCountReal gives the true size. setView loads each banner picture into the cached
 * image view. The two addBannerData overloads either replace the whole list or append one banner,
 * then call notifyDataSetChanged.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.view.View;

import com.melrovel.library.adapter.BaseRecyclerBannerAdapter;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.banner.BannerInfo;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePageBannerAdapter extends BaseRecyclerBannerAdapter<HomePageBannerAdapter.ViewHolder> {

    private Context mContext;
    private List<BannerInfo> mBannerData;

    public HomePageBannerAdapter(Context context) {
        super(context);
        this.mContext = context;
        this.mBannerData = new ArrayList<>();
    }

    @Override
    public int getItemCountReal() {
        return CommonUtils.getListSize(mBannerData);
    }

    @Override
    public int getItemCount() {
        int size = getItemCountReal();
        // A count of 0 or 1 is returned unchanged, so a single banner does not scroll endlessly;
        // with 3 banners the huge count lets position 7 map to 7 % 3 = 1.
        return size > 1 ? Integer.MAX_VALUE : size;
    }


    @Override
    public BannerInfo getItem(int position) {
        // The position is reduced modulo the real size before the bounds check, so any virtual
        // position lands inside the list.
        if (CommonUtils.isArrayIndexOutOfBounds(mBannerData, position % getItemCountReal())) {
            return null;
        }
        return mBannerData.get(position % getItemCountReal());

    }

    @Override
    public ViewHolder getViewHolder(View itemView, int viewType) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getViewResourceId(int i) {
        return R.layout.item_home_banner;
    }

    @Override
    public void setView(ViewHolder holder, int position) {
        // Applying the modulo again is harmless because position % n % n equals position % n.
        GlideUtils.loadRectangleImage(mContext, holder.iv_home_banner, getItem(position % getItemCountReal()).getPicture());
    }


    /**
     * Returns the live backing list, so changes made through it are not followed by
     * notifyDataSetChanged.
     */
    public List<BannerInfo> getBannerData() {
        return mBannerData;
    }

    public void addBannerData(List<BannerInfo> bannerInfoList) {
        if (null == mBannerData) {
            mBannerData = new ArrayList<>();
        }
        // The list is cleared first, so this overload replaces all banners, and a null argument
        // leaves the carousel empty.
        mBannerData.clear();
        if (bannerInfoList != null) {
            mBannerData.addAll(bannerInfoList);
        }

        notifyDataSetChanged();
    }

    public void addBannerData(BannerInfo bannerInfo) {
        if (null == mBannerData) {
            mBannerData = new ArrayList<>();
        }
        // A null banner is ignored and no refresh is triggered.
        if (bannerInfo != null) {
            mBannerData.add(bannerInfo);
            notifyDataSetChanged();
        }

    }

    class ViewHolder extends BaseRecyclerBannerAdapter.ViewHolder {

        RatioRoundImageView iv_home_banner;

        ViewHolder(View itemView) {
            super(itemView);
            iv_home_banner = itemView.findViewById(R.id.iv_home_banner);
        }
    }
}

/*
 * Extends BaseJson with a data field whose nested HomeInfoData carries a bannerList of BannerInfo
 * entries.
 */
package com.melrotra.meiyi.entity.home;

import com.melrotra.meiyi.entity.banner.BannerInfo;
import com.melrovel.library.entity.BaseJson;

import java.util.List;

public class HomeInfoJson extends BaseJson {
    private HomeInfoData data;

    public HomeInfoData getData() {
        return data;
    }

    public void setData(HomeInfoData data) {
        this.data = data;
    }

    /**
     * bannerList stays null until set, so check it before iterating.
     */
    public static class HomeInfoData {
        private List<BannerInfo> bannerList;

        public List<BannerInfo> getBannerList() {
            return bannerList;
        }

        public void setBannerList(List<BannerInfo> bannerList) {
            this.bannerList = bannerList;
        }
    }
}

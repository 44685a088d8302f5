/*
 * Renders the coupon centre list, each row showing one shop coupon's money behind a yen sign and
 * exposing its claim button as a child click, so the host screen, not the adapter, does the
 * claiming.
 */
package com.melrotra.meiyi.adapter.coupon;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.coupon.UserCouponJson;

import java.util.List;

/**
 * 领券中心列表适配器: each coupon with its claim button.
 */
public class CouponCenterAdapter extends BaseQuickRCVAdapter<UserCouponJson.UserCouponInfo, BaseViewHolder> {

    public CouponCenterAdapter(Context context, List<UserCouponJson.UserCouponInfo> data) {
        super(R.layout.item_coupon_center, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCouponJson.UserCouponInfo item) {
        helper.setText(R.id.tv_coupon_list_money, "\u00A5" + StringUtils.getNullEmptyConvertZero(item.getMoney()));
        // Taps on the button reach the host through the adapter's item-child click listener,
        // together with the row position.
        helper.addOnClickListener(R.id.tv_coupon_list_get);
    }
}

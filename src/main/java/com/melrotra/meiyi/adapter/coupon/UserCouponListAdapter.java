/*
 * Renders the user's own coupons: each row shows the shop coupon's money and a status button whose
 * text and enabled state come from the held coupon's status string, and the button is registered
 * as a child click so the host screen decides what tapping does.
 */
package com.melrotra.meiyi.adapter.coupon;

import android.content.Context;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.common.Constants;
import com.melrotra.meiyi.entity.coupon.UserCouponJson;

import java.util.List;

/**
 * 我的优惠券列表适配器. The button shows the coupon's status and is enabled only on a coupon that
 * is neither used ("2") nor expired ("3"); tapping it goes to use the coupon.
 */
public class UserCouponListAdapter extends BaseQuickRCVAdapter<UserCouponJson.UserCouponList, BaseViewHolder> {

    public UserCouponListAdapter(Context context, List<UserCouponJson.UserCouponList> data) {
        super(R.layout.item_user_coupon_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCouponJson.UserCouponList item) {
        UserCouponJson.UserCouponInfo coupon = item.getShopCoupon();
        helper.setText(R.id.tv_user_coupon_list_money, "\u00A5" + StringUtils.getNullEmptyConvertZero(coupon != null ? coupon.getMoney() : null));
        // The constants are on the calling side of equals, so a null status counts as neither used
        // nor expired and the row shows as usable.
        boolean used = Constants.STATUS_COUPON_USED.equals(item.getStatus());
        boolean usable = !used && !Constants.STATUS_COUPON_INVALID.equals(item.getStatus());
        helper.getView(R.id.tv_user_coupon_list_get).setEnabled(usable);
        // A disabled button that is not used can only hold the expired status, so used shows
        // "already used" and everything else disabled shows "already invalid".
        helper.setText(R.id.tv_user_coupon_list_get, usable ? R.string.text_not_used
                : used ? R.string.text_already_used : R.string.text_already_invalid);
        // The listener is added to disabled buttons too; a disabled view normally delivers no
        // clicks, so in practice only usable rows reach the host.
        helper.addOnClickListener(R.id.tv_user_coupon_list_get);
    }
}

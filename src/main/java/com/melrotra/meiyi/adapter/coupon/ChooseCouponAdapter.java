/*
 * Renders the coupon picker rows: a type-2 row shows the "not use coupon" text, any other row
 * shows its shop coupon's money behind a yen sign, and every row shows the checked icon only when
 * its data position equals mChooseIndex. setChooseIndex only stores the index, so the caller must
 * refresh the list before the marks redraw.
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
 * 选择优惠券适配器: one row per usable coupon plus the "no coupon" row (item type 2). The chosen
 * row, a data position, shows a checked mark; -1 means none is chosen.
 */
public class ChooseCouponAdapter extends BaseQuickRCVAdapter<UserCouponJson.UserCouponList, BaseViewHolder> {

    private int mChooseIndex = -1;

    public ChooseCouponAdapter(Context context, List<UserCouponJson.UserCouponList> data) {
        super(R.layout.item_choose_coupon, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, UserCouponJson.UserCouponList item) {
        if (item.getItemType() == 2) {
            helper.setText(R.id.tv_choose_coupon_money, R.string.text_not_use_coupon);
        } else {
            UserCouponJson.UserCouponInfo coupon = item.getShopCoupon();
            // A missing shopCoupon passes null rather than failing, so the text falls back to
            // whatever getNullEmptyConvertZero gives for null.
            helper.setText(R.id.tv_choose_coupon_money, "\u00A5" + StringUtils.getNullEmptyConvertZero(coupon != null ? coupon.getMoney() : null));
        }
        // Subtracting the header count turns the layout position into a data position: with one
        // header, the row at layout position 3 is data index 2 and is checked only when
        // mChooseIndex is 2, and with -1 no row matches.
        boolean chosen = helper.getLayoutPosition() - getHeaderLayoutCount() == mChooseIndex;
        helper.setImageResource(R.id.iv_choose_coupon_check, chosen ? R.mipmap.icon_check_p : R.mipmap.icon_check_n);
    }

    public int getChooseIndex() {
        return mChooseIndex;
    }

    public void setChooseIndex(int chooseIndex) {
        mChooseIndex = chooseIndex;
    }
}

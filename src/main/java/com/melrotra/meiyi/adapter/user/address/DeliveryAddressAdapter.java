/*
 * Lists saved delivery addresses. Each row shows the recipient name, phone, an address line, a
 * default-marker icon, and three tappable actions. The address line joins province, city, area,
 * detail address and house number in that order, with no separators. Taps on the set-default,
 * delete and edit views are reported through the base adapter's child-click mechanism, so the host
 * can tell the three actions apart by view id.
 */
package com.melrotra.meiyi.adapter.user.address;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.address.DeliverAddressInfo;

import java.util.List;

/**
 * 功能描述：【收货地址Adapter】
 */
public class DeliveryAddressAdapter extends BaseQuickRCVAdapter<DeliverAddressInfo, BaseViewHolder> {
    //基本变量
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    public DeliveryAddressAdapter(Context context, List<DeliverAddressInfo> listData) {
        super(R.layout.item_delivery_address, listData);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliverAddressInfo data) {
        // The builder is shared across rows, so its text and spans are cleared before each address
        // is built.
        mBuilder.clear();
        mBuilder.clearSpans();
        //省
        mBuilder.append(StringUtils.getNoNullString(data.getProvince()));
        //市
        mBuilder.append(StringUtils.getNoNullString(data.getCity()));
        //区
        mBuilder.append(StringUtils.getNoNullString(data.getArea()));
        //详细地址
        mBuilder.append(StringUtils.getNoNullString(data.getDetailAddress()));
        //门牌号
        mBuilder.append(StringUtils.getNoNullString(data.getHouseNumber()));
        helper.setText(R.id.tv_deliver_address_nickname, data.getName());
        helper.setText(R.id.tv_deliver_address_mobile, data.getPhone());
        // With province A, city B, area C, detail D and house number E the line reads ABCDE.
        helper.setText(R.id.tv_deliver_address_content, mBuilder);
        MTextView tv_deliver_address_set_default = helper.getView(R.id.tv_deliver_address_set_default);
        // Only the exact string "1" marks the default address; any other value, including null,
        // shows the unchecked icon. Calling equals on the literal avoids a null dereference, and
        // the icon is placed on the left only.
        tv_deliver_address_set_default.setCompoundDrawablesWithIntrinsicBounds("1".equals(data.getWhetherDefault()) ? R.mipmap.icon_check_address_p : R.mipmap.icon_check_address_n, 0, 0, 0);
        //添加点击事件
        helper.addOnClickListener(R.id.tv_deliver_address_set_default, R.id.tv_deliver_address_delete, R.id.tv_deliver_address_edit);
    }

}

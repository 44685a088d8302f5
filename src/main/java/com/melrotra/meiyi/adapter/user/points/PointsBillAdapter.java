/*
 * Binds each points bill entry to a row showing a signed amount, a title decoded from the entry's
 * mode code, and its creation time. One reusable SpannableStringBuilder is cleared before each row
 * is built.
 */
package com.melrotra.meiyi.adapter.user.points;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.points.PointsBillJson;

import java.util.List;

public class PointsBillAdapter extends BaseQuickRCVAdapter<PointsBillJson.PointsBillList, BaseViewHolder> {
    private final SpannableStringBuilder mBuilder;

    public PointsBillAdapter(Context mContext, List<PointsBillJson.PointsBillList> data) {
        super(R.layout.item_point_bill, data);
        mBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, PointsBillJson.PointsBillList item) {
        mBuilder.clear();
        mBuilder.clearSpans();
        // Type "1" shows "+"; any other type, null included, shows "-".
        mBuilder.append("1".equals(item.getType())?"+":"-");
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getIntegral()));
        helper.setText(R.id.tv_points_bill_value,mBuilder);
        helper.setText(R.id.tv_points_bill_title, getTitle(item.getMode()));
        helper.setText(R.id.tv_points_bill_time,item.getCreateTime());
    }

    /**
     * Codes "1" to "8" map to fixed titles, so "3" gives "商城", while empty input or an unlisted
     * code gives "--". Empty input is checked first because a switch on a null String would throw.
     */
    private String getTitle(String value) {
        if (StringUtils.isEmpty(value)) {
            return "--";
        }
        switch (value) {
            case "1":
                return "积分产品";
            case "2":
                return "积分卡";
            case "3":
                return "商城";
            case "4":
                return "积分活动";
            case "5":
                return "积分失效";
            case "6":
                return "平台划账";
            case "7":
                return "积分转移";
            case "8":
                return "定向发放";
            default:
                return "--";
        }
    }

}

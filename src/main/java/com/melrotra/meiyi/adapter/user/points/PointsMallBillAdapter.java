/*
 * Binds points mall bill entries into the same row layout and view IDs as the points bill list.
 * Each amount is shown as a deduction, and the product name serves as the row title.
 */
package com.melrotra.meiyi.adapter.user.points;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.points.PointsMallBillJson;

import java.util.List;

public class PointsMallBillAdapter extends BaseQuickRCVAdapter<PointsMallBillJson.PointsMallBillList,BaseViewHolder> {
    private final SpannableStringBuilder mBuilder;

    public PointsMallBillAdapter(Context mContext, List<PointsMallBillJson.PointsMallBillList> data) {
        super(R.layout.item_point_bill, data);
        mBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, PointsMallBillJson.PointsMallBillList item) {
        mBuilder.clear();
        mBuilder.clearSpans();
        // Every mall entry gets a "-" prefix whatever its data.
        mBuilder.append("-");
        mBuilder.append(StringUtils.getNullEmptyConvert__(item.getIntegral()));
        helper.setText(R.id.tv_points_bill_value,mBuilder);
        // The product name takes the place of the mode-based title that PointsBillAdapter shows.
        helper.setText(R.id.tv_points_bill_title, item.getProductName());
        helper.setText(R.id.tv_points_bill_time,item.getCreateTime());
    }
}

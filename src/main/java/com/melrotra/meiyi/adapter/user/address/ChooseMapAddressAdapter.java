/*
 * Lists AMap point-of-interest results for choosing an address. Each row shows the place title and
 * an address line joined from province, city, district and snippet, with no separators. A check
 * mark appears only on the row whose layout position equals the stored selection.
 */
package com.melrotra.meiyi.adapter.user.address;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.amap.api.services.core.PoiItem;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;

import java.util.List;

public class ChooseMapAddressAdapter extends BaseQuickRCVAdapter<PoiItem, BaseViewHolder> {
    /**
     * One builder is reused for every row; setText receives it after it has been filled for that
     * row.
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    //当前选中的位置
    private int currentCheckPosition = -1;

    public ChooseMapAddressAdapter(Context context, List<PoiItem> listData) {
        super(R.layout.item_choose_map_address, listData);
    }

    @Override
    protected void convert(BaseViewHolder helper, PoiItem data) {
        // Clearing text and spans first stops the previous row's address from being appended to.
        mBuilder.clear();
        mBuilder.clearSpans();
        //省
        mBuilder.append(StringUtils.getNoNullString(data.getProvinceName()));
        //市
        mBuilder.append(StringUtils.getNoNullString(data.getCityName()));
        //区
        mBuilder.append(StringUtils.getNoNullString(data.getAdName()));
        //地址
        mBuilder.append(StringUtils.getNoNullString(data.getSnippet()));
        helper.setText(R.id.tv_choose_map_address_name, data.getTitle());
        // Each part passes through getNoNullString; with province A, city B, district C and
        // snippet D the line reads ABCD.
        helper.setText(R.id.tv_choose_map_address_content, mBuilder);
        // The initial value of -1 matches no row, so nothing is checked until a selection is
        // stored.
        helper.setVisible(R.id.iv_choose_map_address_check, helper.getLayoutPosition() == currentCheckPosition);
    }

    public int getCurrentCheckPosition() {
        return currentCheckPosition;
    }

    public void setCurrentCheckPosition(int currentCheckPosition) {
        // Only stores the index; rows show the new check mark when they are next bound.
        this.currentCheckPosition = currentCheckPosition;
    }
}

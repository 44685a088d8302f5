/*
 * Renders a mixed service menu with two row kinds registered in the constructor: title rows
 * showing a name and an optional coming-soon tip, and common rows showing an icon with a name.
 * Each entry's item type selects the layout, and convert branches on the holder's view type to
 * fill the matching views.
 */
package com.melrotra.meiyi.adapter.service;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.service.ServiceInfo;

import java.util.List;

public class ServicePageAdapter extends BaseMultiItemQuickRCVAdapter<ServiceInfo, BaseViewHolder> {

    public ServicePageAdapter(List<ServiceInfo> listData) {
        super(listData);
        addItemType(ServiceInfo.ITEM_TYPE_TITLE, R.layout.item_service_page_title);
        addItemType(ServiceInfo.ITEM_TYPE_COMMON, R.layout.item_service_page);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceInfo data) {
        switch (helper.getItemViewType()) {
            case ServiceInfo.ITEM_TYPE_TITLE:
                helper.setText(R.id.tv_service_page_title, data.getNameId());
                if (data.isShowTips()) {
                    // Both branches set the tip text, so a recycled title row never keeps tip text
                    // from an earlier entry.
                    helper.setText(R.id.tv_service_page_title_tips, R.string.text_coming_soon);
                } else {
                    helper.setText(R.id.tv_service_page_title_tips, "");
                }
                break;
            case ServiceInfo.ITEM_TYPE_COMMON:
                // A zero icon or name resource id marks a blank cell, so both views are hidden.
                // Visibility is set in both branches because recycled rows may arrive hidden.
                if (data.getIconId() == 0 || data.getNameId() == 0) {
                    helper.setVisible(R.id.iv_service_page_icon, false);
                    helper.setVisible(R.id.tv_service_page_name, false);
                } else {
                    helper.setVisible(R.id.iv_service_page_icon, true);
                    helper.setVisible(R.id.tv_service_page_name, true);
                    helper.setImageResource(R.id.iv_service_page_icon, data.getIconId());
                    helper.setText(R.id.tv_service_page_name, data.getNameId());
                }
                break;
        }
    }
}

package com.melrotra.meiyi.common.listener;

import com.melrotra.meiyi.entity.mall.goods.BaseSkuModel;
import com.melrotra.meiyi.entity.mall.goods.SkuChooseSpec;

import java.util.List;

/**
 * Choices made in SkuLayout.
 */
public interface OnSkuListener {
    void onSelect(SkuChooseSpec spec);

    void onUnselected(SkuChooseSpec spec);

    /**
     * Every group has a choice; sku is null when that combination is not in stock.
     */
    void onSkuSelected(BaseSkuModel sku, List<SkuChooseSpec> chooseSpecList);
}

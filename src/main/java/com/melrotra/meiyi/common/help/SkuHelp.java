package com.melrotra.meiyi.common.help;

import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.entity.mall.goods.BaseSkuModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * SKU combination rules for SkuLayout.
 */
public class SkuHelp {

    /**
     * Expands the in-stock SKUs, keyed by their spec value ids joined with "-", into every partial
     * choice that still leads to one of them. Keys hold the chosen ids sorted numerically, e.g.
     * "5-12" gives "5", "12" and "5-12". A full key maps to its own SKU; a partial key maps to a
     * model carrying the summed stock of the SKUs it can still reach.
     */
    public static Map<String, BaseSkuModel> skuCollection(Map<String, BaseSkuModel> skuStockMap) {
        Map<String, BaseSkuModel> result = new HashMap<>();
        Map<String, BaseSkuModel> fullKeys = new HashMap<>();
        for (Map.Entry<String, BaseSkuModel> entry : skuStockMap.entrySet()) {
            List<Integer> ids = new ArrayList<>();
            for (String id : entry.getKey().split("-")) {
                if (!StringUtils.isEmpty(id)) ids.add(StringUtils.getInt(id));
            }
            Collections.sort(ids);
            BaseSkuModel sku = entry.getValue();
            fullKeys.put(StringUtils.doIntListJoinSplit(ids, "-"), sku);
            // Every non-empty subset of the ids, picked by the bits of mask, in sorted order.
            for (int mask = 1; mask < (1 << ids.size()); mask++) {
                List<Integer> subset = new ArrayList<>();
                for (int i = 0; i < ids.size(); i++) {
                    if ((mask & (1 << i)) != 0) subset.add(ids.get(i));
                }
                String key = StringUtils.doIntListJoinSplit(subset, "-");
                BaseSkuModel reached = result.get(key);
                long stock = StringUtils.getLong(sku.getStock()) + (reached == null ? 0 : StringUtils.getLong(reached.getStock()));
                result.put(key, new BaseSkuModel(null, sku.getPrice(), sku.getOldPrice(), sku.getPic(), String.valueOf(stock), null));
            }
        }
        result.putAll(fullKeys);
        return result;
    }
}

/*
 * Checks SkuHelp.skuCollection, which expands dash-joined SKU keys into each non-empty subset of
 * their numbers. The subset keys are sorted, and stock is summed wherever subsets overlap.
 */
package com.melrotra.meiyi.common.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import com.melrotra.meiyi.entity.mall.goods.BaseSkuModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeSet;

@RunWith(RobolectricTestRunner.class)
public class SkuHelpTest {

    @Test
    public void everyPartialChoiceOfAnInStockSkuIsReachable() {
        // The fifth argument is the value getStock returns below, so red4 holds stock 2 and blue4
        // holds stock 3.
        BaseSkuModel red4 = new BaseSkuModel("a", "10", null, null, "2", null);
        BaseSkuModel blue4 = new BaseSkuModel("b", "11", null, null, "3", null);
        Map<String, BaseSkuModel> stock = new HashMap<>();
        stock.put("4-1", red4);
        stock.put("2-4", blue4);

        Map<String, BaseSkuModel> all = SkuHelp.skuCollection(stock);

        // Keys are sorted numerically; "1-2" leads to no SKU, so it is absent.
        assertEquals(new TreeSet<>(Arrays.asList("1", "2", "4", "1-4", "2-4")), new TreeSet<>(all.keySet()));
        assertFalse(all.containsKey("1-2"));
        // Key 4-1 comes back sorted as 1-4 and maps to the very same red4 object.
        assertSame(red4, all.get("1-4"));
        // Option 4 is in both SKUs, so its stock is 2 + 3 = 5. Option 1 is only in red4, so it
        // gives 2.
        assertEquals("5", all.get("4").getStock());
        assertEquals("2", all.get("1").getStock());
    }
}

package com.melrotra.meiyi.ui.fragment.mall.goods;

/**
 * 商品详情-规格参数: the detail screens hand this tab the same goods HTML as the introduce tab,
 * and it shows it the same way.
 */
public class GoodsSpecsFragment extends GoodsIntroduceFragment {

    public static GoodsSpecsFragment newInstance() {
        return new GoodsSpecsFragment();
    }
}

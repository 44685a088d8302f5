/*
 * Holds one spec combination's values as strings that are fixed after construction: the
 * constructor sets every field once, and only getters follow.
 */
package com.melrotra.meiyi.entity.mall.goods;

/**
 * The price, stock and picture of one spec combination, keyed elsewhere by its spec key.
 */
public class BaseSkuModel {
    private String skuId;
    private String price;
    private String oldPrice;
    private String pic;
    private String stock;
    private String specTitle;

    /**
     * Arguments are stored as given, nulls included, and price, oldPrice and stock are not parsed
     * or checked.
     */
    public BaseSkuModel(String skuId, String price, String oldPrice, String pic, String stock,
                        String specTitle) {
        this.skuId = skuId;
        this.price = price;
        this.oldPrice = oldPrice;
        this.pic = pic;
        this.stock = stock;
        this.specTitle = specTitle;
    }

    public String getSkuId() {
        return skuId;
    }

    public String getPrice() {
        return price;
    }

    public String getOldPrice() {
        return oldPrice;
    }

    public String getPic() {
        return pic;
    }

    public String getStock() {
        return stock;
    }

    public String getSpecTitle() {
        return specTitle;
    }
}

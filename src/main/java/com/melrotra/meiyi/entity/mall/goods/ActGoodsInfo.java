/*
 * Declares a class with no fields or methods of its own.
 */
package com.melrotra.meiyi.entity.mall.goods;

public class ActGoodsInfo {
}

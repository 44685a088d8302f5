/*
 * Fills each row of the after-sales record list with the record's time, its goods image, name,
 * spec and quantity, the formatted price, a total line and a status label with an action button.
 * `convert` runs once per bound row and then hands off to the three private helpers in a fixed
 * order. The helpers share one `SpannableStringBuilder` and the `mBigDecimal` field. Each use
 * therefore clears the builder and rebuilds it from scratch. The builder is handed to its view
 * before the next step clears it.
 */
package com.melrotra.meiyi.adapter.mall.order;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.GlideUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.mall.order.MallOrderAfterSalesJson;

import java.math.BigDecimal;
import java.util.List;

public class MallAfterSalesOrderListAdapter extends BaseQuickRCVAdapter<MallOrderAfterSalesJson.MallOrderAfterSalesInfo, BaseViewHolder> {

    /**
     * 金额
     */
    private BigDecimal mBigDecimal;

    /**
     * 颜色
     */
    private final int colorDefault;
    /**
     * `colorActive` colours the label for status "1" and "2", and `colorDefault` colours it for
     * status "3".
     */
    private final int colorActive;

    /**
     * 字体大小
     */
    private final int sp12, sp14;

    /**
     * 文字美化组件
     */
    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();

    /**
     * Resolves both colours and converts 12 sp and 14 sp to pixels once, here, so each bind only
     * applies cached ints.
     */
    public MallAfterSalesOrderListAdapter(Context context, List<MallOrderAfterSalesJson.MallOrderAfterSalesInfo> data) {
        super(R.layout.item_mall_after_sales_order_list, data);
        colorDefault = ColorUtils.getColorById(context, R.color.color_ababab);
        colorActive = ColorUtils.getColorById(context, R.color.color_c8161e);
        sp12 = ScreenSizeUtils.sp2Px(context, 12);
        sp14 = ScreenSizeUtils.sp2Px(context, 14);
    }

    /**
     * Steps run as: time, image, name, price, spec, quantity, total, status, button click. The
     * total receives the goods count as an int. That count comes from running `goodNum` through
     * `StringUtils` into a `BigDecimal` and calling `intValue`, which drops any fraction ("2.9"
     * gives 2).
     */
    @Override
    protected void convert(BaseViewHolder helper, MallOrderAfterSalesJson.MallOrderAfterSalesInfo item) {
        // A record with no goods object gets an empty one written back into the item, so the goods
        // getters below never dereference null.
        if (item.getShopOrderGoods() == null){
            item.setShopOrderGoods(new MallOrderAfterSalesJson.MallOrderAfterSalesGoodsInfo());
        }
        //售后时间
        helper.setText(R.id.tv_mall_order_time, item.getCreatedAt());
        //商品图
        GlideUtils.load(mContext, helper.getView(R.id.iv_mall_order_after_sales_goods_cover), item.getShopOrderGoods().getGoodImg());
        //商品名
        helper.setText(R.id.tv_mall_order_after_sales_goods_name, item.getShopOrderGoods().getTitle());
        //商品金额
        setGoodsPrice(helper.getView(R.id.tv_mall_order_after_sales_goods_price), item.getShopOrderGoods().getMoney());
        //商品规格
        helper.setText(R.id.tv_mall_order_after_sales_goods_specs, item.getShopOrderGoods().getSpecKey());
        //商品数量
        mBuilder.clearSpans();
        // Spans and text are both cleared, so nothing left by the price helper carries into the
        // quantity text.
        mBuilder.clear();
        mBuilder.append("x");
        mBuilder.append(StringUtils.getNullEmptyConvertZero(item.getShopOrderGoods().getGoodNum()));
        helper.setText(R.id.tv_mall_order_after_sales_goods_num, mBuilder);
        //订单小计，价格
        setOrderTotalAndPrice(helper.getView(R.id.tv_mall_order_after_sales_list_total), new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(String.valueOf(item.getShopOrderGoods().getGoodNum()))).intValue(), item.getShopOrderGoods().getMoney());
        //订单状态
        setOrderStatusText(helper.getView(R.id.tv_mall_order_after_sales_list_status),helper.getView(R.id.btn_mall_order_after_sales_list), item.getStatus());
        //点击事件
        helper.addOnClickListener(R.id.btn_mall_order_after_sales_list);
    }

    /**
     * 获取订单状态
     *
     *             记录状态
     *             1=申请中(审核中)
     *             2=已处理（审核通过，退款）
     *             3=已拒绝
     */
    private void setOrderStatusText(MTextView tv_mall_order_status,MButton btn_mall_order_after_sales_list, String status) {
        // Switching on a null `String` throws `NullPointerException`, so null is mapped to "" and
        // falls into the default branch.
        if (status == null) status = "";
        // "1" shows the applying text in the active colour with the button visible. "2" shows the
        // done text and "3" the refused text, both with the button hidden. Matching is exact, so "
        // 1" or "01" go to default.
        switch (status) {
            case "1":
                tv_mall_order_status.setTextColor(colorActive);
                tv_mall_order_status.setText(R.string.text_applying);
                btn_mall_order_after_sales_list.setVisibility(View.VISIBLE);
                break;
            case "2":
                tv_mall_order_status.setTextColor(colorActive);
                tv_mall_order_status.setText(R.string.text_already_done);
                btn_mall_order_after_sales_list.setVisibility(View.GONE);
                break;
            case "3":
                tv_mall_order_status.setTextColor(colorDefault);
                tv_mall_order_status.setText(R.string.text_already_refuse);
                btn_mall_order_after_sales_list.setVisibility(View.GONE);
                break;
            // Any other value blanks the label and hides the button.
            default:
                tv_mall_order_status.setText("");
                btn_mall_order_after_sales_list.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 商品价格
     *
     */
    private void setGoodsPrice(MTextView mTextView, String orderTotalPrice) {
        // The price string passes through a `StringUtils` conversion before `BigDecimal` parses
        // it.
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(orderTotalPrice));
        //设置价格显示
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append(getString(R.string.text_cny_mark));
        int valueOfInt = mBuilder.length();
        // Half-even rounding to two places: "12.345" gives "12.34", "12.355" gives "12.36", "5"
        // gives "5.00".
        mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        // Stops two characters short of the end so the 14 sp span covers the integer part and the
        // point but not the two decimals. With a one-character mark, "12.50" gets the span on
        // indexes 1 to 4.
        int priceLengthFloat = mBuilder.length() - 2;
        mBuilder.setSpan(new AbsoluteSizeSpan(sp14), valueOfInt, priceLengthFloat, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(mBuilder);
    }

    /**
     * 设置订单总金额
     */
    private void setOrderTotalAndPrice(MTextView mTextView, int orderGoodsNumber, String orderTotalPrice) {
        // Reuses the shared `mBigDecimal` field, overwriting the value set by `setGoodsPrice` for
        // this row.
        mBigDecimal = new BigDecimal(StringUtils.getNotNumberConvertZeroPrice(orderTotalPrice));
        //设置价格显示
        mBuilder.clearSpans();
        mBuilder.clear();
        mBuilder.append("共");
        mBuilder.append(String.valueOf(orderGoodsNumber));
        mBuilder.append("件商品  ");
        mBuilder.append("支付总额：");
        // Marks where the currency mark begins, after the fixed "共N件商品  支付总额：" prefix.
        int valueOfInt = mBuilder.length();
        mBuilder.append(getString(R.string.text_cny_mark));
        mBuilder.append(mBigDecimal.setScale(2, BigDecimal.ROUND_HALF_EVEN).toString());
        int priceLengthFloat = mBuilder.length();
        // Two 12 sp spans: one over the single character at the mark's start, one over the last
        // two decimal digits. For count 3 and price "8" the text ends "8.00", and only "00" gets
        // the second span.
        mBuilder.setSpan(new AbsoluteSizeSpan(sp12), valueOfInt, valueOfInt + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mBuilder.setSpan(new AbsoluteSizeSpan(sp12), priceLengthFloat - 2, priceLengthFloat, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(mBuilder);
    }

}

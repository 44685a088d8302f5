/*
 * Renders order search results as a RecyclerView list in which each order is split into a header
 * row with a status label, product rows, and a footer row with shipment links, recipient, bill
 * number and creation date. The holder's view type picks both the layout and the branch of convert
 * that runs. One SpannableStringBuilder is shared by every bind call and is cleared before each
 * use, so text or colour spans from one row never carry into the next. The footer builds its
 * shipment rows at bind time, showing one row when collapsed or every row when the item's expand
 * flag is set.
 */
package com.melrotra.meiyi.adapter.user.order;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseMultiItemQuickRCVAdapter;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.TextTextArrowLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.user.order.SearchOrderJson;
import com.melrotra.meiyi.ui.activity.user.order.OrderLogisticActivity;
import com.melrotra.meiyi.utils.CommonUtils;

import java.util.List;

/**
 * View type 1 is the header, 2 a product line and 3 the footer, and all three bind from the same
 * SearchOrderInfo type.
 */
public class OrderSearchAdapter extends BaseMultiItemQuickRCVAdapter<SearchOrderJson.SearchOrderInfo, BaseViewHolder> {

    /**
     * Holds the most recently built shipment row; it is overwritten on each loop pass in
     * setLogisticsList, so afterwards it refers only to the last row.
     */
    private MTextView tvExpress;
    /**
     * Offset in mBuilder where the tracking number begins, used as the start of its colour span.
     */
    private int start;
    /**
     * Scratch builder shared by convert and setLogisticsList; each use clears its text and spans
     * first because binds run one after another on this same instance.
     */
    private final SpannableStringBuilder mBuilder;

    public OrderSearchAdapter(Context mContext, List<SearchOrderJson.SearchOrderInfo> data) {
        super(data);
        // A view type with no layout registered here falls to the default branch of convert and
        // binds nothing.
        addItemType(1, R.layout.item_order_search_top);
        addItemType(2, R.layout.item_order_search_product);
        addItemType(3, R.layout.item_order_search_bottom);
        mBuilder = new SpannableStringBuilder();
    }

    @Override
    protected void convert(BaseViewHolder helper, SearchOrderJson.SearchOrderInfo item) {
        switch (helper.getItemViewType()) {
            case 1:
                String status=getSearchOrderStatus(item.getSource(), item.getNetOrderStatus(), item.getProcessStatus());
                helper.setText(R.id.tv_order_search_status,status);
                break;
            case 2:
                // A missing product is replaced by an empty one and stored back on the item, so
                // the getters below and later rebinds of the same item never hit null.
                if (item.getTempProductInfo()==null){
                    item.setTempProductInfo(new SearchOrderJson.SearchOrderProduct());
                }
                helper.setText(R.id.tv_search_order_product_name,item.getTempProductInfo().getName());
                helper.setText(R.id.tv_search_order_product_specs,item.getTempProductInfo().getSpecification());
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append("x");
                // The quantity is read as a float and rounded to the nearest whole number, so
                // "2.6" is shown as "x3".
                mBuilder.append(String.valueOf(Math.round(StringUtils.getFloat(item.getTempProductInfo().getQty()))));
                helper.setText(R.id.tv_search_order_product_num,mBuilder);
                mBuilder.clearSpans();
                mBuilder.clear();
                mBuilder.append(getString(R.string.text_except_arrival_time_colon));
                mBuilder.append(StringUtils.getNullEmptyConvert__(item.getTempProductInfo().getDateTime()));
                helper.setText(R.id.tv_search_order_arrival_time,mBuilder);
                break;
            case 3:
                // The shipment rows and arrow visibility are rebuilt from the item's list and
                // expand flag on every bind, because a recycled holder still holds the previous
                // order's rows.
                setLogisticsList((LinearLayout) helper.getView(R.id.ll_order_search_express_wrap),(MImageView) helper.getView(R.id.tv_order_search_express_arrow),item.getLogisticsList(),item.isTempExpandExpress());
                helper.setText(R.id.tv_search_order_delivery_name, StringUtils.encrptUserNameAfter(item.getReceivePerson()));
                helper.setText(R.id.tv_search_order_delivery_mobile, StringUtils.encrptPhone(item.getMobile()));
                ((TextTextArrowLayout)helper.getView(R.id.ttal_search_order_num)).setArrowText(item.getBillNo());
                ((TextTextArrowLayout)helper.getView(R.id.ttal_search_order_time)).setArrowText(item.getCreateDate());
                // Clicks on the arrow and the invoice view go to the adapter's item-child click
                // callback rather than being handled here.
                helper.addOnClickListener(R.id.tv_order_search_express_arrow,R.id.tv_search_order_invoice);
                break;
            default:
                break;
        }
    }

    /**
     * Source "2" reads the local processing code ("1" to "9"), and any other source reads the site
     * trade status; for example, source "2" with local code "4" gives "待拣货". A code that is not
     * listed returns an empty string.
     */
    private String getSearchOrderStatus(String source,String siteOrderStatus,String localOrderStatus) {
        // Both codes are normalised before the switches, because a switch on a null String throws
        // NullPointerException.
        siteOrderStatus=StringUtils.getNoNullString(siteOrderStatus);
        localOrderStatus=StringUtils.getNoNullString(localOrderStatus);
        if ("2".equals(source)){
            switch (localOrderStatus){
                case "1":
                    return "未开始处理";
                case "2":
                    return "审单准备";
                case "3":
                    return "待审单";
                case "4":
                    return "待拣货";
                case "5":
                    return "待验货";
                case "6":
                    return "待称重";
                case "7":
                    return "待发货";
                case "8":
                    return "发货完成";
                case "9":
                    return "无需处理";
            }
        }else {
            switch (siteOrderStatus) {
                case "TRADE_NO_CREATE_PAY":
                    return "异常";
                case "TRADE_FINISHED":
                    return "交易成功";
                case "TRADE_WAIT_BUYER_PAY":
                    return "待付款";
                case "TRADE_WAIT_BUYER_CONFIRM_GOODS":
                    return "待签收";
                case "TRADE_SELLER_SEND_GOODS":
                    return "待发货";
                case "TRADE_REFUNDING":
                    return "退款中";
                case "TRADE_BUYER_SIGNED":
                    return "已签收待付款";
                case "TRADE_CLOSED":
                    return "关闭";
                case "TRADE_AUTOMATIC_CLOSED":
                    return "自动关闭";
                case "TRADE_RECEIPTS_CONFIRM":
                    return "收款确认";
                case "TRADE_DISTRIBUTION_CENTER_RECEIVED":
                    return "配送中心已收货";
                case "TRADE_SELLER_CONSIGNED_PART":
                    return "已部分发货";
                case "TRADE_SEND_TO_DISTRIBUTION_CENER":
                    return "发往配送中心";
                case "TRADE_HALF":
                    return "预付款";
                case "TRADE_LOCKED":
                    return "已锁定";
            }
        }
        return "";
    }

    private void setLogisticsList(LinearLayout llExpress, MImageView ivExpressArrow, List<SearchOrderJson.SearchOrderLogisticsList> logisticsList, boolean tempExpandExpress) {
        // The expand arrow shows only when there are at least two shipments; INVISIBLE rather than
        // GONE keeps its space in the layout.
        if (CommonUtils.getListSize(logisticsList)>1){
            ivExpressArrow.setVisibility(View.VISIBLE);
        }else {
            ivExpressArrow.setVisibility(View.INVISIBLE);
        }
        // Old rows are removed first, so an empty or null list leaves the container empty.
        llExpress.removeAllViews();
        if (CommonUtils.isEmptyList(logisticsList)){
            return;
        }
        for (SearchOrderJson.SearchOrderLogisticsList logistics : logisticsList) {
            mBuilder.clear();
            mBuilder.clearSpans();
            mBuilder.append(StringUtils.getNullEmptyConvert__(logistics.getName()));
            mBuilder.append("：");
            // After "name：" is appended, a name "SF" gives start 3, and a number "123" is then
            // coloured over offsets 3 to 6.
            start = mBuilder.length();
            mBuilder.append(StringUtils.getNullEmptyConvert__(logistics.getNumber()));
            mBuilder.setSpan(new ForegroundColorSpan(getColor(R.color.color_4a90e2)), start, mBuilder.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            tvExpress = new MTextView(mContext);
            tvExpress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            tvExpress.setTextColor(getColor(R.color.color_4a90e2));
            tvExpress.setLines(1);
            tvExpress.setGravity(Gravity.CENTER_VERTICAL);
            tvExpress.setText(mBuilder);
            // The listener captures this pass's logistics entry, so each row opens the logistics
            // screen for its own shipment, passing its number, name, code and a value derived from
            // its phone.
            tvExpress.setOnClickListener(new CheckDoubleClickListener() {
                @Override
                public void onCheckDoubleClick(View view) {
                    mContext.startActivity(new Intent(mContext, OrderLogisticActivity.class)
                            .putExtra("logisticCode", logistics.getNumber())
                            .putExtra("logisticName", logistics.getName())
                            .putExtra("shipperCode", logistics.getCode())
                            .putExtra("customerName", StringUtils.subPhoneLastFourNum(logistics.getPhone())));
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ScreenSizeUtils.dp2px(mContext,20));
            llExpress.addView(tvExpress,params);
            // When collapsed, the method returns after the first row so only one shipment shows;
            // when expanded, the loop adds every entry.
            if (!tempExpandExpress) {
                return;
            }
        }
    }

}

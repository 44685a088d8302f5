/*
 * Shows one points-mall product and starts its exchange. onInitData reads the product id from the
 * "keyProductId" extra, prepares the web view and banner, then calls getProductInfo. Its success
 * callback fills the banner from the comma-separated subgraph string, shows the name, the points
 * price, a colored stock line and an HTML description, and enables the exchange button. A tap on
 * that button passes a login check and reaches doExchange. doExchange fetches the user's current
 * points, compares them with mNeedPoints (the price stored by the product load) and then opens the
 * order preview with the same product id.
 */
package com.melrotra.meiyi.ui.activity.points;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.banner.recycler.RecyclerBannerLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.ui.widget.webview.WebViewLayout;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductBannerAdapter;
import com.melrotra.meiyi.entity.common.BannerInfo;
import com.melrotra.meiyi.entity.product.PointProductInfoJson;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.user.order.PointsOrderPreviewActivity;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 积分商品详情
 */
public class PointProductInfoActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnBannerItemClickListener {

    private NavigationBarLayout nav_point_product_info;
    private RecyclerBannerLayout banner_point_product_info;
    private MTextView tv_point_product_info_name;
    private MTextView tv_points_product_info_points;
    private MTextView tv_points_product_info_stock;
    private WebViewLayout web_point_product_info;
    private Button btn_point_product_exchange_now;

    private ProductBannerAdapter mProductBannerAdapter;
    /**
     * Points price as a string. It is null until getProductInfo succeeds, and doExchange reads it
     * to decide whether the user can afford the product.
     */
    private String mNeedPoints;
    /**
     * Product id taken from the launching intent. It is used for the detail request and passed on
     * to the order preview.
     */
    private String mProductId;

    @Override
    protected void onInitView() {
        nav_point_product_info = findViewById(R.id.nav_point_product_info);
        banner_point_product_info = findViewById(R.id.banner_point_product_info);
        tv_point_product_info_name = findViewById(R.id.tv_point_product_info_name);
        tv_points_product_info_points = findViewById(R.id.tv_points_product_info_points);
        tv_points_product_info_stock = findViewById(R.id.tv_points_product_info_stock);
        web_point_product_info = findViewById(R.id.web_point_product_info);
        btn_point_product_exchange_now = findViewById(R.id.btn_point_product_exchange_now);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // If the extra is missing or empty, getProductInfo shows an id-error toast and makes no
        // request.
        mProductId = getStringExtra("keyProductId");
        // The web view is added at full width and wrap-content height, so the description page
        // sets its own height.
        web_point_product_info.addWebView(false, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        initBannerAdapter();
        getProductInfo();
    }

    /**
     * 初始化轮播适配器
     */
    private void initBannerAdapter() {
        //初始化轮播实体集合
        mProductBannerAdapter = new ProductBannerAdapter(mContext);
        // Banner item clicks are routed to this activity's onBannerItemClick.
        mProductBannerAdapter.setOnItemClickListener(this);

        //配置banner
        banner_point_product_info.setAutoPlay(false).setLoop(false).setBannerStyle(2)
                .setBannerAdapter(mProductBannerAdapter).start();
        // Nested scrolling is turned off on the banner's inner RecyclerView.
        banner_point_product_info.getRcvBanner().setNestedScrollingEnabled(false);
    }

    @Override
    protected void onInitListener() {
        nav_point_product_info.setOnNavigationBarClickListener(this);
        // The activity itself is the button's click listener, and widgetClick handles the click by
        // view id.
        btn_point_product_exchange_now.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {
            //立即兑换(兑换商品)
            case R.id.btn_point_product_exchange_now:
                // Login is checked here with true and again inside doExchange with false.
                // doExchange only runs its request when the user is logged in.
                if (!ActivityUtils.isLogined(this, true)) return;
                doExchange();
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    /**
     * 轮播item点击
     *
     * @param itemViewHolder ViewHolder
     */
    @Override
    public void onBannerItemClick(RecyclerView.ViewHolder itemViewHolder) {

    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * 兑换
     */
    private void doExchange() {
        if (!ActivityUtils.isLogined(this, false)) return;

        // This dialog stays up for the whole request and is dismissed in onComplete.
        showLoadingDialog();
        UserApiIO.getInstance().getUserInfo(new APIRequestCallback<UserInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UserInfoJson json) {
                // mNeedPoints, the product price from the detail response, is checked against the
                // total points from this fresh user-info response. When judgeGreaterNumber returns
                // true, a not-enough-points toast is shown and the order preview is not opened.
                if (StringUtils.judgeGreaterNumber(mNeedPoints, json.getData().getTotalIntegral())) {
                    ToastUtils.showShort(R.string.text_points_not_enough);
                    return;
                }

                // Only the product id is passed on, under the same "keyProductId" key this
                // activity reads.
                startActivity(new Intent(mContext, PointsOrderPreviewActivity.class)
                        .putExtra("keyProductId", mProductId));
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                // The second element of the error tuple is the message text shown to the user.
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }


    /**
     * 获取商品详情
     */
    private void getProductInfo() {
        // Without an id, no dialog is shown and no request is sent.
        if (StringUtils.isEmpty(mProductId)) {
            ToastUtils.showShort(R.string.text_exception_id);
            return;
        }
        showLoadingDialog();
        ProductApiIO.getInstance().getPointsProductInfo(mProductId, new APIRequestCallback<PointProductInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PointProductInfoJson json) {
                PointProductInfoJson.PointProductInfo productInfo = json.getData();

                //处理商品banner图片
                List<String> bannerList = StringUtils.isEmpty(productInfo.getSubgraph())
                        ? new ArrayList<>() : Arrays.asList(productInfo.getSubgraph().split(","));
                // Items are added without a refresh each time. The banner is then refreshed once
                // by update() below.
                for (String bannerURL : bannerList)
                    mProductBannerAdapter.addBannerDataNoDataSetChanged(new BannerInfo(bannerURL, false));
                banner_point_product_info.update();

                //设置信息
                tv_point_product_info_name.setText(productInfo.getName());
                // Stored here so doExchange can compare it with the user's balance later.
                mNeedPoints = productInfo.getIntegral();
                tv_points_product_info_points.setText(mNeedPoints);

                //剩余库存
                SpannableStringBuilder ssb = new SpannableStringBuilder(String.format(
                        getString(R.string.text_format_remaining_stock), StringUtils.getNullEmptyConvert__(productInfo.getInventory()))
                );
                // The color covers index 2 up to, but not including, the last character. For a
                // 10-character string, indices 2 through 8 are colored. INCLUSIVE_EXCLUSIVE means
                // text inserted at the start edge would join the span and text at the end would
                // not.
                ssb.setSpan(new ForegroundColorSpan(getColorById(R.color.color_c8161e)), 2, ssb.length() - 1,
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_points_product_info_stock.setText(ssb);
                // The same builder is emptied of spans and text so it can be reused to assemble
                // the HTML page below.
                ssb.clearSpans();
                ssb.clear();

                //加载富文本
                ssb.append("<!DOCTYPE html><html><head> <meta charset=\"UTF-8\" > <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"> <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, maximum-scale=1.0, user-scalable=0\"> <style>p { max-width: 100%; word-break:break-all !important; } img { max-width: 100% !important;height: auto !important;}</style></head><body style='margin:0;padding:0 10px;'>")
                        .append(StringUtils.getNoNullString(productInfo.getSynopsis()))
                        .append("</body></html>");
                // The assembled page is loaded with a fixed base URL. The wrapping styles limit
                // images and paragraphs to the view width.
                web_point_product_info.loadHtml("https://link.app.example", ssb.toString());

                //允许兑换
                btn_point_product_exchange_now.setEnabled(true);
            }

            // On failure the button is not enabled here and mNeedPoints stays unset.
            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    @Override
    public int getTranBarResID() {
        // Layout inflated by the base class for this screen.
        return R.layout.activity_point_product_info;
    }
}

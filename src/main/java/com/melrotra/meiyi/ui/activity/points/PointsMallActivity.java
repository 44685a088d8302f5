/*
 * Shows the user's points balance and a paged two-column grid of points products. getProductList
 * loads page 1 and onLoadMoreRequested loads later pages. Both feed dealProductList, which
 * advances the shared mPage counter and turns the records into typed rows. The first page yields a
 * title, the products as type 2, a second title and the same products again as type 3, while later
 * pages append only type 3 rows. The balance comes from getUserInfo, which caches it in
 * mTotalPoints for the exchange-button check and is re-run in onResume after a
 * RefreshUserInfoEvent.
 */
package com.melrotra.meiyi.ui.activity.points;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.points.PointsMallAdapter;
import com.melrotra.meiyi.common.decoration.PointsMallItemDecoration;
import com.melrotra.meiyi.entity.event.RefreshUserInfoEvent;
import com.melrotra.meiyi.entity.product.PointProductInfo;
import com.melrotra.meiyi.entity.product.PointsMallProductJson;
import com.melrotra.meiyi.entity.user.UserInfoJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.io.api.UserApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseTrackActivity;
import com.melrotra.meiyi.ui.activity.user.order.PointsOrderPreviewActivity;
import com.melrotra.meiyi.ui.activity.user.points.PointsMallBillActivity;
import com.melrotra.meiyi.utils.ActivityUtils;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 积分商城
 */
public class PointsMallActivity extends BaseTrackActivity implements OnNavigationBarClickListener
        , BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener
        , BaseQuickAdapter.RequestLoadMoreListener {

    private PointsMallAdapter mPointsMallAdapter;

    private NavigationBarLayout nav_points_mall;
    private MTextView tv_point_mall_balance;
    private MButton btn_point_mall_exchange_record;
    private MRecyclerView rcv_points_mall;

    /**
     * Next page to request. getProductList sets it to 1 and each handled response in
     * dealProductList increments it.
     */
    private int mPage;
    /**
     * Set by RefreshUserInfoEvent and cleared only when getUserInfo succeeds, so a failed refresh
     * is retried on the next resume.
     */
    private boolean isNeedRefreshUserInfo;
    /**
     * Balance from the last successful getUserInfo. The item exchange button compares prices
     * against it.
     */
    private String mTotalPoints;

    @Override
    protected void onInitView() {
        nav_points_mall = findViewById(R.id.nav_points_mall);
        tv_point_mall_balance = findViewById(R.id.tv_point_mall_balance);
        btn_point_mall_exchange_record = findViewById(R.id.btn_point_mall_exchange_record);
        rcv_points_mall = findViewById(R.id.rcv_points_mall);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Placeholder until getUserInfo answers. Logged-in users see "0" and logged-out users keep
        // "--", because getUserInfo makes no request for them.
        tv_point_mall_balance.setText(ActivityUtils.isLogined(this, false) ? "0" : "--");
        initAdapter();
        getUserInfo();
        getProductList();
    }

    /**
     * 适配器
     */
    private void initAdapter() {
        // A two-column staggered grid, so title rows and product cards share one list.
        rcv_points_mall.setLayoutManager(RecyclerUtils.getStaggeredGridLayoutManager(2));
        rcv_points_mall.addItemDecoration(new PointsMallItemDecoration(mContext, 12));
        mPointsMallAdapter = new PointsMallAdapter(mContext, new ArrayList<>());
        mPointsMallAdapter.setCenterEmpty(getLayoutInflater(), rcv_points_mall);
        // Binding the adapter to the RecyclerView also sets the view's adapter.
        mPointsMallAdapter.bindToRecyclerView(rcv_points_mall);
    }

    @Override
    protected void onInitListener() {
        nav_points_mall.setOnNavigationBarClickListener(this);
        btn_point_mall_exchange_record.setOnClickListener(this);

        mPointsMallAdapter.setOnItemClickListener(this);
        mPointsMallAdapter.setOnItemChildClickListener(this);
        // The load-more listener is tied to rcv_points_mall, and its requests go to
        // onLoadMoreRequested.
        mPointsMallAdapter.setOnLoadMoreListener(this, rcv_points_mall);

        // The registration is guarded so the activity is never registered twice. onDestroy
        // unregisters it under the same check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);

    }

    @Override
    protected void widgetClick(View view) {
        switch (view.getId()) {
            //兑换记录
            case R.id.btn_point_mall_exchange_record:
                // The exchange record page opens only when the login check passes.
                if (!ActivityUtils.isLogined(this, true)) return;

                startActivity(new Intent(mContext, PointsMallBillActivity.class));
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fetch runs only after an event asked for it. It is deferred to resume, so the
        // request is not sent while another screen is in front.
        if (isNeedRefreshUserInfo)
            getUserInfo();
    }


    /**
     * 刷新用户信息广播
     *
     * @param event 自定义事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(RefreshUserInfoEvent event) {
        // Runs on the main thread and only sets the flag. The actual refresh happens in onResume.
        isNeedRefreshUserInfo = true;
    }


    /**
     * 根据点击item跳转到商品详情页
     *
     * @param adapter  BaseQuickAdapter
     * @param view     Item Cell视图对象
     * @param position 点击item位置
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Positions outside the adapter's data are ignored before getItem is called.
        if (CommonUtils.isArrayIndexOutOfBounds(mPointsMallAdapter.getData(), position)) return;
        // Only rows of type 2 and 3 open the detail page. Other types, such as the type-1 titles
        // built in dealProductList, do nothing.
        int type = mPointsMallAdapter.getItem(position).getItemType();

        //2: 中间商品, 3: 底部商品
        if (type == 2 || type == 3) {
            // The detail page receives the product id under the same "keyProductId" key it reads.
            startActivity(new Intent(mContext, PointProductInfoActivity.class)
                    .putExtra("keyProductId", mPointsMallAdapter.getItem(position).getId()));
        }
    }

    /**
     * item子控件点击
     *
     * @param adapter  BaseQuickAdapter
     * @param view     Item Cell视图对象
     * @param position 点击item位置
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isArrayIndexOutOfBounds(mPointsMallAdapter.getData(), position)) return;

        switch (view.getId()) {
            //兑换
            case R.id.btn_points_product_now:
                if (!ActivityUtils.isLogined(this, true)) return;
                PointProductInfo productInfo = mPointsMallAdapter.getItem(position);
                // A null item ends the click without a message.
                if (productInfo == null) return;

                //判读积分数目是否足够
                if (StringUtils.judgeGreaterNumber(productInfo.getIntegral(), mTotalPoints)) {
                    ToastUtils.showShort(R.string.text_points_not_enough);
                    return;
                }
                // The price check passed against the cached mTotalPoints, not a fresh balance.
                startActivity(new Intent(mContext, PointsOrderPreviewActivity.class)
                        .putExtra("keyProductId", productInfo.getId()));
                break;
        }
    }

    /**
     * 获取用户信息
     */
    private void getUserInfo() {
        // Logged-out users send no request, so mTotalPoints stays null and the balance text stays
        // "--".
        if (!ActivityUtils.isLogined(this, false)) return;

        UserApiIO.getInstance().getUserInfo(new APIRequestCallback<UserInfoJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(UserInfoJson json) {
                // Clearing the flag only on success means a failed refresh is tried again on the
                // next onResume.
                isNeedRefreshUserInfo = false;
                mTotalPoints = StringUtils.getNullEmptyConvertZero(json.getData().getTotalIntegral());
                tv_point_mall_balance.setText(mTotalPoints);
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
            }

            // This request shows no loading dialog, so nothing is dismissed here.
            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 获取积分商品列表
     */
    private void getProductList() {
        showLoadingDialog();
        // Reset to 1 for a full reload. dealProductList then increments it, so the first load-more
        // asks for page 2.
        mPage = 1;
        // Page 1 is handled with isLoadMore false, so the adapter's existing rows are replaced.
        ProductApiIO.getInstance().getPointsMallProductList(mPage, new APIRequestCallback<PointsMallProductJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PointsMallProductJson json) {
                dealProductList(json.getData().getRecords(), false);
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
                // The failure is also reported to the adapter's load-more state.
                if (mPointsMallAdapter != null) mPointsMallAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    /**
     * 加载更多
     */
    @Override
    public void onLoadMoreRequested() {
        // Uses the page that dealProductList advanced to. For example, after pages 1 and 2 have
        // loaded, mPage is 3.
        ProductApiIO.getInstance().getPointsMallProductList(mPage, new APIRequestCallback<PointsMallProductJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(PointsMallProductJson json) {
                // Later pages are handled with isLoadMore true and append only type 3 rows.
                dealProductList(json.getData().getRecords(), true);
            }

            @Override
            public void onError(Tuple2<Integer, String> errorInfo) {
                ToastUtils.showShort(errorInfo._2);
                if (mPointsMallAdapter != null) mPointsMallAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }


    /**
     * 处理返回结果
     *
     * @param dataList   结果集
     * @param isLoadMore 是否加载更多
     */
    private void dealProductList(List<PointProductInfo> dataList, boolean isLoadMore) {
        // Without an adapter the response is dropped and mPage is not advanced.
        if (mPointsMallAdapter == null) return;
        // Every handled response advances the page, even an empty one. For example, page 1 leaves
        // mPage at 2 for the next load-more.
        mPage++;

        //构造多类型数据
        List<PointProductInfo> tempList = new ArrayList<>();
        // Worked case: a first page of 3 products gives 8 rows (a title, 3 type-2 rows, a title, 3
        // type-3 rows). A later page of 2 products appends 2 type-3 rows.
        try {
            if (!isLoadMore) {
                //中间标题
                PointProductInfo centerTitleInfo = new PointProductInfo();
                centerTitleInfo.setTempType(1);
                centerTitleInfo.setTempTitle(getString(R.string.text_goods_choose_points_exchange));
                tempList.add(centerTitleInfo);

                //中间数据
                for (int i = 0; i < dataList.size(); i++) {
                    // Each record is cloned separately for its type-2 and type-3 rows. The two
                    // rows are distinct objects, so setting the type on one does not change the
                    // other.
                    PointProductInfo item = (PointProductInfo) dataList.get(i).clone();
                    item.setTempType(2);
                    tempList.add(item);
                }

                //底部标题
                PointProductInfo bottomTitleInfo = new PointProductInfo();
                bottomTitleInfo.setTempType(1);
                bottomTitleInfo.setTempTitle(getString(R.string.text_all_points_exchange));
                tempList.add(bottomTitleInfo);
            }

            //底部数据
            for (int i = 0; i < dataList.size(); i++) {
                PointProductInfo item = (PointProductInfo) dataList.get(i).clone();
                item.setTempType(3);
                // Type 3 rows also carry the bottom title text.
                item.setTempTitle(getString(R.string.text_all_points_exchange));
                tempList.add(item);
            }

        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        // Old rows are cleared only on a full reload. Load-more keeps them and appends.
        if (!isLoadMore) mPointsMallAdapter.getData().clear();
        mPointsMallAdapter.addData(tempList);

        //加载更多
        if (CommonUtils.isHasMoreData(dataList))
            mPointsMallAdapter.loadMoreComplete();
        else mPointsMallAdapter.loadMoreEnd();
        // The response list is emptied after use. The adapter holds the clones in tempList, not
        // these records.
        dataList.clear();
    }

    @Override
    protected void onDestroy() {
        // The guard matches the one in onInitListener, so unregister is called only when
        // registration happened.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected String getTrackKey() {
        // Key this screen reports to the BaseTrackActivity tracking.
        return "pointsMall";
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_points_mall;
    }

    @Override
    public void onEditClick(View view) {

    }
}

/*
 * Shows a two-column, paged grid of hot-exchange products fetched through ProductApiIO.
 * getProductList always reloads page 1, both on first open and on pull-to-refresh.
 * onLoadMoreRequested appends the page held in mPage when the list is scrolled to its end. Both
 * paths share the adapter and mPage: a reload resets mPage to 2, and each successful append moves
 * it on by one. Tapping a product opens the points product detail screen with that product's id.
 */
package com.melrotra.meiyi.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.refresh.MSwipeRefreshLayout;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.HotExchangeProductAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.entity.product.HotExchangeProductJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.ui.activity.points.PointProductInfoActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class HotExchangeProductActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
	//刷新控件
	private MSwipeRefreshLayout refresh_hot_exchange;
	private MRecyclerView rcv_hot_exchange;
	private NavigationBarLayout nav_hot_exchange;
	//数据
	private HotExchangeProductAdapter mHotExchangeProductAdapter;
	//页数
	private int mPage = 1;
	
	@Override protected void onInitView() {
		nav_hot_exchange = findViewById(R.id.nav_hot_exchange);
		refresh_hot_exchange = findViewById(R.id.refresh_hot_exchange);
		rcv_hot_exchange = findViewById(R.id.rcv_hot_exchange);
	}
	
	@Override protected void onInitData(Bundle savedInstanceState) {
		initProductAdapter();
		getProductList();
	}
	
	/**
	 * Sets up a two-column grid with 15 by 15 item spacing and binds an adapter that starts with
	 * an empty list. The adapter must exist before onInitListener runs, because that method
	 * registers the item-click and load-more listeners on it.
	 */
	private void initProductAdapter() {
		rcv_hot_exchange.setLayoutManager(RecyclerUtils.getVerticalGridLayout(mContext, 2));
		rcv_hot_exchange.addItemDecoration(GridItemDecoration.getItemDPDecoration(15, 15));
		mHotExchangeProductAdapter = new HotExchangeProductAdapter(mContext, new ArrayList<>());
		mHotExchangeProductAdapter.setCenterEmpty(getLayoutInflater(), rcv_hot_exchange);
		mHotExchangeProductAdapter.bindToRecyclerView(rcv_hot_exchange);
	}
	
	@Override public int getTranBarResID() {
		return R.layout.activity_hot_exchange_product;
	}
	
	@Override protected void onInitListener() {
		nav_hot_exchange.setOnNavigationBarClickListener(this);
		refresh_hot_exchange.setOnRefreshListener(this);
		mHotExchangeProductAdapter.setOnItemClickListener(this);
		mHotExchangeProductAdapter.setOnLoadMoreListener(this, rcv_hot_exchange);
	}
	
	@Override protected void widgetClick(View v) {
	}
	
	@Override public void onBackClick(View view) {
		finish();
	}
	
	@Override public void onEditClick(View view) {
	}
	
	@Override public void onRefresh() {
		getProductList();
	}
	
	@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Ignores a tap whose position lies outside the adapter's current data, so getItem is only
		// called with a valid index.
		if (CommonUtils.isArrayIndexOutOfBounds(mHotExchangeProductAdapter.getData(), position)) return;
		// Passes the tapped product's id under the key "keyProductId" to the points product detail
		// screen.
		startActivity(new Intent(mContext, PointProductInfoActivity.class).putExtra("keyProductId", mHotExchangeProductAdapter.getItem(position).getId()));
	}
	
	@Override public void onLoadMoreRequested() {
		// Requests page mPage. For example, right after a reload mPage is 2, so page 2 is fetched,
		// and a success moves mPage to 3.
		ProductApiIO.getInstance().getHotExchangeProductList(mPage, new APIRequestCallback<HotExchangeProductJson, Tuple2<Integer, String>>() {
			@Override public void onSuccess(HotExchangeProductJson json) {
				mPage++;
				mHotExchangeProductAdapter.addData(json.getData().getRecords());
				// Depending on what isHasMoreData reports for the page just received, the footer
				// is either made ready for another load-more or switched to its end state.
				if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
					mHotExchangeProductAdapter.loadMoreComplete();
				} else {
					mHotExchangeProductAdapter.loadMoreEnd();
				}
			}
			
			@Override public void onError(Tuple2<Integer, String> e) {
				ToastUtils.showShort(e._2);
				// Puts the load-more footer into its failed state. mPage stays unchanged, so the
				// same page is retried.
				if (mHotExchangeProductAdapter != null) mHotExchangeProductAdapter.loadMoreFail();
			}
			
			@Override public void onComplete() {}
		});
	}
	/**
	 * 获取热门兑换产品
	 */
	private void getProductList() {
		// A swipe already shows the refresh spinner, so the loading dialog is shown only when no
		// swipe is in progress, such as on the first load.
		if (!refresh_hot_exchange.isRefreshing()) showLoadingDialog();
		//开始页数1
		ProductApiIO.getInstance().getHotExchangeProductList(1, new APIRequestCallback<HotExchangeProductJson, Tuple2<Integer, String>>() {
			@Override public void onSuccess(HotExchangeProductJson json) {
				// Page 1 is now loaded, so the next load-more asks for page 2.
				mPage = 2;
				// Old rows are cleared before page 1 is added, so a refresh replaces the list
				// instead of appending duplicates.
				mHotExchangeProductAdapter.getData().clear();
				mHotExchangeProductAdapter.addData(json.getData().getRecords());
				//是否还有更多数据
				if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
					mHotExchangeProductAdapter.loadMoreComplete();
				} else {
					mHotExchangeProductAdapter.loadMoreEnd();
				}
			}
			@Override public void onError(Tuple2<Integer, String> e) {
				ToastUtils.showShort(e._2);
				if (mHotExchangeProductAdapter != null) mHotExchangeProductAdapter.loadMoreFail();
			}
			@Override public void onComplete() {
				// Stops the swipe spinner and closes the loading dialog that this method may have
				// opened.
				if (refresh_hot_exchange != null) refresh_hot_exchange.setRefreshing(false);
				dismissDialog();
			}
		});
	}
}

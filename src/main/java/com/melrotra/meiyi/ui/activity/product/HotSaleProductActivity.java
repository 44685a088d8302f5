/*
 * Shows a two-column, paged grid of hot-sale products from ProductApiIO and works like the
 * hot-exchange screen. getProductList fetches page 1 on open and on every pull-to-refresh and
 * replaces the list. onLoadMoreRequested appends the page in mPage when the user scrolls to the
 * end. The two paths coordinate through mPage: it is reset to 2 after a reload and advanced only
 * after an append succeeds. Tapping a product opens the regular product detail screen.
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
import com.melrotra.meiyi.adapter.product.HotSaleProductAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.entity.product.ProductJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class HotSaleProductActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, SwipeRefreshLayout.OnRefreshListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {
	//刷新控件
	private MSwipeRefreshLayout refresh_hot_sales_product;
	private MRecyclerView rcv_hot_sales_product;
	private NavigationBarLayout nav_hot_sales_product;
	//数据
	private HotSaleProductAdapter mHotSaleProductAdapter;
	//页数
	private int mPage = 1;
	
	@Override protected void onInitView() {
		nav_hot_sales_product = findViewById(R.id.nav_hot_sales_product);
		refresh_hot_sales_product = findViewById(R.id.refresh_hot_sales_product);
		rcv_hot_sales_product = findViewById(R.id.rcv_hot_sales_product);
	}
	
	@Override protected void onInitData(Bundle savedInstanceState) {
		initProductAdapter();
		getProductList();
	}
	
	/**
	 * Builds the grid layout, its 15 by 15 spacing and an adapter over an empty list.
	 * onInitListener depends on this adapter already existing when it attaches the item-click and
	 * load-more listeners.
	 */
	private void initProductAdapter() {
		rcv_hot_sales_product.setLayoutManager(RecyclerUtils.getVerticalGridLayout(mContext, 2));
		rcv_hot_sales_product.addItemDecoration(GridItemDecoration.getItemDPDecoration(15, 15));
		mHotSaleProductAdapter = new HotSaleProductAdapter(mContext, new ArrayList<>());
		mHotSaleProductAdapter.setCenterEmpty(getLayoutInflater(), rcv_hot_sales_product);
		mHotSaleProductAdapter.bindToRecyclerView(rcv_hot_sales_product);
	}
	
	@Override public int getTranBarResID() {
		return R.layout.activity_hot_sale_product;
	}
	
	@Override protected void onInitListener() {
		nav_hot_sales_product.setOnNavigationBarClickListener(this);
		refresh_hot_sales_product.setOnRefreshListener(this);
		mHotSaleProductAdapter.setOnItemClickListener(this);
		mHotSaleProductAdapter.setOnLoadMoreListener(this, rcv_hot_sales_product);
	}
	
	@Override protected void widgetClick(View v) {
	}
	
	@Override public void onBackClick(View view) {
		finish();
	}
	
	@Override public void onEditClick(View view) {
		finish();
	}
	
	@Override public void onRefresh() {
		getProductList();
	}
	
	@Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
		// Returns early when the position is outside the adapter's data, so getItem is only
		// reached with a valid index.
		if (CommonUtils.isArrayIndexOutOfBounds(mHotSaleProductAdapter.getData(), position)) return;
		// Sends the product id under "keyProductId" to ProductInfoActivity.
		startActivity(new Intent(mContext, ProductInfoActivity.class).putExtra("keyProductId", mHotSaleProductAdapter.getItem(position).getId()));
	}
	/**
	 * 获取热销产品
	 */
	private void getProductList() {
		// The loading dialog is skipped during a swipe, because the refresh spinner already shows
		// progress.
		if (!refresh_hot_sales_product.isRefreshing()) showLoadingDialog();
		//开始页数1
		ProductApiIO.getInstance().getHotSaleProductList(1, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
			@Override public void onSuccess(ProductJson json) {
				// After page 1 succeeds, load-more continues from page 2.
				mPage = 2;
				// Clearing first makes a refresh replace the list rather than add page 1 a second
				// time.
				mHotSaleProductAdapter.getData().clear();
				mHotSaleProductAdapter.addData(json.getData().getRecords());
				//是否还有更多数据
				if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
					mHotSaleProductAdapter.loadMoreComplete();
				} else {
					mHotSaleProductAdapter.loadMoreEnd();
				}
			}
			@Override public void onError(Tuple2<Integer, String> e) {
				ToastUtils.showShort(e._2);
				if (mHotSaleProductAdapter != null) mHotSaleProductAdapter.loadMoreFail();
			}
			@Override public void onComplete() {
				// Hides both progress indicators that this request may have started.
				if (refresh_hot_sales_product != null) refresh_hot_sales_product.setRefreshing(false);
				dismissDialog();
			}
		});
	}
	
	@Override public void onLoadMoreRequested() {
		// Fetches page mPage. For example, after two successful appends following a reload, mPage
		// is 4, so page 4 is requested next.
		ProductApiIO.getInstance().getHotSaleProductList(mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
			@Override public void onSuccess(ProductJson json) {
				// Incremented only here on success, so an error leaves mPage pointing at the page
				// that failed.
				mPage++;
				mHotSaleProductAdapter.addData(json.getData().getRecords());
				if (CommonUtils.isHasMoreData(json.getData().getRecords())) {
					mHotSaleProductAdapter.loadMoreComplete();
				} else {
					mHotSaleProductAdapter.loadMoreEnd();
				}
			}
			
			@Override public void onError(Tuple2<Integer, String> e) {
				ToastUtils.showShort(e._2);
				// Shows the failed-footer state, letting the user trigger the same page again.
				if (mHotSaleProductAdapter != null) mHotSaleProductAdapter.loadMoreFail();
			}
			
			@Override public void onComplete() {}
		});
	}
}

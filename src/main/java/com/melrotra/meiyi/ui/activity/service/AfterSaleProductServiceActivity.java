/*
 * Lets the user pick a product for an after-sale request from a category list on the left and a
 * paged two-column product grid on the right. Startup builds both adapters and fetches the
 * categories. When they arrive, position 0 is selected, which takes that category's first
 * sub-entry id and loads page 1 of its products. Later category taps repeat that selection, and
 * reaching the end of the grid fetches further pages for the same id. mPage, mRightCategoryId and
 * mListRequestId are shared by first-page and load-more requests, so a reply for an abandoned
 * category can be ignored.
 */
package com.melrotra.meiyi.ui.activity.service;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductAdapter;
import com.melrotra.meiyi.adapter.product.ProductCategoryLeftAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.entity.product.ProductCategoryJson;
import com.melrotra.meiyi.entity.product.ProductJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.ui.activity.product.ProductAfterSaleApplyActivity;
import com.melrotra.meiyi.ui.activity.product.ProductSearchActivity;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

public class AfterSaleProductServiceActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_after_sale_product_service;
    private MTextView tv_after_sale_service_search;
    private MTextView tv_after_sale_service_input;
    private MRecyclerView rcv_after_sale_service_category;
    private MRecyclerView rcv_after_sale_service_product;

    private ProductCategoryLeftAdapter mProductCategoryLeftAdapter;
    private ProductAdapter mProductAdapter;

    /**
     * Next page to request. It is reset to 1 for a first-page load and grows by one after each
     * successful reply, so it holds 2 once page 1 has arrived.
     */
    private int mPage;

    /** Id of the latest first-page load; replies for an older category's list are ignored. */
    private int mListRequestId;

    /**
     * Id sent with every product request: the id of the first entry in the selected category's
     * sub-list, or null when that list is empty or the selection is out of range.
     */
    private String mRightCategoryId;

    @Override
    protected void onInitView() {
        nav_after_sale_product_service = findViewById(R.id.nav_after_sale_product_service);
        tv_after_sale_service_search = findViewById(R.id.tv_after_sale_service_search);
        tv_after_sale_service_input = findViewById(R.id.tv_after_sale_service_input);
        rcv_after_sale_service_category = findViewById(R.id.rcv_after_sale_service_category);
        rcv_after_sale_service_product = findViewById(R.id.rcv_after_sale_service_product);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        initCategoryAdapter();
        initProductAdapter();
        getProductCategoryList();
    }

    private void initCategoryAdapter() {
        rcv_after_sale_service_category.setLayoutManager(new LinearLayoutManager(mContext));
        mProductCategoryLeftAdapter = new ProductCategoryLeftAdapter(mContext, new ArrayList<>());
        mProductCategoryLeftAdapter.bindToRecyclerView(rcv_after_sale_service_category);
    }

    private void initProductAdapter() {
        rcv_after_sale_service_product.setLayoutManager(RecyclerUtils.getVerticalGridLayout(mContext, 2));
        rcv_after_sale_service_product.addItemDecoration(GridItemDecoration.getItemDPDecoration(15, 10));
        mProductAdapter = new ProductAdapter(mContext, new ArrayList<>());
        mProductAdapter.setCenterEmpty(getLayoutInflater(), rcv_after_sale_service_product);
        mProductAdapter.bindToRecyclerView(rcv_after_sale_service_product);
    }


    /**
     * Uses both adapters, so onInitData must already have created them. Both adapters share this
     * activity as their item-click listener.
     */
    @Override
    protected void onInitListener() {
        nav_after_sale_product_service.setOnNavigationBarClickListener(this);
        tv_after_sale_service_search.setOnClickListener(this);
        tv_after_sale_service_input.setOnClickListener(this);
        mProductCategoryLeftAdapter.setOnItemClickListener(this);
        mProductAdapter.setOnItemClickListener(this);
        mProductAdapter.setOnLoadMoreListener(this, rcv_after_sale_service_product);
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_after_sale_product_service;
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_after_sale_service_input:
            case R.id.tv_after_sale_service_search:
                startActivity(new Intent(mContext, ProductSearchActivity.class));
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    /**
     * The adapter's type decides the action. A category tap reselects the left side and reloads
     * the grid. A product tap opens the apply screen with the product id under "keyProductId".
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (adapter instanceof ProductCategoryLeftAdapter) {
            switchLeftCategory(position);
        } else if (adapter instanceof ProductAdapter) {
            startActivity(new Intent(mContext, ProductAfterSaleApplyActivity.class)
                    .putExtra("keyProductId", mProductAdapter.getItem(position).getId()));
        }
    }

    /**
     * 切换左侧侧标的显示效果
     *
     * @param index 角标的下标
     */
    private void switchLeftCategory(int index) {
        // 重置标识
        mRightCategoryId = null;

        // 切换左侧栏的显示效果
        mProductCategoryLeftAdapter.setCurrentSelectedPosition(index);
        // Refreshes every row so the previously selected row and the newly selected row both
        // repaint.
        mProductCategoryLeftAdapter.notifyDataSetChanged();

        // 加载右侧栏的商品列表
        if (!CommonUtils.isArrayIndexOutOfBounds(mProductCategoryLeftAdapter.getData(), index)) {

            // 拿到第一级id 找到对应商品id
            if (!CommonUtils.isEmptyList(mProductCategoryLeftAdapter.getItem(mProductCategoryLeftAdapter.getCurrentSelectedPosition())
                    .getList())) {

                // Only the first sub-entry counts; for a category whose list holds entries A and
                // B, products are loaded for A's id.
                mRightCategoryId = mProductCategoryLeftAdapter.getItem(mProductCategoryLeftAdapter.getCurrentSelectedPosition())
                        .getList().get(0).getId();
            }
        }
        // Runs even when the index is out of range or the sub-list is empty. In the first case
        // getProductList only closes the dialog; in the second it requests with a null id.
        getProductList();
    }

    private void getProductCategoryList() {
        // This request's onComplete is empty, so the dialog opened here is closed by the product
        // load that success triggers, or by an early return.
        showLoadingDialog();
        ProductApiIO.getInstance().getProductCategoryList(new APIRequestCallback<ProductCategoryJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProductCategoryJson productCategoryJson) {
                // No product load follows on this path, so the dialog has to be closed here.
                if (mProductCategoryLeftAdapter == null) {
                    dismissDialog();
                    return;
                }
                mProductCategoryLeftAdapter.addData(productCategoryJson.getData());
                switchLeftCategory(0);
            }


            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                dismissDialog();
            }

            @Override
            public void onComplete() {

            }
        });
    }

    private void getProductList() {
        // With no valid selection, for example after an empty category reply, there is nothing to
        // load, and the dialog still open from the category fetch is closed.
        if (CommonUtils.isArrayIndexOutOfBounds(mProductCategoryLeftAdapter.getData(), mProductCategoryLeftAdapter.getCurrentSelectedPosition())) {
            dismissDialog();
            return;
        }

        // Drops the previous category's products right away so they are not visible while the new
        // page loads.
        if (!CommonUtils.isEmptyList(mProductAdapter.getData())) {
            mProductAdapter.getData().clear();
            mProductAdapter.notifyDataSetChanged();
        }

        showLoadingDialog();
        mPage = 1;
        // Each first-page load takes a new id. Callbacks of older first-page loads, and of
        // load-more requests started before this one, then compare unequal and discard their
        // replies.
        final int requestId = ++mListRequestId;
        ProductApiIO.getInstance().getProductList(mRightCategoryId, mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProductJson productJson) {
                if (requestId != mListRequestId) return;
                // Page 1 has arrived, so mPage becomes 2 for the next load-more.
                mPage++;
                // Cleared again so the grid holds only this reply's records, even if items were
                // added after the clear above.
                mProductAdapter.getData().clear();
                mProductAdapter.addData(productJson.getData().getRecords());
                // isHasMoreData decides whether the grid keeps offering load-more
                // (loadMoreComplete) or shows its end state (loadMoreEnd).
                if (CommonUtils.isHasMoreData(productJson.getData().getRecords())) {
                    mProductAdapter.loadMoreComplete();
                } else {
                    mProductAdapter.loadMoreEnd();
                }
            }


            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (requestId != mListRequestId) return;
                ToastUtils.showShort(error._2);
                if (mProductAdapter != null)
                    mProductAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        // Reads the current id without incrementing it, so this page is kept only if no new
        // category load starts before the reply arrives.
        final int requestId = mListRequestId;
        // mPage is the page after the last one received. After pages 1 and 2 it is 3, and a
        // successful reply moves it to 4.
        ProductApiIO.getInstance().getProductList(mRightCategoryId, mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProductJson productJson) {
                if (requestId != mListRequestId) return;
                mPage++;
                mProductAdapter.addData(productJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(productJson.getData().getRecords())) {
                    mProductAdapter.loadMoreComplete();
                } else {
                    mProductAdapter.loadMoreEnd();
                }
            }


            // mPage is left unchanged on failure, so the next load-more asks for the same page
            // again.
            @Override
            public void onError(Tuple2<Integer, String> error) {
                if (requestId != mListRequestId) return;
                ToastUtils.showShort(error._2);
                if (mProductAdapter != null)
                    mProductAdapter.loadMoreFail();
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }
}

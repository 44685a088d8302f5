/*
 * Product catalog page: a vertical list of top categories, a horizontal row of the chosen
 * category's subcategories, and a two-column paged grid of products. Once the categories load, the
 * first top category is selected. That fills the subcategory row, selects its first entry and
 * loads page 1. Every category switch restarts the product list. mPage holds the next page to
 * request, and mRequestToken numbers the current list so that late first-page or load-more
 * responses for an older list are dropped. The loading dialog opened for the categories stays open
 * until the first product request ends, or until the branch for a missing subcategory closes it.
 */
package com.melrotra.meiyi.ui.activity.product;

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
import com.melrotra.meiyi.adapter.product.ProductCategoryRightAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.common.decoration.HorizonItemDecoration;
import com.melrotra.meiyi.entity.product.ProductCategoryJson;
import com.melrotra.meiyi.entity.product.ProductJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

//商品页面
public class ProductPageActivity extends BaseTranBarActivity implements
    OnNavigationBarClickListener,
    BaseQuickAdapter.OnItemClickListener,
    BaseQuickAdapter.RequestLoadMoreListener {

  private NavigationBarLayout nav_product_page;
  private MTextView tv_product_search; //商品搜索按钮

  private MTextView tv_product_search_input; //商品搜索框
  private MRecyclerView rcv_product_category_left;

  private MRecyclerView rcv_product_category_right;
  private MRecyclerView rcv_product;

  private ProductCategoryLeftAdapter mProductCategoryLeftAdapter; //左边分类
  private ProductCategoryRightAdapter mProductCategoryRightAdapter;
  private ProductAdapter mProductAdapter;
  /**
   * Next page to request. A new list sets it to 1, and each accepted response adds 1. The first
   * load asks for page 1 and leaves 2, so the next load-more asks for page 2 and leaves 3.
   */
  private int mPage;
  /** Identifies the latest product list; responses for older lists are ignored. */
  private int mRequestToken;

  @Override
  public int getTranBarResID() {
    return R.layout.activity_product_page;
  }

  @Override
  protected void onInitView() {
    nav_product_page = findViewById(R.id.nav_product_page);

    tv_product_search = findViewById(R.id.tv_product_search); //商品搜索按钮

    tv_product_search_input = findViewById(R.id.tv_product_search_input);

    rcv_product_category_left = findViewById(R.id.rcv_product_category_left);//左边分类
    rcv_product_category_right = findViewById(R.id.rcv_product_category_right);
    rcv_product = findViewById(R.id.rcv_product);

  }

  @Override
  protected void onInitData(Bundle savedInstanceState) {

    initCategoryLeftAdapter();

    initCategoryRightAdapter();

    initProductAdapter();

    getProductCategoryList();

  }

  private void initCategoryLeftAdapter() {

    rcv_product_category_left.setLayoutManager(new LinearLayoutManager(mContext));

    mProductCategoryLeftAdapter = new ProductCategoryLeftAdapter(mContext, new ArrayList<>());

    mProductCategoryLeftAdapter.bindToRecyclerView(rcv_product_category_left);

  }

  private void initCategoryRightAdapter() {

    rcv_product_category_right.setLayoutManager(RecyclerUtils.getHorizontalLinearLayout(mContext));

    rcv_product_category_right.addItemDecoration(HorizonItemDecoration.getItemLeftLimitPosDPDecoration(0, 10, 10));

    mProductCategoryRightAdapter = new ProductCategoryRightAdapter(mContext, new ArrayList<>());

    mProductCategoryRightAdapter.bindToRecyclerView(rcv_product_category_right);

  }

  private void initProductAdapter() {

    // Two columns, spaced by the grid decoration below.
    rcv_product.setLayoutManager(RecyclerUtils.getVerticalGridLayout(mContext, 2));

    rcv_product.addItemDecoration(GridItemDecoration.getItemDPDecoration(15, 10));

    mProductAdapter = new ProductAdapter(mContext, new ArrayList<>());

    mProductAdapter.setCenterEmpty(getLayoutInflater(), rcv_product);

    mProductAdapter.bindToRecyclerView(rcv_product);
  }

  @Override
  protected void onInitListener() {

    nav_product_page.setOnNavigationBarClickListener(this);

    tv_product_search.setOnClickListener(this);  //商品搜索按钮
    tv_product_search_input.setOnClickListener(this);  //商品搜索框

    mProductCategoryLeftAdapter.setOnItemClickListener(this);
    mProductCategoryRightAdapter.setOnItemClickListener(this);

    mProductAdapter.setOnItemClickListener(this);

    // Scrolling near the end of rcv_product calls onLoadMoreRequested.
    mProductAdapter.setOnLoadMoreListener(this, rcv_product);

  }

  @Override
  protected void widgetClick(View v) {

    switch (v.getId()) {

      case R.id.tv_product_search: {//商品搜索按钮
        startActivity(new Intent(mContext, ProductSearchActivity.class));
      }
      break;

      case R.id.tv_product_search_input: {//商品搜索框
        startActivity(new Intent(mContext, ProductSearchActivity.class));
      }
      break;

      default:
        break;
    }
  }

  @Override
  public void onBackClick(View v) {
    finish();
  }

  @Override
  public void onEditClick(View v) {

  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

    if (adapter instanceof ProductCategoryLeftAdapter) {//左边分类
      switchLeftCategory(position);

    } else if (adapter instanceof ProductCategoryRightAdapter) {
      switchRightCategory(position);

    } else if (adapter instanceof ProductAdapter) {
      // The product id goes under "keyProductId", the extra key ProductInfoActivity reads.
      startActivity(new Intent(mContext, ProductInfoActivity.class)
          .putExtra("keyProductId", mProductAdapter.getItem(position)
              .getId()));
    }
  }

  private void switchLeftCategory(int position) {
    mProductCategoryLeftAdapter.setCurrentSelectedPosition(position);
    mProductCategoryLeftAdapter.notifyDataSetChanged();

    // The subcategory selection is reset to 0 and the row is emptied before refilling.
    // getProductList then reads the first subcategory of the new category, not an index left over
    // from the old one.
    mProductCategoryRightAdapter.setCurrentSelectedPosition(0);
    mProductCategoryRightAdapter.getData()
        .clear();
    mProductCategoryRightAdapter.notifyDataSetChanged();

    // A null subcategory list is treated as empty. An empty row makes getProductList clear the
    // grid.
    if (!CommonUtils.isArrayIndexOutOfBounds(mProductCategoryLeftAdapter.getData(), position)) {
      mProductCategoryRightAdapter.addData((mProductCategoryLeftAdapter.getItem(position)
          .getList() != null) ? mProductCategoryLeftAdapter.getItem(position)
          .getList() : new ArrayList<>());
    }

    getProductList();
  }

  private void switchRightCategory(int position) {
    mProductCategoryRightAdapter.setCurrentSelectedPosition(position);
    mProductCategoryRightAdapter.notifyDataSetChanged();

    getProductList();
  }

  private void getProductCategoryList() {

    showLoadingDialog();

    ProductApiIO.getInstance()
        .getProductCategoryList(new APIRequestCallback<ProductCategoryJson, Tuple2<Integer, String>>() {
          @Override
          public void onSuccess(ProductCategoryJson dataObject) {

            // If the adapter is gone, the dialog opened above is closed here, because onComplete
            // does nothing.
            if (mProductCategoryLeftAdapter == null) {
              dismissDialog();
              return;
            }

            // Appends to the list. This request runs only from onInitData, so the list starts
            // empty.
            mProductCategoryLeftAdapter.addData(dataObject.getData());

            switchLeftCategory(0);
          }

          @Override
          public void onError(Tuple2<Integer, String> tuple) {
            // onComplete is empty, so the error path closes the dialog itself. On success,
            // getProductList closes it.
            ToastUtils.showShort(tuple._2);
            dismissDialog();
          }

          @Override
          public void onComplete() {

          }
        });
  }

  private void getProductList() {

    // No subcategory at the selected position means nothing to load. Old products are cleared and
    // the dialog opened by the category load is closed.
    if (CommonUtils.isArrayIndexOutOfBounds(mProductCategoryRightAdapter.getData(),
        mProductCategoryRightAdapter.getCurrentSelectedPosition())) {
      // Advancing the token drops any response still in flight, so products from the previous
      // subcategory cannot reappear in the cleared grid.
      mRequestToken++;
      mProductAdapter.getData()
          .clear();
      mProductAdapter.notifyDataSetChanged();
      dismissDialog();
      return;
    }

    showLoadingDialog();

    if (!CommonUtils.isEmptyList(mProductAdapter.getData())) {
      mProductAdapter.getData()
          .clear();
      mProductAdapter.notifyDataSetChanged();
    }

    // A new list starts at page 1 and takes a fresh token. The callbacks below compare against
    // that token.
    mPage = 1;
    final int token = ++mRequestToken;

    ProductApiIO.getInstance()
        .getProductList(mProductCategoryRightAdapter.getItem(mProductCategoryRightAdapter.getCurrentSelectedPosition())
            .getId(), mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
          @Override
          public void onSuccess(ProductJson dataObject) {

            // A newer list was started after this request, so its result is ignored.
            if (token != mRequestToken) {
              return;
            }

            mPage++;

            // Cleared again when the response arrives, so page 1 replaces whatever the grid holds
            // at that moment.
            mProductAdapter.getData()
                .clear();

            mProductAdapter.addData(dataObject.getData()
                .getRecords());

            // The returned records decide whether another load-more is allowed (loadMoreComplete)
            // or the end is shown (loadMoreEnd).
            if (CommonUtils.isHasMoreData(dataObject.getData()
                .getRecords())) {
              mProductAdapter.loadMoreComplete();
            } else {
              mProductAdapter.loadMoreEnd();
            }
          }

          @Override
          public void onError(Tuple2<Integer, String> tuple) {
            ToastUtils.showShort(tuple._2);

            if (mProductAdapter != null) {
              // Marks the load as failed in the adapter's load-more state.
              mProductAdapter.loadMoreFail();
            }
          }

          @Override
          public void onComplete() {
            // Runs whether or not the token still matched, because the check is made only in
            // onSuccess.
            dismissDialog();
          }
        });
  }

  @Override
  public void onLoadMoreRequested() {

    // With no subcategory selected there is nothing to page through, so the end state is shown.
    if (CommonUtils.isArrayIndexOutOfBounds(mProductCategoryRightAdapter.getData(),
        mProductCategoryRightAdapter.getCurrentSelectedPosition())) {
      mProductAdapter.loadMoreEnd();
      return;
    }
    // The token is read without advancing it. A category switch before the reply arrives changes
    // mRequestToken, and this page is then dropped.
    final int token = mRequestToken;

    ProductApiIO.getInstance()
        .getProductList(mProductCategoryRightAdapter.getItem(mProductCategoryRightAdapter.getCurrentSelectedPosition())
            .getId(), mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
          @Override
          public void onSuccess(ProductJson dataObject) {

            if (token != mRequestToken) {
              return;
            }

            mPage++;

            // Later pages are appended instead of replacing the list.
            mProductAdapter.addData(dataObject.getData()
                .getRecords());

            if (CommonUtils.isHasMoreData(dataObject.getData()
                .getRecords())) {
              mProductAdapter.loadMoreComplete();
            } else {
              mProductAdapter.loadMoreEnd();
            }
          }

          @Override
          public void onError(Tuple2<Integer, String> tuple) {
            ToastUtils.showShort(tuple._2);

            if (mProductAdapter != null) {
              mProductAdapter.loadMoreFail();
            }
          }

          @Override
          public void onComplete() {
            // Closes any loading dialog that is still open. This load-more path opens none itself.
            dismissDialog();
          }
        });
  }
}

/*
 * Runs a product keyword search and shows the results as a two-column paged grid. The keyword
 * comes from the keyName extra or from the search box. getProductList records it in the shared
 * search history, resets to page 1 and replaces the list, while onLoadMoreRequested appends the
 * page held in mPage. Both paths advance mPage only on success. Leaving through the nav back
 * button or the back key goes through doFinish, which returns result code 1 when history exists so
 * the calling screen reloads its tags.
 */
package com.melrotra.meiyi.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductSearchResultAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.entity.product.ProductJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductSearchResultActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_product_search_result; // 顶部导航控件
    private MTextView tv_product_search_result_btn; // 搜索按钮
    private MEditText et_product_search_result_content; // 搜索关键词
    private MRecyclerView rcv_product_search_result_hot_list; // 商品搜索结果列表控件
    private ProductSearchResultAdapter mProductSearchResultAdapter; // 商品搜索结果列表适配器

    /**
     * Working copy of the stored history. It is loaded before the first save, so saving keeps the
     * older entries.
     */
    private final List<String> mHistoryList = new ArrayList<>(); // 历史搜索数据集合
    private String mKeyWords; // 搜索关键字
    /**
     * Page for the next request. A new search sets it to 1, and each successful response
     * increments it. For example, a search requests page 1 and leaves mPage at 2; load more then
     * requests page 2 and leaves it at 3.
     */
    private int mPage; // 当前页码


    @Override
    public int getTranBarResID() {
        return R.layout.activity_product_search_result;
    }

    @Override
    protected void onInitView() {
        nav_product_search_result = findViewById(R.id.nav_product_search_result);
        tv_product_search_result_btn = findViewById(R.id.tv_product_search_result_btn);
        et_product_search_result_content = findViewById(R.id.et_product_search_result_content);
        rcv_product_search_result_hot_list = findViewById(R.id.rcv_product_search_result_hot_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mKeyWords = getStringExtra("keyName"); // 搜索关键字
        // Must come before getProductList. saveSearchHistory writes out the whole of mHistoryList,
        // so saving before loading would overwrite the stored history with only this keyword.
        getSearchHistory(); // 获取搜索历史信息
        initProductAdapter(); // 初始化商品列表适配器
        getProductList(); // 获取列表数据
    }

    /**
     * 初始化商品列表适配器
     */
    private void initProductAdapter() {
        // Two columns, with 15 used for both the horizontal and the vertical gap.
        int spanCount = 2;
        int spacing = 15;
        rcv_product_search_result_hot_list.setLayoutManager(RecyclerUtils.getVerticalGridLayout(mContext, spanCount));
        rcv_product_search_result_hot_list.addItemDecoration(GridItemDecoration.getItemDPDecoration(spacing, spacing));
        mProductSearchResultAdapter = new ProductSearchResultAdapter(mContext, new ArrayList<>());
        mProductSearchResultAdapter.setCenterEmpty(getLayoutInflater(), rcv_product_search_result_hot_list);
        mProductSearchResultAdapter.bindToRecyclerView(rcv_product_search_result_hot_list);
    }

    @Override
    protected void onInitListener() {
        nav_product_search_result.setOnNavigationBarClickListener(this);
        tv_product_search_result_btn.setOnClickListener(this);
        mProductSearchResultAdapter.setOnItemClickListener(this);
        // Scrolling near the end of this recycler triggers onLoadMoreRequested.
        mProductSearchResultAdapter.setOnLoadMoreListener(this, rcv_product_search_result_hot_list);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.tv_product_search_result_btn) {
            // A new keyword replaces mKeyWords and restarts from page 1. If the box is empty,
            // getProductList returns without making a request.
            mKeyWords = StringUtils.getEditTextString(et_product_search_result_content.getText());
            getProductList();
        }
    }

    @Override
    public void onBackClick(View view) {
        doFinish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Routes the back key through doFinish so the result is set before finishing; returning
        // true stops the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onEditClick(View view) {
        // 不需要
    }

    private void doFinish() {
        // With empty history no result is set, so the search screen's check for result code 1
        // fails and its tags stay unchanged.
        if (!CommonUtils.isEmptyList(mHistoryList)) {
            Intent intent = new Intent();
            // 携带搜索关键字信息
            intent.putStringArrayListExtra("keyObject", (ArrayList<String>) mHistoryList);
            // 1 matches REQ_SEARCH_CODE on the search screen.
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        if (CommonUtils.isArrayIndexOutOfBounds(mProductSearchResultAdapter.getData(), position)) {
            return;
        }
        startActivity(new Intent(mContext, ProductInfoActivity.class)
                .putExtra("keyProductId", mProductSearchResultAdapter.getItem(position).getId()));
    }


    /**
     * 获取商品搜索结果列表数据
     */
    private void getProductList() {
        // An empty keyword triggers no request and adds no history entry.
        if (StringUtils.isEmpty(mKeyWords)) {
            return;
        }
        showLoadingDialog();
        // Saved before the request is sent, so the keyword enters the history even if the search
        // fails.
        saveSearchHistory(mKeyWords);
        mPage = 1;
        ProductApiIO.getInstance().getSearchProductList(mKeyWords, mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProductJson response) {
                mPage++;
                // Old results are dropped so a new search replaces the list instead of extending
                // it.
                mProductSearchResultAdapter.getData().clear();
                mProductSearchResultAdapter.addData(response.getData().getRecords());
                // isHasMoreData judges from the returned records whether another page may exist.
                // loadMoreEnd tells the adapter that no further pages will be requested.
                if (CommonUtils.isHasMoreData(response.getData().getRecords())) {
                    mProductSearchResultAdapter.loadMoreComplete();
                } else {
                    mProductSearchResultAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mProductSearchResultAdapter != null) {
                    // Marks the load-more footer as failed. mPage is unchanged, so a retry asks
                    // for the same page.
                    mProductSearchResultAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Paging shows no loading dialog and reuses the current mKeyWords and mPage.
        ProductApiIO.getInstance().getSearchProductList(mKeyWords, mPage, new APIRequestCallback<ProductJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProductJson response) {
                mPage++;
                mProductSearchResultAdapter.addData(response.getData().getRecords());
                if (CommonUtils.isHasMoreData(response.getData().getRecords())) {
                    mProductSearchResultAdapter.loadMoreComplete();
                } else {
                    mProductSearchResultAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mProductSearchResultAdapter != null) {
                    mProductSearchResultAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * 保存历史搜索
     *
     * @param keyWords 搜索关键字
     */
    private void saveSearchHistory(String keyWords) {
        if (StringUtils.isEmpty(keyWords)) {
            return;
        }
        // -1 means the keyword is not yet in the list.
        int position = -1;
        for (int i = 0; i < mHistoryList.size(); i++) {
            String item = mHistoryList.get(i);
            if (keyWords.equals(item)) {
                position = i;
                break;
            }
        }
        if (position != -1) {
            // Removing an existing entry and then inserting at index 0 moves it to the front
            // without duplicating it. For example, ["a","b","c"] plus "b" becomes ["b","a","c"].
            mHistoryList.remove(position);
        }
        mHistoryList.add(0, keyWords);
        // Each call adds only one entry, so dropping the last (oldest) one keeps the list at 100
        // at most.
        if (mHistoryList.size() > 100) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        // Persisted as a JSON string array, the form the search screen parses.
        SharedPreUtils.getInstance().saveSearchHistory(JSON.toJSONString(mHistoryList));
    }

    /**
     * 获取保存的历史搜索数据
     */
    private void getSearchHistory() {
        String historyStr = SharedPreUtils.getInstance().getSearchHistory();
        // If nothing is stored, the list stays empty.
        if (StringUtils.isEmpty(historyStr)) {
            return;
        }
        mHistoryList.clear();
        mHistoryList.addAll(JSON.parseArray(historyStr, String.class));
    }

}

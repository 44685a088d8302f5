/*
 * Runs the goods search for a keyword handed over in the "keyName" extra or typed into the page,
 * and lists the results in a paged list. getGoodsList sets the page to 1 and replaces the rows.
 * onLoadMoreRequested reuses mPage, the sort fields and mKeyWords to append the next page, so a
 * new search, tab switch or sort toggle restarts paging. The sort field comes from the selected
 * tab and the direction from a toggle image. Searches typed here are added to the same stored
 * history the search page uses, and leaving returns result code 1 with that history when it is
 * non-empty.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.OnSwitchTabClickListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.nav.SwitchTextTabLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.goods.GoodsListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 商城商品列表--商品列表
 */
public class GoodsSearchResultActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnSwitchTabClickListener, BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    private NavigationBarLayout nav_goods_search_result;
    private MTextView tv_goods_search_result_btn;
    private MEditText et_goods_search_result_content;
    private SwitchTextTabLayout tab_switch_search_goods_result;
    private MRecyclerView rcv_goods_search_result_hot_list;

    /**
     * Keyword used by both the first-page and load-more requests; it is set from the launching
     * extra and replaced on each typed search.
     */
    private String mKeyWords;
    /**
     * Local copy of stored history, loaded on start and rewritten on each search here; it is also
     * handed back to the caller in doFinish.
     */
    private final List<String> mHistoryList = new ArrayList<>();
    /**
     * Next page to request: set to 1 before a fresh search and incremented after each successful
     * response.
     */
    private int mPage;
    /**
     * Sort field code sent with each request, recomputed from the selected tab before every call.
     */
    private String mSortType;
    private GoodsListAdapter mGoodsSearchAdapter;

    @Override
    public int getTranBarResID() {
        return R.layout.activity_goods_search_result;
    }

    @Override
    protected void onInitView() {
        nav_goods_search_result = findViewById(R.id.nav_goods_search_result);
        tv_goods_search_result_btn = findViewById(R.id.tv_goods_search_result_btn);
        et_goods_search_result_content = findViewById(R.id.et_goods_search_result_content);
        tab_switch_search_goods_result = findViewById(R.id.tab_switch_search_goods_result);
        rcv_goods_search_result_hot_list = findViewById(R.id.rcv_goods_search_result_hot_list);
        ImageView imgSort = findViewById(R.id.img_sort);
        // Flips the direction between desc and asc with a matching icon and reloads from page 1;
        // any other mSort value is left as is, but the list is still reloaded.
        imgSort.setOnClickListener(view -> {
            if ("desc".equals(mSort)) {
                mSort = "asc";
                imgSort.setImageResource(R.mipmap.sort_asc);
            } else if ("asc".equals(mSort)) {
                mSort = "desc";
                imgSort.setImageResource(R.mipmap.sort_desc);
            }

            getGoodsList();
        });
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Initial keyword from the launching page; history is read before any search so later
        // saves build on the stored list.
        mKeyWords = getStringExtra("keyName");
        getSearchHistory();
        initAdapter();
        // Runs after initAdapter because the response callbacks write into the adapter.
        getGoodsList();
    }

    private void initAdapter() {
        rcv_goods_search_result_hot_list.setLayoutManager(RecyclerUtils.getVerticalLinearLayout(mContext));
        rcv_goods_search_result_hot_list.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(10, 15));
        // Starts empty; rows arrive through addData in the request callbacks.
        mGoodsSearchAdapter = new GoodsListAdapter(mContext, 4, new ArrayList<>());
        mGoodsSearchAdapter.setCenterEmpty(getLayoutInflater(), rcv_goods_search_result_hot_list);
        mGoodsSearchAdapter.bindToRecyclerView(rcv_goods_search_result_hot_list);
    }

    @Override
    protected void onInitListener() {
        nav_goods_search_result.setOnNavigationBarClickListener(this);
        tv_goods_search_result_btn.setOnClickListener(this);
        tab_switch_search_goods_result.setOnSwitchTabClickListener(this);
        mGoodsSearchAdapter.setOnItemClickListener(this);
        // Load-more calls onLoadMoreRequested when the list reaches its end, continuing from
        // mPage.
        mGoodsSearchAdapter.setOnLoadMoreListener(this, rcv_goods_search_result_hot_list);
    }

    @Override
    protected void widgetClick(View v) {
        if (v.getId() == R.id.tv_goods_search_result_btn) {
            // A typed search replaces the current keyword, goes into history and reloads from page
            // 1; empty input is not saved and sends no request.
            mKeyWords = StringUtils.getEditTextString(et_goods_search_result_content.getText());
            saveSearchHistory(mKeyWords);
            getGoodsList();
        }
    }

    @Override
    public void onBackClick(View v) {
        doFinish();
    }

    @Override
    public void onEditClick(View v) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back goes through doFinish like the navigation back, so the caller still
        // receives the result.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            doFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void doFinish() {
        // Result code 1 is set only with a non-empty history; otherwise the caller gets the
        // default result and keeps its current history view.
        if (!CommonUtils.isEmptyList(mHistoryList)) {
            Intent intent = new Intent();
            // The cast holds because the field is created as an ArrayList.
            intent.putStringArrayListExtra("keyObject", (ArrayList<String>) mHistoryList);
            setResult(1, intent);
        }
        finish();
    }

    @Override
    public void onSwitchTabClick(View tabLayout, View itemView, int position) {
        // Any tab tap, including on the current tab, reloads from page 1 with the new sort field.
        getGoodsList();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores taps whose position is outside the adapter data.
        if (CommonUtils.isArrayIndexOutOfBounds(mGoodsSearchAdapter.getData(), position)) {
            return;
        }
        startActivity(
                new Intent(mContext, GoodsInfoActivity.class).putExtra("keyType", 4)
                        .putExtra("keyGoodsId", mGoodsSearchAdapter.getItem(position).getId())
        );
    }

    /**
     * Direction sent with each request; it starts as desc and is changed only by the sort image.
     */
    private String mSort = "desc";

    /**
     * @Description: 获取搜索商品列表
     */
    private void getGoodsList() {
        if (StringUtils.isEmpty(mKeyWords)) return;
        showLoadingDialog();
        mPage = 1;
        // Tab 2 maps to "3", tab 1 to "2", and any other position, such as 0, to "1".
        mSortType = tab_switch_search_goods_result.getSelectedTabPos() == 2 ? "3" : tab_switch_search_goods_result.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getGoodsSearchList(null, mSortType, mSort, mKeyWords, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson object) {
                if (mGoodsSearchAdapter == null) return;
                // After the first page succeeds, mPage becomes 2, which is the page the next
                // load-more asks for.
                mPage++;
                // Clearing before adding makes a new search or sort replace the old rows instead
                // of appending to them.
                mGoodsSearchAdapter.getData().clear();
                mGoodsSearchAdapter.addData(object.getData().getRecords());
                // Chooses between allowing another load-more and marking the end, based on the
                // records just returned.
                if (CommonUtils.isHasMoreData(object.getData().getRecords())) {
                    mGoodsSearchAdapter.loadMoreComplete();
                } else {
                    mGoodsSearchAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Shows the error text from the tuple's second element and puts the load-more
                // footer into its failed state.
                ToastUtils.showShort(error._2);
                if (mGoodsSearchAdapter != null) {
                    mGoodsSearchAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Dismisses the loading dialog shown before this request.
                dismissDialog();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        // Recomputed so the appended page uses the same tab mapping as the first request.
        mSortType = tab_switch_search_goods_result.getSelectedTabPos() == 2 ? "3" : tab_switch_search_goods_result.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getGoodsSearchList(null, mSortType, mSort, mKeyWords, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson object) {
                if (mGoodsSearchAdapter == null) return;
                // Advances only on success, so after a failure the same page number is requested
                // again.
                mPage++;
                // Appends to the existing rows, unlike the first-page path.
                mGoodsSearchAdapter.addData(object.getData().getRecords());
                if (CommonUtils.isHasMoreData(object.getData().getRecords())) {
                    mGoodsSearchAdapter.loadMoreComplete();
                } else {
                    mGoodsSearchAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                ToastUtils.showShort(error._2);
                if (mGoodsSearchAdapter != null) {
                    mGoodsSearchAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * @Description: 搜索历史保存本地数据
     */
    private void saveSearchHistory(String keyName) {
        // Same rules as on the search page: blanks are skipped, a repeat moves to the front, at
        // most 100 entries are kept, and the whole list is stored as JSON.
        if (StringUtils.isEmpty(keyName)) return;
        for (int i = 0; i < mHistoryList.size(); i++) {
            if (keyName.equals(mHistoryList.get(i))) {
                mHistoryList.remove(i);// 如果已经存在，去除，放到最前
                break;
            }
        }
        mHistoryList.add(0, keyName);
        if (mHistoryList.size() > 100) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        SharedPreUtils.getInstance().saveGoodsSearchHistory(JSON.toJSONString(mHistoryList));
    }

    private void getSearchHistory() {
        String mHistoryJson = SharedPreUtils.getInstance().getSearchGoodsHistory();
        // With nothing stored, mHistoryList stays empty, so doFinish sets no result unless a
        // search is saved on this page.
        if (StringUtils.isEmpty(mHistoryJson)) return;
        mHistoryList.clear();
        mHistoryList.addAll(JSON.parseArray(mHistoryJson, String.class));
    }

}

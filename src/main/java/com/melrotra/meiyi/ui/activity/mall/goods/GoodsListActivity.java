/*
 * Shows a paged goods list in one of four modes picked by the "keyType" extra (4, 3, 5 or 2),
 * loading each page from GoodsApiIO with a sort column taken from the tab bar and a direction
 * toggled by the sort icon. loadData starts a fresh list: it resets mPage to 1 and replaces the
 * adapter's contents. onLoadMoreRequested appends the next page, using the mPage left by the last
 * successful response. mPage, mSortType, mSort and mKeywords are shared by every request, so any
 * change to them is picked up by the next fresh load or load-more. Tapping an item opens
 * GoodsInfoActivity with the same mode and the goods id.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.melrovel.library.utils.LogUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.goods.GoodsListAdapter;
import com.melrotra.meiyi.common.decoration.ItemSpacesDecoration;
import com.melrotra.meiyi.entity.mall.MallGoodsInfo;
import com.melrotra.meiyi.entity.mall.MallGoodsListJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 商品搜索列表 || 商品列表 || 商品团购界面
 */
public class GoodsListActivity extends BaseTranBarActivity implements OnNavigationBarClickListener,
        OnSwitchTabClickListener, TextView.OnEditorActionListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.RequestLoadMoreListener {

    /**
     * Read from the "keyCategoryId" extra and sent only with the search-mode requests; the other
     * three modes never use it.
     */
    private String mCategoryId;
    private NavigationBarLayout nav_goods_list;
    private MRecyclerView rcv_goods_list;
    private GoodsListAdapter mGoodsSearchAdapter;
    private MEditText et_goods_list;
    private SwitchTextTabLayout tab_switch_goods_list;
    /**
     * Page number the next request will ask for. A fresh load sets it to 1, and each success adds
     * one. After the first page loads it is 2, so the first load-more asks for page 2. A failed
     * request leaves it unchanged, so a retry asks for the same page.
     */
    private int mPage; //请求分页第几页
    /**
     * Recomputed from the selected tab just before every request, so it always matches the tab
     * currently shown.
     */
    private String mSortType; //排序方式
    /**
     * Only the sort icon changes this, and it only ever swaps it between "desc" and "asc".
     */
    private String mSort = "desc"; //默认desc，降序order by　+ asc,升序order by
    /**
     * Unset until the user submits a search, then sent with the request in every mode, not only in
     * search mode.
     */
    private String mKeywords; //搜索关键字
    /**
     * Defaults to 4 when the extra is absent. Any value other than 4, 3, 5 or 2 makes both
     * loadData and onLoadMoreRequested do nothing, so the list stays empty.
     */
    private int mType; //商品列表类型，4=搜索,2=最超值,3=团购,5=砍价

    @Override
    protected void onInitView() {
        nav_goods_list = findViewById(R.id.nav_goods_list);
        et_goods_list = findViewById(R.id.et_goods_list);
        tab_switch_goods_list = findViewById(R.id.tab_switch_goods_list);
        rcv_goods_list = findViewById(R.id.rcv_goods_list);
        ImageView img_sort = findViewById(R.id.img_sort);
        // Each tap flips the direction and its icon, then reloads from page 1, so pages sorted in
        // different directions are never mixed in one list.
        img_sort.setOnClickListener(view -> {
            if ("desc".equals(mSort)) {
                mSort = "asc";
                img_sort.setImageResource(R.mipmap.sort_asc);
            } else if ("asc".equals(mSort)) {
                mSort = "desc";
                img_sort.setImageResource(R.mipmap.sort_desc);
            }
            loadData();
        });
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        mCategoryId = getStringExtra("keyCategoryId");
        mType = getIntExtra("keyType", 4);
        // onInitListener and every response callback use mGoodsSearchAdapter, so the adapter must
        // be built before them. It is built after mType is read because the adapter receives the
        // mode.
        initAdapter();
        loadData();
    }

    /**
     * Starts a fresh first-page load for the current mode. Tab changes, sort toggles and searches
     * all come through here.
     */
    private void loadData() {
        if (mType == 4) {
            getSearchGoodsList();
        } else if (mType == 3) {
            getMallGroupBuyGoodsList();
        } else if (mType == 5) {
            getMallCutDownGoodsList();
        } else if (mType == 2) {
            getMallBestDiscountGoodsList();
        }
    }

    /**
     * Sets up a vertical list with 10 spacing on each item, plus a centred view for an empty
     * result. The adapter is bound to the list so it can drive the load-more footer.
     */
    private void initAdapter() {
        rcv_goods_list.setLayoutManager(RecyclerUtils.getVerticalLinearLayout(mContext));
        rcv_goods_list.addItemDecoration(ItemSpacesDecoration.getItemLTRDPDecoration(10, 0));
        mGoodsSearchAdapter = new GoodsListAdapter(mContext, mType, new ArrayList<>());
        mGoodsSearchAdapter.setCenterEmpty(getLayoutInflater(), rcv_goods_list);
        mGoodsSearchAdapter.bindToRecyclerView(rcv_goods_list);
    }

    @Override
    protected void onInitListener() {
        nav_goods_list.setOnNavigationBarClickListener(this);
        et_goods_list.setOnEditorActionListener(this);
        tab_switch_goods_list.setOnSwitchTabClickListener(this);
        mGoodsSearchAdapter.setOnItemClickListener(this);
        // Registering with the RecyclerView lets the adapter call onLoadMoreRequested when the
        // user scrolls to the end.
        mGoodsSearchAdapter.setOnLoadMoreListener(this, rcv_goods_list);
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_goods_list;
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {

    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (getCurrentFocus() != null) {
                hideKeyboard(getCurrentFocus().getWindowToken());
            }
            mKeywords = StringUtils.getEditTextString(et_goods_list.getText());
            if (!StringUtils.isEmpty(mKeywords)) {
                loadData();
            }
        }
        return false;
    }

    @Override
    protected void widgetClick(View v) {

    }

    @Override
    public void onSwitchTabClick(View view, View clickView, int position) {
        loadData();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Checks the position against the adapter's data first, so a tap that arrives after the
        // list has been cleared or changed cannot index past its end.
        if (CommonUtils.isArrayIndexOutOfBounds(mGoodsSearchAdapter.getData(), position)) {
            return;
        }
        MallGoodsInfo item = mGoodsSearchAdapter.getItem(position);
        if (item == null) {
            LogUtils.e("item is null");
            return;
        }
        // mType is passed along so the detail screen opens in the same mode as this list.
        startActivity(new Intent(mContext, GoodsInfoActivity.class)
                .putExtra("keyType", mType)
                .putExtra("keyGoodsId", item.getId()));
    }

    /**
     * First page of search results. Unlike the other modes, it also sends mCategoryId and passes
     * no page size.
     */
    private void getSearchGoodsList() {
        showLoadingDialog();
        mPage = 1;
        // Tab position maps to the sort type: tab 2 gives "3", tab 1 gives "2", and tab 0 or any
        // other position gives "1".
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getGoodsSearchList(mCategoryId, mSortType, mSort, mKeywords, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {

            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                // Skips the update when the adapter is missing, so a response with nothing to show
                // does nothing.
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                // mPage goes from 1 to 2 here. The old rows are then cleared before the new ones
                // are added, so a fresh load replaces the list instead of appending to it.
                mPage++;
                mGoodsSearchAdapter.getData().clear();
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                // CommonUtils.isHasMoreData decides the footer state. loadMoreComplete keeps
                // load-more enabled for the next scroll, while loadMoreEnd marks that no more
                // pages will be requested.
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
                    mGoodsSearchAdapter.loadMoreComplete();
                } else {
                    mGoodsSearchAdapter.loadMoreEnd();
                }
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // Shows the message part of the error pair. loadMoreFail puts the footer into a
                // state where the user can retry the same page.
                ToastUtils.showShort(error._2);
                if (mGoodsSearchAdapter != null) {
                    mGoodsSearchAdapter.loadMoreFail();
                }
            }

            @Override
            public void onComplete() {
                // Runs after both success and failure, so the dialog opened by showLoadingDialog
                // is always closed. Only fresh loads open a dialog.
                dismissDialog();
            }
        });


    }

    /**
     * Fresh first-page load for mode 5. It follows the same flow as the search load, but without a
     * category and with a page size of 10.
     */
    private void getMallCutDownGoodsList() {
        showLoadingDialog();
        mPage = 1;
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getCutDownGoodsList(mSortType, mSort, mKeywords, mPage, 10, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                mGoodsSearchAdapter.getData().clear();
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
                dismissDialog();
            }
        });
    }

    /**
     * Fresh first-page load for mode 2, asking for 10 items per page. The list is replaced on
     * success, as in the other fresh loads.
     */
    private void getMallBestDiscountGoodsList() {
        showLoadingDialog();
        mPage = 1;
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getBestDiscountGoodsList(mSortType, mSort, mKeywords, mPage, 10, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                mGoodsSearchAdapter.getData().clear();
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
                dismissDialog();
            }
        });
    }

    /**
     * Fresh first-page load for mode 3, asking for 10 items per page. The list is replaced on
     * success, as in the other fresh loads.
     */
    private void getMallGroupBuyGoodsList() {
        showLoadingDialog();
        mPage = 1;
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getGroupBuyGoodsList(mSortType, mSort, mKeywords, mPage, 10, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                mGoodsSearchAdapter.getData().clear();
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
                dismissDialog();
            }
        });
    }


    @Override
    public void onLoadMoreRequested() {
        if (mType == 4) {
            getMoreSearchGoodsList();
        } else if (mType == 3) {
            getMoreMallGroupBuyGoodsList();
        } else if (mType == 5) {
            getMoreMallCutDownGoodsList();
        } else if (mType == 2) {
            getMoreMallBestDiscountGoodsList();
        }
    }

    /**
     * Search load-more. It does not reset mPage, clear the list or open a dialog. That is why its
     * onComplete is empty.
     */
    private void getMoreSearchGoodsList() {
        // The sort type is read again here, so if the tab changed without a reload, this page
        // could come from a different sort than the rows already shown.
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getGoodsSearchList(mCategoryId, mSortType, mSort, mKeywords, mPage, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                // Appends to the existing rows. Together with mPage++, the next load-more asks for
                // the page after this one.
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
     * Mode 5 load-more, with a page size of 10. It appends to the list and leaves the page count
     * unchanged on failure.
     */
    private void getMoreMallCutDownGoodsList() {
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getCutDownGoodsList(mSortType, mSort, mKeywords, mPage, 10, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
     * Mode 2 load-more, with a page size of 10. It appends to the list and leaves the page count
     * unchanged on failure.
     */
    private void getMoreMallBestDiscountGoodsList() {
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getBestDiscountGoodsList(mSortType, mSort, mKeywords, mPage, 10, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
     * Mode 3 load-more, with a page size of 10. It appends to the list and leaves the page count
     * unchanged on failure.
     */
    private void getMoreMallGroupBuyGoodsList() {
        mSortType = tab_switch_goods_list.getSelectedTabPos() == 2 ? "3" : tab_switch_goods_list.getSelectedTabPos() == 1 ? "2" : "1";
        GoodsApiIO.getInstance().getGroupBuyGoodsList(mSortType, mSort, mKeywords, mPage, 10, new APIRequestCallback<MallGoodsListJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(MallGoodsListJson entityJson) {
                if (mGoodsSearchAdapter == null) {
                    return;
                }
                mPage++;
                mGoodsSearchAdapter.addData(entityJson.getData().getRecords());
                if (CommonUtils.isHasMoreData(entityJson.getData().getRecords())) {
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
}

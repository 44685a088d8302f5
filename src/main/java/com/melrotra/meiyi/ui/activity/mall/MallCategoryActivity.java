/*
 * Browses goods categories in two lists: top-level categories on the left and the selected one's
 * subcategories in a grid on the right. getMallCategoryList loads the category tree once and puts
 * a built "all" entry first. It then calls switchLeftCategory for the left adapter's current
 * selection, and a left-hand tap calls switchLeftCategory too. switchLeftCategory flattens the
 * chosen category's children and grandchildren into the right adapter. A right-hand item of view
 * type 2 opens GoodsListActivity filtered by its id, and search opens GoodsListActivity with no
 * filter.
 */
package com.melrotra.meiyi.ui.activity.mall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavSearchBarClickListener;
import com.melrovel.library.ui.widget.nav.NavSearchBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.category.CategoryRightAdapter;
import com.melrotra.meiyi.adapter.mall.category.GoodsCategoryLeftAdapter;
import com.melrotra.meiyi.common.decoration.GridItemDecoration;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryJson;
import com.melrotra.meiyi.io.api.GoodsApiIO;
import com.melrotra.meiyi.ui.activity.base.BaseFloatButtonActivity;
import com.melrotra.meiyi.ui.activity.mall.goods.GoodsListActivity;
import com.melrotra.meiyi.utils.RecyclerUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class MallCategoryActivity extends BaseFloatButtonActivity implements OnNavSearchBarClickListener,
                                                                             BaseQuickAdapter.OnItemClickListener {

    // 导航条
    private NavSearchBarLayout      nav_mall_category;
    // 主控件
    private MRecyclerView           rcv_mall_category_left;
    private MRecyclerView           rcv_mall_category_right;
    private GoodsCategoryLeftAdapter mCategoryLeftAdapter;
    private CategoryRightAdapter    mCategoryRightAdapter;

    // 数据
    private final int REQ_SCAN_QR_CODE    = 1;
    private final int REQ_NOTICE_MESSAGE  = 2;
    private int       mPage;

    @Override protected void onInitView() {
        nav_mall_category = findViewById(R.id.nav_mall_category);
        rcv_mall_category_left = findViewById(R.id.rcv_mall_category_left);
        rcv_mall_category_right = findViewById(R.id.rcv_mall_category_right);
    }

    @Override protected void onInitData(final Bundle savedInstanceState) {
        initCategoryLeftAdapter();
        initCategoryRightAdapter();
        getMallCategoryList();
    }

    private void initCategoryLeftAdapter() {
        rcv_mall_category_left.setLayoutManager(new LinearLayoutManager(mContext));
        mCategoryLeftAdapter = new GoodsCategoryLeftAdapter(mContext, new ArrayList<>());
        mCategoryLeftAdapter.bindToRecyclerView(rcv_mall_category_left);
    }

    private void initCategoryRightAdapter() {
        mCategoryRightAdapter = new CategoryRightAdapter(mContext, new ArrayList<>());
        mCategoryRightAdapter.setCenterEmpty(getLayoutInflater(), rcv_mall_category_right);
        mCategoryRightAdapter.bindToRecyclerView(rcv_mall_category_right);
        // The grid layout helper takes the adapter, so the adapter is created and bound before the
        // layout manager is set.
        rcv_mall_category_right.setLayoutManager(RecyclerUtils.getGoodsCategoryGridLayout(mContext, mCategoryRightAdapter));
        rcv_mall_category_right.addItemDecoration(GridItemDecoration.getItemDPDecoration(15, 10));
    }

    @Override protected void onInitListener() {
        nav_mall_category.setOnNavSearchBarClickListener(this);
        mCategoryLeftAdapter.setOnItemClickListener(this);
        mCategoryRightAdapter.setOnItemClickListener(this);
    }

    @Override protected void widgetClick(final View v) {
    }

    // 导航条
    @Override public void onBackClick(final View view) { finish(); }

    @Override public void onSearchClick(final View view, final String key) {
        startActivity(new Intent(mContext, GoodsListActivity.class));
    }

    @Override public void onItemClick(final BaseQuickAdapter adapter, final View view, final int position) {

        // Both adapters share this listener, so the adapter's class decides which branch runs.
        if (adapter instanceof GoodsCategoryLeftAdapter) {
            switchLeftCategory(position);
        } else if (adapter instanceof CategoryRightAdapter && adapter.getItemViewType(position + adapter.getHeaderLayoutCount()) == 2) {
            startActivity(new Intent(mContext, GoodsListActivity.class).putExtra("keyCategoryId",
                                                                                 mCategoryRightAdapter.getItem(position)
                                                                                                      .getId()));
        }
    }

    private void switchLeftCategory(final int position) {
        // The selection is recorded and every row is redrawn before the null check below, so the
        // selection changes even when the item turns out to be null.
        mCategoryLeftAdapter.setCurrentSelectedPosition(position);
        mCategoryLeftAdapter.notifyDataSetChanged();

        final GoodsCategoryInfo currentSelectedCategory = mCategoryLeftAdapter.getItem(position);

        // BaseQuickAdapter.getItem returns null for a position outside its data, and then the
        // right-hand list keeps its old contents.
        if (currentSelectedCategory == null) {
            return;
        }

        // An empty children list lets the loop run with nothing to add, so the right-hand list is
        // cleared.
        if (currentSelectedCategory.getChildren() == null) {
            currentSelectedCategory.setChildren(new ArrayList<>());
        }

        // For children A (with a1, a2) and B (none), the list is A, a1, a2, B; levels below the
        // grandchildren are not added.
        final List<GoodsCategoryInfo> list = new ArrayList<>();

        for (final GoodsCategoryInfo info : currentSelectedCategory.getChildren()) {
            // Only the children are tagged type 1, and on the shared objects themselves;
            // grandchildren keep whatever item type they already had.
            info.setItemType(1);
            list.add(info);
            if (info.getChildren() != null) {
                list.addAll(info.getChildren());
            }
        }

        mCategoryRightAdapter.getData()
                             .clear();
        mCategoryRightAdapter.addData(list);
    }

    private void getMallCategoryList() {
        showLoadingDialog();

        GoodsApiIO.getInstance().getMallCategoryList(new APIRequestCallback<GoodsCategoryJson,
                                                                            Tuple2<Integer, String>>() {

            @Override public void onSuccess(final GoodsCategoryJson goodsCategoryJson) {
                // This path dismisses the dialog itself before returning.
                if (mCategoryLeftAdapter == null) {
                    dismissDialog();
                    return;
                }

                // The built entry gets only a title and children, with no id set here. Its
                // children are the second level of every top-level category, and they keep their
                // own children. For example, X{x1{x1a}} and Y{y1} give "all" = [x1, y1] and a
                // right-hand list of x1, x1a, y1.
                final GoodsCategoryInfo categoryInfo = new GoodsCategoryInfo();
                categoryInfo.setTitle(getString(R.string.text_all_category));

                final List<GoodsCategoryInfo> list = new ArrayList<>();
                for (final GoodsCategoryInfo info : goodsCategoryJson.getData()) {
                    if (info.getChildren() != null) {
                        list.addAll(info.getChildren());
                    }
                }
                categoryInfo.setChildren(list);

                // Inserting at index 0 into the response's own list makes the built entry the
                // first left-hand row.
                goodsCategoryJson.getData()
                               .add(0, categoryInfo);
                mCategoryLeftAdapter.addData(goodsCategoryJson.getData());

                // Fills the right-hand list for the current selection without waiting for a tap.
                switchLeftCategory(mCategoryLeftAdapter.getCurrentSelectedPosition());
            }

            // On error nothing is added, and both lists stay empty.
            @Override public void onError(final Tuple2<Integer, String> exception) {
                ToastUtils.showShort(exception._2);
            }

            @Override public void onComplete() {
                dismissDialog();
            }
        });
    }

    @Override public int getTranBarResID() {
        return R.layout.activity_mall_category;
    }

}

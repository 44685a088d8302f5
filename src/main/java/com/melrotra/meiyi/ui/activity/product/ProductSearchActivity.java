/*
 * Shows a product search screen: a hot-keyword list fetched from the server, with a header row
 * holding the stored search history as tappable tags. The search button, a hot-list row and a
 * history tag all pass a keyword to toSearchPage, which opens the results screen for a result.
 * History is stored through SharedPreUtils as a JSON string array. It is parsed into mHistoryList
 * and rebuilt as tags on start and whenever the results screen returns result code 1. Confirming
 * the delete dialog wipes it.
 */
package com.melrotra.meiyi.ui.activity.product;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.io.tuple.Tuple2;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.api.APIRequestCallback;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.product.ProductSearchHotListAdapter;
import com.melrotra.meiyi.entity.product.ProductHotSearchJson;
import com.melrotra.meiyi.io.api.ProductApiIO;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.SharedPreUtils;
import com.melrotra.meiyi.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles clicks, navigation bar events, hot-list item clicks and the delete dialog's sure/cancel
 * callbacks in one place.
 */
public class ProductSearchActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, BaseQuickAdapter.OnItemClickListener, OnSureCancelListener {

    private NavigationBarLayout nav_product_search; // 顶部导航控件
    private MTextView tv_product_search_btn; // 搜索按钮
    private MEditText et_product_search_content; // 搜索关键词
    private MRecyclerView rcv_product_search_hot_list; // 热门搜索列表控件
    private ProductSearchHotListAdapter mProductSearchHotListAdapter; // 热门搜索列表适配器
    private AutoLineFeedLayout ll_product_search_history; // 搜索历史数据布局
    private MTextView tv_product_search_delete_history; // 删除历史搜索数据按钮

    /**
     * Used both as the request code sent to the results screen and as the result code checked on
     * return. The results screen replies with setResult(1, ...), so both values must stay 1 for
     * the history to refresh.
     */
    private final int REQ_SEARCH_CODE = 1; // 搜索结果请求码
    /**
     * Holds the keywords parsed from storage; addTextView builds one tag per entry, in stored
     * order.
     */
    private final List<String> mHistoryList = new ArrayList<>(); // 历史搜索数据集合

    @Override
    public int getTranBarResID() {
        return R.layout.activity_product_search;
    }

    @Override
    protected void onInitView() {
        nav_product_search = findViewById(R.id.nav_product_search);
        tv_product_search_btn = findViewById(R.id.tv_product_search_btn);
        et_product_search_content = findViewById(R.id.et_product_search_content);
        rcv_product_search_hot_list = findViewById(R.id.rcv_product_search_hot_list);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // initAdapter has to run before getSearchHistory, because ll_product_search_history only
        // exists once getHeaderView has inflated the header.
        initAdapter(); // 初始化适配器
        getSearchHistory(); //获取历史搜索数据
        getHotSearchList(); //获取热门搜索数据
    }

    /**
     * 初始化适配器
     */
    private void initAdapter() {
        rcv_product_search_hot_list.setLayoutManager(new LinearLayoutManager(mContext));
        mProductSearchHotListAdapter = new ProductSearchHotListAdapter(mContext, new ArrayList<>());
        mProductSearchHotListAdapter.setHeaderAndEmpty(true);
        // The history tags live inside this header, so they scroll together with the hot list.
        mProductSearchHotListAdapter.addHeaderView(getHeaderView());
        mProductSearchHotListAdapter.setCommonEmpty(getLayoutInflater(), rcv_product_search_hot_list);
        mProductSearchHotListAdapter.bindToRecyclerView(rcv_product_search_hot_list);
    }

    /**
     * 获取列表头部控件
     *
     * @return 返回头部View控件
     */
    private View getHeaderView() {
        // The recycler's parent is passed only so the header's layout params resolve; false keeps
        // it from being attached there, since the adapter adds it.
        View headerView = getLayoutInflater().inflate(R.layout.header_product_search_history, (ViewGroup) rcv_product_search_hot_list.getParent(), false);
        ll_product_search_history = headerView.findViewById(R.id.ll_product_search_history);
        tv_product_search_delete_history = headerView.findViewById(R.id.tv_product_search_delete_history);
        tv_product_search_delete_history.setOnClickListener(this);
        return headerView;
    }

    @Override
    protected void onInitListener() {
        nav_product_search.setOnNavigationBarClickListener(this);
        tv_product_search_btn.setOnClickListener(this);
        // Dereferences the adapter created in initAdapter, so this must run after onInitData.
        mProductSearchHotListAdapter.setOnItemClickListener(this);

    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_product_search_btn: // 搜索按钮
                String keyWords = StringUtils.getEditTextString(et_product_search_content.getText());
                toSearchPage(keyWords);
                break;
            case R.id.tv_product_search_delete_history: // 删除历史搜索数据
                // Only asks for confirmation here; the actual clearing is done in onSure.
                MaterialDialog dialog = MaterialDialog.newInstance(new DialogParams().setShowCancel(true)
                        .setContent(getString(R.string.text_delete_search_history_confirm)));
                dialog.show(getSupportFragmentManager(), "tips_dialog");
                break;
        }
    }

    @Override
    public void onBackClick(View view) {
        finish();
    }

    @Override
    public void onEditClick(View view) {
        // 不需要
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The results screen sends result code 1 only when its history list is non-empty. The
        // refreshed list is read back from storage, not from the returned intent.
        if (resultCode == REQ_SEARCH_CODE && requestCode == REQ_SEARCH_CODE) {
            getSearchHistory(); //获取保存的历史搜索数据
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Ignores clicks whose position falls outside the adapter's data list.
        if (CommonUtils.isArrayIndexOutOfBounds(mProductSearchHotListAdapter.getData(), position)) {
            return;
        }
        String keyWords = mProductSearchHotListAdapter.getItem(position).getKeyWord();
        toSearchPage(keyWords);
    }

    @Override
    public void onSure(int id, String content) {
        // Tags are removed here directly, because getSearchHistory returns early on an empty
        // stored string and would not clear them.
        ll_product_search_history.removeAllViews();
        // Storing an empty string is what getSearchHistory treats as "no history".
        SharedPreUtils.getInstance().saveSearchHistory("");
    }

    @Override
    public void onCancel(int id, String content) {

    }

    /**
     * 跳转搜索结果页面
     *
     * @param keyWords 关键字搜索
     */
    private void toSearchPage(String keyWords) {
        // An empty keyword (blank box, empty tag) opens nothing.
        if (StringUtils.isEmpty(keyWords)) {
            return;
        }
        Intent intent = new Intent(mContext, ProductSearchResultActivity.class);
        intent.putExtra("keyName", keyWords);
        // Started for a result so onActivityResult can reload the history the results screen has
        // just updated.
        startActivityForResult(intent, REQ_SEARCH_CODE);
    }

    /**
     * 获取热门搜索列表集合
     */
    private void getHotSearchList() {
        showLoadingDialog();
        ProductApiIO.getInstance().getProductHotSearchList(new APIRequestCallback<ProductHotSearchJson, Tuple2<Integer, String>>() {
            @Override
            public void onSuccess(ProductHotSearchJson response) {
                if (mProductSearchHotListAdapter == null) {
                    return;
                }
                // Appends the server list below the history header.
                mProductSearchHotListAdapter.addData(response.getData());
            }

            @Override
            public void onError(Tuple2<Integer, String> error) {
                // error._2 holds the message shown to the user.
                ToastUtils.showShort(error._2);
            }

            @Override
            public void onComplete() {
                // Closes the loading dialog opened at the start of this method.
                dismissDialog();
            }
        });
    }

    /**
     * 获取保存的历史搜索数据
     */
    private void getSearchHistory() {
        String historyStr = SharedPreUtils.getInstance().getSearchHistory();
        // With nothing stored (no search yet, or cleared to ""), the existing tags and list are
        // left as they are.
        if (StringUtils.isEmpty(historyStr)) {
            return;
        }
        mHistoryList.clear();
        // The stored value is a JSON array of strings as written by the results screen, newest
        // first. For example, ["shoes","bag"] yields a "shoes" tag followed by a "bag" tag.
        mHistoryList.addAll(JSON.parseArray(historyStr, String.class));
        addTextView(mHistoryList);
    }

    /**
     * 历史搜索标签
     *
     * @param tags 关键字集合
     */
    private void addTextView(List<String> tags) {
        // Clearing first makes each reload replace the tags rather than append duplicates. An
        // empty list leaves the container empty.
        ll_product_search_history.removeAllViews();
        if (CommonUtils.isEmptyList(tags)) {
            return;
        }
        // Each tag wraps its text in width and is fixed at 25dp high, converted to pixels.
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ScreenSizeUtils.dp2px(mContext, 25));
        for (String tag : tags) {
            AppCompatTextView textView = getTextView(tag);
            ll_product_search_history.addView(textView, layoutParams);
        }
    }

    /**
     * 通过关键字设置动态文本View控件
     *
     * @param keyWord 关键字
     * @return 关键字标签控件
     */
    private AppCompatTextView getTextView(String keyWord) {
        AppCompatTextView textView = new AppCompatTextView(mContext);
        // 10dp of horizontal padding only; the height comes from the 25dp layout params.
        int padding = ScreenSizeUtils.dp2px(mContext, 10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_333333));
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setLines(1);
        // A single line ellipsized at the end keeps a long keyword inside the fixed-height tag.
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(keyWord);
        textView.setBackgroundResource(R.drawable.shape_bkg_round5_f8f8f8);
        textView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                // The keyword is read back from the tapped view's own text, so whatever the tag
                // shows is what gets searched.
                String keyWords = StringUtils.getTextViewString(((TextView) view).getText());
                toSearchPage(keyWords);
            }
        });
        return textView;
    }

}

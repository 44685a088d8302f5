/*
 * Shows a keyword box and a wrap-around row of past-search chips, and opens the result page for a
 * typed or tapped keyword. History lives in mHistoryList and is mirrored as a JSON string array
 * through SharedPreUtils. getSearchHistory loads it and rebuilds the chips, and saveSearchHistory
 * reorders and stores it before each launch. The result page is started for a result so that, when
 * it returns with result code 1, the list and chips are reloaded from storage and pick up searches
 * made there. Deleting history goes through a confirmation dialog whose sure callback clears
 * memory, views and storage.
 */
package com.melrotra.meiyi.ui.activity.mall.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.alibaba.fastjson.JSON;
import com.melrovel.library.entity.DialogParams;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.OnSureCancelListener;
import com.melrovel.library.listener.nav.OnNavigationBarClickListener;
import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.melrovel.library.ui.widget.dialog.MaterialDialog;
import com.melrovel.library.ui.widget.layout.AutoLineFeedLayout;
import com.melrovel.library.ui.widget.nav.NavigationBarLayout;
import com.melrovel.library.ui.widget.textview.MEditText;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;
import com.melrovel.library.utils.ScreenSizeUtils;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.utils.CommonUtils;
import com.melrotra.meiyi.utils.SharedPreUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 商城商品列表--搜索商品
 */
public class GoodsSearchActivity extends BaseTranBarActivity implements OnNavigationBarClickListener, OnSureCancelListener {

    private NavigationBarLayout nav_goods_search;
    private MTextView tv_goods_search_btn;
    private MEditText et_goods_search_content;
    private AutoLineFeedLayout ll_goods_search_history;
    private MTextView tv_goods_search_delete_history;

    /**
     * Request code matched in onActivityResult to recognise returns from the result page.
     */
    private final int REQ_SEARCH_CODE = 1;
    /**
     * Newest-first keyword history used by the load, save and clear paths; it is final, so every
     * path edits this one list instead of replacing it.
     */
    private final List<String> mHistoryList;

    public GoodsSearchActivity() {
        mHistoryList = new ArrayList<>();
    }

    @Override
    public int getTranBarResID() {
        return R.layout.activity_goods_search;
    }

    @Override
    protected void onInitView() {
        nav_goods_search = findViewById(R.id.nav_goods_search);
        tv_goods_search_btn = findViewById(R.id.tv_goods_search_btn);
        et_goods_search_content = findViewById(R.id.et_goods_search_content);
        ll_goods_search_history = findViewById(R.id.ll_goods_search_history);
        tv_goods_search_delete_history = findViewById(R.id.tv_goods_search_delete_history);
    }

    @Override
    protected void onInitData(Bundle savedInstanceState) {
        // Loads stored history and draws its chips, using the views looked up in onInitView.
        getSearchHistory();
    }

    @Override
    protected void onInitListener() {
        nav_goods_search.setOnNavigationBarClickListener(this);
        tv_goods_search_btn.setOnClickListener(this);
        tv_goods_search_delete_history.setOnClickListener(this);
    }

    @Override
    protected void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.tv_goods_search_btn:
                // The typed keyword goes through the same path as a chip tap, including the empty
                // check and the history save.
                toSearchPage(StringUtils.getEditTextString(et_goods_search_content.getText()));
                break;
            case R.id.tv_goods_search_delete_history:
                // Only asks for confirmation; the clearing itself happens in onSure.
                MaterialDialog.newInstance(
                        new DialogParams().setShowCancel(true).setContent(getString(R.string.text_delete_search_history_confirm))
                ).show(getSupportFragmentManager(), "tips_dialog");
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
    public void onSure(int requestCode, String value) {
        // Clears history in memory, on screen and in storage; the request code and value are
        // ignored, because this page opens only the one delete dialog.
        mHistoryList.clear();
        ll_goods_search_history.removeAllViews();
        SharedPreUtils.getInstance().saveGoodsSearchHistory("");
    }

    @Override
    public void onCancel(int requestCode, String value) {

    }

    /**
     * @Description: 跳转-搜索结果页面
     */
    private void toSearchPage(String keyName) {
        // Blank keywords neither start a search nor enter history.
        if (StringUtils.isEmpty(keyName)) return;
        // Saved before launching so the result page, which reads the same stored history in its
        // own onInitData, can find this keyword at the front.
        saveSearchHistory(keyName);
        Intent intent = new Intent(mContext, GoodsSearchResultActivity.class);
        intent.putExtra("keyName", keyName);
        startActivityForResult(intent, REQ_SEARCH_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // In the shown code the result page sets result code 1 only when its history list is
        // non-empty; the returned extras are not read here, and storage is reloaded instead.
        if (resultCode == 1 && requestCode == REQ_SEARCH_CODE) {
            getSearchHistory();
        }
    }

    /**
     * @Description: 搜索历史保存本地数据
     */
    private void saveSearchHistory(String keyName) {
        if (StringUtils.isEmpty(keyName)) return;
        // A repeated keyword is moved rather than duplicated: with ["a", "b"], searching "b"
        // removes it at index 1 and reinserts it at 0, giving ["b", "a"].
        for (int i = 0; i < mHistoryList.size(); i++) {
            if (keyName.equals(mHistoryList.get(i))) {
                mHistoryList.remove(i);// 如果已经存在，去除，放到最前
                break;
            }
        }
        mHistoryList.add(0, keyName);
        // Caps history at 100: inserting into a full list of 100 makes 101 entries, and the oldest
        // one at the end is dropped.
        if (mHistoryList.size() > 100) {
            mHistoryList.remove(mHistoryList.size() - 1);
        }
        // The whole list is rewritten as a JSON array each time; chips are not redrawn here, only
        // on the next load.
        SharedPreUtils.getInstance().saveGoodsSearchHistory(JSON.toJSONString(mHistoryList));
    }

    private void getSearchHistory() {
        String mHistoryJson = SharedPreUtils.getInstance().getSearchGoodsHistory();
        // With nothing stored, the current list and chips are left untouched.
        if (StringUtils.isEmpty(mHistoryJson)) return;
        mHistoryList.clear();
        // Replaces the in-memory contents with the parsed array, keeping the stored newest-first
        // order.
        mHistoryList.addAll(JSON.parseArray(mHistoryJson, String.class));
        addTextView(mHistoryList);
    }

    /**
     * @Description: 添加搜索历史标签
     */
    private void addTextView(List<String> mListValue) {
        // Old chips are removed first so reloads don't stack duplicates; an empty list leaves the
        // row blank.
        ll_goods_search_history.removeAllViews();
        if (CommonUtils.isEmptyList(mListValue)) {
            return;
        }
        // One params object, with wrap-content width and 25dp height, is reused for every chip.
        ViewGroup.LayoutParams mParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ScreenSizeUtils.dp2px(mContext, 25));
        for (String value : mListValue) {
            ll_goods_search_history.addView(getTextView(value), mParams);
        }
    }

    /**
     * @Description: 获取自定义textview
     */
    private AppCompatTextView getTextView(String text) {
        AppCompatTextView textView = new AppCompatTextView(mContext);
        int padding = ScreenSizeUtils.dp2px(mContext, 10);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTextColor(ColorUtils.getColorById(mContext, R.color.color_333333));
        textView.setPadding(padding, 0, padding, 0);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        // A single line ending in an ellipsis keeps long keywords from growing the chip.
        textView.setLines(1);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(text);
        textView.setBackgroundResource(R.drawable.shape_bkg_round5_f8f8f8);
        textView.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View v) {
                // Tapping a chip reruns the search with its text, which also moves that keyword to
                // the front of history.
                toSearchPage(StringUtils.getTextViewString(((TextView) v).getText()));
            }
        });
        return textView;
    }

}

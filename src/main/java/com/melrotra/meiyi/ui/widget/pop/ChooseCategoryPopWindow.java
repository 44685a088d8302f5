/*
 * Shows a full-screen popup that lists goods categories, highlights the one whose id matches a
 * given id, and reports the tapped category to a listener. The constructor builds the popup, list
 * and adapter once, and showPopWindow then loads a fresh list, sets the highlight and drops the
 * popup below an anchor view. Picking an item, tapping the outer layout or touching outside all
 * close it, and every close reaches the listener through onChooseCategoryDismiss.
 */
package com.melrotra.meiyi.ui.widget.pop;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.pop.MPopupWindow;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.adapter.mall.category.ChoosePopCategoryAdapter;
import com.melrotra.meiyi.entity.mall.category.GoodsCategoryInfo;
import com.melrotra.meiyi.utils.RecyclerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:    选择类别目录PopupWindow
 */
public class ChooseCategoryPopWindow implements BaseQuickAdapter.OnItemClickListener {

    /** 上下文 **/
    private Context mContext;
    /** 弹出主页面列表分类PopupWindow **/
    private MPopupWindow mPopupWindow;
    /** 列表分类列表适配器 **/
    private ChoosePopCategoryAdapter mChoosePopCategoryAdapter;
    /** 外层的布局 */
    private FrameLayout fl_dialog_choose_category;
    /** 分类项列表RecyclerView **/
    private MRecyclerView rcv_dialog_choose_category;
    /** 外部点击监听器 **/
    private OnChooseCategoryListener onChooseCategoryListener;

    /**
     * The listener may be null, and every callback site checks it. initData must run here because
     * showPopWindow and dismissPop use the popup and adapter it creates.
     */
    public ChooseCategoryPopWindow(Context context, OnChooseCategoryListener onChooseCategoryListener) {
        this.mContext = context;
        this.onChooseCategoryListener = onChooseCategoryListener;
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        View mContentView = LayoutInflater.from(mContext).inflate(R.layout.pop_choose_category, null);
        // The popup fills its parent both ways and is focusable, so the outer frame layout covers
        // the screen around the list.
        mPopupWindow = new MPopupWindow(mContentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        mPopupWindow.setContentView(mContentView);
        fl_dialog_choose_category = (FrameLayout) mContentView.findViewById(R.id.fl_dialog_choose_category);
        rcv_dialog_choose_category = (MRecyclerView) mContentView.findViewById(R.id.rcv_dialog_choose_category);
        // Since the frame layout spans the whole popup, a tap on it anywhere outside the list
        // closes the popup, and the dismiss listener below reports it.
        fl_dialog_choose_category.setOnClickListener(new CheckDoubleClickListener() {
            @Override
            public void onCheckDoubleClick(View view) {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            }
        });
        // 解决无法点空白地方时隐藏PopupWindow
        mPopupWindow.setOutsideTouchable(true);
        // A transparent ColorDrawable gives the popup the background that PopupWindow needs before
        // outside touches can dismiss it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable());
        // Runs for every way the popup closes, including an item pick, the back key and outside
        // touches, so the listener hears of each close whatever the cause.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (onChooseCategoryListener != null) {
                    onChooseCategoryListener.onChooseCategoryDismiss();
                }
            }
        });
        rcv_dialog_choose_category.setLayoutManager(RecyclerUtils.getVerticalLinearLayout(mContext));
        mChoosePopCategoryAdapter = new ChoosePopCategoryAdapter(mContext, new ArrayList<>());
        mChoosePopCategoryAdapter.bindToRecyclerView(rcv_dialog_choose_category);
        mChoosePopCategoryAdapter.setCommonEmpty(LayoutInflater.from(mContext), rcv_dialog_choose_category);
        mChoosePopCategoryAdapter.setOnItemClickListener(this);
    }

    /**
     * 一级分类打开弹窗
     */
    public void showPopWindow(View view, List<GoodsCategoryInfo> menuList, String selectedCategoryId) {
        // A null list is treated as empty, so the loop and setNewData never receive null.
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        // The highlight goes to the first item whose id equals selectedCategoryId, or -1 when that
        // id is null or absent. For ids a, b, c with b selected, the loop stops at 1.
        int selectedCategoryPosition = -1;
        for (int i = 0; i < menuList.size(); i++) {
            if (selectedCategoryId != null && selectedCategoryId.equals(menuList.get(i).getId())) {
                selectedCategoryPosition = i;
                break;
            }
        }
        if (mChoosePopCategoryAdapter != null) {
            // The position is set before the new data so that the refresh done by setNewData draws
            // the highlight.
            mChoosePopCategoryAdapter.setCurrentSelectedPosition(selectedCategoryPosition);
            mChoosePopCategoryAdapter.setNewData(menuList);
        }
        // 显示 PopupWindow, 并设置在v(anchor)控件的x,y轴偏移量
        // x为正，向右偏移，x为负，向左偏移
        // y为正，向下偏移，y为负，向上偏移
        if (mPopupWindow != null) {
            // Opens just below the anchor, with no horizontal shift and 2 px down.
            mPopupWindow.showAsDropDown(view, 0, 2);

        }
    }

    public void dismissPop() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The tapped row becomes the highlight and the list refreshes. The listener gets the
        // category before dismissPop runs, so onChooseCategory always comes before
        // onChooseCategoryDismiss.
        GoodsCategoryInfo childCategory = mChoosePopCategoryAdapter.getItem(position);
        mChoosePopCategoryAdapter.setCurrentSelectedPosition(position);
        mChoosePopCategoryAdapter.notifyDataSetChanged();
        if (onChooseCategoryListener != null) {
            onChooseCategoryListener.onChooseCategory(childCategory);
        }
        dismissPop();
    }

    public interface OnChooseCategoryListener {

        /**
         * 选择类别
         */
        void onChooseCategory(GoodsCategoryInfo category);


        /**
         * 弹框取消
         */
        void onChooseCategoryDismiss();

    }
}

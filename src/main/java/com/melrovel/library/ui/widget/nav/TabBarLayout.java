package com.melrovel.library.ui.widget.nav;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.melrovel.library.entity.TabbarEntity;
import com.melrovel.library.ui.widget.view.TabIconTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom tab bar: one equal-width icon-and-text tab per entry, exactly one of them selected.
 */
public class TabBarLayout extends LinearLayout {

    private final List<TabbarEntity> mTabList = new ArrayList<>();
    private OnTabBarClickListener onTabBarClickListener;

    public TabBarLayout(Context context) {
        this(context, null);
    }

    public TabBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Replaces the tabs with one per entry, in list order, and selects the first.
     */
    public void setTabBarData(List<TabbarEntity> tabList) {
        removeAllViews();
        mTabList.clear();
        if (tabList == null) {
            return;
        }
        mTabList.addAll(tabList);
        for (int i = 0; i < mTabList.size(); i++) {
            TabbarEntity entity = mTabList.get(i);
            TabIconTextView tabView = new TabIconTextView(getContext());
            tabView.setTextViewText(entity.getTextResId());
            tabView.setIconBigSize(entity.isBigSize());
            final int index = i;
            tabView.setOnClickListener(v -> onTabClick(v, index));
            entity.setTabView(tabView);
            addView(tabView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        changeTabBar(0);
    }

    /**
     * Selects the tab at index (selected icon and text state) and resets the others. An index out
     * of range changes nothing.
     */
    public void changeTabBar(int index) {
        if (index < 0 || index >= mTabList.size()) {
            return;
        }
        for (int i = 0; i < mTabList.size(); i++) {
            TabbarEntity entity = mTabList.get(i);
            boolean chosen = i == index;
            entity.getTabView().setChooseValue(chosen ? entity.getImageSelectSrcResId() : entity.getImageSrcResId(), chosen);
        }
    }

    public int getTabSize() {
        return mTabList.size();
    }

    /**
     * The listener hears each tap first; when it returns true the tap is consumed and the
     * selection stays as it is.
     */
    public void setOnTabBarClickListener(OnTabBarClickListener onTabBarClickListener) {
        this.onTabBarClickListener = onTabBarClickListener;
    }

    private void onTabClick(View v, int index) {
        if (onTabBarClickListener != null && onTabBarClickListener.onTabBarClick(v, index)) {
            return;
        }
        changeTabBar(index);
    }

    public interface OnTabBarClickListener {
        /**
         * @return true to keep the current selection
         */
        boolean onTabBarClick(View v, int tabIndex);
    }
}

/*
 * Extends the multi-type quick adapter with ready-made empty views for a RecyclerView. The
 * constructor registers a fallback item layout and a custom load-more view. setCenterEmpty and
 * setCommonEmpty inflate one of two empty layouts and install it with setEmptyView. Every other
 * empty-view setter looks up a child of whatever getEmptyView returns and does nothing when no
 * empty view is installed, so one of those two must be called first. The color and string helpers
 * resolve resources through the inherited mContext.
 */
package com.melrovel.library.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.CustomLoadMoreView;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;

import java.util.List;

public abstract class BaseMultiItemQuickRCVAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseMultiItemQuickAdapter<T, K> {

    public BaseMultiItemQuickRCVAdapter(List<T> data) {
        super(data);
        // Maps item type -404 to the item_default_type layout, so items reporting that type still
        // get a layout.
        addItemType(-404, R.layout.item_default_type);

        setLoadMoreView(new CustomLoadMoreView());
    }

    public void setCenterEmpty(LayoutInflater inflater, MRecyclerView recyclerView) {
        // Falls back to the icon_empty image when no icon is given.
        setCenterEmpty(inflater, recyclerView, R.mipmap.icon_empty);
    }

    public void setCenterEmpty(LayoutInflater inflater, MRecyclerView recyclerView, @DrawableRes int iconResId) {
        if (inflater == null || recyclerView == null) return;

        // The list's parent is passed only so the inflated root gets that parent's LayoutParams;
        // attachToRoot false leaves it unattached.
        View emptyView = inflater.inflate(R.layout.layout_empty_center, (ViewGroup) recyclerView.getParent(), false);
        setEmptyView(emptyView);

        // Looks up the icon on the just-installed view directly, which has the same effect as
        // calling setEmptyIcon after setEmptyView.
        MImageView ivIcon = getEmptyView().findViewById(R.id.iv_empty_view_icon);
        ivIcon.setImageResource(iconResId);
    }

    public void setCommonEmpty(LayoutInflater inflater, MRecyclerView recyclerView) {
        setCommonEmpty(inflater, recyclerView, R.mipmap.icon_empty);
    }

    public void setCommonEmpty(LayoutInflater inflater, MRecyclerView recyclerView, @DrawableRes int iconResId) {
        if (inflater == null || recyclerView == null) return;

        View emptyView = inflater.inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
        setEmptyView(emptyView);
        // Must run after setEmptyView, since setEmptyIcon reads getEmptyView and returns early
        // while it is null.
        setEmptyIcon(iconResId);
    }

    public void setEmptyIcon(@DrawableRes int iconResId) {
        // This null check is repeated by every setter below, so calling them before setCenterEmpty
        // or setCommonEmpty has no effect.
        if (getEmptyView() == null) return;

        MImageView ivIcon = getEmptyView().findViewById(R.id.iv_empty_view_icon);
        ivIcon.setImageResource(iconResId);
    }

    public void setEmptyText(@StringRes int textId) {
        if (getEmptyView() == null) return;

        MTextView tvName = getEmptyView().findViewById(R.id.tv_empty_view_name);
        tvName.setText(textId);
    }

    public void setEmptyText(CharSequence text) {
        if (getEmptyView() == null) return;

        MTextView tvName = getEmptyView().findViewById(R.id.tv_empty_view_name);
        tvName.setText(text);
    }

    public void setEmptyButtonVisibility(boolean isVisible) {
        if (getEmptyView() == null) return;

        Button btnReload = getEmptyView().findViewById(R.id.btn_empty_view_reload);
        // GONE rather than INVISIBLE, so a hidden button takes no space in the empty layout.
        btnReload.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    public void setEmptyButtonText(@StringRes int textId) {
        if (getEmptyView() == null) return;

        MButton btnReload = getEmptyView().findViewById(R.id.btn_empty_view_reload);
        btnReload.setText(textId);
    }

    public void setEmptyButtonText(CharSequence text) {
        if (getEmptyView() == null) return;

        MButton btnReload = getEmptyView().findViewById(R.id.btn_empty_view_reload);
        btnReload.setText(text);
    }

    public void setEmptyButtonTextColor(@ColorInt int color) {
        if (getEmptyView() == null) return;

        MButton btnReload = getEmptyView().findViewById(R.id.btn_empty_view_reload);
        btnReload.setTextColor(color);
    }

    public void setEmptyButtonClick(CheckDoubleClickListener listener) {
        if (getEmptyView() == null) return;

        MButton btnReload = getEmptyView().findViewById(R.id.btn_empty_view_reload);
        // The listener replaces any click listener set earlier on the reload button.
        btnReload.setOnClickListener(listener);
    }

    /**
     * 直接根据colorId 获取颜色
     *
     * @param colorId
     * @return
     */
    protected int getColor(int colorId) {
        // mContext is the field inherited from the base quick adapter, so these helpers rely on it
        // being set before they are called.
        return ColorUtils.getColorById(mContext, colorId);
    }

    /**
     * 获取ColorStateList
     *
     * @param colorId
     * @return
     */
    protected ColorStateList getColorStateList(int colorId) {
        return ContextCompat.getColorStateList(mContext, colorId);
    }

    /**
     * 获取字符串
     */
    protected String getString(int resId) {
        return mContext.getString(resId);
    }
}

/*
 * Adds empty-view and load-more setup to the single-layout quick adapter for a RecyclerView. The
 * constructor passes the row layout and list to the base class and installs CustomLoadMoreView.
 * setCenterEmpty and setCommonEmpty inflate one of two empty layouts, install it with setEmptyView
 * and then set its icon. Every other setter finds a child of getEmptyView by id and returns
 * without effect when no empty view is installed. So one of the two set...Empty methods must run
 * before the text, button or icon setters, and the color and string helpers read the inherited
 * mContext.
 */
package com.melrovel.library.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.R;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.ui.widget.button.MButton;
import com.melrovel.library.ui.widget.image.MImageView;
import com.melrovel.library.ui.widget.layout.CustomLoadMoreView;
import com.melrovel.library.ui.widget.recycler.MRecyclerView;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrovel.library.utils.ColorUtils;

import java.util.List;

/**
 * recyclerView适配器优化基类
 *
 * @param <T>
 * @param <K>
 */
public abstract class BaseQuickRCVAdapter<T, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {

    public BaseQuickRCVAdapter(@LayoutRes int layoutResId, @Nullable List<T> data) {
        super(layoutResId, data);

        // Set once here, so every subclass shows CustomLoadMoreView unless it calls
        // setLoadMoreView again.
        setLoadMoreView(new CustomLoadMoreView());
    }

    public void setCenterEmpty(LayoutInflater inflater, MRecyclerView recyclerView) {
        setCenterEmpty(inflater, recyclerView, R.mipmap.icon_empty);//不设置时,显示默认图片
    }

    public void setCenterEmpty(LayoutInflater inflater, MRecyclerView recyclerView, @DrawableRes int iconResId) {
        // A null inflater or list makes the call a no-op and leaves any earlier empty view in
        // place.
        if (inflater == null || recyclerView == null) return;

        // The list's parent is passed only so the inflated root gets LayoutParams; attachToRoot
        // false leaves it unattached.
        View emptyView = inflater.inflate(R.layout.layout_empty_center, (ViewGroup) recyclerView.getParent(), false);
        setEmptyView(emptyView);

        // Called after setEmptyView, because setEmptyIcon ignores the call while getEmptyView is
        // still null.
        setEmptyIcon(iconResId);
    }

    public void setCommonEmpty(LayoutInflater inflater, MRecyclerView recyclerView) {
        setCommonEmpty(inflater, recyclerView, R.mipmap.icon_empty);//不设置时,显示默认图片
    }

    public void setCommonEmpty(LayoutInflater inflater, MRecyclerView recyclerView, @DrawableRes int iconResId) {
        if (inflater == null || recyclerView == null) return;

        View emptyView = inflater.inflate(R.layout.layout_empty, (ViewGroup) recyclerView.getParent(), false);
        setEmptyView(emptyView);

        setEmptyIcon(iconResId);
    }

    public void setEmptyIcon(@DrawableRes int iconResId) {
        // Every empty-view setter starts with this check, so calls made before an empty view is
        // installed are dropped without effect.
        if (getEmptyView() == null) return;

        MImageView ivIcon = getEmptyView().findViewById(R.id.iv_empty_view_icon);
        ivIcon.setImageResource(iconResId);
    }

    public void setEmptyIconVisibility(boolean isVisible) {
        if (getEmptyView() == null) return;

        // Typed as ImageView here while setEmptyIcon uses MImageView; the same view id serves both
        // lookups.
        ImageView ivIcon = getEmptyView().findViewById(R.id.iv_empty_view_icon);
        // GONE rather than INVISIBLE, so the hidden icon takes no space.
        ivIcon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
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

    public void setEmptyTextColor(@ColorInt int color) {
        if (getEmptyView() == null) return;

        MTextView tvName = getEmptyView().findViewById(R.id.tv_empty_view_name);
        // Takes a resolved color int, not a resource id; pass getColor(id) to use a color
        // resource.
        tvName.setTextColor(color);
    }

    public void setEmptyButtonVisibility(boolean isVisible) {
        if (getEmptyView() == null) return;

        Button btnReload = getEmptyView().findViewById(R.id.btn_empty_view_reload);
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
        // Replaces any earlier click listener on the reload button.
        btnReload.setOnClickListener(listener);
    }

    /**
     * 直接根据colorId 获取颜色
     *
     * @param colorId
     * @return
     */
    protected int getColor(int colorId) {
        // These helpers read the inherited mContext, so they need it set before use.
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

/*
 * Holds the settings for a dialog that shows a list of NameValueEntity menu items, kept in one
 * Serializable object. Most setters return this so calls can be chained, but
 * setCanceledOnTouchOutside, setTitleColor, setTitleSize, setMaxWidth and setMaxItemCount return
 * void and so must be called on their own. Defaults: a preset title that is hidden, cancel shown,
 * outside touch cancels, title size 16 and at most 5 items.
 */
package com.melrovel.library.entity;

import java.io.Serializable;
import java.util.List;

public class DialogListParams implements Serializable {
    private int maxWidth;
    /**
     * Starts at -1, not 0, until setType is called.
     */
    private int type = -1;
    /**
     * Preset, so getTitle returns null only after setTitle(null).
     */
    private String title = "提示";
    private String content;
    /**
     * Free-form string that this class only stores and returns.
     */
    private String params;
    private String cancelText;
    private String sureText;
    private boolean showTitle = false;
    private boolean showCancel = true;
    private boolean canceledOnTouchOutside = true;//点击外部是否可以取消
    private int titleColor;
    private int titleSize = 16;
    /**
     * Null until setMenuList; the caller's list is kept by reference, so later changes to it show
     * through. For this object to be serialized, the list and every entry in it must be
     * serializable as well.
     */
    private List<NameValueEntity> menuList;
    /**
     * Defaults to 5; nothing here checks that a new value is positive.
     */
    private int maxItemCount = 5;

    public int getType() {
        return type;
    }

    public DialogListParams setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogListParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DialogListParams setContent(String content) {
        this.content = content;
        return this;
    }

    public String getParams() {
        return params;
    }

    public DialogListParams setParams(String params) {
        this.params = params;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public DialogListParams setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public String getSureText() {
        return sureText;
    }

    public DialogListParams setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public DialogListParams setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public DialogListParams setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public void setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public void setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
    }

    public List<NameValueEntity> getMenuList() {
        return menuList;
    }

    public DialogListParams setMenuList(List<NameValueEntity> menuList) {
        this.menuList = menuList;
        return this;
    }

    public int getMaxItemCount() {
        return maxItemCount;
    }

    public void setMaxItemCount(int maxItemCount) {
        this.maxItemCount = maxItemCount;
    }
}

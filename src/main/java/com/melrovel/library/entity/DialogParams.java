/*
 * Carries the display settings of a plain message dialog, such as title, content, button texts,
 * icon, colors and text sizes, as one Serializable object. Every setter returns this, so a dialog
 * can be set up in a single chain of calls. Unlike DialogListParams it also styles the content
 * text, and it does not cancel on an outside touch unless told to.
 */
package com.melrovel.library.entity;

import java.io.Serializable;

public class DialogParams implements Serializable {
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
    /**
     * Zero until set; Android never assigns 0 as a resource id, so 0 can mean that no icon was
     * given.
     */
    private int iconResId;
    private boolean showTitle = false;
    private boolean showCancel = true;
    /**
     * Content is centered unless setContentCenter(false) is called.
     */
    private boolean contentCenter = true;
    /**
     * Defaults to false here, the opposite of the list dialog's default, so a tap outside leaves
     * this dialog open unless enabled.
     */
    private boolean canceledOnTouchOutside = false;

    private int titleColor;
    private int contentColor;

    /**
     * With the defaults the title is one step larger than the content (16 against 15); neither
     * field names a unit.
     */
    private int titleSize = 16;
    private int contentSize = 15;

    public int getType() {
        return type;
    }

    public DialogParams setType(int type) {
        this.type = type;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public DialogParams setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getContent() {
        return content;
    }

    public DialogParams setContent(String content) {
        this.content = content;
        return this;
    }

    public String getParams() {
        return params;
    }

    public DialogParams setParams(String params) {
        this.params = params;
        return this;
    }

    public String getCancelText() {
        return cancelText;
    }

    public DialogParams setCancelText(String cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public String getSureText() {
        return sureText;
    }

    public DialogParams setSureText(String sureText) {
        this.sureText = sureText;
        return this;
    }

    public boolean isShowTitle() {
        return showTitle;
    }

    public DialogParams setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
        return this;
    }

    public boolean isShowCancel() {
        return showCancel;
    }

    public DialogParams setShowCancel(boolean showCancel) {
        this.showCancel = showCancel;
        return this;
    }

    public boolean isContentCenter() {
        return contentCenter;
    }

    public DialogParams setContentCenter(boolean contentCenter) {
        this.contentCenter = contentCenter;
        return this;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public DialogParams setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        return this;
    }

    public int getContentColor() {
        return contentColor;
    }

    public DialogParams setContentColor(int contentColor) {
        this.contentColor = contentColor;
        return this;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public DialogParams setTitleSize(int titleSize) {
        this.titleSize = titleSize;
        return this;
    }

    public int getContentSize() {
        return contentSize;
    }

    public DialogParams setContentSize(int contentSize) {
        this.contentSize = contentSize;
        return this;
    }

    public int getIconResId() {
        return iconResId;
    }

    public DialogParams setIconResId(int iconResId) {
        this.iconResId = iconResId;
        return this;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    public DialogParams setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public boolean isCanceledOnTouchOutside() {
        return canceledOnTouchOutside;
    }

    public DialogParams setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
        this.canceledOnTouchOutside = canceledOnTouchOutside;
        return this;
    }
}

/*
 * Describes one tab of a tab bar: its label resource, normal and selected icon resources, whether
 * it shows a red dot and whether it is drawn large, plus the TabIconTextView made for it. The view
 * starts null and is attached later with setTabView or setTabIconTextView; getTabView and
 * getTabTextView read that same field.
 */
package com.melrovel.library.entity;

import com.melrovel.library.ui.widget.view.TabIconTextView;

public class TabbarEntity {
    private int textResId;
    private int imageSrcResId;//默认显示图片
    private int imageSelectSrcResId;//被点击后选中状态的图片
    private boolean hasRedDot;
    /**
     * Null until one of the two view setters runs, so callers that read it before the view is
     * attached get null.
     */
    private TabIconTextView tabView;
    private boolean bigSize;

    /**
     * Short form: hasRedDot and bigSize stay false and tabView stays null.
     */
    public TabbarEntity(int textResId, int imageSrcResId, int imageSelectSrcResId) {
        this.textResId = textResId;
        this.imageSrcResId = imageSrcResId;
        this.imageSelectSrcResId = imageSelectSrcResId;
    }

    /**
     * Full form: sets every flag, but tabView is still null until a view is attached.
     */
    public TabbarEntity(int textResId, int imageSrcResId, int imageSelectSrcResId, boolean hasRedDot,boolean bigSize) {
        this.textResId = textResId;
        this.imageSrcResId = imageSrcResId;
        this.imageSelectSrcResId = imageSelectSrcResId;
        this.hasRedDot = hasRedDot;
        this.bigSize = bigSize;
    }

    public int getTextResId() {
        return textResId;
    }

    public void setTextResId(int textResId) {
        this.textResId = textResId;
    }

    public int getImageSrcResId() {
        return imageSrcResId;
    }

    public void setImageSrcResId(int imageSrcResId) {
        this.imageSrcResId = imageSrcResId;
    }

    public int getImageSelectSrcResId() {
        return imageSelectSrcResId;
    }

    public void setImageSelectSrcResId(int imageSelectSrcResId) {
        this.imageSelectSrcResId = imageSelectSrcResId;
    }

    public boolean isHasRedDot() {
        return hasRedDot;
    }

    public void setHasRedDot(boolean hasRedDot) {
        this.hasRedDot = hasRedDot;
    }

    public TabIconTextView getTabView() {
        return tabView;
    }

    public void setTabView(TabIconTextView tabView) {
        this.tabView = tabView;
    }

    public boolean isBigSize() {
        return bigSize;
    }

    public void setBigSize(boolean bigSize) {
        this.bigSize = bigSize;
    }

    public TabIconTextView getTabTextView() {
        return tabView;
    }

    /**
     * Writes the same field as setTabView, so whichever setter runs last decides the view.
     */
    public void setTabIconTextView(TabIconTextView tabTextView) {
        this.tabView = tabTextView;
    }
}

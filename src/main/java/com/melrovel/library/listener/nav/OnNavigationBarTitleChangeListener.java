/*
 * Single callback through which a navigation bar title change is reported.
 */
package com.melrovel.library.listener.nav;

public interface OnNavigationBarTitleChangeListener {
    /**
     * 修改标题
     * @param title
     */
    void onNavTitleChange(String title);

}

package com.melrotra.meiyi.common.listener;

/**
 * Switches the main screen's tab.
 */
public interface OnToMainTabPageListener {
    void onToMallPage();

    void onToServicePage();

    void onToPageByIndex(int index);
}

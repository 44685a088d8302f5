package com.melrotra.meiyi.common.listener;

/**
 * Asks the host to check for an app update.
 */
public interface OnCheckUpdaterListener {
    void onCheckUpdate();
}

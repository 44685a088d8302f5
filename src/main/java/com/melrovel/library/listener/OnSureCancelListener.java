package com.melrovel.library.listener;

/**
 * Answer of a confirm dialog; requestCode is the type the dialog was opened with.
 */
public interface OnSureCancelListener {
    void onSure(int requestCode, String tag);

    void onCancel(int requestCode, String tag);
}

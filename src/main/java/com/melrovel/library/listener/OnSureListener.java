package com.melrovel.library.listener;

/**
 * Confirm callback carrying a caller-chosen key and the chosen text value.
 */
public interface OnSureListener {
    void onSure(int key,String value);
}

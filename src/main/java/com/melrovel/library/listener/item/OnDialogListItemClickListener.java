package com.melrovel.library.listener.item;

/**
 * key identifies which dialog list fired; the item's position and text arrive together.
 */
public interface OnDialogListItemClickListener {
    void onDialogListItemClick(int key, int itemPosition, String itemValue);
}

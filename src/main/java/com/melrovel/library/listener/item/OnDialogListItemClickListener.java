package com.melrovel.library.listener.item;

/**
 * type and params are the values the dialog was created with; itemPosition is the clicked item.
 */
public interface OnDialogListItemClickListener {
    void onDialogListItemClick(int type, int itemPosition, String params);
}

package com.melrovel.library.listener;

import android.view.View;

public interface OnChildViewClickListener {
    /**
     * @param parent the layout that holds the clicked child
     * @param view   the clicked child
     */
    void onChildViewClick(View parent, View view);
}

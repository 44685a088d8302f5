package com.melrovel.library.listener;

import android.view.View;

public interface OnSwitchTabClickListener {
    /**
     * @param parent   the tab layout
     * @param view     the clicked tab
     * @param position index of the clicked tab
     */
    void onSwitchTabClick(View parent, View view, int position);
}

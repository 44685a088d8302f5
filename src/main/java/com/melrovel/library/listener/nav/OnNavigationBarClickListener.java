package com.melrovel.library.listener.nav;

import android.view.View;

public interface OnNavigationBarClickListener {
    void onBackClick(View v);

    void onEditClick(View v);
}

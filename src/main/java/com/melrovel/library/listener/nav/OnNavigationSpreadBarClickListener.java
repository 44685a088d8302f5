package com.melrovel.library.listener.nav;

import android.view.View;

public interface OnNavigationSpreadBarClickListener {
    void onNavLeftClick(View v);

    void onNavRightClick(View v);
}

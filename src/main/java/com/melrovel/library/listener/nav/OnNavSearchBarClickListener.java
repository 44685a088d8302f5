/*
 * Navigation search bar callbacks: back press, and search with a text value.
 */
package com.melrovel.library.listener.nav;

import android.view.View;

public interface OnNavSearchBarClickListener {
    void onBackClick(View view);
    void onSearchClick(View view,String text);
}

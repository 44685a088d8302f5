/*
 * Click callback for a list item, passing the clicked view and position.
 */
package com.melrovel.library.listener.item;

import android.view.View;

public interface OnListItemClickListener{
    void onListItemClick(View view,int position);
}

/*
 * Click callback for a child inside a list item, giving both positions.
 */
package com.melrovel.library.listener.item;

import android.view.View;

public interface OnListItemChildClickListener {
    void onItemClick(View view, int position, int childPosition);
}

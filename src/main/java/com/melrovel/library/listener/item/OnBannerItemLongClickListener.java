/*
 * Long-press callback for a banner item's ViewHolder, returning a boolean result.
 */
package com.melrovel.library.listener.item;

import androidx.recyclerview.widget.RecyclerView;

public interface OnBannerItemLongClickListener {
    boolean onBannerItemLongClick(RecyclerView.ViewHolder viewHolder);
}

/*
 * Click callback for a banner item, handed the item's whole ViewHolder.
 */
package com.melrovel.library.listener.item;

import androidx.recyclerview.widget.RecyclerView;

public interface OnBannerItemClickListener {
    void onBannerItemClick(RecyclerView.ViewHolder viewHolder);
}

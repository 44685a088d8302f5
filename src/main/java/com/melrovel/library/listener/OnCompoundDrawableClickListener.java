package com.melrovel.library.listener;

import android.view.View;

public interface OnCompoundDrawableClickListener {
    /**
     * @param position 0 left, 1 top, 2 right, 3 bottom drawable
     */
    void onCompoundDrawableClick(View view, int position);
}

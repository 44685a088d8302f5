/*
 * Reports a new rating together with the CustomRatingBar that produced it.
 */
package com.melrovel.library.listener;

import com.melrovel.library.ui.widget.ratingbar.CustomRatingBar;

public interface OnRatingChangeListener {
    void onRatingChange(CustomRatingBar ratingBar,float rating);
}

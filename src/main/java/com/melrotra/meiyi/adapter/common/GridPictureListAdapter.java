/*
 * Shows a grid of pictures, one square image per URL string in the adapter's list, using the
 * classic holder pattern: a newly built row caches its image view in the view tag and a recycled
 * row reads it back, so findViewById runs once per created row.
 */
package com.melrotra.meiyi.adapter.common;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.image.SquareImageView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;

/**
 * 图片宫格列表适配器: one square picture per image URL.
 */
public class GridPictureListAdapter extends BaseListAdapter<String> {

    public GridPictureListAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SquareImageView imageView;
        if (convertView == null) {
            convertView = convert(R.layout.item_grid_picture_list);
            imageView = convertView.findViewById(R.id.iv_grid_picture_list);
            convertView.setTag(imageView);
        } else {
            imageView = (SquareImageView) convertView.getTag();
        }
        // Runs for new and recycled rows alike, so a reused view always gets the URL of the
        // position it now shows.
        GlideUtils.loadSquareImage(mContext, imageView, getItem(position));
        return convertView;
    }
}

/*
 * Feeds a grid of picked upload images followed by a trailing add cell. getCount reports the image
 * count plus one unless a positive maximum is set and exactly reached, and getItemViewType marks
 * only the position equal to the image count as the add cell, so a full grid has no add cell.
 * Image cells are recycled through a holder kept in the view tag, load the file path through
 * GlideUtils, and pass delete-icon taps with their position to the registered listener.
 */
package com.melrotra.meiyi.adapter.upload;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.item.OnListItemClickListener;
import com.melrovel.library.ui.widget.image.RatioRoundImageView;
import com.melrovel.library.utils.GlideUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.common.UploadImageJson;
import com.melrotra.meiyi.utils.CommonUtils;

public class UploadImageGridAdapter extends BaseListAdapter<UploadImageJson.UploadImageInfo> {
    //基本变量
    private final int VIEW_TYPE_COUNT = 2;
    private final int TYPE_ITEM = 1;
    private final int TYPE_ADD = 0;
    private OnListItemClickListener onListItemClickListener;

    /**
     * Zero or a negative value means no limit, so the add cell always appears.
     */
    private int mMaxNum = 0;

    public UploadImageGridAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        switch (getItemViewType(position)) {
            case TYPE_ITEM:
                ViewHolder holder;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = convert(R.layout.item_grid_upload_img);
                    holder.iv_grid_upload_pic = (RatioRoundImageView) convertView.findViewById(R.id.iv_grid_upload_pic);
                    holder.iv_grid_upload_delete = (ImageView) convertView.findViewById(R.id.iv_grid_upload_delete);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                //加载图片
                UploadImageJson.UploadImageInfo data = getItem(position);
                // Runs for reused and new cells alike, so a recycled cell is rebound to this
                // position's file path.
                GlideUtils.loadSquareImage(mContext, holder.iv_grid_upload_pic, data.getUploadFilePath());
                //添加点击事件
                if (onListItemClickListener != null) {
                    // A new listener is built on every bind so it captures the current position,
                    // replacing any listener left from the view's previous position.
                    holder.iv_grid_upload_delete.setOnClickListener(new CheckDoubleClickListener() {
                        @Override
                        public void onCheckDoubleClick(View v) {
                            // The position equals the image index in the data, because the add
                            // cell can only sit after the last image.
                            onListItemClickListener.onListItemClick(v, position);
                        }
                    });
                }
                break;
            case TYPE_ADD:
                // The add cell is inflated fresh on every call; convertView is not reused here.
                convertView = convert(R.layout.item_grid_add_img);
                break;
        }
        return convertView;
    }

    @Override
    public int getCount() {
        // With a maximum of 9 and 9 images the grid shows 9 cells and no add cell; with 3 images
        // it shows 4 cells, and position 3 is the add cell.
        if (mMaxNum > 0 && CommonUtils.getListSize(mData) == mMaxNum) {
            return CommonUtils.getListSize(mData);
        } else {
            return CommonUtils.getListSize(mData) + 1;
        }
    }

    @Override
    public int getViewTypeCount() {
        return VIEW_TYPE_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        return (position == CommonUtils.getListSize(mData)) ? TYPE_ADD : TYPE_ITEM;
    }

    public void setOnListItemClickListener(OnListItemClickListener onListItemClickListener) {
        this.onListItemClickListener = onListItemClickListener;
    }

    public void setMaxNum(int mMaxNum) {
        // Takes effect the next time getCount is called; no refresh is triggered here.
        this.mMaxNum = mMaxNum;
    }

    class ViewHolder {
        RatioRoundImageView iv_grid_upload_pic;
        ImageView iv_grid_upload_delete;
    }
}

/*
 * Shows a list of IDNameBean names, one per row, and highlights at most one row: the one whose
 * position equals the stored index. getView reuses recycled rows through a ViewHolder kept in the
 * view tag, then sets each row's text and selected state. setCurrentIndex changes the index and
 * redraws the list, and getCurrentIndex reads it back.
 */
package com.melrotra.meiyi.adapter.user.purchase;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.pickerview.bean.IDNameBean;
import com.melrovel.library.ui.widget.textview.MTextView;
import com.melrotra.meiyi.R;

public class PurchaseChooseItemAdapter extends BaseListAdapter<IDNameBean> {
    /**
     * -1 means no row is selected, because no list position ever equals it.
     */
    private int mCurrentIndex = -1;

    public PurchaseChooseItemAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_purchase_choose_item);

            holder.tv_purchase_choose_item_name = convertView.findViewById(R.id.tv_purchase_choose_item_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        IDNameBean nameBean = getItem(position);
        // Selection is set on every bind, not only when a row is first inflated, so a recycled row
        // that was highlighted before is cleared again.
        holder.tv_purchase_choose_item_name.setSelected(mCurrentIndex == position);
        holder.tv_purchase_choose_item_name.setText(nameBean.getName());

        return convertView;
    }

    /**
     * 设置当前选中选项索引
     *
     * @param currentIndex 选中索引
     */
    public void setCurrentIndex(int currentIndex) {
        // An unchanged index returns early, so the list is not redrawn for nothing.
        if (mCurrentIndex == currentIndex) {
            return;
        }
        mCurrentIndex = currentIndex;
        notifyDataSetChanged();
    }

    /**
     * 获取当前选中索引
     */
    public int getCurrentIndex() {
        return mCurrentIndex;
    }

    class ViewHolder {
        MTextView tv_purchase_choose_item_name;
    }
}

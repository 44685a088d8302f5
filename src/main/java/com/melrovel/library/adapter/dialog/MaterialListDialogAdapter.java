/*
 * Shows a list of NameValueEntity items in a list dialog, one row per item with only the entity's
 * name as text. getView builds a row from the layout only when the list offers no recycled view,
 * and keeps its text view in a ViewHolder stored as the row's tag so reused rows skip the
 * findViewById lookup.
 */
package com.melrovel.library.adapter.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.R;
import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.entity.NameValueEntity;
import com.melrovel.library.ui.widget.textview.MTextView;

public class MaterialListDialogAdapter extends BaseListAdapter<NameValueEntity> {

    public MaterialListDialogAdapter(Context mContext) {
        super(mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = convert(R.layout.item_material_list_dialog);
            holder.tv_material_list_dialog_name = (MTextView) view.findViewById(R.id.tv_material_list_dialog_name);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        // Only the name is written to the row; the entity's value is not read here.
        NameValueEntity entity = getItem(position);
        holder.tv_material_list_dialog_name.setText(entity.getName());

        return view;
    }

    class ViewHolder {
        MTextView tv_material_list_dialog_name;
    }
}

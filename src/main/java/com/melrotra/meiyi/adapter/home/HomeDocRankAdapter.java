/*
 * Fills a ListView-style rank list where each row shows the item's 1-based position followed by
 * its document title. It uses the view-holder pattern: a row is inflated once, its text view is
 * cached in the view's tag, and later calls reuse that row. A single SpannableStringBuilder and
 * the mItem field are overwritten on every getView call, so they only hold the row currently being
 * bound.
 */
package com.melrotra.meiyi.adapter.home;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;

import com.melrovel.library.adapter.BaseListAdapter;
import com.melrovel.library.ui.widget.textview.DotTextView;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.document.DocumentInfo;

public class HomeDocRankAdapter extends BaseListAdapter<DocumentInfo> {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    private DocumentInfo mItem;

    public HomeDocRankAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no recycled row, so the layout is inflated and its
        // lookup cached via setTag; otherwise the cached holder is read back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = convert(R.layout.item_home_technical_doc_rank);
            holder.tv_home_technical_doc_rank_title = convertView.findViewById(R.id.tv_home_technical_doc_rank_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        mItem = getItem(position);

        // The builder is reused for every row, so it is cleared before appending the new rank and
        // title.
        mBuilder.clearSpans();
        mBuilder.clear();
        // No separator is added after the number, so position 0 with title "Foo" displays as
        // "1Foo".
        mBuilder.append(String.valueOf(position + 1));
        mBuilder.append(StringUtils.getNoNullString(mItem.getTitle()));
        holder.tv_home_technical_doc_rank_title.setText(mBuilder);
        return convertView;
    }

    class ViewHolder {
        DotTextView tv_home_technical_doc_rank_title;
    }
}

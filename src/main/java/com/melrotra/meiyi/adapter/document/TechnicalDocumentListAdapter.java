/*
 * Binds each DocumentInfo to a ranked row whose title reads as its 1-based position, a dot and the
 * title. One SpannableStringBuilder field is reused for every bind instead of allocating a new one
 * per row.
 */
package com.melrotra.meiyi.adapter.document;

import android.content.Context;
import android.text.SpannableStringBuilder;

import com.chad.library.adapter.base.BaseViewHolder;
import com.melrovel.library.adapter.BaseQuickRCVAdapter;
import com.melrovel.library.utils.StringUtils;
import com.melrotra.meiyi.R;
import com.melrotra.meiyi.entity.document.DocumentInfo;

import java.util.List;

public class TechnicalDocumentListAdapter extends BaseQuickRCVAdapter<DocumentInfo, BaseViewHolder> {

    private final SpannableStringBuilder mBuilder = new SpannableStringBuilder();
    public TechnicalDocumentListAdapter(Context context, List<DocumentInfo> datas) {
        super(R.layout.item_technical_doc_rank, datas);
    }

    @Override
    protected void convert(BaseViewHolder holder, DocumentInfo documentInfo) {
        // The builder is shared across rows, so its spans and text are cleared first; without
        // this, each bind would append onto the previous row's title.
        mBuilder.clearSpans();
        mBuilder.clear();
        // Evaluated left to right as int addition and then string concatenation, so layout
        // position 2 gives "3. ".
        mBuilder.append(holder.getLayoutPosition() + 1 + ". ");
        mBuilder.append(StringUtils.getNoNullString(documentInfo.getTitle()));
        holder.setText(R.id.tv_technical_doc_rank_title, mBuilder);
    }
}

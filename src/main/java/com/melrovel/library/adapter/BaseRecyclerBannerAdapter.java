/*
 * Base for RecyclerView banner adapters: subclasses choose a layout per view type, build the
 * holder and bind each position, while this class inflates views and routes item clicks to its two
 * listeners. onCreateViewHolder inflates getViewResourceId(viewType) and passes the view to
 * getViewHolder, and onBindViewHolder only forwards to setView. Holders must extend the inner
 * ViewHolder, whose constructor wires the click handlers.
 */
package com.melrovel.library.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.melrovel.library.listener.CheckDoubleClickListener;
import com.melrovel.library.listener.item.OnBannerItemClickListener;
import com.melrovel.library.listener.item.OnBannerItemLongClickListener;

public abstract class BaseRecyclerBannerAdapter<VH extends BaseRecyclerBannerAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {

    public final Context context;
    /**
     * Each ViewHolder reads this field at click time, so a listener set after holders exist still
     * takes effect.
     */
    private OnBannerItemClickListener onItemClickListener;
    private OnBannerItemLongClickListener onItemLongClickListener;

    public BaseRecyclerBannerAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnBannerItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnBannerItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(context).inflate(getViewResourceId(viewType), parent, false);
        return getViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        setView(holder, position);
    }

    public abstract int getViewResourceId(int viewType);

    public abstract Object getItem(int position);

    public abstract int getItemCountReal();

    public abstract void setView(VH holder, int position);

    public abstract VH getViewHolder(View view, int viewType);

    /**
     * An inner, non-static class, so each holder reaches its adapter's listener fields directly.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new CheckDoubleClickListener() {
                @Override
                public void onCheckDoubleClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onBannerItemClick(ViewHolder.this);
                    }
                }
            });

            // Returns true when no listener is set, which consumes the long press; otherwise the
            // listener's result decides.
            itemView.setOnLongClickListener(view ->
                    onItemLongClickListener == null || onItemLongClickListener.onBannerItemLongClick(ViewHolder.this));
        }
    }
}

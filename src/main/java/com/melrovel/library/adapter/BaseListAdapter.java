/*
 * Backs an AdapterView BaseAdapter with a single list, mData, that every read and write goes
 * through. The constructors and setNewData keep the caller's list itself, or a new ArrayList when
 * given null, so later edits by either side are shared. The add, remove and set methods edit mData
 * in place and then call notifyDataSetChanged, while the NotDataSetChanged variants leave that
 * refresh to the caller. Subclasses still write getView, using convert to inflate rows and the
 * color and string helpers that read the constructor's Context.
 */
package com.melrovel.library.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.core.content.ContextCompat;

import com.melrovel.library.utils.BaseCommonUtils;
import com.melrovel.library.utils.ColorUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    protected Context mContext;
    protected List<T> mData; //该类的一切操作都是由这个变量
    protected LayoutInflater mInflater;

    public BaseListAdapter(Context context) {
        this(context, null);
    }

    /**
     * The list is kept by reference, not copied, and null becomes an empty ArrayList, so mData is
     * never null after construction.
     */
    public BaseListAdapter(Context context, List<T> initData) {
        mContext = context;
        mInflater = LayoutInflater.from(mContext);
        if (initData == null) {
            mData = new ArrayList<>();
        } else {
            mData = initData;
        }
    }

    /**
     * Inflating with a null root means the layout root's layout_ attributes are not turned into
     * LayoutParams here.
     */
    public View convert(int layoutId) {
        return mInflater.inflate(layoutId, null);
    }

    @Override
    public int getCount() {
        return BaseCommonUtils.getListSize(mData);
    }

    public List<T> getData() {
        return this.mData;
    }

    /**
     * @param newData 直接替换列表
     */
    public void setNewData(List<T> newData) {
        this.mData = newData == null ? new ArrayList<>() : newData;
        notifyDataSetChanged();
    }

    /**
     * 直接替换列表,不刷新
     *
     * @param newData
     */
    public void setNewDataNotDataSetChanged(List<T> newData) {
        // Swaps the list without notifying, so the caller must call notifyDataSetChanged before
        // the view reads the new data.
        this.mData = newData == null ? new ArrayList<>() : newData;
    }

    /**
     * @param index
     * @param item  将数据加入列表指定位置
     */
    public void addData(int index, T item) {
        mData.add(index, item);
        notifyDataSetChanged();
    }

    /**
     * @param data 单个加入列表并刷新
     */
    public void addData(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addDataNotDataSetChanged(T data) {
        mData.add(data);
    }

    /**
     * Same steps as addData(T): append at the end, then refresh.
     */
    public void addOne(T data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addOneNotDataSetChanged(T data) {
        mData.add(data);
    }

    /**
     * @param newData 批量加入列表并刷新
     */
    public void addData(Collection<? extends T> newData) {
        if (newData == null) {
            return;
        }

        mData.addAll(newData);
        notifyDataSetChanged();
    }

    public void addDataNotDataSetChanged(Collection<? extends T> newData) {
        if (newData == null) {
            return;
        }
        mData.addAll(newData);
    }

    /**
     * When isArrayIndexOutOfBounds reports the position as out of range, the call returns with no
     * removal and no refresh.
     */
    public void remove(int position) {
        if (BaseCommonUtils.isArrayIndexOutOfBounds(mData, position)) return;

        mData.remove(position);
        notifyDataSetChanged();
    }

    /**
     * @param position
     * @param data     传入新的data,替换指定位置
     */
    public void setData(int position, T data) {
        if (BaseCommonUtils.isArrayIndexOutOfBounds(mData, position)) return;

        mData.set(position, data);
        notifyDataSetChanged();
    }

    /**
     * @param newData 新数据直接替换列表
     */
    public void replaceData(Collection<? extends T> newData) {
        // If newData is mData itself, clearing first would empty both lists and addAll would then
        // add nothing; skipping the copy keeps the items and only refreshes.
        if (newData != mData) {
            mData.clear();
            mData.addAll(newData);
        }
        notifyDataSetChanged();
    }

    @Override
    public T getItem(int i) {
        // Out-of-range positions give null rather than an exception, so callers of getItem must
        // handle null.
        if (BaseCommonUtils.isArrayIndexOutOfBounds(mData, i)) return null;

        return mData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so ids shift when items are inserted or removed.
        return i;
    }

    public Context getContext() {
        return mContext;
    }

    public boolean isArrayIndexOutOfBounds(int position) {
        return BaseCommonUtils.isArrayIndexOutOfBounds(mData, position);
    }

    /**
     * 直接根据colorId 获取颜色
     *
     * @param colorId
     * @return
     */
    protected int getColor(int colorId) {
        return ColorUtils.getColorById(mContext, colorId);
    }

    /**
     * 获取ColorStateList
     *
     * @param colorId
     * @return
     */
    protected ColorStateList getColorStateList(int colorId) {
        return ContextCompat.getColorStateList(mContext, colorId);
    }

    /**
     * 获取字符串
     */
    protected String getString(int resId) {
        return mContext.getString(resId);
    }

}

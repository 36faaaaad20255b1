package com.chad.library.adapter.base;

import android.util.SparseIntArray;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/** Stand-in for BaseRecyclerViewAdapterHelper's BaseMultiItemQuickAdapter (not served): a layout per item type. */
public abstract class BaseMultiItemQuickAdapter<T extends MultiItemEntity, K extends BaseViewHolder> extends BaseQuickAdapter<T, K> {
    private final SparseIntArray layouts = new SparseIntArray();

    public BaseMultiItemQuickAdapter(List<T> data) {
        super(data);
    }

    protected void addItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
    }

    @Override
    int typeOf(T item) {
        return item.getItemType();
    }

    @Override
    int layoutOf(int type) {
        // An unregistered type gives layout 0 here, not the library's not-found marker.
        return layouts.get(type);
    }
}

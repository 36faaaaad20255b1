package com.chad.library.adapter.base.entity;

/** Stand-in for BaseRecyclerViewAdapterHelper's MultiItemEntity (not served): a row with a type. */
public interface MultiItemEntity {
    int getItemType();
}

/*
 * Adapts a raw List to a BaseAdapter. Count and item lookup read dataList directly, and getView
 * hands each row to the subclass's getAdapterViewAtPosition.
 */
package com.cyreto.yige.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base of the list adapters over dataList. Subclasses build each row, inflating it themselves
 * when convertView is null.
 */
public abstract class Adapter extends BaseAdapter {
    protected Context context;
    /**
     * Kept by reference, so changes to the caller's list show once notifyDataSetChanged runs; a
     * null list makes getCount throw.
     */
    protected List dataList;

    public Adapter(Context context, List dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it changes whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getAdapterViewAtPosition(position, convertView, parent);
    }

    public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);
}

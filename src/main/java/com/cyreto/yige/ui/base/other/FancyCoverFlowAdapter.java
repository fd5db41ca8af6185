package com.cyreto.yige.ui.base.other;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter of a FancyCoverFlow: subclasses make each item in getCoverFlowItem.
 */
public abstract class FancyCoverFlowAdapter extends BaseAdapter {

    @Override
    public View getView(int i, View reusableView, ViewGroup parent) {
        return getCoverFlowItem(i, reusableView, parent);
    }

    public abstract View getCoverFlowItem(int i, View reusableView, ViewGroup parent);
}

package com.cyreto.yige.activity.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.cyreto.yige.common.DataManager;

/**
 * Base of the fragments. context and dataManager are set in onCreate, before onCreateView, where
 * subclasses inflate rootView and call initializeView.
 */
public abstract class BaseFragment extends Fragment {
    protected Context context;
    protected DataManager dataManager;
    protected View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        dataManager = DataManager.getInstance(context);
    }

    protected void initializeView() {
    }

    protected void initializeData() {
    }

    protected void loadDataFromServer() {
    }
}

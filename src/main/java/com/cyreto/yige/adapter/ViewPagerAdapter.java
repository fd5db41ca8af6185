package com.cyreto.yige.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * Pages fragments; the fragments stay alive while their views come and go. No page shows a
 * title, so titles may be null.
 */
public class ViewPagerAdapter extends FragmentPagerAdapter {
    private List<? extends Fragment> fragments;

    public ViewPagerAdapter(FragmentManager fm, List<String> titles, List<? extends Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}

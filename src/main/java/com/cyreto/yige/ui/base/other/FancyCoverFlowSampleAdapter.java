/*
 * Adapter for the cover-flow temperature picker, serving 13 fixed labels from 16° to 28°. Position
 * i is both the item id and the index that ConditionerNatureActivity maps back to its own
 * unsuffixed nums array.
 */
package com.cyreto.yige.ui.base.other;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreto.yige.util.DipUtil;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter{
    private String[] nums = {"16°", "17°", "18°", "19°", "20°", "21°", "22°", "23°", "24°", "25°", "26°", "27°", "28°"};
    @Override
    public int getCount() {
        return nums.length;
    }

    @Override
    public String getItem(int i) {
        return nums[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getCoverFlowItem(int i, View reuseableView, ViewGroup viewGroup) {
        TextView tv_number = null;
        if (reuseableView != null) {
            tv_number = (TextView) reuseableView;
        } else {
            tv_number = new TextView(viewGroup.getContext());
            // A new view gets fixed 110×100 dip cover-flow layout params; a recycled view is only
            // re-texted and re-styled.
            tv_number.setLayoutParams(new FancyCoverFlow.LayoutParams(DipUtil.dipToPixels(110), DipUtil.dipToPixels(100)));
        }
        tv_number.setText(nums[i]);
        tv_number.setTextSize(70);
        tv_number.setTextColor(Color.WHITE);
        return tv_number;
    }
}

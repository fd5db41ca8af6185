/*
 * Adapter that feeds a cover flow with thirteen fixed labels, 16° through 28°. Each label is shown
 * as a white TextView. Positions index the array directly and also serve as item ids, so
 * getItem(0) is "16°" with id 0.
 */
package com.cyreto.yige.view.other;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.ui.base.other.FancyCoverFlow;
import com.cyreto.yige.ui.base.other.FancyCoverFlowAdapter;
import com.cyreto.yige.util.DipUtil;

public class FancyCoverFlowSampleAdapter extends FancyCoverFlowAdapter {
	
	private String[] nums = new String[]{"16°", "17°", "18°", "19°", "20°", "21°", "22°"
			            		, "23°", "24°", "25°", "26°", "27°", "28°"};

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
		// A recycled view is cast straight to TextView, so any view passed back for reuse must be
		// one this method created.
		if (reuseableView != null) {
			tv_number = (TextView) reuseableView;
		} else {
			tv_number = new TextView(viewGroup.getContext());
			// Layout params are set only on new views; a reused view keeps the 200×160 params it
			// got when it was created.
			tv_number.setLayoutParams(new FancyCoverFlow.LayoutParams(200, 160));
		}
		tv_number.setText(nums[i]);
		// The size is already converted from 14sp to pixels, so COMPLEX_UNIT_PX stops the TextView
		// from scaling it a second time.
		tv_number.setTextSize(TypedValue.COMPLEX_UNIT_PX, DipUtil.spToPixels(14.0F));
		tv_number.setTextColor(viewGroup.getContext().getResources().getColor(R.color.white));
		return tv_number;
	}
}

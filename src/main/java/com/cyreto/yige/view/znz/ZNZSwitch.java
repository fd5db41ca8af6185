/*
 * Two-option toggle built from an inflated layout holding two TextViews. state holds 1 or 2 for
 * the selected side. Tapping the unselected side restyles both tabs and reports the new index to
 * the callback, while tapping the side already selected does nothing. setChoose selects a side
 * from code, changing text colours only, and also reports the index. Every path that reports calls
 * the callback without a null check, so it must be set first.
 */
package com.cyreto.yige.view.znz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyreto.yige.R;
import com.cyreto.yige.callback.ZNZSwitchCallBack;
import com.cyreto.yige.util.ViewHolder;

public class ZNZSwitch extends LinearLayout implements View.OnClickListener
{
	private Context context;
	private TextView tvOne;
	private TextView tvTwo;
	/**
	 * Starts at 1, so at first a tap on tvOne is ignored and only a tap on tvTwo switches.
	 */
	private int state = 1;
	private ZNZSwitchCallBack znzSwitchCallBack;
	private String titleOne;
	private String titleTwo;

	public ZNZSwitch(Context context)
	{
		super(context);
		this.context = context;
		initView();
	}

	public ZNZSwitch(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		initView();
	}

	public void setZnzSwitchCallBack(ZNZSwitchCallBack znzSwitchCallBack)
	{
		this.znzSwitchCallBack = znzSwitchCallBack;
	}

	public String getTitleOne()
	{
		return titleOne;
	}

	public void setTitleOne(String titleOne)
	{
		this.titleOne = titleOne;
		// tvOne exists here because both constructors run initView.
		tvOne.setText(titleOne);
	}

	public String getTitleTwo()
	{
		return titleTwo;
	}

	public void setTitleTwo(String titleTwo)
	{
		this.titleTwo = titleTwo;
		tvTwo.setText(titleTwo);
	}

	private void initView()
	{
		View view = LayoutInflater.from(context).inflate(R.layout.view_znz_switch, this);
		tvOne = (TextView) ViewHolder.init(view, R.id.tvOne);
		tvTwo = (TextView) ViewHolder.init(view, R.id.tvTwo);
		tvOne.setOnClickListener(this);
		tvTwo.setOnClickListener(this);
	}

	@Override
	public void onClick(View v)
	{
		// Example: with state 1, tapping tvTwo runs setTwo, sets state 2 and reports 2. A second
		// tap on tvTwo then matches no branch.
		switch (v.getId())
		{
			case R.id.tvOne:
				if (state == 2)
				{
					setOne();
				}
				break;
			case R.id.tvTwo:
				if (state == 1)
				{
					setTwo();
				}
				break;
		}
	}

	private void setTwo()
	{
		state = 2;
		tvOne.setTextColor(getResources().getColor(R.color.green));
		tvTwo.setTextColor(getResources().getColor(R.color.white));
		tvOne.setBackgroundResource(R.drawable.toptab_left);
		tvTwo.setBackgroundResource(R.drawable.toptab_right_hit);
		znzSwitchCallBack.onSelectChoose(2);
	}

	private void setOne()
	{
		state = 1;
		tvOne.setTextColor(getResources().getColor(R.color.white));
		tvTwo.setTextColor(getResources().getColor(R.color.green));
		tvOne.setBackgroundResource(R.drawable.toptab_left_hit);
		tvTwo.setBackgroundResource(R.drawable.toptab_right);
		znzSwitchCallBack.onSelectChoose(1);
	}

	public void setChoose(int index)
	{
		// Any index other than 1 or 2 changes nothing and reports nothing. A valid index is
		// reported even if it is already the current state.
		if (index == 1)
		{
			state = index;
			tvOne.setTextColor(getResources().getColor(R.color.white));
			tvTwo.setTextColor(getResources().getColor(R.color.green));
			znzSwitchCallBack.onSelectChoose(index);
		}
		if (index == 2)
		{
			state = index;
			tvOne.setTextColor(getResources().getColor(R.color.green));
			tvTwo.setTextColor(getResources().getColor(R.color.white));
			znzSwitchCallBack.onSelectChoose(index);
		}
	}
}

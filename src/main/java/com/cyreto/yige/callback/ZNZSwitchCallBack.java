/*
 * Callback reporting which of three switch positions, numbered 1 to 3, was selected.
 */
package com.cyreto.yige.callback;

/**
 * 描述：三个开关的滑块的滑动的方向回调
 */
public interface ZNZSwitchCallBack {

    public static final int ZNZSwitchOne = 1;
    public static final int ZNZSwitchTwo = 2;
    public static final int ZNZSwitchThree = 3;

    public void onSelectChoose(int which);
}

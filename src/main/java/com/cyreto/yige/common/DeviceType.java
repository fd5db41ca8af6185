/*
 * Integer codes for each kind of device, grouped by category in the source but not numbered by
 * category. For example, the plain conditioner is 1 while the natural-wind one is 10, and the
 * generic window is 6 while its variants run from 11 to 15.
 */
package com.cyreto.yige.common;

public class DeviceType {

    //空调
    public static final int conditioner_normal = 1;       //普通空调  1
    public static final int conditioner_nature = 10;      //自然风空调  10

    // 灯光
    public static final int light_adjust = 2;            //调光灯 2
    public static final int light_normal = 3;            //普通灯 3
    public static final int light_lamp = 4;              //台灯 4

    //投影仪
    public static final int projector = 5;               // 投影仪
    //窗户
    public static final int window = 6;                  // 窗户
    //门
    public static final int door = 7;                    // 门

    public static final int music = 8;                    //音响
    public static final int video = 9;                    //视频


    public static final int window_louver = 11;               //百叶窗户
    public static final int window_horizontal = 12;               //水平窗户
    public static final int window_vertical = 13;               //垂直窗户
    public static final int window_normal = 14;               //普通窗户
    public static final int window_twp = 15;               //窗户上下
    /**
     * The air purifier code jumps to 34, so 16 to 33 are not assigned in this class.
     */
    public static final int aq = 34;               //空气净化器

}

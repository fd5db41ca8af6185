/*
 * Room type codes, and a lookup from a type code to its drawable icon.
 */
package com.cyreto.yige.common;

import com.cyreto.yige.R;

public class Room {
    public static final int saloon = 1;    //客厅
    public static final int kitchen = 2;   //厨房
    public static final int passage = 3;   //走廊
    public static final int homebedroom = 4;   //主卧
    public static final int childbedroom = 5;   //次卧
    public static final int balcony = 6;   //阳台
    public static final int toilet = 7;   //厕所

    /**
     * The string is parsed with Integer.parseInt, so a non-numeric or null value throws
     * NumberFormatException. A number outside 1 to 7 returns 0, meaning no icon. "4" and "5" both
     * map to the same bedroom icon, and "9" gives 0.
     */
    public static int getRoomIcon(String type) {
        int icon = 0;
        switch (Integer.parseInt(type)) {
            case saloon:
                icon = R.drawable.home_icon_livingroon;
                break;
            case kitchen:
                icon = R.drawable.home_icon_kitchen;
                break;
            case passage:
                icon = R.drawable.home_icon_corridor;
                break;
            case homebedroom:
                icon = R.drawable.home_icon_bedroom;
                break;
            case childbedroom:
                icon = R.drawable.home_icon_bedroom;
                break;
            case balcony:
                icon = R.drawable.home_icon_balcony;
                break;
            case toilet:
                icon = R.drawable.home_icon_toilet;
                break;
        }
        return icon;
    }

}

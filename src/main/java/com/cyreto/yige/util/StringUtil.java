package com.cyreto.yige.util;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Text checks and the display forms of server and PLC values.
 */
public class StringUtil {

    /**
     * True for null, empty or whitespace-only text.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    /**
     * The PLC sends temperatures in hundredths of a degree: "2600" gives "26", "2350" gives
     * "23.5". A value that is no number gives "--".
     */
    public static String getTemp(String value) {
        try {
            return new BigDecimal(value.trim()).movePointLeft(2).stripTrailingZeros().toPlainString();
        } catch (NumberFormatException e) {
            return "--";
        }
    }

    /**
     * A server time "yyyy-MM-dd HH:mm:ss" as "刚刚", "n分钟前" or "n小时前" within a day, else its
     * date; text in another form is returned as it is.
     */
    public static String getTimeDescription(String date) {
        if (isBlank(date)) {
            return date;
        }
        Date time;
        try {
            time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(date);
        } catch (ParseException e) {
            return date;
        }
        long minutes = (System.currentTimeMillis() - time.getTime()) / 60000;
        if (minutes < 1) {
            return "刚刚";
        } else if (minutes < 60) {
            return minutes + "分钟前";
        } else if (minutes < 24 * 60) {
            return minutes / 60 + "小时前";
        }
        return date.split(" ")[0];
    }

    /**
     * A mainland China mobile number: 11 digits, starting 13 to 19.
     */
    public static boolean isMobile(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }

    /**
     * True if s holds an emoji or pictograph (U+1F000-U+1FAFF, U+2600-U+27BF, or the emoji
     * variation selector U+FE0F).
     */
    public static boolean containsEmoji(String s) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if ((cp >= 0x1F000 && cp <= 0x1FAFF) || (cp >= 0x2600 && cp <= 0x27BF) || cp == 0xFE0F) {
                return true;
            }
            i += Character.charCount(cp);
        }
        return false;
    }
}

/*
 * Shared constants for the app: external-storage folders, key strings for stored user and device
 * values, message codes for profile and room events, and the five-digit result codes returned by
 * the server. Everything is static, so any class reads these values without an instance.
 */
package com.cyreto.yige.common;

import android.os.Environment;

/**
 * 配置
 */
public class Constants {
    /**
     * ROUND and PAGE_SIZE below are not final, so any code may reassign them at runtime and every
     * reader then sees the last value set.
     */
    public static final float common_radian = 40.0f;
    public static int ROUND = 50;
    public static int PAGE_SIZE = 10;

    public static final String APP_DIR_NAME = "yige";

    /**
     * Resolved once when the class loads, from the external storage root. Each folder path ends
     * with a slash, so a file name can be appended directly.
     */
    public static final String IMAGE_DIR = Environment
            .getExternalStorageDirectory()
            + "/yige/image/";
    public static final String LOG_DIR = Environment
            .getExternalStorageDirectory()
            + "/yige/log/";
    public static final String FILE_DIR = Environment.getExternalStorageDirectory() + "/yige/file/";

    /**
     * Key strings. The stored key is the string value, which does not always match the constant
     * name; for example TEL_POHONE holds "telephone" and ADD_RESS holds "address".
     */
    public static final String ACCESS_TOKEN = "access_token";
    public static final String UUID = "uuid";
    public static final String MOBILE_PHONE = "mobilePhone";
    public static final String NICKNAME = "nickname";
    public static final String REGISTER_DATA = "registerDate";
    public static final String AES_KEY = "AES_KEY_16_BYTES";
    public static final String MEMBER_ID = "memberId";
    public static final String USER_CODE = "userCode";
    public static final String USER_TYPE = "uType";
    public static final String ROOM_SIZE = "roomSize";
    public static final String ROLE = "role";
    public static final String TEL_POHONE = "telephone";
    public static final String HEAD_IMAGE = "headImage";
    public static final String CODE_URL = "codeUrl";
    public static final String ADD_RESS = "address";
    public static final String COMMAND = "command";
    public static final String ROOM_SELECTED = "room_selected";
    public static final String ROOM_NOTSELECTED = "room_not_selected";
    public static final String DEVICE = "device";
    public static final String DEVICE_NEW = "device_new";
    public static final String DEVICE_TYPE = "device_Type";
    public static final String PROFILE_TYPE = "type";
    public static final String PROFILE_NAME = "name";
    public static final String PROFILE_UPDATE = "update";
    public static final String USER_NAME = "user_name";
    public static final String CON_TENT = "con_tent";
    public static final String IS_SOCKET = "is_socket";
    public static final String MY_IP = "my_ip";
    public static final String PLC_IP = "plc_ip";
    public static final String PLC_LAN_IP = "plc_lan_ip";
    public static final String UP_DATE_DATE = "up_date_date";//检测版本更新
    public static final String COM_MEND = "com_mend";//存储通知是否是最新的消息
    public static final String DECICE_COUNT = "deviceCount";//存储设备数量
    public static final String IS_BUSINESS_USER = "isBusinessUser";//是否是商家用户


    /**
     * Unlike the other keys, this constant uses a lowercase camel name but holds the same kind of
     * key string.
     */
    public static final String isFirstOpenApp = "is_first_open_app";//app是否是第一次登陆

    /**
     * Message codes: 0 and 1 pair with invoke and close profile, and 101 to 107 cover the
     * remaining events, so every code is distinct.
     */
    public static final int HANDLER_INVOKE_PROFILE = 0;
    public static final int HANDLER_CLOSE_PROFILE = 1;
    public static final int HANDLER_PROFILE_TYPE = 101;
    public static final int HANDLER_PROFILE_NAME = 102;
    public static final int HANDLER_ROOM_SELECTED = 103;
    public static final int HANDLER_ROOM_NOTSELECTED = 104;
    public static final int HANDLER_DEVICE = 105;
    public static final int HANDLER_PROFILE_UPDATE = 106;
    public static final int HANDLER_COMMAND = 107;

    /**
     * These two values differ by one: 0x00FFFF01 is 16776961 and 0x00FFFF02 is 16776962.
     */
    public static final int MANAGER_TO_ADDMEM = 0x00FFFF02;
    public static final int MANAGER_TO_MEMBER = 0x00FFFF01;


    //获取数据的错误码
    public static final String SUCCEED = "00000";
    /**
     * Result codes are five-digit strings. Compare them with equals, because parsing "00000" to an
     * int would lose the leading zeros.
     */
    public static final String PLC_CUT = "60002";
    public static final String PLC_CONTROL_FAIL = "60001";
    public static final String TOKEN_ERROR = "20003";
    public static final String TOKEN_NO = "20011";
}

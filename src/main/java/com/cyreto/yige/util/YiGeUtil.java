/*
 * Converts between numeric device types and the text commands exchanged for devices, and turns a
 * received command list into a one-line display summary. Commands have the form NAME_KIND_id&a&b.
 * openData and closeData build the power command for a type, and getContent splits such strings by
 * comma, '&' and '_' to read the kind, command name and value. The two changeNetwork methods
 * update the 'is_socket' flag stored through DataManager, based on whether the device is on Wi-Fi
 * and whether the stored 'plc_ip' and 'my_ip' match.
 */
package com.cyreto.yige.util;

import android.content.Context;

import com.cyreto.yige.common.DataManager;

import java.util.List;

public class YiGeUtil {

    /**
     * Maps type codes 1 to 16 to Chinese display names; any other code leaves msg null, so the
     * result can be null.
     */
    public static String getDeviceType(int type) {
        String msg = null;
        switch (type) {
            case 1:
                msg = "空调(普通)";
                break;
            case 2:
                msg = "调光灯";
                break;
            case 3:
                msg = "普通灯";
                break;
            case 4:
                msg = "水晶吊灯";
                break;
            case 5:
                msg = "投影仪";
                break;
            case 6:
                msg = "窗帘";
                break;
            case 7:
                msg = "门禁";
                break;
            case 8:
                msg = "音乐";
                break;
            case 9:
                msg = "视频";
                break;
            case 10:
                msg = "生态空调";
                break;
            case 11:
                msg = "百叶窗";
                break;
            case 12:
                msg = "横向窗";
                break;
            case 13:
                msg = "竖向窗";
                break;
            case 14:
                msg = "普通窗";
                break;
            case 15:
                msg = "两页窗";
                break;
            case 16:
                msg = "空气质量";
                break;
            default:
                break;

        }
        return msg;
    }

    /**
     * Joins the items with commas in reverse order: ['a','b','c'] becomes 'a', then 'b,a', then
     * 'c,b,a'. While the accumulated string is blank by StringUtil.isBlank, the next item replaces
     * it instead of being prepended. An empty list returns ''.
     */
    public static String getParams(List<String> data) {
        String string = "";
        for (int i = 0; i < data.size(); i++) {
            if (StringUtil.isBlank(string)) {
                string = data.get(i);
            } else {
                string = data.get(i) + "," + string;
            }
        }
        return string;
    }

    /**
     * Builds the off command for a device, with the same prefix as openData but ending in '&1&0',
     * or '&2&3' for audio (8) and video (9). For example, closeData(3, "12") gives
     * ON_LIGHT_12&1&0. Types without a command (4, 5, 7, 11 to 16 and unknown codes) return an
     * empty string.
     */
    public static String closeData(int type, String deviceId) {
        String string = "";
        switch (type) {
            case 1:
                string = "ON_AC_" + deviceId + "&1&0";
                break;
            case 2:
                string = "ON_DLIGHT_" + deviceId + "&1&0";
                break;
            case 3:
                string = "ON_LIGHT_" + deviceId + "&1&0";
                break;
            case 6:
                string = "OPEN_WIN_" + deviceId + "&1&0";
                break;
            case 8:
                string = "PLAY_AUDIO_" + deviceId + "&2&3";
                break;
            case 9:
                string = "PLAY_VIDEO_" + deviceId + "&2&3";
                break;
            case 10:
                string = "ON_EAC_" + deviceId + "&1&0";
                break;
            default:
                break;
        }
        return string;
    }

    /**
     * Counterpart of closeData with a final field of 1: openData(8, "4") gives PLAY_AUDIO_4&2&1.
     * Type 10 runs on into the default, which adds nothing.
     */
    public static String openData(int type, String deviceId) {
        String string = "";
        switch (type) {
            case 1:
                string = "ON_AC_" + deviceId + "&1&1";
                break;
            case 2:
                string = "ON_DLIGHT_" + deviceId + "&1&1";
                break;
            case 3:
                string = "ON_LIGHT_" + deviceId + "&1&1";
                break;
            case 6:
                string = "OPEN_WIN_" + deviceId + "&1&1";
                break;
            case 8:
                string = "PLAY_AUDIO_" + deviceId + "&2&1";
                break;
            case 9:
                string = "PLAY_VIDEO_" + deviceId + "&2&1";
                break;
            case 10:
                string = "ON_EAC_" + deviceId + "&1&1";
            default:
                break;
        }
        return string;
    }

    /**
     * Builds a status summary from comma-separated commands. Each entry must have at least two '_'
     * parts before the first '&' and at least three '&' parts, or an
     * ArrayIndexOutOfBoundsException is thrown; blank input returns ''. status, ts, mod and the
     * other fields are shared by all entries, so a value set by one entry carries into later ones.
     * The last entry that sets content wins.
     */
    public static String getContent(String data) {
        String content = "";
        String status = "";
        String dim;
        String vol = "";
        String ts = "";
        String hs = "";
        String sp = "";
        String mod = "";
        if (!StringUtil.isBlank(data)) {
            String[] arrs = data.split(",");
            for (int i = 0; i < arrs.length; i++) {
                String[] arrs2 = arrs[i].split("&");
                String[] arrs3 = arrs2[0].split("_");
                // Each AC entry updates one field and then rebuilds the whole text. For example,
                // 'MOD_AC_1&1&1,Ws_AC_1&1&2' sets mod to '制冷' and sp to '高', giving '制冷 ° 风速 高',
                // with ts still '' because no Ts entry came.
                if (arrs3[1].equals("AC")) {

                    if (arrs3[0].equals("ON")) {
                        status = arrs2[2];
                    } else if (arrs3[0].equals("Ts")) {
                        ts = StringUtil.getTemp(arrs2[2]);
                    } else if (arrs3[0].equals("MOD")) {
                        if (arrs2[2].equals("2")) {
                            mod = "制热";
                        } else if (arrs2[2].equals("1")) {
                            mod = "制冷";
                        } else if (arrs2[2].equals("3")) {
                            mod = "通风";
                        }
                    } else if (arrs3[0].equals("Ws")) {
                        if (arrs2[2].equals("1")) {
                            sp = "自动";
                        } else if (arrs2[2].equals("2")) {
                            sp = "高";
                        } else if (arrs2[2].equals("3")) {
                            sp = "中";
                        } else if (arrs2[2].equals("4")) {
                            sp = "低";
                        }
                    }
                    content = mod + " " + ts + "° 风速 " + sp;
                }
                // An ON entry only records status; only a DIM entry changes content, to the
                // brightness label plus the raw value.
                if (arrs3[1].equals("DLIGHT")) {
                    if (arrs3[0].equals("ON")) {
                        status = arrs2[2];
                    } else if (arrs3[0].equals("DIM")) {
                        dim = arrs2[2];
                        content = "亮度:" + dim;
                    }
                }  if (arrs3[1].equals("LIGHT")) {
                    // A value of '1' gives the on label and any other value gives the off label,
                    // so 'ON_LIGHT_12&1&0' from closeData yields '关闭'.
                    if (arrs3[0].equals("ON")) {
                        status = arrs2[2];
                        if (status.equals("1")) {
                            content = "开启";
                        } else {
                            content = "关闭";
                        }
                    }
                } if (arrs3[1].equals("WIN")) {
                    // Same on/off rule as LIGHT, read straight from the value without touching
                    // status.
                    if (arrs3[0].equals("OPEN")) {
                        if (arrs2[2].equals("1")) {
                            content = "开启";
                        } else {
                            content = "关闭";
                        }
                    }
                }  if (arrs3[1].equals("AUDIO")) {
                    if (arrs3[0].equals("PLAY")) {
                        status = arrs2[2];
                    } else if (arrs3[0].equals("VOL")) {
                        vol = arrs2[2];
                    }
                    // status may come from an earlier entry. With status '1', content is the
                    // volume text with a ',true' suffix, using vol from any earlier VOL entry; any
                    // other status yields the closed label.
                    if (status.equals("1")) {
                        content = "音量 " + vol + ",true";
                    } else if (status.equals("1")) {
                        content = "打开";
                    } else {
                        content = "关闭";
                    }
                } if (arrs3[1].equals("VIDEO")) {
                    if (arrs3[0].equals("PLAY")) {
                        status = arrs2[2];
                    } else if (arrs3[0].equals("VOL")) {
                        vol = arrs2[2];
                    }
                    // Same rule as the AUDIO branch, sharing the same status and vol variables.
                    if (status.equals("1")) {
                        content = "音量 " + vol + ",true";
                    } else if (status.equals("1")) {
                        content = "打开";
                    } else {
                        content = "关闭";
                    }
                } if (arrs3[1].equals("EAC")) {
                    // Mode codes 1 and 2 map to the comfort and energy-saving labels, and the text
                    // shows humidity in place of fan speed.
                    if (arrs3[0].equals("ON")) {
                        status = arrs2[2];
                    } else if (arrs3[0].equals("Ts")) {
                        ts = StringUtil.getTemp(arrs2[2]);
                    } else if (arrs3[0].equals("Hs")) {
                        hs = arrs2[2];
                    } else if (arrs3[0].equals("MOD")) {
                        if (arrs2[2].equals("1")) {
                            mod = "舒适";
                        } else if (arrs2[2].equals("2")) {
                            mod = "节能";
                        }
                    }
                    content = mod + " " + ts + "° 湿度 " + hs + "RH%";
                }
            }
        }

        return content;
    }
    /**
     * Flips the 'is_socket' flag. If it is set, it is cleared; if not, it is set only when on
     * Wi-Fi and the stored 'plc_ip' equals 'my_ip'. While those conditions hold, each call
     * alternates the state.
     */
    public static void changeNetwork(Context context) {
        DataManager dataManager = DataManager.getInstance(context);
        if (dataManager.readBooleanTempData("is_socket")){
            dataManager.saveBooleanTempData("is_socket",false);
        }else{
            if(NetUtil.isWifi(context))
            {
                LogUtil.e("wifi");
                LogUtil.e("ip:"+dataManager.readTempData("plc_ip")+" "+dataManager.readTempData("my_ip"));
                if (dataManager.readTempData("plc_ip").equals(dataManager.readTempData("my_ip"))){
                    dataManager.saveBooleanTempData("is_socket",true);
                }
            }
        }

    }
    /**
     * Like changeNetwork, but it only ever sets 'is_socket' to true: a flag already set stays set,
     * and nothing here clears it.
     */
    public static void changeNetworkNew(Context context) {
        DataManager dataManager = DataManager.getInstance(context);
        if (!dataManager.readBooleanTempData("is_socket")) {
            if (NetUtil.isWifi(context)) {
                LogUtil.e("wifi");
                LogUtil.e("ip:" + dataManager.readTempData("plc_ip") + " " + dataManager.readTempData("my_ip"));
                if (dataManager.readTempData("plc_ip").equals(dataManager.readTempData("my_ip"))) {
                    dataManager.saveBooleanTempData("is_socket", true);
                }
            }
        }
    }
}

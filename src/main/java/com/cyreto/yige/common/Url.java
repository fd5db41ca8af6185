/*
 * Server endpoint addresses, all built by concatenating paths onto one base address. Account
 * endpoints sit directly under the base, and most user-data endpoints sit under the "s/" prefix.
 * Some paths end in .do or .json and others have no suffix, so each must be used exactly as
 * written.
 */
package com.cyreto.yige.common;

public class Url {
    public static final String BASE_URL = "https://smarthome.example/";   //正式 测试

    /**
     * Since BASE_URL ends with a slash, this gives the base followed by "s/". Names appended to it
     * need no leading slash.
     */
    public static final String USER_URL = BASE_URL + "s/";

    public static final String LOGIN = BASE_URL + "login";
    /**
     * This path starts with a slash, as does GET_REMOTE_RECORD, so the result has two slashes
     * after the base.
     */
    public static final String VISITOR_LOGIN = BASE_URL + "/visitorLogin";    //游客登录
    public static final String GET_CHECKNUM = BASE_URL + "passwordCode";   //忘记密码获取验证码
    public static final String UPDATE_PASSWORD = BASE_URL + "updateUPassword";   //忘记密码修改密码

    public static final String USER_UPDATE = USER_URL + "updateUser";
    public static final String MEMBER_DETAIL = USER_URL + "memberDetail";

    /**
     * ROOMS further down holds the same address as ROOM_LIST.
     */
    public static final String ROOM_LIST = USER_URL + "allRooms";

    /**
     * Spelled out from BASE_URL, but this equals USER_URL plus "getProfileList.json".
     */
    public static final String SCENE_LIST = BASE_URL + "s/getProfileList.json";   //测试正式

    public static final String SET_PROFILE = USER_URL + "setProfileByParam.do";   //设置情景模式
    public static final String INVOKE_PROFILE = USER_URL + "invokeProfile.do";   //启用情景模式
    public static final String CLOSE_PROFILE = USER_URL + "closeProfile.do";   //关闭情景模式
    public static final String PROFILE_DETAIL = USER_URL + "profileDetail.json";   //情景模式详情
    public static final String PROFILE_DELETE = USER_URL + "deleteProfile.do";   //删除情景模式
    public static final String ROOM_DEVIECES = USER_URL + "profileDevices.json";   //房间下的设备列表
    public static final String ROOMS = USER_URL + "allRooms";    //房间


    public static final String DEVICES = USER_URL + "roomDevices";  //编辑情景模式 房间下的设备列表
    public static final String ROOM_STATUS = USER_URL + "roomStatus";//房间状态
    public static final String GET_IP = USER_URL + "userIp";//得到用户ip
    public static final String GET_REMOTE_RECORD = BASE_URL + "/s/getRemoteRecord.json";//获取远程命令
    public static final String LOAD_IMAGE = BASE_URL + "uploadImage";//上传头像
    /**
     * Ends with an open query parameter, so the image access name is appended directly to form the
     * full address.
     */
    public static final String LOADING_IMAGE = BASE_URL + "accessImage?accessName=";//加载头像图片
    public static final String ADDFEEDBACK = USER_URL + "addFeedback";//意见反馈
    public static final String MESSAGE = USER_URL + "noticeList";//消息(系统)
    public static final String DEVICE_CONTROL = USER_URL + "controlDevice";
    public static final String DEVICE_STATUS = USER_URL + "deviceStatus"; //设备状态

    public static final String ADD_MEMBER = USER_URL + "addMember";//添加成员表单
    public static final String ADD_OR_DELETE_ROOM = USER_URL + "updateMemberRoom";//添加成员的房间
    public static final String DELETE_MEMBER = USER_URL + "deleteMember";

    public static final String BANNER = USER_URL + "banners";

    public static final String ALL_COUNT = USER_URL + "queryCountData";//设备、情景模式、房间、成员统计
    public static final String MODULE_TYPE = USER_URL + "getModuleCategories.json";//获取模块类别
    public static final String MODULE_DEVICE = USER_URL + "getDeviceListByModuleType.json";//获取模块下的设备列表
    public static final String MEMBER_LIST = USER_URL + "userMemberList";//成员列表

}

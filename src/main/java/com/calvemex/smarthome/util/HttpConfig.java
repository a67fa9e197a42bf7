/*
 * Holds the server endpoint addresses the app calls, as public static final strings. Nearly all of
 * them are the private base httpCommonUrl followed by a relative path, so moving the API means
 * changing that one base. The last three constants spell out their full address and have to be
 * edited on their own. The base and each concatenation are compile-time constant expressions, so
 * javac copies the finished strings into every class that reads them, and callers must be
 * recompiled after a value here changes. Several names pair a read endpoint with a write one, such
 * as gateway_alarm_get and gateway_alarm. The class holds no mutable state.
 */
package com.calvemex.smarthome.util;

/**
 * Declared final so it cannot be subclassed. Every member is a static constant and is read through
 * the class name, for example HttpConfig.room_list, so no instance is ever needed.
 */
public final class HttpConfig {
    /**
     * Base for the relative paths. It ends with a slash and every path added to it starts without
     * one, so httpCommonUrl + "room/add" gives the base followed directly by room/add, with one
     * separator. A path that started with a slash would produce a double slash. Because it is
     * static final and set from a literal, it is a constant variable, and that is what lets the
     * concatenations below fold at compile time. It is private, so other classes use the composed
     * constants.
     */
    private static final String httpCommonUrl = "https://api.home-service.example/api/app/";
    /**
     * Public host root, without the api/app/ segment that httpCommonUrl adds, so anything joined
     * to it sits outside the app API path. No constant in this class is built from it.
     */
    public static final String httpCommon = "https://api.home-service.example/";
    //保存开锁密码
    public static final String saveUnlockKey = httpCommonUrl + "gateway/add/unlock/key";
    //设置网关欢迎语接口
    public static final String welcome = httpCommonUrl + "welcome";
    //客户反馈
    public static final String user_feedback = httpCommonUrl + "user/feedback";
    //修改网关安防设置
    public static final String gateway_security_edit = httpCommonUrl + "gateway/security/edit";
    //网关列表
    public static final String gateway_list = httpCommonUrl + "gateway/list";
    //添加网关昵称
    public static final String gateway_nickname_add = httpCommonUrl + "gateway/nickname/add";
    //编辑网关昵称
    public static final String gateway_nickname_edit = httpCommonUrl + "gateway/nickname/edit";
    //获取地区接口
    public static final String user_area_get = httpCommonUrl + "user/area/get";
    //更新地区
    public static final String user_area_update = httpCommonUrl + "user/area/update";
    //转移(移交)用户
    public static final String gateway_transfer_user = httpCommonUrl + "gateway/transfer/user";
    //获取网关用户列表
    public static final String gateway_user_list = httpCommonUrl + "gateway/user/list";
    //删除网关子用户
    public static final String delete_subuser = httpCommonUrl + "gateway/subuser/del";
    //删除网关
    public static final String delete_gateway = httpCommonUrl + "gateway/delete";
    // 通过扫描获取用户信息并且登录
    public static final String QRCodeLogin = httpCommonUrl + "user/qrcode/login";
    //用户退出登陆
    public static final String user_logout = httpCommonUrl + "user/logout";
    //终端用户修改手机号发送验证码
    public static final String user_phone_edit_code = httpCommonUrl + "user/phone/edit/code";
    //终端用户修改手机号(无需验证码)
    public static final String user_phone_edit = httpCommonUrl + "user/phone/edit";
    //获取修改密码手机验证码
    public static final String user_phone_id_get = httpCommonUrl + "user/phone/id/get";
    //第一步点击获取注册验证码
    public static final String get_register_identifyingCode = httpCommonUrl + "user/register/getCode";
    //第一步，获取重置密码的验证码
    public static final String get_reset_password_identifyingCode = httpCommonUrl + "user/reset/password/tophone";
    //添加房间
    public static final String room_add = httpCommonUrl + "room/add";
    //获取房间列表
    public static final String room_list = httpCommonUrl + "room/list";
    //修改房间名称
    public static final String room_name_edit = httpCommonUrl + "room/name/edit";
    //添加房间设备
    public static final String room_device_add = httpCommonUrl + "room/device/add";
    //房间内设备列表
    public static final String room_device_list = httpCommonUrl + "room/device/list";
    //删除房间设备
    public static final String room_device_del = httpCommonUrl + "room/device/del";
    //删除房间
    public static final String room_del = httpCommonUrl + "room/del";
    //未分配房间设备列表
    public static final String noroom_device_list = httpCommonUrl + "noroom/device/list";
    //获取场景列表
    public static final String getSceneList = httpCommonUrl + "gateway/scene/list";
    //获取联动列表
    public static final String getLinkageList = httpCommonUrl + "gateway/linkage/list/v1";
    //编辑推送消息
    public static final String device_push_setting = httpCommonUrl + "gateway/device/push/info/edit";
    //获取推送消息信息
    public static final String device_push = httpCommonUrl + "gateway/device/push/info/get";
    //用户注册
    public static final String user_register = httpCommonUrl + "user/register";
    //重置密码
    public static final String user_reset_password = httpCommonUrl + "user/reset/password/phone/action";
    //修改头像
    public static final String user_profile_headimg_edit = httpCommonUrl + "user/profile/headimg/edit";
    //更改昵称
    public static final String user_profile_nickname_edit = httpCommonUrl + "user/profile/nickname/edit";
    //获取用户个人信息
    public static final String user_profile = httpCommonUrl + "user/profile";
    //终端用户修改密码(需要原密码)
    public static final String user_password_edit = httpCommonUrl + "user/password/edit";
    //时云获取图片token
    public static final String get_token = httpCommonUrl + "sy/get/token";
    //获取用户所有的时云摄像头
    public static final String getCamera_list = httpCommonUrl + "sy/get/device/list";
    //添加摄像机
    public static final String add_camera = httpCommonUrl + "sy/device/add";
    //删除摄像机
    public static final String delete_Camera = httpCommonUrl + "sy/device/del";
    //编辑摄像机
    public static final String edit_Camera = httpCommonUrl + "sy/device/edit";
    //获取联动日志
    public static final String gateway_linkage_log = httpCommonUrl + "gateway/linkage/log";
    //获取设备日志
    public static final String gateway_device_log = httpCommonUrl + "gateway/device/log";
    //获取场景日志
    public static final String gateway_scene_log = httpCommonUrl + "gateway/scene/log";
    //首页获取场景日志
    public static final String gateway_log = httpCommonUrl + "gateway/log";
    //首页获取报警日志
    public static final String gateway_alarm_log_get = httpCommonUrl + "gateway/alarm/log/get";
    //app获取报警模式
    public static final String gateway_alarm_get = httpCommonUrl + "gateway/alarm/get";
    //app设置报警模式
    public static final String gateway_alarm = httpCommonUrl + "gateway/alarm";
    //获取天气
    public static final String user_weather_outdoor = httpCommonUrl + "user/weather/outdoor/v1";
    //修改设备昵称
    public static final String device_nickname_edit = httpCommonUrl + "gateway/device/nickname/edit";
    //获取网关所有设备
    public static final String get_device_list_from_gateway = httpCommonUrl + "gateway/device/list/v1";
    //获取日志(呼叫，报警，等等)
    public static final String getAlarmLog = httpCommonUrl + "device/alert/logV1";
    //首页获取设备数据
    public static final String index_sensor_status_get = httpCommonUrl + "index/sensor/status/get";
    //首页可设置的传感器列表
    public static final String index_sensor_can_set_list = httpCommonUrl + "index/sensor/can/set/list";
    //首页获取场景状态
    public static final String index_scene_get = httpCommonUrl + "index/scene/get";
    //首页设置传感器 状态
    public static final String index_sensor_set = httpCommonUrl + "index/sensor/set";
    //首页场景列表
    public static final String index_scene_can_set_list = httpCommonUrl + "index/scene/can/set/list";
    //首页 设置场景状态
    public static final String index_scene_set = httpCommonUrl + "index/scene/set";
    //网关删除解除绑定未分配设备列表
    public static final String gateway_nodevice_list = httpCommonUrl + "gateway/nodevice/list";
    //获取网关是否上线
    public static final String gateway_device_judgment = httpCommonUrl + "gateway/device/judgment";
    //获取网关信息
    public static final String gateway_info = httpCommonUrl + "gateway/info";
    //设置场景/////是否能点,icon, 等信息/////////
    public static final String get_scene = httpCommonUrl + "gateway/scene";
    //用户推送日志
    public static final String user_push_log = httpCommonUrl + "user/push/log";
    //个人信息推送 与邮件
    public static final String user_push_info_update = httpCommonUrl + "user/push/info/update";
    // 获取个人信息推送邮件是否勾选
    public static final String user_push_info_get = httpCommonUrl + "user/push/info/get";
    //按小时获取用电数据
    public static final String getDayData = httpCommonUrl + "statistics/subpoint/groupByCLS/everyhour";
    //按天获取用电数据
    public static final String getMonthData = httpCommonUrl + "statistics/subpoint/groupByCLS/everyday";
    //按月获取用电数据
    public static final String getYearData = httpCommonUrl + "statistics/subpoint/groupByCLS/everymonth";
    /**
     * Composed the same way as the others: the base followed by device/status/sameepid/electric,
     * with no leading slash.
     */
    public static final String getDetailElectricData = httpCommonUrl + "device/status/sameepid/electric";
    //刷新访问令牌
    public static final String refreshToken = httpCommonUrl + "refresh/token";
    //获取近日总用电量
    public static final String getTotalPower = httpCommonUrl + "statistics/sub/groupByCLS/Ymd";
    //第一次加载页面，获取h5列表
    public static final String h5_list = httpCommonUrl + "h5/list";
    // 获取条款文件
    public static final String login_termsInfo = "https://api.home-service.example/api/app/login/termsInfo";
    //获取用户地区信息
    public static final String get_user_area = "https://api.home-service.example/api/app/user/info/area/get";
    //安装包下载地址
    public static final String update = "https://api.home-service.example/api/app/update";
}

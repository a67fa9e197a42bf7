/*
 * Turns gateway and device events into Android broadcasts for the host app. Each public method
 * picks one fixed action string and passes its text to sendBroadCast. sendBroadCast wraps the text
 * as the "message_extra" extra and uses the stored Context to limit delivery to the app's own
 * package. The text is forwarded as given, except in gatewayStatus, which first builds a JSON
 * object from its arguments. Receivers must register for the exact action strings declared here to
 * get these events.
 */
package com.calvemex.netsdk.utils;

import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

public class BroadCaster {
    /**
     * Gives sendBroadCast its package name and its means of sending; it must be non-null before
     * the first send, or sendBroadCast throws a NullPointerException.
     */
    private Context context;

    /**
     * The same Context is kept and used for every later broadcast from this instance.
     */
    public BroadCaster(Context context) {
        this.context = context;
    }

    //设备进终端网络或者离开终端网络
    private static final String ACTION_IN_NETWORK = "com.calvemex.sdk.android.action.IN_NETWORK";
    private static final String ACTION_OUT_NETWORK = "com.calvemex.sdk.android.action.OUT_NETWORK";

    //设备通知事件
    private static final String ACTION_REPORT = "com.calvemex.sdk.android.action.REPORT";

    //网络修复
    private static final String ACTION_NETWORK_REPAIR = "com.calvemex.sdk.android.action.NETWORK_REPAIR";

    //重置网关回复
    private static final String ACTION_NETWORK_RESET = "com.calvemex.sdk.android.action.NETWORK_RESET";

    //解绑网关回复
    private static final String ACTION_UNBIND_GATEWAY = "com.calvemex.sdk.android.action.UNBIND_GATEWAY";

    //网关对时回复
    private static final String ACTION_GATEWAY_TIME = "com.calvemex.sdk.android.action.GATEWAY_TIME";

    //网关配置wifi回复
    private static final String ACTION_GATEWAY_WIFI = "com.calvemex.sdk.android.action.GATEWAY_WIFI";

    //添加子帐号回复
    private static final String ACTION_ADD_SUBUSER = "com.calvemex.sdk.android.action.ADD_SUBUSER";

    //删除入网设备回复
    private static final String ACTION_REMOVE_NODE = "com.calvemex.sdk.android.action.REMOVE_NODE";

    //替换故障设备回复
    private static final String ACTION_REPLACE_NODE = "com.calvemex.sdk.android.action.REPLACE_NODE";

    /**
     * A receiver's IntentFilter must match the whole action string exactly, so changing any of
     * these strings cuts off receivers still listening on the old one.
     */
    private static final String ACTION_DEVICE_CONTROL = "com.calvemex.sdk.android.action.DEVICE_CONTROL";

    private static final String ACTION_ADD_GATEWAY_RESULT = "com.calvemex.sdk.android.action.ADD_GATEWAY";

    private static final String ACTION_SCENE_OPERATION = "com.calvemex.sdk.android.action.SCENE_OPERATION";

    private static final String ACTION_TIMING_OPERATION = "com.calvemex.sdk.android.action.TIME_OPERATION";

    private static final String ACTION_LINKAGE_OPERATION = "com.calvemex.sdk.android.action.LINKAGE_OPERATION";
    private static final String ACTION_NETWORK_STUDY = "com.calvemex.sdk.android.action.NETWORK_STUDY";
    private static final String ACTION_SECONDARY_GATEWAY_STUDY = "com.calvemex.sdk.android.action.SECONDARY_GATEWAY_STUDY";
    private static final String ACTION_GET_ASSOCIATION_GROUP = "com.calvemex.sdk.android.action.ASSOCIATION_GROUP";
    /**
     * Its payload is the JSON built in gatewayStatus, not caller text as for the other actions.
     */
    private static final String ACTION_GATEWAY_ONLINE_STATUS = "com.calvemex.sdk.android.action.GATEWAY_ONLINE_STATUS";

    /**
     * 通知应用层设备进入/离开终端网络
     */
    public void noticeDeviceNetworkStatus(String message, boolean in) {
        // Join and leave share one method and one payload shape; only the action tells a receiver
        // which happened.
        String action = in ? ACTION_IN_NETWORK : ACTION_OUT_NETWORK;
        sendBroadCast(action, message);
    }

    /**
     * 更新设备状态
     */
    public void updateDeviceStatus(String message) {
        sendBroadCast(ACTION_REPORT, message);
    }

    /**
     * 网络修复将返回网关信息
     */
    public void networkRepair(String message) {
        sendBroadCast(ACTION_NETWORK_REPAIR, message);
    }

    /**
     * 重置网关将返回网关信息
     */
    public void resetGateway(String message) {
        sendBroadCast(ACTION_NETWORK_RESET, message);
    }

    /**
     * 解绑网关将返回网关信息
     */
    public void unbindGateway(String message) {
        sendBroadCast(ACTION_UNBIND_GATEWAY, message);
    }

    /**
     * 网关对时将返回网关信息
     */
    public void gatewayTime(String message) {
        sendBroadCast(ACTION_GATEWAY_TIME, message);
    }

    /**
     * 网关配置网络
     */
    public void gatewayWifi(String message) {
        sendBroadCast(ACTION_GATEWAY_WIFI, message);
    }

    /**
     * 添加子用户返回
     */
    public void addSubUser(String message) {
        sendBroadCast(ACTION_ADD_SUBUSER, message);
    }

    /**
     * 删除设备返回
     */
    public void removeNode(String message) {
        sendBroadCast(ACTION_REMOVE_NODE, message);
    }

    /**
     * 更换设备返回
     */
    public void replaceNode(String message) {
        sendBroadCast(ACTION_REPLACE_NODE, message);
    }

    /**
     * 控制设备返回
     */
    public void deviceControl(String message) {
        sendBroadCast(ACTION_DEVICE_CONTROL, message);
    }

    /**
     * 添加网关返回
     */
    public void noticeAddGatewayResult(String message) {
        sendBroadCast(ACTION_ADD_GATEWAY_RESULT, message);
    }

    /**
     * 场景相关操作返回
     */
    public void operateScene(String message) {
        sendBroadCast(ACTION_SCENE_OPERATION, message);
    }

    /**
     * 定时相关操作返回
     */
    public void operateTiming(String message) {
        sendBroadCast(ACTION_TIMING_OPERATION, message);
    }

    /**
     * 联动相关操作返回
     */
    public void operateLinkage(String message) {
        sendBroadCast(ACTION_LINKAGE_OPERATION, message);
    }

    /**
     * 设置网关学习返回
     */
    public void enableGatewayStudy(String message) {
        sendBroadCast(ACTION_SECONDARY_GATEWAY_STUDY, message);
    }

    public void getAssociationGroup(String message) {
        sendBroadCast(ACTION_GET_ASSOCIATION_GROUP, message);
    }

    /**
     * Builds an object with keys gatewayId and isOnline, e.g. gatewayId "gw1" with isOnline false.
     * With a null gatewayId, org.json's put drops that key, leaving only isOnline. If building the
     * object throws, the stack trace is printed and nothing is broadcast.
     */
    public void gatewayStatus(String gatewayId, boolean isonline) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("gatewayId", gatewayId);
            jsonObject.put("isOnline", isonline);
            sendBroadCast(ACTION_GATEWAY_ONLINE_STATUS, jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void sendBroadCast(String action, String message) {
        Intent intent = new Intent(action);
        // Receivers read the text under this key; a null message is stored as null and comes back
        // as null from getStringExtra.
        intent.putExtra("message_extra", message);
        // Setting the package keeps the broadcast inside the host app; without it, any app
        // registered for the same action could receive it.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}

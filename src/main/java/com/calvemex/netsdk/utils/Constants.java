package com.calvemex.netsdk.utils;

/**
 * Message type codes. The values are not in request/response order, so map them by name and never
 * by arithmetic.
 */
public class Constants {
    //请求进入终端网络
    public static final int TYPE_DEVICE_IN_REQ = 0x08;
    //应答进入终端网络
    public static final int TYPE_DEVICE_IN_RES = 0x0c;
    //请求离开终端网络
    public static final int TYPE_DEVICE_OUT_REQ = 0x07;
    //应答离开终端网络
    public static final int TYPE_DEVICE_OUT_RES = 0x0a;
    //上报离开终端网络
    public static final int TYPE_DEVICE_OUT_REP = 0x09;
    //设备状态查询
    public static final int TYPE_DEVICE_STATUS_RES = 0x04;
    //设备控制
    public static final int TYPE_DEVICE_CONTROL = 0x13;
    //设备状态
    public static final int TYPE_DEVICE_GET_STATUS = 0x14;

    // The codes below are this SDK's own choice; the stand-in gateway (stubs/standin/gateway)
    // uses the same ones. Replies carry the request's type unless noted.
    //设备在线/离线通知 (devinfo nodeid, status 3 online / 4 offline)
    public static final int TYPE_NODE_ONLINE = 0x05;
    //网关节点列表 (reply devinfo "nodelist": [nodeid...])
    public static final int TYPE_NODE_LIST = 0x0d;
    //节点信息 (request nodeid; reply is the node's endpoints and command classes)
    public static final int TYPE_NODE_INFO = 0x0e;
    //删除故障节点
    public static final int TYPE_REMOVE_FAILED_NODE = 0x15;
    //故障节点检测 (reply status 5 online / 6 failed)
    public static final int TYPE_FAILED_NODE_CHECK = 0x17;
    //网络修复
    public static final int TYPE_NETWORK_REPAIR = 0x18;
    //网关重置
    public static final int TYPE_GATEWAY_RESET = 0x19;
    //网关学习
    public static final int TYPE_GATEWAY_LEARN = 0x1a;
    //网关wifi (cmd 0 set, 1 scan, 2 current)
    public static final int TYPE_GATEWAY_WIFI = 0x1b;
    //网关时间 (cmd 0 sync, 1 read)
    public static final int TYPE_GATEWAY_TIME = 0x1c;
    //场景添加/编辑
    public static final int TYPE_SCENE = 0x20;
    //场景执行 (reply status as for control)
    public static final int TYPE_SCENE_EXECUTE = 0x21;
    //定时
    public static final int TYPE_TIMING = 0x22;
    //联动 (value 1 add, 2 edit, 3 delete, 4 start, 5 stop)
    public static final int TYPE_LINKAGE = 0x23;
    //关联组列表
    public static final int TYPE_ASSOCIATION_GROUP = 0x24;
    //绑定网关 (request userid, macaddr; reply userid, macaddr, status 0 = bound)
    public static final int TYPE_GATEWAY_ADD = 0x25;
}

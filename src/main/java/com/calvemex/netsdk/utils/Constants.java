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
}

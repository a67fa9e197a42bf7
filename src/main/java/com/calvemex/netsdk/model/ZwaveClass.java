/*
 * Holds the identity and state of one Z-Wave device: node id, vendor, product and version numbers,
 * generic and specific values, endpoint, command class, attribute and current value. Most fields
 * are plain accessors. getName substitutes a fixed label when the name is empty. The class is
 * Parcelable: writeToParcel writes the fields in a fixed order, and the Parcel constructor reads
 * them back in exactly that order. CREATOR hands the Parcel constructor to Android when it
 * rebuilds an instance.
 */
package com.calvemex.netsdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Z-Wave 设备信息
 */
public class ZwaveClass extends BaseClass implements Parcelable {

    //节点id
    private int nodeid;

    //Vid厂商id
    private int vid;

    //设备类型
    private int deviceType;

    //产品id
    private int pid;

    //版本id
    private int ver;

    //设备属性
    private int sensorflag;

    //设备支持的解析class
    private int[] supportClass;

    /**
     * generic
     */
    private int generic;

    /**
     * specific
     */
    private int specific;

    private String name;

    private int endpointId;

    private int iconResource;

    private int commandClass;

    private int attr;

    private int value;

    private int commandKey_set;

    private int commandKey_get;

    public int getIconResource() {
        return iconResource;
    }

    public void setIconResource(int iconResource) {
        this.iconResource = iconResource;
    }

    public int getGeneric() {
        return generic;
    }

    public void setGeneric(int generic) {
        this.generic = generic;
    }

    public int getSpecific() {
        return specific;
    }

    public void setSpecific(int specific) {
        this.specific = specific;
    }

    public String getName() {
        // Returns the fixed label when name is null or empty, and leaves the field unchanged.
        return TextUtils.isEmpty(name) ? "未知设备" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public int getEndpointId() {
        return endpointId;
    }

    public void setEndpointId(int endpointId) {
        this.endpointId = endpointId;
    }

    public int getAttr() {
        return attr;
    }

    public void setAttr(int attr) {
        this.attr = attr;
    }


    public ZwaveClass() {
    }

    public int getNodeid() {
        return nodeid;
    }

    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

    public int getVid() {
        return vid;
    }

    public void setVid(int vid) {
        this.vid = vid;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getCommandClass() {
        return commandClass;
    }

    public void setCommandClass(int commandClass) {
        this.commandClass = commandClass;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getSensorflag() {
        return sensorflag;
    }

    public void setSensorflag(int sensorflag) {
        this.sensorflag = sensorflag;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Each read must match the write order in writeToParcel; reordering either side shifts every
     * later field into the wrong member.
     */
    protected ZwaveClass(Parcel in) {
        nodeid = in.readInt();
        vid = in.readInt();
        deviceType = in.readInt();
        pid = in.readInt();
        ver = in.readInt();
        sensorflag = in.readInt();
        supportClass = in.createIntArray();
        generic = in.readInt();
        specific = in.readInt();
        name = in.readString();
        endpointId = in.readInt();
        iconResource = in.readInt();
        commandClass = in.readInt();
        attr = in.readInt();
        value = in.readInt();
    }

    /**
     * Android finds this field by the name CREATOR when it unpacks a ZwaveClass from a Parcel or
     * Bundle.
     */
    public static final Parcelable.Creator<ZwaveClass> CREATOR = new Parcelable.Creator<ZwaveClass>() {
        @Override
        public ZwaveClass createFromParcel(Parcel in) {
            return new ZwaveClass(in);
        }

        @Override
        public ZwaveClass[] newArray(int size) {
            return new ZwaveClass[size];
        }
    };

    @Override
    public int describeContents() {
        // 0, because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Same order as the Parcel constructor. commandKey_set and commandKey_get are not written,
        // so a copy rebuilt from the Parcel has them as 0.
        parcel.writeInt(nodeid);
        parcel.writeInt(vid);
        parcel.writeInt(deviceType);
        parcel.writeInt(pid);
        parcel.writeInt(ver);
        parcel.writeInt(sensorflag);
        parcel.writeIntArray(supportClass);
        parcel.writeInt(generic);
        parcel.writeInt(specific);
        parcel.writeString(name);
        parcel.writeInt(endpointId);
        parcel.writeInt(iconResource);
        parcel.writeInt(commandClass);
        parcel.writeInt(attr);
        parcel.writeInt(value);
    }

}

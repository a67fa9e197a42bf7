/*
 * Carries one device report (node id, endpoint, command class, unit text and an integer value)
 * that can be set field by field and copied between processes as an Android Parcel. writeToParcel
 * and the Parcel constructor walk the fields in one shared order, and CREATOR is how the platform
 * rebuilds an instance from the written data.
 */
package com.calvemex.netsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ZwaveDeviceReport extends BaseClass{
    private int nodeid;
    private int endpoint;
    private String unit;
    private int commandClass;
    private int value;

    public ZwaveDeviceReport() {
        super();
    }
    /**
     * Reads value as on/off: 0 gives false, 255 gives true, and every other number, for example
     * 99, also gives false.
     */
    public boolean getBoolenValue(){
        if(value == 0){
            return false;
        }else if (255==value){
            return true;
        }
        return false;
    }
    public void setNodeid(int nodeid) {
        this.nodeid = nodeid;
    }

    public void setEndpoint(int endpoint) {
        this.endpoint = endpoint;
    }


    public int getCommandClass() {return commandClass;}

    public void setCommandClass(int commandClass) {this.commandClass = commandClass;}

    public int getNodeid() {
        return nodeid;
    }

    public int getEndpoint() {
        return endpoint;
    }

    public String getUnit() {return unit;}

    public void setUnit(String unit) {this.unit = unit;}

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes nodeid, endpoint, commandClass, unit, value in that order; the Parcel constructor
     * reads them back in the same order, so reordering either side alone shifts every later field.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(nodeid);
        parcel.writeInt(endpoint);
        parcel.writeInt(commandClass);
        parcel.writeString(unit);
        parcel.writeInt(value);
    }

    protected ZwaveDeviceReport(Parcel in) {
        this.nodeid = in.readInt();
        this.endpoint = in.readInt();
        this.commandClass = in.readInt();
        this.unit = in.readString();
        this.value = in.readInt();
    }

    public static final Parcelable.Creator<ZwaveDeviceReport> CREATOR = new Parcelable.Creator<ZwaveDeviceReport>(){
        @Override
        public ZwaveDeviceReport createFromParcel(Parcel parcel){
            return new ZwaveDeviceReport(parcel);
        }

        @Override
        public ZwaveDeviceReport[] newArray(int i){
            return new ZwaveDeviceReport[i];
        }
    };
}

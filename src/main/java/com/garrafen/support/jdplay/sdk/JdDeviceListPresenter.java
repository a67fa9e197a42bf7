/*
 * Keeps a view's device list in step with JdPlay's device updates. The constructor registers this
 * presenter as a device listener and pushes any devices already known. After that, each
 * onDevicesStateChange forwards the new list. Queries read straight from the JdDeviceManager
 * singleton, while selection goes through JdPlay. destroy() both unregisters the listener and
 * drops the view, so updates continue until it is called.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.util.Log;

import com.garrafen.support.jdplay.api.IJdPlayDeviceListener;
import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.JdPlay;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表Presenter
 */
public class JdDeviceListPresenter implements IJdPlayDeviceListener, JdDeviceListContract.Presenter{
    private List<JdDeviceInfo> deviceList = new ArrayList<>();
    private Context context;
    private JdDeviceListContract.View view;
    private JdDeviceManager deviceManager;

    public JdDeviceListPresenter(Context context, JdDeviceListContract.View view) {
        this.context = context;
        this.view = view;
        this.deviceManager = JdDeviceManager.getInstance(context);
        // This registers for device changes; destroy() removes it, so the manager no longer keeps a
        // reference to this presenter.
        JdPlay.getInstance().addDeviceListener(this);
        // The initial push happens only when the manager already has devices. With none, the view
        // waits for the first state change.
        if (deviceManager.getDevices().size() > 0){
            this.view.onJdDeviceInfoChange(deviceManager.getDevices());
        }
    }

    @Override
    public void selectDevice(String uuid) {
        // Selection is written through JdPlay, but getSelectedDevice and getSelectedDeviceUuid
        // read it back from the manager.
        JdPlay.getInstance().selectDevice(uuid);
    }

    @Override
    public JdDeviceInfo getSelectedDevice() {
        return deviceManager.getSelectedDevice();
    }

    @Override
    public List<JdDeviceInfo> getDeviceList() {
        return deviceManager.getDevices();
    }

    @Override
    public String getSelectedDeviceUuid() {
        return deviceManager.getCurrentDeviceID();
    }

    @Override
    public void onDevicesStateChange(List<JdDeviceInfo> devices) {
        if (view != null){
            Log.v("JdDeviceListPresenter", "onDevicesStateChange size=" + devices.size());
            view.onJdDeviceInfoChange(devices);
        }
    }

    /**
     * Group events arrive through the listener interface but are ignored here, and onJoinGroup
     * answers null.
     */
    @Override
    public void onCreateGroup(int groupID, String ownerID, String ownerName) {

    }

    @Override
    public void onLeaveGroup(int groupID, int userID, String ownerID, String ownerName) {

    }

    @Override
    public String onJoinGroup(int groupID, int userID, String ownerID, String ownerName) {
        return null;
    }

    @Override
    public void destroy() {
        JdPlay.getInstance().removeDeviceListener(this);
        if (view != null){
            view = null;
        }
    }
}

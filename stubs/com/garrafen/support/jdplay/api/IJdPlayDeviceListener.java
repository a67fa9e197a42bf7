package com.garrafen.support.jdplay.api;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

/**
 * Stand-in for the speaker SDK's interface of the same name (the vendor library is not available here).
 * Called on the main thread with the whole device list whenever a speaker appears, goes on or
 * off line or is renamed.
 */
public interface IJdPlayDeviceListener {

    void onDevicesStateChange(List<JdDeviceInfo> devices);

    void onCreateGroup(int groupID, String ownerID, String ownerName);

    void onLeaveGroup(int groupID, int userID, String ownerID, String ownerName);

    String onJoinGroup(int groupID, int userID, String ownerID, String ownerName);
}

/*
 * Turns the SDK's broadcast intents into callbacks. onReceive strips a fixed action prefix,
 * switches on the remainder and passes the intent's "message_extra" text to the listener field
 * kept for that suffix. Each listener is its own interface with its own setter, so one screen can
 * implement several and register a single receiver. onReceive runs on the thread chosen at
 * registration, which is the main thread by default.
 */
package com.calvemex.smarthome.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the SDK's broadcasts (BroadCaster) and hands each payload, the "message_extra" string,
 * to the listener set for its action. Screens register it dynamically with the actions they want
 * and set only the listeners they implement; an action whose listener is unset is dropped.
 */
public class HomeBroadcastReceiver extends BroadcastReceiver {

    /**
     * Only actions that begin with this prefix are handled, and the switch compares what follows
     * it; for example "com.calvemex.sdk.android.action.REPORT" becomes "REPORT".
     */
    private static final String ACTION = "com.calvemex.sdk.android.action.";

    /**
     * Each field stays null until its setter runs, and a null field turns its action into a no-op;
     * setting a field again replaces the earlier listener.
     */
    private IDeviceInOutNetwork deviceInOutNetworkListener;
    private IDeviceStatusListener deviceStatusListener;
    private IDeviceControl deviceControlListener;
    private IRemoveNode removeNodeListener;
    private IReplaceNode replaceNodeListener;
    private INetworkRepair networkRepairListener;
    private IResetGateway resetGatewayListener;
    private IUnbindGateway unbindGatewayListener;
    private IGatewayTime gatewayTimeListener;
    private IGatewayWifi gatewayWifiListener;
    private IGetAssociationGroup getAssociationGroupListener;
    private ISceneOperation sceneOperationListener;
    private ITimingOperation timingOperationListener;
    private ILinkageOperation linkageOperationListener;
    private IAddGateway addGatewayListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Checking the prefix first keeps the substring call below from running on foreign or null
        // actions.
        if (action == null || !action.startsWith(ACTION)) {
            return;
        }
        // The payload is read once for every action; it is null when the intent has no such string
        // extra, and that null is passed on unchanged.
        String message = intent.getStringExtra("message_extra");
        // A switch on a String compares with equals, so case matters; an unknown suffix falls to
        // default and is ignored.
        switch (action.substring(ACTION.length())) {
            case "IN_NETWORK":
                // IN_NETWORK and OUT_NETWORK share one listener, which gets a separate method for
                // each.
                if (deviceInOutNetworkListener != null) deviceInOutNetworkListener.onAddInNetworkComplete(message);
                break;
            case "OUT_NETWORK":
                if (deviceInOutNetworkListener != null) deviceInOutNetworkListener.onRemoveOutNetworkComplete(message);
                break;
            case "REPORT":
                if (deviceStatusListener != null) deviceStatusListener.onDeviceStatusReport(message);
                break;
            case "DEVICE_CONTROL":
                if (deviceControlListener != null) deviceControlListener.onDeviceControl(message);
                break;
            case "REMOVE_NODE":
                if (removeNodeListener != null) removeNodeListener.onRemoveNode(message);
                break;
            case "REPLACE_NODE":
                if (replaceNodeListener != null) replaceNodeListener.onReplaceNode(message);
                break;
            case "NETWORK_REPAIR":
                if (networkRepairListener != null) networkRepairListener.onNetworkRepair(message);
                break;
            case "NETWORK_RESET":
                // NETWORK_RESET is delivered to the reset-gateway listener; the suffix and the
                // listener name differ.
                if (resetGatewayListener != null) resetGatewayListener.onResetGateway(message);
                break;
            case "UNBIND_GATEWAY":
                if (unbindGatewayListener != null) unbindGatewayListener.onUnbindGateway(message);
                break;
            case "GATEWAY_TIME":
                if (gatewayTimeListener != null) gatewayTimeListener.onGatewayTime(message);
                break;
            case "GATEWAY_WIFI":
                if (gatewayWifiListener != null) gatewayWifiListener.onGatewayWifi(message);
                break;
            case "ASSOCIATION_GROUP":
                if (getAssociationGroupListener != null) getAssociationGroupListener.onAssociationGroupGet(message);
                break;
            case "SCENE_OPERATION":
                // SCENE_OPERATION calls onSceneAddorEdit, and TIME_OPERATION goes to the timing
                // listener below.
                if (sceneOperationListener != null) sceneOperationListener.onSceneAddorEdit(message);
                break;
            case "TIME_OPERATION":
                if (timingOperationListener != null) timingOperationListener.onTimingOperation(message);
                break;
            case "LINKAGE_OPERATION":
                if (linkageOperationListener != null) linkageOperationListener.onLinkageOperation(message);
                break;
            case "ADD_GATEWAY":
                if (addGatewayListener != null) addGatewayListener.onAddGateway(message);
                break;
            default:
                break;
        }
    }

    /**
     * Passing null clears a listener, which silences its action without unregistering the
     * receiver.
     */
    public void setDeviceInOutNetworkListener(IDeviceInOutNetwork listener) {
        this.deviceInOutNetworkListener = listener;
    }

    public void setDeviceStatusListener(IDeviceStatusListener listener) {
        this.deviceStatusListener = listener;
    }

    public void setDeviceControlListener(IDeviceControl listener) {
        this.deviceControlListener = listener;
    }

    public void setRemoveNodeListener(IRemoveNode listener) {
        this.removeNodeListener = listener;
    }

    public void setReplaceNodeListener(IReplaceNode listener) {
        this.replaceNodeListener = listener;
    }

    public void setNetworkRepairListener(INetworkRepair listener) {
        this.networkRepairListener = listener;
    }

    public void setResetGatewayListener(IResetGateway listener) {
        this.resetGatewayListener = listener;
    }

    public void setUnbindGatewayListener(IUnbindGateway listener) {
        this.unbindGatewayListener = listener;
    }

    public void setGatewayTimeListener(IGatewayTime listener) {
        this.gatewayTimeListener = listener;
    }

    public void setGatewayWifiListener(IGatewayWifi listener) {
        this.gatewayWifiListener = listener;
    }

    /**
     * These setters have setOn... names but work exactly like the others.
     */
    public void setOnGetAssociationGroup(IGetAssociationGroup listener) {
        this.getAssociationGroupListener = listener;
    }

    public void setOnSceneOperation(ISceneOperation listener) {
        this.sceneOperationListener = listener;
    }

    public void setOnTimingOperation(ITimingOperation listener) {
        this.timingOperationListener = listener;
    }

    public void setOnLinkageOperation(ILinkageOperation listener) {
        this.linkageOperationListener = listener;
    }

    public void setAddGatewayListener(IAddGateway listener) {
        this.addGatewayListener = listener;
    }

    /** IN_NETWORK / OUT_NETWORK: {"protocol","type","nodeid","status"}, status 0 = done. */
    public interface IDeviceInOutNetwork {
        /**
         * Called only for IN_NETWORK; OUT_NETWORK calls the next method.
         */
        void onAddInNetworkComplete(String message);

        void onRemoveOutNetworkComplete(String message);
    }

    /** REPORT: the report's devinfo plus "attr". */
    public interface IDeviceStatusListener {
        void onDeviceStatusReport(String message);
    }

    /** DEVICE_CONTROL: a numeric status, "0" = done, "5"/"6" = node online/failed. */
    public interface IDeviceControl {
        void onDeviceControl(String message);
    }

    public interface IRemoveNode {
        void onRemoveNode(String message);
    }

    public interface IReplaceNode {
        void onReplaceNode(String message);
    }

    public interface INetworkRepair {
        void onNetworkRepair(String message);
    }

    public interface IResetGateway {
        void onResetGateway(String message);
    }

    /** UNBIND_GATEWAY: implementers may leave it unhandled. */
    public interface IUnbindGateway {
        /**
         * The empty default body lets an implementer set this listener without overriding it, in
         * which case the broadcast is consumed silently.
         */
        default void onUnbindGateway(String message) {
        }
    }

    public interface IGatewayTime {
        void onGatewayTime(String message);
    }

    /** GATEWAY_WIFI: the gateway's whole message. */
    public interface IGatewayWifi {
        void onGatewayWifi(String message);
    }

    public interface IGetAssociationGroup {
        void onAssociationGroupGet(String message);
    }

    public interface ISceneOperation {
        void onSceneAddorEdit(String message);
    }

    public interface ITimingOperation {
        void onTimingOperation(String message);
    }

    public interface ILinkageOperation {
        void onLinkageOperation(String message);
    }

    /** ADD_GATEWAY: "1" the gateway bound the user, "0" not. */
    public interface IAddGateway {
        void onAddGateway(String message);
    }
}

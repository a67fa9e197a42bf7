/*
 * Installs one NativeCaller callback when the class is first loaded and routes each report to
 * whichever listener is stored in the matching static field at that moment. Screens register with
 * the static setters and unregister by passing null. A report that arrives while its field is null
 * is dropped. Each handler reads its field once into a local, so the null check and the call use
 * the same listener even if a setter runs in between.
 */
package com.calvemex.smarthome.ui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import vstc2.nativecaller.NativeCaller;

/**
 * Bridges the P2P camera library's reports to the screen that waits for them. The library calls
 * back on its own threads; each report goes to the listener registered for its kind, on that
 * thread. Registration is static so it works whether or not the service itself runs.
 */
public class BridgeService extends Service {

    /**
     * One listener per kind: a later setter call replaces the earlier listener.
     */
    private static AddCameraInterface addCameraInterface;
    private static Firmware firmware;
    private static PlayInterface playInterface;

    static {
        // A static initializer runs once, the first time the class is used, so the callback is in
        // place before any setter stores a listener.
        NativeCaller.SetCallback(new NativeCaller.Callback() {
            @Override
            public void searchResult(int cameraType, String mac, String name, String did, String ip, int port) {
                // Read once, so a concurrent setter cannot swap the listener between the check and
                // the call.
                AddCameraInterface l = addCameraInterface;
                if (l != null) {
                    l.callBackSearchResultData(cameraType, mac, name, did, ip, port);
                }
            }

            @Override
            public void firmware(String did, String sysver, String appver, String oemid) {
                Firmware l = firmware;
                if (l != null) {
                    l.CallBack_UpdateFirmware(did, sysver, appver, oemid);
                }
            }

            @Override
            public void cameraParams(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode) {
                PlayInterface l = playInterface;
                if (l != null) {
                    l.callBackCameraParamNotify(did, resolution, brightness, contrast, hue, saturation, flip, mode);
                }
            }

            @Override
            public void messageNotify(String did, int msgType, int param) {
                PlayInterface l = playInterface;
                if (l != null) {
                    l.callBackMessageNotify(did, msgType, param);
                }
            }

            // Frames are handed on unchanged on the library's thread; format arrives as the
            // listener's h264Data argument.
            @Override
            public void videoData(byte[] buf, int format, int len, int width, int height) {
                PlayInterface l = playInterface;
                if (l != null) {
                    l.callBackVideoData(buf, format, len, width, height);
                }
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding; the bridge works only through its static state.
        return null;
    }

    /**
     * Pass null to stop receiving search results.
     */
    public static void setAddCameraInterface(AddCameraInterface l) {
        addCameraInterface = l;
    }

    public static void setFirmware(Firmware l) {
        firmware = l;
    }

    public static void setPlayInterface(PlayInterface l) {
        playInterface = l;
    }

    public interface AddCameraInterface {
        void callBackSearchResultData(int cameraType, String strMac, String strName, String strDeviceID, String strIpAddr, int port);
    }

    public interface Firmware {
        void CallBack_UpdateFirmware(String did, String sysver, String appver, String oemid);
    }

    public interface PlayInterface {
        void callBackCameraParamNotify(String did, int resolution, int brightness, int contrast, int hue, int saturation, int flip, int mode);

        void callBackVideoData(byte[] videobuf, int h264Data, int len, int width, int height);

        void callBackMessageNotify(String did, int msgType, int param);

        void callBackAudioData(byte[] pcm, int len);

        void callBackH264Data(byte[] h264, int type, int size);
    }
}

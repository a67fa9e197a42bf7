package com.calvemex.smarthome.camera;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.andbase.library.app.adapter.AbFragmentPagerAdapter;
import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.HomeFragment_b;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.ui.wsdkCamera.HomeTopCameraFragment;
import com.calvemex.smarthome.util.DataManager;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the camera job tests: cameras in the user's cloud account, the home camera page, the camera list. */
abstract class CameraJobs extends AppTestBase {

    @Before
    public void freshCameras() {
        EZOpenSDK.simReset();
        NativeCaller.simReset();
        // Clearing these codes makes an encrypted camera ask for its code again.
        for (String serial : new String[]{"C10000001", "C10000002", "C10000003"})
            DataManager.getInstance().setDeviceSerialVerifyCode(serial, null); // kept in memory for one run of the app
        // Snapshots and recordings are written under external storage, which must be mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A camera already registered to the user (type "1" cloud, "2" P2P), in the default room. */
    protected void ownCamera(String serial, String name, String type) {
        // A P2P camera gets password "888888", the one AddCameraTest types. Cloud cameras get
        // none.
        cloudAs("sy/device/add", "deviceSerial", serial, "deviceName", name, "type", type, "room_id", "0",
                "password", type.equals("2") ? "888888" : "");
    }

    /** The user's camera with this serial as the cloud holds it, or null. */
    protected JsonObject cloudCamera(String serial) {
        for (JsonElement e : cloud.user(phone).getAsJsonArray("cameras"))
            if (serial.equals(e.getAsJsonObject().get("deviceSerial").getAsString())) return e.getAsJsonObject();
        return null;
    }

    /** The home page's camera page (third top page), shown: HomeTopCameraFragment, or HomeTopCamera2Fragment for a P2P camera. */
    @SuppressWarnings("unchecked")
    protected <F extends Fragment> F cameraPage(MainActivity main) {
        HomeFragment_b home = page(main, 0);
        ViewPager top = home.getView().findViewById(R.id.home_top_viewpager);
        // Selecting the third top page makes its fragment build a view, which is then waited for.
        top.setCurrentItem(2);
        // This cast is unchecked. The caller's type must match the camera kind shown, or the
        // caller gets a ClassCastException.
        F f = (F) ((AbFragmentPagerAdapter) top.getAdapter()).getItem(2);
        waitUntil("camera page", () -> f.getView() != null);
        return f;
    }

    /** Waits until the page plays the camera; returns its player's camera. */
    protected EZOpenSDK.SimDevice playing(String serial) {
        EZOpenSDK.SimDevice d = EZOpenSDK.simDevice(serial);
        // Playing means a player exists, is playing, and has drawn at least one frame.
        waitUntil(serial + " playing", () -> d.lastPlayer != null && d.lastPlayer.isPlaying() && d.lastPlayer.getFramesDrawn() > 0);
        return d;
    }

    /** The camera list, opened from the camera page's "my cameras" link (for a result), with its rows in. */
    protected CameraListActivity cameraList(MainActivity main, HomeTopCameraFragment page, int rows) {
        click(page.getView().findViewById(R.id.device_list));
        // The list is opened for a result, so it can later be finished back to main with
        // finishWithResult.
        CameraListActivity list = nextForResult(main);
        ListView lv = list.findViewById(R.id.lv_camera);
        waitUntil(rows + " cameras listed", () -> lv.getAdapter().getCount() == rows);
        return list;
    }

    /** The list row at position, as the list shows it. */
    protected static View row(Activity list, int position) {
        ListView lv = list.findViewById(R.id.lv_camera);
        // With a null convertView, the adapter builds a new row rather than returning the one on
        // screen.
        return lv.getAdapter().getView(position, null, lv);
    }

    /** Position of the list item with this text, or -1. */
    protected static int position(ListView lv, String item) {
        // A missing adapter counts as an empty list. Items are compared by their String.valueOf.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (item.equals(String.valueOf(lv.getAdapter().getItem(i)))) return i;
        return -1;
    }

    protected static int background(View v) {
        // This is the resource id the background was created from, for comparing with R.mipmap
        // ids.
        return shadowOf(v.getBackground()).getCreatedFromResId();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Types into the one text field of a dialog. */
    protected static void typeInDialog(Dialog d, String text) {
        // Only the first EditText in depth-first order is filled.
        find(d.getWindow().getDecorView(), EditText.class).setText(text);
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V find(View v, Class<V> cls) {
        // Depth-first: the view itself, then each child's subtree in order.
        if (cls.isInstance(v)) return (V) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                V found = find(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        return null;
    }

    protected static String text(View root, int id) {
        return ((android.widget.TextView) root.findViewById(id)).getText().toString();
    }
}

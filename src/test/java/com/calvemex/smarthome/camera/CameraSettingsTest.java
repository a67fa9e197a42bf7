/*
 * Checks the camera settings screen reached from the camera list: renaming and moving a camera to
 * another room, firmware upgrade for a cloud camera and for a P2P camera, and deleting a camera.
 * Each test first puts cameras into the user's cloud account with ownCamera, then settings() walks
 * through the home page, its camera page, the camera list and the gear of one row. Outcomes are
 * checked on screen, in the cloud record, in the camera preferences and in the camera SDK objects
 * the test reads back.
 */
package com.calvemex.smarthome.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.ui.ysCamera.EZDeviceSettingActivity;
import com.videogo.openapi.EZOpenSDK;

import org.junit.Test;

import vstc2.nativecaller.NativeCaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A camera's settings screen (EZDeviceSettingActivity), opened with the gear of its row in the camera list. */
public class CameraSettingsTest extends CameraJobs {

    @Test
    public void settings_renameAndMoveToAnotherRoom() {
        // Suffixing the user id makes the room name specific to this test, so position() finds
        // this room in the list.
        String room = "卧室" + userId;
        String roomId = cloudAs("room/add", "nickname", room, "icon", "room_icon1").getAsJsonObject("info").get("id").getAsString();
        // A type 1 cloud camera in room 0, which the settings screen shows as the default room.
        ownCamera("C10000001", "门口", "1");
        EZDeviceSettingActivity settings = settings(0);
        assertEquals("门口", text(settings, R.id.tv_device_name));
        assertEquals("默认房间", text(settings, R.id.tv_device_room));
        assertEquals("C10000001", text(settings, R.id.tv_device_serial));

        click(settings, R.id.ll_device_name);
        Activity edit = next(settings);
        assertEquals("门口", text(edit, R.id.et_camera_name));
        type(edit, R.id.et_camera_name, "前门");
        click(edit, R.id.btn_save);
        waitUntil("renamed", () -> "修改成功".equals(lastToast()));
        // Saving starts a new settings screen, which must already show the new name.
        settings = next(edit);
        assertEquals("前门", text(settings, R.id.tv_device_name));
        assertEquals("前门", cloudCamera("C10000001").get("deviceName").getAsString());
        // The rename also updates the name kept in the camera preferences.
        assertEquals("前门", settings.getSharedPreferences("camera", 0).getString("deviceName", ""));

        click(settings, R.id.ll_device_room);
        edit = next(settings);
        ListView rooms = edit.findViewById(R.id.lv_room);
        // Rooms load asynchronously; once listed, the camera's current room starts checked.
        waitUntil("rooms listed", () -> position(rooms, room) >= 0);
        assertTrue(rooms.isItemChecked(position(rooms, "默认房间")));
        int at = position(rooms, room);
        rooms.performItemClick(rooms.getAdapter().getView(at, null, rooms), at, at);
        // The lambda needs an effectively final copy because edit is reassigned below.
        Activity roomEdit = edit;
        // Picking a row alone saves the room; the test waits for the next screen rather than
        // pressing any save button.
        waitUntil("moved", () -> shadowOf(roomEdit).peekNextStartedActivity() != null);
        assertEquals("修改成功", lastToast());
        settings = next(edit);
        assertEquals(room, text(settings, R.id.tv_device_room));
        assertEquals(roomId, cloudCamera("C10000001").get("room_id").getAsString());
    }

    @Test
    public void firmware_cloudCameraUpgradesToTheNewest() {
        ownCamera("C10000001", "门口", "1");
        EZDeviceSettingActivity settings = settings(0);
        // Versions load asynchronously, so the test waits for the newest version to appear.
        waitUntil("versions", () -> text(settings, R.id.tv_new_version).length() > 0);
        assertEquals("V5.1.0 build 180101", text(settings, R.id.tv_now_version));
        assertEquals("V5.2.0 build 190101", text(settings, R.id.tv_new_version));
        // With a newer version available, the notice on the row is visible.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.version_notice).getVisibility());

        click(settings, R.id.ll_new_version);
        Activity upgrade = next(settings);
        waitUntil("upgrade offered", () -> upgrade.findViewById(R.id.btn_upgrade).isEnabled());
        assertEquals("有新版本可升级", text(upgrade, R.id.tv_upgrade_status));
        click(upgrade, R.id.btn_upgrade);
        waitUntil("upgraded", () -> "升级成功".equals(text(upgrade, R.id.tv_upgrade_status)));
        assertEquals("V5.2.0 build 190101", text(upgrade, R.id.tv_now_version));
        // The camera object itself now reports the new version, so the upgrade reached the camera
        // and not only the screen.
        assertEquals("V5.2.0 build 190101", EZOpenSDK.simDevice("C10000001").currentVersion);
    }

    @Test
    public void firmware_p2pCameraIsSentTheServersFirmware() {
        // Two cameras are owned, so the P2P camera sits at row 1 and settings(1) waits for two
        // rows.
        ownCamera("C10000001", "门口", "1");
        ownCamera("VSTC100001AAAAA", "客厅", "2");
        EZDeviceSettingActivity settings = settings(1);
        waitUntil("firmware versions", () -> text(settings, R.id.tv_new_version).length() > 0);
        assertEquals("48.2.60.10", text(settings, R.id.tv_now_version));
        assertEquals("48.2.60.100", text(settings, R.id.tv_new_version));

        click(settings, R.id.ll_new_version);
        assertEquals("检测到新系统固件，是否更新?", shadowOf(lastDialog()).getTitle().toString());
        // Accepting the dialog sends the upgrade command; the toast warns that the camera will
        // restart.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("正在更新系统固件，稍后摄像机会重启...", lastToast());
        NativeCaller.SimCamera cam = NativeCaller.simCamera("VSTC100001AAAAA");
        // The camera was told to fetch the file named after the newest version from the cloud test
        // server's own host and port.
        assertEquals("firmware/48.2.60.100.bin", cam.upgradeFile);
        assertEquals("127.0.0.1:" + cloud.getPort(), cam.upgradeServer);
    }

    @Test
    public void settings_deleteCamera() {
        ownCamera("C10000001", "门口", "1");
        EZDeviceSettingActivity settings = settings(0);
        click(settings, R.id.delete);
        assertEquals("确定要删除设备？", shadowOf(lastDialog()).getMessage().toString());
        // Cancelling leaves the cloud record in place.
        clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("C10000001", cloudCamera("C10000001").get("deviceSerial").getAsString());

        click(settings, R.id.delete);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", () -> "删除成功".equals(lastToast()));
        assertNull(cloudCamera("C10000001"));
        // Deleting starts the camera list and sets the saved serial to an empty string, distinct
        // from the "?" default that a missing key would return.
        Intent list = shadowOf(settings).peekNextStartedActivity();
        assertEquals(CameraListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("", settings.getSharedPreferences("camera", 0).getString("deviceSerial", "?"));
        CameraListActivity shown = next(settings);
        // The empty-list view appears once the list loads with no camera.
        waitUntil("no camera listed", () -> shown.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
    }

    /** Home page, its camera page, "my cameras", then the gear of the camera at that row. */
    private EZDeviceSettingActivity settings(int position) {
        // cameraList waits for position + 1 rows, so the requested row exists; for example,
        // settings(1) needs two cameras.
        MainActivity main = enterMain();
        CameraListActivity list = cameraList(main, cameraPage(main), position + 1);
        // Waiting until the row's info begins with its room name means the rooms have been
        // resolved before the gear is tapped.
        waitUntil("room names", () -> text(row(list, position), R.id.tv_camera_info).startsWith("默认房间"));
        click(row(list, position).findViewById(R.id.iv_camera_setting));
        return next(list);
    }
}

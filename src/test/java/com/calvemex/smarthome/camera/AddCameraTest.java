/*
 * Drives the add-camera screens end to end against the cloud test server and checks what the cloud
 * stores afterwards. The first test takes the P2P path: serial entry, LAN search, password dialog,
 * then room and name, followed by the home camera page and camera list. The second takes the cloud
 * path from a label's serial and verification code and waits until the home page plays the new
 * camera. Each test starts from a new user, a bound gateway and reset camera libraries.
 */
package com.calvemex.smarthome.camera;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.cameraCommon.AddCameraDeviceActivity;
import com.calvemex.smarthome.ui.cameraCommon.AddCameraListActivity;
import com.calvemex.smarthome.ui.cameraCommon.CameraListActivity;
import com.calvemex.smarthome.ui.wsdkCamera.HomeTopCameraFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding a camera by its serial number and registering it to a room. */
public class AddCameraTest extends CameraJobs {

    @Test
    public void addCameraBySerialNumber_registersItToTheChosenRoom() throws InterruptedException {
        // Suffixing the user id makes the room name specific to this test, so the lookup in the
        // room popup finds this room.
        String room = "客厅" + userId;
        // The room is added through the cloud before the app starts, so the registration screen
        // lists it; its id is kept to check where the camera lands.
        String roomId = cloudAs("room/add", "nickname", room, "icon", "room_icon1").getAsJsonObject("info").get("id").getAsString();
        MainActivity main = enterMain();
        HomeTopCameraFragment page = cameraPage(main);
        // A new user has no camera, so the page shows its empty state before anything is added.
        waitUntil("no camera yet", () -> page.getView().findViewById(R.id.ll_no_camera).getVisibility() == View.VISIBLE);

        click(page.getView().findViewById(R.id.add_device));
        Activity kinds = next(main);
        click(kinds, R.id.ll_p2p_cloud_camera);
        Activity sweep = next(kinds);
        click(sweep, R.id.btn_input_serial);
        Activity bySerial = next(sweep);
        // An empty serial is rejected by toast before any search starts.
        click(bySerial, R.id.done);
        assertEquals("序列号不能为空", lastToast());
        type(bySerial, R.id.editDID, "VSTC100001AAAAA");
        click(bySerial, R.id.done);
        assertEquals(View.VISIBLE, bySerial.findViewById(R.id.pb_search).getVisibility());
        // Search replies arrive in real time on other threads, so the test sleeps first, then runs
        // the main looper's posts due within the next 3 seconds.
        Thread.sleep(800); // the LAN search answers on the library's threads
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The hidden progress bar means the search has finished and its dialog is up.
        assertEquals(View.GONE, bySerial.findViewById(R.id.pb_search).getVisibility());

        assertEquals("发现摄像头 VSTC100001AAAAA", shadowOf(lastDialog()).getTitle().toString());
        // The password typed here is what the cloud record later stores for this camera.
        typeInDialog(lastDialog(), "888888");
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("camera connected", () -> shadowOf(bySerial).peekNextStartedActivity() != null);
        AddCameraDeviceActivity register = next(bySerial);
        // The spinner shows the default room once the room list has loaded.
        waitUntil("rooms listed", () -> "默认房间".equals(text(register, R.id.modify_device_spinner)));
        click(register, R.id.modify_device_spinner);
        // The spinner opens a popup whose content is a ListView of room names.
        ListView choices = (ListView) popup().getContentView();
        int at = position(choices, room);
        choices.performItemClick(choices.getAdapter().getView(at, null, choices), at, at);
        assertEquals(room, text(register, R.id.modify_device_spinner));

        click(register, R.id.modify_device_btn);
        // Saving without a name is rejected by toast.
        assertEquals("设备名称不能为空", lastToast());
        type(register, R.id.modify_device_et1, "客厅摄像头");
        click(register, R.id.modify_device_btn);
        waitUntil("camera registered", () -> "成功！".equals(lastToast()));
        // After success the screen starts MainActivity and finishes itself.
        Intent home = shadowOf(register).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(register.isFinishing());

        JsonObject cam = cloudCamera("VSTC100001AAAAA");
        assertEquals("客厅摄像头", cam.get("deviceName").getAsString());
        // Type 2 marks a P2P camera; the record also keeps the dialog's password and the chosen
        // room's id.
        assertEquals("2", cam.get("device_type").getAsString());
        assertEquals("888888", cam.get("password").getAsString());
        assertEquals(roomId, cam.get("room_id").getAsString());
        // The app also keeps the camera type locally in the camera preferences.
        assertEquals("2", register.getSharedPreferences("camera", 0).getString("type", ""));

        page(main, 3); // back on the home page, its camera page is now the P2P camera's, with the camera list and adding
        View p2p = cameraPage(main).getView();
        assertEquals("客厅摄像头", text(p2p, R.id.tv_device_name));
        click(p2p.findViewById(R.id.device_list));
        CameraListActivity list = next(main);
        // The list must show exactly the one camera just registered.
        waitUntil("the camera listed", () -> ((ListView) list.findViewById(R.id.lv_camera)).getAdapter().getCount() == 1);
        click(p2p.findViewById(R.id.camera_add));
        // From the P2P camera page, the add button opens the camera-kind list directly.
        assertEquals(AddCameraListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addCloudCameraByLabel_thenTheHomePagePlaysIt() {
        MainActivity main = enterMain();
        // This path starts from the page's camera_add button rather than the empty state's
        // add_device.
        click(cameraPage(main).getView().findViewById(R.id.camera_add));
        Activity kinds = next(main);
        click(kinds, R.id.ll_smart_card_camera);
        Activity label = next(kinds);
        // Typed in lower case; the cloud record is then looked up as C10000002, so the serial is
        // stored in upper case.
        type(label, R.id.et_serial, "c10000002");
        click(label, R.id.btn_next);
        // A missing verification code is rejected by toast first.
        assertEquals("验证码不能为空", lastToast());
        type(label, R.id.et_verify_code, "QWERTY");
        click(label, R.id.btn_next);
        AddCameraDeviceActivity register = next(label);
        // No room is chosen here, so the camera keeps the default room, whose id in the cloud is
        // 0.
        waitUntil("rooms listed", () -> "默认房间".equals(text(register, R.id.modify_device_spinner)));
        type(register, R.id.modify_device_et1, "书房摄像头");
        click(register, R.id.modify_device_btn);
        waitUntil("camera registered", () -> "成功！".equals(lastToast()));

        JsonObject cam = cloudCamera("C10000002");
        // Type 1 marks a cloud camera, and the label's code is stored as its validateCode.
        assertEquals("1", cam.get("device_type").getAsString());
        assertEquals("QWERTY", cam.get("validateCode").getAsString());
        assertEquals("0", cam.get("room_id").getAsString());
        page(main, 3); // back on the home page, its camera page starts again with the new camera
        View v = cameraPage(main).getView();
        // playing returns only once the camera's player is playing and has drawn at least one
        // frame.
        playing("C10000002"); // encrypted: the code from the label is used, no prompt
        assertEquals("书房摄像头", text(v, R.id.tv_device_name));
    }
}

/*
 * Exercises the device page against the simulated gateway and cloud. It covers one tab per
 * category, the screen each row opens, control from the rows themselves, scene panel keys, the
 * door lock's security password and deleting devices. Each test enters the main screen, takes the
 * current tab's list and acts on rows picked by node and command class. Results are read back from
 * rebuilt rows, toasts, dialog titles and the requests the gateway recorded. Control requests
 * address a device as node << 8, so node 2 is 0x200 and node 5 is 0x500.
 */
package com.calvemex.smarthome.device;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.netsdk.model.Scene;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.CurtainActivity;
import com.calvemex.smarthome.ui.DeviceListFragment;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.HumidityActivity;
import com.calvemex.smarthome.ui.LockActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.MeterActivity;
import com.calvemex.smarthome.ui.ScenePanelActivity;
import com.calvemex.smarthome.ui.SelectGatewayActivity;
import com.calvemex.smarthome.ui.SensorActivity;
import com.calvemex.smarthome.ui.SwitchActivity;
import com.calvemex.smarthome.ui.TemperatureActivity;
import com.calvemex.smarthome.ui.ThermostatActivity;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device page (DeviceListFragment, AllDeviceFragment, DeviceListAdapter) and a device screen. */
public class DeviceListTest extends DeviceJobs {

    @Test
    public void deviceList_showsATabPerCategory_andRowsOpenTheirScreens() {
        MainActivity main = enterMain();
        DeviceListFragment f = devices(main);
        assertEquals(Arrays.asList("全部", "开关", "门窗", "环境传感", "安防传感", "温控器", "场景面板", "门锁", "电表"), tabs(f));
        ListView lv = list(f);
        // Each triple is node, command class and attribute (-1 means any), paired with the screen
        // at the same index.
        int[][] rows = {{2, 37, 0}, {6, 38, 0}, {5, 98, 0}, {4, 48, 10}, {3, 49, 1}, {3, 49, 5}, {7, 49, 1}, {8, 91, -1}, {9, 50, -1}};
        Class<?>[] screens = {SwitchActivity.class, CurtainActivity.class, LockActivity.class, SensorActivity.class,
                TemperatureActivity.class, HumidityActivity.class, ThermostatActivity.class, ScenePanelActivity.class,
                MeterActivity.class};
        for (int i = 0; i < rows.length; i++) {
            int p = row(lv, rows[i][0], rows[i][1], rows[i][2]);
            lv.performItemClick(null, p, p);
            // getNextStartedActivity takes the intent off the queue, so each loop round sees only
            // the screen its own tap started.
            Intent started = shadowOf(main).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
            // The scene panel screen receives its device under "device"; every other screen
            // receives it under "deviceBean".
            assertTrue(started.hasExtra(screens[i] == ScenePanelActivity.class ? "device" : "deviceBean"));
        }

        tapRow(lv, 2, 37);
        SwitchActivity screen = next(main);
        assertEquals("开关", text(screen, R.id.device_name));
        assertEquals("在线", text(screen, R.id.tv_device_status));
        assertEquals("关", text(screen, R.id.tv_device_state));
        assertTrue(screen.getFragmentManager().findFragmentById(R.id.device_log_fragment) != null);
    }

    @Test
    public void deviceList_withoutDevices_showsTheAddPanel() {
        // Replacing the first three digits gives a new number and so a new user with no gateway;
        // for example, 13800001111 becomes 13600001111.
        phone = "136" + phone.substring(3);
        userId = cloud.addUser(phone, password);
        GatewayListActivity gateways = login();
        waitUntil("no gateway", () -> gateways.findViewById(R.id.ll_gateway_none).getVisibility() == View.VISIBLE);
        click(gateways, R.id.goMainActivity);
        MainActivity main = next(gateways);
        View page = page(main, 1).getView();
        settle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_add_device).getVisibility());
        click(page.findViewById(R.id.btn_add_device));
        assertEquals(SelectGatewayActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void switchRow_switches_andShowsTheReportedValue() {
        ListView lv = list(devices(enterMain()));
        click(rowView(lv, 2, 37).findViewById(R.id.switch_onoff));
        waitUntil("switch on", () -> ((CheckBox) rowView(lv, 2, 37).findViewById(R.id.switch_onoff)).isChecked());
        // Switching on sends value 255 to node 2's address, 0x200.
        assertTrue(sent(CONTROL, d -> d.optInt("addr") == 0x200 && d.optInt("value") == 255));
        click(rowView(lv, 2, 37).findViewById(R.id.switch_onoff));
        waitUntil("switch off", () -> !((CheckBox) rowView(lv, 2, 37).findViewById(R.id.switch_onoff)).isChecked());
    }

    @Test
    public void curtainRow_opensStopsAndCloses() {
        ListView lv = list(devices(enterMain()));
        click(rowView(lv, 6, 38).findViewById(R.id.image_open_curtain));
        waitUntil("curtain open", () -> "100".equals(rowText(lv, 6, 38, R.id.tv_value_multilevel)));
        click(rowView(lv, 6, 38).findViewById(R.id.image_stop_curtain));
        // The stop command is 0x2605: the high byte 0x26 is 38, the row's command class, and the
        // low byte is 5.
        waitUntil("curtain stopped", () -> sent(CONTROL, d -> d.optInt("addr") == 0x600 && d.optInt("cmd") == (0x26 << 8 | 0x05)));
        click(rowView(lv, 6, 38).findViewById(R.id.image_close_curtain));
        waitUntil("curtain closed", () -> "0".equals(rowText(lv, 6, 38, R.id.tv_value_multilevel)));
    }

    @Test
    public void scenePanelKey_runsItsScene_andErrorsAndOfflineDevicesShowTheirToasts() {
        MainActivity main = enterMain();
        // The scene's single action is node 2's switch turned on.
        DeviceInfo on = EYOpenSDK.getInstance().getDevice(2, 0, 37, 0, gatewayId);
        on.setSwitchValue(true);
        Scene scene = new Scene();
        scene.setSceneId("s" + userId);
        scene.setName("回家" + userId);
        scene.setType(true);
        scene.setActionList(Collections.singletonList(on));
        EYOpenSDK.getInstance().createScene(scene, gatewayId);
        DeviceInfo key = EYOpenSDK.getInstance().getAllDevices(gatewayId, 6).get(0);
        DeviceDao dao = new DeviceDao(main);
        // Links the first device of that list to the scene in the local store as node 8, class 91.
        // The list shows the link only after a reload.
        dao.updateDeviceSceneName(scene.getName(), scene.getSceneId(), 8, key.getEndpointId(), 91, key.getAttr());
        ListView lv = list(devices(main));
        // Node 9 is the meter row, whose class 0x32 is 50.
        gateway.setValue(9, 0x32, 1234);  // any report reloads the list
        waitUntil("panel linked", () -> scene.getName().equals(rowText(lv, 8, 91, R.id.tv_name)));

        click(rowView(lv, 8, 91).findViewById(R.id.img_scene_operate));
        waitUntil("scene switched the switch on", () -> ((CheckBox) rowView(lv, 2, 37).findViewById(R.id.switch_onoff)).isChecked());
        click(rowView(lv, 2, 37).findViewById(R.id.switch_onoff));
        waitUntil("switch off", () -> !((CheckBox) rowView(lv, 2, 37).findViewById(R.id.switch_onoff)).isChecked());

        // Linking to a scene id that was never created makes the key fail with a toast.
        dao.updateDeviceSceneName("无效", "none" + userId, 8, key.getEndpointId(), 91, key.getAttr());
        gateway.setValue(9, 0x32, 1234);
        waitUntil("panel relinked", () -> "无效".equals(rowText(lv, 8, 91, R.id.tv_name)));
        click(rowView(lv, 8, 91).findViewById(R.id.img_scene_operate));
        waitUntil("control error", () -> "设备不在设备列表中".equals(lastToast()));

        // Node 10's switch is offline, so the tap only shows a toast and sends nothing to 0xA00.
        click(rowView(lv, 10, 37).findViewById(R.id.switch_onoff));
        assertEquals("设备离线", lastToast());
        assertFalse(sent(CONTROL, d -> d.optInt("addr") == 0xA00));
    }

    @Test
    public void doorLockRow_unlocksOnlyWithTheSecurityPassword() {
        // Set in the cloud before the page loads.
        cloud.setSecurityCode(gatewayId, "123456");
        ListView lv = list(devices(enterMain()));
        click(rowView(lv, 5, 98).findViewById(R.id.ck_door_lock));
        GridPasswordView pin = lastDialog().findViewById(R.id.gp_security_password);
        // The wrong PIN is answered at once without any waiting, and nothing is sent to node 5.
        pin.setPassword("654321");
        assertEquals("安防密码错误，请重新输入", lastToast());
        assertFalse(sent(CONTROL, d -> d.optInt("addr") == 0x500));
        pin.setPassword("123456");
        waitUntil("unlocked", () -> ((CheckBox) rowView(lv, 5, 98).findViewById(R.id.ck_door_lock)).isChecked());
        assertTrue(sent(CONTROL, d -> d.optInt("addr") == 0x500));
    }

    @Test
    public void deleteDevice_excludesAnOnlineOne_andRemovesAFailedOne() {
        // The second node is added with true and is the one the test treats as failed. The finally
        // block removes both nodes whatever happens.
        int online = gateway.addDevice("switch", false), failed = gateway.addDevice("switch", true);
        try {
            DeviceListFragment f = devices(enterMain());
            pressRow(list(f), online, 37);
            // The first confirmation starts a check whose result sets the next dialog's title to
            // either the online or the offline question.
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            waitUntil("online check", () -> "该设备仍在线，是否确认删除？".equals(dialogTitle()));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            waitUntil("excluded", () -> "删除成功".equals(lastToast()));
            settle();
            // settle lets the list reload before the check that the row is gone.
            assertEquals(-1, row(list(f), online, 37));

            pressRow(list(f), failed, 37);
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            waitUntil("online check", () -> "该设备已离线，是否确认删除？".equals(dialogTitle()));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            waitUntil("removed", () -> "移除成功".equals(lastToast()));
            settle();
            assertEquals(-1, row(list(f), failed, 37));
            // A failed device must also be gone from the app's device store, not only from the
            // list.
            assertFalse(hasNode(gatewayId, failed));
        } finally {
            gateway.removeDevice(online);
            gateway.removeDevice(failed);
        }
    }
}

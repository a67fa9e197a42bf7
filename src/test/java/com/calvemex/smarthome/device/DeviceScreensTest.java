/*
 * Drives the device screens end to end against the simulated gateway and cloud inherited from
 * DeviceJobs. Each test enters the main screen, opens a device row, acts on that device's screen
 * and then waits for the expected text, toast or sent request. Tests that add a node with
 * gateway.addDevice remove it in a finally block. The demo test removes every node that appeared
 * while it ran, so later tests see the same device set.
 */
package com.calvemex.smarthome.device;

import android.widget.ListView;
import android.widget.SeekBar;

import com.calvemex.smarthome.DemoActivity;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.AlarmSensorActivity;
import com.calvemex.smarthome.ui.BackgroundMusicActivity;
import com.calvemex.smarthome.ui.DeviceListFragment;
import com.calvemex.smarthome.ui.LockActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.SelectGatewayActivity;
import com.calvemex.smarthome.ui.SwitchActivity;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Device screens (alarm sensor with its log, switch, lock, background music) and the demo screen. */
public class DeviceScreensTest extends DeviceJobs {

    /**
     * Counts only data rows: the adapter count minus header and footer views, so an adapter of 12
     * items with one header and one footer gives 10.
     */
    private static int rows(ListView lv) {
        return lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /**
     * The header count is added because adapter positions include the header views, so row 0 here
     * is the first data row.
     */
    private static String logText(ListView lv, int row) {
        return ((android.widget.TextView) lv.getAdapter().getView(row + lv.getHeaderViewsCount(), null, lv)
                .findViewById(R.id.tv_device_content)).getText().toString();
    }

    @Test
    public void alarmSensor_showsItsState_updatesOnAReport_andPagesItsLog() {
        int smoke = gateway.addDevice("smoke", false);
        try {
            // Twelve entries let the first page hold 10 rows and a load-more add the remaining 2.
            for (int i = 0; i < 12; i++) cloud.addDeviceLog(gatewayId, smoke, 0, 0x20, 1, 48, 2, 1, 0, 0, 0, phone);
            MainActivity main = enterMain();
            tapRow(list(devices(main)), smoke, 48);
            AlarmSensorActivity alarm = next(main);
            assertEquals("正常", text(alarm, R.id.tv_alarm_info));
            assertEquals("在线", text(alarm, R.id.tv_alarm_status));
            AutoListView log = alarm.findViewById(R.id.alv_device_log);
            waitUntil("first page", () -> rows(log) == 10);
            log.loadMore();
            waitUntil("second page", () -> rows(log) == 12);
            // A thirteenth entry, with 255 where the earlier ones had 0. After refresh the list
            // drops back to a first page of 10 rows, and this newest entry must be on top.
            cloud.addDeviceLog(gatewayId, smoke, 0, 0x20, 1, 48, 2, 1, 255, 0, 0, phone);
            log.refresh();
            waitUntil("refreshed", () -> rows(log) == 10 && logText(log, 0).equals("设备当前状态为：报警"));

            // This is a live value from the gateway, not a log entry, and it alone must switch the
            // screen to the alarm text and select the icon.
            gateway.setValue(smoke, 0x30, 255);
            waitUntil("alarm shown", () -> "报警".equals(text(alarm, R.id.tv_alarm_info)));
            assertTrue(alarm.findViewById(R.id.iv_alarm_icon).isSelected());
        } finally {
            gateway.removeDevice(smoke);
        }
    }

    @Test
    public void deviceScreens_switchTheSwitch_andUnlockBehindThePassword() {
        // The lock dialog checks against this code, so 111111 below must be refused with a toast
        // and 123456 accepted.
        cloud.setSecurityCode(gatewayId, "123456");
        MainActivity main = enterMain();
        ListView lv = list(devices(main));
        tapRow(lv, 2, 37);
        SwitchActivity sw = next(main);
        click(sw, R.id.cb_switch);
        waitUntil("on", () -> "开".equals(text(sw, R.id.tv_device_state)));
        // The state text is awaited after each click, so the second click starts from a confirmed
        // on state.
        click(sw, R.id.cb_switch);
        waitUntil("off", () -> "关".equals(text(sw, R.id.tv_device_state)));

        tapRow(lv, 5, 98);
        LockActivity lock = next(main);
        click(lock, R.id.btn_unlock);
        GridPasswordView pin = lastDialog().findViewById(R.id.gp_security_password);
        pin.setPassword("111111");
        assertEquals("安防密码错误，请重新输入", lastToast());
        pin.setPassword("123456");
        waitUntil("unlocked", () -> "已开锁".equals(text(lock, R.id.tv_device_state)));
    }

    @Test
    public void backgroundMusic_power_playPause_previous_next_volume() {
        int music = gateway.addDevice("music", false);
        try {
            MainActivity main = enterMain();
            DeviceListFragment f = devices(main);
            assertTrue(tabs(f).contains("背景音乐"));
            tapRow(list(f), music, 0);
            BackgroundMusicActivity player = next(main);
            for (int id : new int[]{R.id.iv_bumusic_power, R.id.iv_play, R.id.iv_prev, R.id.iv_next}) click(player, id);
            SeekBar volume = player.findViewById(R.id.discreteSeekBar_bgmusic);
            // The progress is set and then the stop-tracking callback is called by hand, as at the
            // end of a drag. A progress of 60 must go out as volume value 9.
            volume.setProgress(60);
            shadowOf(volume).getOnSeekBarChangeListener().onStopTrackingTouch(volume);
            // Controls carry the node in the bits above the low byte of addr: node 3 gives 3 << 8
            // | 1 = 769 for the four buttons and 3 << 8 | 3 = 771 for volume. The four clicks must
            // each show up as a request with value 0, 1, 6 or 7.
            for (int value : new int[]{0, 1, 6, 7})
                waitUntil("music " + value, () -> sent(CONTROL, d -> d.optInt("addr") == (music << 8 | 1) && d.optInt("value") == value));
            waitUntil("volume", () -> sent(CONTROL, d -> d.optInt("addr") == (music << 8 | 3) && d.optInt("value") == 9));
        } finally {
            gateway.removeDevice(music);
        }
    }

    @Test
    public void demo_includesADevice_andOpensGatewayBinding() {
        enterMain();
        // These are the node ids present before the join, so the finally block removes only nodes
        // that the demo added.
        Set<Integer> before = nodes();
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class).setup().get();
        settle();
        assertTrue(demo.getFragmentManager().findFragmentById(R.id.layout_content) != null);
        // The next inclusion is set to yield a switch before the add menu item starts it.
        gateway.setNextJoin("switch");
        shadowOf(demo).clickMenuItem(R.id.action_add);
        try {
            waitUntil("included", () -> "加网成功".equals(lastToast()));
        } finally {
            for (int node : nodes())
                if (!before.contains(node)) gateway.removeDevice(node);
        }
        shadowOf(demo).clickMenuItem(R.id.action_bind_gateway);
        // Reading the started activity takes it off the queue, which holds only the one started by
        // the bind item.
        assertEquals(SelectGatewayActivity.class.getName(), shadowOf(demo).getNextStartedActivity().getComponent().getClassName());
    }
}

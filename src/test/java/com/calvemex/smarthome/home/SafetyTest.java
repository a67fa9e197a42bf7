/*
 * Tests the security page, which is page 3 of the main screen, and the device push settings screen
 * opened from its edit menu. Arming and disarming are checked through the page buttons, the
 * password dialog and the gateway's alarm field in the cloud. The alarm log is checked for paging,
 * for a reset to page one after returning from the edit screen, and for refresh. The edit test
 * turns on push for one device, then checks the push flag of every device in the cloud.
 */
package com.calvemex.smarthome.home;

import android.app.AlertDialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.SafetyEditActivity;
import com.calvemex.smarthome.ui.SafetyFragment;
import com.calvemex.smarthome.ui.widget.AutoListView;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Security page (SafetyFragment) and the device push settings (SafetyEditActivity). */
public class SafetyTest extends HomeJobs {

    /**
     * Reads the gateway's alarm field from the cloud, which the tests expect to be 1 when armed
     * and 0 when disarmed.
     */
    private int alarm() {
        return cloud.gateway(gatewayId).get("alarm").getAsInt();
    }

    /**
     * Returns the index of the first adapter item whose name matches, or -1 when there is none;
     * every item must be a DeviceInfo, or the cast fails.
     */
    private static int position(ListView lv, String name) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++)
            if (name.equals(((DeviceInfo) lv.getAdapter().getItem(i)).getName())) return i;
        return -1;
    }

    @Test
    public void security_armThenDisarmWithThePassword() {
        cloud.setSecurityCode(gatewayId, "123456");
        // Setting the code and starting disarmed through the cloud puts the page in a known state
        // before it opens.
        cloudAs("gateway/alarm", "code", "0");
        View page = ((SafetyFragment) page(enterMain(), 3)).getView();
        waitUntil("disarmed state", () -> "点击布防".equals(text(page, R.id.safety_set)));

        // Arming needs no password, so a single tap must arm the gateway.
        click(page.findViewById(R.id.safety_set));
        waitUntil("armed", () -> "布防中".equals(text(page, R.id.safety_set)));
        assertEquals("设置安防状态成功！", lastToast());
        assertEquals(1, alarm());
        assertTrue(page.findViewById(R.id.safety_icon).isSelected());

        click(page.findViewById(R.id.safety_cancel));
        AlertDialog dialog = lastDialog();
        GridPasswordView pin = dialog.getWindow().findViewById(R.id.gp_security_password);
        // setPassword with a wrong six-digit code brings the error toast and leaves the dialog
        // open; the right code closes the dialog and disarms the gateway.
        pin.setPassword("654321");
        assertEquals("安防密码错误，请重新输入", lastToast());
        assertTrue(dialog.isShowing());
        pin.setPassword("123456");
        waitUntil("disarmed", () -> "撤防中".equals(text(page, R.id.safety_cancel)));
        assertFalse(dialog.isShowing());
        assertEquals(0, alarm());
    }

    @Test
    public void security_alarmLogRefreshesAndLoadsMore() {
        // Eleven entries fill one ten-row page with one entry left for loadMore.
        for (int i = 1; i <= 11; i++) cloud.addAlarmLog(gatewayId, phone, "报警" + userId + "-" + i);
        MainActivity main = enterMain();
        View page = ((SafetyFragment) page(main, 3)).getView();
        AutoListView log = page.findViewById(R.id.safety_lv);
        waitUntil("first page of the log", () -> rows(log) == 10);
        assertTrue(texts(log).contains("报警" + userId + "-11"));

        log.loadMore();
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        waitUntil("second page", () -> rows(log) > 10);
        shadowOf(main).clickMenuItem(R.id.action_edit);   // 编辑 and back: page 1 again, in place of the list
        next(main).finish();
        // resume brings the main screen back to the front, which reloads the log from page one.
        resume(main);
        waitUntil("first page again", () -> rows(log) == 10);

        cloud.addAlarmLog(gatewayId, phone, "报警" + userId + "-new");
        log.refresh();
        waitUntil("refreshed log", () -> rows(log) == 10 && texts(log).contains("报警" + userId + "-new"));
    }

    @Test
    public void securityEdit_savesADevicesPushSetting() {
        String name = "门磁";   // the gateway's door sensor (node 4), as its cloud lists it
        MainActivity main = enterMain();
        page(main, 3);
        shadowOf(main).clickMenuItem(R.id.action_edit);
        SafetyEditActivity edit = next(main);
        ListView lv = edit.findViewById(R.id.lv_safety);
        waitUntil("security devices", () -> position(lv, name) >= 0);
        // The checkbox is taken from a fresh row view built by the adapter, and it must start
        // unchecked for this device.
        CheckBox push = lv.getAdapter().getView(position(lv, name), null, lv).findViewById(R.id.cb_safety);
        assertFalse(push.isChecked());
        click(push);
        click(edit, R.id.btnOK);
        waitUntil("saved", edit::isFinishing);
        assertEquals("推送成功", lastToast());
        // After saving, only node 4 may have push set to 1, and every other device must stay at 0.
        for (JsonElement d : cloud.gateway(gatewayId).getAsJsonObject("devices").asMap().values())
            assertEquals(d.getAsJsonObject().get("nodeid").getAsInt() == 4 ? 1 : 0, d.getAsJsonObject().get("push").getAsInt());
    }
}

/*
 * Tests the gateway screen reached from the left menu: the shown details, renaming, switching and
 * deleting the gateway, the security switch and password, and the network popup's commands. Each
 * test opens the screen with gatewayScreen, acts, and then checks the toast or dialog shown, the
 * simulated gateway's requests, the cloud's gateway record or the SDK's device list. The include
 * test sets the node with the largest id to leave, so its exclusion step brings the SDK's device
 * count back to where it started.
 */
package com.calvemex.smarthome.gateway;

import android.content.DialogInterface;
import android.widget.CheckBox;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.GatewayActivity;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.ModifyGwNameActivity;
import com.calvemex.smarthome.ui.SecuritySettingActivity;
import com.calvemex.smarthome.util.Constant;

import org.json.JSONObject;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The gateway screen (left menu → 网关管理): details, rename, change, delete, security, and the network popup. */
public class GatewayScreenTest extends GatewayJobs {

    @Test
    public void gateway_showsRenamesChangesAndDeletes() {
        GatewayActivity g = gatewayScreen();
        assertEquals("我的网关", text(g, R.id.gateway_tv_name));
        assertEquals(phone, text(g, R.id.gateway_tv_user));
        assertEquals("在线", text(g, R.id.gateway_tv_status));

        ModifyGwNameActivity rename = open(g, R.id.gateway_ll_name);
        assertEquals("我的网关", text(rename, R.id.et_gateway_update_info));
        type(rename, R.id.et_gateway_update_info, "客厅网关");
        click(rename, R.id.btn_gateway_update);
        waitUntil("renamed", rename::isFinishing);
        assertEquals("客厅网关", cloud.gateway(gatewayId).get("nickname").getAsString());
        // The rename screen has closed, so the gateway screen is resumed by hand for it to show
        // the new name.
        comeBack(g);
        waitUntil("new name shown", () -> "客厅网关".equals(text(g, R.id.gateway_tv_name)));

        GatewayListActivity change = open(g, R.id.gateway_ll_change);
        // Change opens the gateway list, which must show the one gateway, and back closes it.
        waitUntil("gateways to change to", () -> rows(change) == 1);
        change.onBackPressed();
        assertTrue(change.isFinishing());

        click(g, R.id.gateway_btn);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Deleting returns to the list, removes the user from the gateway's members and empties
        // the stored default gateway.
        waitUntil("back to the list", () -> nextClass(g) == GatewayListActivity.class);
        assertFalse(cloud.gateway(gatewayId).getAsJsonObject("members").has(String.valueOf(userId)));
        assertEquals("", g.getShareUtil(g).getDefaultGatewayId());
    }

    @Test
    public void gateway_securitySwitchAndPassword() {
        GatewayActivity g = gatewayScreen();
        CheckBox cb = g.findViewById(R.id.gateway_cb_security);
        // SECURITY_SET is a static flag that outlives a screen, so each toggle is checked against
        // its starting value rather than a fixed one.
        boolean before = Constant.SECURITY_SET;
        click(cb);
        assertEquals(!before, Constant.SECURITY_SET);
        click(cb);
        assertEquals(before, Constant.SECURITY_SET);

        SecuritySettingActivity s = open(g, R.id.gateway_ll_security);
        type(s, R.id.security_et_pwd, "123456");
        type(s, R.id.security_et_confirm, "123465");
        click(s, R.id.security_btn_save);
        // Mismatched fields are refused with a toast, and the screen stays open.
        assertEquals("两次密码输入不一致", lastToast());
        type(s, R.id.security_et_confirm, "123456");
        click(s, R.id.security_btn_save);
        waitUntil("saved", s::isFinishing);
        // The cloud keeps a 32-character value, the length of a hex MD5 digest, and the app stores
        // the same value.
        String md5 = cloud.gateway(gatewayId).get("security_code").getAsString();
        assertEquals(32, md5.length());
        assertEquals(md5, s.getShareUtil(s).getSecurityPassword());
    }

    @Test
    public void network_includeAndExclude() {
        GatewayActivity g = gatewayScreen();
        // This is the SDK's device count before the join, which the end of the test must see
        // again.
        int devices = EYOpenSDK.getInstance().getAllDevices(gatewayId, -1).size();
        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_add);
        // The progress dialog shows while inclusion runs and must be dismissed once the success
        // toast appears.
        assertEquals("设备加网中……", org.robolectric.Shadows.shadowOf(lastDialog()).getMessage().toString());
        waitUntil("device included", () -> "加网成功".equals(lastToast()));
        assertFalse(lastDialog().isShowing());
        Class<?> next = nextClass(g);
        // A joined device opens one of three setup screens, and the failure message names the
        // class found.
        assertTrue(String.valueOf(next), next.getSimpleName().matches("ModifyDeviceActivity|DoorLockConfig1Activity|AirIrCodeNewActivity"));
        assertTrue(EYOpenSDK.getInstance().getAllDevices(gatewayId, -1).size() > devices);
        int joined = devices(gatewayId).size();
        // The node with the largest id is set as the one the simulated gateway reports leaving on
        // the next exclusion.
        gateway.setNextLeave(EYOpenSDK.getInstance().getAllDevices(gatewayId, -1).stream().mapToInt(d -> d.getNodeid()).max().getAsInt());

        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_exit);
        assertEquals("设备退网中……", org.robolectric.Shadows.shadowOf(lastDialog()).getMessage().toString());
        waitUntil("exclusion done", () -> "退网成功".equals(lastToast()));
        assertFalse(lastDialog().isShowing());
        assertTrue(devices(gatewayId).size() < joined);   // the device that joined has left, and the cloud knows it
        // The SDK's list is awaited separately until it is back to the count from before the join.
        waitUntil("the app's lists lose it", () -> EYOpenSDK.getInstance().getAllDevices(gatewayId, -1).size() == devices);
    }

    /**
     * These are the keys of the cloud record's devices object for that gateway.
     */
    private static java.util.Set<String> devices(String gatewayId) {
        return cloud.gateway(gatewayId).getAsJsonObject("devices").keySet();
    }

    @Test
    public void network_repair() {
        GatewayActivity g = gatewayScreen();
        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_repair);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("repaired", () -> "修复成功".equals(lastToast()));
        // After the repair, the network popup must be closed.
        assertFalse(popup().isShowing());
    }

    @Test
    public void network_learnOnlyWithoutDevices_resetClearsThem() {
        GatewayActivity g = gatewayScreen();
        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_study);
        waitUntil("learn refused", () -> "当前网关含有设备，不能进入使能学习模式！".equals(lastToast()));
        // With devices present, learn mode is refused and no learn request reaches the gateway.
        assertEquals(0, learns());

        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_reset);
        // Reset asks first, showing the reset notice string, and clears the SDK's devices once
        // confirmed.
        assertEquals(g.getString(R.string.zwave_reset_notice), org.robolectric.Shadows.shadowOf(lastDialog()).getMessage().toString());
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("reset", () -> "重置网关成功".equals(lastToast()));
        assertTrue(EYOpenSDK.getInstance().getAllDevices(gatewayId, -1).isEmpty());
        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_study);
        waitUntil("learn sent", () -> "指令发送成功！".equals(lastToast()));
        // With no devices left, exactly one learn request must reach the gateway.
        waitUntil("gateway in learn mode", () -> learns() == 1);
    }

    private int learns() {
        int n = 0;
        // This counts every request of type 0x1a that the simulated gateway has received.
        for (JSONObject r : gateway.requests()) if (r.optInt("type") == 0x1a) n++;
        return n;
    }
}

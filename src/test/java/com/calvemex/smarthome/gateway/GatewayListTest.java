/*
 * Tests the gateway list shown after login. It covers the row texts and pull refresh, entering the
 * main screen from a row (with a confirmation when the gateway is offline), and the empty state
 * for an account without a gateway. It also covers logging out with back, and deleting the gateway
 * then binding it again. Each test logs in fresh and checks both the app's stored preferences and
 * the simulated cloud's records.
 */
package com.calvemex.smarthome.gateway;

import android.content.DialogInterface;
import android.widget.ListView;

import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.GatewayActivity;
import com.calvemex.smarthome.ui.GatewayListActivity;
import com.calvemex.smarthome.ui.GatewayUpdateActivity;
import com.calvemex.smarthome.ui.LoginActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.SelectGatewayActivity;

import com.google.gson.JsonPrimitive;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The gateway list after login: listing, refreshing, choosing, deleting and adding again, entering without one, logging out. */
public class GatewayListTest extends GatewayJobs {

    private void tapRow(GatewayListActivity list, int row) {
        ListView lv = list.findViewById(R.id.gateway_list_lv);
        // A fresh row view is passed with the position and id both equal to the row index.
        lv.performItemClick(lv.getAdapter().getView(row, null, lv), row, row);
    }

    @Test
    public void list_showsTheGatewayAndRefreshesOnPull() {
        GatewayListActivity list = listOf(login(), 1);
        ListView lv = list.findViewById(R.id.gateway_list_lv);
        // The single row yields exactly three texts: name, gateway id and status.
        assertEquals(java.util.Arrays.asList("我的网关", gatewayId, "在线"), rowTexts(lv));

        cloud.setGatewayOnline(gatewayId, false);
        pull(list.findViewById(R.id.gateway_list_srl));
        // The row shows offline only after a pull, and the list must still hold one row.
        waitUntil("offline after refresh", () -> rowTexts(lv).contains("离线"));
        assertEquals(1, rows(list));
    }

    @Test
    public void list_choosingAGatewayEntersTheMainScreen() {
        GatewayListActivity list = listOf(login(), 1);
        tapRow(list, 0);
        assertEquals(MainActivity.class, nextClass(list));
        // Choosing a row finishes the list and stores the chosen id as the default gateway.
        assertTrue(list.isFinishing());
        assertEquals(gatewayId, list.getShareUtil(list).getDefaultGatewayId());

        cloud.setGatewayOnline(gatewayId, false);
        GatewayListActivity again = listOf(login(), 1);
        tapRow(again, 0);
        // An offline gateway asks first, and nothing is started until the positive button is
        // pressed.
        assertEquals("该网关已离线，是否确认进入", shadowTitle());
        assertNull(nextClass(again));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(MainActivity.class, nextClass(again));
    }

    private String shadowTitle() {
        return org.robolectric.Shadows.shadowOf(lastDialog()).getTitle().toString();
    }

    @Test
    public void list_withoutGatewayEntersTheMainScreenAnyway() {
        userWithoutGateway();
        GatewayListActivity list = login();
        waitUntil("empty state", () -> list.findViewById(R.id.goMainActivity).isShown());
        click(list, R.id.goMainActivity);
        assertEquals(MainActivity.class, nextClass(list));
        // The empty-state button stores the noGateWay flag under a key of the same name.
        assertEquals("noGateWay", list.getShareUtil(list).getString("noGateWay", ""));
    }

    @Test
    public void list_backLogsOut() {
        GatewayListActivity list = listOf(login(), 1);
        String token = list.getShareUtil(list).getAccessToken();
        list.onBackPressed();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("login screen", () -> list.isFinishing());
        assertEquals(LoginActivity.class, nextClass(list));
        // Logging out must remove the token from the cloud user and reset the stored user id to 0.
        assertFalse(cloud.user(phone).getAsJsonArray("tokens").contains(new JsonPrimitive(token)));
        assertEquals(0, list.getShareUtil(list).getUserId());
    }

    @Test
    public void list_longPressDeletesTheGateway_andAddingItAgainBindsItWithItsDevices() {
        GatewayListActivity list = listOf(login(), 1);
        ListView lv = list.findViewById(R.id.gateway_list_lv);
        // The long-click listener is called directly for row 0 with id 0.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getAdapter().getView(0, null, lv), 0, 0);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("empty list", () -> list.findViewById(R.id.ll_gateway_none).isShown());
        // Deleting removes this user from the gateway's members.
        assertFalse(cloud.gateway(gatewayId).getAsJsonObject("members").has(String.valueOf(userId)));
        SelectGatewayActivity select = open(list, R.id.btn_add_gateway);

        // An id of the right form that the cloud does not know is refused with a toast.
        type(select, R.id.select_gateway_et, "02:00:00:00:00:99");
        click(select, R.id.select_gateway_btn);
        waitUntil("wrong id refused", () -> "绑定网关失败，请检查网关ID".equals(lastToast()));

        // The real id in lower case must bind.
        type(select, R.id.select_gateway_et, gatewayId.toLowerCase());
        click(select, R.id.select_gateway_btn);
        waitUntil("gateway bound", () -> select.isFinishing());
        // Binding opens the naming screen, and saving it opens a fresh gateway list.
        GatewayUpdateActivity name = next(select);
        type(name, R.id.et_gateway_update_info, "书房网关");
        click(name, R.id.btn_gateway_update);
        waitUntil("saved", () -> name.isFinishing());
        assertEquals("保存成功！", lastToast());

        GatewayListActivity listed = listOf(next(name), 1);
        assertTrue(rowTexts(listed.findViewById(R.id.gateway_list_lv)).containsAll(java.util.Arrays.asList("书房网关", gatewayId)));
        assertFalse(listed.findViewById(R.id.ll_gateway_none).isShown());

        GatewayActivity g = gatewayScreen();   // the gateway's devices are still known: learning is refused
        click(g, R.id.gateway_ll_network);
        clickInPopup(R.id.network_study);
        waitUntil("learn refused", () -> "当前网关含有设备，不能进入使能学习模式！".equals(lastToast()));
    }
}

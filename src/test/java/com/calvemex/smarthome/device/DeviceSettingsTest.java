/*
 * Tests the device settings reached from a switch screen. It covers renaming a device and moving
 * it to a room, and checks the result in the app, in the cloud's gateway record and in the SDK's
 * local store. It also covers adding and removing a member of a device's association group. The
 * settings helper opens the screens in the order the app needs (device list row, device screen,
 * settings), and each test then follows one branch from there.
 */
package com.calvemex.smarthome.device;

import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.DeviceAssociationGroupActivity;
import com.calvemex.smarthome.ui.DeviceAssociationGroupDetailsActivity;
import com.calvemex.smarthome.ui.DeviceAssociationSettingActivity;
import com.calvemex.smarthome.ui.DeviceInfoActivity;
import com.calvemex.smarthome.ui.DeviceSetActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.SwitchActivity;
import com.calvemex.netsdk.database.bean.DeviceInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Device settings from a device screen: DeviceSetActivity → DeviceInfoActivity, association groups. */
public class DeviceSettingsTest extends DeviceJobs {

    /** Device page → the node's switch row → its screen → settings. */
    private DeviceSetActivity settings(MainActivity main, int node) {
        // The node must open a switch screen, since the settings entry is reached from that
        // screen.
        tapRow(list(devices(main)), node, 37);
        SwitchActivity screen = next(main);
        click(screen, R.id.device_set);
        return next(screen);
    }

    private static String cell(RecyclerView rv, int row, int id) {
        // This reads the row-th laid-out child, not the row-th adapter item, so the row must be on
        // screen.
        return ((TextView) rv.getChildAt(row).findViewById(id)).getText().toString();
    }

    @Test
    public void deviceInfo_renamesTheDevice_andMovesItToARoom() {
        int node = gateway.addDevice("switch", false);
        try {
            // Appending the user id makes the room name unique to this user, so the spinner match
            // below finds this room.
            String room = "书房" + userId;
            cloudAs("room/add", "nickname", room, "icon", "room_icon1");
            MainActivity main = enterMain();
            DeviceSetActivity set = settings(main, node);
            click(set, R.id.device_set_attribute);
            DeviceInfoActivity info = next(set);
            waitUntil("rooms", () -> !text(info, R.id.device_info_spinner).isEmpty());
            click(info, R.id.device_info_spinner);
            // The spinner shows its choices in a popup window whose content is a ListView.
            ListView rooms = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
            int index = 0;
            while (!room.equals(rooms.getAdapter().getItem(index))) index++;
            rooms.performItemClick(null, index, index);
            type(info, R.id.device_info_name, "书房灯");
            click(info, R.id.device_info_save);
            waitUntil("saved", () -> "编辑成功！".equals(lastToast()));
            assertEquals(MainActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
            // The cloud record must agree with the app: the room id is found by nickname,
            // deviceRoom maps the node (as a string) to that id, and a devices entry with this
            // nodeid carries the new nickname.
            com.google.gson.JsonObject g = cloud.gateway(gatewayId);
            String roomId = null;
            for (com.google.gson.JsonElement e : g.getAsJsonArray("rooms"))
                if (room.equals(e.getAsJsonObject().get("nickname").getAsString())) roomId = e.getAsJsonObject().get("id").getAsString();
            assertEquals(roomId, g.getAsJsonObject("deviceRoom").get(String.valueOf(node)).getAsString());
            boolean named = false;
            for (java.util.Map.Entry<String, com.google.gson.JsonElement> e : g.getAsJsonObject("devices").entrySet())
                named |= e.getValue().getAsJsonObject().get("nodeid").getAsInt() == node
                        && "书房灯".equals(e.getValue().getAsJsonObject().get("nickname").getAsString());
            assertEquals(true, named);
            DeviceInfo stored = EYOpenSDK.getInstance().getDeviceByNodeId(node, gatewayId).get(0);   // what the lists show
            assertEquals("书房灯", stored.getName());
            // The local room id is compared as a string because the cloud record holds it as text.
            assertEquals(roomId, String.valueOf(stored.getRoomId()));
        } finally {
            gateway.removeDevice(node);
        }
    }

    @Test
    public void associationGroups_listThem_addAndRemoveAMember() {
        MainActivity main = enterMain();
        DeviceSetActivity set = settings(main, 2);
        click(set, R.id.device_set_link);
        DeviceAssociationGroupActivity groups = next(set);
        RecyclerView rv = groups.findViewById(R.id.rcl_group);
        // Node 2 must report exactly two association groups, with the Lifeline first.
        waitUntil("groups", () -> rv.getChildCount() == 2);
        assertEquals("Lifeline", cell(rv, 0, R.id.tv_name));
        assertEquals("Group 2", cell(rv, 1, R.id.tv_name));
        click(rv.getChildAt(1));
        DeviceAssociationGroupDetailsActivity members = next(groups);
        RecyclerView mv = members.findViewById(R.id.rcl_group);
        // The second group's details list five member slots, and the first one starts unset.
        waitUntil("members", () -> mv.getChildCount() == 5);
        assertEquals("未设置", cell(mv, 0, R.id.tv_action));

        click(mv.getChildAt(0));
        DeviceAssociationSettingActivity choose = next(members);
        RecyclerView cv = choose.findViewById(R.id.rcl_group);
        int curtain = 0;
        while (cv.getChildAt(curtain) == null || !"窗帘电机".equals(cell(cv, curtain, R.id.tv_name))) curtain++;
        click(cv.getChildAt(curtain));
        waitUntil("member set", choose::isFinishing);
        // The choice screen answers with an activity result, which is handed to the details screen
        // by hand here.
        finishWithResult(choose, members);
        waitUntil("member listed", () -> "已设置".equals(cell(mv, 0, R.id.tv_action)));
        // The name text ends with a space, as the details row renders it.
        assertEquals("窗帘电机 ", cell(mv, 0, R.id.tv_name));

        click(mv.getChildAt(0));
        // Clicking a set member asks for confirmation, and the positive button clears the slot.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("member removed", () -> "未设置".equals(cell(mv, 0, R.id.tv_action)));
    }
}

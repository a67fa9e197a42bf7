/*
 * Drives the room screens as Robolectric UI tests: the room list, adding and editing rooms, room
 * info, adding devices, and a room's tab on the home page. Each test creates its rooms on the
 * cloud through addRoom, with names that end in userId. Where a test needs the same placement in
 * the SDK's database, it calls placeLocally after enterMain. The tests then act on list rows found
 * by room name or node id. They check three things: the screens, the cloud's gateway record (rooms
 * and deviceRoom), and the SDK's per-room device lists, where room id 0 holds devices with no
 * room. Control requests are checked through mark() and sent(), which share the mark index.
 */
package com.calvemex.smarthome.room;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.andbase.library.app.adapter.AbFragmentPagerAdapter;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.smarthome.AppTestBase;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.HomeFragment_b;
import com.calvemex.smarthome.ui.LeftMenuActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.RoomAddActivity;
import com.calvemex.smarthome.ui.RoomAddDeviceActivity;
import com.calvemex.smarthome.ui.RoomControlActivity;
import com.calvemex.smarthome.ui.RoomInfoActivity;
import com.calvemex.smarthome.ui.RoomModifyActivity;
import com.calvemex.smarthome.ui.widget.gridPassword.GridPasswordView;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Rooms: the room list from the left menu, add, edit, room info, adding devices, and a room's tab on the home page. */
public class RoomTest extends AppTestBase {
    /**
     * Request type that sent() matches against the type field of each recorded gateway request.
     */
    private static final int CONTROL = 0x13;
    /**
     * Count of gateway requests at the last mark(); sent() searches only from this index on.
     */
    private int mark;

    @Test
    public void roomList_opens_andDeletingARoomFreesItsDevices() {
        String name = "卧室" + userId;
        // Places node 2 in the new room on the cloud; placeLocally must follow enterMain, because
        // it waits until the SDK lists node 2.
        int id = addRoom(name, "room_icon2", 2);
        MainActivity main = enterMain();
        placeLocally(id, 2);
        RoomControlActivity rooms = openRooms(main);
        ListView lv = rooms.findViewById(R.id.room_control_lv);
        // The row's device count must be 1, for the single node placed in the room.
        assertEquals("1", ((TextView) rowView(lv, name).findViewById(R.id.tv_device_sum)).getText().toString());

        // Keeps the current dialog so the next check can show that long-pressing the default room
        // opened no new one.
        AlertDialog before = lastDialog();
        longPress(lv, "默认房间");
        assertSame("the default room is not offered for deletion", before, lastDialog());

        longPress(lv, name);
        assertEquals("删除房间", String.valueOf(shadowOf(lastDialog()).getTitle()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("room deleted", () -> "删除成功！".equals(lastToast()));
        waitUntil("row gone", () -> row(lv, name) < 0);
        // Deleting the room removes it from the cloud, drops node 2's deviceRoom entry, and
        // returns node 2 to room 0 in the SDK.
        assertTrue(room(name) == null);
        assertFalse(cloud.gateway(gatewayId).getAsJsonObject("deviceRoom").has("2"));
        assertTrue(nodes(EYOpenSDK.getInstance().getRoomDevice(gatewayId, 0)).contains(2));
    }

    @Test
    public void addRoom_refusesAnEmptyName_andCreatesTheRoomWithItsIcon() {
        MainActivity main = enterMain();
        RoomControlActivity rooms = openRooms(main);
        click(rooms, R.id.room_control_iv);
        RoomAddActivity add = next(rooms);
        // A name made only of spaces must be refused like an empty one, and the screen must stay
        // open.
        type(add, R.id.room_add_et, "  ");
        click(add, R.id.room_add_btn);
        assertEquals("请输入房间名称", lastToast());
        assertFalse(add.isFinishing());

        String name = "书房" + userId;
        type(add, R.id.room_add_et, name);
        // Choosing icon 3 must move the selection away from icon 0; the saved room must then carry
        // room_icon3.
        click(add, R.id.room_add_icon_3);
        assertTrue(add.findViewById(R.id.room_add_icon_3).isSelected());
        assertFalse(add.findViewById(R.id.room_add_icon_0).isSelected());
        click(add, R.id.room_add_btn);
        waitUntil("room added", add::isFinishing);
        assertEquals("操作成功！", lastToast());
        assertEquals("room_icon3", room(name).get("icon").getAsString());

        // Reopens the list from the main screen to check that the new room appears there too.
        ListView lv = openRooms(main).findViewById(R.id.room_control_lv);
        waitUntil("new room listed", () -> row(lv, name) >= 0);
    }

    @Test
    public void editRoom_changesItsNameAndIcon() {
        String name = "客房" + userId, renamed = "茶室" + userId;
        addRoom(name, "room_icon1");
        RoomInfoActivity info = openRoom(openRooms(enterMain()), name);
        assertEquals(name, text(info, R.id.room_info_name));
        click(info, R.id.room_info_iv);
        // The menu icon shows a popup, and its edit entry is clicked through the latest popup
        // window.
        click(popup().getContentView().findViewById(R.id.room_edit_info));
        RoomModifyActivity modify = next(info);
        assertEquals(name, text(modify, R.id.room_modify_et));
        // The edit screen must preselect the icon that matches the room's stored room_icon1.
        assertTrue(modify.findViewById(R.id.room_modify_icon_1).isSelected());

        type(modify, R.id.room_modify_et, renamed);
        click(modify, R.id.room_modify_icon_7);
        click(modify, R.id.room_modify_btn);
        waitUntil("room saved", modify::isFinishing);
        assertEquals("操作成功！", lastToast());
        // After saving, the edit screen starts the room list with FLAG_ACTIVITY_CLEAR_TOP,
        // returning to it rather than stacking a new copy on top.
        Intent back = shadowOf(modify).getNextStartedActivity();
        assertEquals(RoomControlActivity.class.getName(), back.getComponent().getClassName());
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertEquals("room_icon7", room(renamed).get("icon").getAsString());
        assertTrue(room(name) == null);
    }

    @Test
    public void roomInfo_listsItsDevices_andRemovesOneFromTheRoom() {
        String name = "客厅" + userId;
        int id = addRoom(name, "room_icon4", 2, 4);
        MainActivity main = enterMain();
        placeLocally(id, 2, 4);
        RoomInfoActivity info = openRoom(openRooms(main), name);
        ListView lv = info.findViewById(R.id.room_info_lv);
        // Sorted before comparing, so only membership is checked and not the row order.
        assertEquals(Arrays.asList(2, 4), sorted(items(lv)));
        assertEquals(View.GONE, info.findViewById(R.id.tv_not_device).getVisibility());

        removeFromRoom(lv, 2);
        waitUntil("one left", () -> items(lv).equals(Arrays.asList(4)));
        // Removing node 2 drops only its cloud mapping; node 4 stays mapped to the room id, and
        // node 2 goes back to room 0 in the SDK.
        JsonObject placed = cloud.gateway(gatewayId).getAsJsonObject("deviceRoom");
        assertFalse(placed.has("2"));
        assertEquals(id, placed.get("4").getAsInt());
        assertTrue(nodes(EYOpenSDK.getInstance().getRoomDevice(gatewayId, 0)).contains(2));

        removeFromRoom(lv, 4);
        // Once the last device is removed, the empty-room text becomes visible.
        waitUntil("room empty", () -> info.findViewById(R.id.tv_not_device).getVisibility() == View.VISIBLE);
    }

    @Test
    public void addDevices_toARoom_fromThoseInNoRoom() {
        String name = "厨房" + userId;
        int id = addRoom(name, "room_icon5");
        MainActivity main = enterMain();
        // Waits until the SDK lists node 6, so the add-device list, built from devices in no room,
        // can include it.
        waitUntil("curtain loaded", () -> !EYOpenSDK.getInstance().getDeviceByNodeId(6, gatewayId).isEmpty());
        RoomInfoActivity info = openRoom(openRooms(main), name);
        assertEquals(View.VISIBLE, info.findViewById(R.id.tv_not_device).getVisibility());
        click(info, R.id.room_info_iv);
        click(popup().getContentView().findViewById(R.id.room_edit_add));
        RoomAddDeviceActivity add = next(info);
        ListView lv = add.findViewById(R.id.room_add_device_lv);
        assertTrue(items(lv).containsAll(Arrays.asList(2, 6)));

        click(rowOf(lv, 6).findViewById(R.id.device_ap_select));
        assertEquals("新增设备", String.valueOf(shadowOf(lastDialog()).getTitle()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("device added", () -> "新增成功！".equals(lastToast()));
        // An added device leaves the candidate list, is mapped to the room on the cloud, and
        // becomes the room's only device in the SDK.
        waitUntil("row gone", () -> !items(lv).contains(6));
        assertEquals(id, cloud.gateway(gatewayId).getAsJsonObject("deviceRoom").get("6").getAsInt());
        assertEquals(Arrays.asList(6), nodes(EYOpenSDK.getInstance().getRoomDevice(gatewayId, id)));
    }

    @Test
    public void roomTab_listsItsDevices_andItsRowsControlThem() {
        // The security code set here is the one later typed into the lock's password dialog.
        cloud.setSecurityCode(gatewayId, "123456");
        // Adds a meter node for this test only; the finally block removes it even when an
        // assertion fails. The long-press later expects it to be reported offline.
        int failed = gateway.addDevice("meter", true);
        try {
            String name = "主卧" + userId;
            // The room holds nodes 2, 5, 6 and 8 plus the meter; the multilevel sensor is left out
            // so its absence from the tab can be checked.
            int id = addRoom(name, "room_icon6", 2, 5, 6, 8, failed);
            MainActivity main = enterMain();
            placeLocally(id, 2, 5, 6, 8, failed);
            page(main, 3);
            View home = ((HomeFragment_b) page(main, 0)).getView();
            View tabs = home.findViewById(R.id.tab_layout);
            // tab searches the tab layout for a text view with the room's name; the loop then
            // climbs parents until it reaches the view that has the click listener.
            waitUntil("room tab", () -> tab(tabs, name) != null);
            View t = tab(tabs, name);
            while (!t.hasOnClickListeners()) t = (View) t.getParent();
            click(t);
            settle();
            ViewPager vp = home.findViewById(R.id.view_pager);
            // Gets the list of the fragment shown at the pager's current item, which is the room
            // tab just selected.
            RecyclerView rv = ((AbFragmentPagerAdapter) vp.getAdapter()).getItem(vp.getCurrentItem()).getView().findViewById(R.id.rlv_device);
            // Waits for the meter row; the other controls are then asserted without waiting.
            waitUntil("room devices", () -> rowWith(rv, R.id.tv_value_meter) != null);
            for (int control : new int[]{R.id.switch_onoff, R.id.layout_curtain, R.id.ck_door_lock, R.id.img_scene_operate})
                assertNotNull(rowWith(rv, control));
            assertTrue("no device of another room", rowWith(rv, R.id.tv_value_sensor_multilevel_general) == null);

            // The switch must flip on screen and send a request to 0x200 whose value is the
            // opposite state: when on is true the value is 0, otherwise 255.
            boolean on = ((CheckBox) rowWith(rv, R.id.switch_onoff).findViewById(R.id.switch_onoff)).isChecked();
            mark();
            click(rowWith(rv, R.id.switch_onoff).findViewById(R.id.switch_onoff));
            waitUntil("switch reported", () -> ((CheckBox) rowWith(rv, R.id.switch_onoff).findViewById(R.id.switch_onoff)).isChecked() != on
                    && sent(d -> d.optInt("addr") == 0x200 && d.optInt("value") == (on ? 0 : 255)));

            // Opening the curtain is checked only by its shown value of 100; the mark after it
            // limits the close check to requests sent after that point.
            click(rowWith(rv, R.id.layout_curtain).findViewById(R.id.image_open_curtain));
            waitUntil("curtain open", () -> "100".equals(((TextView) rowWith(rv, R.id.layout_curtain).findViewById(R.id.tv_value_multilevel)).getText().toString()));
            mark();
            click(rowWith(rv, R.id.layout_curtain).findViewById(R.id.image_close_curtain));
            waitUntil("curtain closed", () -> sent(d -> d.optInt("addr") == 0x600 && d.optInt("value") == 0) && "0".equals(((TextView) rowWith(rv, R.id.layout_curtain).findViewById(R.id.tv_value_multilevel)).getText().toString()));

            mark();
            click(rowWith(rv, R.id.ck_door_lock).findViewById(R.id.ck_door_lock));
            ((GridPasswordView) lastDialog().findViewById(R.id.gp_security_password)).setPassword("123456");
            waitUntil("lock controlled", () -> sent(d -> d.optInt("addr") == 0x500));

            click(rowWith(rv, R.id.img_scene_operate).findViewById(R.id.img_scene_operate));
            assertEquals("场景面板暂未关联场景，请进入详情页关联场景~", lastToast());

            // Long-pressing the meter and confirming leads to a second dialog that asks to confirm
            // deleting an offline device; after that confirmation the SDK must no longer list the
            // node.
            rowWith(rv, R.id.tv_value_meter).performLongClick();
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            waitUntil("offline check", () -> "该设备已离线，是否确认删除？".equals(String.valueOf(shadowOf(lastDialog()).getTitle())));
            clickDialogButton(DialogInterface.BUTTON_POSITIVE);
            waitUntil("removed", () -> "移除成功".equals(lastToast()));
            assertTrue(EYOpenSDK.getInstance().getDeviceByNodeId(failed, gatewayId).isEmpty());
        } finally {
            gateway.removeDevice(failed);
        }
    }

    // ------------------------------------------------------------------ steps

    /** A room made on the cloud by this user, holding the given nodes there (as earlier visits to the room screens did). */
    private int addRoom(String name, String icon, int... nodes) {
        // Posts as this user and reads the new room's id from info.id; each node is then placed in
        // the room with its own request, with ids sent as strings.
        int id = cloudAs("room/add", "nickname", name, "icon", icon).getAsJsonObject("info").get("id").getAsInt();
        for (int n : nodes) cloudAs("room/device/add", "roomid", String.valueOf(id), "nodeid", String.valueOf(n));
        return id;
    }

    /** The same placement in the SDK's database, once the gateway has listed those nodes. */
    private void placeLocally(int roomId, int... nodes) {
        for (int n : nodes) {
            // Waits per node until the gateway's listing reaches the SDK, then settles before
            // writing any placement.
            waitUntil("node " + n, () -> !EYOpenSDK.getInstance().getDeviceByNodeId(n, gatewayId).isEmpty());
        }
        settle();
        // setDeviceRoom must return a positive value for each node, or the test fails.
        for (int n : nodes) assertTrue(EYOpenSDK.getInstance().setDeviceRoom(n, roomId, gatewayId) > 0);
    }

    private RoomControlActivity openRooms(MainActivity main) {
        click(main, R.id.main_left_menu);
        LeftMenuActivity menu = next(main);
        click(menu, R.id.left_room);
        RoomControlActivity rooms = next(menu);
        ListView lv = rooms.findViewById(R.id.room_control_lv);
        // The default room's row is the sign that the list has loaded.
        waitUntil("rooms listed", () -> row(lv, "默认房间") >= 0);
        return rooms;
    }

    private RoomInfoActivity openRoom(RoomControlActivity rooms, String name) {
        ListView lv = rooms.findViewById(R.id.room_control_lv);
        waitUntil("room " + name, () -> row(lv, name) >= 0);
        int p = row(lv, name);
        // Clicks the item with the row's view, using its position as both the position and the id.
        lv.performItemClick(rowView(lv, name), p, p);
        return next(rooms);
    }

    private void removeFromRoom(ListView lv, int nodeid) {
        click(rowOf(lv, nodeid).findViewById(R.id.device_ap_select));
        assertEquals("删除设备", String.valueOf(shadowOf(lastDialog()).getTitle()));
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("removed from room", () -> "删除成功！".equals(lastToast()) && !items(lv).contains(nodeid));
    }

    private JsonObject room(String name) {
        for (JsonElement e : cloud.gateway(gatewayId).getAsJsonArray("rooms"))
            if (name.equals(e.getAsJsonObject().get("nickname").getAsString())) return e.getAsJsonObject();
        return null;
    }

    private static int row(ListView lv, String name) {
        // The adapter is checked on each pass, so this yields -1 before the list has an adapter
        // and waitUntil can poll it safely.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
            if (name.equals(((RoomInfo) lv.getAdapter().getItem(i)).getNickname())) return i;
        return -1;
    }

    private static View rowView(ListView lv, String name) {
        // Builds a fresh row view, passing no recycled view, for the adapter position of the named
        // room.
        return lv.getAdapter().getView(row(lv, name), null, lv);
    }

    private static void longPress(ListView lv, String name) {
        int p = row(lv, name);
        // Calls the list's long-press listener directly with that row's view, position and id.
        lv.getOnItemLongClickListener().onItemLongClick(lv, rowView(lv, name), p, p);
    }

    /** Node ids of a device list's rows, in order. */
    private static List<Integer> items(ListView lv) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) out.add(((DeviceInfo) lv.getAdapter().getItem(i)).getNodeid());
        return out;
    }

    private static View rowOf(ListView lv, int nodeid) {
        // Looks the node up in items, then builds a fresh row view at that position.
        return lv.getAdapter().getView(items(lv).indexOf(nodeid), null, lv);
    }

    private static List<Integer> nodes(List<DeviceInfo> devices) {
        List<Integer> out = new ArrayList<>();
        // Collapses repeated node ids while keeping first-seen order; for example, [2, 2, 6] gives
        // [2, 6].
        for (DeviceInfo d : devices) if (!out.contains(d.getNodeid())) out.add(d.getNodeid());
        return out;
    }

    private static List<Integer> sorted(List<Integer> l) {
        List<Integer> s = new ArrayList<>(l);
        // A null comparator sorts the copy in natural order, leaving the argument unchanged.
        s.sort(null);
        return s;
    }

    /** The row of a room tab's list whose control view {@code id} is shown, or null. */
    private static View rowWith(RecyclerView rv, int id) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // A row that contains the view but hides it does not match, so only rows actually
            // showing that control count.
            View v = rv.getChildAt(i).findViewById(id);
            if (v != null && v.getVisibility() == View.VISIBLE) return rv.getChildAt(i);
        }
        return null;
    }

    private static TextView tab(View v, String name) {
        // Depth-first search that returns the first text view whose text equals the name.
        if (v instanceof TextView && name.equals(((TextView) v).getText().toString())) return (TextView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = tab(((ViewGroup) v).getChildAt(i), name);
                if (t != null) return t;
            }
        return null;
    }

    private static PopupWindow popup() {
        // Robolectric's record of the last popup window shown anywhere in the application.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Whether the gateway got a control request matching {@code devinfo} since the test's last {@link #mark()}. */
    private boolean sent(java.util.function.Predicate<org.json.JSONObject> devinfo) {
        List<org.json.JSONObject> all = gateway.requests();
        // Checks only the requests from mark onward; for example, with mark at 5 and 7 requests,
        // indexes 5 and 6 are tested for the CONTROL type and the devinfo predicate.
        return all.subList(mark, all.size()).stream().anyMatch(r -> r.optInt("type") == CONTROL && devinfo.test(r.optJSONObject("devinfo")));
    }

    private void mark() {
        // Later sent() calls ignore every request recorded up to this point.
        mark = gateway.requests().size();
    }
}

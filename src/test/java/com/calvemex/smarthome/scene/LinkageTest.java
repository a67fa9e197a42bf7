/*
 * Tests the linkage jobs of the scene page: the list with refresh, start, stop and delete, a new
 * linkage built screen by screen, and editing with its push log. Linkages are seeded on the
 * gateway through EYOpenSDK, and each seed waits until the gateway has logged the create request.
 * The helpers read gateway.requests() to find the LINKAGE request for an id and value, and they
 * find list rows by name among the RecyclerView's laid-out children. Pickers are matched to rows
 * by the order in which the SDK returns its devices. Names carry userId so the rows of one test
 * can be told apart.
 */
package com.calvemex.smarthome.scene;

import android.app.Activity;
import android.app.Fragment;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.model.Linkage;
import com.calvemex.netsdk.model.TriggerAction;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.AddLinkageActivity;
import com.calvemex.smarthome.ui.MainActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Linkage jobs: the linkage list (refresh, start, stop, delete), adding and editing a linkage, its push log. */
public class LinkageTest extends SceneJobs {
    /**
     * LINKAGE is the request type the gateway logs for every linkage operation here.
     * linkageRequest and lastRequest filter on it.
     */
    static final int LINKAGE = 0x23;

    /** The scene page switched to its linkage list. */
    Fragment linkages(MainActivity main) {
        // The scene page is shown and settled first, then its linkage radio button is tapped. The
        // child that page 2 holds in R.id.content is now the linkage list.
        sceneChild(main);
        click(main, R.id.rbtn_linkage);
        settle();
        return ((Fragment) page(main, 2)).getChildFragmentManager().findFragmentById(R.id.content);
    }

    /** A linkage made on the gateway through the SDK (the gateway reports it to the cloud). */
    String seedLinkage(String name, boolean active) {
        // The seeded linkage is active on all seven days from 0 to 6, all day. Its one action sets
        // the first device of node 2 to 255, and its one trigger is a node 4 event, placed in the
        // address's high byte (4 << 8 = 1024).
        Linkage l = new Linkage();
        l.setName(name);
        l.setOperationType(1);
        l.setActivated(active);
        l.setFrequency(new ArrayList<>(Arrays.asList(0, 1, 2, 3, 4, 5, 6)));
        l.setBeginTime("00:00");
        l.setEndTime("23:59");
        DeviceInfo sw = EYOpenSDK.getInstance().getDeviceByNodeId(2, gatewayId).get(0);
        sw.setValue(255);
        l.setActionList(new ArrayList<>(Collections.singletonList(sw)));
        TriggerAction door = new TriggerAction();
        door.setProtocol(1);
        door.setAddress(4 << 8);
        door.setCmd(0x30);
        door.setVtype(0x0A00);
        l.setTriggerList(new ArrayList<>(Collections.singletonList(door)));
        // The id is read back from l after createLinkage. The wait then looks for the gateway's
        // create request (value 1) for that id, so the seed returns only once the gateway has it.
        EYOpenSDK.getInstance().createLinkage(l, gatewayId);
        waitUntil("linkage on the gateway", () -> linkageRequest(l.getId(), 1) != null);
        return l.getId();
    }

    /**
     * Scans the gateway's requests oldest first and returns the devinfo of the first LINKAGE
     * request whose linkageid and value match, or null. The tests use value 1 for create, 2 for
     * edit, 3 for delete, 4 for start and 5 for stop.
     */
    static JSONObject linkageRequest(String id, int value) {
        for (JSONObject r : gateway.requests()) {
            JSONObject d = r.optJSONObject("devinfo");
            if (r.optInt("type") == LINKAGE && id.equals(d.optString("linkageid")) && d.optInt("value") == value) return d;
        }
        return null;
    }

    /**
     * Only rows laid out as RecyclerView children can be found, matched by tv_name. The null
     * result lets waitUntil poll until a row appears.
     */
    static View linkageRow(Fragment list, String name) {
        RecyclerView rv = list.getView().findViewById(R.id.rclv_linkage);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Returns the popup most recently shown for the app, which here is the push-mode or
     * push-number popup of the add screen.
     */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void linkageList_opensRefreshesStartsStopsAndDeletes() {
        MainActivity main = enterMain();
        String on = "离家" + userId, off = "回家" + userId, later = "夜间" + userId;
        String onId = seedLinkage(on, true), offId = seedLinkage(off, false);
        Fragment list = linkages(main);
        waitUntil("linkages listed", () -> linkageRow(list, on) != null && linkageRow(list, off) != null);
        assertEquals("00:00~23:59", ((TextView) linkageRow(list, on).findViewById(R.id.tv_time)).getText().toString());
        // An active linkage's operate button offers disabling it.
        assertEquals(main.getString(R.string.disable_linkage), ((TextView) linkageRow(list, on).findViewById(R.id.tv_operate)).getText().toString());

        // This linkage is seeded after the list has loaded, so only the pull-to-refresh can bring
        // it into view.
        seedLinkage(later, false);
        pull(list.getView().findViewById(R.id.refreshLayout));
        waitUntil("refreshed list", () -> linkageRow(list, later) != null);

        // Starting the inactive linkage should send value 4, and stopping the active one value 5.
        click(linkageRow(list, off).findViewById(R.id.tv_operate));
        waitUntil("started", () -> main.getString(R.string.start_success).equals(lastToast()));
        assertNotNull(linkageRequest(offId, 4));
        click(linkageRow(list, on).findViewById(R.id.tv_operate));
        waitUntil("stopped", () -> main.getString(R.string.stop_success).equals(lastToast()));
        assertNotNull(linkageRequest(onId, 5));

        // A long press opens a confirmation dialog, and its positive button deletes the linkage,
        // sending value 3.
        linkageRow(list, on).performLongClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("deleted", () -> main.getString(R.string.delete_success).equals(lastToast()));
        assertNotNull(linkageRequest(onId, 3));
    }

    @Test
    public void addLinkage_refusesEachMissingPart_savesTriggersActionsPeriodAndPush() {
        // Both devices are added before the app loads its data, so they appear among the trigger
        // devices. addDevice returns their node ids, which are used to find their rows.
        int smoke = gateway.addDevice("smoke", false), air = gateway.addDevice("air", false);
        MainActivity main = enterMain();
        Fragment list = linkages(main);
        click(list.getView().findViewById(R.id.btn_add_device));
        AddLinkageActivity add = nextForResult(main);

        // Save is tried after each step so that every check fires in turn: name, trigger, action,
        // period, frequency, and finally the push account.
        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_linkage_name), lastToast());
        type(add, R.id.et_name, "防盗" + userId);
        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_linkage_trigger), lastToast());

        click(((RecyclerView) add.findViewById(R.id.rlv_trigger)).getChildAt(0));
        Activity trigger = nextForResult(add);
        // Each event trigger is a row tap followed by a choice in the dialog that opens.
        click(triggerRow(trigger, smoke, 0x30));
        shadowOf(lastDialog()).clickOnItem(1);                        // alarm
        click(triggerRow(trigger, 4, 0x30));
        shadowOf(lastDialog()).clickOnItem(1);                        // door opened
        click(triggerRow(trigger, 3, 0x31, 1));
        Activity temperature = nextForResult(trigger);
        ((SeekBar) temperature.findViewById(R.id.sb_min)).setProgress(30);
        ((SeekBar) temperature.findViewById(R.id.sb_max)).setProgress(20);
        // A minimum of 30 above a maximum of 20 is refused with error_value. The swapped values
        // are saved, and the request later holds them as 20~30.
        click(temperature, R.id.btn_save);
        assertEquals(add.getString(R.string.error_value), lastToast());
        ((SeekBar) temperature.findViewById(R.id.sb_min)).setProgress(20);
        ((SeekBar) temperature.findViewById(R.id.sb_max)).setProgress(30);
        click(temperature, R.id.btn_save);
        // finishWithResult hands the child's result back to its caller, so the trigger screen gets
        // each range before the next row is picked.
        finishWithResult(temperature, trigger);
        // Humidity is attribute 5 of node 3, while temperature was attribute 1 of the same node.
        click(triggerRow(trigger, 3, 0x31, 5));
        Activity humidity = nextForResult(trigger);
        ((SeekBar) humidity.findViewById(R.id.sb_min)).setProgress(4);
        ((SeekBar) humidity.findViewById(R.id.sb_max)).setProgress(7);
        click(humidity, R.id.btn_save);
        finishWithResult(humidity, trigger);
        for (int type : new int[]{0x23, 0x11, 0x03}) {                // PM2.5 良, CO2 优秀, light 阴暗
            click(triggerRow(trigger, air, 0x31, type));
            shadowOf(lastDialog()).clickOnItem(1);
        }
        // Saving the trigger screen returns every chosen trigger to the add screen at once.
        click(trigger, R.id.tv_save);
        finishWithResult(trigger, add);

        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_scene_action), lastToast());
        click(((RecyclerView) add.findViewById(R.id.rlv_action)).getChildAt(0));
        Activity pick = nextForResult(add);
        click(actionRow(pick, 2, 0x25));
        shadowOf(lastDialog()).clickOnItem(1);                        // switch on
        click(pick, R.id.tv_save);
        finishWithResult(pick, add);

        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_linkage_period), lastToast());
        // The period screen is saved untouched, so its default all-day period is what goes out,
        // with endtime 23:59.
        click(add, R.id.layout_time);
        Activity period = nextForResult(add);
        click(period, R.id.tv_save);
        finishWithResult(period, add);
        click(add, R.id.tv_save);
        assertEquals(add.getString(R.string.empty_scene_frequency), lastToast());
        click(add, R.id.layout_frequency);
        Activity days = nextForResult(add);
        // Ticking all seven day rows makes the screen show 每天 and sets the seven low bits of loop.
        for (int i = 0; i < 7; i++) click(((RecyclerView) days.findViewById(R.id.rv_day)).getChildAt(i));
        click(days, R.id.tv_save);
        finishWithResult(days, add);
        assertEquals("每天", text(add, R.id.tv_frequency));

        // Choosing SMS push, sent as pushType 2, makes a push account required before saving.
        click(add, R.id.message_ll_mode);
        click(popup().getContentView().findViewById(R.id.message_mode_sms));
        click(add, R.id.tv_save);
        assertEquals("请输入推送账号", lastToast());
        click(add, R.id.message_ll_num);
        ((EditText) popup().getContentView().findViewById(R.id.message_num)).setText("13800000000");
        click(popup().getContentView().findViewById(R.id.message_num_sure));

        click(add, R.id.tv_save);
        waitUntil("linkage saved", add::isFinishing);
        assertEquals(add.getString(R.string.save_success), lastToast());
        JSONObject sent = lastRequest(LINKAGE);
        assertEquals("防盗" + userId, sent.optString("linkagename"));
        assertEquals(1, sent.optInt("value"));
        assertEquals(2, sent.optInt("pushType"));
        assertEquals("13800000000", sent.optString("pushAims"));
        // loop 0x7F is seven set bits, one per day. endtime packs the hour above the minute: 23 <<
        // 8 | 59 = 5888 + 59 = 5947.
        assertEquals(0x7F, sent.optJSONObject("triggertime").optInt("loop"));
        assertEquals(23 << 8 | 59, sent.optJSONObject("triggertime").optInt("endtime"));
        JSONArray triggers = sent.optJSONArray("triggerlist");
        // There are seven triggers: smoke, door, temperature, humidity and the three air readings.
        assertEquals(7, triggers.length());
        // The ranges are joined into one string so each expected range is found whatever the
        // trigger order, and the whole string is the failure message.
        String ranges = "";
        for (int i = 0; i < triggers.length(); i++) {
            ranges += triggers.optJSONObject(i).optInt("minValue") + "~" + triggers.optJSONObject(i).optInt("maxValue") + " ";
        }
        for (String range : new String[]{"20~30", "35~75", "450~750", "300~600"}) assertTrue(ranges, ranges.contains(range));
        assertEquals(1, sent.optJSONArray("actionlist").length());
    }

    @Test
    public void editLinkage_readsPushLogAndSavesChanges() {
        MainActivity main = enterMain();
        String name = "起夜" + userId;
        String id = seedLinkage(name, true);
        // A push-log entry for this linkage is added on the cloud so the log screen has a row to
        // show.
        cloud.addLinkageLog(gatewayId, id, phone);
        Fragment list = linkages(main);
        waitUntil("linkage listed", () -> linkageRow(list, name) != null);
        click(linkageRow(list, name));
        AddLinkageActivity edit = nextForResult(main);
        assertEquals(name, text(edit, R.id.et_name));

        click(edit, R.id.push_log);
        Activity log = next(edit);
        android.widget.ListView lv = log.findViewById(R.id.alv_linkage_log);
        // The adapter's count includes header and footer views, so it must exceed them to prove
        // there is at least one real entry.
        waitUntil("push log", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
        assertTrue(lv.getAdapter().getItem(lv.getHeaderViewsCount()).toString().length() > 0);

        click(edit, R.id.tv_save);                                    // detail -> edit
        type(edit, R.id.et_name, name + "改");
        click(edit, R.id.tv_save);
        waitUntil("linkage edited", edit::isFinishing);
        // The edit goes out for the same id with value 2.
        JSONObject sent = linkageRequest(id, 2);
        assertNotNull(sent);
        assertEquals(name + "改", sent.optString("linkagename"));
    }

    static View triggerRow(Activity a, int nodeid, int cls) {
        return triggerRow(a, nodeid, cls, -1);
    }

    /** Row of the trigger device (as the trigger screen lists them) of node/command class/attribute (-1: any). */
    static View triggerRow(Activity a, int nodeid, int cls, int attr) {
        // The trigger screen is assumed to list getTriggerDevice() in the same order, so the i-th
        // device matches the i-th RecyclerView child. Only laid-out children can be returned.
        List<DeviceInfo> all = EYOpenSDK.getInstance().getTriggerDevice();
        for (int i = 0; i < all.size(); i++) {
            DeviceInfo d = all.get(i);
            if (d.getNodeid() == nodeid && d.getCommandClass() == cls && (attr < 0 || d.getAttr() == attr)) {
                return ((RecyclerView) a.findViewById(R.id.rlv_device)).getChildAt(i);
            }
        }
        // Fails the test when no device has that node, command class and attribute.
        throw new AssertionError("no trigger row for node " + nodeid);
    }
}

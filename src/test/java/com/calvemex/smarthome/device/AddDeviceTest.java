/*
 * Walks the add-device flow against the simulated gateway and cloud: from the device page menu,
 * through the chosen add screen, to whichever screen the joined device opens. include records the
 * nodes present before the join and the new node's id in fields that name, cloudDevice and the
 * @After cleanup reuse. Tests that expect a particular device set the gateway's next join first.
 * Each test then finishes the opened screens back into their openers, innermost first, so results
 * travel the path the app would take.
 */
package com.calvemex.smarthome.device;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.ListView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.AddDeviceActivity;
import com.calvemex.smarthome.ui.AirIrCodeNewActivity;
import com.calvemex.smarthome.ui.DeviceListFragment;
import com.calvemex.smarthome.ui.DoorLockConfig1Activity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.ui.ModifyDeviceActivity;
import com.calvemex.smarthome.ui.TestActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Adding devices: AddDeviceActivity → AddZWaveDeviceActivity / AddRFDeviceActivity → configuration → ModifyDeviceActivity. */
public class AddDeviceTest extends DeviceJobs {
    /**
     * The screens of the current add flow, kept so that name and the tests can finish them back
     * into each other.
     */
    private MainActivity main;
    private AddDeviceActivity add;
    private Activity adding;
    /**
     * The new device's node id. It stays 0 until include reads it, and JUnit builds a fresh
     * instance for each test.
     */
    private int node;
    /**
     * The gateway's nodes before the join, used to show that adding a device removes none of the
     * existing ones.
     */
    private java.util.Set<Integer> before;

    /** Device page → menu "add device" → the chosen kind → start: returns the screen the new device opens. */
    private <T extends Activity> T include(int kind) {
        main = enterMain();
        devices(main);
        // Read before the join so that it holds only the existing nodes.
        before = nodes();
        shadowOf(main).clickMenuItem(R.id.action_add_device);
        add = next(main);
        click(add, kind);
        adding = next(add);
        click(adding, R.id.btn_add_device);
        // Joining is asynchronous. The wait ends once the add screen has started its next
        // activity, and peek leaves that intent queued for next to take.
        waitUntil("device joined", () -> shadowOf(adding).peekNextStartedActivity() != null);
        T opened = next(adding);
        DeviceInfo device = (DeviceInfo) opened.getIntent().getSerializableExtra("device");
        // A screen given a DeviceInfo under "device" takes the node from it. Other screens get the
        // node as a "nodeid" int extra, which falls back to 0 when absent.
        node = device != null ? device.getNodeid() : opened.getIntent().getIntExtra("nodeid", 0);
        return opened;
    }

    /** Names the device in ModifyDeviceActivity and hands the results back to the device page. */
    private DeviceListFragment name(ModifyDeviceActivity modify, String name) {
        type(modify, R.id.modify_device_name, name);
        click(modify, R.id.btn_save);
        waitUntil("saved", modify::isFinishing);
        // Results go back one screen at a time, innermost first, ending on the main screen, whose
        // page 1 is returned.
        finishWithResult(modify, adding);
        finishWithResult(adding, add);
        finishWithResult(add, main);
        return (DeviceListFragment) page(main, 1);
    }

    /** The cloud's record of the node's device of this command class. */
    private JsonObject cloudDevice(int cls) {
        for (java.util.Map.Entry<String, JsonElement> e : cloud.gateway(gatewayId).getAsJsonObject("devices").entrySet()) {
            JsonObject d = e.getValue().getAsJsonObject();
            // The first device matching both the node and the command class is returned. If none
            // matches, an AssertionError naming the node is thrown.
            if (d.get("nodeid").getAsInt() == node && d.get("cls").getAsInt() == cls) return d;
        }
        throw new AssertionError("no cloud device " + node);
    }

    @After
    public void removeAdded() {
        // Clears any join type a test set, so the next test starts with the default join.
        gateway.setNextJoin(null);
        gateway.removeDevice(node);
    }

    @Test
    public void addZWaveDevice_namesIt_andShowsItsCategory() {
        // Set before include, because the join happens inside it.
        gateway.setNextJoin("smoke");
        ModifyDeviceActivity modify = include(R.id.ll_add_zwave);
        DeviceListFragment f = name(modify, "厨房烟感");
        settle();
        assertEquals("安防传感", tabs(f).get(pager(f).getCurrentItem()));
        assertEquals("厨房烟感", rowText(list(f), node, 48, R.id.tv_name));
        assertEquals("厨房烟感", cloudDevice(48).get("nickname").getAsString());
        // After the add, nodes() must equal the earlier set plus the new node; for example,
        // {2,3,4} before becomes {2,3,4,11}.
        before.add(node);   // the exclusion that resets the new device takes out none that was there
        assertEquals(before, nodes());
    }

    @Test
    public void addRFDevice_namesIt_andListsIt() {
        ModifyDeviceActivity modify = include(R.id.ll_add_rf);
        assertTrue(modify.getIntent().getBooleanExtra("rf_device", false));
        DeviceListFragment f = name(modify, "走廊开关");
        settle();
        assertEquals("走廊开关", rowText(list(f), node, 32, R.id.tv_name));
    }

    @Test
    public void addDoorLock_opensWithKey2_andSavesItAsTheUsualKey() {
        gateway.setNextJoin("lock");
        DoorLockConfig1Activity config = include(R.id.ll_add_zwave);
        click(config, R.id.img_right);
        click(config, R.id.ibtn_unlock);
        // The unlock request is matched by address node << 8 (node 11 gives 0xB00) and by keyvalue
        // 1. The cloud record later keeps that same 1 as unlock_key.
        waitUntil("unlock with key 2", () -> sent(CONTROL, d -> d.optInt("addr") == node << 8 && d.optInt("keyvalue") == 1));
        // Two confirmations follow the unlock before the screen saves and finishes.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitUntil("key saved", config::isFinishing);
        assertEquals("保存成功！", lastToast());
        assertEquals(1, cloudDevice(98).get("unlock_key").getAsInt());
        finishWithResult(config, adding);
        // Once the lock is configured, the add screen moves on to ModifyDeviceActivity.
        assertEquals(ModifyDeviceActivity.class.getName(), shadowOf(adding).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addIRDevice_testsTheBrandsCodes_andSavesOne() {
        gateway.setNextJoin("ir");
        AirIrCodeNewActivity brands = include(R.id.ll_add_zwave);
        ListView lv = brands.findViewById(R.id.listView);
        // Taps the row at position 2 with no view. The first test screen is then backed out of
        // without a result, so the brand list must stay open.
        lv.performItemClick(null, 2, 2);
        finishWithResult(next(brands), brands);   // backing out of the code test picks no code
        assertFalse(brands.isFinishing());
        lv.performItemClick(null, 2, 2);
        TestActivity test = next(brands);
        assertEquals("第1/10组（15）", text(test, R.id.tv_code));
        click(test, R.id.btn_next);
        click(test, R.id.btn_test);
        // After one step past the first code, testing sends cmd 0x7004 with value 18 to the node's
        // address.
        waitUntil("code set", () -> sent(CONTROL, d -> d.optInt("addr") == node << 8 && d.optInt("cmd") == 0x7004 && d.optInt("value") == 18));
        click(test, R.id.btn_save);
        assertTrue(test.isFinishing());
        finishWithResult(test, brands);
        // Saving a code finishes the test screen, and the brand list finishes too once that result
        // arrives.
        assertTrue(brands.isFinishing());
        finishWithResult(brands, adding);
        assertEquals(ModifyDeviceActivity.class.getName(), shadowOf(adding).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Runs EYOpenSDK against a local GatewayServer and checks each request's broadcasts and the
 * database rows that result. A HomeBroadcastReceiver passes every broadcast to Recorder, which
 * appends the payload to the list for its action in heard. setUp waits for the start-up sync to
 * finish, then sends a network-repair request. Because answers come in order, hearing its reply
 * means all earlier broadcasts have arrived, so heard can be cleared. Broadcasts and the SDK's
 * handler run on the main looper, so every wait idles ShadowLooper while it polls.
 */
package com.calvemex.netsdk;

import android.app.Application;
import android.content.IntentFilter;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.dao.DeviceDao;
import com.calvemex.netsdk.model.Linkage;
import com.calvemex.netsdk.model.Scene;
import com.calvemex.netsdk.model.TriggerAction;
import com.calvemex.smarthome.receiver.HomeBroadcastReceiver;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.gateway.GatewayServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * EYOpenSDK against the stand-in gateway: each request's reply series stored in the database and
 * broadcast on the action the screens listen to, received through HomeBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EYOpenSDKTest {

    /**
     * GW is the id the server answers to. OTHER has no connection and only owns rows that share
     * this database.
     */
    private static final String GW = GatewayServer.GATEWAY_ID;
    private static final String OTHER = "other-gateway";
    /**
     * Each name is both an intent action suffix and a key into heard.
     */
    private static final String[] ACTIONS = {"IN_NETWORK", "OUT_NETWORK", "REPORT", "DEVICE_CONTROL",
            "REMOVE_NODE", "NETWORK_REPAIR", "NETWORK_RESET", "GATEWAY_TIME", "GATEWAY_WIFI",
            "ASSOCIATION_GROUP", "SCENE_OPERATION", "TIME_OPERATION", "LINKAGE_OPERATION"};

    private GatewayServer gateway;
    private EYOpenSDK sdk;
    private final Map<String, List<String>> heard = new ConcurrentHashMap<>();
    /** rows of the joined node at the moment its "status 0" arrived */
    private int rowsAtJoin = -1;

    @Before
    public void setUp() throws Exception {
        // The port the server reports is passed to the SDK through the system properties that
        // start() reads.
        gateway = GatewayServer.start(0);
        // A short join delay; the cancel case raises it so that the stop request arrives before
        // the join.
        gateway.setJoinDelay(50);
        System.setProperty("gateway.host", "127.0.0.1");
        System.setProperty("gateway.port", String.valueOf(gateway.getPort()));
        Application app = RuntimeEnvironment.getApplication();
        for (String action : ACTIONS) {
            heard.put(action, new CopyOnWriteArrayList<String>());
        }
        HomeBroadcastReceiver receiver = new HomeBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction("com.calvemex.sdk.android.action." + action);
        }
        app.registerReceiver(receiver, filter);
        Recorder recorder = new Recorder();
        receiver.setDeviceInOutNetworkListener(recorder);
        receiver.setDeviceStatusListener(recorder);
        receiver.setDeviceControlListener(recorder);
        receiver.setRemoveNodeListener(recorder);
        receiver.setNetworkRepairListener(recorder);
        receiver.setResetGatewayListener(recorder);
        receiver.setGatewayTimeListener(recorder);
        receiver.setGatewayWifiListener(recorder);
        receiver.setOnGetAssociationGroup(recorder);
        receiver.setOnSceneOperation(recorder);
        receiver.setOnTimingOperation(recorder);
        receiver.setOnLinkageOperation(recorder);

        // The singleton carries over between tests. init() rebinds it to this test's application,
        // and tearDown's stop() unregisters the link so this start() connects again.
        sdk = EYOpenSDK.getInstance();
        sdk.init(app);
        sdk.start(GW);
        // the failed plug (node 10) is synced last: its offline notice ends the start-up series
        await("devices synced", new Callable<Boolean>() {
            public Boolean call() {
                return !sdk.getDeviceByNodeId(10, GW).isEmpty() && !row(10, 0x25).isOnline();
            }
        });
        // answers come in order: once this one is heard, every start-up broadcast has been too
        sdk.updateZWaveNetwork(GW);
        await("NETWORK_REPAIR", 1);
        // Cleared so each test counts only the broadcasts its own requests cause.
        for (List<String> messages : heard.values()) {
            messages.clear();
        }
    }

    @After
    public void tearDown() {
        sdk.stop(GW);
        gateway.close();
        // Cleared so the address does not leak into other test classes.
        System.clearProperty("gateway.host");
        System.clearProperty("gateway.port");
    }

    @Test
    public void startBringsTheGatewayDevicesIntoTheDatabase() {
        assertEquals(1, row(2, 0x25).getDeviceType());
        DeviceInfo temperature = sdk.getDevice(3, 0, 0x31, 1, GW);
        assertEquals(235, temperature.getValue());
        assertEquals(87, temperature.getBatteryLevel());
        assertEquals(10, row(4, 0x30).getDeviceType());
        assertEquals(18, row(5, 0x62).getDeviceType());
        assertEquals(2, row(6, 0x26).getDeviceType());
        assertEquals(13, row(7, 0x31).getDeviceType());
        // Three rows of category 6 are expected from the server's devices.
        assertEquals(3, sdk.getAllDevices(GW, 6).size());
        assertEquals(1234, row(9, 0x32).getValue());
        assertFalse(row(10, 0x25).isOnline());
        assertTrue(row(2, 0x25).isOnline());

        // lists are the callers' own; a missing device is an empty row, never null
        List<DeviceInfo> all = sdk.getAllDevices(GW, -1);
        assertNotSame(all, sdk.getAllDevices(GW, -1));
        all.clear();
        assertFalse(sdk.getAllDevices(GW, -1).isEmpty());
        assertNull(sdk.getDevice(99, 0, 0x25, 0, GW).getName());

        // a restart keeps what the app stored locally (rooms), refreshes values and drops a node the
        // gateway no longer has; another gateway's rows with the same node ids are left alone
        storeForOtherGateway(2, 9);
        // Sets a local-only field that the next sync must keep.
        assertEquals(1, sdk.setDeviceRoom(2, 5, GW));
        sdk.stop(GW);
        // The server drops node 9 while the SDK is disconnected, so the next node list no longer
        // has it.
        gateway.removeDevice(9);
        sdk.start(GW);
        await("second sync", new Callable<Boolean>() {
            public Boolean call() {
                // Requests of type 0x14 are counted across both syncs, and at least eight mark the
                // second sync as sent.
                return count(gateway.requests(), 0x14) >= 8;
            }
        });
        sdk.updateZWaveNetwork(GW);
        await("NETWORK_REPAIR", 1);
        assertEquals(5, row(2, 0x25).getRoomId());
        assertEquals(1, sdk.getRoomDevice(GW, 5).size());
        assertTrue(sdk.getDeviceByNodeId(9, GW).isEmpty());
        assertEquals(0, sdk.getDeviceByNodeId(2, OTHER).get(0).getRoomId());
        assertEquals(1, sdk.getDeviceByNodeId(9, OTHER).size());
    }

    @Test
    public void includeStoresTheNewNodeBeforeSuccessAndExcludeRemovesTheCheckedNode() throws Exception {
        sdk.addDeviceInGateway(GW);
        List<String> in = await("IN_NETWORK", 3);
        assertEquals(Arrays.asList(6, 22, 0), statuses(in));
        int nodeid = new JSONObject(in.get(2)).getInt("nodeid");
        // 1 means the joined node's row was already stored when status 0 was broadcast.
        assertEquals(1, rowsAtJoin);
        assertEquals(0x25, sdk.getDeviceByNodeId(nodeid, GW).get(0).getCommandClass());

        // cancelled before the device answers: nothing joins
        gateway.setJoinDelay(300);
        heard.get("IN_NETWORK").clear();
        sdk.addDeviceInGateway(GW);
        sdk.stopAddDeviceInGateway(GW);
        Thread.sleep(500);
        ShadowLooper.idleMainLooper();
        assertEquals(Collections.singletonList(6), statuses(heard.get("IN_NETWORK")));
        assertTrue(sdk.getDeviceByNodeId(nodeid + 1, GW).isEmpty());
        gateway.setJoinDelay(50);

        // delete flow: the node still answers, so it is excluded and the app drops its rows
        sdk.isFailureDevice(row(nodeid, 0x25));
        // "5" means the node answers, so it can be excluded normally.
        assertEquals("5", await("DEVICE_CONTROL", 1).get(0));
        sdk.removeDeviceOutOfGateway(GW);
        List<String> out = await("OUT_NETWORK", 2);
        assertEquals(Arrays.asList(6, 0), statuses(out));
        assertEquals(nodeid, new JSONObject(out.get(1)).getInt("nodeid"));
        sdk.deleteDeviceByNodeId(nodeid, GW);
        assertTrue(sdk.getDeviceByNodeId(nodeid, GW).isEmpty());
        sdk.stopRemoveDeviceOutOfGateway(GW);
        await("stop exclusion sent", new Callable<Boolean>() {
            // Waits until the last request logged carries cmd 0, as the stop sends.
            public Boolean call() {
                JSONObject last = last(gateway.requests());
                return last.optInt("type") == 0x07 && last.optJSONObject("devinfo").optInt("cmd") == 0;
            }
        });

        // RF learn: the device's data is its join announcement
        heard.get("IN_NETWORK").clear();
        sdk.addRFDevice(GW);
        JSONObject rf = new JSONObject(last(await("IN_NETWORK", 2)));
        assertEquals(0, rf.getInt("status"));
        DeviceInfo rfSwitch = sdk.getDeviceByNodeId(rf.getInt("nodeid"), GW).get(0);
        assertEquals(2, rfSwitch.getProtocol());
        assertEquals(0x20, rfSwitch.getCommandClass());
    }

    @Test
    public void controlIsAnsweredThenTheReportedValueIsStored() throws Exception {
        DeviceInfo light = row(2, 0x25);
        light.setSwitchValue(true);
        sdk.controlDevice(light);
        assertEquals("0", await("DEVICE_CONTROL", 1).get(0));
        JSONObject report = new JSONObject(await("REPORT", 1).get(0));
        // Node 2 at endpoint 0 has address 2<<8 = 512.
        assertEquals(2 << 8, report.getInt("addr"));
        // The switch value true is stored as 255 once the report arrives.
        assertEquals(255, row(2, 0x25).getValue());

        DeviceInfo curtain = row(6, 0x26);
        curtain.setValue(50);
        sdk.controlDevice(curtain);
        awaitValue(6, 0x26, 50);
        curtain.setValue(-1);
        sdk.controlDevice(curtain);
        await("curtain stop sent", new Callable<Boolean>() {
            public Boolean call() {
                // -1 made controlDevice send 0x26<<8 | stop key, which is 9728 + 5 = 9733.
                return last(gateway.requests()).optJSONObject("devinfo").optInt("cmd") == (0x26 << 8 | 0x05);
            }
        });

        DeviceInfo lock = row(5, 0x62);
        lock.setDoorLockKeyValue(1);
        sdk.controlDevice(lock);
        // The unlock request makes the server report the lock value as 0, and the key is sent as
        // keyvalue.
        awaitValue(5, 0x62, 0);
        assertEquals(1, last(gateway.requests()).getJSONObject("devinfo").getInt("keyvalue"));
        storeForOtherGateway(5);
        sdk.setUnlockDoorLockKey(lock);
        assertEquals(1, row(5, 0x62).getDoorLockKeyValue());
        // The key for node 5 under OTHER stays 0.
        assertEquals(0, sdk.getDeviceByNodeId(5, OTHER).get(0).getDoorLockKeyValue());

        heard.get("DEVICE_CONTROL").clear();
        sdk.controlDevice(row(10, 0x25));
        // The offline node 10 gets "4" rather than the "0" that node 2 got.
        assertEquals("4", await("DEVICE_CONTROL", 1).get(0));
    }

    @Test
    public void failedNodeIsFoundAndRemovedAndAnOnlineOneIsNot() {
        sdk.isFailureDevice(row(10, 0x25));
        // "6" means the node has failed, so removing it succeeds and drops its rows.
        assertEquals("6", await("DEVICE_CONTROL", 1).get(0));
        sdk.removeFailedNode(row(10, 0x25));
        assertEquals("0", await("REMOVE_NODE", 1).get(0));
        assertTrue(sdk.getDeviceByNodeId(10, GW).isEmpty());

        sdk.removeFailedNode(row(2, 0x25));
        // Removing a node that still answers gets "14" and keeps its rows.
        assertEquals("14", await("REMOVE_NODE", 2).get(1));
        assertFalse(sdk.getDeviceByNodeId(2, GW).isEmpty());
    }

    @Test
    public void scenesTimingsAndLinkagesAreStoredRunAndOperated() throws Exception {
        DeviceInfo light = row(2, 0x25);
        light.setSwitchValue(true);
        DeviceInfo curtain = row(6, 0x26);
        curtain.setValue(30);
        Scene scene = new Scene();
        scene.setType(true);
        scene.setName("回家");
        scene.setActionList(Arrays.asList(light, curtain));
        sdk.createScene(scene, GW);
        JSONObject created = new JSONObject(await("SCENE_OPERATION", 1).get(0));
        assertEquals(0, created.getInt("result"));
        assertEquals(1, created.getInt("value"));
        String sceneId = created.getString("sceneid");
        // The reply echoes the id the Scene object already held.
        assertEquals(scene.getSceneId(), sceneId);

        Scene timing = new Scene();
        timing.setType(true);
        timing.setSceneId(sceneId);
        timing.setFrequency(new ArrayList<>(Arrays.asList(1, 3)));
        timing.setHour(7);
        timing.setMinute(30);
        sdk.createTiming(timing, GW);
        assertEquals(0, new JSONObject(await("TIME_OPERATION", 1).get(0)).getInt("result"));
        JSONObject sent = last(gateway.requests()).getJSONObject("devinfo");
        // Hour 7 and minute 30 give 7<<8|30 = 1822. Frequency days [1, 3] set bits 1 and 3, so
        // loop = 2 + 8 = 10.
        assertEquals(7 << 8 | 30, sent.getInt("alarmtime"));
        assertEquals(0x0A, sent.getInt("loop"));

        sdk.executeScene(sceneId, true, GW);
        assertEquals("0", await("DEVICE_CONTROL", 1).get(0));
        awaitValue(6, 0x26, 30);
        // Running the scene reports both of its actions: the curtain at 30 and the light at 255.
        assertEquals(255, row(2, 0x25).getValue());

        TriggerAction trigger = new TriggerAction();
        trigger.setProtocol(1);
        trigger.setAddress(4 << 8);
        trigger.setCmd(0x30);
        trigger.setMinValue(255);
        trigger.setMaxValue(255);
        Linkage linkage = new Linkage();
        linkage.setOperationType(1);
        linkage.setName("开门开灯");
        linkage.setFrequency(Arrays.asList(0, 1, 2, 3, 4, 5, 6));
        linkage.setTriggerList(Collections.singletonList(trigger));
        linkage.setActionList(Collections.singletonList(light));
        sdk.createLinkage(linkage, GW);
        // Start, stop and delete follow the add. The extra start is sent after the delete and must
        // fail.
        for (int operation : new int[]{4, 5, 3}) {
            linkage.setOperationType(operation);
            sdk.operateLinkage(linkage, GW);
        }
        linkage.setOperationType(4);
        sdk.operateLinkage(linkage, GW);
        // Replies arrive in the order the single writer thread sent the requests.
        List<String> results = await("LINKAGE_OPERATION", 5);
        for (int i = 0; i < 5; i++) {
            JSONObject result = new JSONObject(results.get(i));
            assertEquals(new int[]{1, 4, 5, 3, 4}[i], result.getInt("value"));
            assertEquals(i < 4 ? 0 : 1, result.getInt("result"));  // a deleted linkage cannot start
        }
    }

    @Test
    public void associationGroupsAndMembersAreReadSetAndRemoved() throws Exception {
        DeviceInfo light = row(2, 0x25);
        sdk.getAssociationGroup(light);
        JSONObject groups = new JSONObject(await("ASSOCIATION_GROUP", 1).get(0));
        assertEquals(2, groups.getInt("group_cnt"));
        // group_nun is read as a string.
        assertEquals("5", groups.getJSONArray("group_arry").getJSONObject(0).getString("group_nun"));

        sdk.getAssociationGroupDetail(light, 1);
        JSONArray lifeline = new JSONObject(await("REPORT", 1).get(0)).getJSONArray("member_arry");
        // Group 1 of node 2 holds node 1 before any change.
        assertEquals(1, lifeline.getJSONObject(0).getInt("nodeid"));

        sdk.setAssociation(light, 2, row(5, 0x62));
        JSONObject set = new JSONObject(await("REPORT", 2).get(1));
        // Both set and remove are answered by a REPORT whose cmd is 133, listing the group's
        // members.
        assertEquals(133, set.getInt("cmd"));
        assertEquals(5, set.getJSONArray("member_arry").getJSONObject(0).getInt("nodeid"));

        DeviceInfo member = new DeviceInfo();
        member.setNodeid(5);
        // Only the node id is given; the endpoint keeps DeviceInfo's default.
        sdk.removeAssociation(light, 2, member);
        assertEquals(0, new JSONObject(await("REPORT", 3).get(2)).getJSONArray("member_arry").length());
    }

    @Test
    public void gatewayWifiTimeRepairAndReset() throws Exception {
        sdk.gatewayWifi(2, "", "", "", "", GW);
        sdk.gatewayWifi(1, "", "", "", "", GW);
        sdk.gatewayWifi(0, "Office-2G", "WPAPSK", "TKIP", "secret", GW);
        sdk.gatewayWifi(2, "", "", "", "", GW);
        // The four commands are read, scan, join, read, and the last read shows the network just
        // joined.
        List<String> wifi = await("GATEWAY_WIFI", 4);
        assertEquals("HomeNet", devinfo(wifi.get(0)).getString("ssid"));
        assertEquals(3, devinfo(wifi.get(1)).getJSONArray("wifiList").length());
        assertEquals(6, devinfo(wifi.get(2)).getInt("status"));
        assertEquals("Office-2G", devinfo(wifi.get(3)).getString("ssid"));

        sdk.gatewayTime(1, GW);
        sdk.gatewayTime(0, GW);
        sdk.gatewayTime(1, GW);
        // Four broadcasts for three requests: setting the clock gives two, status 6 and then
        // status 0.
        List<String> time = await("GATEWAY_TIME", 4);
        assertTrue(new JSONObject(time.get(0)).getString("gwtime").startsWith("2020-01-01"));
        assertEquals(6, new JSONObject(time.get(1)).getInt("status"));
        assertEquals(0, new JSONObject(time.get(2)).getInt("status"));
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        assertTrue(new JSONObject(time.get(3)).getString("gwtime").startsWith(today));

        sdk.updateZWaveNetwork(GW);
        assertEquals("0", await("NETWORK_REPAIR", 1).get(0));
        sdk.resetGateway(GW);
        assertEquals("0", await("NETWORK_RESET", 1).get(0));
        sdk.clearDevices();
        // clearDevices empties the database even though the link stays up.
        assertTrue(sdk.getAllDevices(GW, -1).isEmpty());
    }

    // ------------------------------------------------------------------ helpers

    /** One row for each node under a second gateway, in the same database. */
    private void storeForOtherGateway(int... nodeids) {
        for (int nodeid : nodeids) {
            DeviceInfo device = new DeviceInfo();
            device.setNodeid(nodeid);
            device.setGatewayId(OTHER);
            // The rows are bare and belong to OTHER, which gives the node-id collisions the tests
            // check against.
            new DeviceDao(RuntimeEnvironment.getApplication()).insertOne(device);
        }
    }

    private DeviceInfo row(int nodeid, int cls) {
        for (DeviceInfo device : sdk.getDeviceByNodeId(nodeid, GW)) {
            if (device.getCommandClass() == cls) {
                return device;
            }
        }
        // Fails the test when a node has no row of that class.
        throw new AssertionError("no row for node " + nodeid + " class " + cls);
    }

    private void awaitValue(final int nodeid, final int cls, final int value) {
        await("node " + nodeid + " value " + value, new Callable<Boolean>() {
            public Boolean call() {
                return row(nodeid, cls).getValue() == value;
            }
        });
    }

    private List<String> await(final String action, final int count) {
        await(count + " x " + action, new Callable<Boolean>() {
            public Boolean call() {
                return heard.get(action).size() >= count;
            }
        });
        // Returns the live list, so later broadcasts also show up in it.
        return heard.get(action);
    }

    private static void await(String what, Callable<Boolean> condition) {
        // Polls for up to 5 seconds. Each pass runs the pending main-looper work, such as the
        // socket handoff and broadcast delivery, before checking the condition.
        long end = System.currentTimeMillis() + 5000;
        try {
            while (System.currentTimeMillis() < end) {
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test with the label of the wait.
            throw new AssertionError(what, e);
        }
        fail("timed out waiting for " + what);
    }

    private static List<Integer> statuses(List<String> messages) throws Exception {
        List<Integer> statuses = new ArrayList<>();
        for (String message : messages) {
            statuses.add(new JSONObject(message).getInt("status"));
        }
        return statuses;
    }

    private static int count(List<JSONObject> requests, int type) {
        int n = 0;
        for (JSONObject request : requests) {
            n += request.optInt("type") == type ? 1 : 0;
        }
        return n;
    }

    private static <T> T last(List<T> list) {
        assertNotNull(list);
        return list.get(list.size() - 1);
    }

    private static JSONObject devinfo(String message) throws Exception {
        return new JSONObject(message).getJSONObject("devinfo");
    }

    private class Recorder implements HomeBroadcastReceiver.IDeviceInOutNetwork,
            HomeBroadcastReceiver.IDeviceStatusListener, HomeBroadcastReceiver.IDeviceControl,
            HomeBroadcastReceiver.IRemoveNode, HomeBroadcastReceiver.INetworkRepair,
            HomeBroadcastReceiver.IResetGateway, HomeBroadcastReceiver.IGatewayTime,
            HomeBroadcastReceiver.IGatewayWifi, HomeBroadcastReceiver.IGetAssociationGroup,
            HomeBroadcastReceiver.ISceneOperation, HomeBroadcastReceiver.ITimingOperation,
            HomeBroadcastReceiver.ILinkageOperation {

        public void onAddInNetworkComplete(String m) {
            try {
                JSONObject json = new JSONObject(m);
                // The row count is taken inside the broadcast callback, which shows what was
                // stored before the join was announced.
                if (json.getInt("status") == 0 && rowsAtJoin < 0) {
                    rowsAtJoin = sdk.getDeviceByNodeId(json.getInt("nodeid"), GW).size();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            heard.get("IN_NETWORK").add(m);
        }

        public void onRemoveOutNetworkComplete(String m) {
            heard.get("OUT_NETWORK").add(m);
        }

        public void onDeviceStatusReport(String m) {
            heard.get("REPORT").add(m);
        }

        public void onDeviceControl(String m) {
            heard.get("DEVICE_CONTROL").add(m);
        }

        public void onRemoveNode(String m) {
            heard.get("REMOVE_NODE").add(m);
        }

        public void onNetworkRepair(String m) {
            heard.get("NETWORK_REPAIR").add(m);
        }

        public void onResetGateway(String m) {
            heard.get("NETWORK_RESET").add(m);
        }

        public void onGatewayTime(String m) {
            heard.get("GATEWAY_TIME").add(m);
        }

        public void onGatewayWifi(String m) {
            heard.get("GATEWAY_WIFI").add(m);
        }

        public void onAssociationGroupGet(String m) {
            heard.get("ASSOCIATION_GROUP").add(m);
        }

        public void onSceneAddorEdit(String m) {
            heard.get("SCENE_OPERATION").add(m);
        }

        public void onTimingOperation(String m) {
            heard.get("TIME_OPERATION").add(m);
        }

        public void onLinkageOperation(String m) {
            heard.get("LINKAGE_OPERATION").add(m);
        }
    }
}

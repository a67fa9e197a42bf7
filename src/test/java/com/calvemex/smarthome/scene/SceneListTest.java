/*
 * Tests the scene jobs on scenes that the gateway keeps. Each test seeds a scene through the SDK,
 * waits for the gateway's create request, then adds a timing for the same scene id. The tests then
 * drive the scene list, the home page's quick tile, the detail and edit screen, panel-key linking
 * and the run log. Results are checked in the list rows, through request() against
 * gateway.requests(), in the SDK's device records and on the cloud's log.
 */
package com.calvemex.smarthome.scene;

import android.app.Activity;
import android.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.model.Scene;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.ui.AddSceneActivity;
import com.calvemex.smarthome.ui.MainActivity;
import com.calvemex.smarthome.util.SharePreferenceUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Scene jobs on scenes the gateway keeps (and reports to the cloud): the list, running, editing, panel keys, the log. */
public class SceneListTest extends SceneJobs {
    /**
     * This is the request type of a scene run. runScene counts these requests to see both runs.
     */
    static final int SCENE_EXECUTE = 0x21;

    /** The thermostat's room temperature row (node 7), as the app stores it. */
    DeviceInfo thermostat() {
        // Returns the first node 7 record with command class 0x31, and fails loudly when the
        // device list has none.
        for (DeviceInfo d : EYOpenSDK.getInstance().getDeviceByNodeId(7, gatewayId)) if (d.getCommandClass() == 0x31) return d;
        throw new AssertionError("no thermostat");
    }

    /** A scene with the thermostat's row and a switch-on action and an active timing (08:00 Mon, Tue), made on the gateway through the SDK. */
    String seedScene(String name) {
        // Creating the scene must finish first: the timing reuses its scene id, so the code waits
        // for the gateway's create request (value 1) before it builds the timing.
        Scene scene = new Scene();
        scene.setType(true);
        scene.setName(name);
        scene.setImage(1);
        DeviceInfo sw = EYOpenSDK.getInstance().getDeviceByNodeId(2, gatewayId).get(0);
        sw.setValue(255);
        // The action list holds the thermostat record and the switch set to 255. Both are added as
        // the app stores them.
        scene.setActionList(new ArrayList<>(Arrays.asList(thermostat(), sw)));
        EYOpenSDK.getInstance().createScene(scene, gatewayId);
        String id = scene.getSceneId();
        waitUntil("scene on the gateway", () -> request(SCENE, id, 1) != null);
        Scene timing = new Scene();
        timing.setType(true);
        timing.setSceneId(id);
        timing.setName(name);
        // Days 1 and 2 at hour 8 are what the edit screen later shows as 08:00.
        timing.setFrequency(new ArrayList<>(Arrays.asList(1, 2)));
        timing.setHour(8);
        timing.setActivate(true);
        EYOpenSDK.getInstance().createTiming(timing, gatewayId);
        waitUntil("timing on the gateway", () -> request(TIMING, id, 1) != null);
        return id;
    }

    /**
     * Like linkageRequest, but it matches any request type on sceneid. The first match in log
     * order wins, and null means none yet.
     */
    static JSONObject request(int type, String sceneId, int value) {
        for (JSONObject r : gateway.requests()) {
            JSONObject d = r.optJSONObject("devinfo");
            if (r.optInt("type") == type && sceneId.equals(d.optString("sceneid")) && d.optInt("value") == value) return d;
        }
        return null;
    }

    static View sceneRow(Fragment list, String name) {
        RecyclerView rv = list.getView().findViewById(R.id.rclv_scene);
        for (int i = 0; i < rv.getChildCount(); i++) {
            if (name.equals(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString())) {
                return rv.getChildAt(i);
            }
        }
        return null;
    }

    /** The timing icon's picture of a listed scene. */
    static int timingIcon(Fragment list, String name) {
        // Returns the resource id the timing icon's drawable came from, so it can be compared with
        // ic_timing_activate or ic_timing_unactivate.
        return shadowOf(((ImageView) sceneRow(list, name).findViewById(R.id.img_timing)).getDrawable()).getCreatedFromResId();
    }

    /** The listed scene opened on its detail screen. */
    AddSceneActivity open(MainActivity main, String name) {
        // Waits until the scene is listed before it taps the row, then returns the detail activity
        // started for a result.
        Fragment list = sceneChild(main);
        waitUntil("scene listed", () -> sceneRow(list, name) != null);
        click(sceneRow(list, name));
        return nextForResult(main);
    }

    @Test
    public void sceneList_opensWithTimingsAndRefreshes_timingSwitchReachesGateway() {
        MainActivity main = enterMain();
        String name = "晚餐" + userId, later = "观影" + userId;
        String id = seedScene(name);
        Fragment list = sceneChild(main);
        waitUntil("scene listed", () -> sceneRow(list, name) != null);
        assertEquals(R.mipmap.ic_timing_activate, timingIcon(list, name));

        // Tapping the icon switches the timing off. The gateway gets a timing edit (value 2) with
        // isActivate 0.
        click(sceneRow(list, name).findViewById(R.id.img_timing));
        waitUntil("timing switched off", () -> request(TIMING, id, 2) != null);
        assertEquals(0, request(TIMING, id, 2).optInt("isActivate"));
        // The second scene comes after the list has loaded, so the refresh is what shows it and
        // also redraws the first scene's icon as inactive.
        seedScene(later);
        pull(list.getView().findViewById(R.id.refreshLayout));
        waitUntil("refreshed list", () -> sceneRow(list, later) != null);
        assertEquals(R.mipmap.ic_timing_unactivate, timingIcon(list, name));
    }

    @Test
    public void runScene_fromListAndFromHomeTile() {
        MainActivity main = enterMain();
        String name = "回家" + userId;
        String id = seedScene(name);
        Fragment list = sceneChild(main);
        waitUntil("scene listed", () -> sceneRow(list, name) != null);
        gateway.setValue(7, 0x31, 230);   // the room warms up; the scene's thermostat row does not set it back
        // The wait for 230 in the app's stored reading means the later check compares against the
        // warmed value, not the earlier one.
        waitUntil("reading", () -> thermostat().getValue() == 230);
        click(sceneRow(list, name).findViewById(R.id.img_operate));
        assertEquals(main.getString(R.string.scene_executed), lastToast());
        waitUntil("switch on", () -> EYOpenSDK.getInstance().getDeviceByNodeId(2, gatewayId).get(0).getValue() == 255);
        assertEquals(230, thermostat().getValue());

        // Binds the scene to quick key 0 by calling the cloud's scene-set API directly with the
        // stored access token. The home page's first tile then shows the scene name.
        Map<String, String> p = new HashMap<>();
        p.put("userid", String.valueOf(userId));
        p.put("accesstoken", new SharePreferenceUtil(main).getAccessToken());
        p.put("gatewayid", gatewayId);
        p.put("scene", "[{\"key\":0,\"sceneid\":\"" + id + "\"}]");
        cloud.call("index/scene/set", p);
        Fragment home = page(main, 0);
        waitUntil("quick tile", () -> name.equals(((TextView) home.getView().findViewById(R.id.tv_robot1)).getText().toString()));
        click(home.getView().findViewById(R.id.ll_scene_one));
        // Exactly two run requests for this id are expected, one from the list button and one from
        // the tile.
        waitUntil("run twice", () -> gateway.requests().stream().filter(r -> r.optInt("type") == SCENE_EXECUTE
                && id.equals(r.optJSONObject("devinfo").optString("sceneid"))).count() == 2);
    }

    @Test
    public void editScene_showsItAndSavesChanges() {
        MainActivity main = enterMain();
        String name = "睡眠" + userId;
        String id = seedScene(name);
        AddSceneActivity edit = open(main, name);
        assertEquals(name, text(edit, R.id.et_name));
        assertEquals("08:00", text(edit, R.id.tv_time));

        click(edit, R.id.tv_save);                                    // detail -> edit
        type(edit, R.id.et_name, name + "改");
        click(edit, R.id.tv_save);
        waitUntil("scene edited", edit::isFinishing);
        // The save sends an edit (value 2) for both the scene and its timing.
        assertEquals(name + "改", request(SCENE, id, 2).optString("scenename"));
        assertEquals(1, request(TIMING, id, 2).optInt("isActivate"));   // the timing stays on
        finishWithResult(edit, main);
        // The list fragment is fetched again on every poll rather than the one held from before
        // opening the scene.
        waitUntil("list shows the edit", () -> sceneRow(sceneChild(main), name + "改") != null);
    }

    @Test
    public void linkPanelKey_toScene() {
        MainActivity main = enterMain();
        String name = "离家" + userId;
        String id = seedScene(name);
        AddSceneActivity edit = open(main, name);
        click(edit, R.id.tv_save);                                    // detail -> edit
        click(edit, R.id.scene_panel);
        Activity panels = nextForResult(edit);
        // The first panel key in the picker is chosen.
        click(((RecyclerView) panels.findViewById(R.id.rlv_device)).getChildAt(0));
        click(panels, R.id.tv_save);
        finishWithResult(panels, edit);
        assertEquals(1, ((RecyclerView) edit.findViewById(R.id.rlv_association)).getChildCount());
        click(edit, R.id.tv_save);
        waitUntil("scene saved", edit::isFinishing);

        // The saved scene carries one panel. The SDK's record for the first type 6 device's node,
        // endpoint and attribute, under command class 91, then holds this scene's id.
        assertEquals(1, request(SCENE, id, 2).optJSONArray("panels").length());
        DeviceInfo key = EYOpenSDK.getInstance().getAllDevices(gatewayId, 6).get(0);
        assertEquals(id, EYOpenSDK.getInstance().getDevice(key.getNodeid(), key.getEndpointId(), 91, key.getAttr(), gatewayId).getSceneId());
    }

    @Test
    public void sceneLog_showsManualAndAutomaticRuns() {
        MainActivity main = enterMain();
        String name = "起床" + userId;
        String id = seedScene(name);
        Fragment list = sceneChild(main);
        waitUntil("scene listed", () -> sceneRow(list, name) != null);
        click(sceneRow(list, name).findViewById(R.id.img_operate));   // a run: the gateway reports it to the cloud
        // The app's manual run is logged on the cloud for this gateway before the automatic run is
        // added.
        waitUntil("run logged", () -> cloud.gateway(gatewayId).getAsJsonArray("scenelog").size() == 1);
        cloud.addSceneLog(gatewayId, id, phone, 1);                    // a timing's run (the stand-in runs no timings)
        AddSceneActivity edit = open(main, name);
        click(edit, R.id.scene_log);
        Activity log = next(edit);
        ListView lv = log.findViewById(R.id.alv_scene_log);
        int first = lv.getHeaderViewsCount();
        // At least two real entries are needed past the headers. The automatic run was added last
        // and is expected first, so the log lists the newest entry first.
        waitUntil("scene log", () -> lv.getAdapter() != null && lv.getAdapter().getCount() >= first + 2);
        View newest = lv.getAdapter().getView(first, null, lv), older = lv.getAdapter().getView(first + 1, null, lv);
        assertEquals(name, ((TextView) newest.findViewById(R.id.tv_scene_name)).getText().toString());
        assertEquals("自动执行", ((TextView) newest.findViewById(R.id.tv_scene_voluntary)).getText().toString());
        assertEquals("手动执行", ((TextView) older.findViewById(R.id.tv_scene_voluntary)).getText().toString());
    }
}

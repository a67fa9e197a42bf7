/*
 * Lists the default gateway's scenes fetched from the server and lets the user run, edit and add
 * them. getSceneData posts the user id, access token and gateway id, rebuilds sceneList through
 * parseScene and parseAction, and switches between the list and an empty-state panel. sceneList is
 * the list handed to the adapter, so it is only cleared and refilled in place before
 * notifyDataSetChanged. Adding and editing both open AddSceneActivity under REQUEST_CODE, and an
 * OK result reloads the list. Running a scene and switching its timing go straight to EYOpenSDK.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.andbase.library.http.AbHttpUtil;
import com.andbase.library.http.listener.AbStringHttpResponseListener;
import com.andbase.library.http.model.AbRequestParams;
import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_FAN_MODE;
import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_THERMOSTAT_MODE;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.model.Scene;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.SceneTimingAdapter;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;
import com.calvemex.smarthome.util.HttpConfig;
import com.calvemex.smarthome.util.IconUtil;
import com.calvemex.smarthome.util.SharePreferenceUtil;
import com.calvemex.smarthome.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 场景列表: the default gateway's scenes as the cloud keeps them (gateway/scene/list). A row runs its scene, opens it
 * for viewing and editing, and switches its timing on or off.
 */
public class SceneListFragment extends Fragment implements SceneTimingAdapter.OnActionClickListener,
        SceneTimingAdapter.OnItemClickListener, SceneTimingAdapter.OnTimingClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Shared by the add and edit launches; onActivityResult reloads on RESULT_OK for either.
     */
    private static final int REQUEST_CODE = 1;

    /**
     * Read once in onCreateView; a default gateway changed later is only picked up when the view
     * is built again.
     */
    private String gatewayId;
    private SharePreferenceUtil shareUtil;
    private SwipeRefreshLayout refreshLayout;
    private LinearLayout llAddDevice;
    /**
     * Indexes match adapter positions, which onItemClick relies on to pick the scene opened for
     * editing.
     */
    private List<Scene> sceneList;
    private SceneTimingAdapter sceneAdapter;
    /**
     * Drawable ids by image index; parseScene maps a server index to an id, and onTimingClick maps
     * the id back.
     */
    private ArrayList<Integer> imageList;

    public SceneListFragment() {
    }

    public static SceneListFragment newInstance(String param1, String param2) {
        SceneListFragment fragment = new SceneListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
        View view = inflater.inflate(R.layout.fragment_scene_list, container, false);
        shareUtil = new SharePreferenceUtil(getActivity());
        gatewayId = shareUtil.getDefaultGatewayId();
        // Must be loaded before the first getSceneData, since parseScene looks scene images up in
        // it.
        imageList = IconUtil.getSceneImages(getActivity());
        sceneList = new ArrayList<>();
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rclv_scene);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        sceneAdapter = new SceneTimingAdapter(getActivity(), sceneList, this);
        sceneAdapter.setOnItemClickListener(this);
        sceneAdapter.setOnTimingClickListener(this);
        recyclerView.setAdapter(sceneAdapter);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setColorSchemeResources(R.color.main_color);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getSceneData();
            }
        });
        llAddDevice = (LinearLayout) view.findViewById(R.id.ll_add_device);
        view.findViewById(R.id.btn_add_device).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addScene();
            }
        });
        // First load on every view creation; pull-to-refresh and an OK result from
        // AddSceneActivity call it again.
        getSceneData();
        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Clearing first drops items the host already put in, so only this fragment's menu shows.
        menu.clear();
        inflater.inflate(R.menu.fragment_scene, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_add_scene) {
            addScene();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Scenes are made on a gateway, so without one there is nothing to add to.
     */
    private void addScene() {
        // A non-empty noGateWay preference blocks adding; an empty or missing one opens the
        // editor.
        if (!TextUtils.isEmpty(shareUtil.getString("noGateWay", ""))) {
            ToastUtil.showToast(getActivity(), "网关不存在");
        } else {
            startActivityForResult(new Intent(getActivity(), AddSceneActivity.class), REQUEST_CODE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getSceneData();
        }
    }

    /**
     * Replaces the whole list on each successful reply; no paging is involved.
     */
    private void getSceneData() {
        AbRequestParams params = new AbRequestParams();
        params.put("userid", shareUtil.getUserId());
        params.put("accesstoken", shareUtil.getAccessToken());
        params.put("gatewayid", gatewayId);
        AbHttpUtil.getInstance(getActivity()).post(HttpConfig.getSceneList, params, new AbStringHttpResponseListener() {
            @Override
            public void onStart() {
                refreshLayout.setRefreshing(true);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                // A reply arriving after the fragment is detached is dropped, as getActivity()
                // would then be null for the toast.
                if (!isAdded()) {
                    return;
                }
                // Cleared before parsing, so a refused reply or an unparsable body leaves an empty
                // list rather than the previous rows.
                sceneList.clear();
                try {
                    JSONObject jsonObject = new JSONObject(content);
                    // optInt accepts result as a number or a numeric string; any value other than
                    // 2003 shows the server's msg.
                    if (jsonObject.optInt("result") == 2003) {
                        JSONArray info = jsonObject.optJSONArray("info");
                        for (int i = 0; info != null && i < info.length(); i++) {
                            sceneList.add(parseScene(info.getJSONObject(i)));
                        }
                    } else {
                        ToastUtil.showToast(getActivity(), jsonObject.optString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                sceneAdapter.notifyDataSetChanged();
            }

            // Set by onFailure and read by onFinish; each getSceneData builds a new listener, so
            // it starts false on every request.
            private boolean failed;

            @Override
            public void onFailure(int statusCode, String content, Throwable error) {
                failed = true;
                if (isAdded()) {
                    ToastUtil.showToast(getActivity(), content);
                }
            }

            @Override
            public void onFinish() {
                refreshLayout.setRefreshing(false);
                // No scene yet: the list gives way to the "add a scene" panel.
                llAddDevice.setVisibility(sceneList.isEmpty() && !failed ? View.VISIBLE : View.GONE);
                // The list is also hidden when a refused reply empties it; after onFailure it
                // stays visible, still holding its earlier rows.
                refreshLayout.setVisibility(sceneList.isEmpty() && !failed ? View.GONE : View.VISIBLE);
            }
        });
    }

    /**
     * One scene as the gateway was given it (sceneid, scenename, sceneimg index, actionlist, panels) plus its timing
     * when it has one (timingid, loop, alarmtime, isActivate). The image is kept as the drawable id the rows show.
     */
    private Scene parseScene(JSONObject jo) {
        Scene scene = new Scene();
        scene.setSceneId(jo.optString("sceneid"));
        scene.setName(jo.optString("scenename"));
        // optInt gives 0 for a missing sceneimg; an out-of-range index, such as 12 with ten
        // images, also falls back to image 0.
        int img = jo.optInt("sceneimg");
        scene.setImage(imageList.get(img >= 0 && img < imageList.size() ? img : 0));
        List<DeviceInfo> actions = new ArrayList<>();
        List<ThermostatMode> modes = new ArrayList<>();
        // Actions and modes are all parsed first, since each action's text needs every mode of the
        // scene.
        JSONArray ja = jo.optJSONArray("actionlist");
        for (int i = 0; ja != null && i < ja.length(); i++) {
            parseAction(ja.optJSONObject(i), actions, modes);
        }
        // A thermostat action's text is made of the modes set on the same node.
        for (DeviceInfo action : actions) {
            // Matching is by node id alone: a mode on node 4 joins the text of every action on
            // node 4, whatever its endpoint. An action with no matching mode gets an empty string.
            StringBuilder sb = new StringBuilder();
            for (ThermostatMode mode : modes) {
                if (mode.getNodeid() == action.getNodeid()) {
                    // A setpoint (class 67) reads as its value label followed by its unit, and
                    // other modes by name. Each part ends in a space, so the text carries a
                    // trailing space.
                    sb.append(mode.getCommandClass() == 67 ? mode.getValueLabel() + mode.getUnit() : mode.getModeName()).append(" ");
                }
            }
            action.setAction(sb.toString());
        }
        scene.setActionList(actions);
        scene.setModeList(modes);
        List<DeviceInfo> panels = new ArrayList<>();
        JSONArray jaPanel = jo.optJSONArray("panels");
        for (int i = 0; jaPanel != null && i < jaPanel.length(); i++) {
            JSONObject p = jaPanel.optJSONObject(i);
            // addr packs node and endpoint: 0x0302 (770) gives node 3 and endpoint 2.
            int addr = p.optInt("addr");
            // The device is looked up with the fixed argument 91 and the key's attr under the
            // current gateway.
            DeviceInfo panel = EYOpenSDK.getInstance().getDevice(addr >> 8 & 0xFF, addr & 0xFF, 91, p.optInt("attr"), gatewayId);
            // keys the phone does not know (yet) are left out
            if (!TextUtils.isEmpty(panel.getName())) {
                panels.add(panel);
            }
        }
        scene.setScenePanelList(panels);
        // Timing fields are set only when timingid is non-empty; otherwise the scene keeps the
        // Scene defaults.
        if (!TextUtils.isEmpty(jo.optString("timingid"))) {
            scene.setTimingId(jo.optString("timingid"));
            scene.setLoop(jo.optInt("loop"));
            scene.setAlarmtime(jo.optInt("alarmtime"));
            // Only isActivate 1 turns the timing on; 0, a missing key or any other number leaves
            // it off.
            scene.setActivate(jo.optInt("isActivate") == 1);
        }
        return scene;
    }

    /**
     * {"protocal","devopt":{"addr","cmd":class<<8|key,"vtype","value","categoryId","deviceType","name","room"}}:
     * thermostat classes (64 mode, 67 setpoint, 68 fan mode) become modes, anything else a device action.
     */
    private void parseAction(JSONObject jo, List<DeviceInfo> actions, List<ThermostatMode> modes) {
        JSONObject devopt = jo.optJSONObject("devopt");
        if (devopt == null) {
            return;
        }
        // The cast keeps the low eight bits, so protocol values above 127 become negative bytes.
        byte protocol = (byte) jo.optInt("protocal");
        int addr = devopt.optInt("addr");
        int cmd = devopt.optInt("cmd");
        // cmd is class<<8|key: 0x4301 (17153) gives class 67 and key 1.
        int cls = cmd >> 8 & 0xFF;
        int vtype = devopt.optInt("vtype");
        int value = devopt.optInt("value");
        if (cls == 64 || cls == 67 || cls == 68) {
            ThermostatMode mode = new ThermostatMode();
            mode.setProtocol(protocol);
            mode.setNodeid(addr >> 8 & 0xFF);
            mode.setEndpoint(addr & 0xFF);
            mode.setCommandClass(cls);
            mode.setCommandKey_set(cmd & 0xFF);
            mode.setVtype(vtype);
            if (cls == 67) {
                // vtype: unit in the low byte, setpoint type next, decimal places in the third byte
                mode.setUnitCode(vtype & 0xFF);
                mode.setMode(vtype >> 8 & 0xFF);
                mode.setDecimalPlace(vtype >> 16 & 0xFF);
                mode.setValue(value);
            } else {
                // For mode and fan mode the raw value is kept, and its name comes from Mode.get or
                // Fan_Mode.get for the row text.
                mode.setMode(value);
                mode.setModeName(cls == 64 ? COMMAND_CLASS_THERMOSTAT_MODE.Mode.get(value)
                        : COMMAND_CLASS_THERMOSTAT_FAN_MODE.Fan_Mode.get(value));
            }
            modes.add(mode);
        } else {
            DeviceInfo device = new DeviceInfo();
            device.setProtocol(protocol);
            // an RF (protocol 2) address is the node id alone
            device.setNodeid(protocol == 2 ? addr : addr >> 8 & 0xFF);
            // Other protocols split addr as in the thermostat case: 0x0501 (1281) is node 5,
            // endpoint 1. Protocol 2 always uses endpoint 0.
            device.setEndpointId(protocol == 2 ? 0 : addr & 0xFF);
            device.setCommandClass(cls);
            device.setCommandKey_set((byte) (cmd & 0xFF));
            device.setVtype(vtype);
            // attr is the second byte of vtype: 0x0300 gives 3.
            device.setAttr(vtype >> 8 & 0xFF);
            device.setValue(value);
            device.setCategoryId(devopt.optInt("categoryId"));
            device.setDeviceType(devopt.optInt("deviceType"));
            device.setName(devopt.optString("name"));
            device.setRoomName(devopt.optString("room"));
            actions.add(device);
        }
    }

    @Override
    public void onActionClick(View view, String sceneId) {
        // The toast follows the call at once, without waiting for any reply from the gateway.
        EYOpenSDK.getInstance().executeScene(sceneId, true, gatewayId);
        ToastUtil.showToast(getActivity(), R.string.scene_executed);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the same screen as adding, flagged as an edit and carrying the tapped scene; an OK
        // result reloads the list.
        Intent intent = new Intent(getActivity(), AddSceneActivity.class);
        intent.putExtra(AddSceneActivity.IS_EDIT, true);
        intent.putExtra(AddSceneActivity.DATA, sceneList.get(position));
        startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * The adapter has already flipped the scene's flag; the timing is sent again as an edit carrying it.
     */
    @Override
    public void onTimingClick(View view, Scene scene) {
        Scene timing = new Scene();
        timing.setType(false);
        timing.setTimingId(scene.getTimingId());
        timing.setSceneId(scene.getSceneId());
        timing.setName(scene.getName());
        // Turns the drawable id back into the image index parseScene started from; an id missing
        // from imageList gives indexOf -1, which is sent as 0.
        timing.setImage(Math.max(0, imageList.indexOf(scene.getImage())));
        timing.setFrequency(scene.getFrequency());
        timing.setHour(scene.getHour());
        timing.setMinute(scene.getMinute());
        timing.setActivate(scene.isActivate());
        // Only the timing sent to createTiming changes; sceneList is not reloaded afterwards.
        EYOpenSDK.getInstance().createTiming(timing, gatewayId);
    }
}

/*
 * Lets the user choose one action per device for a scene and returns the chosen set. onCreate
 * loads the action devices from EYOpenSDK and labels each one no action. initData then copies the
 * value from the incoming action list into each matching device and rebuilds its label. A row
 * click either opens a single-choice dialog that edits that row in place, or starts a picker
 * activity whose result onActivityResult writes into the row at the remembered index. The
 * thermostat mode list comes in with the intent, is rebuilt on each thermostat pick, and is
 * returned with the chosen rows on save.
 */
package com.calvemex.smarthome.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.ActionAdapter;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneAddActionActivity extends BaseActivity implements ActionAdapter.OnItemClickListener, View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private RecyclerView rclvAction;
    private ActionAdapter actionAdapter;
    private List<DeviceInfo> deviceList;
    /**
     * Actions already chosen for the scene, read from the "ActionList" extra. initData only reads
     * it, to seed the matching rows.
     */
    private List<DeviceInfo> tempActionList;
    /**
     * Thermostat mode selections shared by all thermostat rows. It is null when the caller passed
     * none, and each thermostat pick replaces it with a new list.
     */
    private List<ThermostatMode> selectModeList;
    /**
     * Labels for the on/off dialog in the order no action, switch on, switch off.
     * selectActionDialog maps a choice index straight onto this list, so index 1 means on.
     */
    private List<String> actionStringList;
    private Button tvSave;
    /**
     * Row position of the device whose picker activity is open. onActivityResult writes the result
     * to this row, so it has to be set before each startActivityForResult.
     */
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData iterates this list, so the caller has to supply it, even if it is empty.
        tempActionList = (List<DeviceInfo>) this.getIntent().getSerializableExtra("ActionList");
        selectModeList = (List<ThermostatMode>) this.getIntent().getSerializableExtra("modeList");
        setContentView(R.layout.activity_scene_add_action);
        configToolbar();
        // The save button is looked up inside the toolbar rather than in the whole layout.
        tvSave = (Button) ((Toolbar) findViewById(R.id.my_toolbar)).findViewById(R.id.tv_save);
        tvSave.setOnClickListener(this);
        rclvAction = (RecyclerView) findViewById(R.id.rlv_device);
        rclvAction.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        rclvAction.setLayoutManager(layoutManager);
        rclvAction.addItemDecoration(new DividerItemDecoration(
                this, 1));
        deviceList = EYOpenSDK.getInstance().getActionDevice();
        // Every device starts labelled no action. onClick filters on this exact string, so rows
        // that are never changed are left out of the result.
        for (DeviceInfo info : deviceList) {
            info.setAction(this.getString(R.string.no_action));
        }
        // Runs after the list is loaded and before the adapter is built, so the first draw already
        // shows the restored actions.
        initData();
        actionAdapter = new ActionAdapter(this, deviceList, true);
        rclvAction.setAdapter(actionAdapter);
        actionAdapter.setOnItemClickListener(this);
        actionStringList = new ArrayList<>();
        actionStringList.add(this.getString(R.string.no_action));
        actionStringList.add(this.getString(R.string.switch_on));
        actionStringList.add(this.getString(R.string.switch_off));
    }

    /**
     * For each device, scans the incoming actions for one with the same node id, endpoint id,
     * command class and attr. It copies that entry's value and rebuilds the label from it, and
     * when several entries match, the last one wins. Example: a class 38 match with value 40 gets
     * the label "40%", value 0 gets close_all and value 255 gets open_all.
     */
    private void initData() {
        for (DeviceInfo info : deviceList) {
            info.setAction(this.getString(R.string.no_action));
            for (DeviceInfo temp : tempActionList) {
                if (info.getNodeid() == temp.getNodeid() && info.getEndpointId() == temp.getEndpointId()
                        && info.getCommandClass() == temp.getCommandClass() && info.getAttr() == temp.getAttr()) {

                    // The value is copied even when no branch below sets a label, so such a row
                    // keeps the no-action label while carrying the value.
                    info.setValue(temp.getValue());
                    // Values 255, 0, 1 and 2 map to the four literal player labels that
                    // selectMusicActionDialog offers. Any other value leaves the no-action label
                    // set above.
                    if (temp.getType() == 25 && temp.getCategoryId() == 12) {
                        if (temp.getValue() == 255) {
                            info.setAction("开机");
                        } else if (temp.getValue() == 0) {
                            info.setAction("关机");
                        } else if (temp.getValue() == 1) {
                            info.setAction("播放");
                        } else if (temp.getValue() == 2) {
                            info.setAction("暂停");
                        }
                    } else if (temp.getCommandClass() == 49) {
                        // For class 49 the stored label is reused as is, because it was built from
                        // the mode names when the thermostat was picked.
                        info.setAction(temp.getAction());
                    } else if (temp.getCommandClass() == 38) {
                        if (temp.getValue() == 0) {
                            info.setAction(this.getString(R.string.close_all));
                        } else if (temp.getValue() == 255) {
                            info.setAction(this.getString(R.string.open_all));
                        } else {
                            info.setAction(temp.getValue() + "%");
                        }
                    } else if (temp.getCommandClass() == 98 || temp.getCommandClass() == 37 || temp.getCommandClass() == 32) {
                        if (temp.getValue() == 0) {
                            info.setAction("关闭");
                        } else {
                            info.setAction("打开");
                        }
                    }
                }

            }
        }
    }

    /**
     * Routes a click by device kind. Players and the three on/off classes get an in-place dialog,
     * while classes 38 and 49 open picker activities with request codes 2 and 3, which
     * onActivityResult switches on. A device that matches none of these does nothing.
     */
    @Override
    public void onItemClick(View view, int position) {
        DeviceInfo deviceInfo = deviceList.get(position);
        int deviceType = deviceInfo.getDeviceType();
        int categoryId = deviceInfo.getCategoryId();
        boolean isPlayer = deviceType == 25 && categoryId == 12;
        if (isPlayer) {
            selectMusicActionDialog(position, deviceInfo.getAction());
        } else if (deviceInfo.getCommandClass() == 98 || deviceInfo.getCommandClass() == 37 || deviceInfo.getCommandClass() == 32) {
            selectActionDialog(position, deviceInfo.getAction());
        } else if (deviceInfo.getCommandClass() == 38) {
            index = position;
            Intent intent = new Intent(SceneAddActionActivity.this, SelectSwitchMultilevelActionActivity.class);
            intent.putExtra("name", deviceInfo.getName());
            startActivityForResult(intent, 2);
        } else if (deviceInfo.getCommandClass() == 49) {
            index = position;
            Intent intent = new Intent(SceneAddActionActivity.this, SelectThermostatActionActivity.class);
            intent.putExtra("device", deviceInfo);
            // The thermostat selections are passed back in so the picker can show this one's; the
            // list is null until one has been made.
            intent.putExtra("modeList", (Serializable) selectModeList);
            startActivityForResult(intent, 3);
        }
    }

    /**
     * Cancelled pickers change nothing. Every RESULT_OK return refreshes the row at index,
     * whichever request it answers.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // Example: a level of 40 sets value 40 and the label "40%". Levels 0 and 255
                    // take the close-all and open-all strings, as in initData.
                    int value = data.getIntExtra("action", 0);
                    deviceList.get(index).setValue(value);
                    if (value == 0) {
                        deviceList.get(index).setAction(this.getString(R.string.close_all));
                    } else if (value == 255) {
                        deviceList.get(index).setAction(this.getString(R.string.open_all));
                    } else {
                        deviceList.get(index).setAction(value + "%");
                    }
                    break;
                case 3:
                    // One shared mode list is kept for the whole screen: a thermostat's pick
                    // replaces its own earlier modes, and other thermostats' modes stay.
                    List<ThermostatMode> picked = (List<ThermostatMode>) data.getSerializableExtra("action");
                    // The new picks come first, followed by the earlier modes whose node id
                    // differs from this row's node id. A null list leaves only the new picks.
                    List<ThermostatMode> kept = new ArrayList<>(picked);
                    for (int i = 0; selectModeList != null && i < selectModeList.size(); i++) {
                        if (selectModeList.get(i).getNodeid() != deviceList.get(index).getNodeid()) {
                            kept.add(selectModeList.get(i));
                        }
                    }
                    selectModeList = kept;
                    // The label is built from the new picks only, in their order. Modes whose
                    // command class is not 64, 67 or 68 add nothing to it.
                    StringBuilder modeName = new StringBuilder();
                    for (ThermostatMode modeList : picked) {
                        switch (modeList.getCommandClass()) {
                            case 64:
                                modeName.append(modeList.getModeName()).append(" ");
                                break;
                            case 67:
                                // Class 67 values are scaled by their decimal places, so value 215
                                // with decimalPlace 1 becomes 21.5 with the unit appended directly
                                // after it. The division yields a double, so value 20 with zero
                                // places prints as 20.0.
                                modeName.append((modeList.getValue() / (Math.pow(10, modeList.getDecimalPlace())))).append(modeList.getUnit());
                                break;
                            case 68:
                                modeName.append(modeList.getModeName()).append(" ");
                                break;
                        }
                    }
                    deviceList.get(index).setAction(modeName.toString());
                    break;
            }
            actionAdapter.notifyItemChanged(index);
        }
    }

    /**
     * Offers no action plus the four player labels and preselects the row's current label. If that
     * label is not in the list, indexOf gives -1 and nothing is checked. Choices 1 to 4 set values
     * 255, 0, 1 and 2, the same mapping initData reads back.
     */
    private void selectMusicActionDialog(final int position, String actionStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final List<String> musicActionStringList = new ArrayList<>();
        musicActionStringList.add(this.getString(R.string.no_action));
        musicActionStringList.add("开机");
        musicActionStringList.add("关机");
        musicActionStringList.add("播放");
        musicActionStringList.add("暂停");
        String[] actionString = new String[musicActionStringList.size()];
        for (int i = 0; i < musicActionStringList.size(); i++) {
            actionString[i] = musicActionStringList.get(i);
        }
        builder.setSingleChoiceItems(actionString, musicActionStringList.indexOf(actionStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // Choosing no action leaves the stored value untouched. Only the label
                        // changes, which is enough for onClick to drop the row.
                        break;
                    case 1:
                        deviceList.get(position).setValue(0xFF);
                        break;
                    case 2:
                        deviceList.get(position).setValue(0);
                        break;
                    case 3:
                        deviceList.get(position).setValue(1);
                        break;
                    case 4:
                        deviceList.get(position).setValue(2);
                        break;
                }
                deviceList.get(position).setAction(musicActionStringList.get(which));
                // The endpoint is set to 1 for every player choice, including no action.
                deviceList.get(position).setEndpointId(1);
                actionAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Only index 1, switch on, sets the switch flag to true. Both no action and switch off set it
     * to false, and the label alone decides whether the row is saved.
     */
    private void selectActionDialog(final int position, String actionStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(actionStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deviceList.get(position).setSwitchValue(which == 1);
                deviceList.get(position).setAction(actionStringList.get(which));
                actionAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * On save, collects every row whose label differs from the no-action string, in list order. It
     * returns them as "actionList" together with the current mode list, which may be null.
     */
    @Override
    public void onClick(View view) {
        List<DeviceInfo> list = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            if (!deviceList.get(i).getAction().equals(this.getString(R.string.no_action))) {
                list.add(deviceList.get(i));
            }
        }
        Intent intent = new Intent();
        intent.putExtra("actionList", (Serializable) list);
        intent.putExtra("modeList", (Serializable) selectModeList);
        setResult(RESULT_OK, intent);
        finish();
    }
}

/*
 * Edits the action of one scene device passed in as "ActionList" and returns it with the
 * thermostat mode list on save. onCreate rebuilds the device's label from its stored value by the
 * same rules the add-action screen's initData uses, then shows the name, room and label. Tapping
 * the action row opens an in-place dialog for players and on/off classes, or starts a picker for
 * classes 38 and 49. onActivityResult writes the picker's result into the device and the label
 * view, and nothing is returned to the caller unless save is pressed.
 */
package com.calvemex.smarthome.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.smarthome.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SceneEditOneActionActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private TextView tv_name, tv_action, tv_room;
    private ImageView img_device;
    /**
     * The single device being edited. The dialogs and picker results change it in place, and it is
     * sent back whole on save.
     */
    private DeviceInfo deviceInfo;
    private Button tvSave;
    private LinearLayout ll_scene;
    /**
     * Holds only switch on and switch off, with no no-action entry, so choice 0 means on here.
     */
    private List<String> actionStringList;
    /**
     * Null when the caller passed none. Each thermostat pick replaces it.
     */
    private List<ThermostatMode> selectModeList;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        deviceInfo = (DeviceInfo) this.getIntent().getSerializableExtra("ActionList");
        selectModeList = (List<ThermostatMode>) this.getIntent().getSerializableExtra("modeList");
        setContentView(R.layout.activity_scene_edit_one_action);
        configToolbar();
        tvSave = (Button) ((Toolbar) findViewById(R.id.my_toolbar)).findViewById(R.id.tv_save);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(deviceInfo.getName());
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_room.setText(deviceInfo.getRoomName());
        tv_action = (TextView) findViewById(R.id.tv_action);
        // For players, values 255, 0, 1 and 2 pick one of the four literal labels. Any other value
        // keeps the label the device arrived with.
        if (deviceInfo.getType() == 25 && deviceInfo.getCategoryId() == 12) {
            if (deviceInfo.getValue() == 255) {
                deviceInfo.setAction("开机");
            } else if (deviceInfo.getValue() == 0) {
                deviceInfo.setAction("关机");
            } else if (deviceInfo.getValue() == 1) {
                deviceInfo.setAction("播放");
            } else if (deviceInfo.getValue() == 2) {
                deviceInfo.setAction("暂停");
            }
        } else if (deviceInfo.getCommandClass() == 49) {
            // Class 49 keeps the label it arrived with, which was built from mode names when the
            // thermostat was picked.
            deviceInfo.setAction(deviceInfo.getAction());
        } else if (deviceInfo.getCommandClass() == 38) {
            if (deviceInfo.getValue() == 0) {
                deviceInfo.setAction(this.getString(R.string.close_all));
            } else if (deviceInfo.getValue() == 255) {
                deviceInfo.setAction(this.getString(R.string.open_all));
            } else {
                // Example: value 60 shows "60%".
                deviceInfo.setAction(deviceInfo.getValue() + "%");
            }
        } else if (deviceInfo.getCommandClass() == 98 || deviceInfo.getCommandClass() == 37 || deviceInfo.getCommandClass() == 32) {
            // Any non-zero value maps to the on label.
            if (deviceInfo.getValue() == 0) {
                deviceInfo.setAction("关闭");
            } else {
                deviceInfo.setAction("打开");
            }
        }
        tv_action.setText(deviceInfo.getAction());
        tvSave.setOnClickListener(this);
        ll_scene = (LinearLayout) findViewById(R.id.ll_scene);
        ll_scene.setOnClickListener(this);
        actionStringList = new ArrayList<>();
        actionStringList.add(this.getString(R.string.switch_on));
        actionStringList.add(this.getString(R.string.switch_off));
    }

    /**
     * Request code 2 is the level picker and 3 is the thermostat picker, both started from
     * onClick. Cancelled results change nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            int value;
            switch (requestCode) {
                case 2:
                    // A missing extra reads as 0, which takes the close-all label.
                    value = data.getIntExtra("action", 0);
                    deviceInfo.setValue(value);
                    if (value == 0) {
                        deviceInfo.setAction(this.getString(R.string.close_all));
                    } else if (value == 255) {
                        deviceInfo.setAction(this.getString(R.string.open_all));
                    } else {
                        deviceInfo.setAction(value + "%");
                    }
                    tv_action.setText(deviceInfo.getAction());
                    break;
                case 3:
                    // Replaces this thermostat's modes in the mode list, which is returned on save
                    // alongside the device; other thermostats' modes stay.
                    List<ThermostatMode> picked = (List<ThermostatMode>) data.getSerializableExtra("action");
                    // Earlier modes with this device's node id are dropped. A null list leaves
                    // only the new picks.
                    List<ThermostatMode> kept = new ArrayList<>(picked);
                    for (int i = 0; selectModeList != null && i < selectModeList.size(); i++) {
                        if (selectModeList.get(i).getNodeid() != deviceInfo.getNodeid()) {
                            kept.add(selectModeList.get(i));
                        }
                    }
                    selectModeList = kept;
                    StringBuilder modeName = new StringBuilder();
                    for (ThermostatMode modeList : picked) {
                        switch (modeList.getCommandClass()) {
                            case 64:
                                modeName.append(modeList.getModeName()).append(" ");
                                break;
                            case 67:
                                // Example: value 185 with decimalPlace 1 appends 18.5 and then the
                                // unit. With zero places a decimal still prints, as in 18.0.
                                modeName.append((modeList.getValue() / (Math.pow(10, modeList.getDecimalPlace())))).append(modeList.getUnit());
                                break;
                            case 68:
                                modeName.append(modeList.getModeName()).append(" ");
                                break;
                        }
                    }
                    deviceInfo.setAction(modeName.toString());
                    tv_action.setText(deviceInfo.getAction());
                    break;
            }
        }
    }

    /**
     * Four player choices with no no-action entry, so indices 0 to 3 set values 255, 0, 1 and 2,
     * matching how onCreate turns values back into labels. If the current label is not among them,
     * nothing is preselected.
     */
    private void selectMusicActionDialog(String actionStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final List<String> musicActionStringList = new ArrayList<>();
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
                        deviceInfo.setValue(0xFF);
                        break;
                    case 1:
                        deviceInfo.setValue(0);
                        break;
                    case 2:
                        deviceInfo.setValue(1);
                        break;
                    case 3:
                        deviceInfo.setValue(2);
                        break;
                }
                deviceInfo.setAction(musicActionStringList.get(which));
                // Every player choice sets endpoint 1.
                deviceInfo.setEndpointId(1);
                tv_action.setText(deviceInfo.getAction());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Index 0 is switch on, so only that choice sets the switch flag. The label is taken from the
     * same list.
     */
    private void selectActionDialog(String actionStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(actionStr), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deviceInfo.setSwitchValue(which == 0);
                deviceInfo.setAction(actionStringList.get(which));
                tv_action.setText(deviceInfo.getAction());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Save returns the edited device as "actionList" (a single object, not a list) together with
     * the mode list. A tap on the action row picks the editor by device kind.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_save:
                Intent intent = new Intent();
                intent.putExtra("actionList", deviceInfo);
                intent.putExtra("modeList", (Serializable) selectModeList);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.ll_scene:
                int deviceType = deviceInfo.getDeviceType();
                int categoryId = deviceInfo.getCategoryId();
                boolean isPlayer = deviceType == 25 && categoryId == 12;
                if (isPlayer) {
                    selectMusicActionDialog(deviceInfo.getAction());
                } else if (deviceInfo.getCommandClass() == 98 || deviceInfo.getCommandClass() == 37 || deviceInfo.getCommandClass() == 32) {
                    selectActionDialog(deviceInfo.getAction());
                } else if (deviceInfo.getCommandClass() == 38) {
                    // Request code 2 routes the result to the level branch of onActivityResult.
                    Intent intent2 = new Intent(SceneEditOneActionActivity.this, SelectSwitchMultilevelActionActivity.class);
                    intent2.putExtra("name", deviceInfo.getName());
                    startActivityForResult(intent2, 2);
                } else if (deviceInfo.getCommandClass() == 49) {
                    Intent intent2 = new Intent(SceneEditOneActionActivity.this, SelectThermostatActionActivity.class);
                    intent2.putExtra("device", deviceInfo);
                    // Passes the current picks so the thermostat picker can show them. The list
                    // may be null.
                    intent2.putExtra("modeList", (Serializable) selectModeList);
                    startActivityForResult(intent2, 3);
                }
                break;
        }
    }
}

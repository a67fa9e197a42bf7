/*
 * Lets the user edit one device's trigger condition for a linkage. It reads a DeviceInfo from the
 * launching intent, fills in its action text, and shows the name, room and action. How the user
 * picks a new condition depends on the device's command class and attr. Two-state devices get a
 * single-choice dialog, some sensors get a dialog of preset numeric ranges, and temperature and
 * humidity open a separate screen whose result returns through onActivityResult. Every path writes
 * into the same deviceInfo and refreshes tv_action, and the save button hands that object back to
 * the caller.
 */
package com.calvemex.smarthome.ui;

import android.app.Activity;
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

import com.calvemex.netsdk.ZWaveClasses.COMMAND_CLASS_SENSOR_MULTILEVEL;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.bean.TriggerValueRange;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：编辑单个场景触发条件
 */

public class LinkageTriggerEditOneActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = getClass().getSimpleName();
    private ImageView img_device;//设备图像
    private TextView tv_name, tv_room, tv_action;//设备名称、房间、动作
    private Button tvSave;
    /**
     * The one trigger being edited, taken from the launching intent. Every dialog and activity
     * result changes this object in place, and save returns it.
     */
    private DeviceInfo deviceInfo;
    private int index;//索引
    /**
     * Labels for the two-state dialogs, rebuilt by onClick before each dialog opens. A label's
     * position fixes what that choice writes: index 0 means switch value true in
     * selectActionDialog, 22 in the door/window dialog and 2 in the gas dialog.
     */
    private List<String> actionStringList;
    private List<ThermostatMode> selectModeList;
    private LinearLayout ll_scene;
    /**
     * Request code for both the temperature and the humidity screens, so onActivityResult reads
     * both results the same way.
     */
    private final int REQUEST_TEMPERATURE = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // The launching intent must carry a DeviceInfo under "TriggerList"; the calls below use
        // deviceInfo without a null check.
        deviceInfo = (DeviceInfo) intent.getSerializableExtra("TriggerList");
        setContentView(R.layout.activity_scene_edit_one_action);
        configToolbar();
        Toolbar toolbar = (Toolbar) this.findViewById(R.id.my_toolbar);
        tvSave = (Button) toolbar.findViewById(R.id.tv_save);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_name.setText(deviceInfo.getName());
        tv_room = (TextView) findViewById(R.id.tv_room);
        tv_room.setText(deviceInfo.getRoomName());
        tv_action = (TextView) findViewById(R.id.tv_action);
        // initData must run before the next line, because it is what sets the action text from the
        // device's switch value or range.
        initData();
        tv_action.setText(deviceInfo.getAction());
        tvSave.setOnClickListener(this);
        ll_scene = (LinearLayout) findViewById(R.id.ll_scene);
        ll_scene.setOnClickListener(this);
        // Created after the views, which is fine because it is only read after a click on
        // ll_scene, and onClick fills it first.
        actionStringList = new ArrayList<>();
    }

    /**
     * Builds the action text shown when the screen opens, from the device's command class, attr
     * and current state. Each two-state case picks between two string resources by getSwitchValue.
     * The order of those pairs matches the lists onClick builds later, so the label shown here is
     * the one the dialog finds and checks.
     */
    private void initData() {

        switch (deviceInfo.getCommandClass()) {
            case 98:
                // For command class 98, true (255, locked) reads as closed and false as open.
                if (deviceInfo.getSwitchValue()) {
                    deviceInfo.setAction(getString(R.string.door_close));
                } else {
                    deviceInfo.setAction(getString(R.string.door_open));
                }

                break;
            // For attr 2, 3 and 6, true shows as alarm; for attr 12 it shows as somebody; for attr
            // 10 it shows as door open. Any other attr leaves the incoming action as it is.
            case 48:
                switch (deviceInfo.getAttr()) {
                    case 2:
                    case 3:
                    case 6:
                        if (deviceInfo.getSwitchValue()) {
                            deviceInfo.setAction(getString(R.string.alarm));
                        } else {
                            deviceInfo.setAction(getString(R.string.normal));
                        }
                        break;
                    case 12:
                        if (deviceInfo.getSwitchValue()) {
                            deviceInfo.setAction(getString(R.string.somebody));
                        } else {
                            deviceInfo.setAction(getString(R.string.nobody));
                        }
                        break;
                    case 10:
                        if (deviceInfo.getSwitchValue()) {
                            deviceInfo.setAction(getString(R.string.door_open));
                        } else {
                            deviceInfo.setAction(getString(R.string.door_close));
                        }
                        break;
                }
                break;
            // Numeric sensors: attr 1 and 5 show the stored range as "min~max" plus a unit, while
            // attr 3, 17 and 35 take their text from DeviceInfo's own getters.
            case 49:
                switch (deviceInfo.getAttr()) {
                    case 1:
                        deviceInfo.setMaxValue(deviceInfo.getMaxValue());
                        deviceInfo.setMinValue(deviceInfo.getMinValue());
                        // For example, min 18, max 26 and unit "°C" give "18~26°C".
                        deviceInfo.setAction(deviceInfo.getMinValue() + "~" + deviceInfo.getMaxValue() + deviceInfo.getUnit());
                        break;

                    case 5://湿度
                        deviceInfo.setMaxValue(deviceInfo.getMaxValue());
                        deviceInfo.setMinValue(deviceInfo.getMinValue());
                        // Humidity looks up its unit from the scale table by unit code before the
                        // text is built, so the shown unit follows the code and not any unit
                        // already stored.
                        deviceInfo.setUnit(COMMAND_CLASS_SENSOR_MULTILEVEL.SensorType.RelativeHumidity.Scale.get(deviceInfo.getUnitCode()));
                        deviceInfo.setAction(deviceInfo.getMinValue() + "~" + deviceInfo.getMaxValue() + deviceInfo.getUnit());
                        break;
                    case 3:
                        deviceInfo.setMaxValue(deviceInfo.getMaxValue());
                        deviceInfo.setMinValue(deviceInfo.getMinValue());
                        deviceInfo.setAction(deviceInfo.getLuminanceAction());
                        break;
                    case 17://CO2
                        deviceInfo.setMaxValue(deviceInfo.getMaxValue());
                        deviceInfo.setMinValue(deviceInfo.getMinValue());
                        deviceInfo.setAction(deviceInfo.getCO2Action());
                        break;
                    case 35://PM2.5
                        deviceInfo.setMaxValue(deviceInfo.getMaxValue());
                        deviceInfo.setMinValue(deviceInfo.getMinValue());
                        deviceInfo.setAction(deviceInfo.getPMAction());
                        break;
                }
                break;
            // Same alarm/normal pairing as attr 2, 3 and 6 under class 48.
            case 156:
                switch (deviceInfo.getAttr()) {
                    case 1:
                    case 2:
                    case 5:
                        if (deviceInfo.getSwitchValue()) {
                            deviceInfo.setAction(getString(R.string.alarm));
                        } else {
                            deviceInfo.setAction(getString(R.string.normal));
                        }
                        break;
                }
                break;
            // Attr 6 uses the same open/close pairing as class 48 attr 10.
            case 113:
                switch (deviceInfo.getAttr()) {
                    case 6:
                        if (deviceInfo.getSwitchValue()) {
                            deviceInfo.setAction(getString(R.string.door_open));
                        } else {
                            deviceInfo.setAction(getString(R.string.door_close));
                        }
                        break;

                    // Only the true state sets the text here; when false, the action keeps
                    // whatever value came in with the intent.
                    case 18:  // GAS_SENSOR GAS_ALARM_START
                        if (deviceInfo.getSwitchValue()) {
                            deviceInfo.setAction(getString(R.string.alarm));
                        }
                        break;
                }
                break;

            // Unlisted command classes keep the action text they arrived with.
            default:
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled screen leaves deviceInfo and the shown text unchanged.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TEMPERATURE:
                    // Both screens return through the same request code, so this branch serves
                    // both.
                    int index = data.getIntExtra("position", 0);
                    int max = data.getIntExtra("max", 0);
                    int min = data.getIntExtra("min", 0);
                    String unit = data.getStringExtra("unit");
                    deviceInfo.setMinValue(min);
                    deviceInfo.setMaxValue(max);
                    // The model is updated here, then tv_action is refreshed to show it.
                    deviceInfo.setAction(min + "~" + max + unit);
                    tv_action.setText(deviceInfo.getAction());
                    break;
            }
        }
    }

    /**
     * Shows a single-choice dialog of preset ranges. Picking one copies that range's bounds into
     * deviceInfo's min and max and uses its label as the action. The list order sets which index
     * maps to which range.
     */
    private void selectRangeDialog(String action, final List<TriggerValueRange>
            rangeList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        // The dialog items are just the range labels, in list order, so "which" in the click
        // handler indexes rangeList directly.
        final String[] actionString = new String[rangeList.size()];
        for (int i = 0; i < rangeList.size(); i++) {
            actionString[i] = rangeList.get(i).getLabel();
        }
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // For example, picking index 2 of the CO2 list sets min 750, max 1000 and
                        // that range's label.
                        TriggerValueRange range = rangeList.get(which);
                        deviceInfo.setMaxValue(range.getMaxValue());
                        deviceInfo.setMinValue(range.getMinValue());
                        deviceInfo.setAction(range.getLabel());

                        tv_action.setText(deviceInfo.getAction());
                        // Dismissing right away makes one tap both choose and close, with no
                        // confirm button.
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    /**
     * Two-state dialog for the lists built in onClick. Index 0 always means switch value true and
     * index 1 false. The current action is checked if it appears in actionStringList; otherwise
     * indexOf gives -1 and no item starts checked.
     */
    private void selectActionDialog(String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }

        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // For class 98 the list is [door_close, door_open], so door_close (index 0) stores
                // true, which matches the mapping initData uses to show it again.
                deviceInfo.setSwitchValue(which == 0);
                // The trigger becomes a single point: min and max are both set to the device's
                // current value, not to a value from the choice.
                int value = deviceInfo.getValue();
                deviceInfo.setMaxValue(value);
                deviceInfo.setMinValue(value);
                deviceInfo.setAction(actionStringList.get(which));

                tv_action.setText(deviceInfo.getAction());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Door/window dialog for class 113 attr 6. Instead of a switch value, it writes a fixed value
     * per choice and then makes min and max equal to it.
     */
    private void selectNotificationDoorWindowsActionDialog(String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }

        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 stores 22 and index 1 stores 23. A choice outside those two would keep
                // the old value, but the list built for this dialog has exactly two entries.
                if (which == 0) {// "门/窗打开";
                    deviceInfo.setValue(22);
                } else if (which == 1) {// "门/窗关闭"
                    deviceInfo.setValue(23);
                }
                // Read back after the set so min and max match the value just stored. For example,
                // choosing index 1 gives value, min and max all equal to 23.
                int value = deviceInfo.getValue();
                deviceInfo.setMaxValue(value);
                deviceInfo.setMinValue(value);
                deviceInfo.setAction(actionStringList.get(which));

                tv_action.setText(deviceInfo.getAction());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Gas dialog for class 113 attr 18. Its list holds one label, so the only choice is index 0,
     * which stores value 2 and sets min and max to 2.
     */
    private void selectNotificationGasActionDialog(String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }

        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {// "警报"
                    deviceInfo.setValue(2);
                }
                int value = deviceInfo.getValue();
                deviceInfo.setMaxValue(value);
                deviceInfo.setMinValue(value);
                deviceInfo.setAction(actionStringList.get(which));

                tv_action.setText(deviceInfo.getAction());
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save: {
                Intent intent = new Intent();
                // Returns the whole edited DeviceInfo under "actionList". Leaving the screen any
                // other way gives the caller no result object.
                intent.putExtra("actionList", deviceInfo);
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            }
            case R.id.ll_scene:
                switch (deviceInfo.getCommandClass()) {
                    case 98:
                        // Cleared first so labels from an earlier tap are not added twice. The
                        // order [close, open] lines up with initData's true/false mapping for this
                        // class.
                        actionStringList.clear();
                        actionStringList.add(getString(R.string.door_close));
                        actionStringList.add(getString(R.string.door_open));
                        selectActionDialog(deviceInfo.getAction());
                        break;
                    case 48:
                        switch (deviceInfo.getAttr()) {
                            case 2:
                            case 3:
                            case 6:
                                // Alarm first, so choosing alarm stores switch value true,
                                // matching how initData labels true for these attrs.
                                actionStringList.clear();
                                actionStringList.add(getString(R.string.alarm));
                                actionStringList.add(getString(R.string.normal));
                                selectActionDialog(deviceInfo.getAction());
                                break;
                            case 12:
                                actionStringList.clear();
                                actionStringList.add(getString(R.string.somebody));
                                actionStringList.add(getString(R.string.nobody));
                                selectActionDialog(deviceInfo.getAction());
                                break;
                            case 10:
                                // Open first here, the reverse of class 98, because initData shows
                                // true as open for attr 10.
                                actionStringList.clear();
                                actionStringList.add(getString(R.string.door_open));
                                actionStringList.add(getString(R.string.door_close));
                                selectActionDialog(deviceInfo.getAction());
                                break;
                        }
                        break;
                    case 49:
                        switch (deviceInfo.getAttr()) {
                            // Temperature passes only the unit; humidity also passes the current
                            // min and max. Both return through onActivityResult under
                            // REQUEST_TEMPERATURE.
                            case 1: {
                                Intent intent = new Intent(this, LinkageTemperatureActivity.class);
                                intent.putExtra("unit", deviceInfo.getUnit());
                                startActivityForResult(intent, REQUEST_TEMPERATURE);
                                break;
                            }
                            case 5://湿度
                                Intent intent1 = new Intent(this, LinkageHumidityActivity.class);
                                intent1.putExtra("unit", deviceInfo.getUnit());
                                intent1.putExtra("max", deviceInfo.getMaxValue());
                                intent1.putExtra("min", deviceInfo.getMinValue());
                                startActivityForResult(intent1, REQUEST_TEMPERATURE);
                                break;
                            case 3:
                                // Four adjacent light ranges: 0–300, 300–600, 600–900 and
                                // 900–1200. Each boundary is shared by two ranges, so a reading of
                                // exactly 300 falls inside both the first and the second.
                                List<TriggerValueRange> LumList = new ArrayList<>();
                                TriggerValueRange range = new TriggerValueRange();
                                range.setMinValue(0);
                                range.setMaxValue(300);
                                range.setLabel("黑暗");
                                LumList.add(range);

                                TriggerValueRange range1 = new TriggerValueRange();
                                range1.setMinValue(300);
                                range1.setMaxValue(600);
                                range1.setLabel("阴暗");
                                LumList.add(range1);

                                TriggerValueRange range2 = new TriggerValueRange();
                                range2.setMinValue(600);
                                range2.setMaxValue(900);
                                range2.setLabel("适宜");
                                LumList.add(range2);

                                TriggerValueRange range3 = new TriggerValueRange();
                                range3.setMinValue(900);
                                range3.setMaxValue(1200);
                                range3.setLabel("明亮");
                                LumList.add(range3);
                                selectRangeDialog(deviceInfo.getAction(), LumList);
                                break;
                            case 17://CO2
                                // Six adjacent CO2 ranges from 0 to 2400, with boundaries at 450,
                                // 750, 1000, 1500 and 2000. These lists are rebuilt on every tap.
                                List<TriggerValueRange> CO2List = new ArrayList<>();
                                TriggerValueRange CO2range = new TriggerValueRange();
                                CO2range.setMinValue(0);
                                CO2range.setMaxValue(450);
                                CO2range.setLabel("清新");
                                CO2List.add(CO2range);

                                TriggerValueRange CO2range1 = new TriggerValueRange();
                                CO2range1.setMinValue(450);
                                CO2range1.setMaxValue(750);
                                CO2range1.setLabel("优秀");
                                CO2List.add(CO2range1);

                                TriggerValueRange CO2range2 = new TriggerValueRange();
                                CO2range2.setMinValue(750);
                                CO2range2.setMaxValue(1000);
                                CO2range2.setLabel("良好");
                                CO2List.add(CO2range2);

                                TriggerValueRange CO2range3 = new TriggerValueRange();
                                CO2range3.setMinValue(1000);
                                CO2range3.setMaxValue(1500);
                                CO2range3.setLabel("浑浊");
                                CO2List.add(CO2range3);

                                TriggerValueRange CO2range4 = new TriggerValueRange();
                                CO2range4.setMinValue(1500);
                                CO2range4.setMaxValue(2000);
                                CO2range4.setLabel("污浊");
                                CO2List.add(CO2range4);

                                TriggerValueRange CO2range5 = new TriggerValueRange();
                                CO2range5.setMinValue(2000);
                                CO2range5.setMaxValue(2400);
                                CO2range5.setLabel("缺氧");
                                CO2List.add(CO2range5);
                                selectRangeDialog(deviceInfo.getAction(), CO2List);
                                break;
                            case 35://PM2.5
                                // Six adjacent PM2.5 ranges from 0 to 350, with boundaries at 35,
                                // 75, 115, 150 and 250.
                                List<TriggerValueRange> PMList = new ArrayList<>();
                                TriggerValueRange PMrange = new TriggerValueRange();
                                PMrange.setMinValue(0);
                                PMrange.setMaxValue(35);
                                PMrange.setLabel("优");
                                PMList.add(PMrange);

                                TriggerValueRange PMrange1 = new TriggerValueRange();
                                PMrange1.setMinValue(35);
                                PMrange1.setMaxValue(75);
                                PMrange1.setLabel("良");
                                PMList.add(PMrange1);

                                TriggerValueRange PMrange2 = new TriggerValueRange();
                                PMrange2.setMinValue(75);
                                PMrange2.setMaxValue(115);
                                PMrange2.setLabel("轻度污染");
                                PMList.add(PMrange2);

                                TriggerValueRange PMrange3 = new TriggerValueRange();
                                PMrange3.setMinValue(115);
                                PMrange3.setMaxValue(150);
                                PMrange3.setLabel("中度污染");
                                PMList.add(PMrange3);

                                TriggerValueRange PMrange4 = new TriggerValueRange();
                                PMrange4.setMinValue(150);
                                PMrange4.setMaxValue(250);
                                PMrange4.setLabel("重度污染");
                                PMList.add(PMrange4);

                                TriggerValueRange PMrange5 = new TriggerValueRange();
                                PMrange5.setMinValue(250);
                                PMrange5.setMaxValue(350);
                                PMrange5.setLabel("严重污染");
                                PMList.add(PMrange5);
                                selectRangeDialog(deviceInfo.getAction(), PMList);
                                break;
                        }
                        break;
                    case 156:
                        // Same alarm/normal list and two-state dialog as class 48 attr 2, 3 and 6,
                        // so index 0 stores true.
                        switch (deviceInfo.getAttr()) {
                            case 1:
                            case 2:
                            case 5:
                                actionStringList.clear();
                                actionStringList.add(getString(R.string.alarm));
                                actionStringList.add(getString(R.string.normal));
                                selectActionDialog(deviceInfo.getAction());
                                break;
                        }

                        break;
                    case 113:
                        switch (deviceInfo.getAttr()) {
                            // Uses the door/window dialog, which writes fixed values rather than a
                            // switch value. The label order must stay open then close to match its
                            // index checks.
                            case 6:
                                actionStringList.clear();
                                actionStringList.add(getString(R.string.door_open));
                                actionStringList.add(getString(R.string.door_close));
                                selectNotificationDoorWindowsActionDialog(deviceInfo.getAction());
                                break;

                            case 18:
                                // A single label, so the gas dialog's only choice is index 0.
                                actionStringList.clear();
                                actionStringList.add(getString(R.string.alarm));
                                selectNotificationGasActionDialog(deviceInfo.getAction());
                                break;
                        }
                        break;

                    // Other command classes, and any attr not listed above, open no editor when
                    // the row is tapped.
                    default:
                        break;

                }
                break;
            default:
                break;
        }
    }
}

/*
 * Lets the user choose which trigger-capable devices fire a linkage, and with what condition, then
 * returns the chosen devices to the caller. onCreate loads the trigger devices from the SDK and
 * marks every row "no action". initData then restores the state and label of any device that
 * matches one in the "TriggerList" extra. A row tap builds an option list in actionStringList and
 * opens a dialog, or starts a range-picker activity, based on the device's command class and attr.
 * The choice is written straight into the shared DeviceInfo objects and the row is refreshed. Save
 * returns every device whose label is not "no action".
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
import android.widget.TextView;

import com.calvemex.netsdk.EYOpenSDK;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.smarthome.R;
import com.calvemex.smarthome.adapter.TriggerAdapter;
import com.calvemex.smarthome.bean.TriggerValueRange;
import com.calvemex.smarthome.ui.widget.DividerItemDecoration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Handles two kinds of click: row taps from TriggerAdapter arrive in onItemClick(View, int), and
 * the toolbar save button arrives in onClick(View).
 */
public class LinkageTriggerActivity extends BaseActivity implements TriggerAdapter.OnItemClickListener, View.OnClickListener {
    private final String TAG = getClass().getSimpleName();
    private RecyclerView rclvAction;
    private Button tvSave;
    private TextView tvTitle;
    /**
     * Rows shown and edited by this screen. The adapter is built over this same list, so changing
     * an element and calling notifyItemChanged is enough to update its row.
     */
    private List<DeviceInfo> deviceList;
    /**
     * Triggers the caller chose earlier. They are only read by initData, which matches them
     * against deviceList to restore each row's state.
     */
    private List<DeviceInfo> tempTriggerList;
    private TriggerAdapter actionAdapter;
    /**
     * Option labels for the dialog currently showing. It is rebuilt on every row tap, and the
     * dialog callbacks index it with `which`, so the order of the added labels fixes what each
     * index means.
     */
    private List<String> actionStringList;
    private int index;
    /**
     * The two request codes are handled identically in onActivityResult. They only tell the
     * temperature and humidity pickers apart when starting them.
     */
    private final int REQUEST_TEMPERATURE = 2;
    private final int REQUEST_HUMIDITY = 3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //已选择的触发器，用于数据初始化
        tempTriggerList = (List<DeviceInfo>) getIntent().getSerializableExtra("TriggerList");

        setContentView(R.layout.activity_linkage_add_action);
        //设置toolbar
        configToolbar();

        /********************   初始化控件   **************************************/
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        // The save button lives inside the toolbar; its click goes to onClick(View), which builds
        // the result and closes the screen.
        tvSave = (Button) toolbar.findViewById(R.id.tv_save);
        tvTitle = (TextView) toolbar.findViewById(R.id.tv_title);
        // The layout is shared, so the title is set here to mark this screen as the trigger
        // picker.
        tvTitle.setText(R.string.add_trigger);
        tvSave.setOnClickListener(this);

        rclvAction = (RecyclerView) findViewById(R.id.rlv_device);
        rclvAction.setHasFixedSize(true);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rclvAction.setLayoutManager(mLayoutManager);
        rclvAction.addItemDecoration(new DividerItemDecoration(this, 1));
        //获取能添加的触发器列表
        deviceList = EYOpenSDK.getInstance().getTriggerDevice();
        //添加初始动作
        for (DeviceInfo device : deviceList) {
            // Every row starts as "no action", so a device the user never touches is left out on
            // save.
            device.setAction(getString(R.string.no_action));
        }

        // This must run before the adapter is created, so the first bind already shows the
        // restored labels.
        initData();

        actionAdapter = new TriggerAdapter(this, deviceList, true);
        rclvAction.setAdapter(actionAdapter);
        actionAdapter.setOnItemClickListener(this);

        // Created after the adapter, which is safe because row taps only arrive after onCreate
        // returns.
        actionStringList = new ArrayList<>();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Resets each row to "no action", then scans the earlier triggers for a match. The work is
        // rows times earlier triggers; if several earlier entries match one row, the last match
        // wins.
        for (int i = 0; i < deviceList.size(); i++) {
            DeviceInfo device = deviceList.get(i);
            device.setAction(getString(R.string.no_action));

            for (DeviceInfo tempDevice : tempTriggerList) {
                // A match needs all four of node id, endpoint id, command class and attr to be
                // equal, so the same node can contribute several separate trigger rows.
                if (device.getNodeid() == tempDevice.getNodeid() &&
                        device.getEndpointId() == tempDevice.getEndpointId() &&
                        device.getCommandClass() == tempDevice.getCommandClass() &&
                        device.getAttr() == tempDevice.getAttr()) {

                    // The stored value is copied, and max and min collapse onto it, giving a
                    // single-point range for switch-style triggers. The range-type branches below
                    // overwrite max and min with the stored bounds.
                    device.setValue(tempDevice.getValue());
                    device.setMaxValue(tempDevice.getValue());
                    device.setMinValue(tempDevice.getValue());

                    // The labels chosen here use the same strings the tap dialogs offer, so
                    // selectActionDialog can preselect the restored option with indexOf. For
                    // example, class 0x30 attr 0x0A with switch value true gets door_open, which
                    // is index 1 in that row's option list.
                    switch (tempDevice.getCommandClass()) {
                        case 0x30:
                            // Any attr not listed under this class keeps the "no action" label,
                            // even though its value was copied above.
                            switch ((int) tempDevice.getAttr()) {
                                //气体0x02，火焰0x03, 烟雾0x06
                                case 0x02:
                                case 0x03:
                                case 0x06:
                                    if (tempDevice.getSwitchValue()) {
                                        device.setAction(getString(R.string.alarm));
                                    } else {
                                        device.setAction(getString(R.string.normal));
                                    }
                                    break;
                                case 0x0A:
                                    if (tempDevice.getSwitchValue()) {
                                        device.setAction(getString(R.string.door_open));
                                    } else {
                                        device.setAction(getString(R.string.door_close));
                                    }
                                    break;
                                case 0x0C:
                                    if (tempDevice.getSwitchValue()) {
                                        // Device type 30 with attr 0x0C uses the alarm/normal
                                        // wording; other device types use somebody/nobody.
                                        // onItemClick offers the matching pair, so the restored
                                        // label can be preselected.
                                        if (tempDevice.getDeviceType() == 30) {
                                            //设备类型30显示报警/正常
                                            device.setAction(getString(R.string.alarm));
                                        } else {
                                            device.setAction(getString(R.string.somebody));
                                        }
                                    } else {
                                        if (tempDevice.getDeviceType() == 30) {
                                            //正常
                                            device.setAction(getString(R.string.normal));
                                        } else {
                                            device.setAction(getString(R.string.nobody));
                                        }
                                    }
                                    break;
                            }
                            break;
                        case 0x31:
                            //不同的传感器提供不同的值，这里要分类操作
                            switch ((int) tempDevice.getAttr()) {
                                //温度0x01, 湿度0x05
                                case 0x01:
                                case 0x05:
                                    // For example, min 18, max 26 and unit "°C" give the label
                                    // "18~26°C". onActivityResult builds the same format, so
                                    // restored rows and newly picked rows look alike.
                                    device.setMaxValue(tempDevice.getMaxValue());
                                    device.setMinValue(tempDevice.getMinValue());
                                    device.setAction(tempDevice.getMinValue() + "~" + tempDevice.getMaxValue() + tempDevice.getUnit());
                                    break;
                                //PM2.5 0x23
                                case 0x23:
                                    device.setMaxValue(tempDevice.getMaxValue());
                                    device.setMinValue(tempDevice.getMinValue());
                                    // The label comes from a getter on the stored device, not from
                                    // the band list that onItemClick builds.
                                    device.setAction(tempDevice.getPMAction());
                                    break;
                                //二氧化碳0x11
                                case 0x11:
                                    device.setMaxValue(tempDevice.getMaxValue());
                                    device.setMinValue(tempDevice.getMinValue());
                                    device.setAction(tempDevice.getCO2Action());
                                    break;
                                //照度0x03
                                case 0x03:
                                    device.setMaxValue(tempDevice.getMaxValue());
                                    device.setMinValue(tempDevice.getMinValue());
                                    device.setAction(tempDevice.getLuminanceAction());
                                    break;
                            }
                            break;
                        case 0x62:
                            // The wording is the reverse of class 0x30 here: true means
                            // door_close. That matches onItemClick, which puts door_close at index
                            // 1, and selectActionDialog, which stores which == 1 as true.
                            if (tempDevice.getSwitchValue()) {
                                device.setAction(getString(R.string.door_close));
                            } else {
                                device.setAction(getString(R.string.door_open));
                            }

                            break;
                        case 0x71:
                            switch ((int) tempDevice.getAttr()) {
                                case 0x01:
                                case 0x05:
                                case 0x12:
                                    // Only a true switch value sets a label; false leaves "no
                                    // action", so such a device is dropped again on save unless
                                    // the user picks it.
                                    if (tempDevice.getSwitchValue()) {
                                        device.setAction(getString(R.string.alarm));
                                    }
                                    break;
                                case 0x06:
                                    if (tempDevice.getSwitchValue()) {
                                        // True maps to door_open here, as in the 0x30 door case
                                        // and unlike class 0x62.
                                        device.setAction(getString(R.string.door_open));
                                    } else {
                                        device.setAction(getString(R.string.door_close));
                                    }
                                    break;
                            }
                            break;
                        case 0x9C:
                            switch ((int) tempDevice.getAttr()) {
                                case 0x01:
                                case 0x02:
                                case 0x05:
                                    if (tempDevice.getSwitchValue()) {
                                        device.setAction(getString(R.string.alarm));
                                    } else {
                                        device.setAction(getString(R.string.normal));
                                    }
                                    break;
                            }
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onItemClick(View view, int position) {

        // The position indexes deviceList directly, since the adapter shows that same list in that
        // order.
        DeviceInfo deviceInfo = deviceList.get(position);
        // A command class or attr not listed here does nothing on tap, so that row cannot be
        // changed.
        switch (deviceInfo.getCommandClass()) {
            case 0x30:
                switch ((int) deviceInfo.getAttr()) {
                    //气体0x02，火焰0x03, 烟雾0x06
                    case 0x02:
                    case 0x03:
                    case 0x06:
                        // Index 0 is always "no action", and index 1 becomes switch value true in
                        // selectActionDialog; for example, picking alarm stores true and picking
                        // normal stores false.
                        actionStringList.clear();
                        actionStringList.add(getString(R.string.no_action));
                        actionStringList.add(getString(R.string.alarm));
                        actionStringList.add(getString(R.string.normal));
                        selectActionDialog(position, deviceInfo.getAction());
                        break;
                    case 0x0A:
                        actionStringList.clear();
                        actionStringList.add(getString(R.string.no_action));
                        actionStringList.add(getString(R.string.door_open));
                        actionStringList.add(getString(R.string.door_close));
                        selectActionDialog(position, deviceInfo.getAction());
                        break;
                    case 0x0C:
                        actionStringList.clear();
                        // The device-type-30 test picks the same wording as initData, so the
                        // current label is found in this list.
                        if (deviceInfo.getDeviceType() == 30) {
                            actionStringList.add(getString(R.string.no_action));
                            actionStringList.add(getString(R.string.alarm));
                            actionStringList.add(getString(R.string.normal));
                        } else {
                            actionStringList.add(getString(R.string.no_action));
                            actionStringList.add(getString(R.string.somebody));
                            actionStringList.add(getString(R.string.nobody));
                        }
                        selectActionDialog(position, deviceInfo.getAction());
                        break;
                }
                break;
            case 0x31://传感器
                switch ((int) deviceInfo.getAttr()) {
                    //温度0x01
                    case 0x01:
                        // Temperature and humidity ranges are picked in separate activities. The
                        // row position and unit travel with the intent and are read back from the
                        // result in onActivityResult.
                        Intent temperatureIntent = new Intent(this, LinkageTemperatureActivity.class);
                        temperatureIntent.putExtra("position", position);
                        temperatureIntent.putExtra("unit", deviceInfo.getUnit());
                        startActivityForResult(temperatureIntent, REQUEST_TEMPERATURE);
                        break;
                    //湿度0x05
                    case 0x05:
                        Intent humidityIntent = new Intent(this, LinkageHumidityActivity.class);
                        humidityIntent.putExtra("position", position);
                        humidityIntent.putExtra("unit", deviceInfo.getUnit());
                        startActivityForResult(humidityIntent, REQUEST_HUMIDITY);
                        break;
                    //PM2.5 0x23
                    case 0x23:
                        // Fixed bands for PM2.5. Next bands share their edge values, for example
                        // 35 is the max of the first band and the min of the second. The chosen
                        // band's bounds become the row's min and max in selectRangeDialog.
                        List<TriggerValueRange> PMList = new ArrayList<>();
                        TriggerValueRange temp;
                        //优 0~35
                        temp = new TriggerValueRange();
                        temp.setMinValue(0);
                        temp.setMaxValue(35);
                        temp.setLabel("优");
                        PMList.add(temp);
                        //良 35~75
                        temp = new TriggerValueRange();
                        temp.setMinValue(35);
                        temp.setMaxValue(75);
                        temp.setLabel("良");
                        PMList.add(temp);
                        //轻度污染
                        temp = new TriggerValueRange();
                        temp.setMinValue(75);
                        temp.setMaxValue(115);
                        temp.setLabel("轻度污染");
                        PMList.add(temp);
                        //中度污染
                        temp = new TriggerValueRange();
                        temp.setMinValue(115);
                        temp.setMaxValue(150);
                        temp.setLabel("中度污染");
                        PMList.add(temp);
                        //重度污染
                        temp = new TriggerValueRange();
                        temp.setMinValue(150);
                        temp.setMaxValue(250);
                        temp.setLabel("重度污染");
                        PMList.add(temp);
                        //严重污染
                        temp = new TriggerValueRange();
                        temp.setMinValue(250);
                        temp.setMaxValue(350);
                        temp.setLabel("严重污染");
                        PMList.add(temp);
                        selectRangeDialog(position, deviceInfo.getAction(), PMList);
                        break;
                    //二氧化碳0x11
                    case 0x11:
                        // The temp variable declared in the PM2.5 case is still in scope here,
                        // because all cases share one switch block. It is assigned before each
                        // use, so this compiles.
                        List<TriggerValueRange> CO2List = new ArrayList<>();
                        //清新 0~450
                        temp = new TriggerValueRange();
                        temp.setMinValue(0);
                        temp.setMaxValue(450);
                        temp.setLabel("清新");
                        CO2List.add(temp);
                        //优秀 450~750
                        temp = new TriggerValueRange();
                        temp.setMinValue(450);
                        temp.setMaxValue(750);
                        temp.setLabel("优秀");
                        CO2List.add(temp);
                        //良好 750~1000
                        temp = new TriggerValueRange();
                        temp.setMinValue(750);
                        temp.setMaxValue(1000);
                        temp.setLabel("良好");
                        CO2List.add(temp);
                        //浑浊 1000~1500
                        temp = new TriggerValueRange();
                        temp.setMinValue(1000);
                        temp.setMaxValue(1500);
                        temp.setLabel("浑浊");
                        CO2List.add(temp);
                        //污浊 1500~2000
                        temp = new TriggerValueRange();
                        temp.setMinValue(1500);
                        temp.setMaxValue(2000);
                        temp.setLabel("污浊");
                        CO2List.add(temp);
                        //缺氧 2000~2400
                        temp = new TriggerValueRange();
                        temp.setMinValue(2000);
                        temp.setMaxValue(2400);
                        temp.setLabel("缺氧");
                        CO2List.add(temp);
                        selectRangeDialog(position, deviceInfo.getAction(), CO2List);
                        break;
                    //照度0x03
                    case 0x03:
                        // Four brightness bands from 0 to 1200, handled the same way as the PM2.5
                        // and CO2 lists.
                        List<TriggerValueRange> LumList = new ArrayList<>();
                        //黑暗 0~300
                        temp = new TriggerValueRange();
                        temp.setMinValue(0);
                        temp.setMaxValue(300);
                        temp.setLabel("黑暗");
                        LumList.add(temp);
                        //阴暗 300~600
                        temp = new TriggerValueRange();
                        temp.setMinValue(300);
                        temp.setMaxValue(600);
                        temp.setLabel("阴暗");
                        LumList.add(temp);
                        //适宜 600~900
                        temp = new TriggerValueRange();
                        temp.setMinValue(600);
                        temp.setMaxValue(900);
                        temp.setLabel("适宜");
                        LumList.add(temp);
                        //明亮 900~1200
                        temp = new TriggerValueRange();
                        temp.setMinValue(900);
                        temp.setMaxValue(1200);
                        temp.setLabel("明亮");
                        LumList.add(temp);
                        selectRangeDialog(position, deviceInfo.getAction(), LumList);
                        break;
                }
                break;
            //0x62
            case 0x62:
                // door_close comes before door_open so that index 1 (switch value true) means
                // close. This matches how initData labels class 0x62.
                actionStringList.clear();
                actionStringList.add(getString(R.string.no_action));
                actionStringList.add(getString(R.string.door_close));
                actionStringList.add(getString(R.string.door_open));
                selectActionDialog(position, deviceInfo.getAction());
                break;
            case 0x71://通知

                switch ((int) deviceInfo.getAttr()) {
                    //报警类通知 0x01, 0x05, 0x12
                    case 0x01:
                    case 0x05:
                    case 0x12:
                        // Only two options here. The gas dialog stores a value instead of a switch
                        // flag, and only for index 1.
                        actionStringList.clear();
                        actionStringList.add(getString(R.string.no_action));
                        actionStringList.add(getString(R.string.alarm));
                        selectNotificationGasActionDialog(position, deviceInfo.getAction());
                        break;
                    case 0x06:
                        // The door notification dialog turns indices 1 and 2 into fixed values
                        // rather than a switch flag.
                        actionStringList.clear();
                        actionStringList.add(getString(R.string.no_action));
                        actionStringList.add(getString(R.string.door_open));
                        actionStringList.add(getString(R.string.door_close));
                        selectNotificationDoorWindowsActionDialog(position, deviceInfo.getAction());
                        break;
                }
                break;
            case 0x9C://混控0x9C
                switch ((int) deviceInfo.getAttr()) {
                    case 0x01:
                    case 0x02:
                    case 0x05:
                        // Same three options as the 0x30 alarm group, handled by the generic
                        // switch dialog.
                        actionStringList.clear();
                        actionStringList.add(getString(R.string.no_action));
                        actionStringList.add(getString(R.string.alarm));
                        actionStringList.add(getString(R.string.normal));
                        selectActionDialog(position, deviceInfo.getAction());
                        break;
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or any other request leaves the row unchanged.
        if (resultCode == RESULT_OK && (requestCode == REQUEST_TEMPERATURE || requestCode == REQUEST_HUMIDITY)) {
            // A missing "position" extra falls back to 0, which would update the first row.
            int position = data.getIntExtra("position", 0);
            int max = data.getIntExtra("max", 0);
            int min = data.getIntExtra("min", 0);
            String unit = data.getStringExtra("unit");

            // The pickers return whole numbers; the unit is echoed back from the request so the
            // label can be rebuilt without looking at the device.
            deviceList.get(position).setMinValue(min);
            deviceList.get(position).setMaxValue(max);
            deviceList.get(position).setAction(min + "~" + max + unit);

            // Only the edited row is rebound.
            actionAdapter.notifyItemChanged(position);

        }
    }

    private void selectRangeDialog(final int position, final String action, final List<TriggerValueRange> rangeList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        // The dialog shows the band labels, so `which` in the callback indexes rangeList directly.
        final String[] actionString = new String[rangeList.size()];
        for (int i = 0; i < rangeList.size(); i++) {
            actionString[i] = rangeList.get(i).getLabel();
        }
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // The chosen band's bounds become the trigger range, and its label becomes the
                // row's action. For example, picking the second CO2 band sets min 450 and max 750.
                TriggerValueRange range = rangeList.get(which);
                deviceList.get(position).setMaxValue(range.getMaxValue());
                deviceList.get(position).setMinValue(range.getMinValue());
                deviceList.get(position).setAction(range.getLabel());
                actionAdapter.notifyItemChanged(position);
                // Dismissing on the first tap makes the single-choice list act as a picker with no
                // confirm button.
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void selectActionDialog(final int position, String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        // Copies the option labels into the array form AlertDialog needs. The callback later reads
        // actionStringList by index, so the list must not change while the dialog is open.
        final String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }
        // If the current label is not among the options, indexOf returns -1 and the dialog opens
        // with nothing checked.
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //boolean
                deviceList.get(position).setSwitchValue(which == 1);
                //max和min 为当前值
                int value = deviceList.get(position).getValue();
                // Switch-style triggers carry a single-point range at the device's current value,
                // in line with what initData restores.
                deviceList.get(position).setMaxValue(value);
                deviceList.get(position).setMinValue(value);
                deviceList.get(position).setAction(actionStringList.get(which));
                actionAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void selectNotificationDoorWindowsActionDialog(final int position, String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Index 0 ("no action") leaves the stored value untouched; max and min below still
                // collapse onto whatever value is present.
                if (which == 1) {//开
                    deviceList.get(position).setValue(22);
                } else if (which == 2) {//关
                    deviceList.get(position).setValue(23);
                }
                //max和min 为当前值
                int value = deviceList.get(position).getValue();
                deviceList.get(position).setMaxValue(value);
                deviceList.get(position).setMinValue(value);
                // The label is still taken from actionStringList, which onItemClick filled with
                // three entries for this case.
                deviceList.get(position).setAction(actionStringList.get(which));
                actionAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    private void selectNotificationGasActionDialog(final int position, String action) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_action);
        final String[] actionString = new String[actionStringList.size()];
        for (int i = 0; i < actionStringList.size(); i++) {
            actionString[i] = actionStringList.get(i);
        }
        builder.setSingleChoiceItems(actionString, actionStringList.indexOf(action), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only the alarm option sets a value. Choosing "no action" keeps the previous
                // value, but the label alone decides whether the device is saved.
                if (which == 1) {//报警
                    deviceList.get(position).setValue(2);
                }
                //max和min 为当前值
                int value = deviceList.get(position).getValue();
                // As in the other switch dialogs, the trigger range is one point at the stored
                // value.
                deviceList.get(position).setMaxValue(value);
                deviceList.get(position).setMinValue(value);
                deviceList.get(position).setAction(actionStringList.get(which));
                actionAdapter.notifyItemChanged(position);
                dialog.dismiss();
            }
        });

        builder.show();
    }

    @Override
    public void onClick(View view) {
        // Keeps only rows whose label differs from the "no action" string. Rows are compared by
        // label text, so any label set elsewhere, including a range text or a band name, counts as
        // selected.
        List<DeviceInfo> resultList = new ArrayList<>();
        for (int i = 0; i < deviceList.size(); i++) {
            if (!deviceList.get(i).getAction().equals(getString(R.string.no_action))) {
                resultList.add(deviceList.get(i));
            }
        }
        Intent intent = new Intent();
        // ArrayList is Serializable, so the cast holds. The caller reads the chosen devices back
        // under "actionList".
        intent.putExtra("actionList", (Serializable) resultList);
        setResult(RESULT_OK, intent);
        // Closing here hands the result to the caller; the activity does not persist the choices
        // itself.
        finish();
    }
}

/*
 * Loads the thermostat's mode, setpoint and fan-mode rows from the local database and shows modes
 * and fan modes as single-choice lists, with the setpoint on a seek bar. The setpoint shown
 * depends on the checked mode: showSetpoint finds the setpoint row whose mode number equals the
 * checked mode row's, and stores it in the setpoint field, which onProgressChanged and onClick
 * then read. Checking a mode reloads the setpoint from the thermostat's stored value. An earlier
 * choice passed in restores the checks and the degree once, at start.
 */
package com.calvemex.smarthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.database.dao.ThermostatModeDao;
import com.calvemex.smarthome.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a scene or linkage sets a thermostat ("device") to: one of its modes, the temperature of the setpoint that
 * belongs to that mode (heat/cool), and a fan mode when it has any. "modeList" (may be null) preselects an earlier
 * choice. Returns "action" = the chosen ThermostatMode entries (class 64 mode, 67 setpoint, 68 fan mode).
 */
public class SelectThermostatActionActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Setpoints are picked in whole degrees from MIN_DEGREE to MIN_DEGREE + the bar's max.
     */
    private static final int MIN_DEGREE = 5;

    /**
     * Rows of command class 64, 67 and 68 for this device. List positions in lvMode and lvFanMode
     * match indexes here because fill keeps the order.
     */
    private List<ThermostatMode> modes, setpoints, fanModes;
    private ListView lvMode, lvFanMode;
    private View llSetpoint;
    private SeekBar sbSetpoint;
    private TextView tvSetpoint;
    /**
     * Setpoint row for the checked mode, or null when no mode is checked or the mode has no
     * matching row; onClick writes the chosen degree into this same object.
     */
    private ThermostatMode setpoint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceInfo device = (DeviceInfo) getIntent().getSerializableExtra("device");
        List<ThermostatMode> chosen = (List<ThermostatMode>) getIntent().getSerializableExtra("modeList");
        setContentView(R.layout.activity_select_thermostat_action);
        configToolbar();
        Toolbar toolbar = (Toolbar) findViewById(R.id.my_toolbar);
        toolbar.findViewById(R.id.tv_save).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_name)).setText(device.getName());

        ThermostatModeDao dao = new ThermostatModeDao(this);
        // Each query filters by node id, endpoint id and gateway id, and differs only in the
        // command class.
        modes = dao.selectModes(device.getNodeid(), device.getEndpointId(), device.getGatewayId(), 64);
        setpoints = dao.selectModes(device.getNodeid(), device.getEndpointId(), device.getGatewayId(), 67);
        fanModes = dao.selectModes(device.getNodeid(), device.getEndpointId(), device.getGatewayId(), 68);

        lvMode = (ListView) findViewById(R.id.lv_mode);
        lvFanMode = (ListView) findViewById(R.id.lv_fan_mode);
        llSetpoint = findViewById(R.id.ll_setpoint);
        sbSetpoint = (SeekBar) findViewById(R.id.sb_setpoint);
        tvSetpoint = (TextView) findViewById(R.id.tv_setpoint);
        fill(lvMode, modes);
        fill(lvFanMode, fanModes);
        // The fan-mode list is hidden when the thermostat has no fan modes, so fan stays unchecked
        // on save.
        lvFanMode.setVisibility(fanModes.isEmpty() ? View.GONE : View.VISIBLE);
        lvMode.setOnItemClickListener(this);
        sbSetpoint.setOnSeekBarChangeListener(this);

        // an earlier choice for this thermostat is shown again
        int degree = -1;
        if (chosen != null) {
            for (ThermostatMode old : chosen) {
                // Entries in the earlier choice that belong to other nodes are skipped.
                if (old.getNodeid() != device.getNodeid()) {
                    continue;
                }
                if (old.getCommandClass() == 64) {
                    // In single-choice mode this check becomes the position that showSetpoint and
                    // onClick read.
                    lvMode.setItemChecked(indexOf(modes, old.getMode()), true);
                } else if (old.getCommandClass() == 68) {
                    lvFanMode.setItemChecked(indexOf(fanModes, old.getMode()), true);
                } else if (old.getCommandClass() == 67) {
                    // Values are scaled integers: 235 with 1 decimal place is 23.5, which rounds
                    // to 24.
                    degree = (int) Math.round(old.getValue() / Math.pow(10, old.getDecimalPlace()));
                }
            }
        }
        // Runs after the checks are restored so the setpoint follows the restored mode.
        showSetpoint(degree);
    }

    private void fill(ListView listView, List<ThermostatMode> list) {
        List<String> names = new ArrayList<>();
        for (ThermostatMode mode : list) {
            names.add(mode.getModeName());
        }
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names));
    }

    private static int indexOf(List<ThermostatMode> list, int mode) {
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMode() == mode) {
                return i;
            }
        }
        // -1 when no row has that mode number.
        return -1;
    }

    /**
     * Shows the setpoint of the checked mode (heating for heat, cooling for cool), at degree or, when negative,
     * at the thermostat's current setting.
     */
    private void showSetpoint(int degree) {
        setpoint = null;
        int checked = lvMode.getCheckedItemPosition();
        if (checked >= 0) {
            int index = indexOf(setpoints, modes.get(checked).getMode());
            // A mode with no setpoint row of the same number hides the setpoint panel.
            setpoint = index >= 0 ? setpoints.get(index) : null;
        }
        llSetpoint.setVisibility(setpoint == null ? View.GONE : View.VISIBLE);
        if (setpoint != null) {
            if (degree < 0) {
                degree = (int) Math.round(setpoint.getValue() / Math.pow(10, setpoint.getDecimalPlace()));
            }
            // Progress is the degree minus MIN_DEGREE, clamped to the bar's range: 24 degrees
            // gives progress 19, and 3 degrees gives 0.
            sbSetpoint.setProgress(Math.max(0, Math.min(sbSetpoint.getMax(), degree - MIN_DEGREE)));
            // Refreshes the label for the new setpoint row and its unit.
            onProgressChanged(sbSetpoint, sbSetpoint.getProgress(), false);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // -1 makes the panel take the newly checked mode's stored value, not the current bar
        // position.
        showSetpoint(-1);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (setpoint != null) {
            // The label is MIN_DEGREE plus progress, followed by the row's unit, or ℃ when the row
            // has no unit.
            tvSetpoint.setText((MIN_DEGREE + progress) + (setpoint.getUnit() != null ? setpoint.getUnit() : "℃"));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onClick(View v) {
        int checked = lvMode.getCheckedItemPosition();
        // A mode is required; the setpoint and fan mode are optional.
        if (checked < 0) {
            showToast(R.string.select_thermostat_mode);
            return;
        }
        ArrayList<ThermostatMode> result = new ArrayList<>();
        result.add(modes.get(checked));
        if (setpoint != null) {
            // Unit code 1 for ℉, and 0 for any other unit, including none.
            int unitCode = "℉".equals(setpoint.getUnit()) ? 1 : 0;
            // The degree is scaled back up by the decimal places, so 24 degrees with 1 decimal
            // place is stored as 240.
            setpoint.setValue((int) ((MIN_DEGREE + sbSetpoint.getProgress()) * Math.pow(10, setpoint.getDecimalPlace())));
            setpoint.setUnitCode(unitCode);
            // vtype: decimal places << 16 | setpoint type << 8 | unit
            setpoint.setVtype(setpoint.getDecimalPlace() << 16 | setpoint.getMode() << 8 | unitCode);
            // The result is ordered mode, setpoint, fan mode; the mode is always first and the
            // other two appear only when present.
            result.add(setpoint);
        }
        int fan = lvFanMode.getCheckedItemPosition();
        if (fan >= 0) {
            result.add(fanModes.get(fan));
        }
        Intent intent = new Intent();
        // The cast picks the Serializable overload of putExtra for the list.
        intent.putExtra("action", (Serializable) result);
        setResult(RESULT_OK, intent);
        finish();
    }
}

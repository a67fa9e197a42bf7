/*
 * Wraps the ORMLite Dao for thermostat-mode rows, one row per mode of a node, with the Dao taken
 * once from the shared DatabaseHelper. Queries filter on node id, gateway id and command class,
 * plus endpoint or mode. The two raw updates build SQL text from the int arguments and bind the
 * strings as ? arguments. changeModeSelector flips a workingMode flag across all modes of a node
 * in one statement. Each method catches SQLException and prints it instead of throwing.
 */
package com.calvemex.netsdk.database.dao;

import android.content.Context;
import android.util.Log;

import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ThermostatModeDao {
    private final String TAG = ThermostatModeDao.class.getSimpleName();
    private DatabaseHelper helper;
    private Dao<ThermostatMode, Integer> ModeDaoOpe;

    /**
     * On SQLException, ModeDaoOpe stays null and later calls on this instance throw
     * NullPointerException.
     */
    public ThermostatModeDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            ModeDaoOpe = helper.getDao(ThermostatMode.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * One create per element; a SQLException ends the loop, and the remaining elements are
     * skipped.
     */
    public void insertList(List<ThermostatMode> ModeList) {
        try {
            for (ThermostatMode device : ModeList) {
                int i = ModeDaoOpe.create(device);
                Log.i(TAG, "" + i);
            }
            Log.i(TAG, "insert ThermostatModeList is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * All four filters must match. On SQLException, the empty list made above is returned.
     */
    public List<ThermostatMode> selectModes(int nodeId, int endpointiId, String gatewayid, int commandClass) {
        List<ThermostatMode> list = new ArrayList<ThermostatMode>();
        QueryBuilder<ThermostatMode, Integer> deviceBuilder = ModeDaoOpe.queryBuilder();
        try {
            deviceBuilder.where().eq("nodeid", nodeId).and().eq("endpoint", endpointiId).and().eq("gatewayId", gatewayid).and().eq("commandClass", commandClass);
            list = deviceBuilder.query();
            Log.i(TAG, "selectAll is success" + list);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Because mode is part of the WHERE clause, only the row for that mode of the node changes;
     * vtype is written along with value, decimalPlace and unit.
     */
    public void updateSetPointModeValue(int realtype, int value, int decimal, int vtype, String unit, int nodeid, int cls, String gatewayId) {
        try {
            String sql = "UPDATE TB_ThermostatMode" +
                    " set value=" + value + ",decimalPlace=" + decimal + ",vtype=" + vtype +
                    ",unit=?" + " WHERE nodeid=" + nodeid + " AND gatewayId=?" +
                    " AND commandClass" + "=" + cls + " AND mode=" + realtype;
            Log.d(TAG, "updateSetPointModeValue: " + sql);
            // string values are bound as arguments instead of being concatenated into the SQL
            int result = ModeDaoOpe.updateRaw(sql, String.valueOf(unit), String.valueOf(gatewayId));
            Log.i(TAG, "updateSetPointModeValue is success  " + result);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Marks workingMode as '1' on the row whose mode equals value. Other rows of the node are set
     * to '0'.
     */
    public void changeModeSelector(int value, int nodeid, int cls, int endpoint, String gatewayId, int protocol) {
        try {
            // A single statement sets the flag on every matching row, so no separate clearing pass
            // is needed. For example, with rows of mode 1, 2 and 3 and value 2, workingMode
            // becomes '0', '1', '0'. Every row whose mode equals value gets '1'.
            String sql = "UPDATE TB_ThermostatMode" +
                    " set workingMode=CASE WHEN mode=? THEN '1' ELSE '0' END" +
                    " WHERE nodeid=" + nodeid + " AND endpoint=? AND gatewayId=?" +
                    " AND commandClass" + "=" + cls;

            Log.d(TAG, "changeModeSelector: " + sql);
            // The three bound values fill the ? marks in order: the mode to compare, then
            // endpoint, then gatewayId. nodeid and cls are already in the SQL text.
            int result = ModeDaoOpe.updateRaw(sql, String.valueOf(value), String.valueOf(endpoint), String.valueOf(gatewayId));
            Log.i(TAG, "changeModeSelector is success  " + result);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches on gatewayId, nodeId, mode and cls, and the first row is returned. With no match,
     * list.get(0) throws IndexOutOfBoundsException.
     */
    public ThermostatMode getSetPoint(int mode, int nodeId, int cls, String gatewayId) {
        List<ThermostatMode> list = new ArrayList<ThermostatMode>();
        QueryBuilder<ThermostatMode, Integer> deviceBuilder = ModeDaoOpe.queryBuilder();
        try {
            // Endpoint is not part of this filter, so rows from any endpoint of the node can
            // match, and the first returned is used.
            deviceBuilder.where().eq("nodeid", nodeId).and().eq("mode", mode).and().eq("commandClass", cls).and().eq("gatewayId", gatewayId);
            list = deviceBuilder.query();
            Log.i(TAG, "selectAll is success" + list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list.get(0);
    }

    /**
     * Deletes whatever queryForAll returned. It returns true for any non-negative count, 0
     * included, and false only when an exception is thrown or the list is null.
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            List<ThermostatMode> list = ModeDaoOpe.queryForAll();
            if (list != null) {
                int delete = ModeDaoOpe.delete(list);
                Log.i(TAG, "delete All ThermostatMode is success " + delete);
                if (delete >= 0) {
                    result = true;
                }
            } else {
                Log.i(TAG, "delete All ThermostatMode is null");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}

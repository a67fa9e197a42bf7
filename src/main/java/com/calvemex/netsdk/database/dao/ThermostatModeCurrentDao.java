/*
 * Wraps the ORMLite Dao for current-thermostat-mode rows, which the constructor takes from the
 * shared DatabaseHelper. Rows are looked up by node id and gateway id, and the update and
 * single-row lookup also filter on command class. Every method, the constructor included, catches
 * SQLException, prints it and carries on. Callers then get an empty list, false or an unchanged
 * table instead of an exception. getCurrentMode is the one exception, because it always indexes
 * the first row of whatever came back.
 */
package com.calvemex.netsdk.database.dao;

import android.content.Context;
import android.util.Log;

import com.calvemex.netsdk.database.bean.ThermostatModeCurrent;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ThermostatModeCurrentDao {
    private final String TAG = ThermostatModeCurrentDao.class.getSimpleName();
    private DatabaseHelper helper;
    private Dao<ThermostatModeCurrent, Integer> currentModeDaoOpe;

    /**
     * If getHelper or getDao throws here, currentModeDaoOpe stays null and every later call on
     * this instance fails with NullPointerException.
     */
    public ThermostatModeCurrentDao(Context context) {
        try {
            helper = DatabaseHelper.getHelper(context);
            currentModeDaoOpe = helper.getDao(ThermostatModeCurrent.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each element is inserted with its own create call. A SQLException stops the loop at that
     * element, so the elements after it are not inserted.
     */
    public void insertList(List<ThermostatModeCurrent> ModeList) {
        try {
            for (ThermostatModeCurrent modeCurrent : ModeList) {
                int i = currentModeDaoOpe.create(modeCurrent);
                Log.i(TAG, "insert result：" + i);
            }
            Log.i(TAG, "insert ThermostatModeList is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Matches rows of any command class for the node on that gateway. If the query throws, the
     * empty list created above is returned.
     */
    public List<ThermostatModeCurrent> selectModes(int nodeId, String gatewayid) {
        List<ThermostatModeCurrent> list = new ArrayList<ThermostatModeCurrent>();
        QueryBuilder<ThermostatModeCurrent, Integer> deviceBuilder = currentModeDaoOpe.queryBuilder();
        try {
            deviceBuilder.where().eq("nodeid", nodeId).and().eq("gatewayId", gatewayid);
            list = deviceBuilder.query();
            Log.i(TAG, "selectAll is success" + list);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * The int arguments are written straight into the SQL text, while unit and gatewayId fill the
     * two ? marks in that order, so the argument order must follow the placeholder order. For
     * example, value 215, decimal 1 and realtype 1 give "set
     * value=215,decimalPlace=1,mode=1,unit=?".
     */
    public void updateSetPointModeValue(int realtype, int value, int decimal, String unit, int nodeid, int cls, String gatewayId) {
        try {
            String sql = "UPDATE TB_ThermostatModeCurrent" +
                    " set value=" + value + ",decimalPlace=" + decimal + ",mode=" + realtype +
                    ",unit=?" + " WHERE nodeid=" + nodeid + " AND gatewayId=?" +
                    " AND commandClass" + "=" + cls;
            Log.d(TAG, "updateSetPointModeValue: " + sql);
            // string values are bound as arguments instead of being concatenated into the SQL
            int result = currentModeDaoOpe.updateRaw(sql, String.valueOf(unit), String.valueOf(gatewayId));
            Log.i(TAG, "updateSetPointModeValue is success  " + result);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Filters on nodeid, gatewayId and commandClass and returns the first row. No match, or a
     * query that threw, leaves the list empty, so get(0) throws IndexOutOfBoundsException.
     */
    public ThermostatModeCurrent getCurrentMode(String gatewayId, int nodeId, int cls) {
        List<ThermostatModeCurrent> list = new ArrayList<ThermostatModeCurrent>();
        QueryBuilder<ThermostatModeCurrent, Integer> deviceBuilder = currentModeDaoOpe.queryBuilder();
        try {
            deviceBuilder.where().eq("nodeid", nodeId).and().eq("gatewayId", gatewayId).and().eq("commandClass", cls);
            list = deviceBuilder.query();
            Log.i(TAG, "selectAll is success" + list);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list.get(0);
    }

    /**
     * Loads every row and deletes that list. A delete count of 0, for an empty table, still
     * returns true. The result stays false only when a SQLException is thrown or the list is null.
     */
    public boolean deleteAll() {
        boolean result = false;
        try {
            List<ThermostatModeCurrent> list = currentModeDaoOpe.queryForAll();
            if (list != null) {
                int delete = currentModeDaoOpe.delete(list);
                Log.i(TAG, "delete All ThermostatModeCurrent is success " + delete);
                if (delete >= 0) {
                    result = true;
                }
            } else {
                Log.i(TAG, "delete All ThermostatModeCurrent is null");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }
}

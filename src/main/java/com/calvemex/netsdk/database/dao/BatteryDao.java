/*
 * Wraps an ORMLite Dao for Battery rows, taken from the shared DatabaseHelper in the constructor,
 * and offers inserts, deletes and node lookups on it. setBatteryValue differs from the rest: it
 * writes raw SQL into TB_Category rather than the Battery table. Each method catches SQLException
 * and prints it. Those that return something give false or null on failure, so callers never see
 * the exception.
 */
package com.calvemex.netsdk.database.dao;

import android.content.Context;
import android.util.Log;

import com.calvemex.netsdk.database.bean.Battery;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 电池设备数据表操作类
 */

public class BatteryDao {
    private final String TAG = BatteryDao.class.getSimpleName();

    private Context context;

    private Dao<Battery, Integer> batteryDaoOpe;
    private DatabaseHelper helper;

    public BatteryDao(Context context) {
        this.context=context;
        try {
            // If getHelper or getDao throws, batteryDaoOpe stays null and later calls on this
            // object fail with a NullPointerException.
            helper = DatabaseHelper.getHelper(context);
            batteryDaoOpe = helper.getDao(Battery.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertOne(Battery battery) {
        try {
            batteryDaoOpe.create(battery);
            Log.d(TAG,"insert a battery is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 设置电池信息
     */
    public void setBatteryValue( int batteryLevel,int nodeid, String gatewayId) {
        try{
            // Only the two numbers are concatenated into the statement; gatewayId is bound to the
            // single placeholder by updateRaw, which returns the number of rows changed.
            String sql="UPDATE TB_Category set batteryLevel="+batteryLevel+" WHERE gatewayId=? AND+ nodeid="+nodeid;
            int a = batteryDaoOpe.updateRaw(sql, gatewayId);
            Log.i(TAG, "setBatteryLevelis success  "+a);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public boolean deleteAll() {
        boolean flag = false;
        try {
            ArrayList<Battery> result = (ArrayList<Battery>) batteryDaoOpe.queryForAll();
            if (result != null) {
                // delete returns a count that is never negative, so flag is true whenever no
                // exception was thrown, including when the table was already empty.
                int a = batteryDaoOpe.delete(result);
                Log.i(TAG, "deleteAll is success " + a);
                if (a >= 0) {
                    flag=true;
                }
            } else {
                Log.i(TAG, "deleteAll is null");
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 根据nodeid删除该节点下的所有电池设备
     *
     * @param nodeId 节点id
     */
    public boolean deleteByNodeId(int nodeId) {
        try {
            ArrayList<Battery> results = (ArrayList<Battery>) batteryDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .query();

            if (results != null) {
                batteryDaoOpe.delete(results);
                Log.i(TAG, "deleteByNodeId is success");
            } else {
                Log.i(TAG, "deleteByNodeId is null");
            }
            // True as soon as the query succeeds, even if no battery row had this node id.
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据nodeid 获取电池设备
     *
     * @param nodeId 节点id
     * @return List<Battery> 设备列表
     */
    public List<Battery> selectdevicesByNodeId(int nodeId) {
        // Null only when the query throws; no match gives an empty list.
        List<Battery> deviceList = null;
        try {
            deviceList = batteryDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return deviceList;
    }

}

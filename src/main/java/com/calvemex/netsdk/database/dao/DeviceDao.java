/*
 * Reads and writes device rows of TB_Device through an ORMLite Dao for DeviceInfo, taken from the
 * shared DatabaseHelper. A row is located by nodeid, endpointId, commandClass, attr and gatewayId.
 * The insert methods first look up that combination with the five-argument selectDevice and delete
 * the old row or rows before creating the new one. Updates are raw SQL in which numbers are
 * concatenated and strings are bound to ? placeholders in the order they appear. SQLExceptions are
 * caught and printed, and methods fall back to null, an empty or partial list, false or -1
 * depending on the method.
 */
package com.calvemex.netsdk.database.dao;

import android.content.Context;
import android.util.Log;

import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 设备信息数据表操作类
 */

public class DeviceDao {

    private final String TAG = DeviceDao.class.getSimpleName();

    private Context context;

    private Dao<DeviceInfo, Integer> deviceDaoOpe;
    private DatabaseHelper helper;

    public DeviceDao(Context context) {
        this.context = context;
        try {
            // If getHelper or getDao throws, deviceDaoOpe stays null and later calls fail with a
            // NullPointerException.
            helper = DatabaseHelper.getHelper(context);
            deviceDaoOpe = helper.getDao(DeviceInfo.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertOne(DeviceInfo roomInfo) {
        try {
            // selectDevice returns an empty DeviceInfo when nothing matches and null only on a
            // query error, so the null check alone does not mean a match; the gateway and node
            // comparisons decide it.
            DeviceInfo temp = selectDevice(roomInfo.getNodeid(), roomInfo.getEndpointId(),roomInfo.getCommandClass(),roomInfo.getAttr(), roomInfo.getGatewayId());
            if ((temp != null) && roomInfo.getGatewayId().equals(temp.getGatewayId()) && (roomInfo.getNodeid() == temp.getNodeid())) {

                // For protocol 2 only rows with the same node and attr are removed; otherwise
                // every row of the node under this gateway is deleted.
                if(temp.getProtocol() == 2){
                    deviceDaoOpe.delete(selectDevicesByNodeId(temp.getNodeid(), temp.getAttr(), temp.getGatewayId()));
                }else{
                    deviceDaoOpe.delete(selectDevicesByNodeId(temp.getNodeid(), temp.getGatewayId()));
                }

            }
            // createIfNotExists skips the insert when a row with the same id already exists and
            // inserts otherwise.
            deviceDaoOpe.createIfNotExists(roomInfo);

            Log.i(TAG, "insert a device is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    public void insertList(List<DeviceInfo> carList) {
        try {
            for (DeviceInfo device : carList) {
                // No lookup or delete happens here, so repeated calls can add duplicate rows; an
                // exception stops the loop and keeps the rows already written.
                deviceDaoOpe.createIfNotExists(device);
            }
            Log.i(TAG, "insertList is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 批量插入设备，跳过电池及温控相关的命令类，含电池时标记该节点带电池
     */
    public void insertList(List<DeviceInfo> devices, String gatewayId, int mBattreyClsID, List<ThermostatMode> mThermostatModeList,int group) {
        // Entries whose command class is 68, 64 or 67 are left out of the insert, as is the
        // battery class passed in.
        List<Integer> loadList = new ArrayList<>();
        boolean isBattery = false;
        // Ends up as the node of the last device stored, and that node is the one given the
        // battery flag; if every entry is skipped it stays 1. Example: entries for node 7 that
        // include the battery class store the other rows, then call setBatteryInDevice(7,
        // gatewayId).
        int nodeId = 1;
        loadList.add(68);
        loadList.add(64);
        loadList.add(67);
        try {
            for (DeviceInfo device : devices) {
                 // The battery entry itself is never stored; it only sets the flag handled after
                 // the loop.
                 if (device.getCommandClass() == mBattreyClsID) {//电池
                    isBattery = true;
                    continue;
                } else if (!loadList.contains(device.getCommandClass())) {

                    // These setters change the caller's DeviceInfo objects in place before they
                    // are stored.
                    device.setGroup(group);
                    //添加设备云平台标识Id
                    device.setGatewayId(gatewayId);
                    nodeId = device.getNodeid();
                    DeviceInfo temp = selectDevice(device.getNodeid(),device.getEndpointId(),device.getCommandClass(),device.getAttr(),gatewayId);
                    if ((temp != null) &&   (nodeId==temp.getNodeid())) {
                        // This deletes only the matching row of this gateway.
                        deviceDaoOpe.delete(temp);
                    }

                    deviceDaoOpe.createIfNotExists(device);

                }
            }
            Log.i(TAG, "insertList is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }
        // Runs outside the try, so the flag is still written when an insert threw part way through
        // the loop.
        if (isBattery) {
            setBatteryInDevice(nodeId, gatewayId);
        }

    }

    /**
     * 更新设备的状态
     */
    public void updateDeviceStatus(int realtype, int value, int decimalPlace, int type, String unit, int nodeid, int commandClass, int endpointId, String gatewayId,int protocol) {
        // realtype is matched against attr, while type is what gets written to vtype. The row must
        // match all six columns, protocol included, and updateRaw returns 0 when none match.
        // Example: value 235 with decimalPlace 1 stores 235 and 1 as they are, with no scaling
        // here.
        try {
            //保存其他状态信息
            String sql = "UPDATE TB_Device set value=" + value + ",decimalPlace="+decimalPlace+",vtype="+type+",unit=? WHERE nodeid=" + nodeid
                    + " AND endpointId=" + endpointId
                    + " AND gatewayId=?"
                    + " AND commandClass=" + commandClass
                    + " AND attr=" + realtype
                    + " AND protocol=" + protocol;
            Log.d(TAG, "updateDeviceStatus: "+sql);
            // Arguments bind to the placeholders in order: unit to the SET clause, then gatewayId
            // to the WHERE clause.
            int a = deviceDaoOpe.updateRaw(sql, unit, gatewayId);
            Log.i(TAG, "updateDeviceStatus is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 五个值能定位到一个设备
     */
    public void updateDeviceNameAndRoom(int roomId,String roomName,String name,int nodeId,int classCommadId,int endId,String gatewayId,int attr){
        // Unlike updateDeviceStatus there is no protocol condition, so rows that differ only in
        // protocol are all renamed.
        try {
            //保存其他状态信息
            String sql = "UPDATE TB_Device set name=?,roomId=" + roomId+",roomName=? WHERE nodeid=" + nodeId
                    + " AND endpointId=" + endId
                    + " AND gatewayId=?"
                    + " AND commandClass=" + classCommadId
                    + " AND attr=" + attr;
            Log.d(TAG, "updateDeviceStatus: "+sql);
            // Bound in placeholder order: name, roomName, then gatewayId.
            int a = deviceDaoOpe.updateRaw(sql, name, roomName, gatewayId);
            Log.i(TAG, "updateDeviceStatus is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * set device battery power in
     *
     * @param nodeid  device id
     * @param gatewayId gateway id
     */
    public void setBatteryInDevice(int nodeid, String gatewayId) {
        // Sets batteryIn on every row of the node under this gateway, whatever its endpoint or
        // command class.
        try {
            // 拼接sql语句
            String sql = "UPDATE TB_Device set " + " batteryIn='" + 1 + "' WHERE "
                    + "gatewayId=?"
                    + " AND nodeid=" + nodeid;
            //调用sql的语句方法
            int a = deviceDaoOpe.updateRaw(sql, gatewayId);
            Log.i(TAG, "setBatteryInDevice is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据nodeid 更改电池信息
     */
    public void setBatteryValue( int batteryLevel,int id,String gatewayId) {
        try{
            // Changes every row of the node under this gateway, not a single endpoint.
            String sql="UPDATE TB_Device set  batteryLevel="+batteryLevel+" WHERE gatewayId=? AND nodeid="+id;
            int a = deviceDaoOpe.updateRaw(sql, gatewayId);
            Log.i(TAG, "setBatteryValue is success  "+a);
        }catch (SQLException e){
            e.printStackTrace();
        }
    }

    public void updateDeviceOnline(boolean online,int id,String gatewayId){
        try {
            // online is written as 1 for true and 0 for false, on all rows of the node.
            String sql = "UPDATE TB_Device set " + " online='" + (online?1:0) + "' WHERE "
                    + "nodeid=" + id + " AND gatewayId=?";
            //调用sql的语句方法
            int a = deviceDaoOpe.updateRaw(sql, gatewayId);
            Log.i(TAG, "updateDeviceStatus is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void setUnlockKey(int nodeid, int doorLockKeyValue, String gatewayId) {
        // The key value is applied to all rows of the node under this gateway.
        try {
            // 拼接sql语句
            String sql = "UPDATE TB_Device set " + " doorLockKeyValue='" + doorLockKeyValue + "' WHERE "
                    + "nodeid=" + nodeid + " AND gatewayId=?";


            //调用sql的语句方法
            int a = deviceDaoOpe.updateRaw(sql, gatewayId);
            Log.i(TAG, "setUnlockKey is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置房间
     */
    public int setRoom(int nodeid, int roomid, String gatewayId) {
        // Stays -1 when the update throws. Otherwise it holds the number of rows moved, which
        // covers every row of the node.
        int a = -1;
        try {
            // 拼接sql语句
            String sql = "UPDATE TB_Device set " + " roomId=" + roomid + " WHERE "
                    + "nodeid=" + nodeid + " AND gatewayId=?";
            //调用sql的语句方法
            a = deviceDaoOpe.updateRaw(sql, gatewayId);
            Log.i(TAG, "setUnlockKey is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return a;
    }

    /**
     * 根据gatewayId 和 roomId 查找所有设备
     */
    public ArrayList<DeviceInfo> selectDevicebyRoomId(String gatewayId,int roomid){
        // Returned empty when the query throws.
        ArrayList<DeviceInfo> mlist = new ArrayList<DeviceInfo>();
        QueryBuilder<DeviceInfo, Integer> queryBuilder = deviceDaoOpe.queryBuilder();
        try {
            queryBuilder.where()
                    .eq("gatewayId", gatewayId)
                    .and()
                    .eq("roomId", roomid);
            mlist = (ArrayList<DeviceInfo>) queryBuilder.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }

        return mlist;
    }

    /**
     * 根据gatewayId 和 category 查找所有记录
     *
     * @param category  如果category==-1 则表明查询该gateway下的所有设备
     */
    public ArrayList<DeviceInfo> selectAll(String gatewayId, int category) {
        ArrayList<DeviceInfo> mlist = new ArrayList<DeviceInfo>();
        QueryBuilder<DeviceInfo, Integer> queryBuilder = deviceDaoOpe.queryBuilder();
        try {

            // -1 drops the category condition; any other value, say 3, matches gatewayId and
            // categoryId 3 together.
            if (category == -1) {
                queryBuilder.where()
                        .eq("gatewayId", gatewayId);
            } else {
                queryBuilder.where()
                        .eq("gatewayId", gatewayId)
                        .and()
                        .eq("categoryId", category);
            }

            mlist = (ArrayList<DeviceInfo>) queryBuilder.query();
            Log.i(TAG, "selectAll is success" + mlist);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mlist;
    }


    public boolean deleteAll() {
        // delete never returns a negative count, so flag is true whenever no exception occurred.
        boolean flag = false;
        try {
            ArrayList<DeviceInfo> result = (ArrayList<DeviceInfo>) deviceDaoOpe.queryForAll();
            if (result != null) {
                int a = deviceDaoOpe.delete(result);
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

    public boolean deleteRFDevice(int nodeId,int keycode,String gatewayId) {
        boolean flag = false;
        try {
            // Matches on node, attr and gateway only, so every endpoint and command class with
            // that attr is removed.
            ArrayList<DeviceInfo> results = (ArrayList<DeviceInfo>) deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .and()
                    .eq("attr", keycode)
                    .and()
                    .eq("gatewayId", gatewayId)
                    .query();
            int i = 0;
            if(results != null) {
                i = deviceDaoOpe.delete(results);
            }
            if (i > 0) {
                Log.i(TAG, "deleteRFDevice is successi：" + i);
            }
            // Set even when nothing was deleted; false only if the query or delete threw.
            flag = true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return flag;
    }


    /**
     * 根据nodeid删除该节点下的所有设备
     *
     * @param nodeId 节点id
     */
    public boolean deleteByNodeId(int nodeId, String gatewayId) {
        try {
            ArrayList<DeviceInfo> results = (ArrayList<DeviceInfo>) deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .and()
                    .eq("gatewayId", gatewayId)
                    .query();

            // Returns true below whenever the query succeeds, even if no row had this node.
            if (results != null) {
                deviceDaoOpe.delete(results);
                Log.i(TAG, "deleteByNodeId is success");
            } else {
                Log.i(TAG, "deleteByNodeId is null");
            }
            return true;
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据nodeid 获取设备
     *
     * @param nodeId 节点id
     * @return List<DeviceInfo> 设备列表
     */
    public List<DeviceInfo> selectDevicesByNodeId(int nodeId,String gatewayId) {
        // Null when the query throws, an empty list when nothing matches.
        List<DeviceInfo> deviceList = null;
        try {
            deviceList = deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .and()
                    .eq("gatewayId", gatewayId)
                    .query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return deviceList;
    }

    /**
     * Used by insertOne for protocol 2 rows.
     */
    public List<DeviceInfo> selectDevicesByNodeId(int nodeId,int attr, String gatewayId) {
        List<DeviceInfo> deviceList = null;
        try {
            deviceList = deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .and()
                    .eq("gatewayId", gatewayId)
                    .and()
                    .eq("attr", attr)
                    .query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return deviceList;
    }
    /**
     * 根据nodeid和endpoint 获取设备
     *
     * @param nodeId 节点id
     * @return List<DeviceInfo> 设备列表
     */
    public List<DeviceInfo> selectDevicesByNodeIdAndEndpoint(int nodeId, int endpoint,String gatewayId) {
        List<DeviceInfo> deviceList = null;
        try {
            // Covers every command class and attr on that endpoint of the node.
            deviceList = deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeId)
                    .and()
                    .eq("gatewayId", gatewayId)
                    .and()
                    .eq("endpointId", endpoint)
                    .query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return deviceList;
    }

    /**
     * 根据nodeid获取设备
     *
     * @param nodeid nodeid
     * @return List<DeviceInfo> 设备列表
     */
    public List<DeviceInfo> selectDevice(int nodeid, int endpoint_id) {
        List<DeviceInfo> deviceList = null;
        try {
            // Has no gateway condition, so rows with this node and endpoint from every gateway are
            // returned.
            deviceList = deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeid)
                    .and()
                    .eq("endpointId", endpoint_id)
                    .query();
        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return deviceList;
    }

    /**
     * 根据nodeid获取设备
     *
     * @param nodeid nodeid
     * @return DeviceInfo 设备
     */
    public DeviceInfo selectDevice(int nodeid, int endpoint_id, int commandclasstype, int type, String gateWayId) {
        DeviceInfo deviceInfo = null;
        try {
            // type is compared with the attr column.
            List<DeviceInfo> deviceList = deviceDaoOpe.queryBuilder().where()
                    .eq("nodeid", nodeid)
                    .and()
                    .eq("endpointId", endpoint_id)
                    .and()
                    .eq("commandClass", commandclasstype)
                    .and()
                    .eq("attr", type)
                    .and()
                    .eq("gatewayId", gateWayId)
                    .query();

            // Gives the first match, or a new empty DeviceInfo when none exists; null comes back
            // only when the query throws.
            deviceInfo = deviceList.size() > 0 ? deviceList.get(0) : new DeviceInfo();

        } catch (SQLException e1) {
            e1.printStackTrace();
        }
        return deviceInfo;
    }

    /**
     * 根据commandClass获取设备
     */
    public List<DeviceInfo> selectTriggerDevice(int... commandClass) {
        List<DeviceInfo> list = new ArrayList<>();
        try {
            // Runs one query per command class, each leaving out categoryId 5, and appends the
            // results in argument order. There is no gateway condition, and a class passed twice
            // adds its rows twice. An exception ends the loop and returns what was gathered.
            for (int a : commandClass) {
                List<DeviceInfo> deviceInfoList = deviceDaoOpe.queryBuilder().where().eq("commandClass", a).and()
                        .ne("categoryId",5).query();

                list.addAll(deviceInfoList);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 根据commandClass和categoryId获取多个设备
     */
    public List<DeviceInfo> selectActionDevice(int[] commandClass,int[] categoryId) {
        List<DeviceInfo> list = new ArrayList<>();
        try {
            // The class queries leave out categoryId 12, then the category queries add rows with
            // no class condition, so a row matching both lists is added twice. Example: classes
            // {37} and categories {3} add a row of class 37 and category 3 once from each loop.
            for (int a : commandClass) {

                List<DeviceInfo> deviceInfoList = deviceDaoOpe.queryBuilder().where()
                        .eq("commandClass", a)
                        .and()
                        .ne("categoryId",12)
                        .query();
                list.addAll(deviceInfoList);
            }
            for (int a : categoryId) {
                List<DeviceInfo> deviceInfoList = deviceDaoOpe.queryBuilder().where()
                        .eq("categoryId", a)
                        .query();
                list.addAll(deviceInfoList);
            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * 更新设备的sceneName
     */
    public void updateDeviceSceneName(String sceneName,String sceneId,int nodeId,int endId,int classCommadId,int attr) {
        try {
            //保存其他状态信息
            String sql = "UPDATE TB_Device set sceneName=?,sceneId=? WHERE nodeid=" + nodeId
                    + " AND endpointId=" + endId
                    + " AND commandClass=" + classCommadId
                    + " AND attr=" + attr;
            // Bound in placeholder order: sceneName, then sceneId.
            int a = deviceDaoOpe.updateRaw(sql, sceneName, sceneId);
            Log.i(TAG, "updateDeviceStatus is success  " + a);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}

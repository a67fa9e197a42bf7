/*
 * Stores and looks up RoomInfo rows through an ORMLite Dao taken from the shared DatabaseHelper.
 * insertList creates each room as given, and selectRoom finds rooms by room id and gateway id.
 * SQLExceptions are caught and printed rather than passed on, so a failed query returns the empty
 * list it started with.
 */
package com.calvemex.netsdk.database.dao;

import android.content.Context;
import android.util.Log;

import com.calvemex.netsdk.database.bean.RoomInfo;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.QueryBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 房间数据表操作sql语句
 */

public class RoomDao {

    private final String TAG = RoomDao.class.getSimpleName();

    private Dao<RoomInfo, Integer> roomDaoOpe;
    private DatabaseHelper helper;

    public RoomDao(Context context) {
        try {
            // If getHelper or getDao throws, roomDaoOpe stays null and later calls fail with a
            // NullPointerException.
            helper=DatabaseHelper.getHelper(context);
            roomDaoOpe = helper.getDao(RoomInfo.class);

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void insertList(List<RoomInfo>roomList) {
        try {
            for(RoomInfo device : roomList) {
                // create adds a new row every time, so inserting the same list twice duplicates
                // rooms; the logged value is the count create returned.
                int a=roomDaoOpe.create(device);
                Log.i(TAG,""+a);
            }
            Log.i(TAG, "insertList is success");
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * 利用房间Id和云平台Id，查询房间
     */
    public  ArrayList<RoomInfo> selectRoom(int roomID,String configId){
        ArrayList<RoomInfo>  mlist=new ArrayList <RoomInfo>();
        QueryBuilder<RoomInfo, Integer> queryBuilder = roomDaoOpe.queryBuilder();
        try {
            // configId is compared with the gatewayId column and roomID with room_id.
            queryBuilder.where()
                    .eq("room_id", roomID)
                    .and()
                    .eq("gatewayId", configId);
            mlist = (ArrayList<RoomInfo>)queryBuilder.query();
            Log.i(TAG,"selectAll is success"+mlist);

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return mlist;
    }

}

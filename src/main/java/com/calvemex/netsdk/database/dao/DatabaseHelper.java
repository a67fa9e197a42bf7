/*
 * Opens eyopensdk.db through ORMLite and keeps a single helper per application context, which
 * getHelper hands to callers. onCreate creates one table for each entity class in TABLES.
 * onUpgrade drops every one of those tables and then creates them again, so a version change
 * discards all stored rows.
 */
package com.calvemex.netsdk.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvemex.netsdk.database.bean.Battery;
import com.calvemex.netsdk.database.bean.Category;
import com.calvemex.netsdk.database.bean.DeviceInfo;
import com.calvemex.netsdk.database.bean.RoomInfo;
import com.calvemex.netsdk.database.bean.ThermostatMode;
import com.calvemex.netsdk.database.bean.ThermostatModeCurrent;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * SDK 数据库: one helper per process, shared by every DAO.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DB_NAME = "eyopensdk.db";
    /**
     * Raising this number makes onUpgrade run on the next open, which wipes every table.
     */
    private static final int DB_VERSION = 1;
    /**
     * Tables are created and dropped in this order; an entity class left out of this array never
     * gets a table.
     */
    private static final Class<?>[] TABLES = {DeviceInfo.class, ThermostatMode.class,
            ThermostatModeCurrent.class, Battery.class, Category.class, RoomInfo.class};

    /**
     * Only read and written inside the synchronized getHelper; it is replaced whenever a different
     * application context arrives.
     */
    private static DatabaseHelper instance;

    private final Context context;

    private DatabaseHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /**
     * The helper of the running application (a new application, as in each test, gets its own).
     */
    public static synchronized DatabaseHelper getHelper(Context context) {
        // Keying on the application context means every caller in one application compares equal,
        // and the shared helper never holds on to an Activity.
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new DatabaseHelper(app);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            for (Class<?> table : TABLES) {
                TableUtils.createTable(connectionSource, table);
            }
        } catch (SQLException e) {
            // The overridden method cannot declare SQLException, so the failure is rethrown
            // unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            for (Class<?> table : TABLES) {
                // ignoreErrors is true, so a table that is already missing does not abort the
                // loop.
                TableUtils.dropTable(connectionSource, table, true);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
        // Recreates the full schema after the drop; old rows are not carried over.
        onCreate(database, connectionSource);
    }
}

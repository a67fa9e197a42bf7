/*
 * Persistable room record that ORMLite maps to the TB_Room table, one column per annotated field,
 * and that can travel whole in an Intent or Bundle because it is Serializable.
 */
package com.calvemex.netsdk.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * 房间信息. Screens fill it from the cloud room list; RoomDao looks rows up by room_id and gatewayId.
 */
@DatabaseTable(tableName = "TB_Room")
public class RoomInfo implements Serializable {

    /**
     * Never set by the no-argument constructor, so it stays 0 until setRoom_id is called.
     */
    @DatabaseField(columnName = "room_id")
    private int room_id;                //房间编号

    @DatabaseField(columnName = "gatewayId")
    private String gatewayId;           //网关Id

    @DatabaseField(columnName = "id")
    private String id;                  //云平台房间Id

    @DatabaseField(columnName = "user_id")
    private String user_id;

    @DatabaseField(columnName = "nickname")
    private String nickname;            //房间名称

    @DatabaseField(columnName = "icon")
    private String icon;                //房间图标名，如 room_icon0

    private boolean empty;              //房间内是否没有设备

    /**
     * ORMLite builds each loaded row through this no-argument constructor before filling the
     * columns, so it must stay.
     */
    public RoomInfo() {
    }

    public int getRoom_id() {
        return room_id;
    }

    public void setRoom_id(int room_id) {
        this.room_id = room_id;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }
}

/*
 * Maps TB_Category through ORMLite with one CategoryId column; it declares no accessors and no id
 * field.
 */
package com.calvemex.netsdk.database.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

@DatabaseTable(tableName="TB_Category")
public class Category implements Serializable{

    @DatabaseField(columnName = "CategoryId")
    private int CategoryId;

}

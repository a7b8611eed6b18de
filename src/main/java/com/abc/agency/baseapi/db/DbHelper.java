/*
 * Opens the local greenDAO database; on a version change it only creates tables that do not exist
 * yet, leaving existing tables and rows untouched.
 */
package com.abc.agency.baseapi.db;

import android.content.Context;

import com.abc.agency.baseapi.wb.DaoMaster;

import org.greenrobot.greendao.database.Database;

/**
 * 本地库：升级时保留已有数据，只补建缺少的表。
 */
public class DbHelper extends DaoMaster.OpenHelper {

    public DbHelper(Context context, String name) {
        super(context, name);
    }

    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DaoMaster.createAllTables(db, true);
    }
}

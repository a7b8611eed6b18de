/*
 * Registers the single WeikeMo DAO with greenDAO, creates its table and opens sessions over the
 * shared DAO configuration. OpenHelper passes SCHEMA_VERSION to the platform helper, which calls
 * onCreate for a new database and onUpgrade when the stored version is lower.
 */
package com.abc.agency.baseapi.wb;

import android.content.Context;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * greenDAO 的 DaoMaster：登记 WeikeMoDao，建表并开 DaoSession。
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * Raising this number makes existing databases go through DbHelper.onUpgrade on their next
     * open.
     */
    public static final int SCHEMA_VERSION = 1;

    public static void createAllTables(Database db, boolean ifNotExists) {
        WeikeMoDao.createTable(db, ifNotExists);
    }

    public DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        registerDaoClass(WeikeMoDao.class);
    }

    @Override
    public DaoSession newSession() {
        // Default sessions use a session-scoped identity cache, so one session returns the same
        // object for the same row.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

    /**
     * 建库时建全部表；升级由子类处理。
     */
    public static abstract class OpenHelper extends DatabaseOpenHelper {
        public OpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            createAllTables(db, false);
        }
    }
}

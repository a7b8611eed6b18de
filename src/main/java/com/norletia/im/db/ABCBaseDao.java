/*
 * Shared greenDAO plumbing for the IM tables. Subclasses supply a Property array and a values()
 * array in the same column order. This class turns the first into a CREATE TABLE statement and the
 * second into positional statement bindings. Reading goes through the static str, lng and integer
 * helpers, which map SQL NULL to a Java null.
 */
package com.norletia.im.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.database.StandardDatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * IM 两张表 DAO 的公共部分：按 Properties 建表，按列顺序绑定和读取
 */
abstract class ABCBaseDao<T, K> extends AbstractDao<T, K> {

    ABCBaseDao(DaoConfig config) {
        super(config);
    }

    static void createTable(Database db, String table, Property[] columns) {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"" + table + "\" (");
        for (Property p : columns) {
            // The ordinal decides the comma, so the column with ordinal 0 must come first in the
            // array. String columns become TEXT and every other type, Boolean included, becomes
            // INTEGER. A String key gets PRIMARY KEY NOT NULL and any other key gets PRIMARY KEY
            // AUTOINCREMENT.
            sql.append(p.ordinal == 0 ? "" : ",").append('"').append(p.columnName).append("\" ")
                    .append(p.type == String.class ? "TEXT" : "INTEGER")
                    .append(p.primaryKey ? (p.type == String.class ? " PRIMARY KEY NOT NULL" : " PRIMARY KEY AUTOINCREMENT") : "");
        }
        db.execSQL(sql.append(")").toString());
    }

    /**
     * 实体各列的值，顺序同 Properties
     */
    abstract Object[] values(T entity);

    @Override
    protected void bindValues(DatabaseStatement stmt, T entity) {
        // Clearing first leaves each null entry bound as SQL NULL, because the loop binds only
        // non-null Strings, Booleans and Numbers. Parameters are one-based, so array index 0 goes
        // to parameter 1.
        stmt.clearBindings();
        Object[] values = values(entity);
        for (int i = 0; i < values.length; i++) {
            Object v = values[i];
            if (v instanceof String) {
                stmt.bindString(i + 1, (String) v);
            } else if (v instanceof Boolean) {
                stmt.bindLong(i + 1, (Boolean) v ? 1 : 0);
            } else if (v instanceof Number) {
                stmt.bindLong(i + 1, ((Number) v).longValue());
            }
        }
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, T entity) {
        bindValues(new StandardDatabaseStatement(stmt), entity);
    }

    @Override
    protected void readEntity(Cursor cursor, T entity, int offset) {
        throw new UnsupportedOperationException("refresh is not used");
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }

    static String str(Cursor c, int i) {
        return c.isNull(i) ? null : c.getString(i);
    }

    static Long lng(Cursor c, int i) {
        return c.isNull(i) ? null : c.getLong(i);
    }

    static Integer integer(Cursor c, int i) {
        return c.isNull(i) ? null : c.getInt(i);
    }
}

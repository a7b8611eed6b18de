/*
 * Maps WeikeMo objects to rows of the WEIKE_MO SQLite table for greenDAO. Properties fixes each
 * stored field's ordinal and column name, and createTable lays the columns out in that order.
 * bindValues writes an entity's fields to statement positions ordinal + 1, and both readEntity
 * overloads read them back from cursor positions offset + ordinal. DaoSession builds this DAO on a
 * cloned config and registers it, after which greenDAO calls these hooks for inserts, updates and
 * loads. WeikeMo fields with no Property, such as price, brief, pdf_name and the @Transient ones,
 * never reach the table.
 */
package com.abc.agency.baseapi.wb;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * The key type is Long, boxed from WeikeMo's primitive long id.
 */
public class WeikeMoDao extends AbstractDao<WeikeMo, Long> {

    /**
     * createTable and dropTable spell out the same table name themselves, so renaming it means
     * changing all three.
     */
    public static final String TABLENAME = "WEIKE_MO";

    /**
     * Properties of entity WeikeMo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 19 set the column order, the cursor offsets and, plus one, the bind
         * positions; for example, Pdf_path has ordinal 19, is bound at position 20 and is read at
         * offset + 19. Only Id is flagged as the primary key and maps to the _id column.
         */
        public final static Property TotalPage = new Property(0, int.class, "totalPage", false, "TOTAL_PAGE");
        public final static Property Id = new Property(1, long.class, "id", true, "_id");
        public final static Property PushStatus = new Property(2, int.class, "pushStatus", false, "PUSH_STATUS");
        public final static Property AppType = new Property(3, int.class, "appType", false, "APP_TYPE");
        public final static Property ImgID = new Property(4, int.class, "imgID", false, "IMG_ID");
        public final static Property VideoID = new Property(5, int.class, "videoID", false, "VIDEO_ID");
        public final static Property Local_time = new Property(6, long.class, "local_time", false, "LOCAL_TIME");
        public final static Property Duration = new Property(7, long.class, "duration", false, "DURATION");
        public final static Property Background_img_url = new Property(8, String.class, "background_img_url", false, "BACKGROUND_IMG_URL");
        public final static Property Name = new Property(9, String.class, "name", false, "NAME");
        public final static Property Local_path = new Property(10, String.class, "local_path", false, "LOCAL_PATH");
        public final static Property Local_wb_path = new Property(11, String.class, "local_wb_path", false, "LOCAL_WB_PATH");
        public final static Property Local_wb_png_path = new Property(12, String.class, "local_wb_png_path", false, "LOCAL_WB_PNG_PATH");
        public final static Property Temp_img_url = new Property(13, String.class, "temp_img_url", false, "TEMP_IMG_URL");
        public final static Property Temp_video_url = new Property(14, String.class, "temp_video_url", false, "TEMP_VIDEO_URL");
        public final static Property TotalSize = new Property(15, long.class, "totalSize", false, "TOTAL_SIZE");
        public final static Property Paper_type = new Property(16, int.class, "paper_type", false, "PAPER_TYPE");
        public final static Property UserCacheID = new Property(17, long.class, "userCacheID", false, "USER_CACHE_ID");
        public final static Property Pdf_url = new Property(18, String.class, "pdf_url", false, "PDF_URL");
        public final static Property Pdf_path = new Property(19, String.class, "pdf_path", false, "PDF_PATH");
    }


    public WeikeMoDao(DaoConfig config) {
        super(config);
    }

    public WeikeMoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing when the table is already there; with
        // false, SQLite rejects the statement if the table exists.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Primitive fields become INTEGER NOT NULL columns and String fields nullable TEXT
        // columns, matching which values bindValues null-checks.
        db.execSQL("CREATE TABLE " + constraint + "\"WEIKE_MO\" (" + //
                "\"TOTAL_PAGE\" INTEGER NOT NULL ," + // 0: totalPage
                "\"_id\" INTEGER PRIMARY KEY NOT NULL ," + // 1: id
                "\"PUSH_STATUS\" INTEGER NOT NULL ," + // 2: pushStatus
                "\"APP_TYPE\" INTEGER NOT NULL ," + // 3: appType
                "\"IMG_ID\" INTEGER NOT NULL ," + // 4: imgID
                "\"VIDEO_ID\" INTEGER NOT NULL ," + // 5: videoID
                "\"LOCAL_TIME\" INTEGER NOT NULL ," + // 6: local_time
                "\"DURATION\" INTEGER NOT NULL ," + // 7: duration
                "\"BACKGROUND_IMG_URL\" TEXT," + // 8: background_img_url
                "\"NAME\" TEXT," + // 9: name
                "\"LOCAL_PATH\" TEXT," + // 10: local_path
                "\"LOCAL_WB_PATH\" TEXT," + // 11: local_wb_path
                "\"LOCAL_WB_PNG_PATH\" TEXT," + // 12: local_wb_png_path
                "\"TEMP_IMG_URL\" TEXT," + // 13: temp_img_url
                "\"TEMP_VIDEO_URL\" TEXT," + // 14: temp_video_url
                "\"TOTAL_SIZE\" INTEGER NOT NULL ," + // 15: totalSize
                "\"PAPER_TYPE\" INTEGER NOT NULL ," + // 16: paper_type
                "\"USER_CACHE_ID\" INTEGER NOT NULL ," + // 17: userCacheID
                "\"PDF_URL\" TEXT," + // 18: pdf_url
                "\"PDF_PATH\" TEXT);"); // 19: pdf_path
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists false, dropping a missing table makes SQLite report an error instead of
        // doing nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"WEIKE_MO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, WeikeMo entity) {
        // Clearing first matters because null strings are skipped below: a reused statement would
        // otherwise keep the previous entity's string at that position instead of NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTotalPage());
        // The id is a primitive, so a value is always bound; a new entity left at 0 is stored with
        // rowid 0, and inserting a second row with an id already present breaks the primary key
        // constraint.
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getPushStatus());
        stmt.bindLong(4, entity.getAppType());
        stmt.bindLong(5, entity.getImgID());
        stmt.bindLong(6, entity.getVideoID());
        stmt.bindLong(7, entity.getLocal_time());
        stmt.bindLong(8, entity.getDuration());

        String background_img_url = entity.getBackground_img_url();
        // A null string leaves its position unbound, which SQLite stores as NULL in the nullable
        // TEXT column.
        if (background_img_url != null) {
            stmt.bindString(9, background_img_url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }

        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(11, local_path);
        }

        String local_wb_path = entity.getLocal_wb_path();
        if (local_wb_path != null) {
            stmt.bindString(12, local_wb_path);
        }

        String local_wb_png_path = entity.getLocal_wb_png_path();
        if (local_wb_png_path != null) {
            stmt.bindString(13, local_wb_png_path);
        }

        String temp_img_url = entity.getTemp_img_url();
        if (temp_img_url != null) {
            stmt.bindString(14, temp_img_url);
        }

        String temp_video_url = entity.getTemp_video_url();
        if (temp_video_url != null) {
            stmt.bindString(15, temp_video_url);
        }
        // Positions 16 to 18 hold primitives again, so they are bound without a null check.
        stmt.bindLong(16, entity.getTotalSize());
        stmt.bindLong(17, entity.getPaper_type());
        stmt.bindLong(18, entity.getUserCacheID());

        String pdf_url = entity.getPdf_url();
        if (pdf_url != null) {
            stmt.bindString(19, pdf_url);
        }

        String pdf_path = entity.getPdf_path();
        if (pdf_path != null) {
            // Position 20 is the last one, matching the twentieth column, PDF_PATH.
            stmt.bindString(20, pdf_path);
        }
    }

    /**
     * Same mapping as the DatabaseStatement overload but on a raw SQLiteStatement; a column added
     * to one overload must be added to the other with the same position.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, WeikeMo entity) {
        stmt.clearBindings();
        stmt.bindLong(1, entity.getTotalPage());
        stmt.bindLong(2, entity.getId());
        stmt.bindLong(3, entity.getPushStatus());
        stmt.bindLong(4, entity.getAppType());
        stmt.bindLong(5, entity.getImgID());
        stmt.bindLong(6, entity.getVideoID());
        stmt.bindLong(7, entity.getLocal_time());
        stmt.bindLong(8, entity.getDuration());

        String background_img_url = entity.getBackground_img_url();
        if (background_img_url != null) {
            stmt.bindString(9, background_img_url);
        }

        String name = entity.getName();
        if (name != null) {
            stmt.bindString(10, name);
        }

        String local_path = entity.getLocal_path();
        if (local_path != null) {
            stmt.bindString(11, local_path);
        }

        String local_wb_path = entity.getLocal_wb_path();
        if (local_wb_path != null) {
            stmt.bindString(12, local_wb_path);
        }

        String local_wb_png_path = entity.getLocal_wb_png_path();
        if (local_wb_png_path != null) {
            stmt.bindString(13, local_wb_png_path);
        }

        String temp_img_url = entity.getTemp_img_url();
        if (temp_img_url != null) {
            stmt.bindString(14, temp_img_url);
        }

        String temp_video_url = entity.getTemp_video_url();
        if (temp_video_url != null) {
            stmt.bindString(15, temp_video_url);
        }
        stmt.bindLong(16, entity.getTotalSize());
        stmt.bindLong(17, entity.getPaper_type());
        stmt.bindLong(18, entity.getUserCacheID());

        String pdf_url = entity.getPdf_url();
        if (pdf_url != null) {
            stmt.bindString(19, pdf_url);
        }

        String pdf_path = entity.getPdf_path();
        if (pdf_path != null) {
            stmt.bindString(20, pdf_path);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read at offset + 1 because TOTAL_PAGE, not _id, is the first column.
        return cursor.getLong(offset + 1);
    }

    /** @inheritdoc */
    @Override
    public WeikeMo readEntity(Cursor cursor, int offset) {
        // Goes through the 20-argument constructor, so fields with no column keep their declared
        // initial values: price is "", visibility is 1 and brief, coursePassword and the label
        // list stay null. userCacheID starts at -1 but is replaced by the stored value.
        WeikeMo entity = new WeikeMo( //
                cursor.getInt(offset + 0), // totalPage
                cursor.getLong(offset + 1), // id
                cursor.getInt(offset + 2), // pushStatus
                cursor.getInt(offset + 3), // appType
                cursor.getInt(offset + 4), // imgID
                cursor.getInt(offset + 5), // videoID
                cursor.getLong(offset + 6), // local_time
                cursor.getLong(offset + 7), // duration
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // background_img_url
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // name
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // local_path
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // local_wb_path
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // local_wb_png_path
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // temp_img_url
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // temp_video_url
                cursor.getLong(offset + 15), // totalSize
                cursor.getInt(offset + 16), // paper_type
                cursor.getLong(offset + 17), // userCacheID
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // pdf_url
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19) // pdf_path
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, WeikeMo entity, int offset) {
        // Overwrites an existing object in place with the row's values; fields with no column,
        // such as price or uploadProgress, keep whatever the object already held.
        entity.setTotalPage(cursor.getInt(offset + 0));
        entity.setId(cursor.getLong(offset + 1));
        entity.setPushStatus(cursor.getInt(offset + 2));
        entity.setAppType(cursor.getInt(offset + 3));
        entity.setImgID(cursor.getInt(offset + 4));
        entity.setVideoID(cursor.getInt(offset + 5));
        entity.setLocal_time(cursor.getLong(offset + 6));
        entity.setDuration(cursor.getLong(offset + 7));
        entity.setBackground_img_url(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setName(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLocal_path(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setLocal_wb_path(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setLocal_wb_png_path(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTemp_img_url(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setTemp_video_url(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setTotalSize(cursor.getLong(offset + 15));
        entity.setPaper_type(cursor.getInt(offset + 16));
        entity.setUserCacheID(cursor.getLong(offset + 17));
        entity.setPdf_url(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setPdf_path(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
    }

    @Override
    protected final Long updateKeyAfterInsert(WeikeMo entity, long rowId) {
        // Copies the rowid SQLite reports for the new row into the entity and returns it as the
        // key, so the object and any identity scope agree with the stored row.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(WeikeMo entity) {
        // A non-null entity always yields a key, even if it was never saved, because a primitive
        // id cannot be null; an unsaved one reports 0.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(WeikeMo entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}

/*
 * Maps HelpLogBean objects to the rows of one SQLite table. Properties names each field's column
 * and ordinal, and createTable and dropTable manage the table. The two bindValues overloads copy
 * an entity into a prepared statement, and the readEntity methods copy a cursor row back into an
 * entity. One numbering runs through all of it: property ordinal i is column i of the CREATE
 * TABLE, cursor column offset + i, and bind parameter i + 1. After an insert, updateKeyAfterInsert
 * stores SQLite's row id in the entity, and getKey and hasKey then report it.
 */
package com.bribetor.jxjzfp.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.bribetor.jxjzfp.db.model.HelpLogBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "HELP_LOG_BEAN" (offline drafts of help logs), in the form greenDAO 3.2.2
 * generates for the entity HelpLogBean (id: Long primary key, every other field a TEXT column).
 */
public class HelpLogBeanDao extends AbstractDao<HelpLogBean, Long> {

    /**
     * createTable and dropTable spell this name out in their SQL instead of using the constant, so
     * a rename has to touch all three places.
     */
    public static final String TABLENAME = "HELP_LOG_BEAN";

    /**
     * Properties of entity HelpLogBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key, and its column is "_id" rather than "ID", so queries on Id use
         * that column name.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property HelpPersonName = new Property(1, String.class, "helpPersonName", false, "HELP_PERSON_NAME");
        public final static Property HelpPersonUnit = new Property(2, String.class, "helpPersonUnit", false, "HELP_PERSON_UNIT");
        public final static Property HelpPersonPhone = new Property(3, String.class, "helpPersonPhone", false, "HELP_PERSON_PHONE");
        public final static Property HouseHolderName = new Property(4, String.class, "houseHolderName", false, "HOUSE_HOLDER_NAME");
        public final static Property LikeAddress = new Property(5, String.class, "likeAddress", false, "LIKE_ADDRESS");
        /**
         * The field and the column are both spelled POOR_PROERTY; renaming only one side would
         * break reads and writes against existing rows.
         */
        public final static Property PoorProerty = new Property(6, String.class, "poorProerty", false, "POOR_PROERTY");
        public final static Property PoorState = new Property(7, String.class, "poorState", false, "POOR_STATE");
        public final static Property HelpContent = new Property(8, String.class, "helpContent", false, "HELP_CONTENT");
        public final static Property HelpImage = new Property(9, String.class, "helpImage", false, "HELP_IMAGE");
        /**
         * Stored as a single TEXT value that the DAO never splits, so whatever format is inside is
         * up to the code that sets it.
         */
        public final static Property LongAndLat = new Property(10, String.class, "longAndLat", false, "LONG_AND_LAT");
        /**
         * Stored as TEXT, so ORDER BY on this column compares strings character by character; it
         * sorts by time only if every value uses one fixed-width format.
         */
        public final static Property CreateTime = new Property(11, String.class, "createTime", false, "CREATE_TIME");
        public final static Property HelpMode = new Property(12, String.class, "helpMode", false, "HELP_MODE");
        public final static Property HelpId = new Property(13, String.class, "helpId", false, "HELP_ID");
        public final static Property UserType = new Property(14, String.class, "userType", false, "USER_TYPE");
        public final static Property PoorId = new Property(15, String.class, "poorId", false, "POOR_ID");
        public final static Property UserId = new Property(16, String.class, "userId", false, "USER_ID");
        public final static Property UserOrgId = new Property(17, String.class, "userOrgId", false, "USER_ORG_ID");
        public final static Property HelpUnitId = new Property(18, String.class, "helpUnitId", false, "HELP_UNIT_ID");
        /**
         * Also TEXT: "2019" and "2020" compare as expected, but a value of a different length such
         * as "999" sorts after "2020".
         */
        public final static Property Year = new Property(19, String.class, "year", false, "YEAR");
        public final static Property HelpType = new Property(20, String.class, "helpType", false, "HELP_TYPE");
        public final static Property RzType = new Property(21, String.class, "rzType", false, "RZ_TYPE");
        public final static Property Location = new Property(22, String.class, "location", false, "LOCATION");
        /**
         * Last ordinal, 23: there are 24 properties, matching the 24 columns and bind parameters 1
         * to 24.
         */
        public final static Property UserName = new Property(23, String.class, "userName", false, "USER_NAME");
    }


    public HelpLogBeanDao(DaoConfig config) {
        super(config);
    }

    public HelpLogBeanDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists the statement does nothing on an existing table; without it, creating
        // the table a second time fails with an SQL error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // Column order here must equal the Properties ordinals, since reads and binds go by
        // position, not by name. INTEGER PRIMARY KEY makes _id the row id, and AUTOINCREMENT stops
        // SQLite from giving a deleted row's id to a new row.
        db.execSQL("CREATE TABLE " + constraint + "\"HELP_LOG_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"HELP_PERSON_NAME\" TEXT," + // 1: helpPersonName
                "\"HELP_PERSON_UNIT\" TEXT," + // 2: helpPersonUnit
                "\"HELP_PERSON_PHONE\" TEXT," + // 3: helpPersonPhone
                "\"HOUSE_HOLDER_NAME\" TEXT," + // 4: houseHolderName
                "\"LIKE_ADDRESS\" TEXT," + // 5: likeAddress
                "\"POOR_PROERTY\" TEXT," + // 6: poorProerty
                "\"POOR_STATE\" TEXT," + // 7: poorState
                "\"HELP_CONTENT\" TEXT," + // 8: helpContent
                "\"HELP_IMAGE\" TEXT," + // 9: helpImage
                "\"LONG_AND_LAT\" TEXT," + // 10: longAndLat
                "\"CREATE_TIME\" TEXT," + // 11: createTime
                "\"HELP_MODE\" TEXT," + // 12: helpMode
                "\"HELP_ID\" TEXT," + // 13: helpId
                "\"USER_TYPE\" TEXT," + // 14: userType
                "\"POOR_ID\" TEXT," + // 15: poorId
                "\"USER_ID\" TEXT," + // 16: userId
                "\"USER_ORG_ID\" TEXT," + // 17: userOrgId
                "\"HELP_UNIT_ID\" TEXT," + // 18: helpUnitId
                "\"YEAR\" TEXT," + // 19: year
                "\"HELP_TYPE\" TEXT," + // 20: helpType
                "\"RZ_TYPE\" TEXT," + // 21: rzType
                "\"LOCATION\" TEXT," + // 22: location
                "\"USER_NAME\" TEXT);"); // 23: userName
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // Dropping deletes every stored row; without ifExists, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"HELP_LOG_BEAN\"";
        db.execSQL(sql);
    }

    /**
     * Fills the insert or update statement by position. The property with ordinal i goes to
     * parameter i + 1 because SQLite parameters count from 1, so helpPersonName (ordinal 1) is
     * parameter 2 and userName (ordinal 23) is parameter 24.
     */
    @Override
    protected final void bindValues(DatabaseStatement stmt, HelpLogBean entity) {
        // Null fields are skipped below rather than bound as null, so values left from the
        // statement's previous use must be cleared first. Otherwise a null helpContent could be
        // written with the previous entity's text.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so on insert SQLite picks the next
        // row id itself; updateKeyAfterInsert then copies it into the entity.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String helpPersonName = entity.getHelpPersonName();
        if (helpPersonName != null) {
            stmt.bindString(2, helpPersonName);
        }

        String helpPersonUnit = entity.getHelpPersonUnit();
        if (helpPersonUnit != null) {
            stmt.bindString(3, helpPersonUnit);
        }

        String helpPersonPhone = entity.getHelpPersonPhone();
        if (helpPersonPhone != null) {
            stmt.bindString(4, helpPersonPhone);
        }

        String houseHolderName = entity.getHouseHolderName();
        if (houseHolderName != null) {
            stmt.bindString(5, houseHolderName);
        }

        String likeAddress = entity.getLikeAddress();
        if (likeAddress != null) {
            stmt.bindString(6, likeAddress);
        }

        String poorProerty = entity.getPoorProerty();
        if (poorProerty != null) {
            stmt.bindString(7, poorProerty);
        }

        String poorState = entity.getPoorState();
        if (poorState != null) {
            stmt.bindString(8, poorState);
        }

        String helpContent = entity.getHelpContent();
        if (helpContent != null) {
            // Every text field follows the same rule as the id: bound when set, left NULL when
            // null. An empty string is not null, so it is stored as an empty string.
            stmt.bindString(9, helpContent);
        }

        String helpImage = entity.getHelpImage();
        if (helpImage != null) {
            stmt.bindString(10, helpImage);
        }

        String longAndLat = entity.getLongAndLat();
        if (longAndLat != null) {
            stmt.bindString(11, longAndLat);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }

        String helpMode = entity.getHelpMode();
        if (helpMode != null) {
            stmt.bindString(13, helpMode);
        }

        String helpId = entity.getHelpId();
        if (helpId != null) {
            stmt.bindString(14, helpId);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(15, userType);
        }

        String poorId = entity.getPoorId();
        if (poorId != null) {
            stmt.bindString(16, poorId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }

        String userOrgId = entity.getUserOrgId();
        if (userOrgId != null) {
            stmt.bindString(18, userOrgId);
        }

        String helpUnitId = entity.getHelpUnitId();
        if (helpUnitId != null) {
            stmt.bindString(19, helpUnitId);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(20, year);
        }

        String helpType = entity.getHelpType();
        if (helpType != null) {
            stmt.bindString(21, helpType);
        }

        String rzType = entity.getRzType();
        if (rzType != null) {
            stmt.bindString(22, rzType);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(23, location);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            // Parameter 24 is the last of the 24 columns; a new column needs a new parameter here,
            // in the other overload, and in both readEntity methods.
            stmt.bindString(24, userName);
        }
    }

    /**
     * Same binding as the DatabaseStatement overload, for a raw Android SQLiteStatement. The two
     * must stay identical, or writes would differ depending on which statement type is in use.
     */
    @Override
    protected final void bindValues(SQLiteStatement stmt, HelpLogBean entity) {
        // Cleared for the same reason as in the other overload: skipped nulls must not inherit
        // earlier values.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String helpPersonName = entity.getHelpPersonName();
        if (helpPersonName != null) {
            stmt.bindString(2, helpPersonName);
        }

        String helpPersonUnit = entity.getHelpPersonUnit();
        if (helpPersonUnit != null) {
            stmt.bindString(3, helpPersonUnit);
        }

        String helpPersonPhone = entity.getHelpPersonPhone();
        if (helpPersonPhone != null) {
            stmt.bindString(4, helpPersonPhone);
        }

        String houseHolderName = entity.getHouseHolderName();
        if (houseHolderName != null) {
            stmt.bindString(5, houseHolderName);
        }

        String likeAddress = entity.getLikeAddress();
        if (likeAddress != null) {
            stmt.bindString(6, likeAddress);
        }

        String poorProerty = entity.getPoorProerty();
        if (poorProerty != null) {
            stmt.bindString(7, poorProerty);
        }

        String poorState = entity.getPoorState();
        if (poorState != null) {
            stmt.bindString(8, poorState);
        }

        String helpContent = entity.getHelpContent();
        if (helpContent != null) {
            stmt.bindString(9, helpContent);
        }

        String helpImage = entity.getHelpImage();
        if (helpImage != null) {
            stmt.bindString(10, helpImage);
        }

        String longAndLat = entity.getLongAndLat();
        if (longAndLat != null) {
            stmt.bindString(11, longAndLat);
        }

        String createTime = entity.getCreateTime();
        if (createTime != null) {
            stmt.bindString(12, createTime);
        }

        String helpMode = entity.getHelpMode();
        if (helpMode != null) {
            stmt.bindString(13, helpMode);
        }

        String helpId = entity.getHelpId();
        if (helpId != null) {
            stmt.bindString(14, helpId);
        }

        String userType = entity.getUserType();
        if (userType != null) {
            stmt.bindString(15, userType);
        }

        String poorId = entity.getPoorId();
        if (poorId != null) {
            stmt.bindString(16, poorId);
        }

        String userId = entity.getUserId();
        if (userId != null) {
            stmt.bindString(17, userId);
        }

        String userOrgId = entity.getUserOrgId();
        if (userOrgId != null) {
            stmt.bindString(18, userOrgId);
        }

        String helpUnitId = entity.getHelpUnitId();
        if (helpUnitId != null) {
            stmt.bindString(19, helpUnitId);
        }

        String year = entity.getYear();
        if (year != null) {
            stmt.bindString(20, year);
        }

        String helpType = entity.getHelpType();
        if (helpType != null) {
            stmt.bindString(21, helpType);
        }

        String rzType = entity.getRzType();
        if (rzType != null) {
            stmt.bindString(22, rzType);
        }

        String location = entity.getLocation();
        if (location != null) {
            stmt.bindString(23, location);
        }

        String userName = entity.getUserName();
        if (userName != null) {
            stmt.bindString(24, userName);
        }
    }

    /**
     * Reads only the key column. offset is where this table's columns start in the cursor: 0 for a
     * plain query, larger when they follow other columns, as in a joined query. A NULL key gives
     * null, never 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /**
     * Creates a fresh HelpLogBean from the current cursor row; the cursor must already be
     * positioned on a row.
     */
    @Override
    public HelpLogBean readEntity(Cursor cursor, int offset) {
        // Arguments follow the ordinals, with column offset + i feeding the i-th argument. With
        // offset 0, userName comes from column 23; with offset 5, from column 28. Each NULL column
        // becomes null rather than 0 or an empty string.
        HelpLogBean entity = new HelpLogBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // helpPersonName
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // helpPersonUnit
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // helpPersonPhone
                cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // houseHolderName
                cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // likeAddress
                cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // poorProerty
                cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // poorState
                cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // helpContent
                cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // helpImage
                cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // longAndLat
                cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // createTime
                cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // helpMode
                cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // helpId
                cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userType
                cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // poorId
                cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userId
                cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // userOrgId
                cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // helpUnitId
                cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // year
                cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // helpType
                cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // rzType
                cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // location
                cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23) // userName
        );
        return entity;
    }

    /**
     * Overwrites every field of an existing entity, nulls included, so no value from before the
     * read survives; this suits refreshing an object already in memory.
     */
    @Override
    public void readEntity(Cursor cursor, HelpLogBean entity, int offset) {
        // The id is read back too, so the entity ends with whatever key the row holds.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setHelpPersonName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setHelpPersonUnit(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setHelpPersonPhone(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setHouseHolderName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setLikeAddress(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setPoorProerty(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPoorState(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setHelpContent(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setHelpImage(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setLongAndLat(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setCreateTime(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setHelpMode(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setHelpId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserType(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setPoorId(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserId(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setUserOrgId(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setHelpUnitId(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setYear(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setHelpType(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setRzType(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setLocation(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserName(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
    }

    /**
     * rowId is the value SQLite returned for the insert. It is set on the entity so the object now
     * carries its key, and returned so the DAO can file the entity under that key.
     */
    @Override
    protected final Long updateKeyAfterInsert(HelpLogBean entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(HelpLogBean entity) {
        // A null entity yields a null key instead of an exception.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(HelpLogBean entity) {
        // Unlike getKey, this reads entity directly, so entity must not be null; an entity built
        // without an id reports no key until it is inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // Returning true allows update and refresh of these entities through this DAO, which the
        // writes and readEntity(cursor, entity, offset) above support.
        return true;
    }

}

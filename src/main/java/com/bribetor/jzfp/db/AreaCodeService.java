package com.bribetor.jzfp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bribetor.jzfp.model.AreaCode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The administrative areas (province, city, county, town, village) kept on the device for the
 * area pickers. Filled from the server's areaInfo/allArea rows; read as lists of the areas below
 * a parent, and to turn a code into its name.
 *
 * Levels follow the 12-digit codes: PP0000000000 province (1), PPCC00000000 city (2),
 * PPCCXX000000 county (3), PPCCXXTTT000 town (4), PPCCXXTTTVVV village (5).
 */
public class AreaCodeService {

    private static final String DB_NAME = "area_code.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "area_code";
    private static final String COL_CODE = "area_code";
    private static final String COL_NAME = "area_name";
    private static final String COL_PARENT = "parent_code";
    private static final String COL_LEVEL = "area_level";

    public static final int LEVEL_PROVINCE = 1;
    public static final int LEVEL_CITY = 2;
    public static final int LEVEL_COUNTY = 3;
    public static final int LEVEL_TOWN = 4;
    public static final int LEVEL_VILLAGE = 5;

    /** One open database per application. */
    private static Helper sharedHelper;
    private static Context sharedContext;

    private final Helper helper;

    public AreaCodeService(Context context) {
        Context app = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        synchronized (AreaCodeService.class) {
            if (sharedHelper == null || sharedContext != app) {
                sharedHelper = new Helper(app);
                sharedContext = app;
            }
            helper = sharedHelper;
        }
    }

    /** All cities. */
    public List<AreaCode> findCityList() {
        return query(COL_LEVEL + "=?", new String[]{String.valueOf(LEVEL_CITY)});
    }

    /** The counties of a city. */
    public List<AreaCode> findCountyList(String cityCode) {
        return findChildren(cityCode, LEVEL_COUNTY);
    }

    /** The towns of a county. */
    public List<AreaCode> findTownList(String countyCode) {
        return findChildren(countyCode, LEVEL_TOWN);
    }

    /** The villages of a town. */
    public List<AreaCode> findVillageList(String townCode) {
        return findChildren(townCode, LEVEL_VILLAGE);
    }

    /** The name of the area with this code, "" when unknown. */
    public String getAreaNameByCode(String code) {
        if (code == null || code.trim().length() == 0) {
            return "";
        }
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{COL_NAME},
                COL_CODE + "=?", new String[]{code.trim()}, null, null, null);
        try {
            return c.moveToFirst() && c.getString(0) != null ? c.getString(0) : "";
        } finally {
            c.close();
        }
    }

    /**
     * Stores the rows of areaInfo/allArea (a row replaces the stored one with the same code).
     * Keys read: areaCode/AREA_CODE/code, areaName/AREA_NAME/name, optional
     * parentCode/PARENT_CODE/parentId and areaLevel/AREA_LEVEL/level; without them the parent
     * and level are worked out from the code.
     */
    @SuppressWarnings("rawtypes")
    public void saveAreaCodes(List<Map> list) {
        if (list == null) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues values = new ContentValues();
            for (Map row : list) {
                if (row == null) {
                    continue;
                }
                String code = text(row, "areaCode", "AREA_CODE", "code");
                if (code.length() == 0) {
                    continue;
                }
                int level = levelOf(code);
                if (level == 0) {
                    level = toInt(text(row, "areaLevel", "AREA_LEVEL", "level"));
                }
                String parent = text(row, "parentCode", "PARENT_CODE", "parentId");
                if (parent.length() == 0) {
                    parent = parentOf(code, level);
                }
                values.clear();
                values.put(COL_CODE, code);
                values.put(COL_NAME, text(row, "areaName", "AREA_NAME", "name"));
                values.put(COL_PARENT, parent);
                values.put(COL_LEVEL, level);
                db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Removes every stored area. */
    public void deleteAreaCodes() {
        helper.getWritableDatabase().delete(TABLE, null, null);
    }

    private List<AreaCode> findChildren(String parentCode, int level) {
        if (parentCode == null || parentCode.trim().length() == 0) {
            return new ArrayList<AreaCode>();
        }
        return query(COL_PARENT + "=? AND " + COL_LEVEL + "=?",
                new String[]{parentCode.trim(), String.valueOf(level)});
    }

    private List<AreaCode> query(String where, String[] args) {
        List<AreaCode> result = new ArrayList<AreaCode>();
        Cursor c = helper.getReadableDatabase().query(TABLE, new String[]{COL_CODE, COL_NAME},
                where, args, null, null, COL_CODE);
        try {
            while (c.moveToNext()) {
                AreaCode area = new AreaCode();
                area.setAreaCode(c.getString(0));
                area.setAreaName(c.getString(1));
                result.add(area);
            }
        } finally {
            c.close();
        }
        return result;
    }

    /** Level of a 12-digit code from its trailing zeros; 0 for other codes. */
    static int levelOf(String code) {
        if (code.length() != 12 || !code.matches("\\d{12}")) {
            return 0;
        }
        if (code.endsWith("0000000000")) {
            return LEVEL_PROVINCE;
        } else if (code.endsWith("00000000")) {
            return LEVEL_CITY;
        } else if (code.endsWith("000000")) {
            return LEVEL_COUNTY;
        } else if (code.endsWith("000")) {
            return LEVEL_TOWN;
        }
        return LEVEL_VILLAGE;
    }

    /** The code of the area one level up, "" for a province or an unknown shape. */
    static String parentOf(String code, int level) {
        if (code.length() != 12) {
            return "";
        }
        switch (level) {
            case LEVEL_CITY:
                return code.substring(0, 2) + "0000000000";
            case LEVEL_COUNTY:
                return code.substring(0, 4) + "00000000";
            case LEVEL_TOWN:
                return code.substring(0, 6) + "000000";
            case LEVEL_VILLAGE:
                return code.substring(0, 9) + "000";
            default:
                return "";
        }
    }

    @SuppressWarnings("rawtypes")
    private static String text(Map row, String... keys) {
        for (String key : keys) {
            Object v = row.get(key);
            if (v != null && v.toString().trim().length() > 0) {
                return v.toString().trim();
            }
        }
        return "";
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (" + COL_CODE + " TEXT PRIMARY KEY, "
                    + COL_NAME + " TEXT, " + COL_PARENT + " TEXT, " + COL_LEVEL + " INTEGER)");
            db.execSQL("CREATE INDEX idx_area_parent ON " + TABLE + " (" + COL_PARENT + ", "
                    + COL_LEVEL + ")");
            db.execSQL("CREATE INDEX idx_area_level ON " + TABLE + " (" + COL_LEVEL + ")");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            db.execSQL("DROP TABLE IF EXISTS " + TABLE);
            onCreate(db);
        }
    }
}

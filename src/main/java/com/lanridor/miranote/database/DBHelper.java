/*
 * Defines and maintains the mira table in the miradb database, one row per note with its widget
 * id, type, title, memo text and font style, background, photo settings, date, d-day, alarm and
 * rounded-background values. onCreate builds the full version-2 table in one statement. onUpgrade
 * brings a version-1 table up to version 2 by adding four columns one at a time. Column names are
 * public constants and are used in both SQL strings and the upgrade statements.
 */
package com.lanridor.miranote.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "miradb";
    /**
     * Raising this value makes SQLiteOpenHelper call onUpgrade on files stored at a lower version.
     * CustomMemoDBHelper holds the same value for the shared file.
     */
    private static final int DB_VERSION = 2;

    public static final String TABLE_NAME = "mira";
    public static final String COLUMN_ID = "mira_id";
    public static final String COLUMN_WIDGET_ID = "mira_widget_id";

    public static final String COLUMN_NOTE_TYPE = "mira_note_type";

    public static final String COLUMN_TITLE = "mira_title";
    public static final String COLUMN_TITLE_HIDE = "mira_title_hide";

    public static final String COLUMN_MEMO = "mira_memo";
    public static final String COLUMN_MEMO_ALIGN = "mira_memo_align";
    public static final String COLUMN_FONT_COLOR = "mira_font_color";
    public static final String COLUMN_FONT_SIZE = "mira_font_size";
    public static final String COLUMN_FONT_BOLD = "mira_font_bold";
    public static final String COLUMN_FONT_ITALIC = "mira_font_italic";

    public static final String COLUMN_BG_COLOR = "mira_bg_color";
    public static final String COLUMN_BG_ALPHA = "mira_bg_alpha";
    public static final String COLUMN_BG_BORDER_COLOR = "mira_bg_border_color";
    /**
     * Declared LONG, which SQLite's type-name rules map to NUMERIC affinity; whole numbers written
     * here are still stored as integers.
     */
    public static final String COLUMN_DATE = "mira_date";

    public static final String COLUMN_PHOTO = "mira_photo";
    public static final String COLUMN_PHOTO_ROTATE = "mira_photo_rotate";
    public static final String COLUMN_PHOTO_ALIGN = "mira_photo_align";

    public static final String COLUMN_DDAY = "mira_dday";
    public static final String COLUMN_ALARM_DATE = "mira_alarm_date";
    public static final String COLUMN_ALARM_CYCLE = "mira_alarm_cycle";
    public static final String COLUMN_ROUNDED_BG = "mira_rounded_bg";


    /**
     * _id uses AUTOINCREMENT, so ids of deleted rows are never handed out again. The column list
     * here must match INIT_TABLE_SQL and the columns added in onUpgrade.
     */
    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " ("
            + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
            + ", " + COLUMN_ID + " INTEGER"
            + ", " + COLUMN_WIDGET_ID + " INTEGER"
            + ", " + COLUMN_NOTE_TYPE + " INTEGER"
            + ", " + COLUMN_TITLE + " TEXT"
            + ", " + COLUMN_TITLE_HIDE + " INTEGER"
            + ", " + COLUMN_MEMO + " TEXT"
            + ", " + COLUMN_MEMO_ALIGN + " INTEGER"
            + ", " + COLUMN_FONT_COLOR + " TEXT"
            + ", " + COLUMN_FONT_SIZE + " INTEGER"
            + ", " + COLUMN_FONT_BOLD + " INTEGER"
            + ", " + COLUMN_FONT_ITALIC + " INTEGER"
            + ", " + COLUMN_BG_COLOR + " TEXT"
            + ", " + COLUMN_BG_ALPHA + " INTEGER"
            + ", " + COLUMN_BG_BORDER_COLOR + " TEXT"
            + ", " + COLUMN_DATE + " LONG"
            + ", " + COLUMN_PHOTO + " TEXT"
            + ", " + COLUMN_PHOTO_ROTATE + " INTEGER"
            + ", " + COLUMN_PHOTO_ALIGN + " INTEGER"
            + ", " + COLUMN_DDAY + " LONG"
            + ", " + COLUMN_ALARM_DATE + " LONG"
            + ", " + COLUMN_ALARM_CYCLE + " INTEGER"
            + ", " + COLUMN_ROUNDED_BG + " INTEGER"
            + " );";
    /**
     * Has the same columns as CREATE_TABLE_SQL but does nothing when the table already exists; any
     * column change has to be made in both strings.
     */
    public static final String INIT_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + COLUMN_ID + " INTEGER"
                    + ", " + COLUMN_WIDGET_ID + " INTEGER"
                    + ", " + COLUMN_NOTE_TYPE + " INTEGER"
                    + ", " + COLUMN_TITLE + " TEXT"
                    + ", " + COLUMN_TITLE_HIDE + " INTEGER"
                    + ", " + COLUMN_MEMO + " TEXT"
                    + ", " + COLUMN_MEMO_ALIGN + " INTEGER"
                    + ", " + COLUMN_FONT_COLOR + " TEXT"
                    + ", " + COLUMN_FONT_SIZE + " INTEGER"
                    + ", " + COLUMN_FONT_BOLD + " INTEGER"
                    + ", " + COLUMN_FONT_ITALIC + " INTEGER"
                    + ", " + COLUMN_BG_COLOR + " TEXT"
                    + ", " + COLUMN_BG_ALPHA + " INTEGER"
                    + ", " + COLUMN_BG_BORDER_COLOR + " TEXT"
                    + ", " + COLUMN_DATE + " LONG"
                    + ", " + COLUMN_PHOTO + " TEXT"
                    + ", " + COLUMN_PHOTO_ROTATE + " INTEGER"
                    + ", " + COLUMN_PHOTO_ALIGN + " INTEGER"
                    + ", " + COLUMN_DDAY + " LONG"
                    + ", " + COLUMN_ALARM_DATE + " LONG"
                    + ", " + COLUMN_ALARM_CYCLE + " INTEGER"
                    + ", " + COLUMN_ROUNDED_BG + " INTEGER"
                    + " );";

    public DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Passes a caller-chosen name, factory and version straight to SQLiteOpenHelper; onCreate and
     * onUpgrade then run against that file and version instead.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                    int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Logged at error level on every upgrade, with the old and new version numbers.
        Log.e("MireNoteDB", "old : " + oldVersion + ", new : " + newVersion);

        // Only the exact step from 1 to 2 is handled. Any other pair, for example 2 to 3 after
        // raising DB_VERSION, runs no statement and leaves the table unchanged.
        if(oldVersion == 1 && newVersion == 2) {
            // SQLite's ADD COLUMN takes one column per statement, hence four statements. Rows that
            // already exist get NULL in each new column because no default is given.
            String ALTER_TBL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_DDAY + " LONG;";
            db.execSQL(ALTER_TBL);
            ALTER_TBL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_ALARM_DATE + " LONG;";
            db.execSQL(ALTER_TBL);
            ALTER_TBL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_ALARM_CYCLE + " INTEGER;";
            db.execSQL(ALTER_TBL);
            ALTER_TBL = "ALTER TABLE " + TABLE_NAME + " ADD COLUMN "
                    + COLUMN_ROUNDED_BG + " INTEGER;";
            db.execSQL(ALTER_TBL);
        }
    }
}

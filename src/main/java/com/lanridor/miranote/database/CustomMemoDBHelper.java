/*
 * Opens the miradb SQLite database at version 2 and makes sure the custom_memo table exists, with
 * an autoincrement _id, an integer memo id and a text body. Creation and upgrade both run the same
 * IF NOT EXISTS statement, so either callback leaves the table in place and keeps its rows.
 */
package com.lanridor.miranote.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CustomMemoDBHelper extends SQLiteOpenHelper {

    /**
     * DBHelper uses the same name and version, so both helpers open one database file and share
     * its stored version number.
     */
    private static final String DB_NAME = "miradb";
    private static final int DB_VERSION = 2;

    public static final String TABLE_NAME = "custom_memo";
    public static final String COLUMN_MEMO_ID = "custom_memo_id";
    public static final String COLUMN_MEMO_TEXT = "custom_memo_text";

    public static final String CREATE_TABLE_SQL =
            "CREATE TABLE " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + COLUMN_MEMO_ID + " INTEGER"
                    + ", " + COLUMN_MEMO_TEXT + " TEXT"
                    + " );";
    public static final String INIT_TABLE_SQL =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
                    + "_id" + " INTEGER PRIMARY KEY AUTOINCREMENT"
                    + ", " + COLUMN_MEMO_ID + " INTEGER"
                    + ", " + COLUMN_MEMO_TEXT + " TEXT"
                    + " );";


    public CustomMemoDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    public CustomMemoDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                              int version) {
        super(context, name, factory, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 테이블이 없을 때에만 새로 생성
        db.execSQL(INIT_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No ALTER statement is run here, so an existing custom_memo table keeps its current
        // columns.
        db.execSQL(INIT_TABLE_SQL);
    }
}

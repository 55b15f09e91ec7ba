/*
 * Stores custom memos in the SQLite table custom_memo through CustomMemoDBHelper. Each row has an
 * auto-incremented _id key, a custom_memo_id column and a text column. getInstance must be called
 * first, because it makes sure the table exists before the single instance is handed out. Each
 * public method after it opens its own helper and database, runs one statement and closes both, so
 * nothing stays open between calls. Rows are turned back into CustomMemo objects by
 * makeFromCursor, and update and delete find their row by matching the memo's id against _id.
 */
package com.lanridor.miranote.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanridor.miranote.MiraNote;
import com.lanridor.miranote.database.CustomMemoDBHelper;
import com.lanridor.miranote.model.CustomMemo;

import java.util.ArrayList;

public class CustomMemoLocalDao {

    /**
     * Volatile, so a thread taking the unlocked null check in getInstance sees either null or an
     * instance that was set after the table was created.
     */
    private static volatile CustomMemoLocalDao instance = null;

    /**
     * The table is created once per process, on the first call, while holding the class lock; the
     * instance is published only after that.
     */
    public static CustomMemoLocalDao getInstance() {
        // The outer check lets later calls return without taking the lock. The inner check stops a
        // thread that waited on the lock from running the table setup a second time.
        if (instance == null) {
            synchronized (CustomMemoLocalDao.class) {
                if (instance == null) {
                    // 테이블이 없다면 생성
                    CustomMemoDBHelper helper = new CustomMemoDBHelper(MiraNote.getInstance());
                    SQLiteDatabase db = helper.getWritableDatabase();
                    String sql = "";
                    sql += "CREATE TABLE IF NOT EXISTS custom_memo (";
                    sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
                    sql += "custom_memo_id INTEGER, ";
                    sql += "custom_memo_text TEXT ";
                    sql += ");";
                    // IF NOT EXISTS leaves an existing table and its rows untouched, so a column
                    // added to this statement would not reach a table that already exists.
                    db.execSQL(sql);
                    db.close();
                    helper.close();
                    instance = new CustomMemoLocalDao();
                }
            }
        }
        return instance;
    }

    private CustomMemoLocalDao() {}

    public Long create(CustomMemo customMemo) {
        Long id = null;
        CustomMemoDBHelper helper = new CustomMemoDBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();

        // 트랜잭션 시작
        db.beginTransaction();
        // endTransaction in the finally block commits only if setTransactionSuccessful ran, so an
        // exception from the insert rolls the row back.
        try {
            ContentValues values = new ContentValues();
            values.put("custom_memo_id", customMemo.getId());
            values.put("custom_memo_text", customMemo.getCustomMemo());
            // insert returns the new _id, or -1 if the row could not be written. custom_memo_id
            // takes the memo's current id, not the generated key.
            id = db.insert("custom_memo", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // 트랜잭션 끝

        db.close();
        helper.close();
        return id;
    }

    public CustomMemo read(final Long primaryKey) {
        CustomMemo result = null;
        CustomMemoDBHelper helper = new CustomMemoDBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();

        // The key is concatenated into the selection, so a key of 5 gives "_id = 5". With _id as
        // primary key at most one row matches, and null is returned when none does.
        Cursor cursor = db.query("custom_memo", null, "_id = " + primaryKey, null, null, null, null);

        if (cursor.moveToFirst()) {
            result = this.makeFromCursor(cursor);
        }
        cursor.close();
        db.close();
        helper.close();

        return result;
    }

    public void update(CustomMemo customMemo) {
        CustomMemoDBHelper helper = new CustomMemoDBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        long id = customMemo.getId();
        ContentValues values = new ContentValues();
        values.put("custom_memo_text", customMemo.getCustomMemo());
        // Only the text column changes; custom_memo_id keeps the value written by create.
        db.update("custom_memo", values, "_id=" + id, null);
        db.close();
        helper.close();
    }

    public void delete(final CustomMemo customMemo) {
        CustomMemoDBHelper helper = new CustomMemoDBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete("custom_memo", "_id=" + customMemo.getId(), null);
        db.close();
        helper.close();
    }

    public ArrayList<CustomMemo> readAll() {
        CustomMemoDBHelper helper = new CustomMemoDBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        // The rows are sorted ascending but read from the last row backwards, so custom_memo_id
        // values 1, 2, 3 come back as 3, 2, 1. An empty table skips the loop and yields an empty
        // list.
        Cursor cursor = db.query("custom_memo", null, null, null, null, null, "custom_memo_id ASC");
        ArrayList<CustomMemo> objects = new ArrayList<>(cursor.getCount());

        if (!cursor.moveToLast()) {
            cursor.close();
            db.close();
            helper.close();
        } else {
            do {
                CustomMemo object = makeFromCursor(cursor);
                objects.add(object);
            } while (cursor.moveToPrevious());

            cursor.close();
            db.close();
            helper.close();
        }
        return objects;
    }

    private CustomMemo makeFromCursor(Cursor cursor) {
        int _custom_memo_id = cursor.getInt(cursor.getColumnIndex("custom_memo_id"));
        String _custom_memo_text = cursor.getString(cursor.getColumnIndex("custom_memo_text"));

        CustomMemo customMemo = new CustomMemo();
        // The memo's id is taken from _id, so an object read here can be passed straight to update
        // or delete.
        customMemo.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        customMemo.setCustomMemo(_custom_memo_text);

        return customMemo;
    }
}

/*
 * Stores notes in the SQLite table mira and maps each row to a Note and back, one column per Note
 * property. getInstance must run first: it makes sure the table exists, and the private
 * constructor means the other methods are reached only through the instance it returns. Each
 * method that touches the table opens its own DBHelper and database, runs one statement, then
 * closes both, so no connection or cursor is held between calls. create and update write the same
 * column set from the Note getters, and makeFromCursor reads that set back. readAll and
 * readNoteType sort ascending by mira_date but walk the cursor backwards, so they return the
 * largest mira_date first.
 */
package com.lanridor.miranote.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanridor.miranote.MiraNote;
import com.lanridor.miranote.database.DBHelper;
import com.lanridor.miranote.model.Note;

import java.util.ArrayList;
import java.util.List;

public class NoteLocalDao implements NoteDao<Long> {

    /**
     * Volatile, so the unlocked null check in getInstance sees either null or an instance
     * published after the mira table was created.
     */
    private static volatile NoteLocalDao instance = null;

    /**
     * The mira table is created once per process, on the first call, while holding the class lock;
     * the instance is published only after that.
     */
    public static NoteLocalDao getInstance() {
        // The outer check avoids the lock once the instance exists. The inner check keeps a thread
        // that was waiting on the lock from repeating the table setup.
        if (instance == null) {
            synchronized (NoteLocalDao.class) {
                if (instance == null) {
                    // 테이블이 없다면 생성
                    DBHelper helper = new DBHelper(MiraNote.getInstance());
                    SQLiteDatabase db = helper.getWritableDatabase();
                    // Built with IF NOT EXISTS, so an existing mira table is left as it is and
                    // columns added here would not be added to it. The column names must match the
                    // keys used in create, update and makeFromCursor.
                    String sql = "";
                    sql += "CREATE TABLE IF NOT EXISTS mira (";
                    sql += "_id INTEGER PRIMARY KEY AUTOINCREMENT, ";
                    sql += "mira_id INTEGER, ";
                    sql += "mira_widget_id INTEGER, ";
                    sql += "mira_note_type INTEGER, ";
                    sql += "mira_title TEXT, ";
                    sql += "mira_title_hide INTEGER, ";
                    sql += "mira_memo TEXT, ";
                    sql += "mira_memo_align INTEGER, ";
                    sql += "mira_font_color TEXT, ";
                    sql += "mira_font_size INTEGER, ";
                    sql += "mira_font_bold INTEGER, ";
                    sql += "mira_font_italic INTEGER, ";
                    sql += "mira_bg_color TEXT, ";
                    sql += "mira_bg_alpha INTEGER, ";
                    sql += "mira_bg_border_color TEXT, ";
                    sql += "mira_date LONG, ";
                    sql += "mira_photo TEXT, ";
                    sql += "mira_photo_rotate INTEGER, ";
                    sql += "mira_photo_align INTEGER, ";
                    sql += "mira_dday LONG, ";
                    sql += "mira_alarm_date LONG, ";
                    sql += "mira_alarm_cycle INTEGER, ";
                    sql += "mira_rounded_bg INTEGER ";
                    sql += ");";
                    db.execSQL(sql);
                    db.close();
                    helper.close();
                    instance = new NoteLocalDao();
                }
            }
        }
        return instance;
    }

    private NoteLocalDao() {}

    @Override
    public Long create(Note note) {
        Long id = null;
        DBHelper helper = new DBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();

        // 트랜잭션 시작
        db.beginTransaction();
        // The insert runs in a transaction that endTransaction commits only after
        // setTransactionSuccessful, so an exception while building or inserting the row leaves
        // nothing written.
        try {
            ContentValues values = new ContentValues();
            // mira_id gets the Note's current id, which is separate from the _id key that
            // AUTOINCREMENT assigns to the new row.
            values.put("mira_id", note.getId());
            values.put("mira_widget_id", note.getWidgetId());
            values.put("mira_note_type", note.getNoteType());
            values.put("mira_title", note.getTitle());
            values.put("mira_title_hide", note.getTitleHide());
            values.put("mira_memo", note.getMemo());
            values.put("mira_memo_align", note.getMemoAlign());
            values.put("mira_font_color", note.getFontColor());
            values.put("mira_font_size", note.getFontSize());
            // Bold and italic are written from the Note's flags; makeFromCursor treats only a
            // stored 1 as true when reading them back.
            values.put("mira_font_bold", note.isBold());
            values.put("mira_font_italic", note.isItalic());
            values.put("mira_bg_color", note.getBgColor());
            values.put("mira_bg_alpha", note.getBgAlpha());
            values.put("mira_bg_border_color", note.getBgBorderColor());
            values.put("mira_date", note.getDate());
            values.put("mira_photo", note.getPhoto());
            values.put("mira_photo_rotate", note.getPhotoRotate());
            values.put("mira_photo_align", note.getPhotoAlign());
            values.put("mira_dday", note.getDday());
            values.put("mira_alarm_date", note.getAlarmDate());
            values.put("mira_alarm_cycle", note.getAlarmCycle());
            values.put("mira_rounded_bg", note.getRoundedBg());
            // Returns the new row's _id, or -1 when the insert fails.
            id = db.insert("mira", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        // 트랜잭션 끝

        db.close();
        helper.close();
        return id;
    }

    @Override
    public Note read(final Long primaryKey) {
        Note result = null;
        DBHelper helper = new DBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();

        // A key of 12 gives the selection "_id = 12". Since _id is the primary key only the first
        // row is needed, and result stays null when no row matches.
        Cursor cursor = db.query("mira", null, "_id = " + primaryKey, null, null, null, null);
        if (cursor.moveToFirst()) {
            result = this.makeFromCursor(cursor);
        }
        cursor.close();
        db.close();
        helper.close();
        return result;
    }

    @Override
    public List<Note> readMonthly(int year, int month) {

        return null;
    }

    @Override
    public List<Note> readDaily(int year, int month, int day) {

        return null;
    }

    @Override
    public List<Note> readNoteType(int noteType) {
        DBHelper helper = new DBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        // The type is concatenated into the selection, for example "mira_note_type=2". Rows are
        // sorted by mira_date ascending and then read from the last row backwards, so dates 100,
        // 200, 300 come back as 300, 200, 100.
        Cursor cursor = db.query("mira", null, "mira_note_type=" + String.valueOf(noteType), null, null, null, "mira_date ASC");
        ArrayList<Note> objects = new ArrayList<>(cursor.getCount());

        // With no matching rows moveToLast fails, the loop is skipped and an empty list, not null,
        // is returned.
        if (!cursor.moveToLast()) {
            cursor.close();
            db.close();
            helper.close();
        } else {
            do {
                Note object = makeFromCursor(cursor);
                objects.add(object);
            } while (cursor.moveToPrevious());

            cursor.close();
            db.close();
            helper.close();
        }
        return objects;
    }

    @Override
    public void update(Note note) {
        DBHelper helper = new DBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        // The Note's id selects the row by _id, and the same value is also written into mira_id
        // below.
        long id = note.getId();
        ContentValues values = new ContentValues();
        values.put("mira_id", note.getId());
        values.put("mira_widget_id", note.getWidgetId());
        values.put("mira_note_type", note.getNoteType());
        values.put("mira_title", note.getTitle());
        values.put("mira_title_hide", note.getTitleHide());
        values.put("mira_memo", note.getMemo());
        values.put("mira_memo_align", note.getMemoAlign());
        values.put("mira_font_color", note.getFontColor());
        values.put("mira_font_size", note.getFontSize());
        values.put("mira_font_bold", note.isBold());
        values.put("mira_font_italic", note.isItalic());
        values.put("mira_bg_color", note.getBgColor());
        values.put("mira_bg_alpha", note.getBgAlpha());
        values.put("mira_bg_border_color", note.getBgBorderColor());
        values.put("mira_date", note.getDate());
        values.put("mira_photo", note.getPhoto());
        values.put("mira_photo_rotate", note.getPhotoRotate());
        values.put("mira_photo_align", note.getPhotoAlign());
        values.put("mira_dday", note.getDday());
        values.put("mira_alarm_date", note.getAlarmDate());
        values.put("mira_alarm_cycle", note.getAlarmCycle());
        values.put("mira_rounded_bg", note.getRoundedBg());
        // Every column is overwritten with the Note's current value. If no row has that _id,
        // nothing changes and no error is raised.
        db.update("mira", values, "_id=" + id, null);
        db.close();
        helper.close();
    }

    @Override
    public void delete(final Note note) {
        DBHelper helper = new DBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getWritableDatabase();
        // Removes the row whose _id equals the Note's id; when none matches, nothing is removed.
        db.delete("mira", "_id=" + note.getId(), null);
        db.close();
        helper.close();
    }

    @Override
    public List<Note> readAll() {
        DBHelper helper = new DBHelper(MiraNote.getInstance());
        SQLiteDatabase db = helper.getReadableDatabase();
        // This is the same backward walk as in readNoteType but over all rows, so the result runs
        // from the largest mira_date to the smallest. An empty table gives an empty list rather
        // than null.
        Cursor cursor = db.query("mira", null, null, null, null, null, "mira_date ASC");
        ArrayList<Note> objects = new ArrayList<>(cursor.getCount());

        if (!cursor.moveToLast()) {
            cursor.close();
            db.close();
            helper.close();
        } else {
            do {
                Note object = makeFromCursor(cursor);
                objects.add(object);
            } while (cursor.moveToPrevious());

            cursor.close();
            db.close();
            helper.close();
        }
        return objects;
    }

    /**
     * Each column is looked up by name through getColumnIndex, so the order of columns in the
     * table does not matter. The Note's id comes from _id, which lets the result be passed to
     * update or delete.
     */
    private Note makeFromCursor(Cursor cursor) {
        int _mira_id = cursor.getInt(cursor.getColumnIndex("mira_id"));
        int _mira_widget_id = cursor.getInt(cursor.getColumnIndex("mira_widget_id"));
        int _mira_note_type = cursor.getInt(cursor.getColumnIndex("mira_note_type"));
        String _mira_title = cursor.getString(cursor.getColumnIndex("mira_title"));
        int _mira_title_hide = cursor.getInt(cursor.getColumnIndex("mira_title_hide"));
        String _mira_memo = cursor.getString(cursor.getColumnIndex("mira_memo"));
        int _mira_memo_align = cursor.getInt(cursor.getColumnIndex("mira_memo_align"));
        String _mira_font_color = cursor.getString(cursor.getColumnIndex("mira_font_color"));
        int _mira_font_size = cursor.getInt(cursor.getColumnIndex("mira_font_size"));
        int _mira_font_bold = cursor.getInt(cursor.getColumnIndex("mira_font_bold"));
        int _mira_font_italic = cursor.getInt(cursor.getColumnIndex("mira_font_italic"));
        String _mira_bg_color = cursor.getString(cursor.getColumnIndex("mira_bg_color"));
        int _mira_bg_alpha = cursor.getInt(cursor.getColumnIndex("mira_bg_alpha"));
        String _mira_bg_border_color = cursor.getString(cursor.getColumnIndex("mira_bg_border_color"));
        long _mira_date = cursor.getLong(cursor.getColumnIndex("mira_date"));
        String _mira_photo = cursor.getString(cursor.getColumnIndex("mira_photo"));
        int _mira_photo_rotate = cursor.getInt(cursor.getColumnIndex("mira_photo_rotate"));
        int _mira_photo_align = cursor.getInt(cursor.getColumnIndex("mira_photo_align"));
        long _mira_dday = cursor.getLong(cursor.getColumnIndex("mira_dday"));
        long _mira_alarm_date = cursor.getLong(cursor.getColumnIndex("mira_alarm_date"));
        int _mira_alarm_cycle = cursor.getInt(cursor.getColumnIndex("mira_alarm_cycle"));
        int _mira_rounded_bg = cursor.getInt(cursor.getColumnIndex("mira_rounded_bg"));

        Note note = new Note();
        note.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        note.setWidgetId(_mira_widget_id);
        note.setTitle(_mira_title);
        note.setMemo(_mira_memo);
        note.setFontColor(_mira_font_color);
        note.setFontSize(_mira_font_size);
        // Only a stored 1 becomes true; 0 or any other number gives false for bold and italic.
        note.isBold(_mira_font_bold == 1);
        note.isItalic(_mira_font_italic == 1);
        note.setBgColor(_mira_bg_color);
        note.setBgAlpha(_mira_bg_alpha);
        note.setBgBorderColor(_mira_bg_border_color);
        note.setDate(_mira_date);
        note.setPhoto(_mira_photo);
        note.setNoteType(_mira_note_type);
        note.setTitleHide(_mira_title_hide);
        note.setMemoAlign(_mira_memo_align);
        note.setPhotoRotate(_mira_photo_rotate);
        note.setPhotoAlign(_mira_photo_align);
        note.setDday(_mira_dday);
        note.setAlarmDate(_mira_alarm_date);
        note.setAlarmCycle(_mira_alarm_cycle);
        note.setRoundedBg(_mira_rounded_bg);

        return note;
    }
}

/*
 * Checks that a database left at schema version 1 is upgraded in place when the DAO opens it: the
 * old row survives, and the later note fields can be stored and read back.
 */
package com.lanridor.miranote.database;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.lanridor.miranote.MiraNote;
import com.lanridor.miranote.TestSupport;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    @Test
    public void versionOneDatabaseUpgradesWithItsRowsKept() throws Exception {
        // Clears the DAO singleton so that the DAO opens the database file written below, not a
        // helper left by an earlier test.
        TestSupport.resetStores();
        // Writes the version 1 table straight into the app's database file; it has no columns for
        // d-day, alarm or rounded background.
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(MiraNote.getInstance().getDatabasePath("miradb"), null);
        v1.execSQL("CREATE TABLE mira (_id INTEGER PRIMARY KEY AUTOINCREMENT, mira_id INTEGER, "
                + "mira_widget_id INTEGER, mira_note_type INTEGER, mira_title TEXT, mira_title_hide INTEGER, "
                + "mira_memo TEXT, mira_memo_align INTEGER, mira_font_color TEXT, mira_font_size INTEGER, "
                + "mira_font_bold INTEGER, mira_font_italic INTEGER, mira_bg_color TEXT, mira_bg_alpha INTEGER, "
                + "mira_bg_border_color TEXT, mira_date LONG, mira_photo TEXT, mira_photo_rotate INTEGER, "
                + "mira_photo_align INTEGER)");
        ContentValues row = new ContentValues();
        row.put("mira_title", "Old");
        row.put("mira_memo", "kept");
        row.put("mira_font_color", "000000");
        row.put("mira_bg_color", "ffffff");
        row.put("mira_date", 1000L);
        v1.insert("mira", null, row);
        // Version 1 makes the helper run its upgrade on the next open; closing releases the file
        // for it.
        v1.setVersion(1);
        v1.close();

        NoteLocalDao dao = NoteLocalDao.getInstance();
        List<Note> notes = dao.readAll();
        assertEquals(1, notes.size());
        assertEquals("kept", notes.get(0).getMemo());

        Note note = notes.get(0);
        // None of these four fields has a column in version 1, so storing them and reading them
        // back proves the upgrade added them.
        note.setDday(5000L);
        note.setAlarmDate(6000L);
        note.setAlarmCycle(2);
        note.setRoundedBg(1);
        dao.update(note);
        Note read = dao.read((long) note.getId());
        assertEquals(5000L, read.getDday());
        assertEquals(6000L, read.getAlarmDate());
        assertEquals(2, read.getAlarmCycle());
        assertEquals(1, read.getRoundedBg());
    }
}

/*
 * Drives the d-day screen. A date picked in its picker is shown as a day count and a formatted
 * date, then saved as a type 1 note with that date as its d-day. Pressing back after a change
 * brings up a save prompt. Dates are local midnights from TestSupport.
 */
package com.lanridor.miranote.note;

import static com.lanridor.miranote.TestSupport.DAY;
import static com.lanridor.miranote.TestSupport.todayMidnight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.TestSupport;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DdayActivityTest {
    private DdayActivity activity;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStores();
        start();
    }

    private void start() {
        // Flag 0 starts an empty screen whose save creates a new note.
        activity = Robolectric.buildActivity(DdayActivity.class, new Intent().putExtra("EDIT_FLAG", 0))
                .setup().get();
    }

    private void pick(long day) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(day);
        activity.findViewById(R.id.dday_date_button).performClick();
        DatePickerDialog dialog = (DatePickerDialog) TestSupport.shownDialog();
        // Calendar months run from 0, as updateDate expects, so the month passes through
        // unchanged.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs anything the picker posted before the labels are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedDateIsCountedBeforeAfterAndOnTheDayAndSaved() {
        long target = todayMidnight() + 3 * DAY;
        pick(target);
        // A day three days ahead reads "D-3"; below, a day four days past reads "D+4" and today
        // reads "D-Day".
        assertEquals("D-3", text(R.id.dday_text));
        assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(target)), text(R.id.dday_date));

        ((EditText) activity.findViewById(R.id.dday_memo)).setText("Trip");
        shadowOf(activity).clickMenuItem(R.id.save);
        List<Note> notes = NoteLocalDao.getInstance().readAll();
        assertEquals(1, notes.size());
        assertEquals(1, notes.get(0).getNoteType());
        // The saved d-day is exactly the picked day's midnight, not the time of saving.
        assertEquals(target, notes.get(0).getDday());
        assertEquals("Trip", notes.get(0).getMemo());

        pick(todayMidnight() - 4 * DAY);
        assertEquals("D+4", text(R.id.dday_text));
        pick(todayMidnight());
        assertEquals("D-Day", text(R.id.dday_text));
    }

    @Test
    public void backWithAChangedDateAsks() {
        // Nothing has changed yet, so back finishes without a prompt.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        start();
        pick(todayMidnight() + DAY);
        activity.onBackPressed();
        // A changed date keeps the screen open behind the save prompt; save_ok stores the note and
        // then finishes.
        assertFalse(activity.isFinishing());
        TestSupport.shownDialog().findViewById(R.id.save_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(todayMidnight() + DAY, NoteLocalDao.getInstance().readAll().get(0).getDday());
    }
}

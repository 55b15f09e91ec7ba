/*
 * Tests the note list screen under Robolectric: each test seeds notes with TestSupport.store,
 * opens the screen with start(), then reads rows from the list adapter and checks which screen the
 * shadow activity records as started. The helpers share the fields screen, activity and list, and
 * loaded() resets all three after every start or rotation, so references taken before rotate()
 * must not be reused. Dialog tests click buttons on whatever TestSupport.shownDialog returns, then
 * check the started intent, the stored notes or the row count.
 */
package com.lanridor.miranote.note;

import static com.lanridor.miranote.TestSupport.DAY;
import static com.lanridor.miranote.TestSupport.day;
import static com.lanridor.miranote.TestSupport.store;
import static com.lanridor.miranote.TestSupport.todayMidnight;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.TestSupport;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.model.SingletonNote;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoteListActivityTest {
    /**
     * Kept so rotate() can recreate the same activity through its lifecycle controller.
     */
    private ActivityController<NoteListActivity> screen;
    private NoteListActivity activity;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; each test then seeds only the notes it checks.
        TestSupport.resetStores();
    }

    private void start() throws Exception {
        // setup() drives the activity through create, start, resume and making it visible.
        screen = Robolectric.buildActivity(NoteListActivity.class).setup();
        loaded();
    }

    private void rotate() throws Exception {
        screen.recreate();
        loaded();
    }

    /**
     * Rows are read only after TestSupport.idleLoaders has run, and the list is looked up again
     * because a recreated activity has a new view tree.
     */
    private void loaded() throws Exception {
        activity = screen.get();
        TestSupport.idleLoaders();
        list = activity.findViewById(R.id.note_list);
    }

    /**
     * Passing a null convertView makes the adapter build a new row, so the row shows the adapter's
     * current data.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getCreatedFromResId returns the resource id the drawable was loaded from, so it can be
     * compared with R.drawable values.
     */
    private static int icon(View row) {
        return shadowOf(((ImageView) row.findViewById(R.id.item_image)).getDrawable()).getCreatedFromResId();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so repeated calls give later launches
     * in order and null once none are left, as checked after the cancel.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsEveryNoteNewestFirst() throws Exception {
        // Rows sort by the fourth argument, newest first: Dec 5, then Dec 1 plus 3600000 ms (one
        // hour), then Nov 1. The D-day row's title becomes D-3 because its target is three days
        // after today's midnight, and the extra hour does not change the "2026.12.01" date text.
        store(0, "Old", "bread", day(2026, 11, 1), 0);
        store(1, "D-day", "Trip", day(2026, 12, 5), todayMidnight() + 3 * DAY);
        store(0, "Shop", "milk", day(2026, 12, 1) + 3600000, 0);
        start();

        assertEquals(3, list.getAdapter().getCount());
        View dday = row(0);
        assertEquals("D-3", text(dday, R.id.item_title));
        assertEquals("Trip", text(dday, R.id.item_memo));
        assertEquals("2026.12.05", text(dday, R.id.item_date));
        assertEquals(R.drawable.icon_dday, icon(dday));
        View memo = row(1);
        assertEquals("Shop", text(memo, R.id.item_title));
        assertEquals("milk", text(memo, R.id.item_memo));
        assertEquals("2026.12.01", text(memo, R.id.item_date));
        assertEquals(R.drawable.icon_notepad, icon(memo));
        assertEquals("Old", text(row(2), R.id.item_title));
    }

    @Test
    public void dDayRowCountsDaysAfterAndOnTheDay() throws Exception {
        // A target two days before today's midnight shows D+2, and a target exactly at midnight
        // shows D-Day; the Dec 2 row sorts above the Dec 1 row.
        store(1, "D-day", "past", day(2026, 12, 2), todayMidnight() - 2 * DAY);
        store(1, "D-day", "today", day(2026, 12, 1), todayMidnight());
        start();

        assertEquals("D+2", text(row(0), R.id.item_title));
        assertEquals("D-Day", text(row(1), R.id.item_title));
    }

    @Test
    public void addMemoOpensTheEditorWithItsTitle() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.add_note);
        Dialog dialog = TestSupport.shownDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Groceries");
        dialog.findViewById(R.id.add_ok).performClick();

        Intent intent = nextStarted();
        assertEquals(EditNoteActivity.class.getName(), intent.getComponent().getClassName());
        // EDIT_FLAG is 0 for a new note here and 1 when an existing memo is opened by a tap.
        assertEquals(0, intent.getIntExtra("EDIT_FLAG", -1));
        assertEquals("Groceries", intent.getStringExtra("TITLE"));
        // Idling the main looper lets the pending dismiss run before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        // Starting the editor with the captured intent checks that the TITLE extra reaches its
        // action bar.
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        assertEquals("Groceries", editor.getActionBar().getTitle());
    }

    @Test
    public void addDialogTakesTheHintOpensDdaysAndCancels() throws Exception {
        start();
        shadowOf(activity).clickMenuItem(R.id.add_note);
        // Pressing OK with the title left empty sends "Memo" as the title.
        TestSupport.shownDialog().findViewById(R.id.add_ok).performClick();
        assertEquals("Memo", nextStarted().getStringExtra("TITLE"));

        shadowOf(activity).clickMenuItem(R.id.add_note);
        Dialog dialog = TestSupport.shownDialog();
        // Choosing select_dday before OK makes the dialog start DdayActivity instead of the
        // editor.
        dialog.findViewById(R.id.select_dday).performClick();
        dialog.findViewById(R.id.add_ok).performClick();
        Intent intent = nextStarted();
        assertEquals(DdayActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(0, intent.getIntExtra("EDIT_FLAG", -1));

        shadowOf(activity).clickMenuItem(R.id.add_note);
        dialog = TestSupport.shownDialog();
        dialog.findViewById(R.id.add_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertNull(nextStarted());
    }

    @Test
    public void tapOpensAMemoInTheEditorAndADdayInItsScreen() throws Exception {
        store(0, "Shop", "milk", day(2026, 12, 1), 0);
        store(1, "D-day", "Trip", day(2026, 12, 5), todayMidnight() + DAY);
        start();

        // The memo is row 1 because the Dec 5 D-day sorts above the Dec 1 memo.
        list.performItemClick(row(1), 1, 1);
        Intent intent = nextStarted();
        assertEquals(EditNoteActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("EDIT_FLAG", -1));
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, intent).setup().get();
        assertEquals("milk", ((EditText) editor.findViewById(R.id.edit_memo)).getText().toString());

        list.performItemClick(row(0), 0, 0);
        intent = nextStarted();
        assertEquals(DdayActivity.class.getName(), intent.getComponent().getClassName());
        DdayActivity dday = Robolectric.buildActivity(DdayActivity.class, intent).setup().get();
        assertEquals("Trip", ((EditText) dday.findViewById(R.id.dday_memo)).getText().toString());
        // A target one day after today's midnight shows D-1.
        assertEquals("D-1", ((TextView) dday.findViewById(R.id.dday_text)).getText().toString());
    }

    @Test
    public void longPressOpensOrDeletes() throws Exception {
        Note shop = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        store(0, "Old", "bread", day(2026, 11, 1), 0);
        store(1, "D-day", "Trip", day(2026, 10, 1), todayMidnight() + DAY);
        start();

        // The D-day is row 2 because Oct 1 is the oldest date of the three.
        list.getOnItemLongClickListener().onItemLongClick(list, row(2), 2, 2);
        TestSupport.shownDialog().findViewById(R.id.item_open).performClick();
        assertEquals(DdayActivity.class.getName(), nextStarted().getComponent().getClassName());

        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        TestSupport.shownDialog().findViewById(R.id.item_open).performClick();
        Intent intent = nextStarted();
        assertEquals(EditNoteActivity.class.getName(), intent.getComponent().getClassName());
        // Opening from the long-press dialog leaves the chosen note in SingletonNote.
        assertEquals(shop.getId(), SingletonNote.getInstance().getNote().getId());

        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        TestSupport.shownDialog().findViewById(R.id.item_delete).performClick();
        // Delete removes the note from NoteLocalDao and the list updates without a restart: two
        // rows remain, and Old moves up to row 0.
        assertNull(NoteLocalDao.getInstance().read((long) shop.getId()));
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Old", text(row(0), R.id.item_title));
    }

    @Test
    public void dialogsShownWhileTheScreenTurnsStillWork() throws Exception {
        Note shop = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        start();
        // The long-press dialog is shown before rotate(); afterwards shownDialog still finds a
        // dialog, and its delete button updates the new activity's list to zero rows.
        list.getOnItemLongClickListener().onItemLongClick(list, row(0), 0, 0);
        TestSupport.shownDialog();
        rotate();
        TestSupport.shownDialog().findViewById(R.id.item_delete).performClick();
        assertNull(NoteLocalDao.getInstance().read((long) shop.getId()));
        assertEquals(0, list.getAdapter().getCount());

        shadowOf(activity).clickMenuItem(R.id.add_note);
        TestSupport.shownDialog();
        // The add dialog also survives rotation and still starts the editor with the typed title.
        rotate();
        Dialog dialog = TestSupport.shownDialog();
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Groceries");
        dialog.findViewById(R.id.add_ok).performClick();
        assertEquals("Groceries", nextStarted().getStringExtra("TITLE"));
    }
}

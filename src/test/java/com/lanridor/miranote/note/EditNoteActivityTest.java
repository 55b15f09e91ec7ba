/*
 * Drives the note editor through its main paths: saving new and edited notes, the save prompt on
 * back, inserting the date and time at the cursor, attaching and deleting a photo, and the style
 * settings dialog. A note is opened for editing by placing it in SingletonNote and starting with
 * EDIT_FLAG 1. Flag 0 with a TITLE extra, or no extras at all, starts a new note. Each test starts
 * from emptied DAO singletons and checks stored rows by reading them back through NoteLocalDao.
 * Two tests recreate the activity to check that its dialogs survive a screen turn.
 */
package com.lanridor.miranote.note;

import static com.lanridor.miranote.TestSupport.day;
import static com.lanridor.miranote.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.lanridor.miranote.R;
import com.lanridor.miranote.TestSupport;
import com.lanridor.miranote.dao.CustomMemoLocalDao;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.CustomMemo;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.model.SingletonNote;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.BaseCursor;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditNoteActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The controller is kept so that tests can recreate the activity the way a screen turn does.
     */
    private ActivityController<EditNoteActivity> screen;
    private EditNoteActivity activity;
    private EditText memo;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStores();
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(EditNoteActivity.class, intent).setup();
        activity = screen.get();
        memo = activity.findViewById(R.id.edit_memo);
    }

    private void edit(Note note) {
        // The editor takes the note to edit from this singleton, so it must be set before the
        // activity is built.
        SingletonNote.getInstance().setNote(note);
        open(new Intent().putExtra("EDIT_FLAG", 1));
    }

    private static Note stored(Note note) {
        // Reads the row again so the asserts see what was stored, not the object the test holds.
        return NoteLocalDao.getInstance().read((long) note.getId());
    }

    @Test
    public void saveInsertsANewMemoOnceAndThenUpdatesIt() {
        open(new Intent().putExtra("EDIT_FLAG", 0).putExtra("TITLE", "Shop"));
        memo.setText("milk");
        long before = System.currentTimeMillis();
        shadowOf(activity).clickMenuItem(R.id.save);

        List<Note> notes = NoteLocalDao.getInstance().readAll();
        assertEquals(1, notes.size());
        assertEquals("Shop", notes.get(0).getTitle());
        assertEquals("milk", notes.get(0).getMemo());
        // The date is taken at save time, so it falls at or after the moment just before the
        // click.
        assertTrue(notes.get(0).getDate() >= before);
        assertTrue(activity.isFinishing());

        memo.setText("milk and eggs");
        // A second save on the same screen must update the first row, leaving a single note.
        shadowOf(activity).clickMenuItem(R.id.save);
        notes = NoteLocalDao.getInstance().readAll();
        assertEquals(1, notes.size());
        assertEquals("milk and eggs", notes.get(0).getMemo());
    }

    @Test
    public void startedWithNoExtrasItCreatesANote() {
        open(new Intent());
        memo.setText("milk");
        shadowOf(activity).clickMenuItem(R.id.save);
        assertEquals("milk", NoteLocalDao.getInstance().readAll().get(0).getMemo());
    }

    @Test
    public void backWithChangedTextAsksAndDoesWhatIsPicked() {
        Note note = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        edit(note);
        activity.onBackPressed();
        // An unchanged memo finishes on back with no prompt.
        assertTrue(activity.isFinishing());

        edit(note);
        memo.setText("bread");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // save_none discards the edit and leaves the stored memo as it was.
        TestSupport.shownDialog().findViewById(R.id.save_none).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("milk", stored(note).getMemo());

        edit(note);
        memo.setText("bread");
        activity.onBackPressed();
        TestSupport.shownDialog().findViewById(R.id.save_ok).performClick();
        assertTrue(activity.isFinishing());
        assertEquals("bread", stored(note).getMemo());
    }

    @Test
    public void insertsThePickedDateAndTimeAtTheCursor() {
        open(new Intent().putExtra("EDIT_FLAG", 0).putExtra("TITLE", "Plan"));
        memo.setText("ab");
        memo.setSelection(1);

        activity.findViewById(R.id.icon_date).performClick();
        DatePickerDialog date = (DatePickerDialog) TestSupport.shownDialog();
        // Months count from 0, so 11 is December; the date goes in as "2026.12.25 " with a
        // trailing space.
        date.updateDate(2026, 11, 25);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The cursor ends up after the inserted date, so the time below lands after the date, not
        // before it.
        assertEquals("a2026.12.25 b", memo.getText().toString());

        activity.findViewById(R.id.icon_time).performClick();
        TimePickerDialog time = (TimePickerDialog) TestSupport.shownDialog();
        time.updateTime(9, 5);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Hours and minutes are zero-padded, so 9:05 becomes "09:05 ", again followed by a space.
        assertEquals("a2026.12.25 09:05 b", memo.getText().toString());
    }

    @Test
    public void attachesThePickedPhotoAndDeletesIt() throws Exception {
        String file = TestSupport.photo(folder.newFile("photo.png"), 40, 20);
        Note note = store(0, "Trip", "sea", day(2026, 12, 1), 0);
        edit(note);
        ImageView photo = activity.findViewById(R.id.edit_photo);
        assertEquals(View.GONE, photo.getVisibility());

        activity.findViewById(R.id.icon_photo).performClick();
        // Tapping the photo icon asks the gallery for a pick and waits for a result.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri picked = Uri.parse("content://gallery/images/7");
        // The fake cursor answers a query on the picked Uri with the file path in the "_data"
        // column, the way a media store row does.
        shadowOf(activity.getContentResolver()).setCursor(picked, new BaseCursor() {
            @Override
            public boolean moveToNext() {
                return true;
            }

            @Override
            public int getColumnIndex(String column) {
                return "_data".equals(column) ? 0 : -1;
            }

            @Override
            public String getString(int column) {
                return file;
            }

            @Override
            public void close() {
            }
        });
        // Delivering the result makes the editor resolve the Uri to a path, show the photo and
        // store the path right away, with no save.
        shadowOf(activity).receiveResult(pick, EditNoteActivity.RESULT_OK, new Intent().setData(picked));
        assertEquals(View.VISIBLE, photo.getVisibility());
        assertEquals(20, photo.getDrawable().getIntrinsicWidth());
        assertEquals(file, stored(note).getPhoto());

        // Reopened from the stored row so that the editor starts with the photo attached.
        edit(stored(note));
        photo = activity.findViewById(R.id.edit_photo);
        photo.performClick();
        TestSupport.shownDialog().findViewById(R.id.photo_delete).performClick();
        assertEquals(View.GONE, photo.getVisibility());
        // Deleting the photo also stores a null path right away.
        assertNull(stored(note).getPhoto());
    }

    private Dialog openSettings(Note note) {
        edit(note);
        shadowOf(activity).clickMenuItem(R.id.settings);
        return TestSupport.shownDialog();
    }

    @Test
    public void settingsOkStoresAndRestylesTheMemo() {
        Note note = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        Dialog dialog = openSettings(note);
        GridView fonts = dialog.findViewById(R.id.font_gridview);
        GridView backgrounds = dialog.findViewById(R.id.bg_gridview);
        assertEquals(10, fonts.getAdapter().getCount());
        assertEquals(10, backgrounds.getAdapter().getCount());
        // Each swatch draws its colour as an opaque background: index 3 is f8e9c0.
        View swatch = backgrounds.getAdapter().getView(3, null, backgrounds);
        assertEquals(0xfff8e9c0, ((ColorDrawable) swatch.getBackground()).getColor());

        // Font position 6 is b90000 and background position 3 is f8e9c0; the size slider at 3 is
        // stored as font size 8, and the alpha slider at 50 as 50.
        fonts.performItemClick(null, 6, 6);
        backgrounds.performItemClick(null, 3, 3);
        ((SeekBar) dialog.findViewById(R.id.font_size)).setProgress(3);
        ((SeekBar) dialog.findViewById(R.id.bg_alpha)).setProgress(50);
        dialog.findViewById(R.id.setting_font_bold).performClick();
        dialog.findViewById(R.id.setting_font_italic).performClick();
        // OK stores the settings and restyles the open memo at once: bold plus italic gives
        // BOLD_ITALIC, and 50 percent alpha draws f8e9c0 as 0x7ff8e9c0.
        dialog.findViewById(R.id.setting_ok).performClick();

        Note saved = stored(note);
        assertEquals("b90000", saved.getFontColor());
        assertEquals(8, saved.getFontSize());
        assertTrue(saved.isBold() && saved.isItalic());
        assertEquals("f8e9c0", saved.getBgColor());
        assertEquals(50, saved.getBgAlpha());
        assertEquals(Color.parseColor("#b90000"), memo.getCurrentTextColor());
        assertEquals(Typeface.BOLD_ITALIC, memo.getTypeface().getStyle());
        View background = activity.findViewById(R.id.layout_memo);
        assertEquals(0x7ff8e9c0, ((ColorDrawable) background.getBackground()).getColor());
    }

    @Test
    public void settingsAndCustomMemosShownWhileTheScreenTurnsStillWork() {
        CustomMemoLocalDao.getInstance().create(new CustomMemo(0, "Call mom"));
        Note note = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        openSettings(note);
        // The activity is recreated while the settings dialog is up; the dialog shown afterwards
        // still writes to the stored note.
        screen.recreate();
        Dialog dialog = TestSupport.shownDialog();
        ((GridView) dialog.findViewById(R.id.font_gridview)).performItemClick(null, 6, 6);
        dialog.findViewById(R.id.setting_ok).performClick();
        assertEquals("b90000", stored(note).getFontColor());

        screen.get().findViewById(R.id.icon_custom).performClick();
        TestSupport.shownDialog();
        screen.recreate();
        // The old memo view belongs to the destroyed activity, so the field is pointed at the new
        // one.
        memo = screen.get().findViewById(R.id.edit_memo);
        ((ListView) TestSupport.shownDialog().findViewById(R.id.custommemo_list)).performItemClick(null, 0, 0);
        // The picked memo is expected after the existing text "milk".
        assertEquals("milkCall mom", memo.getText().toString());
    }

    @Test
    public void settingsCancelStoresNothing() {
        Note note = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        Dialog dialog = openSettings(note);
        ((GridView) dialog.findViewById(R.id.font_gridview)).performItemClick(null, 8, 8);
        // Position 8 was picked but never confirmed, so cancel must store nothing.
        dialog.findViewById(R.id.setting_cancel).performClick();
        // Runs posted work so the dismissal has taken effect before isShowing is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // The font colour stays at the value store left, "000000".
        assertEquals("000000", stored(note).getFontColor());
    }
}

package com.lanridor.miranote.appwidget;

import static com.lanridor.miranote.TestSupport.day;
import static com.lanridor.miranote.TestSupport.store;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.TestSupport;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.note.EditNoteActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowBitmapFactory;

@RunWith(RobolectricTestRunner.class)
public class NoteWidgetTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    /**
     * The shadow widget manager plays the home screen: it creates widget instances and renders
     * their views for inspection.
     */
    private ShadowAppWidgetManager home;
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStores();
        app = RuntimeEnvironment.getApplication();
        home = shadowOf(AppWidgetManager.getInstance(app));
        // The same preferences file the widget code reads and writes for widget-to-note links.
        pref = app.getSharedPreferences("MiraNote", Context.MODE_PRIVATE);
    }

    private int place() {
        // Each call creates one more widget instance; in a fresh test the first id is 1, which
        // several tests rely on.
        return home.createWidget(NoteAppWidget.class, R.layout.appwidget_note_layout);
    }

    private NoteConfigureActivity configure(int widgetId) throws Exception {
        // The widget id extra tells the configure screen which widget it serves; its list fills
        // through loaders, so they are idled before the activity is returned.
        NoteConfigureActivity activity = Robolectric.buildActivity(NoteConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get();
        TestSupport.idleLoaders();
        return activity;
    }

    private int background(int widgetId) {
        // Reads the colour the provider painted on the widget's background view, with alpha in the
        // top byte.
        return ((ColorDrawable) home.getViewFor(widgetId).findViewById(R.id.note_background).getBackground()).getColor();
    }

    private static void assertPlaced(Activity activity, int widgetId) {
        // Checks the configure contract: the screen finishes with RESULT_OK and hands back the
        // same widget id.
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
    }

    @Test
    public void configureListsTheMemosAndPlacesThePickedOne() throws Exception {
        Note shop = store(0, "Shop", "milk", day(2026, 12, 1), 0);
        shop.setBgColor("ffff88");
        // Alpha is a percent: 50 here is expected as 0x7f (127 of 255) in the drawn colour below.
        shop.setBgAlpha(50);
        NoteLocalDao.getInstance().update(shop);
        // A type 1 d-day note, which the configure list leaves out, hence the count of one.
        store(1, "D-day", "Trip", day(2026, 12, 5), day(2026, 12, 24));
        int widgetId = place();
        NoteConfigureActivity activity = configure(widgetId);

        ListView list = activity.findViewById(R.id.note_list);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);

        // Picking a row binds the note to the widget and redraws the widget at once with the
        // note's background.
        assertEquals(shop.getId(), pref.getInt("note_widget_db_" + widgetId, -1));
        assertEquals(0x7fffff88, background(widgetId));
        assertPlaced(activity, widgetId);
    }

    @Test
    public void configureAddsAMemoForTheWidget() throws Exception {
        int widgetId = place();
        NoteConfigureActivity activity = configure(widgetId);
        activity.findViewById(R.id.note_add).performClick();
        Dialog dialog = TestSupport.shownDialog();
        // A widget memo cannot be a d-day, so the d-day choice is disabled and the added note is
        // type 0.
        assertFalse(dialog.findViewById(R.id.select_dday).isEnabled());
        ((EditText) dialog.findViewById(R.id.edit_title)).setText("Groceries");
        dialog.findViewById(R.id.add_ok).performClick();

        Note added = NoteLocalDao.getInstance().readAll().get(0);
        assertEquals("Groceries", added.getTitle());
        assertEquals(0, added.getNoteType());
        assertEquals(added.getId(), pref.getInt("note_widget_db_" + widgetId, -1));
        assertPlaced(activity, widgetId);
    }

    @Test
    public void widgetShowsItsNoteOpensTheEditorAndRedrawsOnSave() throws Exception {
        Note note = store(0, "Trip", "sea", day(2026, 12, 1), 0);
        note.setPhoto(TestSupport.photo(folder.newFile("wide.png"), 1600, 800));
        note.setBgColor("0000ff");
        note.setBgAlpha(10);
        NoteLocalDao.getInstance().update(note);
        // Written before placing, which relies on the new widget getting id 1, as asserted next.
        pref.edit().putInt("note_widget_db_1", note.getId()).commit();
        int widgetId = place();
        assertEquals(1, widgetId);

        // Alpha 10 percent gives 0x19 (25 of 255) over pure blue.
        assertEquals(0x190000ff, background(widgetId));
        ImageView photo = home.getViewFor(widgetId).findViewById(R.id.note_photo);
        assertEquals(View.VISIBLE, photo.getVisibility());
        Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
        // The 1600 by 800 photo is drawn scaled to 640 by 320, keeping its 2:1 shape.
        assertEquals(640, shown.getWidth());
        assertEquals(320, shown.getHeight());

        home.getViewFor(widgetId).findViewById(R.id.note_background).performClick();
        Intent edit = shadowOf(app).getNextStartedActivity();
        assertEquals(EditNoteActivity.class.getName(), edit.getComponent().getClassName());
        // Tapping the widget opens the editor with flag 2 and the note id as the intent data.
        assertEquals(2, edit.getIntExtra("EDIT_FLAG", -1));
        assertEquals(String.valueOf(note.getId()), edit.getDataString());

        // The editor is built from the captured intent and shows the memo of the note with that
        // id.
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class, edit).setup().get();
        assertEquals("sea", ((EditText) editor.findViewById(R.id.edit_memo)).getText().toString());
        editor.findViewById(R.id.edit_photo).performClick();
        TestSupport.shownDialog().findViewById(R.id.photo_delete).performClick();
        // Deleting the photo in the editor redraws the widget once the posted work runs, which
        // leaves the photo hidden.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.getViewFor(widgetId).findViewById(R.id.note_photo).getVisibility());
    }

    @Test
    public void aPhotoThatIsGoneIsLeftOut() throws Exception {
        // Makes a missing file fail to decode, instead of Robolectric inventing a bitmap for it.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        Note note = store(0, "Trip", "sea", day(2026, 12, 1), 0);
        note.setPhoto(new File(folder.getRoot(), "gone.png").getPath());
        NoteLocalDao.getInstance().update(note);
        pref.edit().putInt("note_widget_db_1", note.getId()).commit();
        assertEquals(1, place());
        // The note with no readable photo still draws, in opaque white.
        assertEquals(0xffffffff, background(1));

        // A second widget is then configured by picking the first listed note, and the screen
        // still completes.
        int widgetId = place();
        NoteConfigureActivity activity = configure(widgetId);
        ((ListView) activity.findViewById(R.id.note_list)).performItemClick(null, 0, 0);
        assertPlaced(activity, widgetId);
    }

    @Test
    public void configureAddDialogStaysAMemoAfterTheScreenTurns() throws Exception {
        int widgetId = place();
        ActivityController<NoteConfigureActivity> screen = Robolectric.buildActivity(NoteConfigureActivity.class,
                new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup();
        screen.get().findViewById(R.id.note_add).performClick();
        TestSupport.shownDialog();
        screen.recreate();
        TestSupport.idleLoaders();
        Dialog dialog = TestSupport.shownDialog();
        assertFalse(dialog.findViewById(R.id.select_dday).isEnabled());
        dialog.findViewById(R.id.add_ok).performClick();

        assertEquals(NoteLocalDao.getInstance().readAll().get(0).getId(), pref.getInt("note_widget_db_" + widgetId, -1));
        assertPlaced(screen.get(), widgetId);
    }

    @Test
    public void widgetForgetsADeletedNote() {
        Note note = store(0, "Trip", "sea", day(2026, 12, 1), 0);
        pref.edit().putInt("note_widget_db_1", note.getId()).commit();
        NoteLocalDao.getInstance().delete(note);
        assertEquals(1, place());
        // Placing a widget whose note row is gone rewrites its link to -1.
        assertEquals(-1, pref.getInt("note_widget_db_1", 0));
    }

    @Test
    public void rowsAreTheMemoLinesInTheNoteStyle() {
        Note note = store(0, "Trip", "sea\nsun\nsand", day(2026, 12, 1), 0);
        note.setFontColor("b90000");
        note.setFontSize(22);
        note.isBold(true);
        NoteLocalDao.getInstance().update(note);
        pref.edit().putInt("note_widget_db_5", note.getId()).commit();

        // The factory serves the rows for widget 5, whose link was stored just above.
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.setupService(NoteRemoteViewsService.class)
                .onGetViewFactory(new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 5));
        // One row per memo line: "sea\nsun\nsand" gives 3.
        assertEquals(3, rows.getCount());
        RemoteViews row = rows.getViewAt(1);
        TextView text = (TextView) row.apply(app, new FrameLayout(app));
        assertEquals("sun", text.getText().toString());
        assertEquals(0xffb90000, text.getCurrentTextColor());
        // Font size 22 is in sp, so the pixel size is 22 times the scaled density.
        assertEquals(22f * app.getResources().getDisplayMetrics().scaledDensity, text.getTextSize(), 0.01f);
        // Bold arrives as a StyleSpan over the row text rather than as a typeface.
        StyleSpan[] style = ((Spanned) text.getText()).getSpans(0, 3, StyleSpan.class);
        assertEquals(Typeface.BOLD, style[0].getStyle());

        note.setMemo("one line");
        NoteLocalDao.getInstance().update(note);
        // The factory rereads the note when the data changes, so the one-line memo gives a single
        // row.
        rows.onDataSetChanged();
        assertEquals(1, rows.getCount());
    }
}

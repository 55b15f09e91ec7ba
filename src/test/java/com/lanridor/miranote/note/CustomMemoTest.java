/*
 * Covers custom memos in two places: the editor's pick-a-memo dialog, which inserts the picked
 * text at the cursor, and the screen that adds and deletes memos. A third test checks that
 * updating a memo does not move it in the read order. Each test starts from empty stores.
 */
package com.lanridor.miranote.note;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.TestSupport;
import com.lanridor.miranote.dao.CustomMemoLocalDao;
import com.lanridor.miranote.model.CustomMemo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomMemoTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetStores();
    }

    private static String rowText(ListView list, int position) {
        // Builds a fresh row from the dialog adapter, a bare TextView holding the memo text.
        return ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    @Test
    public void editorInsertsTheTappedCustomMemoAndOpensTheirScreen() {
        CustomMemoLocalDao.getInstance().create(new CustomMemo(0, "Call mom"));
        CustomMemoLocalDao.getInstance().create(new CustomMemo(0, "Buy milk"));
        EditNoteActivity editor = Robolectric.buildActivity(EditNoteActivity.class,
                new Intent().putExtra("EDIT_FLAG", 0).putExtra("TITLE", "Todo")).setup().get();
        EditText memo = editor.findViewById(R.id.edit_memo);
        memo.setText("ab");
        // Puts the cursor between "a" and "b", so the insertion shows up in the middle.
        memo.setSelection(1);

        editor.findViewById(R.id.icon_custom).performClick();
        ListView list = TestSupport.shownDialog().findViewById(R.id.custommemo_list);
        assertEquals(2, list.getAdapter().getCount());
        // The text is read from the row, so the test does not depend on the order in which the
        // dialog lists the memos.
        String tapped = rowText(list, 1);
        list.performItemClick(null, 1, 1);
        assertEquals("a" + tapped + "b", memo.getText().toString());

        editor.findViewById(R.id.icon_custom).performClick();
        // The dialog's edit button leaves the editor for the custom memo screen.
        TestSupport.shownDialog().findViewById(R.id.custommemo_edit).performClick();
        assertEquals(CustomMemoEditActivity.class.getName(),
                shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customMemoScreenAddsAndDeletes() {
        CustomMemoLocalDao.getInstance().create(new CustomMemo(0, "Call mom"));
        CustomMemoEditActivity activity = Robolectric.buildActivity(CustomMemoEditActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.custommemo_list);
        assertEquals(1, list.getAdapter().getCount());

        // Adding goes through the options menu and a dialog; saving refreshes both the store and
        // the list.
        shadowOf(activity).clickMenuItem(R.id.custommemo_add);
        Dialog dialog = TestSupport.shownDialog();
        ((EditText) dialog.findViewById(R.id.custommemo_edit)).setText("Buy milk");
        dialog.findViewById(R.id.add_ok).performClick();
        assertEquals(2, CustomMemoLocalDao.getInstance().readAll().size());
        assertEquals(2, list.getAdapter().getCount());

        View row = list.getAdapter().getView(0, null, list);
        String deleted = ((TextView) row.findViewById(R.id.custommemo_text)).getText().toString();
        // Each row has its own delete button, which removes that memo from the store and from the
        // list.
        row.findViewById(R.id.custommemo_delete).performClick();
        assertEquals(1, CustomMemoLocalDao.getInstance().readAll().size());
        assertEquals(1, list.getAdapter().getCount());
        View kept = list.getAdapter().getView(0, null, list);
        // Which memo comes first is not fixed here, so the expected survivor is whichever one was
        // not deleted.
        assertEquals(deleted.equals("Call mom") ? "Buy milk" : "Call mom",
                ((TextView) kept.findViewById(R.id.custommemo_text)).getText().toString());
    }

    @Test
    public void updatedMemoKeepsItsPlace() {
        CustomMemoLocalDao dao = CustomMemoLocalDao.getInstance();
        dao.create(new CustomMemo(0, "Call mom"));
        dao.create(new CustomMemo(0, "Buy milk"));
        // Index 1 is read before the update and again after it, so an update must keep the read
        // order.
        CustomMemo first = dao.readAll().get(1);
        first.setCustomMemo("Call dad");
        dao.update(first);

        assertEquals("Call dad", dao.readAll().get(1).getCustomMemo());
    }
}

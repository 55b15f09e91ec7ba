/*
 * Shows a dialog where the user picks a memo or d-day note type and enters a title, then reports
 * the choice through listener interfaces that the host registers with the setters. onCreateDialog
 * inflates the layout and wires the buttons, and when a type was passed in it locks the selection
 * to that type. selectMenu keeps the select field, the two icons and the title field's state and
 * hint in step. On OK, getTitle falls back to the current hint when the field is empty, and the
 * title and select value go to the OK listener. Only the type survives recreation through the
 * saved state; the listeners do not.
 */
package com.lanridor.miranote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.lanridor.miranote.R;
import com.lanridor.miranote.util.NoteParams;

public class NoteAddDialog extends DialogFragment {
    private Button addCancel;
    private Button addOk;
    private EditText editTitle;
    private ImageButton memoButton;
    private ImageButton ddayButton;
    private int select;
    /**
     * SELECT_NONE leaves both type buttons enabled; SELECT_MEMO or SELECT_DDAY locks the dialog to
     * that type.
     */
    private int type = NoteParams.SELECT_NONE;
    private OnCancelClickListener mOnCancelClickListener;
    private OnOkClickListener mOnOkClickListener;

    /**
     * The system recreates a shown dialog through this constructor, and onCreateDialog takes the
     * type back from the saved state.
     */
    public NoteAddDialog() {
    }

    public NoteAddDialog(int type) {
        this.type = type;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a dialog rebuilt through the no-argument constructor locks the same type
        // again.
        outState.putInt("type", type);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            type = savedInstanceState.getInt("type");
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);

        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_add, null);
        mBuilder.setView(mView);

        editTitle = (EditText) mView.findViewById(R.id.edit_title);

        addCancel = (Button) mView.findViewById(R.id.add_cancel);
        addCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Listeners are not saved with the state, so after recreation a click does nothing
                // until the host sets them again.
                if (mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClicked();
                }
            }
        });

        addOk = (Button) mView.findViewById(R.id.add_ok);
        addOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOkClickListener != null) {
                    String title = getTitle();
                    mOnOkClickListener.onOkClicked(title, select);
                }
            }
        });

        // Memo is the default choice, and the branches below change it only for a fixed d-day
        // type. Without a fixed type, selectMenu is not called here, so the icons stay as the
        // layout defines them.
        select = NoteParams.SELECT_MEMO;
        memoButton = (ImageButton) mView.findViewById(R.id.select_memo);
        ddayButton = (ImageButton) mView.findViewById(R.id.select_dday);

        // A fixed type locks the selection to that kind of note
        if (type == NoteParams.SELECT_MEMO) {
            selectMenu(NoteParams.SELECT_MEMO);
            ddayButton.setEnabled(false);
        } else if (type == NoteParams.SELECT_DDAY) {
            selectMenu(NoteParams.SELECT_DDAY);
            memoButton.setEnabled(false);
        }

        memoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(NoteParams.SELECT_MEMO);
            }
        });
        ddayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectMenu(NoteParams.SELECT_DDAY);
            }
        });

        return mBuilder.create();
    }

    public String getTitle() {
        String mTitle = editTitle.getText().toString();
        // An empty field yields the current hint instead, which selectMenu sets to the title hint
        // for memo and the d-day hint for d-day.
        if (mTitle.equals("") || mTitle == null) {
            mTitle = editTitle.getHint().toString();
        }

        return mTitle;
    }

    public void setOnCancelClickListener(OnCancelClickListener l) {
        this.mOnCancelClickListener = l;
    }

    public void setOnOkClickListener(OnOkClickListener l) {
        this.mOnOkClickListener = l;
    }

    public interface OnCancelClickListener {
        void onCancelClicked();
    }

    public interface OnOkClickListener {
        void onOkClicked(String title, int selected);
    }

    /**
     * Records sel as the chosen type and restyles the view. A value of 0 highlights the memo icon
     * and enables the title field. A value of 1 highlights the d-day icon and disables the field,
     * so a d-day title is any text left in it, or else the d-day hint. Any other value only
     * updates select.
     */
    private void selectMenu(int sel) {
        select = sel;
        if (sel == 0) {
            memoButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_notepad));
            ddayButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_dday_normal));
            editTitle.setEnabled(true);
            editTitle.setHint(R.string.hint_title);
        } else if (sel == 1) {
            memoButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_notepad_normal));
            ddayButton.setImageDrawable(getResources().getDrawable(R.drawable.icon_dday));
            editTitle.setHint(R.string.hint_dday);
            editTitle.setEnabled(false);
        }
    }
}

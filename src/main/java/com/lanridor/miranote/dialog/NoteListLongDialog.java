/*
 * Offers open and delete actions for one note and hands that note back through listener
 * interfaces. initNoteListLongDialog must run before the dialog is first shown, because
 * onCreateDialog reads the note's title. The note and its position are saved in the state so that
 * a recreated dialog can rebuild itself.
 */
package com.lanridor.miranote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.model.Note;

public class NoteListLongDialog extends DialogFragment {
    private TextView titleTextView;
    private Button itemOpen;
    private Button itemDelete;

    private Context mContext;
    private Note note;
    private int position;
    private OnOpenClickListener mOnOpenClickListener;
    private OnDeleteClickListener mOnDeleteClickListener;

    public void initNoteListLongDialog(Note note, int position) {
        this.note = note;
        this.position = position;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Listeners are not saved here, so after recreation the buttons do nothing until the host
        // sets them again.
        outState.putSerializable("note", note);
        outState.putInt("position", position);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog that the system recreates gets its note and position back from the saved state.
        if (savedInstanceState != null) {
            note = (Note) savedInstanceState.getSerializable("note");
            position = savedInstanceState.getInt("position");
        }
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_listlong, null);
        mBuilder.setView(mView);
        // The dialog title is the note's title, so note must already be set at this point, either
        // by initNoteListLongDialog or from the saved state.
        mBuilder.setTitle(note.getTitle());

        itemOpen = (Button) mView.findViewById(R.id.item_open);
        itemDelete = (Button) mView.findViewById(R.id.item_delete);

        itemOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnOpenClickListener != null) {
                    // Only the note goes to the open listener. The delete listener also gets the
                    // position given to initNoteListLongDialog, passed back unchanged.
                    mOnOpenClickListener.onOpenClicked(note);
                }
            }
        });

        itemDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnDeleteClickListener != null) {
                    mOnDeleteClickListener.onDeleteClicked(note, position);
                }
            }
        });

        return mBuilder.create();
    }

    public interface OnOpenClickListener {
        void onOpenClicked(Note note);
    }

    public interface OnDeleteClickListener {
        void onDeleteClicked(Note note, int position);
    }

    public void setOnOpenClickListener(OnOpenClickListener l) {
        this.mOnOpenClickListener = l;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener l) {
        this.mOnDeleteClickListener = l;
    }
}

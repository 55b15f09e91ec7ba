/*
 * Asks whether to save changes, titled with the save_changes string, and reports the answer
 * through two listener interfaces, one for saving and one for leaving without saving. Neither
 * button dismisses the dialog in this code; each only calls its listener, so the host decides what
 * happens next, including closing the dialog.
 */
package com.lanridor.miranote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.lanridor.miranote.R;

public class SaveChangesDialog extends DialogFragment {
    private Button saveNone;
    private Button save;

    private OnSaveNoneClickListener mOnSaveNoneClickListener;
    private OnSaveClickListener mOnSaveClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());

        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_savechanges, null);
        mBuilder.setView(mView);
        mBuilder.setTitle(R.string.save_changes);

        saveNone = (Button) mView.findViewById(R.id.save_none);
        save = (Button) mView.findViewById(R.id.save_ok);

        saveNone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Neither listener survives recreation, since nothing is saved in the state, and a
                // click with no listener set is ignored.
                if (mOnSaveNoneClickListener != null) {
                    mOnSaveNoneClickListener.onSaveNoneClicked();
                }
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnSaveClickListener != null) {
                    mOnSaveClickListener.onSaveClicked();
                }
            }
        });

        return mBuilder.create();
    }

    public interface OnSaveNoneClickListener {
        void onSaveNoneClicked();
    }

    public interface OnSaveClickListener {
        void onSaveClicked();
    }

    public void setOnSaveNoneClickListener(OnSaveNoneClickListener l) {
        this.mOnSaveNoneClickListener = l;
    }

    public void setOnSaveClickListener(OnSaveClickListener l) {
        this.mOnSaveClickListener = l;
    }
}

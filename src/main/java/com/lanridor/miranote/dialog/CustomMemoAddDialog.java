/*
 * Shows a dialog with one text field and cancel and OK buttons, and reports the choice to
 * listeners the host sets through the two setters. OK passes the field's text as typed. Neither
 * button dismisses the dialog, so closing it is left to the listener.
 */
package com.lanridor.miranote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lanridor.miranote.R;

public class CustomMemoAddDialog extends DialogFragment {

    private Button addCancel;
    private Button addOk;
    private EditText editMemo;

    private OnCancelClickListener mOnCancelClickListener;
    private OnOkClickListener mOnOkClickListener;

    public interface OnCancelClickListener {
        void onCancelClicked();
    }

    public interface OnOkClickListener {
        void onOkClicked(String customMemo);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
        // Inflated with a null parent; the view is handed to the builder rather than attached
        // directly.
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_custommemo_add, null);

        mBuilder.setView(mView);

        editMemo = (EditText)mView.findViewById(R.id.custommemo_edit);
        addCancel = (Button)mView.findViewById(R.id.add_cancel);
        addCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener is optional; with none set, the click does nothing.
                if(mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClicked();
                }
            }
        });

        addOk = (Button)mView.findViewById(R.id.add_ok);
        addOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnOkClickListener != null) {

                    // Read at click time with no trimming or check, so an empty field sends an
                    // empty string.
                    String memo = editMemo.getText().toString();

                    mOnOkClickListener.onOkClicked(memo);
                }
            }
        });


        return mBuilder.create();
    }

    /**
     * Listeners are kept only in this instance's fields and are not written to the saved state.
     */
    public void setOnCancelClickListener(OnCancelClickListener l) {
        mOnCancelClickListener = l;
    }

    public void setOnOkClickListener(OnOkClickListener l) {
        mOnOkClickListener = l;
    }

}

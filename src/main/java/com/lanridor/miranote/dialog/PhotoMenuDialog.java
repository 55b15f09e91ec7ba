/*
 * Shows a small menu with a single delete action for a photo and forwards the click to an
 * OnPhotoDeleteClickListener that the host registers with the setter. Nothing is saved in the
 * instance state, so a recreated dialog has no listener, and the button does nothing until one is
 * set again.
 */
package com.lanridor.miranote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.Button;

import com.lanridor.miranote.R;

public class PhotoMenuDialog extends DialogFragment {
    private Button deleteButton;

    private OnPhotoDeleteClickListener mOnPhotoDeleteClickListener;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);

        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_photo_menu, null);
        mBuilder.setView(mView);

        deleteButton = (Button) mView.findViewById(R.id.photo_delete);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The null check means a click before any listener is set is simply ignored.
                if (mOnPhotoDeleteClickListener != null) {
                    mOnPhotoDeleteClickListener.onPhotoDeleteClicked();
                }
            }
        });

        return mBuilder.create();
    }

    public interface OnPhotoDeleteClickListener {
        void onPhotoDeleteClicked();
    }

    public void setOnPhotoDeleteClickListener(OnPhotoDeleteClickListener l) {
        this.mOnPhotoDeleteClickListener = l;
    }
}

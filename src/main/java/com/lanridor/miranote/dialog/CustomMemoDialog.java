/*
 * Lists the custom memos returned by CustomMemoLocalDao.readAll in a dialog and passes the text of
 * a tapped row to one listener, while an edit button notifies another. The rows are read once when
 * the dialog is built. They are shown through CustomMemoDialogAdapter with the context stored by
 * initCustomMemoDialog.
 */
package com.lanridor.miranote.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.adapter.CustomMemoDialogAdapter;
import com.lanridor.miranote.dao.CustomMemoLocalDao;
import com.lanridor.miranote.model.CustomMemo;

import java.util.ArrayList;

public class CustomMemoDialog extends DialogFragment {

    private ListView customListView;
    private Button editButton;

    private Context mContext;
    private CustomMemoDialogAdapter mAdapter;

    private OnEditClickListener mOnEditClickListener;
    private OnCustomMemoClickListener mOnCustomMemoClickListener;

    public interface OnEditClickListener {
        void onEditClicked();
    }

    public interface OnCustomMemoClickListener {
        void onCustomMemoClicked(String text);
    }

    /**
     * Call this before the dialog is built: the adapter receives this context, which stays null if
     * this is never called.
     */
    public void initCustomMemoDialog(Context context) {
        mContext = context;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_custommemo, null);

        mBuilder.setView(mView);

        // -- 리스트 뷰 만들기
        customListView = (ListView)mView.findViewById(R.id.custommemo_list);
        editButton = (Button)mView.findViewById(R.id.custommemo_edit);
        editButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only notifies; the dialog stays open unless the listener closes it.
                if(mOnEditClickListener != null) {
                    mOnEditClickListener.onEditClicked();
                }
            }
        });


        // -- Database 데이터
        CustomMemoLocalDao dao = CustomMemoLocalDao.getInstance();
        // Read on the thread that builds the dialog. The list is final, so the click handler below
        // indexes this same list object.
        final ArrayList<CustomMemo> customList = dao.readAll();

        mAdapter = new CustomMemoDialogAdapter(mContext, customList);
        customListView.setAdapter(mAdapter);
        customListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(mOnCustomMemoClickListener != null) {

                    // The adapter was built from customList, so a row position is used directly as
                    // an index into it.
                    String custom = customList.get(position).getCustomMemo();

                    mOnCustomMemoClickListener.onCustomMemoClicked(custom);
                }
            }
        });


        return mBuilder.create();
    }

    /**
     * Both listeners are read only at click time, so they can be set before or after the dialog is
     * shown.
     */
    public void setOnEditClickListener(OnEditClickListener l) {
        mOnEditClickListener = l;
    }

    /**
     * Without this listener, tapping a row does nothing.
     */
    public void setOnCustomMemoClickListener(OnCustomMemoClickListener l) {
        mOnCustomMemoClickListener = l;
    }

}

/*
 * Lists custom memos in a plain one-line list row, showing each memo's own text.
 */
package com.lanridor.miranote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanridor.miranote.model.CustomMemo;

import java.util.ArrayList;

/**
 * One row per custom memo, showing its text, in list order.
 */
public class CustomMemoDialogAdapter extends ArrayAdapter<CustomMemo> {

    public CustomMemoDialogAdapter(Context context, ArrayList<CustomMemo> customList) {
        super(context, android.R.layout.simple_list_item_1, customList);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The stock simple_list_item_1 row is a bare TextView, so the cast holds; super fills it
        // from toString, and the next line replaces that with the memo text.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getCustomMemo());

        return view;
    }
}

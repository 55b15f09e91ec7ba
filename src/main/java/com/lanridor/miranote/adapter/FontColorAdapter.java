/*
 * Turns a list of colour strings into grid cells, each a full-width plain View filled with one
 * colour; item ids are the positions.
 */
package com.lanridor.miranote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Shows each colour of the list, six hex digits without '#', as a solid swatch, in list order.
 */
public class FontColorAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<String> colors;

    public FontColorAdapter(Context context, ArrayList<String> colors) {
        mContext = context;
        this.colors = colors;
    }

    @Override
    public int getCount() {

        return colors.size();
    }

    @Override
    public String getItem(int position) {

        return colors.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = new View(mContext);
            // Rows are 32 dp tall, converted to pixels, e.g. 64 px at density 2. Only new views
            // are sized; recycled ones keep their size and just get a new colour.
            int height = (int) (32 * mContext.getResources().getDisplayMetrics().density);
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        // Prefixing '#' turns six hex digits into an opaque colour, e.g. "f8e9c0" into 0xfff8e9c0;
        // a malformed string makes parseColor throw.
        convertView.setBackgroundColor(Color.parseColor("#" + getItem(position)));

        return convertView;
    }
}

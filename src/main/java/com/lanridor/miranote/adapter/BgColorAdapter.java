package com.lanridor.miranote.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The background colour grid: swatches drawn as FontColorAdapter draws them.
 */
public class BgColorAdapter extends FontColorAdapter {

    public BgColorAdapter(Context context, ArrayList<String> colors) {
        super(context, colors);
    }
}

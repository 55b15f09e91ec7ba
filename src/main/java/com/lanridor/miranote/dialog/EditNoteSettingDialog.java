/*
 * Lets the user change one note's font color, size, bold and italic style, background color and
 * background alpha in a dialog. initEditNoteSettingDialog must supply the context and note first.
 * onCreateDialog then builds the color lists and wires each control, and every control writes its
 * value into that note as soon as it changes. OK hands the same note object to its listener and
 * cancel only notifies, so edits already made stay on the note either way.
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
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.adapter.BgColorAdapter;
import com.lanridor.miranote.adapter.FontColorAdapter;
import com.lanridor.miranote.model.Note;

import java.util.ArrayList;

public class EditNoteSettingDialog extends DialogFragment {

    private Context mContext;
    /**
     * Shared by every control handler; changes land on this object directly, not on a copy.
     */
    private Note note;
    /**
     * Mirror the bold and italic button states; they are seeded from the note in initFontSetting
     * and flipped by each click.
     */
    private boolean isBold, isItalic;

    private GridView fontColorGridView;
    private GridView bgColorGridView;
    private SeekBar fontSizeSeekBar;
    private SeekBar bgAlphaSeekBar;
    private TextView fontSizeTextView;
    private TextView bgOpacityTextView;
    private Button fontBoldButton;
    private Button fontItalicButton;
    private Button settingCancelButton;
    private Button settingOkButton;

    private ArrayList<String> fontColorList;
    private ArrayList<String> bgColorList;

    private OnCancelClickListener mOnCancelClickListener;
    private OnOkClickListener mOnOkClickListener;

    /**
     * Must run before the dialog is shown, since onCreateDialog reads note and mContext without
     * null checks.
     */
    public void initEditNoteSettingDialog(Context context, Note item) {
        this.mContext = context;
        this.note = item;
    }

    public interface OnCancelClickListener {
        void onCancelClicked();
    }

    public interface OnOkClickListener {
        void onOkClicked(Note note);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        AlertDialog.Builder mBuilder = new AlertDialog.Builder(getActivity());
        setStyle(STYLE_NORMAL, android.R.style.Theme_Holo_Dialog_NoActionBar);
        View mView = getActivity().getLayoutInflater().inflate(R.layout.dialog_editsettings, null);
        mBuilder.setView(mView);

        // -- init color table
        initColorTable();

        // -- init FontSetting, BackgroundSetting
        initFontSetting(mView);
        initBgSetting(mView);

        // -- Cancel & Done Button
        settingCancelButton = (Button)mView.findViewById(R.id.setting_cancel);
        settingOkButton = (Button)mView.findViewById(R.id.setting_ok);
        settingCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCancelClickListener != null) {
                    mOnCancelClickListener.onCancelClicked();
                }
            }
        });
        settingOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnOkClickListener != null) {
                    // Passes the note that the controls have already modified, not a new one.
                    mOnOkClickListener.onOkClicked(note);
                }
            }
        });

        return mBuilder.create();
    }

    public void setOnCancelClickListener(OnCancelClickListener l) {
        mOnCancelClickListener = l;
    }

    public void setOnOkClickListener(OnOkClickListener l) {
        mOnOkClickListener = l;
    }


    /**
     * EditNoteSetting Dialog - 글씨 속성
     * */
    private void initFontSetting(View mView) {

        // -- 글씨색, 크기, 굵기, 이탤릭체 등 글 관련 속성 변경
        fontColorGridView = (GridView)mView.findViewById(R.id.font_gridview);
        fontSizeSeekBar = (SeekBar) mView.findViewById(R.id.font_size);
        fontBoldButton = (Button)mView.findViewById(R.id.setting_font_bold);
        fontItalicButton = (Button)mView.findViewById(R.id.setting_font_italic);

        fontSizeTextView = (TextView) mView.findViewById(R.id.fontsize_textview);

        // -- FontColor의 Custom GridView 만들기
        FontColorAdapter mFontColorAdapter = new FontColorAdapter(mContext, fontColorList);
        fontColorGridView.setAdapter(mFontColorAdapter);
        fontColorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Grid position indexes the same list given to the adapter. Tapping position 1
                // stores "000000", a six-digit hex string without a leading '#'.
                note.setFontColor(fontColorList.get(position));
            }
        });

        // -- 글씨 크기 조정
        fontSizeTextView.setText(String.valueOf(note.getFontSize()));
        // The bar runs from 0 to 100. A stored size above 100 is clamped on the bar but still
        // shown as-is in the text until the user drags.
        fontSizeSeekBar.setMax(100);
        // Set before the listener is attached, so this initial position does not write back into
        // the note.
        fontSizeSeekBar.setProgress(note.getFontSize());
        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Sizes below 8 are raised to 8 for the text and the note, though the bar itself
                // stays where it was dragged; dragging to 3 shows and saves 8.
                if(progress < 8) {
                    progress = 8;
                }
                fontSizeTextView.setText(String.valueOf(progress));
                note.setFontSize(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // -- Bold Font Setting
        if(note.isBold()) {
            // The initial appearance and flag come from the note, so the first click toggles from
            // the saved state.
            fontBoldButton.setTextAppearance(mContext, R.style.memo_style_bold);
            isBold = true;
        } else {
            fontBoldButton.setTextAppearance(mContext, R.style.memo_style_normal);
            isBold = false;
        }
        fontBoldButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag, not the button's look, decides the new state; the note gets the
                // flipped value on every click.
                if(isBold) {
                    fontBoldButton.setTextAppearance(mContext, R.style.memo_style_normal);
                    isBold = false;
                } else {
                    fontBoldButton.setTextAppearance(mContext, R.style.memo_style_bold);
                    isBold = true;
                }
                // Stores the toggled flag on the note through isBold(boolean).
                note.isBold(isBold);
            }
        });

        // -- Italic Font Setting
        if(note.isItalic()) {
            fontItalicButton.setTextAppearance(mContext, R.style.memo_style_italic);
            isItalic = true;
        } else {
            fontItalicButton.setTextAppearance(mContext, R.style.memo_style_normal);
            isItalic = false;
        }
        fontItalicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle as bold, using the italic style and the note's italic flag.
                if(isItalic) {
                    fontItalicButton.setTextAppearance(mContext, R.style.memo_style_normal);
                    isItalic = false;
                } else {
                    fontItalicButton.setTextAppearance(mContext, R.style.memo_style_italic);
                    isItalic = true;
                }
                note.isItalic(isItalic);
            }
        });

    }

    /**
     * EditNoteSettings Dialog - 바탕 속성
     * */
    private void initBgSetting(View mView) {

        bgColorGridView = (GridView)mView.findViewById(R.id.bg_gridview);
        bgOpacityTextView = (TextView)mView.findViewById(R.id.opacity_textview);

        // -- BgColor의 Custom GridView 만들기
        BgColorAdapter mBgColorAdapter = new BgColorAdapter(mContext, bgColorList);
        bgColorGridView.setAdapter(mBgColorAdapter);
        bgColorGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Stores the hex string at the tapped position; for example, position 0 gives
                // "ffffff".
                note.setBgColor(bgColorList.get(position));
            }
        });

        // Shows the note's stored alpha number before any drag.
        bgOpacityTextView.setText(String.valueOf(note.getBgAlpha()));
        bgAlphaSeekBar = (SeekBar)mView.findViewById(R.id.bg_alpha);
        bgAlphaSeekBar.setMax(100);
        // Set before the listener is attached, so it does not write to the note. Alpha has no
        // lower clamp, so 0 is saved as 0.
        bgAlphaSeekBar.setProgress(note.getBgAlpha());
        bgAlphaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                bgOpacityTextView.setText(String.valueOf(progress));
                note.setBgAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

    }

    /**
     * EditNoteSettings Dialog - 색상 세팅
     * */
    private void initColorTable() {

        // Each list holds ten six-digit hex colors and is rebuilt each time the dialog is built.
        // The order is the grid order, and a value's index is the position that stores it.
        fontColorList = new ArrayList<>();
        fontColorList.add("ffffff"); fontColorList.add("000000");
        fontColorList.add("323232"); fontColorList.add("787878");
        fontColorList.add("000069"); fontColorList.add("006400");
        fontColorList.add("b90000"); fontColorList.add("800080");
        fontColorList.add("0000ff"); fontColorList.add("ff8200");

        // Some values also occur in the font list, but the two lists are indexed separately.
        bgColorList = new ArrayList<>();
        bgColorList.add("ffffff"); bgColorList.add("000000");
        bgColorList.add("d9d9d9"); bgColorList.add("f8e9c0");
        bgColorList.add("ffff88"); bgColorList.add("ff8200");
        bgColorList.add("000069"); bgColorList.add("006400");
        bgColorList.add("b90000"); bgColorList.add("0000ff");

    }

}

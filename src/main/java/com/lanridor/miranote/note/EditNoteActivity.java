/*
 * Lets the user write or change one note's memo, then stores it through NoteLocalDao and asks the
 * home screen widget to refresh. onCreate chooses the note by the edit mode in the intent extras:
 * a new Note titled from the intent, the note held by SingletonNote, or a note read by the id in
 * the intent data string. initNote then copies the note's title, memo, date, photo and style into
 * the views. The bottom icons insert date or time text or a chosen custom memo at the cursor, or
 * pick a photo. saveNote is shared by the save menu item, the back-press dialog, photo pick and
 * photo delete, and the first save in new mode switches to edit mode so later saves update the
 * same row.
 */
package com.lanridor.miranote.note;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.lanridor.miranote.R;
import com.lanridor.miranote.appwidget.NoteAppWidget;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.dialog.CustomMemoDialog;
import com.lanridor.miranote.dialog.EditNoteSettingDialog;
import com.lanridor.miranote.dialog.PhotoMenuDialog;
import com.lanridor.miranote.dialog.SaveChangesDialog;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.model.SingletonNote;
import com.lanridor.miranote.util.NoteParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Holds the edited note in the note field, and every save path copies the memo text from editMemo
 * into it before storing. While the soft keyboard is up, a layout listener hides the action bar.
 */
public class EditNoteActivity extends FragmentActivity {

    /**
     * Callback used by setKeyboardListener; it receives the keyboard state only when that state
     * differs from the last one reported.
     */
    public interface OnKeyboardVisibilityListener {
        void onVisibilityChanged(boolean visible);
    }

    /**
     * Request code for the image pick started by photoIcon; onActivityResult acts only on results
     * carrying this code.
     */
    private static final int REQ_PICK_PICTURE = 0;
    /**
     * Set once in onCreate from the edit mode. initNote and both photo handlers skip their note
     * work when it is null.
     */
    private Note note;
    private String title;
    private boolean backFlag;
    /**
     * Holds one of NoteParams EDITMODE_NEW, EDITMODE_EDIT or EDITMODE_WIDGET. saveNote changes NEW
     * to EDIT after the first create, so a second save updates that row instead of inserting
     * another.
     */
    private int editMode;
    private EditText editMemo;
    private TextView editDate;
    private ImageView editPhoto;
    private ActionBar mActionBar;

    private ImageButton dateIcon;
    private ImageButton timeIcon;
    private ImageButton customIcon;
    private ImageButton photoIcon;

    /**
     * In new mode this supplies the note's starting date, and saveNote replaces it with the
     * current time on each save. The pickers in initQuickIcon use their own local Calendar, not
     * this one.
     */
    private Calendar c;
    private CustomMemoDialog mCustomMemoDialog;
    private SaveChangesDialog mSaveChangesDialog;
    private PhotoMenuDialog mPhotoMenuDialog;
    private EditNoteSettingDialog mEditNoteSettingDialog;

    private SaveChangesDialog.OnSaveNoneClickListener mOnSaveNoneClickListener;
    private SaveChangesDialog.OnSaveClickListener mOnSaveClickListener;
    private EditNoteSettingDialog.OnOkClickListener mOnOkClickListener;
    private EditNoteSettingDialog.OnCancelClickListener mOnCancelClickListener;
    private CustomMemoDialog.OnEditClickListener mOnEditClickListener;
    private CustomMemoDialog.OnCustomMemoClickListener mOnCustomMemoClickListener;
    private PhotoMenuDialog.OnPhotoDeleteClickListener mOnPhotoDeleteClickListener;

    /**
     * Init note, load the information from the database for editing.
     *
     * @param savedInstanceState Define the current activity state.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editnote);

        // init action bar
        mActionBar = getActionBar();
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);

        // init set layout objects 
        editMemo = (EditText) findViewById(R.id.edit_memo);
        editDate = (TextView) findViewById(R.id.edit_date);
        editPhoto = (ImageView) findViewById(R.id.edit_photo);

        // listen the status of soft keyboard
        setKeyboardListener(new OnKeyboardVisibilityListener() {
            @Override
            public void onVisibilityChanged(boolean visible) {
                if (visible) {
                    // if keyboard is up, hide the action bar
                    mActionBar.hide();
                } else {
                    // if keyboard is down, show the action bar
                    mActionBar.show();
                }
            }
        });

        // init bottom quick editing icons
        initQuickIcon();

        // Without extras, editMode keeps its default of 0, and a branch below matches only if a
        // NoteParams mode has that value.
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            editMode = bundle.getInt("EDIT_FLAG");
        }

        if (editMode == NoteParams.EDITMODE_NEW) { // configure for creating note
            // In new mode the title comes only from the "TITLE" extra. The note also gets the
            // current time so the date line is filled before any save.
            title = getIntent().getStringExtra("TITLE");
            note = new Note();
            note.setTitle(title);

            c = Calendar.getInstance();
            note.setDate(c.getTimeInMillis());
        } else if (editMode == NoteParams.EDITMODE_EDIT) { // configure for editing the shared note
            SingletonNote singletonNote = SingletonNote.getInstance();
            note = singletonNote.getNote();
        } else if (editMode == NoteParams.EDITMODE_WIDGET) { // configure for editing note by the id in the intent data
            // The intent data must be a plain decimal id. Integer.parseInt throws
            // NumberFormatException for other text and for a null data string.
            int dbId = Integer.parseInt(this.getIntent().getDataString());
            NoteLocalDao dao = NoteLocalDao.getInstance();
            note = dao.read((long) dbId);
        }

        // Runs only after one of the branches has chosen the note, because it reads every
        // displayed field from that note.
        initNote();

        backFlag = false;

        /* Set the listeners for the dialogs. */
        mOnSaveNoneClickListener = new SaveChangesDialog.OnSaveNoneClickListener() {
            @Override
            public void onSaveNoneClicked() {
                mSaveChangesDialog.dismiss();
                finish();
            }
        };

        mOnSaveClickListener = new SaveChangesDialog.OnSaveClickListener() {
            @Override
            public void onSaveClicked() {
                mSaveChangesDialog.dismiss(); // save then finish
                saveNote();
                finish();
            }
        };

        // The note argument is not used. saveNoteSettings stores the activity's own note field,
        // which is the object handed to the dialog in initEditNoteSettingDialog.
        mOnOkClickListener = new EditNoteSettingDialog.OnOkClickListener() {
            @Override
            public void onOkClicked(Note note) {
                mEditNoteSettingDialog.dismiss();
                saveNoteSettings();
            }
        };

        mOnCancelClickListener = new EditNoteSettingDialog.OnCancelClickListener() {
            @Override
            public void onCancelClicked() {
                mEditNoteSettingDialog.dismiss();
            }
        };

        mOnEditClickListener = new CustomMemoDialog.OnEditClickListener() {
            @Override
            public void onEditClicked() {
                mCustomMemoDialog.dismiss();
                // Opens the custom memo editor without waiting for a result; the memo text in this
                // screen is left as it is.
                Intent intent = new Intent(EditNoteActivity.this, CustomMemoEditActivity.class);
                startActivity(intent);
            }
        };

        mOnCustomMemoClickListener = new CustomMemoDialog.OnCustomMemoClickListener() {
            @Override
            public void onCustomMemoClicked(String customMemo) {
                mCustomMemoDialog.dismiss();
                // Insert custom memo to the memo.
                int pos = editMemo.getSelectionStart();
                Editable m = editMemo.getEditableText();
                m.insert(pos, customMemo);
                editMemo.setText(m);
                editMemo.setSelection(pos + customMemo.length());

                // Asks for the soft keyboard 100 ms later rather than at once, after the dialog
                // dismissal has been posted, so the request targets editMemo.
                editMemo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(editMemo, 0);
                    }
                }, 100);
            }
        };

        // setup on click listener for photo, which also serves a photo attached later
        editPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPhotoMenuDialog = new PhotoMenuDialog();
                mPhotoMenuDialog.setOnPhotoDeleteClickListener(mOnPhotoDeleteClickListener);
                mPhotoMenuDialog.show(getSupportFragmentManager(), "PhotoMenu");
            }
        });

        mOnPhotoDeleteClickListener = new PhotoMenuDialog.OnPhotoDeleteClickListener() {
            @Override
            public void onPhotoDeleteClicked() {
                // Clears the stored path and saves, which also stores the current memo text and a
                // new date. initNote then hides the image view.
                if (note != null) {
                    note.setPhoto(null);
                    saveNote();
                    initNote();
                }
                mPhotoMenuDialog.dismiss();
            }
        };

        // Dialogs that the system recreated, after a rotation for example, are set up again.
        mEditNoteSettingDialog = (EditNoteSettingDialog) getSupportFragmentManager().findFragmentByTag("Settings");
        if (mEditNoteSettingDialog != null) {
            mEditNoteSettingDialog.initEditNoteSettingDialog(EditNoteActivity.this, note);
            mEditNoteSettingDialog.setOnCancelClickListener(mOnCancelClickListener);
            mEditNoteSettingDialog.setOnOkClickListener(mOnOkClickListener);
        }
        mCustomMemoDialog = (CustomMemoDialog) getSupportFragmentManager().findFragmentByTag("CustomMemo");
        if (mCustomMemoDialog != null) {
            mCustomMemoDialog.initCustomMemoDialog(EditNoteActivity.this);
            mCustomMemoDialog.setOnEditClickListener(mOnEditClickListener);
            mCustomMemoDialog.setOnCustomMemoClickListener(mOnCustomMemoClickListener);
        }
    }

    /**
     * Init the note components.
     */
    private void initNote() {
        // A null note leaves the title, memo, date, photo and style views as the layout defines
        // them.
        if (note != null) {
            // init title
            String title = note.getTitle();
            ActionBar actionbar = getActionBar();
            actionbar.setTitle(title);

            // init memo
            String memo = note.getMemo();
            // A null memo leaves the text field unchanged rather than clearing it.
            if (memo != null) {
                editMemo.setText(memo);
            }

            // init time
            long time = note.getDate();
            // A date of 0 is treated as unset and leaves the date text unchanged. Other values are
            // shown as year, month and day joined by dots, followed by 24-hour hours and minutes.
            if (time != 0) {
                Date date = new Date(time);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
                String strDate = sdf.format(date);
                editDate.setText(strDate);
            }

            // init photo
            String photo = note.getPhoto();
            if (photo != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // A sample size of 2 decodes at half the width and half the height, which is a
                // quarter of the pixels. decodeFile returns null for an unreadable file, and the
                // view is then visible but empty.
                options.inSampleSize = 2;   //rate of original photo to rescaled photo
                Bitmap mBitmap = BitmapFactory.decodeFile(photo, options);

                editPhoto.setVisibility(View.VISIBLE);
                editPhoto.setImageBitmap(mBitmap);
            } else {
                editPhoto.setImageBitmap(null);
                editPhoto.setVisibility(View.GONE); // set the ImageView size to zero
            }

            // init set
            initSettings(note);
        }
    }

    /**
     * Inflate the action bar menu from xml file.
     *
     * @param menu The menu that I want to inflate.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editnote, menu);
        return true;
    }

    /**
     * If the memo was changed, ask whether to save it before leaving.
     */
    @Override
    public void onBackPressed() {
        // Only the memo text is compared. Photo changes are saved at once and settings are saved
        // on OK, so neither one triggers the save prompt.
        if (note.getMemo().equals(editMemo.getText().toString())) {
            super.onBackPressed();
        } else {
			/* Show the dialog to check the user want to save or not. */
            mSaveChangesDialog = new SaveChangesDialog();
            mSaveChangesDialog.setOnSaveNoneClickListener(mOnSaveNoneClickListener);
            mSaveChangesDialog.setOnSaveClickListener(mOnSaveClickListener);
            mSaveChangesDialog.show(getSupportFragmentManager(), "SaveChanges");
        }
    }

    /**
     * Save the note to local memory.
     * Check the edit mode to know it is create or edit mode.
     */
    private void saveNote() {
        // The memo comes from the view, and the date is reset to now. As a result, the stored date
        // records the last save, not the creation time.
        note.setMemo(editMemo.getText().toString());

        // get system time
        c = Calendar.getInstance();
        long time = c.getTimeInMillis();
        note.setDate(time);

        // save note to the database
        NoteLocalDao dao = NoteLocalDao.getInstance();
        if (editMode == NoteParams.EDITMODE_NEW) { // Create note
            // The row id returned by create is narrowed to int before it is stored in the note.
            long saveId = dao.create(note);
            note.setId((int) saveId);
            editMode = NoteParams.EDITMODE_EDIT;
        } else if (editMode == NoteParams.EDITMODE_EDIT || editMode == NoteParams.EDITMODE_WIDGET) { // Edit note
            dao.update(note);
        }

        // update appwidget
        Intent intent = new Intent(this, NoteAppWidget.class);
        intent.setAction(NoteAppWidget.ACTION_UPDATE);
        int[] widgetIDs = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), NoteAppWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
        if (widgetIDs.length > 0) {
            sendBroadcast(intent);
        }
        Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Save the note settings to local memory.
     */
    private void saveNoteSettings() {
        // Unlike saveNote, this path uses only update. It does not copy the memo text, change the
        // date or switch editMode.
        NoteLocalDao dao = NoteLocalDao.getInstance();
        dao.update(note);
        // Re-applies the font and background so the edit screen matches the settings just stored.
        initSettings(note);

        // update appwidget
        Intent intent = new Intent(this, NoteAppWidget.class);
        intent.setAction(NoteAppWidget.ACTION_UPDATE);
        int[] widgetIDs = AppWidgetManager.getInstance(getApplication())
                .getAppWidgetIds(new ComponentName(getApplication(), NoteAppWidget.class));
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetIDs);
        if (widgetIDs.length > 0) {
            sendBroadcast(intent);
        }
    }

    /**
     * Init the quick editing icons for bottom view.
     */
    private void initQuickIcon() {
        dateIcon = (ImageButton) findViewById(R.id.icon_date);
        timeIcon = (ImageButton) findViewById(R.id.icon_time);
        customIcon = (ImageButton) findViewById(R.id.icon_custom);
        photoIcon = (ImageButton) findViewById(R.id.icon_photo);

        // Captured once when the icons are set up, so the pickers open at the time this screen was
        // created, not the time of the tap. For example, if the screen opened at 9:00 and the icon
        // is tapped at 9:30, the picker still starts at 9:00.
        final Calendar c = Calendar.getInstance();

        dateIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog datePicker = new DatePickerDialog(EditNoteActivity.this,
                        mDateSetListener,
                        c.get(Calendar.YEAR),
                        c.get(Calendar.MONTH),
                        c.get(Calendar.DAY_OF_MONTH));
                datePicker.show();
            }
        });
        timeIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Dialog timePicker = new TimePickerDialog(EditNoteActivity.this,
                        mTimeSetListener,
                        c.get(Calendar.HOUR_OF_DAY),
                        c.get(Calendar.MINUTE),
                        DateFormat.is24HourFormat(EditNoteActivity.this));
                timePicker.show();
            }
        });
        customIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCustomMemoDialog = new CustomMemoDialog();
                mCustomMemoDialog.initCustomMemoDialog(EditNoteActivity.this);
                mCustomMemoDialog.setOnEditClickListener(mOnEditClickListener);
                mCustomMemoDialog.setOnCustomMemoClickListener(mOnCustomMemoClickListener);
                mCustomMemoDialog.show(getSupportFragmentManager(), "CustomMemo");

            }
        });
        photoIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Picks from the external image store. The chosen content URI comes back to
                // onActivityResult under REQ_PICK_PICTURE.
                Intent i = new Intent(Intent.ACTION_PICK);
                i.setType("vnd.android.cursor.dir/image");
                i.setData(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, REQ_PICK_PICTURE);
            }
        });
    }

    /**
     * Init settings for note background, font size, and so on.
     *
     * @param note The note object.
     */
    private void initSettings(Note note) {
        // The colors are hex digits without a leading '#', which is added below. Color.parseColor
        // throws IllegalArgumentException for text it cannot read.
        String fontColor = note.getFontColor();
        int fontSize = note.getFontSize();
        boolean isBold = note.isBold();
        boolean isItalic = note.isItalic();

        String bgColor = note.getBgColor();
        int bgAlpha = note.getBgAlpha();

		/* init font */
        editMemo.setTextColor(Color.parseColor("#" + fontColor));
        // setTextAppearance runs after the color and size are set, so any color or size that the
        // chosen style defines replaces these values.
        editMemo.setTextSize(fontSize);

        if (isBold && isItalic) {
            editMemo.setTextAppearance(this, R.style.memo_style_bold_italic);
        } else if (isBold) {
            editMemo.setTextAppearance(this, R.style.memo_style_bold);
        } else if (isItalic) {
            editMemo.setTextAppearance(this, R.style.memo_style_italic);
        } else {
            editMemo.setTextAppearance(this, R.style.memo_style_normal);
        }

        /* init background */
        LinearLayout ll = (LinearLayout) findViewById(R.id.layout_memo);

        // Converts a percentage from 0 to 100 into 0 to 255 and truncates. For example, 50 gives
        // 127.5, which becomes 127 and the hex "7f"; 100 gives 255, "ff"; and 0 stays 0.
        int intAlpha = bgAlpha != 0 ? (int) (bgAlpha * 255 / 100.0) : bgAlpha;
        String alpha = Integer.toHexString(intAlpha);
        // alpha String should have two characters, e.g. 80,FF, if alpha string is one character, add 0 at front
        alpha = alpha.length() == 1 ? "0" + alpha : alpha;

        // Builds "#AARRGGBB", so bgColor must hold exactly six hex digits for parseColor to accept
        // it.
        ll.setBackgroundColor(Color.parseColor("#" + alpha + bgColor));
    }

    /**
     * Setup the action bar menu events handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Save stores the note and closes the screen. Settings opens a new dialog tagged
        // "Settings", the tag onCreate looks up after recreation. The result of the super call is
        // returned for every item.
        switch (item.getItemId()) {
            case R.id.save:
                saveNote();
                finish();
                break;
            case R.id.settings:
                mEditNoteSettingDialog = new EditNoteSettingDialog();
                mEditNoteSettingDialog.initEditNoteSettingDialog(EditNoteActivity.this, note);
                mEditNoteSettingDialog.setOnCancelClickListener(mOnCancelClickListener);
                mEditNoteSettingDialog.setOnOkClickListener(mOnOkClickListener);
                mEditNoteSettingDialog.show(getSupportFragmentManager(), "Settings");
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * This method will be called when an activity you launched exits,
     * giving you the requestCode you started it with, the
     * resultCode it returned, and any additional data from it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Canceled picks and other request codes are ignored. Any exception, such as a null intent
        // or an empty cursor, is printed and leaves the note unchanged.
        if (requestCode == REQ_PICK_PICTURE && resultCode == RESULT_OK) {
            try {
                Uri uri = data.getData();
                Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                cursor.moveToNext();
                // Reads the "_data" column to get a file path, because BitmapFactory.decodeFile
                // takes a path rather than a content URI.
                String photo = cursor.getString(cursor.getColumnIndex("_data"));
                cursor.close();

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 2;   //rate of original photo to rescaled photo
                Bitmap imgOrg = BitmapFactory.decodeFile(photo, options);

                editPhoto.setVisibility(View.VISIBLE);
                editPhoto.setImageBitmap(imgOrg);

                if (note != null) {
                    // The photo path is stored at once through saveNote, which also saves the
                    // current memo text and sets the date to now.
                    note.setPhoto(photo);
                    saveNote();
                }
            } catch (Exception e) {
                System.err.println(e);
            }
        }

    }

    /**
     * The interface of dateSetListener, which is a callback
     * for the action that datePickerDialog pass the date we choose.
     */
    private DatePickerDialog.OnDateSetListener mDateSetListener
            = new DatePickerDialog.OnDateSetListener() {


        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            // Inserts only while the picker view is on screen, so a callback that arrives while it
            // is not shown adds nothing.
            if (view.isShown()) {
                // The picker's month is zero-based, hence the +1. Month and day are not padded, so
                // month index 0 and day 5 give ".1.5 " after the year.
                String dateText = String.valueOf(year) + "." + String.valueOf(monthOfYear + 1) + "." + dayOfMonth + " ";

                // Insert date to the memo.
                int pos = editMemo.getSelectionStart();
                Editable m = editMemo.getEditableText();
                m.insert(pos, dateText);
                editMemo.setText(m);
                editMemo.setSelection(pos + dateText.length());

                editMemo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(editMemo, 0);
                    }
                }, 100);
            }
        }
    };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener
            = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            if (view.isShown()) {
                String hour;
                String minuteText;

                hour = String.valueOf(hourOfDay);
                // Hours and minutes are padded to two digits. For example, 9 and 5 give "09:05 ",
                // followed by a space before any further typing.
                if (hourOfDay < 10) {
                    hour = "0" + hourOfDay;
                }
                minuteText = String.valueOf(minute);
                if (minute < 10) {
                    minuteText = "0" + minute;
                }
                String timeText = hour + ":" + minuteText + " ";

                // Insert time to the memo.
                int pos = editMemo.getSelectionStart();
                Editable m = editMemo.getEditableText();
                m.insert(pos, timeText);
                editMemo.setText(m);
                editMemo.setSelection(pos + timeText.length());

                editMemo.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager keyboard = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        keyboard.showSoftInput(editMemo, 0);
                    }
                }, 100);
            }
        }
    };

    /**
     * This method can let us know whether the soft keyboard is showing or not.
     *
     * @param listener  callback for visibility changing.
     */
    public final void setKeyboardListener(final OnKeyboardVisibilityListener listener) {
        // The height difference in pixels above which the keyboard is taken to be open.
        final int softKeyboardHeight = 100;
        // Observes the first child of the content frame, which is the root of activity_editnote.
        final View activityRootView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    private final Rect r = new Rect();
                    private boolean wasOpened;

                    @Override
                    public void onGlobalLayout() {
                        activityRootView.getWindowVisibleDisplayFrame(r);
                        // Compares the root view height with the visible window height. For
                        // example, a root of 1920 with a visible frame of 1100 gives 820, which is
                        // above 100, so the keyboard counts as open.
                        int heightDiff = activityRootView.getRootView().getHeight() - (r.bottom - r.top);
                        boolean isOpen = heightDiff > softKeyboardHeight;

                        // wasOpened starts false, so a first layout with the keyboard closed
                        // reports nothing and the action bar keeps its current state.
                        if (isOpen != wasOpened) {
                            wasOpened = isOpen;
                            listener.onVisibilityChanged(isOpen);
                        }
                    }
                });
    }

}

/*
 * Screen for creating or editing a d-day note: it shows the chosen date, a signed day count from
 * today and a memo, and writes the note through NoteLocalDao. onCreate reads EDIT_FLAG from the
 * intent and either builds a new note dated now or takes the shared note from SingletonNote and
 * fills the views through init. Loading an existing note and picking a date both zero the time of
 * day on today's calendar, compute the count with calculateDday and render it through updateDday.
 * Back navigation compares the memo and d-day against the note and offers a save dialog when they
 * differ. saveNote is the one path that stamps the save time and creates or updates the stored
 * note.
 */
package com.lanridor.miranote.note;

import android.app.ActionBar;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lanridor.miranote.R;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.dialog.SaveChangesDialog;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.model.SingletonNote;
import com.lanridor.miranote.util.NoteParams;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DdayActivity extends FragmentActivity {
    private ActionBar mActionBar;
    private TextView ddayText;
    private TextView ddayDateText;
    private ImageButton ddayDateButton;
    private EditText ddayMemo;
    private Note note;
    /**
     * Holds the EDIT_FLAG value from the intent; after the first save of a new note it becomes the
     * edit mode, so later saves update the note instead of inserting it again.
     */
    private int editMode;    // 0: create,  1: edit
	private SaveChangesDialog mSaveChangesDialog;
	private SaveChangesDialog.OnSaveNoneClickListener mOnSaveNoneClickListener;
	private SaveChangesDialog.OnSaveClickListener mOnSaveClickListener;
	private Calendar calendar;  // 현재 달력
    private Calendar ddayCalendar;	// d-day 날짜.
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dday);
		
		mActionBar = getActionBar();
        mActionBar.setDisplayUseLogoEnabled(false);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setTitle(getResources().getString(R.string.dday));
		ddayText = (TextView) findViewById(R.id.dday_text);
		ddayDateText = (TextView) findViewById(R.id.dday_date);
		ddayDateButton = (ImageButton) findViewById(R.id.dday_date_button);
		ddayMemo = (EditText) findViewById(R.id.dday_memo);
		
		Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
			editMode = bundle.getInt("EDIT_FLAG");
        }
        // A new note starts with its d-day at the current moment rather than midnight, and no
        // count is drawn until a date is picked; ddayCalendar and calendar point to the same
        // Calendar object here.
        if (editMode == NoteParams.EDITMODE_NEW) { //create
        	note = new Note();
    		note.setNoteType(NoteParams.SELECT_DDAY);
        	note.setTitle("D-day");
            calendar = Calendar.getInstance();
            ddayCalendar = calendar;
            note.setDday(ddayCalendar.getTimeInMillis());
            note.setDate(calendar.getTimeInMillis());
        } else if (editMode == NoteParams.EDITMODE_EDIT) { //edit
        	final SingletonNote singletonNote = SingletonNote.getInstance();
			note = singletonNote.getNote();
        	init();
        }
        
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
				mSaveChangesDialog.dismiss();
				saveNote();
				finish();
			}
		};
		
		// Read once here, so the picker opens at the date the screen was created, not at the
		// stored d-day.
		final Calendar c = Calendar.getInstance(); 

		ddayDateButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				DatePickerDialog dialog = new DatePickerDialog(DdayActivity.this,
						mDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DATE));
				dialog.show();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dday_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
	    case R.id.save:
			saveNote();
	        break;
	    default:
	        break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	/**
	 * The memo text is restored only when it is non-null; the day count compares the stored d-day
	 * against today's midnight.
	 */
	private void init() {
		if (note != null) {
			String memo = note.getMemo();
			if (memo != null) {
				ddayMemo.setText(memo);
			}
			ddayCalendar = Calendar.getInstance(); 
            ddayCalendar.setTimeInMillis(note.getDday()); 
            Calendar today = Calendar.getInstance();
            today.set(Calendar.HOUR_OF_DAY, 0);
            today.set(Calendar.MINUTE, 0);
            today.set(Calendar.SECOND, 0);
            today.set(Calendar.MILLISECOND, 0);
            int dday = calculateDday(ddayCalendar, today);
            updateDday(ddayCalendar, dday);
		}
    }
	
    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        	// Skips callbacks when the picker view is not on screen, so only a visible picker
        	// changes the date.
        	if(view.isShown()) {
				ddayCalendar.set(year, monthOfYear, dayOfMonth);
				ddayCalendar.set(Calendar.HOUR_OF_DAY, 0);
				ddayCalendar.set(Calendar.MINUTE, 0);
				ddayCalendar.set(Calendar.SECOND, 0);
				ddayCalendar.set(Calendar.MILLISECOND, 0);
				Calendar today = Calendar.getInstance();
				today.set(Calendar.HOUR_OF_DAY, 0);
				today.set(Calendar.MINUTE, 0);
				today.set(Calendar.SECOND, 0);
				today.set(Calendar.MILLISECOND, 0);
				int dday = calculateDday(ddayCalendar, today);
				updateDday(ddayCalendar, dday);
        	}
        }
    };
    
    /**
     * A zero millisecond value, the default from Note.init, leaves the date text untouched.
     */
    private void updateDday(Calendar ddayCalendar, int dday) {
    	long time = ddayCalendar.getTimeInMillis(); 
        if ( time != 0 ) { 
        	Date date = new Date(time); 
    		SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
    		String strDate = sdf.format(date); 
    		ddayDateText.setText(strDate);
        }
        
    	String formatDate;
		// Negative counts already carry their minus sign, so -3 becomes "D-3"; 2 becomes "D+2" and
		// 0 becomes "D-Day".
		if (dday < 0) {
			formatDate = "D" + dday;
		} else if (dday > 0) {
			formatDate = "D+" + dday;
		} else {
			formatDate = "D-Day";
		}
		ddayText.setText(formatDate);
    }
    
	public void onBackPressed() {
		// Right after loading, the d-day check passes, since ddayCalendar was set from the note's
		// own d-day value.
		if(note.getMemo().equals(ddayMemo.getText().toString()) 
				&& (note.getDday() == ddayCalendar.getTimeInMillis())) {
			super.onBackPressed();
		} else {
			mSaveChangesDialog = new SaveChangesDialog();
			mSaveChangesDialog.setOnSaveNoneClickListener(mOnSaveNoneClickListener);
			mSaveChangesDialog.setOnSaveClickListener(mOnSaveClickListener);
			mSaveChangesDialog.show(getSupportFragmentManager(), "SaveChanges");
		}
	}
    
    private void saveNote() {
    	note.setMemo(ddayMemo.getText().toString());
		calendar = Calendar.getInstance();
		note.setDate(calendar.getTimeInMillis());
        note.setDday(ddayCalendar.getTimeInMillis());
        
		NoteLocalDao dao = NoteLocalDao.getInstance();
		if ( editMode == NoteParams.EDITMODE_NEW ) {
			// The returned row id is narrowed to int and kept on the note, so the next update
			// targets the same row.
			final long saveId = dao.create(note);
			note.setId((int) saveId);
			editMode = NoteParams.EDITMODE_EDIT;
		} else if ( editMode == NoteParams.EDITMODE_EDIT || editMode == NoteParams.EDITMODE_WIDGET ) {
			dao.update(note);
		}
		Toast.makeText(this, "saved", Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Counts whole days from the d-day to today, truncating toward zero: for a d-day three days
     * ahead, today minus ddate is -259200000 ms, and dividing by 86400000 gives -3.
     */
    private int calculateDday(Calendar ddate, Calendar today) {
    	long intervalInMillis = today.getTimeInMillis() - ddate.getTimeInMillis();
    	long oneDayInMillis = 24 * 60 * 60 * 1000;
    	long day = intervalInMillis / oneDayInMillis;
    	return (int) day;    	
    }   
}

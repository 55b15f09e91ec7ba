/*
 * Configuration screen the launcher opens when a note widget is placed; the widget id arrives in
 * the intent extras. It loads memo notes through NoteLoader into a list. Tapping a note, or
 * creating one through NoteAddDialog, calls initNoteWidget. initNoteWidget saves the
 * widget-to-note mapping in the "MiraNote" preferences, builds the same views NoteAppWidget builds
 * and pushes them to the widget. It then finishes with RESULT_OK.
 */
package com.lanridor.miranote.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RemoteViews;

import com.lanridor.miranote.R;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.dialog.NoteAddDialog;
import com.lanridor.miranote.loader.NoteLoader;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.note.EditNoteActivity;
import com.lanridor.miranote.note.NoteListAdapter;
import com.lanridor.miranote.util.NoteParams;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class NoteConfigureActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<List<Note>> {

	/**
	 * Stays 0 when the launching intent carries no extras.
	 */
	int mAppWidgetId;
	AppWidgetManager appWidgetManager;
	RemoteViews remoteView;
	private SharedPreferences pref;
	
	/** Note List View **/
	private ListView noteListView;
	private NoteListAdapter mAdapter;
	private NoteAddDialog mAddDialog;
	/**
	 * Copy of the loaded notes indexed by list position; null until the first load finishes.
	 */
	private ArrayList<Note> noteList;
	
	private Button addButton;
	
	private NoteAddDialog.OnCancelClickListener cancelListener;
	private NoteAddDialog.OnOkClickListener okListener;
	
	/**
	 * NoteAppWidget and NoteRemoteViewsService read the mapping written under this prefix, so it
	 * must match theirs.
	 */
	private String WIDGET_DB_NUMBER = "note_widget_db_";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note_configure);
		
		pref = getSharedPreferences("MiraNote", Context.MODE_PRIVATE);
		

		// Find the widget id from the intent.
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
		}

		appWidgetManager = AppWidgetManager.getInstance(this);

		remoteView = new RemoteViews(getPackageName(),
				R.layout.appwidget_note_layout);
		

		
		addButton = (Button) findViewById(R.id.note_add);
		addButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// cancelListener and okListener are assigned further down in onCreate, but a click
				// only arrives after onCreate returns, so both are set by then.
				mAddDialog = new NoteAddDialog(NoteParams.SELECT_MEMO);
                
                mAddDialog.setOnCancelClickListener(cancelListener);
                mAddDialog.setOnOkClickListener(okListener);
                mAddDialog.show(getSupportFragmentManager(), "AddNote");
				
			}
		});

		noteListView = (ListView) findViewById(R.id.note_list);

        mAdapter = new NoteListAdapter(this);
        
        noteListView.setAdapter(mAdapter);

        // itemlistener
        noteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions line up with noteList because onLoadFinished fills the adapter in the
				// same order as the copy.
				Note note = noteList.get(position);
				initNoteWidget(note, mAppWidgetId);
			}
		});
		
		Bundle b = new Bundle();
		// restartLoader replaces any existing loader with id 0, so the notes are queried again
		// each time the activity is created.
		getSupportLoaderManager().restartLoader(0, b, this);
		
		cancelListener = new NoteAddDialog.OnCancelClickListener() {
			
			@Override
			public void onCancelClicked() {
				mAddDialog.dismiss();
			}
		};
		
		okListener = new NoteAddDialog.OnOkClickListener() {
			
			@Override
			public void onOkClicked(String title, int type) {
				// The new note gets only a title and the current time.
				Note note = new Note();
				note.setTitle(title);

				Calendar calendar = Calendar.getInstance();
				note.setDate(calendar.getTimeInMillis());
				

				NoteLocalDao mDao = NoteLocalDao.getInstance();

				long newNoteId = mDao.create(note);

				// Reads the stored row back so the widget is built from the database copy, which
				// carries the new id that the mapping needs.
				note = mDao.read(newNoteId);
				
				initNoteWidget(note, mAppWidgetId);
				
				mAddDialog.dismiss();
			}
		};

		// An add dialog that the system recreated, after a rotation for example, gets its listeners
		// again.
		mAddDialog = (NoteAddDialog) getSupportFragmentManager().findFragmentByTag("AddNote");
		if (mAddDialog != null) {
			mAddDialog.setOnCancelClickListener(cancelListener);
			mAddDialog.setOnOkClickListener(okListener);
		}
	}
	
	@Override
	public Loader<List<Note>> onCreateLoader(int id, Bundle args) {
		NoteLoader loader = new NoteLoader(this, NoteParams.SELECT_MEMO);
		// forceLoad starts the query as soon as the loader is created.
		loader.forceLoad();
		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<Note>> loader, List<Note> data) {
		// Clears the adapter first so a repeated load replaces the rows instead of appending to
		// them.
		mAdapter.deleteAll();
		
		noteList = new ArrayList<Note>(data);

		for (Note note : data) {
			mAdapter.add(note);
			mAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onLoaderReset(Loader<List<Note>> loader) {

	}
	
	/**
	 * Both calls in this class pass mAppWidgetId as widgetId, and the update and the result below
	 * use mAppWidgetId too.
	 */
	public void initNoteWidget(Note note, int widgetId) {
		Log.e("miranote", "configure id : " + widgetId + ", " + note.getId());
		SharedPreferences.Editor editPref = pref.edit();
		
		// Committed synchronously before the update, because notifyAppWidgetViewDataChanged below
		// makes the service's factory read this key.
		editPref.putInt(WIDGET_DB_NUMBER + String.valueOf(widgetId), note.getId());
		
		editPref.commit();
		
		if (note != null) {

			remoteView = new RemoteViews(getPackageName(),
					R.layout.appwidget_note_layout);
			
			Intent svcIntent = new Intent(this,
					NoteRemoteViewsService.class);
			// Add the app widget ID to the intent extras.
			svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
					widgetId);

			// Encodes the extras into the data so each widget id gets its own factory;
			// Intent.filterEquals ignores extras.
			svcIntent.setData(Uri.parse(
					svcIntent.toUri(Intent.URI_INTENT_SCHEME)));

			// Rows come from NoteRemoteViewsService, which finds the note through the mapping just
			// saved.
			remoteView.setRemoteAdapter(widgetId, R.id.listview_note, svcIntent);

			remoteView
					.setEmptyView(R.id.listview_note, R.id.empty_view);
			
			Log.e("miranote2", "widgetId22 : " + widgetId);

			String bgBaseColor = note.getBgColor();
			int bgAlpha = note.getBgAlpha();
			
			if(bgAlpha != 0) {
				// Converts the percentage to 0-255 with truncation: 30 gives 76.5, then 76, hex
				// "4c".
				bgAlpha = (int) ((bgAlpha * 255) / 100.);
			}
			
			//set alpha value first 0(transparent)~255(opaque)
			String alpha = Integer.toHexString(bgAlpha);
			
			// A value under 16 has one hex digit: 3 percent gives 7, "7", padded to "07".
			if(alpha.length() == 1) {
				alpha = "0" + alpha;					
			}
			
			// A six-digit base colour makes #AARRGGBB; any other length makes Color.parseColor
			// throw.
			String bgColor = "#" + alpha + bgBaseColor;
			
			remoteView.setInt(R.id.note_background, "setBackgroundColor", Color.parseColor(bgColor));
			
			String path = note.getPhoto();
			
			if(path != null) {
				
				remoteView.setInt(R.id.note_photo, "setVisibility", View.VISIBLE); 

				
				BitmapFactory.Options options = new BitmapFactory.Options();
				// Halves each side while decoding, e.g. 4000x3000 becomes 2000x1500 before the 640
				// cap.
				options.inSampleSize = 2;
				
				Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
				
				// The longer side is capped at 640 with the aspect ratio kept, e.g. 960x1280
				// becomes 480x640.
				// A missing or undecodable photo gives null and leaves the view empty.
				if (mBitmap != null && (mBitmap.getWidth() > 640 || mBitmap.getHeight() > 640)) {
					int tempWidth;
					int tempHeight;

					if (mBitmap.getWidth() > mBitmap.getHeight()) {
						if (mBitmap.getWidth() > 640) {
							tempWidth = 640;
						} else {
							tempWidth = mBitmap.getWidth();
						}

						tempHeight = ((640 * mBitmap.getHeight()) / mBitmap
								.getWidth());
						if (mBitmap.getWidth() > 640) {
							tempHeight = ((640 * mBitmap.getHeight()) / mBitmap
									.getWidth());
						} else {
							tempHeight = mBitmap.getHeight();
						}

					} else {
						if (mBitmap.getHeight() > 640) {
							tempHeight = 640;
						} else {
							tempHeight = mBitmap.getHeight();
						}

						tempWidth = ((640 * mBitmap.getWidth()) / mBitmap
								.getHeight());
						if (mBitmap.getHeight() > 640) {
							tempWidth = ((640 * mBitmap.getWidth()) / mBitmap
									.getHeight());
						} else {
							tempWidth = mBitmap.getWidth();
						}
					}

					Bitmap resizeBitmap = Bitmap.createScaledBitmap(
							mBitmap, tempWidth, tempHeight, true);

					remoteView.setImageViewBitmap(R.id.note_photo, resizeBitmap);
				} else {
					remoteView.setImageViewBitmap(R.id.note_photo, mBitmap);
				}
				
			} else {
				// Removes any bitmap and hides the view so it takes no layout space.
				remoteView.setImageViewBitmap(R.id.note_photo, null);
				remoteView.setInt(R.id.note_photo, "setVisibility", View.GONE); 				
			}
			
			Intent mEditIntent = new Intent(this,
					EditNoteActivity.class);
			mEditIntent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_WIDGET);
			// Gives each note's intent distinct data, so PendingIntents for different notes do not
			// match each other.
			mEditIntent.setData(Uri.parse(Integer.toString(note.getId())));
			
			PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
					mEditIntent, 0);
			
			// List rows fill in an empty intent, so every tap on the widget opens this same edit
			// intent.
			remoteView.setPendingIntentTemplate(R.id.listview_note, pendingIntent);
			remoteView.setOnClickPendingIntent(R.id.note_background, pendingIntent);
			remoteView.setOnClickPendingIntent(R.id.empty_view, pendingIntent);
			remoteView.setOnClickPendingIntent(R.id.note_photo, pendingIntent);
			
		}

		Log.e("notewidget", "mAppWidgetId : " + mAppWidgetId);
		
		appWidgetManager.updateAppWidget(mAppWidgetId, remoteView);
		// After the views are pushed, this triggers the factory's onDataSetChanged to load the
		// note's lines.
		appWidgetManager.notifyAppWidgetViewDataChanged(mAppWidgetId, R.id.listview_note);

		Intent resultValue = new Intent();
		resultValue
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);

		// The host keeps a newly placed widget only when its configuration activity returns
		// RESULT_OK with the widget id.
		setResult(RESULT_OK, resultValue);

		finish();
	}

}

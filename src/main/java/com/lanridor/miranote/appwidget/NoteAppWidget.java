/*
 * Home-screen widget provider that shows one note per widget instance. Each widget id maps to a
 * note id in the private "MiraNote" preferences, under "note_widget_db_" plus the widget id, with
 * -1 meaning no note. onUpdate is reached from the system or from the ACTION_UPDATE broadcast. It
 * stores the context, manager and ids in static fields and then calls initNoteWidget for each id.
 * initNoteWidget reads the note, sets the background colour, photo and tap targets, and hands the
 * text list to NoteRemoteViewsService. initNoteWidget uses the mContext that onUpdate sets, so
 * onUpdate must run first.
 */
package com.lanridor.miranote.appwidget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.lanridor.miranote.R;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.note.EditNoteActivity;
import com.lanridor.miranote.util.NoteParams;

/**
 * Implementation of App Widget functionality.
 */
public class NoteAppWidget extends AppWidgetProvider {
	/**
	 * Broadcast action that refreshes every instance of this provider; any other action goes to
	 * the framework's own dispatch.
	 */
	public static final String ACTION_UPDATE = "com.lanridor.miranote.appwidget.UPDATE";

	/**
	 * Static and assigned in onUpdate, so the values from the latest call are shared by every
	 * provider object in the process.
	 */
	public static AppWidgetManager appWidgetManager = null;
	public static int[] appWidgetIds = null;
	public static RemoteViews remoteViews = null;
	private SharedPreferences pref;
	
	/**
	 * The full key is this prefix plus the widget id, e.g. widget 17 uses "note_widget_db_17";
	 * NoteConfigureActivity and NoteRemoteViewsService use the same prefix, so it must stay in
	 * step with theirs.
	 */
	private String WIDGET_DB_NUMBER = "note_widget_db_";
	
	/**
	 * Set by onUpdate and used by initNoteWidget for preferences and intents.
	 */
	private static Context mContext;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION_UPDATE)) {
			// Asks the manager for every widget id bound to this provider class instead of reading
			// ids from the intent, so one broadcast refreshes all of them.
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(context);
			ComponentName thisWidget = new ComponentName(context,
					getClass());
			int[] appWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
			
			onUpdate(context, appWidgetManager, appWidgetIds);

		} else {
			// 반드시 따로 설정해주어야 한다.
			super.onReceive(context, intent);
		}
	}

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		final int N = appWidgetIds.length;
        
        mContext = context;
        this.appWidgetManager = appWidgetManager;
        this.appWidgetIds = appWidgetIds;
		
        // initNoteWidget builds fresh views for each widget whose note exists; widgets with no
        // bound note get no update here.
        remoteViews = new RemoteViews(
				context.getPackageName(), R.layout.appwidget_note_layout);
        
        // Perform the operation for all created widgets:
        for (int i=0; i<N; i++) {
            int appWidgetId = appWidgetIds[i];
            
            initNoteWidget(appWidgetId);
            
        }
	}
	
	public void initNoteWidget(int widgetId) {
		
		pref = mContext.getSharedPreferences("MiraNote",
				Context.MODE_PRIVATE);
		
		// -1 is the default for a widget that was never configured or was reset below, and such
		// widgets are skipped.
		int dbId = pref.getInt(WIDGET_DB_NUMBER + String.valueOf(widgetId), -1);
		
		Log.e("miranote2", "dbId3 : " + dbId);
		
		if(dbId != -1) {
			NoteLocalDao mDao = NoteLocalDao.getInstance();
			Note note = mDao.read((long)dbId);
			
			if(note != null) {
			
				remoteViews = new RemoteViews(mContext
						.getPackageName(), R.layout.appwidget_note_layout);
				
				Intent svcIntent = new Intent(mContext,
						NoteRemoteViewsService.class);
	
				// Add the app widget ID to the intent extras.
				svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
						widgetId);
	
				// Puts the extras into the data URI so intents for different widget ids are not
				// equal under Intent.filterEquals, which ignores extras; otherwise the system
				// would reuse one factory for all widgets.
				svcIntent.setData(Uri.parse(
						svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
	
				// The list rows come from the service's factory; empty_view is shown when the
				// factory reports zero rows.
				remoteViews.setRemoteAdapter(R.id.listview_note, svcIntent);
	
				remoteViews
						.setEmptyView(R.id.listview_note, R.id.empty_view);
				
				Log.e("miranote2", "dbId2 : " + dbId);

				String bgBaseColor = note.getBgColor();
				int bgAlpha = note.getBgAlpha();
				
				if(bgAlpha != 0) {
					// bgAlpha is a percentage scaled to 0-255 and truncated: 50 gives 127.5, then
					// 127 (hex "7f"); 100 gives 255 ("ff").
					bgAlpha = (int) ((bgAlpha * 255) / 100.);
				}
				
				//set alpha value first 0(transparent)~255(opaque)
				String alpha = Integer.toHexString(bgAlpha);
				
				// Pads one hex digit to two, e.g. 5 percent gives 12, "c", then "0c"; 0 gives
				// "00", fully transparent.
				if(alpha.length() == 1) {
					alpha = "0" + alpha;					
				}
				
				// The base colour must be six hex digits so this forms #AARRGGBB; Color.parseColor
				// throws IllegalArgumentException on other lengths.
				String bgColor = "#" + alpha + bgBaseColor;
				
				remoteViews.setInt(R.id.note_background, "setBackgroundColor", Color.parseColor(bgColor));
				
				String path = note.getPhoto();
				
				if(path != null) {
					
					remoteViews.setInt(R.id.note_photo, "setVisibility", View.VISIBLE); 

					
					BitmapFactory.Options options = new BitmapFactory.Options();
					// Decodes at half width and height: a 3000x2000 file gives 1500x1000, which
					// the cap below turns into 640x426.
					options.inSampleSize = 2;
					
					Bitmap mBitmap = BitmapFactory.decodeFile(path, options);
					
					// Scales the longer side down to 640 and keeps the aspect ratio, e.g. 1280x960
					// becomes 640x480. Integer division truncates the shorter side.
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

						remoteViews.setImageViewBitmap(R.id.note_photo, resizeBitmap);
					} else {
						remoteViews.setImageViewBitmap(R.id.note_photo, mBitmap);
					}
					
				} else {
					// Clears the bitmap and hides the view with GONE, so the photo takes no layout
					// space.
					remoteViews.setImageViewBitmap(R.id.note_photo, null);
					remoteViews.setInt(R.id.note_photo, "setVisibility", View.GONE); 				
				}
				
				Intent mEditIntent = new Intent(mContext,
						EditNoteActivity.class);
				mEditIntent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_WIDGET);
				// The note id as data, e.g. "42", tells EditNoteActivity which note to open and
				// makes the intents for different notes differ, since PendingIntent matching
				// compares data but not extras.
				mEditIntent.setData(Uri.parse(Integer.toString(dbId)));
				
				// With request code 0 and no flags, an existing PendingIntent for an equal intent
				// is returned instead of a new one.
				PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0,
						mEditIntent, 0);
				
				// The service gives each list row an empty fill-in intent, so tapping any line
				// launches this template unchanged, just like the three views below.
				remoteViews.setPendingIntentTemplate(R.id.listview_note, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.note_background, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.empty_view, pendingIntent);
				remoteViews.setOnClickPendingIntent(R.id.note_photo, pendingIntent);
				
				
				appWidgetManager.updateAppWidget(widgetId, remoteViews);
				// Makes the service's factory run onDataSetChanged and reload the rows from the
				// note after the new views are in place.
				appWidgetManager.notifyAppWidgetViewDataChanged(widgetId, R.id.listview_note);
			} else {
				// The stored note no longer exists, so the mapping is reset to -1 and later
				// updates skip this widget until it is configured again.
				pref = mContext.getSharedPreferences("MiraNote",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editPref = pref.edit();
				
				editPref.putInt(WIDGET_DB_NUMBER + String.valueOf(widgetId), -1);
				
				// commit writes synchronously, so the reset is saved before the method returns.
				editPref.commit();
				
			}
			
		}
		
	}

}

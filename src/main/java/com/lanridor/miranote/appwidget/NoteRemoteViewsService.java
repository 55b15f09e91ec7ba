/*
 * Supplies the rows of a note widget's list: each line of the bound note's memo becomes one text
 * row, styled with the note's font colour, size, bold and italic settings. The widget id comes
 * from the intent that NoteAppWidget or NoteConfigureActivity builds. The note id is found through
 * the same "note_widget_db_" preference key they write. ListProvider loads the note in its
 * constructor and again in onDataSetChanged, which runs after notifyAppWidgetViewDataChanged;
 * getViewAt reads the fields those two fill.
 */
package com.lanridor.miranote.appwidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.lanridor.miranote.R;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;

import java.util.ArrayList;

public class NoteRemoteViewsService extends RemoteViewsService {

	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		
		// Read here only for the log; ListProvider reads the same extra again.
		int appWidgetId = intent.getIntExtra(
				AppWidgetManager.EXTRA_APPWIDGET_ID,
				AppWidgetManager.INVALID_APPWIDGET_ID);
		
		Log.e("miranote2", "appWidgetId : " + appWidgetId);
		
		return new ListProvider(getApplicationContext(), intent);
	}
	
	class ListProvider implements RemoteViewsFactory {
		
		private Context context = null;
		private SharedPreferences pref;
		
		private int appWidgetId;

		private String WIDGET_DB_NUMBER = "note_widget_db_";
		
		/**
		 * One entry per memo line; getCount and getViewAt index into it.
		 */
		private ArrayList<String> itemList = new ArrayList<String>();
		
		/**
		 * Copied from the note; these stay null, 0 or false while the widget has no note.
		 */
		String fontColor;
		int fontSize;
		boolean isBold;
		boolean isItalic;
		
		
		String bgColor;
		int bgAlpha;
		
		
		public ListProvider(Context context, Intent intent) {
			this.context = context;
			appWidgetId = intent.getIntExtra(
					AppWidgetManager.EXTRA_APPWIDGET_ID,
					AppWidgetManager.INVALID_APPWIDGET_ID);
			
			pref = context.getSharedPreferences("MiraNote",
					Context.MODE_PRIVATE);
			
			Log.e("miranote2", "widgetId : " + appWidgetId);
			String dbNum = WIDGET_DB_NUMBER + String.valueOf(appWidgetId);
			Log.e("miranote2", "dbNum : " + dbNum);
			int dbId = pref.getInt(dbNum, -1);
			
			Log.e("miranote2", "dbId : " + dbId);
			
			if(dbId != -1) {
				NoteLocalDao mDao = NoteLocalDao.getInstance();
				Note note = mDao.read((long)dbId);
				String fullText = note.getMemo();
				
				// Splits on the platform line separator; String.split drops trailing empty
				// strings, so "a\n\nb\n" gives "a", "" and "b", while an empty memo still gives
				// one empty row.
				String[] rows = fullText.split(System.getProperty("line.separator"));
				for(int i=0; i<rows.length; i++) {
					itemList.add(rows[i]);
					Log.e("miranote2", "row : " + i + " : " + rows[i]);
				}
				
				fontColor = note.getFontColor();
				fontSize = note.getFontSize();
				isBold = note.isBold();
				isItalic = note.isItalic();
				bgColor = note.getBgColor();
				bgAlpha = note.getBgAlpha();
			}			
		}

		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, matching hasStableIds below.
			return position;
		}

		@Override
		public RemoteViews getLoadingView() {
			// Null lets the host show its default loading view.
			return null;
		}

		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews remoteView = new RemoteViews(context.getPackageName(),
					R.layout.appwidget_note_item);
			String row = itemList.get(position);
			Log.e("miranote2", "row : " + row);
			

			SpannableString srow = new SpannableString(row);

			// Checked first so that both flags give BOLD_ITALIC rather than just one style; each
			// span covers the whole row.
			if (isBold && isItalic) {
				srow.setSpan(new StyleSpan(Typeface.BOLD_ITALIC), 0, row.length(), 0);
			} else if (isBold) {
				srow.setSpan(new StyleSpan(Typeface.BOLD), 0, row.length(), 0);
			} else if (isItalic) {
				srow.setSpan(new StyleSpan(Typeface.ITALIC), 0, row.length(), 0);
			}

			remoteView.setTextViewText(R.id.note_text, srow);
			// fontColor is stored without '#', so the prefix is added; Color.parseColor throws
			// unless six or eight hex digits follow.
			remoteView.setTextColor(R.id.note_text, Color.parseColor("#"+fontColor));
			// Calls TextView.setTextSize(float) by name, which treats the value as scaled pixels.
			remoteView.setFloat(R.id.note_text, "setTextSize", fontSize);
			
			Log.e("miranote2", "font color : " + fontColor);

			Intent fillInIntent = new Intent();
			// An empty fill-in intent adds nothing to the list's PendingIntent template, so every
			// row opens the same note editor.
			remoteView.setOnClickFillInIntent(R.id.note_text, fillInIntent);

			return remoteView;
		}

		@Override
		public int getViewTypeCount() {
			// Every row uses the one appwidget_note_item layout.
			return 1;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public void onCreate() {

		}

		@Override
		public void onDataSetChanged() {
			pref = context.getSharedPreferences("MiraNote",
					Context.MODE_PRIVATE);
			
			Log.e("miranote2", "onDataSetChanged : " + appWidgetId);
			
			String dbNum = WIDGET_DB_NUMBER + String.valueOf(appWidgetId);
			Log.e("miranote2", "dbNum : " + dbNum);
			int dbId = pref.getInt(dbNum, -1);
			
			Log.e("miranote2", "dbId : " + dbId);
			
			// With no bound note the old rows are kept; only a bound note clears and reloads them.
			if(dbId != -1) {
				itemList.clear();
				
				NoteLocalDao mDao = NoteLocalDao.getInstance();
				Note note = mDao.read((long)dbId);
				String fullText = note.getMemo();
				
				String[] rows = fullText.split(System.getProperty("line.separator"));
				for(int i=0; i<rows.length; i++) {
					itemList.add(rows[i]);
					Log.e("miranote2", "row : " + i + " : " + rows[i]);
				}
				
				fontColor = note.getFontColor();
				fontSize = note.getFontSize();
				isBold = note.isBold();
				isItalic = note.isItalic();
				bgColor = note.getBgColor();
				bgAlpha = note.getBgAlpha();
				
			}
			
		}

		@Override
		public void onDestroy() {

		}

	}

}

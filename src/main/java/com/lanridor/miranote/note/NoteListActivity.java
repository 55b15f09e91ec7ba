/*
 * Shows the stored notes in a list and routes the user to the screens that create or edit them.
 * onCreate starts a loader, and its NoteLoader result fills NoteListAdapter in onLoadFinished. A
 * tap, or the open button of the long-press dialog, puts the chosen note in SingletonNote and then
 * starts the memo or D-day screen with EDIT_FLAG set to edit. The add dialog from the options menu
 * starts those screens in new mode. The long-press delete removes the note from NoteLocalDao and
 * from the adapter.
 */
package com.lanridor.miranote.note;

import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.dialog.NoteAddDialog;
import com.lanridor.miranote.dialog.NoteListLongDialog;
import com.lanridor.miranote.loader.NoteLoader;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.model.SingletonNote;
import com.lanridor.miranote.util.NoteParams;

import java.util.List;

public class NoteListActivity extends FragmentActivity implements
		LoaderManager.LoaderCallbacks<List<Note>> {

	/**
	 * Holds the rows shown by the list; onLoadFinished refills it and the delete listener removes
	 * rows from it.
	 */
	private NoteListAdapter mAdapter;
	/**
	 * The add dialog currently shown or reattached; cancelListener and okListener dismiss whatever
	 * this field holds when they run.
	 */
	private NoteAddDialog mAddDialog;
	/**
	 * The last long-press dialog shown or reattached; the open and delete listeners dismiss it
	 * through this field.
	 */
	private NoteListLongDialog mListLongDialog;

	Vibrator vibrator;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notelist);
		getActionBar().setDisplayUseLogoEnabled(false);

		// 진동 초기화
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

		// 리스트 페이지 초기화
		ListView listView = (ListView) findViewById(R.id.note_list);
		mAdapter = new NoteListAdapter(NoteListActivity.this);
		listView.setAdapter(mAdapter);
		Bundle args = new Bundle();
		// restartLoader discards any loader already registered under id 0 and calls onCreateLoader
		// again, so each onCreate reloads the list; the empty Bundle is not read by
		// onCreateLoader.
		getSupportLoaderManager().restartLoader(0, args, NoteListActivity.this);

		// Dialogs that the system recreated, after a rotation for example, get their listeners again.
		mAddDialog = (NoteAddDialog) getSupportFragmentManager().findFragmentByTag("AddNote");
		if (mAddDialog != null) {
			mAddDialog.setOnCancelClickListener(cancelListener);
			mAddDialog.setOnOkClickListener(okListener);
		}
		mListLongDialog = (NoteListLongDialog) getSupportFragmentManager().findFragmentByTag("ItemLongClick");
		if (mListLongDialog != null) {
			mListLongDialog.setOnOpenClickListener(mOnOpenClickListener);
			mListLongDialog.setOnDeleteClickListener(mOnDeleteClickListener);
		}

		// 리스트 터치 이벤트 설정 (수정 모드로 변경)
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position comes from the adapter, so it indexes the same list that getItem
				// reads.
				Note note = mAdapter.getItem(position);

				int noteType = note.getNoteType();

				// A memo opens in the editor and a D-day in its own screen; a tap on any other type
				// does nothing.
				if (noteType == NoteParams.SELECT_MEMO) {
					Intent intent = new Intent(NoteListActivity.this,
							EditNoteActivity.class);
					intent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_EDIT);

					// The note reaches the editor through this shared holder and not as an intent
					// extra, so it must be set before startActivity.
					SingletonNote singletonNote = SingletonNote.getInstance();
					singletonNote.setNote(note);

					startActivity(intent);
				}

				else if (noteType == NoteParams.SELECT_DDAY) {
					Intent intent = new Intent(NoteListActivity.this,
							DdayActivity.class);
					intent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_EDIT);

					SingletonNote singletonNote = SingletonNote.getInstance();
					singletonNote.setNote(note);

					startActivity(intent);
				}
			}
		});

		// 롱터치 이벤트 설정
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 진동 기능 추가
				vibrator.vibrate(50);
				Note note = mAdapter.getItem(position);

				// A new dialog is built on each long press; the position is stored with the note
				// so the delete listener can remove the matching adapter row.
				mListLongDialog = new NoteListLongDialog();
				mListLongDialog.initNoteListLongDialog(note, position);
				mListLongDialog.setOnOpenClickListener(mOnOpenClickListener);
				mListLongDialog.setOnDeleteClickListener(mOnDeleteClickListener);
				mListLongDialog.show(getSupportFragmentManager(),
						"ItemLongClick");

				// 롱터치를 소비하여 일반 클릭이 함께 실행되지 않도록 함
				return true;
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.home, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean resolved = true;

		switch (item.getItemId()) {
		case R.id.add_note:
			mAddDialog = new NoteAddDialog(NoteParams.SELECT_NONE);
			mAddDialog.setOnCancelClickListener(cancelListener);
			mAddDialog.setOnOkClickListener(okListener);
			mAddDialog.show(getSupportFragmentManager(), "AddNote");
			break;
		default:
			// Menu items other than add_note fall through to the framework, which returns its own
			// handled flag.
			resolved = super.onOptionsItemSelected(item);
		}

		return resolved;
	}

	@Override
	public Loader<List<Note>> onCreateLoader(int id, Bundle args) {
		NoteLoader loader = new NoteLoader(NoteListActivity.this, false);
		// forceLoad starts the background load at once, so the loader does not wait for a content
		// change before delivering data.
		loader.forceLoad();

		return loader;
	}

	@Override
	public void onLoadFinished(Loader<List<Note>> loader, List<Note> data) {
		// Clearing first makes each delivery replace the rows instead of appending to those of an
		// earlier load.
		mAdapter.deleteAll();

		for (Note note : data) {
			mAdapter.add(note);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onLoaderReset(Loader<List<Note>> loader) {
		// Do Nothing
	}

	private NoteAddDialog.OnCancelClickListener cancelListener;
	private NoteAddDialog.OnOkClickListener okListener;
	private NoteListLongDialog.OnOpenClickListener mOnOpenClickListener;
	private NoteListLongDialog.OnDeleteClickListener mOnDeleteClickListener;

	{
		mOnOpenClickListener = new NoteListLongDialog.OnOpenClickListener() {

			@Override
			public void onOpenClicked(Note note) {
				// A D-day opens in its own screen, as a tap on its row does.
				Intent intent = new Intent(NoteListActivity.this,
						note.getNoteType() == NoteParams.SELECT_DDAY ? DdayActivity.class : EditNoteActivity.class);
				intent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_EDIT);

				SingletonNote singletonNote = SingletonNote.getInstance();
				singletonNote.setNote(note);

				startActivity(intent);
				mListLongDialog.dismiss();
			}

		};

		mOnDeleteClickListener = new NoteListLongDialog.OnDeleteClickListener() {

			@Override
			public void onDeleteClicked(Note note, int position) {
				// The note is deleted from storage first, and then the row at the position
				// captured at long-press time is removed so the list matches without a reload.
				NoteLocalDao dao = NoteLocalDao.getInstance();
				dao.delete(note);

				mAdapter.delete(position);
				mAdapter.notifyDataSetChanged();
				mListLongDialog.dismiss();
			}

		};

		cancelListener = new NoteAddDialog.OnCancelClickListener() {

			@Override
			public void onCancelClicked() {
				mAddDialog.dismiss();
			}

		};

		okListener = new NoteAddDialog.OnOkClickListener() {

			@Override
			public void onOkClicked(String title, int selectType) {
				NoteLocalDao.getInstance();

				// Only a memo gets the typed title; a D-day starts with no title extra, and any
				// other type opens nothing, so the dialog is just dismissed.
				if (selectType == NoteParams.SELECT_MEMO) {
					Intent intent = new Intent(NoteListActivity.this,
							EditNoteActivity.class);
					intent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_NEW);
					intent.putExtra("TITLE", title);
					startActivity(intent);
				}

				else if (selectType == NoteParams.SELECT_DDAY) {
					Intent intent = new Intent(NoteListActivity.this,
							DdayActivity.class);
					intent.putExtra("EDIT_FLAG", NoteParams.EDITMODE_NEW);
					startActivity(intent);
				}

				mAddDialog.dismiss();
			}

		};

	}

}

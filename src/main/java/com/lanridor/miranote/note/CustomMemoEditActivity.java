/*
 * Shows the saved custom memos in a list, lets the user add one through a dialog opened from the
 * action bar menu, and lets them delete one with a button on its row. All data goes through the
 * CustomMemoLocalDao singleton: onCreate loads every memo, the OK listener creates a row, and the
 * delete button removes one. Each change ends in the adapter's notifyDataSetChanged, which reloads
 * the whole list from the DAO. The dialog listeners are built once in onCreate and attached to
 * every new dialog the menu creates; they reach the dialog through the mAddDialog field, which is
 * set just before it is shown.
 */
package com.lanridor.miranote.note;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.dao.CustomMemoLocalDao;
import com.lanridor.miranote.dialog.CustomMemoAddDialog;
import com.lanridor.miranote.model.CustomMemo;

import java.util.ArrayList;

public class CustomMemoEditActivity extends FragmentActivity {
	
	private CustomMemoAddDialog mAddDialog;
	private ListView customListView;
	/**
	 * Rows in display order; each adapter refresh replaces the whole list, so no other reference
	 * to the old list stays current.
	 */
	private ArrayList<CustomMemo> customList;
	private CustomMemoAdapter mAdapter;
	private CustomMemoAddDialog.OnCancelClickListener cancelListener;
	private CustomMemoAddDialog.OnOkClickListener okListener;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_custommemo_edit);
		getActionBar().setDisplayUseLogoEnabled(false);
        getActionBar().setDisplayShowHomeEnabled(false);
		customListView = (ListView) findViewById(R.id.custommemo_list);
		CustomMemoLocalDao cdao = CustomMemoLocalDao.getInstance();
		customList = cdao.readAll();
		mAdapter = new CustomMemoAdapter();
		customListView.setAdapter(mAdapter);
		customListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				final CustomMemo customMemo = customList.get(position);
			}
        	
        });
		cancelListener = new CustomMemoAddDialog.OnCancelClickListener() {
			@Override
			public void onCancelClicked() {
				mAddDialog.dismiss();
			}
		};
		
		okListener = new CustomMemoAddDialog.OnOkClickListener() {
			@Override
			public void onOkClicked(String custom) {
				CustomMemoLocalDao cdao = CustomMemoLocalDao.getInstance();
				CustomMemo customMemo = new CustomMemo();
				customMemo.setCustomMemo(custom);
				cdao.create(customMemo);
				// The refresh on the next line reloads the list from the DAO and overwrites this
				// local add, so the shown rows come from storage.
				customList.add(customMemo);
				mAdapter.notifyDataSetChanged();
				mAddDialog.dismiss();
			}
		};
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.custommemo, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	    // Handle item selection
	    switch (item.getItemId()) {
        case R.id.custommemo_add:
        	// A fresh dialog each time; the shared listeners dismiss whichever dialog was stored
        	// last in mAddDialog.
        	mAddDialog = new CustomMemoAddDialog();
			mAddDialog.setOnCancelClickListener(cancelListener);
			mAddDialog.setOnOkClickListener(okListener);
			mAddDialog.show(getSupportFragmentManager(), "AddCustomMemo");
            break;
        default:
            break;
	    }
	    return super.onOptionsItemSelected(item);
	}
	
	class CustomMemoAdapter extends BaseAdapter {
		
		@Override
		public int getCount() {
			return customList.size();
		}
		
		@Override
		public CustomMemo getItem(int position) {
			return customList.get(position);
		}
		
		@Override
		public long getItemId(int position) {
			// Row ids are positions, so they shift after a delete and do not match the memo ids.
			return position;
		}
		
		/**
		 * Swaps customList for a new readAll() result before notifying the base adapter, so the list
		 * counts the rows it will show; every add and delete path goes through here.
		 */
		@Override
		public void notifyDataSetChanged() {
			CustomMemoLocalDao cdao = CustomMemoLocalDao.getInstance();
			customList = cdao.readAll();
			super.notifyDataSetChanged();
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	    	final CustomMemo customMemo = getItem(position);
	    	View view = convertView;
	    	if (view == null) {
				LayoutInflater inflater = LayoutInflater.from(CustomMemoEditActivity.this);
				view = inflater.inflate(R.layout.item_custommemo_edit, parent, false);
			}
	    	
	    	if (customMemo != null) {
    			final TextView customText = (TextView) view.findViewById(R.id.custommemo_text);
    			customText.setText(customMemo.getCustomMemo());
    			final Button deleteButton = (Button) view.findViewById(R.id.custommemo_delete);
    			// The listener is set again on every bind, so a recycled row deletes the memo it
    			// now shows rather than the one it was first inflated for.
    			deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CustomMemoLocalDao cdao = CustomMemoLocalDao.getInstance();
						cdao.delete(customMemo);
						mAdapter.notifyDataSetChanged();
					}
				});
    		}
	    	return view;
		}
	}
}

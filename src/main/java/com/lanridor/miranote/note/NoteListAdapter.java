/*
 * Turns the list of notes into rows for a ListView, with an icon, title, memo text and date for
 * each row. The hosting screen fills the list through add, delete and deleteAll and then calls
 * notifyDataSetChanged. getView reuses recycled rows through a tag that holds the row's views. A
 * memo row shows its title. A D-day row replaces the title with a count of days between today and
 * the note's D-day.
 */
package com.lanridor.miranote.note;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanridor.miranote.R;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.util.NoteParams;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class NoteListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Starts empty and is never replaced, so position arguments index straight into this list.
     */
    private List<Note> notes;

    public NoteListAdapter(Context context) {
        mContext = context;
        notes = new ArrayList<Note>();
    }

    public void add(Note data) {
        notes.add(data);
    }

    /**
     * The position must be inside the list; remove(int) shifts every later note down by one, so
     * positions taken earlier now point one row further on.
     */
    public void delete(int position) {
    	notes.remove(position);
    }
    
    public void deleteAll() {
        notes.clear();
    }

    @Override
    public int getCount() {

        return notes.size();
    }

    @Override
    public Note getItem(int position) {

        return notes.get(position);
    }

    @Override
    public long getItemId(int position) {

        // Ids are list positions, so they change when a note above is deleted.
        return position;
    }

    @Override
    public void notifyDataSetChanged() {

        super.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Only a new row inflates the layout and looks up its views; a recycled row takes the same
        // views back from its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_notelist, parent, false);
            holder = new ViewHolder();
            holder.itemImage = (ImageView) convertView.findViewById(R.id.item_image);
            holder.itemTitle = (TextView) convertView.findViewById(R.id.item_title);
            holder.itemMemo = (TextView) convertView.findViewById(R.id.item_memo);
            holder.itemDate = (TextView) convertView.findViewById(R.id.item_date);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Note note = null;

        if (notes != null) {
            note = getItem(position);
        }

        // Notes of a type other than memo or D-day get no field set, so a recycled row keeps what
        // it showed before.
        if (note != null) {
        	int noteType = note.getNoteType();
        	
        	if(noteType == NoteParams.SELECT_MEMO) {
        		holder.itemImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_notepad));
            	
                holder.itemTitle.setText(note.getTitle());
                
                holder.itemMemo.setText(note.getMemo());
                
                // 날짜 형식 지정
                long time = note.getDate();
                // A zero date leaves the date text as it was.
                if (time != 0) {
                    Date date = new Date(time);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

                    String strDate = sdf.format(date);

                    holder.itemDate.setText(strDate);
                }
        	}
        	
        	else if(noteType == NoteParams.SELECT_DDAY) {
        		holder.itemImage.setImageDrawable(mContext.getResources().getDrawable(R.drawable.icon_dday));
            	
        		//디데이 타이틀 설정
        		long ddate = note.getDday();
        		
        		// Today is cut back to local midnight so that the count depends on whole days and
        		// not on the time of viewing.
        		Calendar today = Calendar.getInstance();
        		today.set(Calendar.HOUR_OF_DAY, 0);
        		today.set(Calendar.MINUTE, 0);
        		today.set(Calendar.SECOND, 0);
        		today.set(Calendar.MILLISECOND, 0);
        		
        		// Milliseconds are divided by one day's length, and integer division truncates
        		// toward zero. For example, a D-day 3 days after today's midnight gives -3, and
        		// one 1.5 days ahead gives -1.
        		int dday = (int) ((today.getTimeInMillis() - ddate) / (24*60*60*1000));
        		
        		String sdateText;
        		// A negative count already carries its minus sign, so -3 shows as "D-3". A past
        		// D-day, such as 2 days ago, shows as "D+2", and zero shows as "D-Day".
        		if(dday < 0) {
        			sdateText = "D" + dday;
        		}
        		else if (dday > 0) {
        			sdateText = "D+" + dday;
        		}
        		else {
        			sdateText = "D-Day";
        		}
            	
                holder.itemTitle.setText(sdateText);
                
                holder.itemMemo.setText(note.getMemo());
                
                // 날짜 형식 지정
                long time = note.getDate();
                if (time != 0) {
                    Date date = new Date(time);
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");

                    String strDate = sdf.format(date);

                    holder.itemDate.setText(strDate);
                }
        	}
        }

        return convertView;
    }

    /**
     * Caches the row's views in its tag so getView avoids repeated findViewById calls on recycled
     * rows.
     */
    private static class ViewHolder {
        public ImageView itemImage;
        public TextView itemTitle;
        public TextView itemMemo;
        public TextView itemDate;
    }
}

/*
 * Loads notes off the main thread through the support AsyncTaskLoader, reading them from the DAO
 * returned by NoteLocalDao.getInstance(). loadInBackground asks the DAO for every note when
 * noteType is SELECT_NONE, and for notes of that type otherwise. The constructors set a type, a
 * year, month and day, or an aggregation flag. onStartLoading forces a fresh load each time the
 * loader starts.
 */
package com.lanridor.miranote.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;
import android.util.Log;

import com.lanridor.miranote.dao.NoteDao;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;
import com.lanridor.miranote.util.NoteParams;

import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NoteLoader extends AsyncTaskLoader<List<Note>> {
    private Context mContext;
    private int year = 0;
    private int month = 0;
    private int day = 0;
    private int noteType = NoteParams.SELECT_NONE;
    private boolean mAggregateByDay;

    // Newest date first
    private static final Comparator<Date> DATE_COMPARATOR =
            new Comparator<Date>() {
                @Override
                public int compare(Date lhs, Date rhs) {
                    return -lhs.compareTo(rhs);
                }
            };

    // Newest note first
    private static final Comparator<Note> DAY_COMPARATOR =
            new Comparator<Note>() {
                @Override
                public int compare(Note lhs, Note rhs) {
                    return (int) -(lhs.getDate() - rhs.getDate());
                }
            };

    public NoteLoader(Context context) {
        super(context);
        mContext = context;
    }

    public NoteLoader(Context context, int noteType) {
        super(context);
        mContext = context;
        this.noteType = noteType;
    }

    public NoteLoader(Context context, int year, int month) {
        super(context);
        mContext = context;
        this.year = year;
        this.month = month;
        this.day = 0;
    }

    public NoteLoader(Context context, int year, int month, int day) {
        super(context);
        mContext = context;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public NoteLoader(Context context, boolean aggregateByDay) {
        super(context);
        mContext = context;
        this.year = 0;
        this.month = 0;
        this.day = 0;
        this.mAggregateByDay = aggregateByDay;
    }

    @Override
    protected void onStartLoading() {
        // Forcing a load on every start means a restarted loader re-reads the DAO instead of
        // delivering an earlier list.
        forceLoad();
    }

    @Override
    public List<Note> loadInBackground() {
        NoteDao<Long> dao = NoteLocalDao.getInstance();
        List<Note> notes;

        Log.e("DiaryLoader", "loadInBackground 1: " + year + ", " + month);

        // SELECT_NONE means no type filter
        if (noteType == NoteParams.SELECT_NONE) {
            notes = dao.readAll();
        } else {
            notes = dao.readNoteType(noteType);
        }

        return notes;
    }
}

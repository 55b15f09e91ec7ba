package com.lanridor.miranote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Looper;

import com.lanridor.miranote.dao.CustomMemoLocalDao;
import com.lanridor.miranote.dao.NoteLocalDao;
import com.lanridor.miranote.model.Note;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * What the tests share: Robolectric keeps static fields between tests while each test gets a new,
 * empty database, and support-v4's loaders run on ModernAsyncTask's own pool.
 */
public final class TestSupport {
    public static final long DAY = 24 * 60 * 60 * 1000L;

    /** Stores a note as the editors do and returns it with its row id. */
    public static Note store(int type, String title, String memo, long date, long dday) {
        Note note = new Note();
        note.setNoteType(type);
        note.setTitle(title);
        note.setMemo(memo);
        note.setDate(date);
        note.setDday(dday);
        note.setId(NoteLocalDao.getInstance().create(note).intValue());
        return note;
    }

    public static long day(int year, int month, int date) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, date);
        return c.getTimeInMillis();
    }

    public static long todayMidnight() {
        Calendar c = Calendar.getInstance();
        return day(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE));
    }

    /** Writes a blank PNG image of the given size, as a gallery holds a photo. */
    public static String photo(File file, int width, int height) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    /** Runs what the main looper holds, so a dialog just shown is on screen, and returns it. */
    public static Dialog shownDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Forgets the DAO singletons, so the next getInstance creates the tables in the new database. */
    public static void resetStores() throws Exception {
        for (Class<?> type : new Class<?>[] {NoteLocalDao.class, CustomMemoLocalDao.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /** Idles the main looper until no loader works and nothing waits to be delivered. */
    public static void idleLoaders() throws Exception {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) Class.forName("android.support.v4.content.ModernAsyncTask")
                .getField("THREAD_POOL_EXECUTOR").get(null);
        long end = System.currentTimeMillis() + 10000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        } while ((pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()
                || !shadowOf(Looper.getMainLooper()).isIdle()) && System.currentTimeMillis() < end);
    }

    private TestSupport() {}
}

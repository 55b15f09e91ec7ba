/*
 * Starts the app the way a launcher would, and the widget's configure screen the way a home screen
 * would, then saves each screen as a PNG. Both tests idle the loaders before reading or drawing,
 * since the lists fill in asynchronously. The app test also prints each note row's title, memo and
 * date. Native graphics mode makes drawing produce real pixels.
 */
package com.lanridor.miranote;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanridor.miranote.appwidget.NoteAppWidget;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: Robolectric plays the device and the home screen. Run with mvn -q test -Dtest=Launch;
 * the screens land in target/launch-app.png and target/launch-widget.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {

    @Test
    public void app() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent names the launcher activity as its component, which start needs in
        // order to load the class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity activity = start(intent);
        TestSupport.idleLoaders();

        ListView list = activity.findViewById(R.id.note_list);
        System.out.println("Notes shown: " + list.getAdapter().getCount());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh from the adapter with no recycled view, so it is a full row
            // layout.
            View row = list.getAdapter().getView(i, null, list);
            System.out.println(text(row, R.id.item_title) + " | " + text(row, R.id.item_memo)
                    + " | " + text(row, R.id.item_date));
        }
        screen(activity, "target/launch-app.png");
    }

    @Test
    public void widget() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Registers a widget instance for the provider and layout; its id is handed to the
        // configure activity below.
        int widgetId = shadowOf(AppWidgetManager.getInstance(context))
                .createWidget(NoteAppWidget.class, R.layout.appwidget_note_layout);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .setPackage(context.getPackageName());
        // Finds the package's configure activity by intent rather than by name; if none is
        // declared, get(0) throws.
        ResolveInfo configure = context.getPackageManager().queryIntentActivities(intent, 0).get(0);
        intent.setClassName(context, configure.activityInfo.name);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        Activity activity = start(intent);
        TestSupport.idleLoaders();
        screen(activity, "target/launch-widget.png");
    }

    @SuppressWarnings("unchecked")
    private static Activity start(Intent intent) throws Exception {
        // Works only for explicit intents: a null component throws here.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives create, start and resume, so the activity is laid out when it is returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void screen(Activity activity, String file) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Takes the size from the laid-out decor view; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to " + file);
    }
}

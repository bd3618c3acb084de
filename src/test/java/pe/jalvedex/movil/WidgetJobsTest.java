/*
 * Checks the movies home-screen widget under Robolectric's widget manager: creating it, listing
 * the city's movies, opening one, and reloading after a change of city. No widget host fills the
 * collection list, so showRows builds the rows itself from the factory of MovieWidgetService, and
 * titles reads them back. AppDriver.returningUser sets the user's city before the widget loads or
 * refreshes.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import pe.jalvedex.movil.app.widget.MovieWidgetService;
import pe.jalvedex.movil.app.widget.MoviesWidgetProvider;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;

@RunWith(RobolectricTestRunner.class)
public class WidgetJobsTest {

    /** The widget lists the movies of the user's city from the server; a row opens that movie. */
    @Test
    public void widgetListsCityMoviesAndOpensOne() {
        AppDriver.returningUser("1501", "Lima", "PE");
        ShadowAppWidgetManager widgets = widgets();
        int widgetId = widgets.createWidget(MoviesWidgetProvider.class, R.layout.widget_movies);
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.widget_list);
        // A set empty view is taken as the sign that the provider has finished its update.
        assertTrue(AppDriver.waitFor(() -> list.getEmptyView() != null, 20000));

        // showRows lays the list out, so the title check below sees every child row.
        showRows(list, widgetId);
        assertEquals(Arrays.asList("El último faro", "Vecinos en apuros", "Órbita cero", "Pequeño cóndor",
                "Memorias de Barranco", "Código volcán"), titles(list));
        // Position 1 is the second title, and its opened intent carries movieId 1002.
        list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
        Intent opened = AppDriver.nextIntent(5000);
        assertEquals(MovieActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("movieId"));
    }

    /** The widget's refresh reloads the movies from the server (here after a change of city); the 12-hour refresh is set. */
    @Test
    public void refreshReloadsTheMovies() {
        AppDriver.returningUser("1501", "Lima", "PE");
        ShadowAppWidgetManager widgets = widgets();
        // Each update then inflates a new view object, so a changed view shows that an update has
        // happened.
        widgets.setAlwaysRecreateViewsDuringUpdate(true);
        int widgetId = widgets.createWidget(MoviesWidgetProvider.class, R.layout.widget_movies);
        View first = widgets.getViewFor(widgetId);
        assertTrue(AppDriver.waitFor(() -> widgets.getViewFor(widgetId) != first, 20000));
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The refresh alarm must fire about twelve hours from now, within one minute either way.
        assertEquals(12 * 3600_000L, alarm.getTriggerAtMs() - System.currentTimeMillis(), 60_000L);

        AppDriver.returningUser("1503", "Trujillo", "PE");
        View shown = widgets.getViewFor(widgetId);
        // performClick returns true only when the empty view has a click handler, which here
        // triggers the refresh.
        assertTrue(shown.findViewById(R.id.widget_empty).performClick());
        assertTrue(AppDriver.waitFor(() -> widgets.getViewFor(widgetId) != shown, 20000));
        ListView list = widgets.getViewFor(widgetId).findViewById(R.id.widget_list);
        showRows(list, widgetId);
        // After the change of city, only two movies are listed.
        assertEquals(Arrays.asList("Vecinos en apuros", "Pequeño cóndor"), titles(list));
    }

    private static ShadowAppWidgetManager widgets() {
        return shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
    }

    /**
     * What the widget host does with the list's adapter intent: binds the app's RemoteViewsService
     * and shows the rows of its factory, each as a collection item.
     */
    private static void showRows(ListView list, int widgetId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieWidgetService.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(MovieWidgetService.class, intent)
                .create().get().onGetViewFactory(intent);
        rows.onCreate();
        // onCreate and then onDataSetChanged load the rows before they are counted.
        rows.onDataSetChanged();
        list.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return rows.getCount();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return rows.getItemId(position);
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                RemoteViews row = rows.getViewAt(position);
                // Marks the row as a collection child, as a host would, so fill-in click intents
                // on the row can take effect inside the list.
                row.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD);
                FrameLayout frame = new FrameLayout(parent.getContext());
                // Each RemoteViews row is inflated into a new FrameLayout, which is why titles
                // searches the children for the title view.
                frame.addView(row.apply(parent.getContext(), frame));
                return frame;
            }
        });
        // A fixed layout of 1000 by 4000 makes the ListView create a child view for each row
        // shown.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 4000);
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is assumed to hold a tviMovieTitle view; a child without one would throw
            // here.
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.tviMovieTitle)).getText().toString());
        }
        return titles;
    }
}

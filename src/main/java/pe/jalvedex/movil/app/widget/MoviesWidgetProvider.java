/*
 * Keeps the movies home-screen widget filled. Each update builds a presenter that loads movies
 * and, in its showMovies callback, draws the widget: the list is bound to MovieWidgetService, row
 * taps open MovieActivity, and taps on the empty view broadcast a custom action that runs onUpdate
 * again for that widget. Every onUpdate also re-arms a 12-hour alarm that broadcasts
 * APPWIDGET_UPDATE with all of this provider's widget ids. onDisabled cancels that alarm when the
 * last widget is removed.
 */
package pe.jalvedex.movil.app.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.RemoteViews;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;

import unnamed.AnalyticsHelper;
import unnamed.Movie;
import unnamed.MoviesContract;
import unnamed.MoviesPresenterImpl;
import org.jetbrains.annotations.NotNull;
import unnamed.ServiceLocator;

public class MoviesWidgetProvider extends AppWidgetProvider {

    /**
     * Custom action for the empty-view tap. onReceive matches it ignoring case.
     */
    private final String ACTION_BUTTON_UPDATE = "APP_WIDGET_UPDATE";

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Each widget id gets its own presenter and load.
        for (int widgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, widgetId);
        }
        // Reschedules with every id of this provider. The alarm broadcast carries them back so onUpdate
        // runs for them again.
        scheduleUpdate(context, appWidgetManager.getAppWidgetIds(
                new ComponentName(context, MoviesWidgetProvider.class)));
    }

    public void updateWidget(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        loadAndUpdateWidget(context, appWidgetManager, appWidgetId);
    }

    public void loadAndUpdateWidget(final Context context, final AppWidgetManager appWidgetManager,
                                    final int appWidgetId) {
        // The widget is drawn only when the presenter calls showMovies. Row contents come from the
        // service's factory, not from this callback.
        MoviesPresenterImpl mPresenter = new MoviesPresenterImpl(
                ServiceLocator.provideMovieRepository(context), new MoviesContract.MoviesView() {
            @Override
            public void showMovies(@NotNull List<? extends Movie> movies,
                                   boolean isUpdated) {
                // Intent to fill in the widget list via the service
                Intent svcIntent = new Intent(context, MovieWidgetService.class);
                // The id extra travels to the factory through the service intent.
                svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                // Intent to open movie activity on click
                Intent launchIntent = new Intent(context, MovieActivity.class);
                // Acts as the click template for all rows. Each row's fill-in intent supplies its
                // own details.
                PendingIntent launchPendingIntent = PendingIntent.getActivity(context, 0, launchIntent, 0);
                // Intent to update the widget on click
                Intent on = new Intent(context, MoviesWidgetProvider.class);
                on.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
                on.setAction(ACTION_BUTTON_UPDATE);
                // Uses the widget id as request code so that each widget gets a distinct
                // PendingIntent carrying its own id. PendingIntents that differ only in extras
                // would otherwise be treated as the same one.
                PendingIntent onPintent = PendingIntent.getBroadcast(context, appWidgetId, on, 0);
                RemoteViews views = new RemoteViews(context.getPackageName(),
                        R.layout.widget_movies);
                views.setRemoteAdapter(R.id.widget_list, svcIntent);
                views.setPendingIntentTemplate(R.id.widget_list, launchPendingIntent);
                views.setOnClickPendingIntent(R.id.widget_empty, onPintent);
                // Set the empty view to be displayed if the collection is empty
                views.setEmptyView(R.id.widget_list, R.id.widget_empty);
                appWidgetManager.updateAppWidget(appWidgetId, views);
                // Makes the collection adapter reload its data, so the rows refresh along with the
                // layout.
                appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId,
                        R.id.widget_list);
            }
        });
        mPresenter.loadMovies(true);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // super handles the standard broadcasts, including the alarm's APPWIDGET_UPDATE, which
        // reaches onUpdate with its EXTRA_APPWIDGET_IDS.
        super.onReceive(context, intent);
        if (ACTION_BUTTON_UPDATE.equalsIgnoreCase(intent.getAction())) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                // Refreshes only the tapped widget. A missing id extra reads as 0. This path also
                // reschedules the alarm through onUpdate.
                int[] appWidgetIds = new int[]{extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID)};
                onUpdate(context, appWidgetManager, appWidgetIds);
            }
        }
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        AnalyticsHelper.trackMoviesWidgetStatus(true);
    }

    @Override
    public void onDisabled(Context context) {
        // ensure that we cancel the widget update before we cleanup.
        cancelUpdate(context);
        super.onDisabled(context);
        AnalyticsHelper.trackMoviesWidgetStatus(false);
    }

    /**
     * Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its id list
     * each time. Setting an alarm with a matching PendingIntent replaces the earlier alarm, so
     * only one refresh is ever pending.
     */
    public void scheduleUpdate(Context context, int[] appWidgetIds) {
        try {
            Intent intent = new Intent(context, MoviesWidgetProvider.class);
            intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
            PendingIntent pending = PendingIntent.getBroadcast(context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarm != null) {
                // next refresh in 12 hours
                alarm.setExact(AlarmManager.RTC, System.currentTimeMillis() +
                        43200000, pending);
            }
        } catch (Exception e) {
            // A scheduling failure is only reported to Crashlytics, and the widget keeps its
            // current views.
            Crashlytics.logException(e);
        }
    }

    public void cancelUpdate(Context context) {
        Intent intent = new Intent(context, MoviesWidgetProvider.class);
        // same action as the scheduled intent so the alarm's PendingIntent matches
        intent.setAction("android.appwidget.action.APPWIDGET_UPDATE");
        // Extras are not part of PendingIntent matching, so no id list is needed to cancel the
        // scheduled alarm.
        PendingIntent pending =
                PendingIntent.getBroadcast(context, 0,
                        intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
        final AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarm != null) {
            alarm.cancel(pending);
        }
    }
}

/*
 * Shows the movie filter fragment and logs a screen view on every resume. When the fragment
 * reports a clear, the activity resets the static filter state in MovieFilter and returns
 * RESULT_OK. A plain back press uses the default handling, which leaves the result at its default.
 */
package pe.jalvedex.movil.app.billboardfilter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ActivityConfigurator;
import unnamed.AnalyticsHelper;
import unnamed.FilterFragment;
import unnamed.MovieFilter;

/**
 * Implements ClearListener so the fragment can hand the clear action back to this activity, which
 * owns the result and finishing.
 */
public class BillboardFilterActivity extends FandangoActivity implements FilterFragment.ClearListener {

    FilterFragment billboardFilterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityConfigurator.configure(this, false);

        setContentView(R.layout.activity_billboard_filter);

        billboardFilterFragment = fragmentIn(R.id.ao_content, FilterFragment::new);

        initTool();
    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_filter));
        toolbar.setNavigationIcon(R.drawable.ic_left_arrow_blue);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The cast requires the application object to be FandangoApp; the shared tracker from
        // getTracker() is reused on each resume.
        AnalyticsHelper.trackScreenView(getResources().getString(R.string.scn_movies_filter), ((FandangoApp)getApplicationContext()).getTracker());
    }

    /**
     * Clearing makes every cached movie visible again and sets filterCount to 0. If no movies are
     * cached, only the count is reset. The caller receives RESULT_OK.
     */
    @Override
    public void onClearFilters() {
        // Visibility is reset in place on the shared static list, so any screen that reads
        // MovieFilter.movies afterwards sees every movie again.
        if(MovieFilter.movies!=null) {
            for (int i = 0; i < MovieFilter.movies.size(); i++) {
                MovieFilter.movies.get(i).setVisible(true);
            }
        }
        MovieFilter.filterCount = 0;
        setResult(Activity.RESULT_OK);
        finish();
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}

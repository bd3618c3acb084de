/*
 * Shows the go-now filter fragment and logs a screen view on every resume. On back, it asks the
 * fragment to apply the current filters before finishing normally. A clear from the fragment
 * returns RESULT_OK, and a filter failure is passed to the location-readiness check.
 */
package pe.jalvedex.movil.app.gonowfilter.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ActivityConfigurator;
import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.GoNowFilterFragment;

public class GoNowFilterActivity extends FandangoActivity implements GoNowFilterFragment.FilterListener {

    GoNowFilterFragment goNowFilterFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityConfigurator.configure(this, false);

        setContentView(R.layout.activity_gonow_filter);

        goNowFilterFragment= fragmentIn(R.id.ao_content, GoNowFilterFragment::new);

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
        AnalyticsHelper.trackScreenView(getString(R.string.scn_gonow_filter), ((FandangoApp)getApplicationContext()).getTracker());
    }

    @Override
    public void onFiltersCleared() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // applyFilters() runs before super.onBackPressed(), so the fragment applies its selection
        // while it is still alive, before the activity finishes.
        goNowFilterFragment.applyFilters();
        super.onBackPressed();
    }

    @Override
    public void onFiltersFailed() {
        // On failure the activity stays open and hands itself to AppUtils.checkLocationReady; no
        // result is set here.
        AppUtils.checkLocationReady(this);
    }
}

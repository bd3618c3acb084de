/*
 * Shows theater locations on a map. onCreate sets the layout and toolbar title and places a
 * MapFragment in the container through fragmentIn. When the fragment reports a selected marker,
 * onMarkerSelected opens TheaterDetailActivity for that theater. A screen view is sent to
 * analytics each time the screen resumes.
 */
package pe.jalvedex.movil.app.map.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.MapFragment;

public class MapActivity extends FandangoActivity implements MapFragment.OnMapActionListener {

    MapFragment theaterMapFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_map);

        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Only the title is set; the toolbar is not installed as the support action bar here.
        toolbar.setTitle(getResources().getString(R.string.map_title));

        theaterMapFragment = fragmentIn(R.id.container, MapFragment::new);
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = this.getString(R.string.screen_locatorMap);
        AnalyticsHelper.trackScreenView(screenName, ((FandangoApp)getApplicationContext()).getTracker());
    }

    // region MapFragment.OnMapActionListener members

    @Override
    public void onMarkerSelected(String theatreId, String theatreName) {
        Intent theaterDetailIntent = new Intent(this, TheaterDetailActivity.class);
        theaterDetailIntent.putExtra("theaterId", theatreId);
        theaterDetailIntent.putExtra("theaterName", theatreName);
        // Theater details opened from the map always have selling enabled.
        theaterDetailIntent.putExtra("sellingEnabled", true);
        startActivity(theaterDetailIntent);
    }

    //endregion
}

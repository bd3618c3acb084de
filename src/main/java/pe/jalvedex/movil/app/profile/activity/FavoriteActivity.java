/*
 * Shows the user's favorite movies and theaters in a FavoriteFragment and turns its selections
 * into navigation. onMovieSelected opens MovieActivity with the movie id. onTheaterSelected opens
 * TheaterDetailActivity with the theater id, address and ticket-selling flag as extras. This
 * activity stays on the back stack, so going back returns to the list, and a screen view is
 * tracked on each resume.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;

import unnamed.FavoriteFragment;
import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;

public class FavoriteActivity extends FandangoActivity implements FavoriteFragment.OnFavoriteActionListener {

    FavoriteFragment favoriteFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_favorite);

        favoriteFragment = fragmentIn(R.id.fragment_container, FavoriteFragment::new);

        initTool();

    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        // setDisplayHomeAsUpEnabled is not called here, but the up arrow is still shown through
        // the DISPLAY_HOME_AS_UP flag set just above.
        getSupportActionBar().setTitle(getString(R.string.title_favorites));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from a movie or theater screen counts as another
        // view.
        AnalyticsHelper.trackScreenView(getString(R.string.screen_favorites),
                ((FandangoApp)getApplicationContext()).getTracker());
    }

    @Override
    public void onMovieSelected(String movieId) {

        Intent intent = new Intent(this, MovieActivity.class);
        // The id travels under the key "movieId", so MovieActivity has to read that same key.
        intent.putExtra("movieId", movieId);
        startActivity(intent);

    }

    @Override
    public void onTheaterSelected(String theaterId, String theaterAddress, boolean isTheaterSellingTicket) {
        Intent intent = new Intent(this, TheaterDetailActivity.class);
        intent.putExtra("theaterId", theaterId);
        // The address value is stored under the "theaterName" key, so whoever reads that extra
        // gets the address text.
        intent.putExtra("theaterName", theaterAddress);
        // The selling flag goes as a boolean extra under "sellingEnabled".
        intent.putExtra("sellingEnabled", isTheaterSellingTicket);
        startActivity(intent);
    }
}

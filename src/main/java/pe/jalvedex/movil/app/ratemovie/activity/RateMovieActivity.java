/*
 * Hosts the movie rating fragment for the movie whose id comes in the "movieId" extra. The
 * fragment reports the movie title, the current rating, whether the user may rate, and share
 * requests through the listener methods here. The title and rating are kept in fields until the
 * user leaves by the up arrow or back. At that point a rating other than null or "0" is submitted
 * through the fragment, logged to analytics and acknowledged with a toast.
 */
package pe.jalvedex.movil.app.ratemovie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.Toast;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.login.activity.LoginActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.RateMovieFragment;

public class RateMovieActivity extends FandangoActivity implements RateMovieFragment.RateMovieListener {

	/**
	 * Stays empty when the intent has no extras, and is the id later passed to the fragment,
	 * analytics and the share event.
	 */
	String movieId = "";
	RateMovieFragment ratingFragment;
	/**
	 * Null until the fragment calls onRatingChanged; the value "0" is treated the same as no
	 * rating when leaving.
	 */
	String rating;
	String movieName;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityConfigurator.configure(this, true);

		if (getIntent().getExtras() != null) {
			movieId = getIntent().getExtras().getString("movieId");
		}

		getSupportActionBar().setTitle(R.string.button_rate);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar()
		    .setHomeAsUpIndicator(R.drawable.ic_arrow_back);
		setContentView(R.layout.activity_rate_movie);

		// Begin the transaction
		ratingFragment = fragmentIn(R.id.container, () -> RateMovieFragment.newInstance(movieId));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			// Submits only a real rating: "4" calls rateMovie(movieId, "4"), tracks it and shows
			// the thanks toast, while null or "0" skips all three.
			if (rating != null && !rating.equals("0")) {
				if (ratingFragment != null) {
					ratingFragment.rateMovie(movieId, rating);
				}
				AnalyticsHelper.trackRateMovie(movieId, movieName, rating);
				Toast.makeText(getApplicationContext(),
				    getString(R.string.thanks_for_your_rating_msg),
				    Toast.LENGTH_SHORT).show();
			}
			// The caller gets RESULT_OK whether or not a rating was submitted.
			setResult(RESULT_OK);
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		super.onResume();

		String screenName = getString(R.string.rate_movie_screen_name);
		AnalyticsHelper.trackScreenView(screenName,
		    ((FandangoApp) getApplicationContext()).getTracker());
	}

	@Override
	public void onTitleChanged(String movieTitle) {
		movieName = movieTitle;
	}

	@Override
	public void onCanRateChanged(boolean canRate) {
		// When the fragment reports that the user may not rate, login opens on top, and this
		// screen stays underneath.
		if (!canRate) {
			startActivity(new Intent(this, LoginActivity.class));
		}
	}

	@Override
	public void onRatingChanged(String newRating) {
		rating = newRating;
	}

	@Override
	public void onShare(String text) {

		// Uses the title stored by onTitleChanged, so the subject is null if the fragment has not
		// reported a title yet.
		AnalyticsHelper.trackMovieSocialAction("Share From Rate", movieId,
		    movieName, "Native");

		Intent sharingIntent = new Intent(Intent.ACTION_SEND);
		sharingIntent.setType("text/plain");
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, movieName);
		sharingIntent.putExtra(Intent.EXTRA_TEXT, text);

		startActivity(Intent.createChooser(sharingIntent,
		    getString(R.string.share_using)));
	}

	@Override
	public void onBackPressed() {

		// Same submission rule as the up arrow, but the result code is left to the default back
		// handling.
		if (rating != null && !rating.equals("0")) {
			if (ratingFragment != null) {
				ratingFragment.rateMovie(movieId, rating);
			}
			AnalyticsHelper.trackRateMovie(movieId, movieName, rating);
			Toast.makeText(getApplicationContext(),
			    getString(R.string.thanks_for_your_rating_msg),
			    Toast.LENGTH_SHORT).show();
		}
		super.onBackPressed();
	}

}

/*
 * Hosts the theater rating fragment for the theater named by the "theaterId" and "theaterName"
 * extras. The fragment sets the toolbar title through onRatingChanged. When it reports a saved
 * rating, the rating is logged and the screen closes with RESULT_OK. The up arrow also returns
 * RESULT_OK, while the back key returns RESULT_CANCELED.
 */
package pe.jalvedex.movil.app.ratetheater.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.RatingSummary;
import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.RateTheaterFragment;

public class RateTheaterActivity extends FandangoActivity implements RateTheaterFragment.RateTheaterListener {

	String theaterId = "";
	String theaterName = "";
	RateTheaterFragment ratingFragment;

	public RatingSummary theater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityConfigurator.configure(this, false);

		if (getIntent().getExtras() != null) {
			// Both values are passed to the fragment, and theaterId and theaterName are reused
			// when the saved rating is logged.
			theaterId = getIntent().getExtras().getString("theaterId");
			theaterName = getIntent().getExtras().getString("theaterName");
		}
		setContentView(R.layout.activity_rate_theater);
		ratingFragment = new RateTheaterFragment();

		// Begin the transaction
		ratingFragment = fragmentIn(R.id.container, () -> RateTheaterFragment.newInstance(theaterId, theaterName));
		initTool();

	}
	
	/**
	 * Installs the layout's toolbar as the action bar with a back arrow and the default "rate
	 * theater" title, which onRatingChanged may later replace.
	 */
	private void initTool() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
		getSupportActionBar()
		.setHomeAsUpIndicator(R.drawable.bf_transparent_arrow_left);
		getSupportActionBar().setDisplayOptions(
		    ActionBar.DISPLAY_SHOW_HOME |
		    ActionBar.DISPLAY_HOME_AS_UP |
		    ActionBar.DISPLAY_SHOW_TITLE
		);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setTitle(getResources().getString(R.string.rate_theater));
	}

	@Override
	public void onRatingChanged(String theaterName) {
		if(theaterName != null && !theaterName.isEmpty()){
			getSupportActionBar().setTitle(theaterName);
		}else {
			getSupportActionBar().setTitle(getResources().getString(R.string.rate_theater));
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			setResult(RESULT_OK);
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Logs the saved rating against the id and name taken from the extras, then closes the screen
	 * so the caller sees RESULT_OK.
	 */
	@Override
	public void onRatingSaved(String rating) {
		AnalyticsHelper.trackRateTheater(theaterId, theaterName, rating);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		// Distinguishes leaving by the back key from the up arrow, which reports RESULT_OK.
		setResult(RESULT_CANCELED);
		super.onBackPressed();
	}
}

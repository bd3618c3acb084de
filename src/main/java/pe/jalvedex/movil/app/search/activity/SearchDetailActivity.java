/*
 * Shows a single search category, named by the required "search_type" extra, in a detail fragment;
 * the fragment sets the toolbar title through onTitleChanged. Clicked movies, people, theaters and
 * news open their own screens. All but news set SearchActivity.resultClicked, so the search screen
 * skips saving history when the user returns. The fragment's progress and activity getters read
 * and write SearchActivity's static flags rather than state of its own.
 */
package pe.jalvedex.movil.app.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import pe.jalvedex.movil.content.movie.activity.PersonActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.SearchDetailFragment;

public class SearchDetailActivity extends FandangoActivity implements SearchDetailFragment.OnSearchDetailInteractionListener {

	String searchType;
	SearchDetailFragment detailFragment;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityConfigurator.configure(this, false);

		setContentView(R.layout.activity_search_detail);
		// Assumes the launching intent has extras, as set by SearchActivity.searchCategory.
		searchType = getIntent().getExtras().getString("search_type");
		detailFragment = fragmentIn(R.id.container, () -> new SearchDetailFragment().newInstance(searchType));

		// Tracker
		String screenName = getString(R.string.search_detail_screen_name);
		AnalyticsHelper.trackScreenView(screenName,
		    ((FandangoApp) getApplicationContext()).getTracker());
		
		initTool();
	}
	
	private void initTool() {
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitleTextColor(getResources().getColor(R.color.white));
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayOptions(
		    ActionBar.DISPLAY_SHOW_HOME |
		    ActionBar.DISPLAY_HOME_AS_UP |
		    ActionBar.DISPLAY_SHOW_TITLE
		);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeAsUpIndicator(AppCompatResources.getDrawable(this, R.drawable.bf_transparent_arrow_left));
	}

	@Override
	public void onMovieClicked(String movieId, String movieName,
	    boolean activeShowtimes, String query) {

		// Logs movie and person clicks under this screen's category screen names instead of the
		// search screen's name.
		AnalyticsHelper.trackSearchAction(query, true, SearchActivity.MOVIES_TYPE,
		    getResources().getString(R.string.search_detail_movies_screen_name),
			movieName);

		SearchActivity.resultClicked = true;

		Intent i = new Intent(SearchDetailActivity.this, MovieActivity.class);
		i.putExtra("movieId", movieId);
		i.putExtra("movieName", movieName);
		i.putExtra("tab_position", activeShowtimes);
		startActivity(i);
	}

	@Override
	public void onTheaterClicked(String theaterId, String theaterName) {

		// Theater clicks set the shared flag but log no search action.
		SearchActivity.resultClicked = true;

		Intent i = new Intent(SearchDetailActivity.this, TheaterDetailActivity.class);
		i.putExtra("theaterId", theaterId);
		i.putExtra("theaterName", theaterName);
		i.putExtra("sellingEnabled", true);
		startActivity(i);
	}

	@Override
	public void onPersonClicked(String personId, String personName, String query) {

		AnalyticsHelper.trackSearchAction(query, true,
		    SearchActivity.PERSONS_TYPE,
		    getResources().getString(R.string.search_detail_persons_screen_name),
			personName);

		SearchActivity.resultClicked = true;

		Intent i = new Intent(SearchDetailActivity.this, PersonActivity.class);
		i.putExtra("personId", personId);
		i.putExtra("personName", personName);
		startActivity(i);

	}

	@Override
	public void onTitleChanged(String title) {
		getSupportActionBar().setTitle(title);
	}

	@Override
	public boolean isSearchActive() {
		// Returns the same static flag SearchActivity uses, so clicks on either screen are visible
		// to both.
		return SearchActivity.resultClicked;
	}

	@Override
	public boolean hasSearchHistory() {
		return SearchActivity.searchHidden;
	}

	@Override
	public void setProgressVisible(boolean visible) {
		// Writes the static flag that SearchActivity.hasResults and hasSearchHistory both return.
		SearchActivity.searchHidden = visible;
	}

	@Override
	public void onNewsClicked(String newId, String url) {
		// News opens without touching the shared flags.
		Intent i = new Intent(SearchDetailActivity.this,
		    NewsWebViewActivity.class);
		i.putExtra("newId", newId);
		i.putExtra("url", url);
		startActivity(i);
	}

}

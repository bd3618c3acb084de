/*
 * Runs the search screen: a search view reports query changes and submits, and a hosted fragment
 * shows results. Results open the movie, person, theater, news or category screens. On Lollipop
 * and later the content is revealed from the point in the "x"/"y" extras. Two static flags,
 * resultClicked and searchHidden, are shared with SearchDetailActivity and read back by the
 * fragments through the listener getters. Search history is saved through the presenter given by
 * setPresenter when a search is submitted or the user backs out, unless a result was opened or the
 * fragment's error layout is showing.
 */
package pe.jalvedex.movil.app.search.activity;

import android.animation.Animator;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import lat.fandango.framework.app.common.view.ui.FandangoSearchView;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.news.activity.NewsWebViewActivity;
import pe.jalvedex.movil.app.theaterdetail.activity.TheaterDetailActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import pe.jalvedex.movil.content.movie.activity.PersonActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.SearchHistoryItem;
import unnamed.SearchPresenter;
import unnamed.SearchFragment;
import unnamed.RevealAnimations;

public class SearchActivity extends AppCompatActivity implements Animator.AnimatorListener, SearchFragment.SearchListener, FandangoSearchView.OnSearchListener {

	SearchFragment searchFragment;
	public FandangoSearchView searchView;

	public static final String SCREEN_NAME_KEY = "screenName";

	public static final String SCREEN_NAME_ARG = "screenName";
	public static final String MOVIES_TYPE = "Movies";
	public static final String PERSONS_TYPE = "Persons";
	public static final String THEATERS_TYPE = "Theaters";
	public static final String NEWS_TYPE = "News";
	private String screenName;

	public String query = "";

	/**
	 * Static so that SearchDetailActivity can set it too. It is true after a result is opened,
	 * cleared on submit, and also written by setPageLoading.
	 */
	public static boolean resultClicked = false;
	/**
	 * Static and written from both search screens; hasResults and
	 * SearchDetailActivity.hasSearchHistory both return it.
	 */
	public static boolean searchHidden = false;

	private SearchPresenter mSearchPresenter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActivityConfigurator.configure(this, false);

		setContentView(R.layout.activity_search);

		// Animation
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getWindow().getDecorView().setBackgroundColor(
			    getResources().getColor(R.color.toolbar_background));
			View revealView = findViewById(R.id.childLayout);
			RevealAnimations.Companion.revealActivity(this, revealView, getRevealPoint(), savedInstanceState, this);
		}

		// The fragment must exist before the search listener is set, because onQueryChanged calls
		// searchFragment.onScreenChanged.
		if (savedInstanceState == null) {
			// On first creation a new fragment is added. After recreation the one the fragment
			// manager restored in the container is reused instead, so two are never stacked.
			searchFragment = new SearchFragment();
			// Begin the transaction
			getSupportFragmentManager().beginTransaction()
			    .add(R.id.container, searchFragment).commit();
		} else {
			searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.container);
		}
		
		// Tracker
		AnalyticsHelper.trackScreenView(getString(R.string.search_screen_name),
		    ((FandangoApp) getApplicationContext()).getTracker());

		searchView = (FandangoSearchView) findViewById(R.id.fandangoSearchView);
		
		searchView.setSearchListener(this);

		// Screen Name
		if ((getIntent() != null) && getIntent().getExtras().getString(
			SCREEN_NAME_ARG) != null) {
			screenName = getIntent().getExtras().getString(SCREEN_NAME_ARG);

			// Any screen name other than the news menu label gets the movies title, so only news
			// gets its own title.
			if (!screenName.equals(getString(R.string.secundary_menu_news))) {
				searchView.setTitle(getString(R.string.movies_original_title));
			} else {
				searchView.setTitle(getString(R.string.news_title));
			}
		}
		
		initTool();

		// Starts with the progress hidden; onEndReached and onPause later call
		// setProgressHidden(false).
		searchView.setProgressHidden(true);

		searchView.showKeyboard();
	}
	
	private void initTool() {
		setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayOptions(
        		ActionBar.DISPLAY_SHOW_HOME |
        		ActionBar.DISPLAY_HOME_AS_UP |
        		ActionBar.DISPLAY_SHOW_TITLE
        );
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.search_bar_background));
		getSupportActionBar().setHomeAsUpIndicator(R.drawable.bf_transparent_arrow_left);
	}

	@Override
	public void onSearchClear() {

	}

	@Override
	public void openMovie(String movieId, String movieName,
	    boolean activeShowtimes) {

		// Set before launching so that returning and backing out or submitting does not save this
		// query as history.
		resultClicked = true;

		AnalyticsHelper.trackSearchAction(query, true, MOVIES_TYPE, screenName,
			movieName);

		Intent i = new Intent(SearchActivity.this, MovieActivity.class);
		i.putExtra("movieId", movieId);
		i.putExtra("movieName", movieName);
		i.putExtra("tab_position", activeShowtimes);
		startActivity(i);
	}

	@Override
	public void openNews(String newId, String url) {

		// Unlike the other result types, news opens without setting resultClicked or tracking a
		// search action.
		Intent i = new Intent(SearchActivity.this, NewsWebViewActivity.class);
		i.putExtra("newId", newId);
		i.putExtra("url", url);
		startActivity(i);
	}

	@Override
	public void openPerson(String personId, String personName) {
		resultClicked = true;

		AnalyticsHelper.trackSearchAction(query, true, PERSONS_TYPE, screenName,
			personName);

		Intent i = new Intent(SearchActivity.this, PersonActivity.class);
		i.putExtra("personId", personId);
		i.putExtra("personName", personName);
		startActivity(i);
	}

	@Override
	public void openTheater(String theaterId, String theaterName) {
		resultClicked = true;

		AnalyticsHelper.trackSearchAction(query, true, THEATERS_TYPE,
			screenName, theaterName);

		Intent i = new Intent(SearchActivity.this, TheaterDetailActivity.class);
		i.putExtra("theaterId", theaterId);
		i.putExtra("theaterName", theaterName);
		i.putExtra("sellingEnabled", true);
		startActivity(i);
	}

	@Override
	public String getQuery() {
		// Reads the live text of the search view; the query field only changes when onQueryChanged
		// is called.
		return searchView.getText();
	}

	@Override
	public boolean isSearchActive() {
		return resultClicked;
	}

	@Override
	public boolean hasResults() {
		return searchHidden;
	}

	@Override
	public void setSearchResultsVisible(boolean isVisible) {
		// Stores the flag that hasResults returns.
		searchHidden = isVisible;
	}

	@Override
	public void setPageLoading(boolean isLoading) {
		// Shares the resultClicked flag, so a loading state also blocks history saving until the
		// next submit.
		resultClicked = isLoading;
	}

	@Override
	public void setSearchText(String otherQuery) {
		// Moving the cursor to the text length puts it at the end, for example position 6 for
		// "batman".
		searchView.editText.setText(otherQuery);
		searchView.editText.setSelection(searchView.getText().length());
	}

	@Override
	public void searchCategory(String intent, String categoryName) {

		// Only the category name is forwarded, as the "search_type" extra that
		// SearchDetailActivity reads; the intent argument is not used.
		Intent iCat = new Intent(SearchActivity.this, SearchDetailActivity.class);
		iCat.putExtra("search_type", categoryName);
		startActivity(iCat);
	}

	@Override
	public void onBackRequested() {

		// Track Analytics
		if (!query.equals("") && !resultClicked) {
			AnalyticsHelper.trackSearchAction(query, false, null, screenName,
				null);
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back is pressed
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Tracking happens on key down, and the key is still passed on to the default
			// handling.
			onBackRequested();
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onQueryChanged(String newQuery) {
		this.query = newQuery;
		// Requires the fragment created in onCreate; it receives every query change along with the
		// screen name.
		searchFragment.onScreenChanged(query, screenName);

		// Empty queries, such as after clearing the field, are not sent as searches.
		if (!query.equals("")) {
			AnalyticsHelper.trackSearch(query);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();

		// Leaving the screen calls onEndReached, which sets the progress hidden flag to false.
		onEndReached();
	}

	@Override
	public void onEndReached() {
		searchView.setProgressHidden(false);
	}

	@Override
	public void onAnimationStart(Animator animation) {

	}

	@Override
	public void onAnimationEnd(Animator animation) {

	}

	@Override
	public void onAnimationCancel(Animator animation) {

	}

	@Override
	public void onAnimationRepeat(Animator animation) {

	}

	@Override
	public void setPresenter(SearchPresenter presenter) {
		this.mSearchPresenter = presenter;
	}

	@Override
	public void onSearchSubmitted(String query, boolean showHistory) {
		// Saves the submitted query only when no result was opened and no error is shown. It then
		// clears the flag so the next submit can save, and needs setPresenter to have run first.
		if(!resultClicked && searchFragment.errorLayout.getVisibility() != View.VISIBLE)
			mSearchPresenter.saveSearchHistory(query, (SearchHistoryItem) null);
		resultClicked = false;

		if(showHistory)
			mSearchPresenter.showSearchHistory();
	}

	@Override
	public void onBackPressed() {
		// Applies the same history rule on back, using the last query received through
		// onQueryChanged.
		if(!resultClicked && searchFragment.errorLayout.getVisibility() != View.VISIBLE)
			mSearchPresenter.saveSearchHistory(query, (SearchHistoryItem) null);
		super.onBackPressed();
	}

	/**
	 * Missing extras give the point (0, 0) as the reveal origin.
	 */
	protected Point getRevealPoint() {
		Point p = new Point();
		p.x = getIntent().getIntExtra("x", 0);
		p.y = getIntent().getIntExtra("y", 0);
		return p;
	}
}

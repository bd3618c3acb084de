/*
 * Builds the movie screen from intent extras or an app link, then lets its fragments drive it
 * through callbacks. MovieDetailsFragment hands over the DetailsPresenter in onPresenterReady. The
 * favorite, share and trailer actions all call that presenter, and its answers come back through
 * the callback methods below. The stored movie and the title are refreshed when the details load.
 * The gallery is added on the back stack, and a back-stack listener hides its container and
 * restores the title whenever the stack empties.
 */
package pe.jalvedex.movil.content.movie.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import java.util.List;

import lat.fandango.framework.content.movie.view.layout.MovieHeaderLayout;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;

import unnamed.ActivityConfigurator;
import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.DeepLinkUtils;
import unnamed.DetailPagerAdapter;
import unnamed.DetailsPresenter;
import unnamed.GalleryFragment;
import unnamed.Movie;
import unnamed.MovieDetailsFragment;
import unnamed.MovieTimesMovieFragment;
import unnamed.Showtime2;
import unnamed.Theater;
import unnamed.Trailer;

/**
 * Movie screen: a header with the backdrop, trailer and rating, and two tabs, details and
 * showtimes. The gallery opens on top of them. The favorite star and the share action go through
 * the details presenter.
 */
public class MovieActivity extends FandangoActivity implements
        MovieDetailsFragment.OnMovieDetailsListener,
        MovieTimesMovieFragment.MovieFragmentListener,
        GalleryFragment.OnGalleryActionListener,
        MovieHeaderLayout.OnTrailerClickListener {

    private String movieId;
    private String movieName;
    private String nameSlug;
    private String theaterId;
    private boolean showtimesTab;

    private Movie movie;
    private DetailsPresenter detailsPresenter;
    private boolean isFavorite = false;
    private Menu mOptionsMenu;

    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    private MovieHeaderLayout movieHeaderLayout;
    private View galleryContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_movie);

        // Without extras, every field stays null and showtimesTab stays false.
        if (getIntent().getExtras() != null) {
            movieId = getIntent().getExtras().getString("movieId");
            movieName = getIntent().getExtras().getString("movieName");
            nameSlug = getIntent().getExtras().getString("nameSlug");
            theaterId = getIntent().getExtras().getString("theaterId");
            showtimesTab = getIntent().getExtras().getBoolean("tab_position");
        }

        // App links {scheme}://movie/{id}/{name}[/fromIndex], as DeepLinkUtils builds them.
        Uri uri = getIntent().getData();
        // getScheme has no "://", so it is appended before comparing with
        // DeepLinkUtils.getUrlScheme. The host must be movie and there must be at least one path
        // segment; the link's values then replace the extras.
        if (Intent.ACTION_VIEW.equals(getIntent().getAction()) && uri != null
                && DeepLinkUtils.getUrlScheme().equalsIgnoreCase(uri.getScheme() + "://")
                && "movie".equalsIgnoreCase(uri.getHost()) && uri.getPathSegments().size() > 0) {
            List<String> segments = uri.getPathSegments();
            movieId = segments.get(0);
            if (segments.size() > 1) {
                // Hyphens become spaces, so a name segment my-movie gives the title my movie.
                // Without a second segment, the name from the extras is kept, and it may be null.
                movieName = segments.get(1).replace("-", " ");
            }
            // Only links marked fromIndex are tracked as opened app links.
            if (DeepLinkUtils.hasFromIndex(uri)) {
                AnalyticsHelper.trackOpenedAppLink(AnalyticsHelper.LinkType.MOVIE, movieId, movieName);
            }
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar
                .DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        // A first title from the extras or the link; onMovieDetailsLoaded replaces it with the
        // loaded name.
        getSupportActionBar().setTitle(movieName);

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        movieHeaderLayout = (MovieHeaderLayout) findViewById(R.id.movieHeaderLayout);
        movieHeaderLayout.setMovieName(movieName);
        galleryContainer = findViewById(R.id.galleryContainer);

        // Tab 0 is the details, tab 1 the showtimes; tab_position true opens the showtimes.
        DetailPagerAdapter pagerAdapter = new DetailPagerAdapter(getSupportFragmentManager());
        // Both pages get the same movie id. The showtimes page also gets theaterId from the extras
        // and null as its third argument.
        pagerAdapter.addFragment(MovieDetailsFragment.newInstance(movieId), getString(R.string.details));
        pagerAdapter.addFragment(MovieTimesMovieFragment.newInstance(movieId, theaterId, null),
                getString(R.string.movie_times));
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(pagerAdapter);
        ((TabLayout) findViewById(R.id.tabLayout)).setupWithViewPager(viewPager);
        if (showtimesTab) {
            // Selecting page 1 after setupWithViewPager also selects its tab.
            viewPager.setCurrentItem(1);
        }

        // Closing the gallery, by back or by the fragment, hides its container and restores the
        // title the gallery replaced.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // In this class only onGalleryClick adds to the back stack, so an empty stack
                // means the gallery is closed.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    galleryContainer.setVisibility(View.GONE);
                    setTitle(movieName);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen is tracked on every resume, so returning from another screen counts again.
        AnalyticsHelper.trackScreenView(getString(R.string.track_movie),
                ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that later callbacks can swap the favorite icon. Before this runs,
        // updateFavoriteIcon does nothing, and the call below applies any favorite state that
        // arrived earlier.
        mOptionsMenu = menu;
        getMenuInflater().inflate(R.menu.menu_movie, menu);
        updateFavoriteIcon();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        } else if (id == R.id.menu_favorite) {
            // The poster URL and a time stamp are stored with the favorite, as the favorites list
            // reads them back.
            String posterUrl = movie != null && movie.getPosterImage() != null
                    ? movie.getPosterImage().getUrl() : null;
            // The answer arrives as onShowLoading after a toggle, or as onHideLoading when a login
            // is needed.
            detailsPresenter.loadTrailerDetails(movieId, movieName, posterUrl,
                    String.valueOf(System.currentTimeMillis()));
            return true;
        } else if (id == R.id.action_share) {
            // The link to share comes back through onOpenReview.
            detailsPresenter.loadPlayer(nameSlug, movieId);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateFavoriteIcon() {
        if (mOptionsMenu != null) {
            mOptionsMenu.findItem(R.id.menu_favorite)
                    .setIcon(isFavorite ? R.drawable.ic_favorite_on : R.drawable.ic_favorite_off);
        }
    }

    // MovieDetailsFragment.OnMovieDetailsListener

    @Override
    public void onPresenterReady(DetailsPresenter presenter) {
        detailsPresenter = presenter;
    }

    /**
     * Asks whether the movie is already a favorite; a yes arrives as onPlayTrailer.
     */
    @Override
    public void onViewReady() {
        detailsPresenter.loadVideo(movieId);
    }

    @Override
    public void onCastClick(String castId, String name) {
        Intent intent = new Intent(this, PersonActivity.class);
        intent.putExtra("personId", castId);
        intent.putExtra("personName", name);
        startActivity(intent);
    }

    @Override
    public void onMovieDetailsLoaded(Movie movie) {
        // Kept for the favorite's poster and for the trailer click, which reads its trailer video.
        this.movie = movie;
        movieName = movie.getName();
        // The slug from the loaded movie replaces the one from the extras for sharing.
        nameSlug = movie.getNameSlug();
        // This activity is passed as the header's OnTrailerClickListener, so taps on the trailer
        // reach onTrailerClick.
        movieHeaderLayout.setInfo(movie, this);
        getSupportActionBar().setTitle(movieName);
    }

    /**
     * The movie is one of the favorites.
     */
    @Override
    public void onPlayTrailer() {
        isFavorite = true;
        updateFavoriteIcon();
    }

    /**
     * Receives the average user rating as text.
     */
    @Override
    public void onShowError(String error) {
        movieHeaderLayout.setRating(error);
    }

    /**
     * The favorite was toggled.
     */
    @Override
    public void onShowLoading() {
        // Flips the stored state instead of setting it, so each toggle answer inverts the icon
        // shown.
        isFavorite = !isFavorite;
        updateFavoriteIcon();
    }

    /**
     * Favorites need a signed-in user with a city.
     */
    @Override
    public void onHideLoading() {
        // The login screen is started without a result, so the favorite is not retried after
        // signing in.
        startActivity(new Intent(this, LoginActivity.class));
    }

    /**
     * Shares the movie's web link.
     */
    @Override
    public void onOpenReview(String url) {
        // The share is tracked as a native share before the chooser opens.
        AnalyticsHelper.trackMovieSocialAction("Share", movieId, movieName, "Native");
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, movieName);
        sharingIntent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.share_using)));
    }

    /**
     * GalleryFragment reads the movie id and the start position from this activity's intent.
     */
    @Override
    public void onGalleryClick(int position, String item) {
        // The values go on this activity's own intent, and each click overwrites the previous
        // ones.
        getIntent().putExtra(GalleryFragment.KEY_MOVIE_ID, item);
        getIntent().putExtra(GalleryFragment.KEY_POSITION, position);
        // The container is shown before the fragment is added. addToBackStack lets back, or
        // onGalleryClosed, pop the fragment, which triggers the listener that hides the container
        // again.
        galleryContainer.setVisibility(View.VISIBLE);
        getSupportFragmentManager().beginTransaction()
                .add(R.id.galleryContainer, GalleryFragment.newInstance())
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void onShowtimeSelected(Trailer trailer) {
        // The provider picks the player. JW Player entries also carry the ad URL and type, YouTube
        // entries only the URL, and any other provider starts nothing.
        if (Trailer.PROVIDER_JWPLAYER.equals(trailer.getProvider())) {
            Intent intent = new Intent(this, JWPlayerActivity.class);
            intent.putExtra("URL", trailer.getUrl());
            intent.putExtra("android_jw_player_ad_url", trailer.getJwPlayerAdUrl());
            intent.putExtra("android_jw_player_ad_type", trailer.getJwPlayerAdType());
            startActivity(intent);
        } else if (Trailer.PROVIDER_YOUTUBE.equals(trailer.getProvider())) {
            Intent intent = new Intent(this, YoutubePlayerActivity.class);
            intent.putExtra("URL", trailer.getUrl());
            startActivity(intent);
        }
    }

    @Override
    public void onOpenTickets(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    // MovieHeaderLayout.OnTrailerClickListener

    @Override
    public void onTrailerClick() {
        // The trailer video goes into both video arguments, with TYPE_TRAILER as the kind.
        detailsPresenter.loadDetails(movie, movie.getTrailerVideo(), movie.getTrailerVideo(),
                Trailer.TYPE_TRAILER);
    }

    // MovieTimesMovieFragment.MovieFragmentListener

    @Override
    public void onMovieTimeSelected(Showtime2 showtime, Theater theater) {
        // A null theater skips only the tracking; the purchase screen still opens.
        if (theater != null) {
            AnalyticsHelper.trackShowtimesAction(theater.getMovieTheaterChainId(), theater.getName(),
                    theater.isSellingEnabled(), getString(R.string.ga_action_click_billboard_showtime));
        }
        Intent intent = new Intent(this, PurchasePricesActivity.class);
        // PurchasePricesActivity gets the showtime id together with its provider hour and date.
        intent.putExtra("idMovieTime", showtime.getId());
        intent.putExtra("hour", showtime.getProviderTime());
        intent.putExtra("date", showtime.getProviderDate());
        startActivity(intent);
    }

    /**
     * The "activate location" button of the nearby-theaters section.
     */
    @Override
    public void onShowAllTheaters() {
        // Leaves the location check, and any prompt it needs, to AppUtils.
        AppUtils.checkLocationReady(this);
    }

    /**
     * Collapses the header so the showtimes list has the screen.
     */
    @Override
    public void onPrepareScroll() {
        // false collapses the header and true animates the change.
        appBarLayout.setExpanded(false, true);
    }

    @Override
    public int onLayoutReady() {
        // The app bar's bottom edge in pixels, relative to its parent.
        return appBarLayout.getBottom();
    }

    @Override
    public int getToolbarHeight() {
        // Toolbar height in pixels, which is 0 before the first layout.
        return toolbar.getHeight();
    }

    // GalleryFragment.OnGalleryActionListener

    @Override
    public void onGalleryClosed() {
        // Popping the gallery entry empties the back stack, so the listener set in onCreate hides
        // the container and resets the title.
        getSupportFragmentManager().popBackStack();
    }
}

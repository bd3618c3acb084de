/*
 * Shows one theater's detail screen by hosting a TheaterDetailFragment and carrying out the
 * actions it requests through OnTheaterDetailActionListener. The theater id, name and selling flag
 * come from intent extras, and a VIEW deep link may override them. The fragment is created and the
 * toolbar titled only after that parsing, so both see the final values. The fragment's callbacks
 * open rating (through login when needed), purchase, movie, dialer, map and video screens.
 * Favorite state is kept in isFavorite and copied onto the menu icon whenever the menu exists.
 */
package pe.jalvedex.movil.app.theaterdetail.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.Toast;

import java.util.List;
import java.util.Locale;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.ratetheater.activity.RateTheaterActivity;
import pe.jalvedex.movil.content.movie.activity.JWPlayerActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;
import pe.jalvedex.movil.content.movie.activity.YoutubePlayerActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;

import unnamed.AnalyticsHelper;
import unnamed.DeepLinkUtils;
import unnamed.Logger2;
import unnamed.ServiceLocator;
import unnamed.Showtime2;
import unnamed.Theater;
import unnamed.TheaterDetailFragment;
import unnamed.ActivityConfigurator;

public class TheaterDetailActivity extends FandangoActivity
        implements TheaterDetailFragment.OnTheaterDetailActionListener {

    /**
     * Extra keys, shared with RateTheaterActivity, which receives the same id and name keys.
     */
    public static final String THEATER_ID = "theaterId";
    public static final String THEATER_NAME = "theaterName";
    public static final String SELLING_ENABLED = "sellingEnabled";
    /**
     * Request codes that onActivityResult uses to tell the login result from the rating result.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int REQUEST_RATE = 200;

    private TheaterDetailFragment mTheaterDetailFragment;
    /**
     * Kept from onCreateOptionsMenu so toggleFavorite can change the icon later; null until the
     * menu is first created.
     */
    private Menu mOptionsMenu;

    private String theaterName;
    private String theaterId;
    private boolean theaterReview;
    /**
     * Set only by a theaterReview deep link; otherwise it stays false.
     */
    private boolean sellingEnabled;
    private boolean isFavorite = false;
    private TabLayout tlaTheaterDetail;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_theater_detail);

        // Extras give the starting values. A matching deep link below replaces the id, and the
        // name too when the link has a second segment.
        if (getIntent().getExtras() != null) {
            this.theaterId = getIntent().getExtras().getString(THEATER_ID);
            this.theaterName = getIntent().getExtras().getString(THEATER_NAME);
            this.sellingEnabled = getIntent().getExtras().getBoolean(SELLING_ENABLED);
        }
        // Any parse failure is caught and logged, leaving the extras values in place. An empty
        // path list or a null host throws here.
        try {
            String action = getIntent().getAction();
            Uri uri = getIntent().getData();
            String scheme = ServiceLocator.provideRequestProvider(this).getScheme();
            // The string is the value of Intent.ACTION_VIEW. The custom scheme it is compared with
            // comes from the request provider.
            if ("android.intent.action.VIEW".equals(action) && uri != null) {
                String uriScheme = uri.getScheme();
                String uriHost = uri.getHost();
                String uriPath = uri.getPath();


                if (uriScheme != null && uriPath != null) {
                    if (uriScheme.equals("https")) {
                        // The id is whatever follows the last hyphen in the path, so
                        // "/cines/plaza-norte-123" yields "123". A path with no hyphen yields the
                        // whole path.
                        this.theaterId = uriPath.substring(uriPath.lastIndexOf("-") + 1);
                    } else if (uriScheme.equalsIgnoreCase(scheme) &&
                            uriHost.equalsIgnoreCase("theater")) {
                        List<String> segments = uri.getPathSegments();
                        // The first segment is the id and the optional second is the name with
                        // hyphens turned into spaces. For example, segments ["45", "cine-plaza"]
                        // give id "45" and name "cine plaza".
                        this.theaterId = segments.get(0);
                        if (segments.size() > 1) {
                            this.theaterName = segments.get(1).replace("-", " ");
                        }
                        if (DeepLinkUtils.hasFromIndex(uri)) {
                            AnalyticsHelper.trackOpenedAppLink(AnalyticsHelper.LinkType.THEATER,
                                    theaterId, theaterName);
                        }
                    } else if (uriScheme.equalsIgnoreCase(scheme) &&
                            uriHost.equalsIgnoreCase("theaterReview")) {

                        List<String> segments = uri.getPathSegments();
                        this.theaterId = segments.get(0);
                        if (segments.size() > 1) {
                            this.theaterName = segments.get(1).replace("-", " ");
                        }

                        if (DeepLinkUtils.hasFromIndex(uri)) {
                            AnalyticsHelper.trackOpenedAppLink(AnalyticsHelper.LinkType.THEATER,
                                    theaterId, theaterName);
                        }

                        // Same parsing as the theater host, but this also tells the fragment to
                        // open in review mode.
                        this.theaterReview = true;
                    }
                }
            }
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
        }

        tlaTheaterDetail = (TabLayout) findViewById(R.id.theater_detail_tabs);
        // The supplier runs after parsing, so the fragment is built with the final id, name,
        // review flag and selling flag.
        mTheaterDetailFragment = fragmentIn(R.id.theater_detail_container, () -> TheaterDetailFragment.newInstance(
                theaterId, theaterName, theaterReview, sellingEnabled));

        initTool();
    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_TITLE | ActionBar
                .DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP);
        // Uses theaterName after deep-link parsing, so a name taken from the link becomes the
        // title.
        getSupportActionBar().setTitle(theaterName);
    }

    @Override
    public void openRateTheater(boolean isAuthorized) {
        // Unauthorized users go to login first. A successful login then opens the rating screen
        // from onActivityResult.
        if (isAuthorized) {
            Intent intent = new Intent(this, RateTheaterActivity.class);
            intent.putExtra(THEATER_ID, this.theaterId);
            intent.putExtra(THEATER_NAME, this.theaterName);
            startActivityForResult(intent, REQUEST_RATE);
        } else {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivityForResult(intent, REQUEST_LOGIN);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Canceled or failed results are ignored for both request codes.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_LOGIN) {
                Intent intent = new Intent(this, RateTheaterActivity.class);
                intent.putExtra(THEATER_ID, this.theaterId);
                intent.putExtra(THEATER_NAME, this.theaterName);
                // Started with startActivity rather than for a result, so rating on this path
                // returns no REQUEST_RATE result.
                startActivity(intent);
            } else if (requestCode == REQUEST_RATE) {
                if (mTheaterDetailFragment != null) {
                    // After a successful rating the fragment is told to refresh its detail.
                    mTheaterDetailFragment.onDetailVisible();
                }
            }
        }
    }

    @Override
    public void dialPhone(String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        Intent dial = new Intent(Intent.ACTION_DIAL);
        dial.setData(Uri.parse("tel:" + phoneNumber));
        startActivity(dial);
    }

    @Override
    public void navigateToTheater(Double lat, Double lon, String address) {
        try {
            // Locale.ENGLISH keeps a dot as the decimal mark, so -12.0464 is written "-12.046400"
            // and not "-12,046400".
            String uri = String.format(Locale.ENGLISH, "waze://?ll=%f,%f&navigate=yes",
                    lat, lon);
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
        } catch (Exception ex) {
            String uri = String.format(Locale.ENGLISH, "http://maps.google.com/maps?daddr=%f,%f (%s)",
                    lat, lon, address);
            Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.parse(uri));
            intent.setClassName("com.google.android.apps.maps",
                    "com.google.android.maps.MapsActivity");
            startActivity(intent);
        }
    }

    @Override
    public void openPurchase(Showtime2 showtime, Theater theater) {
        // A null theater only skips analytics. The showtime is read unconditionally, so it must
        // not be null.
        if (theater != null) {
            AnalyticsHelper.trackShowtimesAction(theater.getMovieTheaterChainId(), theater.getName(),
                    theater.isSellingEnabled(), getResources().getString(R.string.ga_action_click_theater_showtime));
        }
        Intent intent = new Intent(TheaterDetailActivity.this, PurchasePricesActivity.class);
        intent.putExtra("idMovieTime", showtime.getId());
        intent.putExtra("hour", showtime.getProviderTime());
        intent.putExtra("date", showtime.getProviderDate());
        startActivity(intent);
    }

    @Override
    public void openMovie(String movieId) {
        Intent intent = new Intent(TheaterDetailActivity.this, MovieActivity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("theaterId", theaterId);
        startActivity(intent);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The menu is stored before the icon is chosen so that later toggles can reach it. The
        // icon reflects any markFavorite call made before the menu existed.
        mOptionsMenu = menu;
        inflater.inflate(R.menu.menu_theater_detail, mOptionsMenu);
        if (isFavorite) {
            mOptionsMenu.findItem(R.id.menu_favorite).setIcon(R.drawable.ic_favorite_on);
        } else {
            mOptionsMenu.findItem(R.id.menu_favorite).setIcon(R.drawable.ic_favorite_off);
        }

        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Toggles the favorite through the fragment; the icon follows in toggleFavorite.
        if (id == R.id.menu_favorite) {
            mTheaterDetailFragment.showFirstPicture();
        } else if(id == android.R.id.home){
            // Up behaves like back instead of going to a parent activity.
            onBackPressed();
            return true;
        }

        // Returns true for every item, including ones not matched above.
        return true;
    }

    @Override
    public void markFavorite() {
        // Changes only the flag. The icon picks it up the next time the menu is created.
        isFavorite = true;
    }

    @Override
    public void toggleFavorite() {
        // Flips the flag even when the menu does not exist yet. In that case onCreateOptionsMenu
        // draws the icon later.
        isFavorite = !isFavorite;
        if (isFavorite && (mOptionsMenu != null)) {
            mOptionsMenu.findItem(R.id.menu_favorite).setIcon(R.drawable.ic_favorite_on);
        } else if (mOptionsMenu != null) {
            mOptionsMenu.findItem(R.id.menu_favorite).setIcon(R.drawable.ic_favorite_off);
        }
    }

    @Override
    public TabLayout getTabLayout() {
        // Gives the fragment the activity's tab strip, which is looked up in onCreate before the
        // fragment is attached.
        return tlaTheaterDetail;
    }

    @Override
    public void playYoutube(String key) {
        Intent intent = new Intent(this, YoutubePlayerActivity.class);
        // The YouTube key is sent under the "URL" extra key.
        intent.putExtra("URL", key);
        startActivity(intent);
    }

    @Override
    public void playJwVideo(String url, String url_tag, String ad_type) {

        Intent intent = new Intent(this, JWPlayerActivity.class);
        intent.putExtra("URL", url);
        intent.putExtra("android_jw_player_ad_url", url_tag);
        intent.putExtra("android_jw_player_ad_type", ad_type);

        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(intent);
        }

    }

    @Override
    public void showToast(String status) {
        // Uses the base context, with long duration.
        Toast.makeText(getBaseContext(), status, Toast.LENGTH_LONG).show();
    }


}

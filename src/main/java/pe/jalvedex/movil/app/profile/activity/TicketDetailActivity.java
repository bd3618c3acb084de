/*
 * Hosts TicketDetailFragment in fragment_container and turns its requests into intents. A share
 * becomes an image sent through the chooser, a rating opens the rating screen for a movie id, and
 * the calendar action becomes a calendar insert. The toolbar title starts as the drawer_ticket
 * string and changes to the movie title once the fragment reports it; that title also names the
 * shared image.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import java.text.SimpleDateFormat;
import java.util.Locale;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.ratemovie.activity.RateMovieActivity;

import unnamed.ActivityConfigurator;
import unnamed.Logger2;
import unnamed.Ticket;
import unnamed.TicketDetailFragment;

/**
 * One ticket. TicketDetailFragment reads the ticket_id, secret_token, db_id and is_active extras of
 * this activity's intent; this screen carries out its share, rate and calendar actions.
 */
public class TicketDetailActivity extends FandangoActivity implements TicketDetailFragment.TicketDetailListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_ticket_detail);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Home and home-as-up show the back arrow that onOptionsItemSelected handles.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getString(R.string.drawer_ticket));

        fragmentIn(R.id.fragment_container, TicketDetailFragment::newInstance);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shares the screenshot of the ticket as an image.
     */
    @Override
    public void onShareRequested(Bitmap bitmap, Ticket ticket) {
        // Stores the bitmap in the shared image store under the current toolbar title, which is
        // the movie title once onMovieTitleLoaded has run. The share carries the content URI
        // string this call returns.
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), bitmap,
                getSupportActionBar().getTitle().toString(), null);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        // insertImage gives null when the image could not be stored.
        if (path != null) {
            share.putExtra(Intent.EXTRA_STREAM, Uri.parse(path));
        }
        // The chooser still starts when no image was stored, and the intent then carries no
        // stream.
        startActivity(Intent.createChooser(share, getString(R.string.share_via)));
    }

    @Override
    public void onRateMovie(String movieId) {
        Intent intent = new Intent(this, RateMovieActivity.class);
        // RateMovieActivity receives the id under the key movieId.
        intent.putExtra("movieId", movieId);
        startActivity(intent);
    }

    /**
     * The event starts at the show time, "yyyy-MM-dd HH:mm:ss"; an unreadable date leaves the
     * start for the calendar app to choose.
     */
    @Override
    public void onAddToCalendar(String movieTitle, String cineTitle, String date) {
        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setType("vnd.android.cursor.item/event");
        calIntent.putExtra(CalendarContract.Events.TITLE, movieTitle);
        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, cineTitle);
        try {
            // Locale.US keeps the parsing of the pattern's digits and separators independent of
            // the device language, and the text is read in the device's default time zone. A null
            // or unparseable date throws, and the catch logs it.
            long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date).getTime();
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, start);
        } catch (Exception e) {
            Logger2.e(e, e.getMessage());
        }
        // The calendar intent starts whether or not the start time was set.
        startActivity(calIntent);
    }

    @Override
    public void onMovieTitleLoaded(String movieTitle) {
        getSupportActionBar().setTitle(movieTitle);
    }
}

/*
 * Shows the user's tickets in tabs backed by TicketPagerAdapter and handles callbacks from both
 * UnseenTicketsFragment and SeenTicketsFragment. Tapping a ticket opens TicketDetailActivity with
 * the ticket id, token, database id and active flag. Tapping a movie opens MovieActivity.
 * onSeeAllRequested and onHomeRequested both open MainActivity with FROM_TICKET_KEY set to true
 * and then close this screen.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.content.movie.activity.MovieActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.UnseenTicketsFragment;
import unnamed.TicketPagerAdapter;
import unnamed.SeenTicketsFragment;

public class TicketActivity extends FandangoActivity implements UnseenTicketsFragment.UnseenTicketsListener,
        SeenTicketsFragment.SeenTicketsListener{
    private ViewPager viewpagerTicket;
    private TabLayout tablayoutTicket;
    /**
     * Extra key that MainActivity receives with the value true when it is opened from this screen.
     */
    public static final String FROM_TICKET_KEY = "from_ticket";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_ticket);
        initTool();
        viewpagerTicket = (ViewPager)findViewById(R.id.ticket_pager);
        tablayoutTicket = (TabLayout)findViewById(R.id.ticket_tabs);

        TicketPagerAdapter adapter = new TicketPagerAdapter(this, getSupportFragmentManager());
        // ViewPager raises any limit below 1 to 1, so one page on each side of the current page is
        // still kept alive.
        viewpagerTicket.setOffscreenPageLimit(0);
        viewpagerTicket.setAdapter(adapter);

        // Builds the tabs from the adapter's pages and titles, and keeps tab taps and swipes in
        // step.
        tablayoutTicket.setupWithViewPager(viewpagerTicket);
    }

    private void initTool(){
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle( getString(R.string.title_tickets));

    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.trackScreenView(getString(R.string.screen_tickets),
                ((FandangoApp)getApplicationContext()).getTracker());
    }

    @Override
    public void onTicketClicked(String ticketId, String secretToken, String dbId, boolean isActive) {
        Intent intent = new Intent(this, TicketDetailActivity.class);
        // The extras use the keys "ticket_id", "secret_token", "db_id" and "is_active", which
        // TicketDetailActivity has to read by the same names.
        intent.putExtra("ticket_id",ticketId);
        intent.putExtra("secret_token",secretToken);
        intent.putExtra("db_id",dbId);
        intent.putExtra("is_active",isActive);

        this.startActivity(intent);
    }

    @Override
    public void onSeeAllRequested() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra(FROM_TICKET_KEY, true);
        startActivity(intent);
        // Finishing takes this screen off the back stack, so going back from MainActivity does not
        // return here.
        finish();
    }

    @Override
    public void onMovieClicked(String movieId, String movieName, String movieUrl, boolean fromTicket) {
        Intent intent = new Intent(this,MovieActivity.class);
        intent.putExtra("movieId",movieId);
        intent.putExtra("movieName",movieName);
        // The movieUrl value goes under the "genres" key and fromTicket under "tab_position", so a
        // receiver reading those keys gets these values.
        intent.putExtra("genres",movieUrl);
        intent.putExtra("tab_position",fromTicket);
        startActivity(intent);
    }

    @Override
    public void onHomeRequested() {
        // Home works exactly like see-all: MainActivity opens with FROM_TICKET_KEY set and this
        // screen closes.
        onSeeAllRequested();
    }
}

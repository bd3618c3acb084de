/*
 * Shows one cast or crew member. It reads "personId" and "personName" from the intent extras,
 * shows the name as the toolbar title, and puts a PersonDetailsFragment for that id into the
 * fragment container. The fragment then calls back through the listener: onPersonLoaded swaps in
 * the loaded name as the title, and onMovieSelected starts MovieActivity for the chosen movie.
 */
package pe.jalvedex.movil.content.movie.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ActivityConfigurator;
import unnamed.Person2;
import unnamed.PersonDetailsFragment;

/**
 * Cast or crew member screen: hosts PersonDetailsFragment and opens the movies of the filmography.
 */
public class PersonActivity extends FandangoActivity implements PersonDetailsFragment.OnPersonInteractionListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme without a window action bar is set before setContentView, because the layout's
        // own toolbar becomes the action bar at setSupportActionBar.
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_person);

        String personId = null;
        String personName = null;
        // With no extras, both values stay null: the title starts empty and the fragment gets a
        // null id.
        if (getIntent().getExtras() != null) {
            personId = getIntent().getExtras().getString("personId");
            personName = getIntent().getExtras().getString("personName");
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(personName);

        // personId is reassigned above, so it is not effectively final; the lambda captures this
        // final copy instead.
        final String id = personId;
        fragmentIn(R.id.fragment_container, () -> PersonDetailsFragment.newInstance(id));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's Up arrow behaves exactly like the Back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPersonLoaded(Person2 person) {
        getSupportActionBar().setTitle(person.getName());
    }

    @Override
    public void onMovieSelected(String movieId, String name) {
        // MovieActivity receives the same two values under "movieId" and "movieName".
        Intent intent = new Intent(this, MovieActivity.class);
        intent.putExtra("movieId", movieId);
        intent.putExtra("movieName", name);
        startActivity(intent);
    }
}

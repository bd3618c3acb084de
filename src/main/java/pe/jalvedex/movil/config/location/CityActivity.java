package pe.jalvedex.movil.config.location;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Toast;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ActivityConfigurator;
import unnamed.AppUtils;
import unnamed.City;
import unnamed.CityFragment;

/**
 * City picker, started for a result. It returns RESULT_OK once the chosen city is saved; leaving
 * without a change returns RESULT_CANCELED.
 */
public class CityActivity extends FandangoActivity implements CityFragment.Listener {

    private CityFragment cityFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_city);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getString(R.string.txt_account_chang_city));

        cityFragment = fragmentIn(R.id.fragment_container, CityFragment::new);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The city found by location is saved the same way as one picked from the lists.
     */
    @Override
    public void onCitySelected(City city) {
        cityFragment.onCityClick(city);
    }

    @Override
    public void onError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onLocationUnavailable() {
        AppUtils.showLocationDisabledDialog(this, null);
    }

    /**
     * The chosen city was saved.
     */
    @Override
    public void onGpsDisabled() {
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The chosen city is the one already saved, so nothing changed.
     */
    @Override
    public void onPermissionDenied() {
        finish();
    }
}

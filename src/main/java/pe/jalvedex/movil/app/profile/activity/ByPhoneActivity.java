/*
 * Shows a phone-contact screen. onCreate sets the layout, puts a ByPhoneFragment in the container
 * and sets up the toolbar. The fragment calls back through its listener interface into dialNumber,
 * which hands the number to the system dialer.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.widget.Toast;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ByPhoneFragment;
import unnamed.ActivityConfigurator;

public class ByPhoneActivity extends FandangoActivity implements ByPhoneFragment.OnByPhoneActionListener {

    ByPhoneFragment byPhoneFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_by_phone);

        byPhoneFragment = fragmentIn(R.id.fragment_container, ByPhoneFragment::new);

        initTool();

    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getString(R.string.title_by_phone));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void dialNumber(String phoneNumber) {
        try{
            // ACTION_DIAL only opens the dialer with the number filled in, and the user still has
            // to press call, so no call permission is needed.
            Intent callIntent = new Intent(Intent.ACTION_DIAL);
            // The number is appended as given, so "123" becomes the URI "tel:123"; nothing here
            // checks or formats it.
            callIntent.setData(Uri.parse("tel:"+phoneNumber));
            startActivity(callIntent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), getString(R.string.error_dial), Toast.LENGTH_LONG).show();
        }
    }
}

/*
 * Hosts a PaymentMethodFragment, titles the toolbar and tracks a screen view on each resume. When
 * the fragment reports through onAction, the activity finishes with no result set. Control then
 * goes back to the screen that launched it, such as ProfileActivity for option code 7.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.PaymentMethodFragment;

public class PaymentMethodActivity extends FandangoActivity implements PaymentMethodFragment.OnPaymentMethodActionListener {

    PaymentMethodFragment paymentMethodFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_payment_method);

        paymentMethodFragment = fragmentIn(R.id.fragment_container, PaymentMethodFragment::new);

        initTool();

    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle( getResources().getString(R.string.title_payment_methods) );
    }

    @Override
    public void onResume() {
        super.onResume();
        // The tracker is reached by casting the application context to FandangoApp, so this only
        // works when the app's Application class is FandangoApp.
        AnalyticsHelper.trackScreenView(getString(R.string.screen_payment_methods),
                ((FandangoApp)getApplicationContext()).getTracker());
    }

    @Override
    public void onAction() {
        // setResult is never called, so a caller using startActivityForResult gets
        // RESULT_CANCELED.
        finish();
    }


}

package pe.jalvedex.movil.app.profile.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.PaymentMethodFragment;

/**
 * Payment method screen. It closes when the fragment reports an action.
 */
public class PaymentMethodActivity extends FandangoActivity implements PaymentMethodFragment.OnPaymentMethodActionListener {

    PaymentMethodFragment paymentMethodFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(2131427378);

        paymentMethodFragment = (PaymentMethodFragment) getSupportFragmentManager().findFragmentById(2131296438);
        if (paymentMethodFragment == null) {
            paymentMethodFragment = new PaymentMethodFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(2131296438, paymentMethodFragment)
                    .commit();
        }

        initTool();

    }

    /**
     * DISPLAY_HOME_AS_UP in these options already shows the up indicator.
     */
    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(2131230948);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle( getResources().getString(2131690112) );
    }

    /**
     * Logs a screen view on every resume. The cast requires the Application to be FandangoApp.
     */
    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.trackScreenView(getString(2131689941),
                ((FandangoApp)getApplicationContext()).getTracker());
    }

    /**
     * Any action from the fragment ends this screen.
     */
    @Override
    public void onAction() {
        finish();
    }


}

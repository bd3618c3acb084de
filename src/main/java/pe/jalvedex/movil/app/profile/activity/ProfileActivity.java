/*
 * Shows the user's profile and routes the fragment's callbacks. onErrorCode opens the
 * edit-profile, payment-method or notifications screen for codes 6, 7 and 8. For code 9 it hands a
 * Google API client to the fragment. That client is built in onCreate with Google sign-in (profile
 * scope and email) and the Plus API, connected in onStart and disconnected in onStop. onEmpty
 * records a blank registration, clears ticket shortcuts on API 26 and above, and finishes with
 * RESULT_OK.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.Plus;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.ProfileFragment;
import unnamed.ShortcutPublisher;

public class ProfileActivity extends FandangoActivity implements ProfileFragment.OnProfileActionListener,
        GoogleApiClient.OnConnectionFailedListener {

    ProfileFragment profileFragment;

    /**
     * Stays null if building the client failed; onStart and onStop check for that before using it.
     */
    private GoogleApiClient mPlusClient;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_profile);

        profileFragment = fragmentIn(R.id.fragment_container, ProfileFragment::new);

        // Asks for the profile scope and email on top of the default sign-in.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestScopes(new Scope(Scopes.PROFILE))
                .requestEmail()
                .requestProfile()
                .build();
        // On a new instance the field is still null, so this branch always runs in onCreate.
        if (mPlusClient == null || !mPlusClient.isConnected()) {
            try {
                mPlusClient = new GoogleApiClient.Builder(this)
                        .enableAutoManage(this /* FragmentActivity */, this /* OnConnectionFailedListener */)
                        .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                        .addApi(Plus.API)
                        .build();
            } catch (Exception e) {
                // A failure while building is only logged to Crashlytics, and the activity carries
                // on with mPlusClient left null.
                Crashlytics.logException(e);
            }
        }

        initTool();

    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle( getResources().getString(R.string.title_profile) );
    }

    @Override
    public void onErrorCode(int errorCode) {
        // Code 9 opens no screen. It passes the current client to the fragment, and that client
        // may be null or not yet connected.
        if (9 == errorCode) {
            if (profileFragment != null) {
                profileFragment.connect(mPlusClient);
            }

        } else {
            // Codes 6 to 8 start the matching screen. Any other code gets this back from
            // optionActivity and so opens another ProfileActivity.
            startActivity(new Intent(this, optionActivity(errorCode).getClass()));
        }
    }

    @Override
    public void onEmpty() {
        // Every profile field is sent as null, with the flag set to false.
        AnalyticsHelper.trackRegistration(null, null, null, null, null, null, false);

        // Shortcut clearing runs only on API level 26 and above; older devices skip it.
        if (Build.VERSION.SDK_INT >= 26) {
            ShortcutPublisher publisher = new ShortcutPublisher(this);

            publisher.clearTicketShortcuts();
        }

        // The result is set before finish so that it reaches a caller that started this screen for
        // a result.
        setResult(RESULT_OK);

        finish();
    }

    /**
     * Only the Class of the returned instance is used, by onErrorCode, to build the intent.
     */
    private Activity optionActivity(int optionCode) {
        if (6 == optionCode) {
            return new EditProfileActivity();
        } else if (7 == optionCode) {
            return new PaymentMethodActivity();
        } else if (8 == optionCode) {
            return new NotificationsActivity();
        }

        return this;
    }

    @Override
    public void onStop() {
        super.onStop();

        if (mPlusClient != null && mPlusClient.isConnected()) {
            // Automatic management is released before disconnecting, so the client stops following
            // this activity's lifecycle; onStart reconnects it by hand.
            mPlusClient.stopAutoManage(this);
            mPlusClient.disconnect();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reconnects a client that onStop disconnected, for example when the user comes back from
        // a screen opened by onErrorCode.
        if (mPlusClient != null && !mPlusClient.isConnected()) {
            mPlusClient.connect();
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }
}

/*
 * Runs the first-run flow for new users. The onboarding_type extra picks the screen: 0 builds the
 * login presenter and its OnBoardingFragment through getPresenter, 1 shows an
 * OnBoardingUpdateFragment, and any other value, including the default of -1 when the extra is
 * missing, adds no fragment. Fragment callbacks lead to the presenter, to a Facebook login, or to
 * CityActivity and LoginActivity. onActivityResult chains the results of those screens by request
 * code until MainActivity opens. The did* flags, the auth type and the step count build up along
 * the way and go to analytics when onFinished or onUserUpdated ends the flow.
 */
package pe.jalvedex.movil.app.onboarding.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.config.location.CityActivity;

import unnamed.ServiceLocator;
import unnamed.SettingsProvider;
import unnamed.AppSettings;
import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.AppUtils;
import unnamed.LoginType;
import unnamed.UserInfo;
import unnamed.LoginSocialCallback;
import unnamed.LoginPresenter2;
import unnamed.OnBoardingFragment;
import unnamed.OnBoardingUpdateFragment;
import unnamed.NewUserBillboardFragment;
import unnamed.NewUserRegisterFragment;
import unnamed.Logger2;

public class OnBoardingActivity extends FandangoActivity implements OnBoardingFragment
        .OnBoardingListener, OnBoardingUpdateFragment.OnBoardingUpdateListener,
        NewUserBillboardFragment.BillboardListener, NewUserRegisterFragment.NewUserListener {

    /**
     * Request codes that onActivityResult tells apart; results with any other code go to the
     * Facebook CallbackManager.
     */
    public static final int REQUEST_CITY_ONBOARDING = 1300;
    public static final int REQUEST_CITY_LOGIN = 1100;
    public static final int REQUEST_CITY_AUTH = 1200;
    public static final int REQUEST_LOGIN = 1000;
    public static final int ONBOARDING_TYPE_PRESENTER = 0;
    public static final int ONBOARDING_TYPE_FRAGMENT = 1;
    /**
     * Step values serve as page indexes in onPageChanged and as the location step that locateMe
     * passes on and onLocationResult receives.
     */
    public static final int STEP_PREFERRED_CITY = 10;
    public static final int STEP_LOGIN_FACEBOOK = 20;
    public static final int STEP_LOCATION = 30;

    public static final String ONBOARDING_TYPE_EXTRA = "onboarding_type";
    private static final List<String> PERMISSIONS = Arrays.asList("email", "public_profile");

    OnBoardingFragment onboardingFragment;
    CallbackManager callbackManager;
    /**
     * The step to resume once location is ready. Each step sets it before checking readiness, so
     * that onRequestPermissionsResult can continue the right one; it is 0 if no step has set it
     * yet.
     */
    int pendingLocateStep;
    private LoginSocialCallback onBoardingPresenter;
    private int mOnBoardingType;
    private int maxOnboardingStep = 0;
    private boolean didAuth = false;
    private boolean didLocate = false;
    private boolean didSkip = false;
    private LoginType onboardingAuthType = null;
    private AppSettings userPreferencesDAO;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_onboarding);
        callbackManager = CallbackManager.Factory.create();

        mOnBoardingType = getIntent().getIntExtra(ONBOARDING_TYPE_EXTRA, -1);

        if (mOnBoardingType == ONBOARDING_TYPE_PRESENTER) {
            onBoardingPresenter = getPresenter();
            // getPresenter must run first because it assigns onboardingFragment; after recreation
            // it picks up the restored fragment, and nothing is added again.
            if (savedInstanceState == null) {
                getSupportFragmentManager().beginTransaction().add(R.id.container, onboardingFragment).commit();
            }
        } else if (mOnBoardingType == ONBOARDING_TYPE_FRAGMENT) {
            OnBoardingUpdateFragment updateFragment = new OnBoardingUpdateFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.container, updateFragment).commit();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each city request reopens CityActivity with the same code, showing a toast each time,
        // for as long as the user comes back without choosing a city.
        if (requestCode == REQUEST_CITY_ONBOARDING) {
            if (resultCode == RESULT_OK) {
                startActivity(new Intent(this, MainActivity.class));
                finish();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_location_city), Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY_ONBOARDING);
            }
        } else if (requestCode == REQUEST_CITY_LOGIN) {
            if (resultCode == RESULT_OK) {
                // With a city chosen, the account path moves on to LoginActivity.
                startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_location_city), Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY_LOGIN);
            }
        } else if (requestCode == REQUEST_CITY_AUTH) {
            if (resultCode == RESULT_OK) {
                getPresenter().onCancel();
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.error_location_city), Toast.LENGTH_LONG).show();
                startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY_AUTH);
            }
        } else if (requestCode == REQUEST_LOGIN) {
            // Only a successful login counts. It is recorded as a traditional login and ends
            // onboarding through onUserUpdated; a cancelled login leaves the user here.
            if (resultCode == RESULT_OK) {
                didAuth = true;
                onboardingAuthType = LoginType.TRADITIONAL;
                onUserUpdated(null);
            }
        } else {
            // Delivers the Facebook login result to the callback registered in onSkip.
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onFinished(boolean skipped) {
        // The skip flag must be stored before the event is sent, because sendOnboardingEvent reads
        // it.
        this.didSkip = skipped;
        sendOnboardingEvent();
        finishOnBoardingAction();
    }

    @Override
    public void onCompleted() {
        // The answer to the permission request comes back in onRequestPermissionsResult.
        AppUtils.requestLocationPermission(this);
    }

    @Override
    public void onUserUpdated(UserInfo userInfo) {
        sendOnboardingEvent();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onUpdateFinished() {
        finishOnBoardingAction();
    }

    private void finishOnBoardingAction() {

        // Preferences are read again on each call, so a city saved since the last check counts.
        userPreferencesDAO = SettingsProvider.createDefault()
                .createPreferences(this);

        // Both the city and its id are needed to go straight to MainActivity; otherwise the user
        // must pick a city first.
        if (userPreferencesDAO.getUserProfile().getCity() != null && userPreferencesDAO.getUserProfile().getCity().getId() != null) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY_ONBOARDING);
        }
    }

    @Override
    public void onGeolocationRequested() {
        pendingLocateStep = STEP_LOCATION;
        if (AppUtils.checkLocationReady(this)) {
            locateMe(STEP_LOCATION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The result is not matched by request code; whenever location is ready afterwards, the
        // pending step is resumed.
        if (AppUtils.checkLocationReadyCompat(this)) {
            locateMe(pendingLocateStep);
        }
    }

    private void locateMe(int type) {
        // Hands the step to the presenter through onFailure, with null as the first argument.
        getPresenter().onFailure(null, type);
    }

    @Override
    public void onCreateAccount() {
        userPreferencesDAO = SettingsProvider.createDefault()
                .createPreferences(this);
        // A user who already has a city goes straight to LoginActivity. Otherwise the
        // STEP_LOGIN_FACEBOOK location step is started, and once onLocationResult receives that
        // step, city selection under REQUEST_CITY_LOGIN leads to LoginActivity.
        if (userPreferencesDAO.getUserProfile().getCity() != null &&
                userPreferencesDAO.getUserProfile().getCity().getId() != null) {
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            pendingLocateStep = STEP_LOGIN_FACEBOOK;
            if (AppUtils.checkLocationReady(this)) {
                locateMe(STEP_LOGIN_FACEBOOK);
            }
        }
    }

    @Override
    public void onFacebookLogin() {
        getPresenter().onCancel();
    }

    @Override
    public void onSkip() {

        // Starts a Facebook login that asks for email and public_profile. The result arrives later
        // through onActivityResult and callbackManager, so the callback registered next is in
        // place before it is delivered.
        LoginManager.getInstance()
                .logInWithReadPermissions(this, PERMISSIONS);
        LoginManager.getInstance()
                .registerCallback(callbackManager, new FacebookCallback() {
                    @Override
                    public void onSuccess(Object loginResult) {
                        fetchProfile((LoginResult) loginResult);
                    }

                    public void fetchProfile(LoginResult loginResult) {
                        GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {
                                    @Override
                                    public void onCompleted(JSONObject object, GraphResponse response) {
                                        // A Graph error only shows a toast; otherwise the auth
                                        // type is set to Facebook before the profile JSON goes to
                                        // the presenter.
                                        if (response.getError() != null) {
                                            Logger2.e("TAG error");
                                            showMessage(getResources().getString(R.string.error_facebook));
                                        } else {
                                            onboardingAuthType = LoginType.FACEBOOK;
                                            getPresenter().onProfileReceived(object);
                                        }
                                    }
                                });
                        // The profile request runs asynchronously, so onCompleted fires after
                        // onSuccess has returned.
                        request.executeAsync();
                    }

                    // A cancelled Facebook login is ignored, with no message.
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        showMessage(getResources().getString(R.string.error_facebook));
                    }
                });
    }

    @Override
    public void onRegister() {
        pendingLocateStep = STEP_PREFERRED_CITY;
        if (AppUtils.checkLocationReady(this)) {
            locateMe(STEP_PREFERRED_CITY);
        }
    }

    @Override
    public void onPageChanged(int index) {
        // Only the three step values trigger an action; any other index does nothing. Reaching
        // STEP_LOCATION also sets didLocate for analytics.
        if (index == STEP_LOCATION) {
            didLocate = true;
            getPresenter().onLoginStarted();
        } else if (index == STEP_PREFERRED_CITY) {
            getPresenter().onCancel();
        } else if (index == STEP_LOGIN_FACEBOOK) {
            onCreateAccount();
        }
    }

    @Override
    public void onLocationResult(String message, int type) {
        // The step decides which city request follows; the message is shown for every type,
        // including other values.
        if (type == STEP_PREFERRED_CITY) {
            startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY_AUTH);
        } else if (type == STEP_LOGIN_FACEBOOK) {
            startActivityForResult(new Intent(this, CityActivity.class), REQUEST_CITY_LOGIN);
        }
        showMessage(message);
    }

    @Override
    public void onPositionChanged(int index, int max) {
        // Keeps the latest max reported, which is the step count sent with the onboarding event.
        maxOnboardingStep = max;
    }

    @Override
    public void onShowDialog() {
        // Showing this dialog counts as authenticating in the analytics event.
        didAuth = true;
    }

    private void sendOnboardingEvent() {
        // Called from onFinished and onUserUpdated, with whatever flags have been set by then.
        AnalyticsHelper.trackOnboardingNewUsers(didLocate, didAuth, onboardingAuthType, maxOnboardingStep, didSkip);
    }


    private void showMessage(String message) {
        Toast.makeText(getApplicationContext(),
                message, Toast.LENGTH_SHORT).show();
    }

    public LoginSocialCallback getPresenter() {
        // Built once, then cached. The container's current fragment is reused when it is an
        // OnBoardingFragment; otherwise a new one is created that is not yet added, and in
        // presenter mode onCreate then adds it.
        if (onBoardingPresenter == null) {
            Object existing = getSupportFragmentManager().findFragmentById(R.id.container);
            onboardingFragment = existing instanceof OnBoardingFragment
                    ? (OnBoardingFragment) existing : new OnBoardingFragment();

            onBoardingPresenter = new LoginPresenter2(
                    this,
                    ServiceLocator.provideLocationRepository(this),
                    onboardingFragment,
                    ServiceLocator.provideLogInRepository(this));
        }
        return onBoardingPresenter;
    }
}

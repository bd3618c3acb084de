/*
 * Hosts the profile-editing screen and wires an EditProfileFragment to an EditProfilePresenterImpl
 * built on the profile repository from ServiceLocator. onCreate first looks for an existing
 * fragment in the container. It then builds the presenter, which creates the fragment if none was
 * found, and adds the fragment only if it is not attached yet. The fragment reports a finished
 * save through onProfileSaved, which closes the screen, and every resume sends a screen view to
 * analytics.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ServiceLocator;
import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.EditProfilePresenter;
import unnamed.EditProfilePresenterImpl;
import unnamed.EditProfileFragment;

public class EditProfileActivity extends FandangoActivity implements EditProfileFragment.OnEditProfileActionListener {

    EditProfileFragment editProfileFragment;
    /**
     * Presenter built lazily by getEditProfileActionListener and kept for the life of the
     * activity.
     */
    private EditProfilePresenter mEditProfileActionListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_edit_profile);

        // Null on a fresh start; after recreation it is the fragment the FragmentManager restored.
        editProfileFragment = (EditProfileFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // Must run before the isAdded check below. When the lookup gave null, this call fills
        // editProfileFragment with a new instance, and without it the next line would throw a
        // NullPointerException.
        mEditProfileActionListener = getEditProfileActionListener();

        // A restored fragment is already added and is left alone; only a new one is added, so it
        // is never attached twice.
        if (!editProfileFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, editProfileFragment)
                    .commit();
        }

        initTool();
    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getString(R.string.title_edit_profile));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        AnalyticsHelper.trackScreenView(getString(R.string.screen_edit_profile),
                ((FandangoApp)getApplicationContext()).getTracker());
    }

    /**
     * Builds the presenter once and returns the same object on later calls. The presenter gets the
     * same fragment instance that onCreate attaches, so it works with the fragment on screen.
     */
    public EditProfilePresenter getEditProfileActionListener() {
        if (mEditProfileActionListener == null) {
            if (editProfileFragment == null) {
                editProfileFragment = new EditProfileFragment();
            }
            mEditProfileActionListener = new EditProfilePresenterImpl(this,
                    ServiceLocator.provideProfileRepository(this),
                    editProfileFragment);
        }

        return mEditProfileActionListener;

    }

    @Override
    public void onProfileSaved() {
        // Goes back to the previous screen without setting a result.
        finish();
    }
}

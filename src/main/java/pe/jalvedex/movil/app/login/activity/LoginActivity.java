/*
 * Hosts the login screen: onCreate puts a LogInFragment in the container, and this activity
 * answers the fragment's OnLogInActionListener callbacks. The fragment is built with a path taken
 * from the app link that launched the activity. A successful login ends with RESULT_OK and back or
 * home end with RESULT_CANCELED, while a skip opens MainActivity instead. Results from the
 * account-extra-info screen are passed on to the hosted fragments.
 */
package pe.jalvedex.movil.app.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.Button;

import java.util.List;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;
import pe.jalvedex.movil.app.accountextrainfo.activity.AccountExtraInfoActivity;
import pe.jalvedex.movil.app.main.activity.MainActivity;

import unnamed.AnalyticsHelper;
import unnamed.ActivityConfigurator;
import unnamed.Ticket;
import unnamed.LogInFragment;
import unnamed.ShortcutPublisher;
import unnamed.UserInfo;

public class LoginActivity extends FandangoActivity implements LogInFragment.OnLogInActionListener {

    /**
     * Request code for AccountExtraInfoActivity; onActivityResult passes its result on to the
     * fragments.
     */
    private static final int REQUEST_ACCOUNT_EXTRA_INFO = 100;
    LogInFragment loginFragment;
    Button button;
    /** {@code Key} del booleano que indica que se debe mostrar el panel de cuenta. */
    final String showAccountKey = "show_account";
    boolean isPending;
    private String path;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);

        setContentView(R.layout.activity_login);

        // Must run before the fragment is built, because newInstance receives path; path stays
        // null when the intent carries no data.
        manageAppLink();
        // The fragment is created only on first launch; after recreation the fragment manager
        // restores it, and loginFragment then stays null.
        if (savedInstanceState == null) {
            loginFragment = LogInFragment.newInstance(path);
            getSupportFragmentManager().beginTransaction().add(R.id.container, loginFragment).commit();
        }

        initTool();
    }

    private void manageAppLink() {
        Uri appLinkData = getIntent().getData();

        if(appLinkData!=null){
            // Every slash is removed, not only the leading one, so a path of "/a/b" becomes "ab".
            path = appLinkData.getPath().replace("/", "");
        }
    }

    @Override
    public void onLogInSkipped() {
        // Skipping login reports no result; it opens MainActivity with the show_account flag set
        // to true and closes this screen.
        Intent i = new Intent(this, MainActivity.class);
        i.putExtra(showAccountKey, true);
        startActivity(i);
        finish();
    }

    private void initTool() {
        // Set toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME);
        getSupportActionBar().setTitle(getResources().getString(R.string.account_info_toolbar_title));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    @Override
    public void onResume() {
        super.onResume();
        String screenName = this.getString(R.string.screen_loginOnBoarding);
        AnalyticsHelper.trackScreenView(screenName, ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public void onLogInResult(UserInfo userInfo) {
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onLogInErrors(List<Ticket> errorTickets) {
        // Shortcuts for the failing tickets are published only on API 26 and higher; on older
        // devices an error causes no action here.
        if (Build.VERSION.SDK_INT >= 26) {
            new ShortcutPublisher(this).publishTicketShortcuts(errorTickets);
        }
    }

    @Override
    public void onLogInRequested() {
        Intent i = new Intent(this, AccountExtraInfoActivity.class);
        startActivityForResult(i, REQUEST_ACCOUNT_EXTRA_INFO);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The activity started the request, so the fragments would not otherwise get this result;
        // each non-null fragment receives it.
        List<Fragment> fragmentDeploys = getSupportFragmentManager().getFragments();

        for (Fragment fragmentDeploy : fragmentDeploys) {
            if (fragmentDeploy != null) {
                fragmentDeploy.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            // Home acts like back: the caller sees RESULT_CANCELED, and the item is still passed
            // to the superclass.
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onFacebookButtonReady(Button button) {
        this.button=button;
    }

    @Override
    public void onBackPressed() {
        // Set before super so the result is already in place when the default back handling
        // finishes the activity.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}

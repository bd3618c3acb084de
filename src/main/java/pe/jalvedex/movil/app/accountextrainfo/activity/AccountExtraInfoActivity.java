/*
 * Shows the account extra-info fragment under a toolbar with a close icon. On back it sets
 * LoginPresenter.facebookEnabled to true and returns RESULT_OK to the caller instead of using the
 * default back handling.
 */
package pe.jalvedex.movil.app.accountextrainfo.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.AccountExtraInfoFragment;
import unnamed.ActivityConfigurator;
import unnamed.LoginPresenter;

public class AccountExtraInfoActivity extends FandangoActivity {

    AccountExtraInfoFragment accountInfoFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Called before setContentView, so whatever it configures is in place before the layout
        // inflates.
        ActivityConfigurator.configure(this, false);

        setContentView(R.layout.activity_account_info_extra);

        accountInfoFragment = fragmentIn(R.id.ao_content, AccountExtraInfoFragment::newInstance);

        initTool();
    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle(getResources().getString(R.string.title_cinema_info));
        toolbar.setNavigationIcon(R.drawable.ic_close);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed() is not called; the static flag is set, RESULT_OK is set and the
        // activity finishes, so the caller gets RESULT_OK on every back press.
        LoginPresenter.facebookEnabled = true;
        setResult(Activity.RESULT_OK);
        finish();
    }
}

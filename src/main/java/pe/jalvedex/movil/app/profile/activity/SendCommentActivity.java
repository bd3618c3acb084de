/*
 * Hosts a SendCommentFragment for writing a comment. When the fragment reports the comment sent,
 * the activity finishes with RESULT_OK, which ContactActivity receives under
 * SEND_COMMENT_REQUEST_CODE. Leaving by the back button instead gives the default RESULT_CANCELED.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.SendCommentFragment;
import unnamed.ActivityConfigurator;

public class SendCommentActivity extends FandangoActivity implements SendCommentFragment.OnSendCommentActionListener {

    SendCommentFragment sendCommentFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_send_comment);

        sendCommentFragment = fragmentIn(R.id.fragment_container, SendCommentFragment::new);

        initTool();
    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setTitle( getString(R.string.title_send_comment) );
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public void onCommentSent() {
        // The result has to be set before finish so that it is delivered to the launching
        // activity.
        setResult(RESULT_OK);
        finish();
    }
}

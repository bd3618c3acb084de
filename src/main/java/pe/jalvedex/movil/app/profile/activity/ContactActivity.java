/*
 * Shows a contact menu through ContactFragment and routes the option code the user picks.
 * onContactSelected treats code 10 as sending a comment and starts SendCommentActivity for a
 * result. Any other code becomes a target activity class through optionActivity. Returning results
 * come through onActivityResult, which here only forwards them to the superclass.
 */
package pe.jalvedex.movil.app.profile.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;

import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.FandangoActivity;

import unnamed.ContactFragment;
import unnamed.ActivityConfigurator;

public class ContactActivity extends FandangoActivity implements ContactFragment.OnContactActionListener {

    ContactFragment contactFragment;
    /**
     * Request code sent with the SendCommentActivity launch, so its result can be matched when it
     * comes back.
     */
    public static final int SEND_COMMENT_REQUEST_CODE = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_contact);

        contactFragment = fragmentIn(R.id.fragment_container, ContactFragment::new);

        initTool();
    }

    private void initTool() {
        Toolbar toolbar = (Toolbar) findViewById(com.google.ads.mediation.facebook.R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_up);
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP |
                ActionBar.DISPLAY_SHOW_TITLE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.title_contact));
    }

    @Override
    public void onContactSelected(int optionCode) {
        // Code 10 gets its own branch because it needs startActivityForResult rather than a plain
        // start.
        if (10 == optionCode) {
            initSendComment();
        } else {
            // Only the Class of the returned Activity is used; the instance exists just to pick
            // the target.
            startActivity(new Intent(this, optionActivity(optionCode).getClass()));
        }
    }

    /**
     * Code 11 maps to ByPhoneActivity. Any other code returns this, so the intent opens another
     * ContactActivity.
     */
    private Activity optionActivity(int optionCode) {
        if (11 == optionCode) {
            return new ByPhoneActivity();
        }

        return this;
    }

    private void initSendComment() {
        startActivityForResult(new Intent(this, SendCommentActivity.class),
                SEND_COMMENT_REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No request code is checked, so a RESULT_OK from SendCommentActivity triggers nothing in
        // this class beyond the superclass handling.
        super.onActivityResult(requestCode, resultCode, data);
    }
}

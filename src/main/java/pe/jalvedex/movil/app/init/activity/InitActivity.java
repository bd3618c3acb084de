/*
 * Launch screen that routes the user onward. onCreate adds a TicketListFragment once. onStart
 * first follows a "deep_link" URL from the intent extras, and otherwise starts a Branch session
 * whose data may open a deep link. The fragment reports back through TicketListener: onLoading
 * picks onboarding or the main screen, onTickets refreshes home-screen shortcuts on Android 8.0
 * and later, and onError shows a dialog that leads to the Play Store.
 */
package pe.jalvedex.movil.app.init.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import org.json.JSONObject;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.onboarding.activity.OnBoardingActivity;

import unnamed.ActivityConfigurator;
import unnamed.AnalyticsHelper;
import io.branch.referral.BranchError;
import io.branch.referral.Branch;
import unnamed.DeepLinkUtils;
import org.jetbrains.annotations.NotNull;
import unnamed.Logger2;
import unnamed.ShortcutPublisher;
import unnamed.Ticket;
import unnamed.TicketListFragment;

public class InitActivity extends AppCompatActivity implements TicketListFragment.TicketListener {

    /**
     * The same key names both the intent extra and the JSON field read from Branch session data.
     */
    public static final String DEEP_LINK_EXTRA = "deep_link";
    /**
     * Prefix placed in front of the path that Branch data supplies under DEEP_LINK_EXTRA.
     */
    private static final String URL_SCHEME = DeepLinkUtils.getUrlScheme();

    TicketListFragment initFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityConfigurator.configure(this, false);
        setContentView(R.layout.activity_init);

        // Added only on first creation; after the activity is recreated the fragment manager
        // restores the fragment, and initFragment is left null.
        if (savedInstanceState == null) {
            initFragment = new TicketListFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.ao_content, initFragment).commit();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // A deep link in the extras takes priority: if it opens, the activity finishes and returns
        // before any Branch session starts. If startActivity throws, for example because no
        // activity handles the URI, the exception is logged and the Branch flow runs instead.
        if (getIntent().getExtras() != null) {
            String url = getIntent().getStringExtra(DEEP_LINK_EXTRA);
            if (!TextUtils.isEmpty(url)) {
                Logger2.debug("handleDeepLink url %s", url);
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    finish();
                    return;
                } catch (Exception e){
                    Crashlytics.logException(e);
                }
            }
        }

        // The session uses the launch intent's data URI and this activity; routing by the fragment
        // goes on independently of this callback.
        Branch.getInstance(getApplicationContext()).initSession(new Branch.BranchReferralInitListener() {

            @Override
            public void onInitFinished(JSONObject jsonObject, BranchError error) {
                if (error == null) {
                    Logger2.debug("deep link data: "+ jsonObject.toString());
                    try {
                        // Acts only when the key is present and not JSON null. For example, a
                        // value "movies/123" becomes URL_SCHEME followed by "movies/123". Without
                        // the key nothing happens here, and the fragment still decides where to
                        // go.
                        if (jsonObject.has(DEEP_LINK_EXTRA) && !jsonObject.isNull(DEEP_LINK_EXTRA)) {
                            String url = URL_SCHEME+jsonObject.getString(DEEP_LINK_EXTRA);
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                            finish();
                        }
                    } catch (Exception e) {
                        Crashlytics.logException(e);

                    }
                } else {
                    // A Branch error is only logged; the launch flow is not interrupted.
                    Logger2.debug("Error "+error.getMessage());
                }
            }
        }, getIntent().getData(), this);
    }

    @Override
    public void onResume() {
        AnalyticsHelper.trackScreenView(getString(R.string.scn_splash), ((FandangoApp)getApplicationContext()).getTracker());
        super.onResume();
    }

    @Override
    public void onError(@NonNull String msgError) {
        showErrorDialog(msgError);
    }


    /**
     * The dialog cannot be cancelled, so the positive button, which opens the store listing, is
     * the only way to dismiss it.
     */
    void showErrorDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.fandango_dialog);
        builder.setTitle(getString(R.string.msg_error_dialog_title));
        builder.setMessage(msg);
        builder.setPositiveButton(getString(R.string.msg_error_connection_dialog_action), (dialogInterface, id) -> openPlayStore());
        builder.setCancelable(false);
        builder.create().show();
    }
    private void openPlayStore() {
        try {
            // Tries the market: scheme first; if no app can handle it, startActivity throws and
            // the web store URL is opened instead.
            Uri marketUri = Uri.parse("market://details?id=" + this.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        } catch (Exception e) {
            Uri marketUri = Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName());
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
            startActivity(marketIntent);
        }
    }

    @Override
    public void onLoading(boolean needsOnboarding) {
        // Both branches finish this activity, so pressing back from the next screen does not
        // return to the splash.
        if (needsOnboarding) {
            Intent intent = new Intent(this, OnBoardingActivity.class);
            intent.putExtra("onboarding_type",0);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this,MainActivity.class));
            finish();
        }
    }

    @Override
    public void onTickets(@NotNull List<? extends Ticket> tickets) {
        // Shortcuts exist only on API 26 and later; old ticket shortcuts are cleared before
        // publishing, so only tickets in the current list keep a shortcut.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutPublisher publisher = new ShortcutPublisher(this);
            publisher.clearTicketShortcuts();
            publisher.publishTicketShortcuts(tickets);
        }
    }

    @Override
    public void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        // Replacing the intent makes the next onStart read extras and data from this newest intent
        // instead of the original launch intent.
        setIntent(intent);
    }
}

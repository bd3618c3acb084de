/*
 * Serves as a base activity, extended by ChatInfoUserActivity, that bundles shared setup, user
 * messages and URL helpers. onCreate configures the activity and its action bar, and stores the
 * application and the action bar in protected fields for subclasses. One progressDialog field is
 * shared by every dialog method. Showing a dialog therefore replaces the reference to any earlier
 * one, and later dismiss or update calls act on whichever dialog was stored last. Other helpers
 * turn an ApiError into a title and message pair, prefix scheme-relative URLs with http, and check
 * a URI host against a configured list.
 */
package pe.jalvedex.movil.pay.activity;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;
import java.util.List;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;

import unnamed.ActivityConfigurator;
import unnamed.ApiError;
import unnamed.SettingsProvider;
import unnamed.ConfigStore;

public class PapayaActivity extends AppCompatActivity {

    public static final String LOG_TAG = "PAPAYA";

    protected FandangoApp app;
    protected ActionBar actionBar;
    protected MaterialDialog progressDialog;
    private Tracker mTracker;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the delegate is configured and created before the
        // superclass starts the activity.
        ActivityConfigurator.configure(this, getDelegate());
        getDelegate().onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);

        ActivityConfigurator.configure(this, true);

        app = (FandangoApp) getApplicationContext();
        actionBar = getSupportActionBar();

        // A theme without an action bar gives null here; setup stops, and actionBar stays null for
        // subclasses.
        if (actionBar == null) return;

        actionBar.setDisplayHomeAsUpEnabled(false);
        // setDisplayOptions replaces the whole option mask, so the three flags listed are the ones
        // in effect, and home-as-up ends up enabled despite the previous line.
        actionBar.setDisplayOptions(
                ActionBar.DISPLAY_SHOW_HOME
                        | ActionBar.DISPLAY_HOME_AS_UP
                        | ActionBar.DISPLAY_SHOW_TITLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Navigates to the parent activity declared for this one and finishes this one.
            NavUtils.navigateUpFromSameTask(this);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public void showLongToast(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    /**
     * The application context keeps the toast visible after this activity has finished.
     */
    public void showToastAndFinish(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();

        // The dialog is dismissed before finish so it is not left attached to a closing window.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        finish();
    }

    public void showNotice(String text) {
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }

    public void showShortToast(int resId) {
        Toast.makeText(getApplicationContext(), getString(resId), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Any dialog already on screen is dismissed first, so only this warning remains. It cannot be
     * cancelled, so tapping OK is the only way out, and that always closes the activity.
     */
    public void showFinishingDialog(String message) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        final Activity context = this;

        progressDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.s_dlg_warning_title))
                .content(message)
                .positiveText(R.string.s_ok)
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        context.finish();
                    }
                })
                .show();
    }

    protected void showDialogFromResource(int messageId) {
        showDialog(getString(messageId));
    }

    protected void showDialog(String message) {
        // Skipped while finishing, because showing a dialog on a closing activity's window can
        // fail.
        if (!isFinishing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(R.string.s_dlg_warning_title)
                    .content(message)
                    .positiveText(R.string.s_ok)
                    .show();
        }

    }

    protected void showTitledDialog(String title, String message) {
        if (!isFinishing()) {
            progressDialog = new MaterialDialog.Builder(this)
                    .title(title)
                    .content(message)
                    .cancelable(false)
                    .positiveText(R.string.s_ok)
                    .show();
        }
    }

    public void showOrUpdateDialog(final String title, final String message) {
        if (!isFinishing()) {
            final Activity activity = this;
            // Posted to the UI thread so background work can call it; the isFinishing check runs
            // on the caller's thread before the post.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A dialog that is already visible just gets its text replaced, so
                        // successive status updates keep a single progress dialog on screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setContent(message);
                            progressDialog.show();
                        } else {
                            progressDialog = new MaterialDialog.Builder(activity)
                                    .title(title)
                                    .content(message)
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .show();
                        }
                    } catch (Exception e) {
                        // ignore
                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * Does the same as showOrUpdateDialog but runs on the calling thread, so it must be called
     * from the UI thread.
     */
    public void updateOrShowDialog(final String title, final String message) {
        if (!isFinishing()) {
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.setContent(message);
                    progressDialog.show();
                } else {
                    progressDialog = new MaterialDialog.Builder(this)
                            .title(title)
                            .content(message)
                            .progress(true, 0)
                            .cancelable(false)
                            .show();
                }
            } catch (Exception e) {
                // ignore
                e.printStackTrace();
            }

        }
    }

    /**
     * Takes resource ids: the update branch resolves the message with getString, while the builder
     * accepts the id directly.
     */
    public void showProgressDialog(final int title, final int message) {
        try {
            if (!isFinishing()) {
                final Activity activity = this;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.setContent(getString(message));
                        } else {
                            progressDialog = new MaterialDialog.Builder(activity)
                                    .title(title)
                                    .content(message)
                                    .progress(true, 0)
                                    .cancelable(false)
                                    .show();
                        }
                    }
                });

            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * Clearing the field after a successful dismiss lets the next show call build a fresh dialog.
     */
    public void dismissDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
                progressDialog = null;
            } catch (Exception e) {
                // ignore
            }
        }

    }

    // Builds the "title" and "msg" entries shown for an API error
    protected HashMap<String, String> buildMessageMap(ApiError error) {
        HashMap<String, String> descMap = new HashMap<>();
        String title = getString(R.string.s_dlg_warning_title);
        String sep = "";
        StringBuilder msg = new StringBuilder();

        // A null or blank title on the error keeps the default warning title.
        if (error.getTitle() != null && !error.getTitle().equals("")) {
            title = error.getTitle();
        }

        // sep becomes a newline only after a top-level message, so the lists below start on a new
        // line only when something comes before them.
        if (error.getMessage() != null && !error.getMessage().equals("")) {
            msg.append(error.getMessage());
            sep = "\n";
        }

        // Example: the message "Failed" with child messages "A" and "B" gives "Failed", a newline,
        // the errors label, a newline, then "* A" and "* B", each followed by a newline.
        if (error.getMessages() != null && error.getMessages().size() > 0) {
            msg.append(sep).append(getString(R.string.s_errors)).append("\n");

            for (int i = 0; i < error.getMessages().size(); i++) {
                ApiError child = error.getMessages().get(i);

                msg.append("* ").append(child.getMessage()).append("\n");
            }
        }

        // sep is not changed by the list above, so with a top-level message a blank line separates
        // the two lists, and each list carries its own errors label.
        if (error.getFieldErrors() != null && error.getFieldErrors().size() > 0) {
            msg.append(sep).append(getString(R.string.s_errors)).append("\n");

            for (int i = 0; i < error.getFieldErrors().size(); i++) {
                ApiError child = error.getFieldErrors().get(i);

                msg.append("* ").append(child.getMessage()).append("\n");
            }
        }

        descMap.put("title", title);

        // When nothing, or only whitespace, was appended, "msg" falls back to the generic internal
        // server error text.
        if (msg.toString().trim().length() <= 0) msg.append(getString(R.string.s_internal_server_error));

        descMap.put("msg", msg.toString());
        return descMap;
    }

    protected String normalizeUrl(String url) {
        // Null or empty input yields an empty string, not null.
        if (url == null || url.equals("")) return "";

        String protocol = url.substring(0, 2);

        if (protocol.equals("//")) {
            return "http:".concat(url);
        } else {
            return url;
        }
    }

    protected String buildResizedUrl(String url, int width, int height) {
        if (url == null || url.equals("")) return "";

        String protocol = url.substring(0, 2);
        String source;

        if (protocol.equals("//")) {
            source = "http:".concat(url);
        } else {
            source = url;

        }

        // Appends width and height as a query string; for example, width 200 and height 100 add
        // "?w=200&h=100".
        return source.concat("?w=" + width + "&h=" + height);
    }

    // True if the URI host is, or is a subdomain of, one of the hosts from the stored configuration
    protected boolean isWhitelistedHost(Uri uri) {
        SettingsProvider factory = SettingsProvider.createDefault();
        ConfigStore store = factory.createConfig(this);

        // A missing store or config counts as not whitelisted.
        if (store == null || store.getConfig() == null) {
            return false;
        }

        List<String> hosts = store.getConfig().getTrustedDomainsList();

        // A URI without a host, such as a relative one, is never matched.
        if (hosts == null || uri.getHost() == null) {
            return false;
        }

        for (String host : hosts) {
            // Example: a listed "example.com" matches "example.com" and "api.example.com" but not
            // "badexample.com", because the suffix match adds a leading dot. A listed
            // ".example.com" is used as the suffix unchanged.
            if (uri.getHost().equals(host)
                    || uri.getHost().endsWith(host.startsWith(".") ? host : "." + host)) return true;
        }

        return false;
    }
}

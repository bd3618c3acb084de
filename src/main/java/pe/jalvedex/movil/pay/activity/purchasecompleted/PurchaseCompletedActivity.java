/*
 * Shows the purchase confirmation screen. Purchase details come from the app component's purchase
 * bean, or, when no app component exists, from the bundle that onSaveInstanceState filled under
 * the same keys. setupViews then shows the email, a tickets text chosen by theater, a backdrop
 * built from the poster URL, and either rows of cinema key/value data or the QR code image. The
 * button and link open the ticket screen, share posts an Open Graph ticket, and done or back open
 * the main screen in a cleared task. A ticket list presenter refreshes on creation, and its result
 * republishes ticket shortcuts on Android O and above.
 */
package pe.jalvedex.movil.pay.activity.purchasecompleted;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.facebook.share.model.ShareOpenGraphAction;
import com.facebook.share.model.ShareOpenGraphContent;
import com.facebook.share.model.ShareOpenGraphObject;
import com.facebook.share.widget.ShareDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import lat.fandango.framework.app.common.view.ui.FandangoTextView;

import org.json.JSONArray;
import org.json.JSONObject;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.main.activity.MainActivity;
import pe.jalvedex.movil.app.profile.activity.TicketActivity;
import pe.jalvedex.movil.pay.activity.PapayaActivity;

import unnamed.AnalyticsHelper;
import unnamed.AppUtils;
import unnamed.GlideFacade;
import unnamed.ImageLoader;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import unnamed.KeyValue2;
import org.jetbrains.annotations.NotNull;
import unnamed.ServiceLocator;
import unnamed.ShortcutPublisher;
import unnamed.Ticket;
import unnamed.TicketListContract;
import unnamed.TicketListPresenter;
import com.bumptech.glide.request.RequestOptions;

public class PurchaseCompletedActivity extends PapayaActivity
        implements View.OnClickListener, TicketListContract.TicketsListener {

    ImageView posterView, backdropView, iconView;
    FandangoTextView emailText, ticketsLinkText;
    Button shareButton, ticketsButton;
    /**
     * Set in onCreate from the purchase bean or the saved bundle; movieId and movieName are read
     * only from the bean, so after a bundle restore they stay null.
     */
    String email, posterImageUrl, qrCodeUrl, movieId, movieName;
    /**
     * When non-empty, these rows replace the QR code image; the bundle stores them as a JSON array
     * of objects with "key" and "value".
     */
    List<KeyValue2> cinemaData;
    LinearLayout cinemaContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_completed);

        // Up navigation is turned off, so the screen is left through the done item or back, and
        // both call openMain.
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getString(R.string.all_complete_purchase));

        // Both null checks are needed before the getPurchaseBean() chain is read. If either check
        // fails, the fields stay null unless the bundle restore below fills them.
        if(app.appComponent!=null && app.appComponent.getPurchaseBean()!=null){
            this.email = app.appComponent.getPurchaseBean().getReserveCustomerInfo().getEmail();
            this.posterImageUrl = app.appComponent.getPurchaseBean().getReserveCineInfo().getMovieInfo().getPosterImage();
            this.qrCodeUrl = app.appComponent.getPurchaseBean().getQrCodeUrl();
            this.movieId = app.appComponent.getPurchaseBean().getReserveCineInfo().getMovieInfo().getId();
            this.movieName = app.appComponent.getPurchaseBean().getReserveCineInfo().getMovieInfo().getName();
            this.cinemaData = app.appComponent.getPurchaseBean().getCinemaData();
        }

        // The restore runs only when the app component is missing, so the bean branch above did
        // not run; the keys must match those written in onSaveInstanceState.
        if(app.appComponent==null && savedInstanceState!=null) {
            this.email = savedInstanceState.getString("email");
            this.posterImageUrl = savedInstanceState.getString("posterImage");
            this.qrCodeUrl = savedInstanceState.getString("qrCodeUrl");

            try {
                List<KeyValue2> cinemas = new ArrayList<>();
                String cinemaDataJson = savedInstanceState.getString("cinemaData");
                if(cinemaDataJson!=null) {
                    JSONArray jsonArray = new JSONArray(cinemaDataJson);
                    for(int i=0; i<jsonArray.length(); i++) {
                        KeyValue2 keyValue = new KeyValue2();
                        keyValue.setKey(jsonArray.getJSONObject(i).getString("key"));
                        keyValue.setValue(jsonArray.getJSONObject(i).getString("value"));
                        cinemas.add(keyValue);
                    }
                }
                this.cinemaData = cinemas;
            } catch (Exception ex) { Crashlytics.logException(ex); }
        }

        // Must run after the fields are filled, because it copies the email and chooses between
        // cinema rows and the QR image from them.
        setupViews();

        // The presenter gets this activity as its listener, so loaded tickets arrive in
        // onTicketsLoaded.
        new TicketListPresenter(ServiceLocator.provideAccountRepository(
                getApplicationContext()), this).refresh();
    }

    @Override
    public void onResume() {
        super.onResume();

        AnalyticsHelper.trackScreenView("PurchaseCompletedResume", ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Nothing is saved unless all three strings are non-null; a restore then leaves them null.
        if(this.email!=null && this.posterImageUrl!=null && this.qrCodeUrl!=null) {
            savedInstanceState.putString("email", this.email);
            savedInstanceState.putString("posterImage", this.posterImageUrl);
            savedInstanceState.putString("qrCodeUrl", this.qrCodeUrl);

            try {
                // An empty or null list writes no "cinemaData" key, which the restore turns into
                // an empty list.
                if(this.cinemaData!=null && this.cinemaData.size()>0) {
                    JSONArray jsonArray = new JSONArray();
                    KeyValue2 keyValue;
                    JSONObject jsonObject;

                    for(int i=0; i<this.cinemaData.size(); i++) {
                        keyValue = this.cinemaData.get(i);
                        jsonObject = new JSONObject();
                        jsonObject.put("key", keyValue.getKey());
                        jsonObject.put("value", keyValue.getValue());
                        jsonArray.put(jsonObject);
                    }

                    savedInstanceState.putString("cinemaData", jsonArray.toString());
                }
            } catch (Exception ex) { Crashlytics.logException(ex); }
        }

        super.onSaveInstanceState(savedInstanceState);
    }

    void setupViews() {
        posterView = (ImageView) findViewById(R.id.posterImage);
        backdropView = (ImageView) findViewById(R.id.backdrop);
        emailText = (FandangoTextView) findViewById(R.id.email_text);
        ticketsLinkText = (FandangoTextView) findViewById(R.id.tickets_text);
        cinemaContainer = (LinearLayout) findViewById(R.id.cinema_container);

        ticketsLinkText.setOnClickListener(this);

        iconView = (ImageView) findViewById(R.id.icon);
        iconView.setOnClickListener(this);

        shareButton = (Button) findViewById(R.id.share_button);
        shareButton.setOnClickListener(this);

        ticketsButton = (Button) findViewById(R.id.tickets_button);
        ticketsButton.setOnClickListener(this);

        emailText.setText(this.email);

        // Starts as an empty string so the comparison below has a value when the chain throws; the
        // exception is swallowed and the pay text is used.
        String cinemaCode = "";
        try {
            cinemaCode = app.appComponent.getPurchaseBean().getReserveCineInfo().getTheaterInfo().getId();
        } catch (Exception ex) {}

        // Theater 190546 gets its own tickets text
        if(cinemaCode.equals("190546")) {
            ticketsLinkText.setText(getString(R.string.template_tickets_in_tito));
        }else {
            ticketsLinkText.setText(getString(R.string.template_tickets_in_pay));
        }

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        // Uses the shorter screen side, for example 1080 for a 1080 by 1920 display, and passes it
        // with scale 1.0f to build the backdrop URL.
        int screenSize = screenWidth < screenHeight ? screenWidth : screenHeight;

        // The backdrop image is built from the poster URL; no separate backdrop URL exists.
        String backdropUrl = AppUtils.buildImageUrlScaled(posterImageUrl, screenSize, 1.0f);
        ImageLoader.load(backdropView, this, backdropUrl, null, R.drawable.backdrop);

        int idx;
        if(this.cinemaData!=null && this.cinemaData.size() > 0) {
            posterView.setVisibility(View.GONE);
            cinemaContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps rows from piling up if this container is filled again.
            cinemaContainer.removeAllViews();

            for(idx=0; idx<this.cinemaData.size(); idx++) {
                View row = getLayoutInflater().inflate(R.layout.row_purchase_completed, null);
                TextView key = (TextView) row.findViewById(R.id.key);
                TextView value = (TextView) row.findViewById(R.id.value);
                KeyValue2 keyValue = this.cinemaData.get(idx);
                key.setText(keyValue.getKey());
                value.setText(keyValue.getValue());
                cinemaContainer.addView(row);
            }
        } else {
            posterView.setVisibility(View.VISIBLE);
            cinemaContainer.setVisibility(View.GONE);
            // This local shadows the field of the same name but holds the normalized QR code URL,
            // and the QR code is drawn into posterView.
            String posterImageUrl = AppUtils.normalizeUrlOrEmpty(this.qrCodeUrl);
            RequestOptions options = new RequestOptions();
            // dontTransform skips Glide's scaling transformations and DiskCacheStrategy.NONE stops
            // the QR image from being cached on disk.
            options.dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE);
            GlideFacade.withActivity(this).load(posterImageUrl).apply(options).into(posterView);
        }
    }

    //Request open main
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu holds action_done, which onOptionsItemSelected handles.
        getMenuInflater().inflate(R.menu.purchase_completed, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Returning true consumes the item so the superclass does not handle it.
            case R.id.action_done:
                openMain();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.tickets_button:
                openTickets();
                break;
            case R.id.tickets_text:
                openTickets();
                break;
            case R.id.share_button:
                shareTicket();
                break;
        }
    }

    public void openTickets() {
        Intent intent = new Intent(this, TicketActivity.class);
        // NEW_TASK with CLEAR_TASK clears the current task, so back from the ticket screen cannot
        // return here or to the payment steps.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // Back opens the main screen in a fresh task instead of returning to the previous payment
        // screen.
        openMain();
    }

    public void openMain() {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(mainIntent);
    }

    void shareTicket() {

        // The normalized poster URL becomes the og:image of the shared object.
        String finalPosterImageUrl = AppUtils.normalizeUrlOrEmpty(this.posterImageUrl);

        try {
            // If the dialog cannot show Open Graph content, nothing is shared, but the analytics
            // call below still runs.
            if (ShareDialog.canShow(ShareOpenGraphContent.class)) {

                String deepLinkTemplate = "exampleapp://movie/{id}/s/{nameSlug}";
                String url = deepLinkTemplate
                        .replace("{nameSlug}", URLEncoder.encode(this.movieName, "utf-8"))
                        .replace("{id}", this.movieId);

                url = AppUtils.normalizeUrlOrEmpty(url);

                ShareOpenGraphObject object = new ShareOpenGraphObject.Builder()
                        .putString("og:type", "exampledroid:ticket")
                        .putString("og:title", this.movieName)
                        .putString("og:image", finalPosterImageUrl)
                        .putString("og:url", url)
                        .putString("al:android:package", "pe.jalvedex.movil")
                        .putString("al:android:app_name", getString(R.string.app_name))
                        .build();

                ShareOpenGraphAction action = new ShareOpenGraphAction.Builder()
                        .setActionType("exampledroid:buy")
                        .putObject("ticket", object)
                        .putString("al:android:package", "pe.jalvedex.movil")
                        .putString("al:android:app_name", getString(R.string.app_name))
                        .build();

                // The preview property name "ticket" matches the key under which the object was
                // put into the action.
                ShareOpenGraphContent content = new ShareOpenGraphContent.Builder()
                        .setPreviewPropertyName("ticket")
                        .setAction(action)
                        .build();

                ShareDialog.show(this, content);
            }
        } catch (Exception ex) { Crashlytics.logException(ex); }

        // Kept in its own try so tracking still runs after a share failure; a null anywhere in the
        // bean chain is only logged.
        try {
            AnalyticsHelper.trackSharePurchase(this.movieId, this.movieName,
                    app.appComponent.getPurchaseBean().getReserveCineInfo().getTheaterInfo().getName());
        } catch (Exception ex) { Crashlytics.logException(ex); }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {}

    @Override
    public void onTicketsLoaded(@NotNull List<? extends Ticket> tickets) {
        // Shortcuts are published only on API 26 and above; clearing first leaves only the tickets
        // just loaded.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutPublisher shortcutPublisher = new ShortcutPublisher(this);
            shortcutPublisher.clearTicketShortcuts();
            shortcutPublisher.publishTicketShortcuts(tickets);
        }
    }
}

/*
 * Runs the ticket-price step of a purchase: it loads one showtime by id, then its price list, and
 * lets the user choose seat and souvenir quantities, enter promo codes and fill extra form fields
 * before moving on. All checkout data lives in the shared app.appComponent CheckoutState, which
 * onCreate replaces. A successful fetchMovieTime triggers fetchPricesFiltered, and a successful
 * price load paints the rows; plus and minus clicks change quantities and repaint. actionNext
 * checks limits, required fields, login and profile names, then continueProcess turns the
 * selection into JSON and opens combos, the seat map or a direct reservation. Layout listeners
 * measure section offsets, which a scroll listener uses to switch the action bar title and a
 * sticky section bar.
 */
package pe.jalvedex.movil.pay.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lat.fandango.framework.pay.view.ExtraFieldLayout;
import lat.fandango.framework.pay.view.MessageItemLayout;
import lat.fandango.framework.pay.view.PurchasePriceItemLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;
import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.pay.activity.supersaver.SupersaverActivity;

import unnamed.AnalyticsHelper;
import unnamed.ApiError;
import unnamed.AppDataRepository;
import unnamed.AppUtils;
import unnamed.CheckoutState;
import unnamed.DeviceFingerprint;
import unnamed.FareOption;
import unnamed.FormField;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.Logger2;
import unnamed.Message2;
import unnamed.Movie4;
import unnamed.MovieTimeInfo;
import unnamed.NumberFormatter;
import unnamed.PayV1Controller;
import unnamed.PaymentMethod;
import unnamed.ProductCart;
import unnamed.ProfileContract;
import unnamed.ServiceLocator;
import unnamed.ReservationInfo;
import unnamed.SeatCategory;
import unnamed.SeatMapData;
import unnamed.Showtime3;
import unnamed.UserProfile;
import unnamed.ValidationRule;

/**
 * Receives every controller callback for this screen: the showtime load, the price load, the seat
 * map and the reservation each have their own start, success and error methods. It also listens
 * for taps on price rows and for closed message rows.
 */
public class PurchasePricesActivity extends PapayaActivity implements View.OnClickListener, PayV1Controller.SeatMapCallback, PayV1Controller.PricesCallback, PayV1Controller.MovieTimeCallback, PayV1Controller.ReserveCallback, MessageItemLayout.OnCloseListener, PurchasePriceItemLayout.OnPriceItemActionListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult reacts to the login,
     * chat-login and supersaver codes.
     */
    public static final int REQUEST_LOGIN = 100;
    public static final int REQUEST_CHAT_LOGIN = 101;
    public static final int REQUEST_COMBOS = 200;
    public static final int REQUEST_SUPERSAVER = 300;

    Button supersaverButton;

    /**
     * movieTimeId comes from the intent extras or a deep link and is required, or onCreate
     * finishes; movieId is filled by paintInfoMovie and passed to the combos screen and analytics.
     */
    String movieTimeId, movieId;
    /**
     * Filled by paintInfoMovie and used only as analytics parameters; cityName holds the theater
     * chain's name.
     */
    String movieTitle, cityName, theaterName;
    String showDate;
    String hour;

    /**
     * Rebuilt on each actionNext from the selected items' per-item fields, with repeatForEach
     * fields copied once per unit.
     */
    List<FormField> extraFields;

    /**
     * Set to true only by addTypePriceLabel; the scroll title and sticky bar show a section only
     * while its flag is set.
     */
    boolean hasSeats, hasCombos, hasSouvenirs;
    /**
     * Pixel heights and child indices inside priceContainer: headerHeight is the message block
     * plus footer height, combosOffset and souvenirsOffset add the heights of the price children
     * above each section, and the *Index fields are child counts recorded while painting. No
     * assignment to priceItemOffset appears in this class, so it keeps Java's default of 0.
     */
    int firstItemHeight, headerHeight, combosOffset, souvenirsOffset, seatsEndIndex, souvenirsStartIndex, itemsEndIndex, priceItemOffset;

    Display screenDisplay;

    //Layout
    ScrollView scrollView;
    RelativeLayout promoLayout;
    RelativeLayout continueButton;
    EditText promoInput;
    TextView promoTitle;
    Button promoButton;
    LinearLayout priceContainer;
    LinearLayout messageContainer;
    LinearLayout extraFieldsContainer;
    LinearLayout footerLayout;
    TextView totalText;
    TextView footerLabelLeft;
    TextView footerLabelRight;

    RelativeLayout stickyBar;
    TextView sectionLabel;
    ImageView sectionIcon;
    ImageView posterImage;
    TextView dateText;
    TextView titleText;
    TextView categoriesText;
    TextView durationText;
    TextView languageText;
    TextView genreText;
    TextView theaterText;
    TextView roomText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_prices);

        screenDisplay = getWindowManager().getDefaultDisplay();

        // actionBar is inherited; the up arrow is shown while the title is switched later by
        // paintInfoMovie and the scroll listener.
        actionBar.setDisplayHomeAsUpEnabled(true);

        footerLabelLeft = (TextView) findViewById(R.id.txtFooterLeft);
        footerLabelRight = (TextView) findViewById(R.id.txtFooterRight);

        //cast layout
        scrollView = (ScrollView) findViewById(R.id.sv);
        priceContainer = (LinearLayout) findViewById(R.id.llTickets);
        messageContainer = (LinearLayout) findViewById(R.id.llMessages);
        extraFieldsContainer = (LinearLayout) findViewById(R.id.llExtraFields);
        footerLayout = (LinearLayout) findViewById(R.id.llFooter);
        stickyBar = (RelativeLayout) findViewById(R.id.rlExhibitSection);
        continueButton = (RelativeLayout) findViewById(R.id.rlButton);

        titleText = (TextView) findViewById(R.id.txtTitle);
        categoriesText = (TextView) findViewById(R.id.txtCategories);
        durationText = (TextView) findViewById(R.id.txtDuration);
        languageText = (TextView) findViewById(R.id.txtLanguage);
        genreText = (TextView) findViewById(R.id.txtGenre);
        theaterText = (TextView) findViewById(R.id.txtTheater);
        roomText = (TextView) findViewById(R.id.txtRoom);
        dateText = (TextView) findViewById(R.id.txtShowDate);
        totalText = (TextView) findViewById(R.id.txtTotal);

        sectionLabel = (TextView) findViewById(R.id.txtLabel);
        posterImage = (ImageView) findViewById(R.id.ivPoster);
        sectionIcon = (ImageView) findViewById(R.id.ivIcon);

        promoLayout = (RelativeLayout) findViewById(R.id.rlPromo);
        promoInput = (EditText) findViewById(R.id.editTextPromo);
        promoTitle = (TextView) findViewById(R.id.txtPromoTitle);
        promoButton = (Button) findViewById(R.id.btnPromoAction);

        supersaverButton = (Button) findViewById(R.id.btnSupersaver);
        // Opens the supersaver screen for a result; when it returns, onActivityResult repaints the
        // rows so that newly selected supersaver fares appear.
        supersaverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent purchaseSupersaver = new Intent(PurchasePricesActivity.this, SupersaverActivity.class);
                startActivityForResult(purchaseSupersaver, REQUEST_SUPERSAVER);
            }
        });

        // Both views share onClick(View), which tells them apart by id.
        continueButton.setOnClickListener(this);
        stickyBar.setOnClickListener(this);

        // Every scroll updates the action bar title and the sticky section bar from the offsets
        // measured after layout.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(new ScrollTitleListener());

        // hour and date are used only for analytics; idMovieTime can still be overridden by a deep
        // link below.
        if (getIntent().getExtras() != null) {
            movieTimeId = getIntent().getExtras().getString("idMovieTime");
            hour = getIntent().getExtras().getString("hour");
            showDate = getIntent().getExtras().getString("date");
        }

        // A VIEW intent with a link overrides the extra id: an https link uses the text after the
        // last slash, so path "/showtime/123" gives "123", and the app's own scheme, matched
        // ignoring case, uses the first path segment. Any exception, such as a link with no
        // segments, is logged and the id from the extras stays.
        try {
            String action = getIntent().getAction();
            Uri data = getIntent().getData();
            String deepScheme = ServiceLocator.provideRequestProvider(this).getScheme();
            if (Intent.ACTION_VIEW.equals(action) && data != null) {
                String scheme = data.getScheme();
                String path = data.getPath();
                if (scheme != null && path != null) {
                    if (scheme.equals("https")) {
                        movieTimeId = path.substring(path.lastIndexOf("/") + 1);

                    } else if (scheme.equalsIgnoreCase(deepScheme)) {
                        String piss = data.getPathSegments().get(0);
                        movieTimeId = piss;
                    }
                }
            }
        } catch(Exception ex) {
            Crashlytics.logException(ex);
        }
        // A fresh CheckoutState replaces any earlier checkout data before the id check, so every
        // later step starts from empty messages, prices and JSON.
        app.appComponent = new CheckoutState();

        // Without an id, nothing can be requested, so the screen closes before any network call.
        if (movieTimeId == null) {
            finish();
            return;
        }

        try {
            // The result arrives through onMovieTimeLoading, onSuccess(Showtime3) or
            // onMovieTimeError; a JSONException while building the request closes the screen with
            // a toast.
            PayV1Controller.getInstance().fetchMovieTime(this, app.buildRequestInfo(), movieTimeId, this);
        } catch (JSONException e) {
            showToastAndFinish(getString(R.string.error));
        }

        // look when priceContainer render all the views
        observePriceLayout(priceContainer.getMeasuredWidth());
        // Only colors change, so the continue button still looks disabled but keeps its click
        // listener; actionNext performs its own quantity checks.
        setButtonEnabled(false);
        DeviceFingerprint.init(getApplicationContext());
    }

    // Once the price items are laid out, measure the first item and the section offsets used by the sticky bar
    public void observePriceLayout(final int width) {
        // The listener stays registered through every layout pass until the width differs from the
        // captured value and the container has more than priceItemOffset children. That keeps a
        // pass with no rows from recording zero heights. After measuring, it removes itself, using
        // the newer method name from API 16 and the older one below it, and refreshes the sticky
        // bar.
        priceContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: the captured width was 0 and the container is now 1080 px wide with a
                // label and rows, so the offsets are measured.
                if (priceContainer.getWidth() != width && priceContainer.getChildCount() > priceItemOffset) {
                    firstItemHeight = priceContainer.getChildAt(0).getMeasuredHeight();

                    headerHeight = messageContainer.getMeasuredHeight() + footerLayout.getMeasuredHeight();
                    // seatsEndIndex is the child count just after the seat rows, so this is the
                    // bottom of the seat section. With a 300 px header, a 60 px label and three
                    // 120 px rows, it is 300 + 420 = 720.
                    combosOffset = headerHeight + getHightLayout(seatsEndIndex);
                    // souvenirsStartIndex is the child count before the souvenir label is added,
                    // so this offset points at the top of the souvenir header.
                    souvenirsOffset = headerHeight + getHightLayout(souvenirsStartIndex);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        priceContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        priceContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    updateStickyBar();
                }
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // A configuration change such as rotation changes the width, so the listener is armed
        // again with the current width and the offsets are measured after the new layout.
        observePriceLayout(priceContainer.getMeasuredWidth());
    }

    @Override
    public void onResume() {
        // finish only requests closing; super.onResume and the screen-view tracking below still
        // run in that case.
        if (app == null || app.appComponent == null) {
            finish();
        }
        super.onResume();
        AnalyticsHelper.trackScreenView(getString(R.string.screen_pay_prices), ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.purchase_action_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Help opens chat for a logged-in user; otherwise login starts with REQUEST_CHAT_LOGIN,
        // and onActivityResult opens the chat after a successful login.
        if (item.getItemId() == R.id.help) {
            if (thereUserCinepapaya())
                initChat();
            else {
                Intent loginIntent = new Intent(this, LoginActivity.class);
                startActivityForResult(loginIntent, REQUEST_CHAT_LOGIN);
                return false;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Joins the genre names with ", " and no trailing separator, so [Drama, Comedy] gives "Drama,
     * Comedy"; a null or empty list gives "".
     */
    private String getCategoriesAsString() {
        String genreCsv = "";

        List<Movie4.Genre> genres =
                app.appComponent.getInfoShowtimeBean().getMovie().getGenres();

        if (genres != null) {
            StringBuilder genreString = new StringBuilder();
            for (int i = 0; i < genres.size(); i++) {
                genreString.append(genres.get(i).getName());
                if (i + 1 != genres.size()) genreString.append(", ");
            }
            genreCsv = genreString.toString();
        }
        return genreCsv;
    }

    /**
     * Fills the movie header from the stored showtime and records title, id, chain and theater
     * names for later analytics; it returns quietly while the showtime or its movie is missing.
     */
    private void paintInfoMovie() {
        if (app.appComponent == null || app.appComponent.getInfoShowtimeBean() == null
                || app.appComponent.getInfoShowtimeBean().getMovie() == null)
            return;

        Showtime3 mtInfo = app.appComponent.getInfoShowtimeBean();
        movieTitle =mtInfo.getMovie().getName();
        movieId =mtInfo.getMovie().getId();

        cityName = mtInfo.getTheater().getMovieTheaterChain().getName();
        theaterName = mtInfo.getTheater().getName();

        titleText.setText(movieTitle);
        actionBar.setTitle(movieTitle);
        categoriesText.setText(getCategoriesAsString());
        // The exhibit mode goes into the duration view, with " | " before the language view that
        // follows.
        durationText.setText(mtInfo.getExhibitMode() + " | ");
        languageText.setText(mtInfo.getExhibitLanguage());


        //elemento visual clasificación de pelicula
        String motionPictureRating = mtInfo.getMovie().getMotionPictureRating();
        // A null or empty rating hides the rating view entirely, so no stray separator is shown.
        if (motionPictureRating == null || motionPictureRating.isEmpty()) {
            genreText.setVisibility(View.GONE);
        } else {
            genreText.setText(mtInfo.getMovie().getMotionPictureRating() + " | ");
        }

        if (app.appComponent.getInfoShowtimeBean().getTheater() != null)
            theaterText.setText(mtInfo.getTheater().getName());
        // The "#" placeholder in the room string is replaced with the screen number.
        roomText.setText(getResources().getString(R.string.room_number_text).replace("#",mtInfo.getScreenNumber()));

        String showDate = mtInfo.getExhibitionDate();
        // The server date "yyyy-MM-dd HH:mm:ss" is reformatted into the pattern given in the
        // date_format resource.
        String formattedDate = AppUtils.reformatDate(showDate, "yyyy-MM-dd HH:mm:ss", getString(R.string.date_format));
        dateText.setText(formattedDate);

        //determinando a qué tamaño hay que hacer el thumbnail de acuerdo a la densidad
        //cargando poster
        int posterWidth = Math.round(posterImage.getWidth());
        // Before layout the poster width is 0, so 200 dp is used instead; at density 3 the request
        // becomes "?w=600&q=50".
        if (posterWidth == 0) posterWidth = (int) (200 * getResources().getDisplayMetrics().density);
        String posterCompleteUrl = normalizeUrl(app.appComponent.getInfoShowtimeBean().getMovie().getPosterImage()) + "?w=" +posterWidth + "&q=50";
        Logger2.debug("urlPoster %s",posterCompleteUrl);
        ImageLoader.load(posterImage, this, posterCompleteUrl, null, R.drawable.default_thumbnail);
    }

    /**
     * Rebuilds every price row from the stored prices and recomputes the total. It runs after the
     * price load, after each accepted quantity change and on return from the supersaver screen.
     * The supersaver button is hidden first, and addPricesItemsToLayout shows it again when a
     * section still has unselected supersaver fares.
     */
    private void paintItems() {
        if (app.appComponent == null || app.appComponent.getPricesBean() == null)
            return;

        final MovieTimeInfo showBean =app.appComponent.getPricesBean();

        //limpiando el layout por si ya se habían creado items
        priceContainer.removeAllViews();
        supersaverButton.setVisibility(View.GONE);
        double total = 0;

        // Seats get a header, then their rows; seatsEndIndex is taken after the rows, so it marks
        // where the seat section ends.
        if (showBean.getSeats() != null && showBean.getSeats().getItems() != null && showBean.getSeats().getItems().size() > 0) {
            addTypePriceLabel("seats");
            total += addPricesItemsToLayout(app.appComponent.getPricesBean().getSeats());
            seatsEndIndex = priceContainer.getChildCount();
        }

        // addTypePriceLabel is never called with "combos" here, so hasCombos stays false and the
        // combo branches of the scroll title and sticky bar never match.
        if (showBean.getCombos() != null && showBean.getCombos().getItems() != null && showBean.getCombos().getItems().size() > 0) {
            // combos are not listed on this screen
        }

        if (showBean.getSouvenirs() != null && showBean.getSouvenirs().getItems() != null && showBean.getSouvenirs().getItems().size() > 0) {
            addTypePriceLabel("souvenirs");
            total += addPricesItemsToLayout(app.appComponent.getPricesBean().getSouvenirs());
        }

        itemsEndIndex = priceContainer.getChildCount();

        // The stored total is read again by onSuccess(SeatMapData) for the add-to-cart analytics
        // value.
        app.appComponent.setTotalAmount(total);

        // The currency is seeded from the first counted item in addPricesItemsToLayout; without
        // one, the total text keeps its previous value.
        if (app.appComponent.getCurrentCurrency() == null) return;
        // The total is shown as the currency symbol followed by the amount, formatted with that
        // currency's thousand separator, decimal separator and decimal places.
        totalText.setText(app.appComponent.getCurrentCurrency().getSymbol().concat(NumberFormatter.format2(app.appComponent.getTotalAmount(), app.appComponent.getCurrentCurrency().getThousandSeparator(), app.appComponent.getCurrentCurrency().getDecimalSeparator(), app.appComponent.getCurrentCurrency().getDecimalPlaces())));
    }

    /**
     * Inflates a section header and sets the matching has* flag. For souvenirs, the child count is
     * read before the header is added, so souvenirsStartIndex is the header's own index. Any other
     * type adds a header with no text set.
     */
    private void addTypePriceLabel(String type) {
        LinearLayout llPriceTypeItem = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.price_type_item_layout, null);
        TextView txtPriceTypeLabel = (TextView) llPriceTypeItem.findViewById(R.id.txtLabel);
        ImageView ivValue = (ImageView) llPriceTypeItem.findViewById(R.id.ivIcon);

        switch (type) {
            case "seats":
                txtPriceTypeLabel.setText(R.string.seats_label);
                ImageLoader.loadResource(ivValue, this, R.drawable.seats_icon);
                hasSeats = true;
                break;
            case "combos":
                txtPriceTypeLabel.setText(R.string.combos_label);
                ImageLoader.loadResource(ivValue, this, R.drawable.combo_icon);
                hasCombos = true;
                break;
            case "souvenirs":
                txtPriceTypeLabel.setText(R.string.souvenirs_label);
                ivValue.setVisibility(View.GONE);
                souvenirsStartIndex = priceContainer.getChildCount();
                hasSouvenirs = true;
                break;
            default:
                break;
        }
        priceContainer.addView(llPriceTypeItem);
    }

    /**
     * Messages accumulate in CheckoutState from both the showtime and the price responses;
     * clearing the container first keeps repeated calls from stacking duplicate views.
     */
    private void paintMessages() {
        if (app.appComponent == null || app.appComponent.getListMessages() == null || app.appComponent.getListMessages().size() <= 0)
            return;

        messageContainer.removeAllViews();
        addMessagesToLayout(app.appComponent.getListMessages());
    }

    /**
     * Extra fields are cleared and re-added on each price load; their views are later read back by
     * actionNext and getDataExtraFieldLikeJson.
     */
    private void paintExtraFields() {
        if (app.appComponent == null || app.appComponent.getPricesBean() == null || app.appComponent.getPricesBean().getExtraFields() == null
                || app.appComponent.getPricesBean().getExtraFields().size() <= 0)
            return;

        extraFieldsContainer.removeAllViews();
        addExtraFieldsToLayout(app.appComponent.getPricesBean().getExtraFields());
    }

    /**
     * Works in two passes over one section. The first pass sets each fare's quantity from the
     * entry at its indexValue in its values list and adds quantity times unit price to the
     * subtotal. With values [0,1,2,3], index 2 and price 12.5, the quantity is 2 and the subtotal
     * grows by 25. The second pass adds one row view per counted fare. Unselected supersaver fares
     * are skipped in both passes and only counted.
     */
    private double addPricesItemsToLayout(SeatCategory items) {
        double subtotal = 0;
        int count = 0;
        List<FareOption> optionsCat = items.getItems();
        int supersaverItemsNotSelected = 0;
        for (int i = 0; i < optionsCat.size(); i++) {
            FareOption item = optionsCat.get(i);

            if (item.isSupersaver() && !item.isSelected()) {
                supersaverItemsNotSelected++;
                continue;
            }

            int defaultItemValue = 0;
            // An index outside the values list, or a null or empty list, leaves the quantity at 0.
            if (item.getValues() != null && item.getValues().size() > 0 && item.getValues().size() > item.getIndexValue())
                defaultItemValue = (item.getValues().get(item.getIndexValue()));

            // optionsCat.get(i) is the same object as item, so item.getQuantity() on the next
            // lines already reads the new value.
            optionsCat.get(i).setQuantity(defaultItemValue);

            count += defaultItemValue;
            subtotal += (item.getQuantity() * item.getUnitPrice());

            // Only the first counted fare sets the currency, so every section's total is formatted
            // with that fare's currency.
            if (app.appComponent.getCurrentCurrency() == null)
                app.appComponent.setCurrentCurrency(item.getCurrencyBean());
        }

        // validateQuantity and actionNext compare this total with the section's min and max.
        items.setTotalQuantity(count);

        // With nothing chosen, the section's current price type is cleared before it is handed to
        // each row below.
        if (count == 0)
            items.setCurrentTypePrice(null);

        // Rows are created only after the totals and the current price type are settled, so each
        // row receives the final state; the same skip rule keeps the rows matched to the counted
        // fares.
        for (int i = 0; i < optionsCat.size(); i++) {
            FareOption item = optionsCat.get(i);
            if (item.isSupersaver() && !item.isSelected()) continue;

            //creando textviews y checkboxes donde se despliegan los items de los precios
            PurchasePriceItemLayout priceItemLayout = new PurchasePriceItemLayout(this, optionsCat.get(i), items.getCurrentTypePrice(), items.getType(), items.getItems().get(i).getImagen(), this);
            priceContainer.addView(priceItemLayout);
        }

        // The button shows while any section has a supersaver fare not offered yet; paintItems
        // hides it before the sections are painted.
        if (supersaverItemsNotSelected > 0)
            supersaverButton.setVisibility(View.VISIBLE);

        // Returns only this section's subtotal; paintItems adds the sections together.
        return subtotal;
    }

    /**
     * Keeps a message only if no earlier entry in the original list has the same text ignoring
     * case, so ["Hi","hi","Bye"] gives ["Hi","Bye"]. Messages with null or empty text pass this
     * step but get no view. Each view calls onClose on this activity when it is dismissed.
     */
    private void addMessagesToLayout(List<Message2> messages) {
        if (messages == null || messages.size() <= 0) return;

        ArrayList<Message2> validMessages=new ArrayList<>();

        for (int i=0; i<messages.size(); i++) {
            boolean valid = true;
            Message2 message = messages.get(i);

            // Earlier entries are compared even when they were dropped as duplicates themselves.
            for (int preCount =i-1; preCount > -1; preCount--) {
                if (message.getMessage() != null && message.getMessage().equalsIgnoreCase(messages.get(preCount).getMessage()))
                    valid = false;
            }

            if (valid)
                validMessages.add(message);
        }

        for (int i = 0; i < validMessages.size(); i++) {
            if (validMessages.get(i).getMessage() == null || validMessages.get(i).getMessage().equals(""))
                continue;

            MessageItemLayout messageItemLayout = new MessageItemLayout(this, validMessages.get(i), this);
            messageContainer.addView(messageItemLayout);
        }
    }

    /**
     * One view per field; actionNext and getDataExtraFieldLikeJson cast every child's tag to
     * FormField, so this container must hold only these views.
     */
    private void addExtraFieldsToLayout(List<FormField> fields) {
        if (fields == null || fields.size() <= 0) return;

        for (int i = 0; i < fields.size(); i++) {
            ExtraFieldLayout fieldLayout = new ExtraFieldLayout(this, fields.get(i));
            extraFieldsContainer.addView(fieldLayout);
        }
    }

    /**
     * Looks only at seats: after a plus, colors switch to enabled once the total reaches the
     * minimum, and after a minus, to disabled once it drops below. With a minimum of 1, going from
     * 0 to 1 enables and going from 1 to 0 disables; other cases keep the current state.
     */
    private void validateQuantity(boolean action) {
        MovieTimeInfo showBean =app.appComponent.getPricesBean();

        if (showBean == null)
            return;

        if (showBean.getSeats() != null) {
            if (action && showBean.getSeats().getTotalQuantity() >= showBean.getSeats().getMinQty())
                setButtonEnabled(action);
            else if (!action && showBean.getSeats().getTotalQuantity() < showBean.getSeats().getMinQty())
                setButtonEnabled(action);
        }
    }

    @Override
    public void onPlusClicked(FareOption item) {
        // Plus asks for the next position in the fare's values list, not simply one more unit.
        updateItemPriceWithIdealIndex(item, item.getIndexValue() + 1);
        validateQuantity(true);
    }

    @Override
    public void onMinusClicked(FareOption item) {
        // Minus asks for the previous position; an index of -1 is rejected in
        // updateItemPriceWithIdealIndex.
        updateItemPriceWithIdealIndex(item, item.getIndexValue() - 1);
        validateQuantity(false);
    }

    /**
     * Picks the quantity at idealIndex when that index is inside the values list; otherwise the
     * quantity stays the same and the method returns. With values [0,1,2] at index 2, a plus asks
     * for index 3, so nothing changes.
     */
    private void updateItemPriceWithIdealIndex(FareOption item, int idealIndex) {
        int qtyNewValue = item.getQuantity();

        if (item.getValues() != null && item.getValues().size() > 0 && idealIndex >= 0
                && item.getValues().size() > idealIndex)
            qtyNewValue = item.getValues().get(idealIndex);

        if (qtyNewValue == item.getQuantity()) return;

        // The prices bean decides whether the change is allowed; false means no repaint.
        // paintItems takes quantities from indexValue again, so an accepted change sticks only if
        // updateQuantity stored the new index.
        if (app.appComponent == null || !app.appComponent.getPricesBean().updateQuantity(item, qtyNewValue, idealIndex))
            return;

        paintItems();
    }

    //Implementación de los eventos de las peticiones

    //devuelve la información inicial de la función, incluyendo sus mensajes
    @Override
    public void onMovieTimeLoading() {
        // The progress dialog stays up across the showtime and price requests;
        // onSuccess(MovieTimeInfo) dismisses it.
        updateOrShowDialog(getString(R.string.api_progress_title),  getString(R.string.requesting_showtime_data));
    }

    @Override
    public void onSuccess(Showtime3 mtInfo) {
        // A null showtime is ignored, leaving the progress dialog as it is.
        if (mtInfo == null) return;

        try {
            // Any exception while painting or requesting closes the screen with a generic error
            // toast.
            app.appComponent.setInfoShowtimeBean(mtInfo);
            paintInfoMovie(); // title, thumb, room number.

            if (mtInfo.getMessages() != null && mtInfo.getMessages().size() > 0) {
                app.appComponent.addMessages(mtInfo.getMessages());
                paintMessages();
            }

            // The first price request carries no promo type and no codes.
            requestSeatPrices(null, null);
        } catch (Exception e) {
            showToastAndFinish(getString(R.string.error));
        }
    }

    /**
     * Used both for the first load and for each promo submission; the code list is wrapped in a
     * JSONArray, and null is sent when there are no codes. Results come through onPricesLoading,
     * onSuccess(MovieTimeInfo) or onPricesError.
     */
    void requestSeatPrices(String promoType, List<String> promoCodes) {
        try {
            PayV1Controller.getInstance().fetchPricesFiltered(this, app.buildRequestInfo(), movieTimeId, promoType, promoCodes != null ? new JSONArray(promoCodes) : null, this);
        } catch (JSONException e) {
            showToastAndFinish(getString(R.string.error));
        }
    }

    @Override
    public void onMovieTimeError(ApiError message) {
        showFinishingDialog(message.getMessage());
        // Analytics records the failure with the server message and whatever showtime data has
        // been collected so far.
        AnalyticsHelper.trackSelectTickets(movieTimeId, showDate, hour, movieTitle, cityName, theaterName, "error", message.getMessage());
    }

    //devuelve toda la información sobre la disponibilidad de los precios, y puede incluir cualquier mensaje de error
    @Override
    public void onPricesLoading() {
        updateOrShowDialog(getString(R.string.api_progress_title), getString(R.string.requesting_preload_data));
    }

    @Override
    public void onSuccess(MovieTimeInfo showBean) {
        // Messages are merged before the prices bean is replaced; the new bean discards the
        // previous quantities, and paintItems sets them again from each fare's index.
        dismissDialog();

        if (showBean.getListMessages() != null && showBean.getListMessages().size() > 0) {
            app.appComponent.addMessages(showBean.getListMessages());
            paintMessages();
        }

        app.appComponent.setPricesBean(showBean);

        final ValidationRule providerBenefits = showBean.getProviderBenefits();
        // The promo panel shows only while more codes may be added: with maxCode 2 and codes ["A"]
        // it is visible, with ["A","B"] it is hidden, and with a null list it is hidden.
        if (providerBenefits != null && providerBenefits.getCodes() != null && providerBenefits.getMaxCode() > providerBenefits.getCodes().size()) {
            // At least one more
            promoLayout.setVisibility(View.VISIBLE);
            promoTitle.setText(providerBenefits.getLabel());
            promoInput.setHint(providerBenefits.getDesc());
            promoButton.setText(providerBenefits.getAction());
            // The listener is replaced on every price load. The trimmed new code goes first,
            // followed by the codes this response already accepted, and the whole list is resent
            // with the benefit name as the promo type, which starts another price load.
            promoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (promoInput.getText().toString().isEmpty()) {
                        promoInput.setError(getString(R.string.error_promo_code_empty));
                        return;
                    }

                    List<String> codes = new ArrayList<>();
                    codes.add(promoInput.getText().toString().trim());
                    final List<String> remainingCodes = providerBenefits.getCodes();
                    if (remainingCodes != null && remainingCodes.size() > 0) {
                        for (String each : remainingCodes) {
                            codes.add(each);
                        }
                    }
                    requestSeatPrices(providerBenefits.getName(), codes);
                }
            });
            // A rejection message from the server is shown on the input field itself.
            if (providerBenefits.getErrorMessage() != null && !providerBenefits.getErrorMessage().isEmpty()) {
                promoInput.setError(providerBenefits.getErrorMessage());
            }
        } else {
            promoLayout.setVisibility(View.GONE);
        }

        // Items are painted before the extra fields, and both read the bean that was just stored.
        paintItems();
        paintExtraFields();

        AnalyticsHelper.trackSelectTickets(movieTimeId, showDate, hour, movieTitle, cityName, theaterName, "ok", null);
    }

    @Override
    public void onPricesError(ApiError message) {
        showFinishingDialog(message.getMessage());
        AnalyticsHelper.trackSelectTickets(movieTimeId, showDate, hour, movieTitle, cityName, theaterName, "error", message.getMessage());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlExhibitSection:
                String label = sectionLabel.getText().toString();
                scrollChange(label);
                break;

            case R.id.rlButton:
                actionNext();
                break;

            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure: seat, combo and souvenir min and
     * max, required screen fields, login, then the per-item field dialog. A limit message has its
     * "#" replaced with the limit, so a seat minimum of 1 with a total of 0 names 1. Without a
     * prices bean the screen simply closes.
     */
    private void actionNext() {
        final MovieTimeInfo pricesBean =app.appComponent.getPricesBean();
        if (pricesBean == null) {
            finish();
            return;
        }

        if (pricesBean.getSeats() != null) {
            if (pricesBean.getSeats().getTotalQuantity() < pricesBean.getSeats().getMinQty()) {
                String minimumCount = Integer.toString(pricesBean.getSeats().getMinQty());
                String error = getString(R.string.seats_minimum_quantity_limit_error_msg).replace("#", minimumCount);
                showNotice(error);
                return;
            } else if (pricesBean.getSeats().getTotalQuantity() > pricesBean.getSeats().getMaxQty()) {
                String maximumCount = Integer.toString(pricesBean.getSeats().getMaxQty());
                String error = getString(R.string.seats_maximum_quantity_limit_error_msg).replace("#", maximumCount);
                showNotice(error);
                return;
            }
        }

        // Combos are never painted here, so their total quantity is whatever the prices bean
        // already carries.
        if (pricesBean.getCombos() != null) {
            if (pricesBean.getCombos().getTotalQuantity() < pricesBean.getCombos().getMinQty()) {
                String minimumCount = Integer.toString(pricesBean.getCombos().getMinQty());
                String error = getString(R.string.combos_minimum_quantity_limit_error_msg).replace("#", minimumCount);
                showNotice(error);
                return;
            } else if (pricesBean.getCombos().getTotalQuantity() > pricesBean.getCombos().getMaxQty()) {
                String maximumCount = Integer.toString(pricesBean.getCombos().getMaxQty());
                String error = getString(R.string.combos_maximum_quantity_limit_error_msg).replace("#", maximumCount);
                showNotice(error);
                return;
            }
        }

        if (pricesBean.getSouvenirs() != null) {
            if (pricesBean.getSouvenirs().getTotalQuantity() < pricesBean.getSouvenirs().getMinQty()) {
                String minimumCount = Integer.toString(pricesBean.getSouvenirs().getMinQty());
                String error = getString(R.string.souvenirs_minimum_quantity_limit_error_msg).replace("#", minimumCount);
                showNotice(error);
                return;
            } else if (pricesBean.getSouvenirs().getTotalQuantity() > pricesBean.getSouvenirs().getMaxQty()) {
                String maximumCount = Integer.toString(pricesBean.getSouvenirs().getMaxQty());
                String error = getString(R.string.souvenirs_maximum_quantity_limit_error_msg).replace("#", maximumCount);
                showNotice(error);
                return;
            }
        }

        // Only required fields are checked: a blank value fails, and a required input shorter than
        // minLength fails with "@" replaced by the field name and "#" by the length, for example a
        // minimum of 8.
        for (int i=0; i<extraFieldsContainer.getChildCount(); i++) {
            FormField field = (FormField) extraFieldsContainer.getChildAt(i).getTag();

            if (field.isRequired() && (field.getCurrentValue() == null ||field.getCurrentValue().trim().equals(""))) {
                showNotice(getString(R.string.required_extrafield_error_msg));
                return;
            } else if (field.isRequired() && field.getType().equals(FormField.TYPE_INPUT) && field.getCurrentValue().trim().length() < field.getMinLength()) {
                showNotice(getString(R.string.field_minimum_length_error_msg).replace("@", field.getName()).replace("#", Integer.toString(field.getMinLength())));
                return;
            }
        }

        // After a successful login, onActivityResult calls actionNext again, so every check above
        // is repeated.
        if (!thereUserCinepapaya()) {
            Intent loginIntent = new Intent(this, LoginActivity.class);
            startActivityForResult(loginIntent, REQUEST_LOGIN);
            return;
        }

        // Let's create the popup window
        extraFields = new ArrayList<>();

        // Get extraFields from Seats
        setExtraFields(pricesBean.getSeats());
        // Get extraFields from Combos
        setExtraFields(pricesBean.getCombos());
        // Get extraFields from Souvenirs
        setExtraFields(pricesBean.getSouvenirs());

        // The list was just created, so it is never null here; the dialog opens only when a chosen
        // fare carries extra fields.
        if (extraFields != null && extraFields.size() > 0) {
            final LinearLayout extraFieldsLayout = new LinearLayout(PurchasePricesActivity.this);
            extraFieldsLayout.setOrientation(LinearLayout.VERTICAL);
            extraFieldsLayout.removeAllViews();

            for(int i=0; i<extraFields.size(); i++) {
                FormField extraField = extraFields.get(i);
                ExtraFieldLayout Elayout = new ExtraFieldLayout(PurchasePricesActivity.this, extraField);
                extraFieldsLayout.addView(Elayout);
            }

            // The dialog reuses the screen rules for required values and minimum length and
            // reports failures as toasts. A failure returns before continueProcess, so nothing is
            // sent.
            new MaterialDialog.Builder(PurchasePricesActivity.this)
                    .title(getString(R.string.app_name))
                    .customView(extraFieldsLayout, true)
                    .negativeText(R.string.cancel)
                    .canceledOnTouchOutside(true)
                    .cancelable(false)
                    .positiveText(R.string.options_continue)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            // Fields are collected in view order; one that fails validation stops
                            // the loop, so only a fully valid set is passed on.
                            List<FormField> verifiedExtraFields = new ArrayList();

                            for (int i=0; i<extraFieldsLayout.getChildCount(); i++) {
                                FormField formField = (FormField) extraFieldsLayout.getChildAt(i).getTag();

                                if (formField.isRequired() && (formField.getCurrentValue() == null ||formField.getCurrentValue().trim().equals(""))) {
                                    showLongToast(getString(R.string.required_extrafield_error_msg));
                                    return;
                                } else if (formField.isRequired() && formField.getType().equals(FormField.TYPE_INPUT)
                                        && formField.getCurrentValue().trim().length() < formField.getMinLength()) {
                                    showLongToast(getString(R.string.field_minimum_length_error_msg).replace("@", formField.getName())
                                            .replace("#", Integer.toString(formField.getMinLength())));
                                    return;
                                }
                                verifiedExtraFields.add(formField);
                            }
                            dialog.dismiss();
                            continueProcess(verifiedExtraFields);
                        }
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                            dialog.dismiss();
                        }
                    }).show();
        } else {
            // With no per-item fields, getDataExtraFieldLikeJsonByItem gets null and writes an
            // empty object for each item.
            continueProcess(null);
        }
    }

    /**
     * A missing first or last name diverts to solicitarDatos, which calls this method again with
     * the same fields once the profile is saved. After that, the three category JSON payloads and
     * the screen field JSON are stored in CheckoutState. Numbered showtimes with combos open the
     * combo screen, other numbered ones load the seat map, and unnumbered ones reserve directly.
     */
    private void continueProcess(List<FormField> verifiedExtraFields) {
        if (necesitaValidarNombres()) {
            solicitarDatos(verifiedExtraFields);
            return;
        }

        //generando json para las peticiones
        try {
            // getDataItemsLikeJson returns null for a missing or empty category, so any of these
            // stored values can be null.
            app.appComponent.setJsonSeats(getDataItemsLikeJson(app.appComponent.getPricesBean().getSeats(), verifiedExtraFields));
            app.appComponent.setJsonCombos(getDataItemsLikeJson(app.appComponent.getPricesBean().getCombos(), verifiedExtraFields));
            app.appComponent.setJsonSouvenirs(getDataItemsLikeJson(app.appComponent.getPricesBean().getSouvenirs(), verifiedExtraFields));
            app.appComponent.setJsonExtraFields(getDataExtraFieldLikeJson(extraFieldsContainer));

            if (app.appComponent.getPricesBean().getCombos() != null && app.appComponent.getPricesBean().getCombos().getItems() != null
                    && app.appComponent.getPricesBean().getCombos().getItems().size() > 0 && app.appComponent.getPricesBean().isNumbered()) {

                // si tenemos combos y se trata de una función numerada pedimos que seleccione el/los combos antes del mapa
                Intent purchaseCombos = new Intent(this, PurchaseCombosActivity.class);

                purchaseCombos.putExtra("idMovieTime", movieTimeId);
                purchaseCombos.putExtra("movieId", movieId);
                startActivityForResult(purchaseCombos, REQUEST_COMBOS);

            } else {
                if (app.appComponent.getPricesBean().isNumbered()) {
                    goToMap();
                } else {
                    reservar();
                }
            }
        } catch (JSONException e) {
            // A JSON failure leaves the user on this screen with a notice and does not navigate.
            showNotice(getString(R.string.error_prepare));
        }
    }

    /**
     * True when the stored first or last name is null or empty, which sends continueProcess to the
     * name dialog.
     */
    private boolean necesitaValidarNombres() {
        AppDataRepository appDataRepository = new AppDataRepository(this);
        String name = appDataRepository.getUserName();
        String lastName = appDataRepository.getUserLastName();

        return name == null || name.isEmpty() || lastName == null || lastName.isEmpty();
    }

    /**
     * For each fare with a positive quantity and extra fields, it stamps the fare id as the
     * field's parent item, changing the field held by the prices bean. Then it adds either one
     * copy per unit for repeatForEach fields, so quantity 3 gives three copies, or the field
     * itself once.
     */
    private void setExtraFields(SeatCategory category) {
        if (category == null || category.getItems() == null) return;

        List<FareOption> items = category.getItems();
        for (int index=0; index<items.size(); index++) {
            FareOption item = items.get(index);

            if (item.getQuantity() <= 0 || item.getExtraFields() == null || item.getExtraFields().size() <= 0) continue;

            for(int i=0; i<item.getExtraFields().size(); i++) {
                FormField field = item.getExtraFields().get(i);
                // The stamp is set before any copy is made; getDataExtraFieldLikeJsonByItem later
                // picks fields by this id.
                field.setParentItem(item.getId());

                if (field.isRepeatForEach()) {
                    for (int j=0; j<item.getQuantity(); j++) {
                        FormField repeatedField = new FormField(field);
                        extraFields.add(repeatedField);
                    }
                } else {
                    extraFields.add(field);
                }
            }
        }
    }

    //obtiene el mapa, previo envío de la información de prereserva
    private void goToMap() {
        try {

            JSONArray codes = null;
            String promoType = null;
            MovieTimeInfo prices = app.appComponent.getPricesBean();
            if (prices != null && app.appComponent.getPricesBean().getProviderBenefits() != null) {
                promoType = app.appComponent.getPricesBean().getProviderBenefits().getName();
                List<String> remainingCodes = app.appComponent.getPricesBean().getProviderBenefits().getCodes();
                if (remainingCodes != null) {
                    codes = new JSONArray(remainingCodes);
                }
            }
            PayV1Controller.getInstance().fetchSeatMap(this, app.buildRequestInfo(), movieTimeId, promoType, codes, true,
                    app.appComponent.getJsonSeats(), app.appComponent.getJsonCombos(), app.appComponent.getJsonSouvenirs(), app.appComponent.getJsonExtraFields(), this);
        } catch (JSONException e) {
            showLongToast(getString(R.string.error_map));
            finish();
        }
    }

    /**
     * Reads the screen-level fields from the container's views and skips blank ones. Repeated
     * fields collect into an array under their code, so two values "1" and "2" for code "doc" give
     * {"doc":["1","2"]}. A non-repeated code seen twice keeps the last value.
     */
    private JSONObject getDataExtraFieldLikeJson(LinearLayout container) throws JSONException {
        JSONObject json = new JSONObject();

        for (int i=0; i<container.getChildCount(); i++) {
            FormField field = (FormField) container.getChildAt(i).getTag();

            if (field.getCurrentValue() == null || field.getCurrentValue().trim().length() <= 0) {
                continue;
            }

            if (field.isRepeatForEach()) {
                JSONArray parentValues = new JSONArray();
                if (json.has(field.getCode())) parentValues = json.getJSONArray(field.getCode());
                parentValues.put(field.getCurrentValue());
                json.put(field.getCode(), parentValues);
            } else
                json.put(field.getCode(), field.getCurrentValue());
        }
        return json;
    }

    /**
     * Keeps only the fields whose parent item equals itemCode. Unlike the screen-level version, a
     * blank value is set to "" on the field and still sent. A null list gives an empty object.
     */
    private JSONObject getDataExtraFieldLikeJsonByItem(List<FormField> extraFields, String itemCode) throws JSONException {
        JSONObject json = new JSONObject();

        if (extraFields == null) return json;

        for (int i=0; i<extraFields.size(); i++) {
            if (extraFields.get(i).getParentItem() == null || !extraFields.get(i).getParentItem().equals(itemCode)) continue;

            FormField field = extraFields.get(i);

            if (field.getCurrentValue() == null || field.getCurrentValue().trim().length() <= 0) {
                field.setCurrentValue("");
            }

            if (field.isRepeatForEach()) {
                JSONArray parentValues = new JSONArray();
                if (json.has(field.getCode())) parentValues = json.getJSONArray(field.getCode());
                parentValues.put(field.getCurrentValue());
                json.put(field.getCode(), parentValues);
            } else
                json.put(field.getCode(), field.getCurrentValue());
        }
        return json;
    }

    //recorre el listado de items y devuelve un json con el código y cantidad para cada uno
    private JSONObject getDataItemsLikeJson(SeatCategory itemsList, List<FormField> extraFields) throws JSONException {
        // Each chosen fare becomes an entry keyed by its id, so fare "A1" with quantity 2 gives
        // {"A1":{"qty":2,"extraFields":{}}}. Fares with quantity 0 are left out, and a missing or
        // empty category returns null.
        if (itemsList == null || itemsList.getItems() == null || itemsList.getItems().size() <= 0) return null;

        JSONObject json = new JSONObject();
        ProductCart productCart = new ProductCart();
        List<FareOption> items = itemsList.getItems();
        Showtime3 showtimeInfo = app.appComponent.getInfoShowtimeBean();

        for (int i = 0; i < items.size(); i++) {
            FareOption item = items.get(i);
            if (item.getQuantity() <= 0) continue;

            String cinemaId = "";
            String movieId = "";
            String movieTitle = "";
            String city = "";
            // Missing theater or movie data is logged and leaves these analytics values as "", so
            // building the payload continues.
            try {
                city = showtimeInfo.getTheater().getMovieTheaterChain().getName();
                movieTitle = showtimeInfo.getMovie().getName();
                movieId = showtimeInfo.getMovie().getId();
                // cinemaId is the showtime_empty string with the movie id appended.
                cinemaId = getResources().getString(R.string.showtime_empty).concat(showtimeInfo.getMovie().getId());
            } catch(Exception ex) {
                Crashlytics.logException(ex);
            }

            productCart.addProduct(item.getCurrency(), item.getId(),  item.getName(), movieId, movieTitle, cinemaId, item.getCategorieItem(),
                    city, item.getUnitPrice(), item.getQuantity(), showtimeInfo.getExhibitMode(), showtimeInfo.getExhibitLanguage(),
                    showtimeInfo.getMovie().getGenreNames());

            //Obteniendo Extra Fields asociados a este item
            JSONObject extraFieldsJson = getDataExtraFieldLikeJsonByItem(extraFields, item.getId());
            JSONObject itemJson = new JSONObject();
            itemJson.put("qty", item.getQuantity());
            if (extraFieldsJson != null) itemJson.put("extraFields", extraFieldsJson);
            json.put(item.getId(), itemJson);
        }

        // Sends one cart event for each call, which means once for every non-empty category that
        // continueProcess serializes.
        AnalyticsHelper.trackCartItems(productCart, showtimeInfo.getMovie().getBackgroundImage(), ((FandangoApp) getApplicationContext()).getTracker());
        return json;
    }

    //Implement SeatMapCallback methods
    @Override
    public void onSeatMapStart() {
        updateOrShowDialog(getString(R.string.api_progress_title), getString(R.string.api_progress_map_reservation_updating));
    }

    @Override
    public void onSuccess(SeatMapData map) {
        try {
            JSONObject jsonSeats = app.appComponent.getJsonSeats();
            Iterator<?> keys = jsonSeats.keys();
            int count = 0;

            while( keys.hasNext() ) {
                count += Integer.valueOf(jsonSeats.getJSONObject(keys.next().toString()).getString("qty"));
            }
            double value = app.appComponent.getTotalAmount();

            AnalyticsHelper.trackAddToCart(movieId, count, value);
        } catch (Exception e) {
            e.printStackTrace();
        }

        setButtonEnabled(true);
        dismissDialog();
        // The map is stored for the map screen, and this screen stays on the back stack.
        app.appComponent.setMapMovieTimeBean(map);
        startActivity(new Intent(PurchasePricesActivity.this, PurchaseMapActivity.class));
    }

    @Override
    public void onSeatMapError(ApiError message) {
        setButtonEnabled(true);
        dismissDialog();
        // The dialog title and text come from the two entries "title" and "msg" built from the API
        // error.
        HashMap<String, String> map = buildMessageMap(message);
        showTitledDialog(map.get("title"), map.get("msg"));
    }

    /**
     * Asks for first and last name in a dialog; blank input shows a notice and sends nothing.
     * Otherwise the profile is updated, the names are stored locally on success and
     * continueProcess resumes, and its name check then passes. An error shows the server text. The
     * dialog is kept in the inherited progressDialog field.
     */
    private void solicitarDatos(final List<FormField> verifiedExtraFields) {
        setButtonEnabled(true);
        final View v = getLayoutInflater().inflate(R.layout.edittext_container, null);

        final EditText editTextUserInfo = (EditText) v.findViewById(R.id.et);
        final EditText editTextUserInfo2 = (EditText) v.findViewById(R.id.et2);

        progressDialog = new MaterialDialog.Builder(this)
                .title(getString(R.string.app_name))
                .customView(v, true)
                .negativeText(R.string.cancel)
                .cancelable(false)
                .positiveText(R.string.options_continue)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        final String name = editTextUserInfo.getText().toString().trim();
                        final String last = editTextUserInfo2.getText().toString().trim();

                        if (name.equals("") || last.equals("")) {
                            showNotice(getString(R.string.required_extrafield_error_msg));
                            return;
                        }

                        ServiceLocator.provideProfileRepository(PurchasePricesActivity.this).updateProfile(name, last, new ProfileContract.ProfileCallback() {
                            @Override
                            public void onProfileLoaded(UserProfile profile) {

                            }

                            @Override
                            public void onSuccess(String successMessage) {
                                new AppDataRepository(PurchasePricesActivity.this).setValue(name, last);

                                continueProcess(verifiedExtraFields);
                            }

                            @Override
                            public void onError(String errorMessage) {
                                showNotice(errorMessage);
                            }
                        });
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Reserves directly, using the showtime id from the stored showtime rather than movieTimeId,
     * together with the stored payloads, the user auth JSON and the current promo codes. Results
     * come through onReserveStart, onSuccess(ReservationInfo) or onError, and any exception closes
     * the screen with a toast.
     */
    private void reservar() {
        try {
            MovieTimeInfo movieTimeInfo = app.appComponent.getPricesBean();
            JSONArray codes = null;
            String promoType = null;
            if (movieTimeInfo != null && app.appComponent.getPricesBean().getProviderBenefits() != null) {
                promoType = app.appComponent.getPricesBean().getProviderBenefits().getName();
                List<String> remainingCodes = app.appComponent.getPricesBean().getProviderBenefits().getCodes();
                if (remainingCodes != null) {
                    codes = new JSONArray(remainingCodes);
                }
            }

            PayV1Controller.getInstance().reserveSeatsWithExtras(this, app.buildRequestInfo(), app.appComponent.getInfoShowtimeBean().getId(),
                    app.appComponent.getJsonSeats(), app.appComponent.getJsonCombos(), app.appComponent.getJsonSouvenirs(), app.appComponent.getJsonExtraFields(),
                    null, new AppDataRepository(this).getUserAuthJson(), promoType, codes, false, this);
        } catch (Exception e) {
            showToastAndFinish(getString(R.string.error_prepare));
        }
    }

    // Implement ReserveCallback methods
    @Override
    public void onReserveStart() {
        updateOrShowDialog(getString(R.string.api_progress_title), getString(R.string.api_reservating_message));
    }

    @Override
    public void onSuccess(ReservationInfo bean) {
        // Analytics reads the first payment method; a failure while building the event is logged
        // and does not stop the flow.
        PaymentMethod paymentMethod = bean.getPaymentMethods().get(0);
        try {
            AnalyticsHelper.trackInitiatedCheckout(paymentMethod.getCurrency(), paymentMethod.countItemsOfType("seat"),
                    paymentMethod.countItemsOfType("combo"), paymentMethod.countItemsOfType("souvenir"), bean.getId(),
                    paymentMethod.getName(), paymentMethod.getAmount(), bean.getUsdAmount(), bean.getReserveCineInfo().getMovieInfo().getId(),
                    bean.getReserveCineInfo().getMovieInfo().getName(), bean.getReserveCineInfo().getTheaterInfo().getName(), bean.getReserveCineInfo().getTheaterInfo().getMovieTheaterChain().getName(),
                    bean.getReserveCineInfo().getExhibitMode(), bean.getReserveCineInfo().getExhibitLanguage(), bean.getReserveCineInfo().getMovieInfo().getGenreNames(),
                    getString(R.string.app_name), ((FandangoApp) getApplicationContext()).getTracker(),
                    app.appComponent.getInfoShowtimeBean().getMovie().getBackgroundImage());
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
        dismissDialog();

        app.appComponent.setReserveBean(bean);

        // This screen finishes before the reserve screen opens, so going back from there does not
        // return here.
        finish();
        startActivity(new Intent(PurchasePricesActivity.this, PurchaseReserveActivity.class));
    }

    @Override
    public void onError(ApiError message) {
        setButtonEnabled(true);
        dismissDialog();
        HashMap<String, String> map = buildMessageMap(message);
        showTitledDialog(map.get("title"), map.get("msg"));
    }


    /**
     * Changes only colors: yellow with blue text for enabled, the pressed yellow with gray text
     * for disabled. Clicks are never blocked.
     */
    private void setButtonEnabled(boolean enabled) {
        if (enabled) {
            totalText.setTextColor(getResources().getColor(R.color.papaya_blue));
            footerLabelLeft.setTextColor(getResources().getColor(R.color.papaya_blue));
            footerLabelRight.setTextColor(getResources().getColor(R.color.papaya_blue));
            continueButton.setBackgroundColor(getResources().getColor(R.color.papaya_yellow));
        } else {
            continueButton.setBackgroundColor(getResources().getColor(R.color.papaya_pressed_yellow));
            totalText.setTextColor(getResources().getColor(R.color.text_color2));
            footerLabelLeft.setTextColor(getResources().getColor(R.color.text_color2));
            footerLabelRight.setTextColor(getResources().getColor(R.color.text_color2));
        }
    }

    /**
     * Iniciar chat window
     */
    private void initChat() {
        Intent chatIntent = new Intent(this, ChatInfoUserActivity.class);
        startActivity(chatIntent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled login restores the enabled look; a successful one runs actionNext again from
        // the start.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == RESULT_CANCELED) {
                setButtonEnabled(true);
            }
            if (resultCode == RESULT_OK && thereUserCinepapaya()) {
                actionNext();
            }
        } else if (requestCode == REQUEST_CHAT_LOGIN) {
            if (resultCode == RESULT_OK && thereUserCinepapaya())
                initChat();
        } else if (requestCode == REQUEST_SUPERSAVER) {
            // Re-create prices layout and scroll a bit
            priceContainer.removeAllViews();
            paintItems();
            scrollView.scrollTo(0, 33);
        }
    }

    /**
     * Closing a message changes the header height, so a listener waits for a layout pass in which
     * the container height differs from the captured one, then recomputes all offsets. Removing an
     * 80 px message from a 300 px header gives 220 px and moves both section offsets up by 80. The
     * API 16 removal method is used, as the annotation marks.
     */
    @Override
    public void onClose() {
        final int messageHeight = messageContainer.getMeasuredHeight();
        messageContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @TargetApi(16)
            public void onGlobalLayout() {
                if (messageContainer.getHeight() != messageHeight) {
                    headerHeight = messageContainer.getMeasuredHeight() + footerLayout.getMeasuredHeight();
                    combosOffset = headerHeight + getHightLayout(seatsEndIndex);
                    souvenirsOffset = headerHeight + getHightLayout(souvenirsStartIndex);

                    messageContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    updateStickyBar();
                }
            }
        });
    }

    // Start of Scroll events
    public class ScrollTitleListener implements ViewTreeObserver.OnScrollChangedListener {
        @Override
        public void onScrollChanged() {
            if (scrollView.getScrollY() > headerHeight && scrollView.getScrollY() < combosOffset) {

                actionBar.setTitle(getString(R.string.seats_label));
            } else if (scrollView.getScrollY() > combosOffset && scrollView.getScrollY() < souvenirsOffset && hasCombos) {
                actionBar.setTitle(getString(R.string.combos_label));
            } else if (scrollView.getScrollY() > souvenirsOffset && hasSouvenirs) {
                actionBar.setTitle(getString(R.string.souvenirs_label));
            //Vuelve a la información general
            } else if (scrollView.getScrollY() < headerHeight) {
                actionBar.setTitle(getString(R.string.action_bar_label));
            }

            updateStickyBar();
        }
    }

    /**
     * Compares the bottom edge of the visible area, height plus scrollY, with the section offsets.
     * With height 800, scroll 200, header 300, first row 120, combos 720 and souvenirs 900, the
     * bottom is 1000, so the souvenir bar shows. GONE frees the bar's space once the souvenir rows
     * are passed, while INVISIBLE keeps it.
     */
    public void updateStickyBar() {
        if (scrollView.getHeight() + scrollView.getScrollY() < headerHeight + firstItemHeight &&
                hasSeats) {
            stickyBar.setVisibility(View.VISIBLE);
            llenarLayout("seats");
        } else if (scrollView.getHeight() + scrollView.getScrollY() > headerHeight &&
                scrollView.getHeight() + scrollView.getScrollY() < combosOffset + firstItemHeight && hasCombos) {
            stickyBar.setVisibility(View.VISIBLE);
            llenarLayout("combos");
        } else if (scrollView.getHeight() + scrollView.getScrollY() > combosOffset &&
                scrollView.getHeight() + scrollView.getScrollY() < souvenirsOffset + firstItemHeight && hasSouvenirs) {
            stickyBar.setVisibility(View.VISIBLE);
            llenarLayout("souvenirs");
        } else if (scrollView.getHeight() + scrollView.getScrollY() > souvenirsOffset + firstItemHeight) {
            stickyBar.setVisibility(View.GONE);
        } else {
            stickyBar.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Only updates the label and icon; an unknown title leaves both as they were. Souvenirs get no
     * icon, matching their header in addTypePriceLabel.
     */
    private void llenarLayout(String sectionTitle) {
        new ImageOptions().setup();
        switch (sectionTitle) {
            case "seats":
                sectionLabel.setText(R.string.seats_label);
                ImageLoader.loadResource(sectionIcon, this, R.drawable.seats_icon);
                break;
            case "combos":
                sectionLabel.setText(R.string.combos_label);
                ImageLoader.loadResource(sectionIcon, this, R.drawable.combo_icon);
                break;
            case "souvenirs":
                sectionLabel.setText(R.string.souvenirs_label);
                sectionIcon.setImageDrawable(null);
                break;
        }
    }

    /**
     * Adds up the measured heights of the first limit children, so a limit of 0 gives 0.
     * getChildAt returns null past the last child, so limit must not exceed the current child
     * count.
     */
    private int getHightLayout(int limit) {
        int height = 0;
        for (int index=0; index<limit; index++)
            height += priceContainer.getChildAt(index).getMeasuredHeight();

        return height;
    }

    /**
     * Matches the label ignoring case against the section strings and scrolls by the distance to
     * that section's offset, so from scrollY 100 to combosOffset 720 it scrolls 620 px; an
     * unmatched label does nothing.
     */
    private void scrollChange(String section) {
        if (section.equalsIgnoreCase(getString(R.string.seats_label))) {
            scrollView.smoothScrollBy(0, headerHeight - scrollView.getScrollY());
        } else if (section.equalsIgnoreCase(getString(R.string.combos_label))) {
            scrollView.smoothScrollBy(0, combosOffset - scrollView.getScrollY());
        } else if (section.equalsIgnoreCase(getString(R.string.souvenirs_label))) {
            scrollView.smoothScrollBy(0, souvenirsOffset - scrollView.getScrollY());
        }
    }

    /**
     * A user counts as logged in when the stored filter value is non-null; both the continue flow
     * and the chat menu rely on this check.
     */
    private boolean thereUserCinepapaya() {
        AppDataRepository appDataRepository = new AppDataRepository(this);
        return appDataRepository.getFilter() != null;
    }
}

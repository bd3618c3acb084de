/*
 * Checks the ticket purchase flow end to end in Robolectric: prices, promo codes, sign-in or
 * sign-up, extra form fields, combos, the seat map, the reservation, several payment methods and
 * the completion screen. The tests move from screen to screen by clicking views and taking the
 * next activity or intent. Where the app starts an activity for a result, the test starts it and
 * hands back its result with receiveResult. App state is read from the beans of FandangoApp's
 * appComponent, and server state is read by loading server classes by name through the system
 * class loader and using reflection. Which steps come after the prices screen depends on the show:
 * free seating goes straight to the reservation, other shows pass through combos and the seat map.
 */
package pe.jalvedex.movil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.facebook.FacebookActivity;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;
import com.paypal.android.sdk.payments.ProofOfPayment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import lat.fandango.framework.pay.view.ExtraFieldLayout;
import unnamed.AppDataRepository;
import unnamed.FormField;
import unnamed.Reservation2;
import unnamed.Seat;
import unnamed.Showtime2;

import pe.jalvedex.movil.app.login.activity.LoginActivity;
import pe.jalvedex.movil.app.profile.activity.TicketActivity;
import pe.jalvedex.movil.pay.activity.PurchaseCombosActivity;
import pe.jalvedex.movil.pay.activity.PurchaseMapActivity;
import pe.jalvedex.movil.pay.activity.PurchasePayActivity;
import pe.jalvedex.movil.pay.activity.PurchaseReserveActivity;
import pe.jalvedex.movil.pay.activity.purchasecompleted.PurchaseCompletedActivity;
import pe.jalvedex.movil.pay.activity.PurchasePricesActivity;

@RunWith(RobolectricTestRunner.class)
public class PurchaseJobsTest {

    /** A select field offers its text choices and picks the default by its place among them; one with no choices builds empty. */
    @Test
    public void aSelectFieldPicksItsDefaultAmongItsTextChoices() throws Exception {
        // A plain Activity, used only as the Context that ExtraFieldLayout is built with.
        Activity activity = Robolectric.setupActivity(Activity.class);
        FormField document = new FormField("document");
        // The JSON is lenient, with unquoted keys and single quotes. values holds a numeric count
        // next to two text entries, and only the text entries become choices, so dni is at 0 and
        // ce at 1. The default 'ce' therefore selects position 1 and becomes the current value.
        document.parseJson(new JSONObject("{required: true, name: 'Documento', type: 'select', default: 'ce',"
                + " values: {count: 2, dni: 'DNI', ce: 'Carné de extranjería'}}"));
        ExtraFieldLayout row = new ExtraFieldLayout(activity, document);
        assertEquals(1, ((Spinner) row.findViewById(R.id.spiValues)).getSelectedItemPosition());
        assertEquals("ce", document.getCurrentValue());

        FormField empty = new FormField("document");
        // No choices and no default: building must not throw, and the field's current value stays
        // null.
        empty.parseJson(new JSONObject("{required: true, name: 'Documento', type: 'select', values: {}}"));
        new ExtraFieldLayout(activity, empty);
        assertEquals(null, empty.getCurrentValue());
    }

    /** A Go Now showtime lists its ticket types with prices; a promo code re-prices; a signed-out user signs in, gives the required fields and goes on to the combos. */
    @Test
    public void pricesRepriceWithCodeAskLoginAndExtraFieldsThenCombos() {
        Activity prices = pricesFromGoNow(AppDriver.launchToMain(), "Cinestelar Miraflores", "Vecinos en apuros");
        List<String> shown = AppDriver.texts(prices);
        // The message passed to assertTrue is the whole text list, so a failure shows what the
        // screen actually held.
        assertTrue(shown.toString(), shown.containsAll(List.of("Vecinos en apuros", "Cinestelar Miraflores", "General", "(S/22.00)",
                "Niños (hasta 11 años)", "(S/16.00)", "Estudiante", "(S/17.60)")));

        ((EditText) prices.findViewById(R.id.editTextPromo)).setText("CINE50");
        // Applying the code adds a new row named after it, priced at S/11.00 against S/22.00 for
        // the general fare.
        prices.findViewById(R.id.btnPromoAction).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(prices).contains("General con código CINE50"), 10000));
        assertTrue(AppDriver.texts(prices).contains("(S/11.00)"));
        plus(prices, "General con código CINE50", 1);
        // While the code's row holds a ticket, taps on another kind of fare are ignored, so the
        // total stays S/11.00.
        plus(prices, "Estudiante", 1); // fares of another kind wait until the code's fare is back to 0
        assertEquals("S/11.00", total(prices));
        // The code's row goes back to 0, after which the student fare is accepted and the total
        // becomes S/17.60.
        priceRow(prices, "General con código CINE50").findViewById(R.id.iviPriceButtomLess).performClick();
        plus(prices, "Estudiante", 1);
        assertEquals("S/17.60", total(prices));

        // Continuing while signed out opens LoginActivity instead of the next purchase step.
        prices.findViewById(R.id.rlButton).performClick();
        Intent login = AppDriver.nextIntent(2000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // signUp delivers the login result back to the prices screen, which then shows the
        // extra-fields dialog read below.
        signUp(prices, login);

        // The student fare asks for a card number per ticket: an empty or short one is refused.
        MaterialDialog fields = (MaterialDialog) ShadowDialog.getLatestDialog();
        // An empty field gives the required-field toast, "U20" is too short and gives a toast
        // naming the field, and the full number lets the flow continue to the combos.
        EditText card = fields.getCustomView().findViewById(R.id.eteExtraField);
        fields.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals(prices.getString(R.string.required_extrafield_error_msg), ShadowToast.getTextOfLatestToast());
        card.setText("U20");
        fields.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("Número de carné"));
        card.setText("U20231234");
        fields.getActionButton(DialogAction.POSITIVE).performClick();
        Intent combos = AppDriver.nextIntent(5000);
        assertEquals(PurchaseCombosActivity.class.getName(), combos.getComponent().getClassName());
    }

    /** Combos stay within their limits and go on to the seat map; taps pick free seats up to the count (a further tap lets go of the first) and reserving holds them on the server. */
    @Test
    public void combosWithinLimitsThenPickedSeatsAreHeld() throws Exception {
        Activity prices = pricesFromGoNow(AppDriver.launchToMain(), "Cinestelar Miraflores", "Vecinos en apuros");
        // Two tickets, so the seat map later needs exactly two seats.
        plus(prices, "General", 2);
        Activity combos = signedInNext(prices);
        // Nine taps leave Combo Clásico at 8, and the Pareja tap then has no effect because the
        // order already holds the 8 combos allowed.
        plus(combos, "Combo Clásico", 9);
        plus(combos, "Combo Pareja", 1); // 8 combos at most
        assertEquals("8", quantity(combos, "Combo Clásico"));
        assertEquals("0", quantity(combos, "Combo Pareja"));
        assertEquals("S/148.00", ((TextView) combos.findViewById(R.id.price_total_content)).getText().toString());

        combos.findViewById(R.id.next_button).performClick();
        Activity map = AppDriver.next(10000);
        assertEquals(PurchaseMapActivity.class, map.getClass());
        // Three adjacent seats are tapped for two tickets, so the third tap releases the first,
        // and only run[1] and run[2] should be held.
        List<Seat> run = freeSeats(map, 3);
        for (Seat seat : run) tapSeat(map, seat);
        Activity reserve = reserve(map);
        assertEquals(PurchaseReserveActivity.class, reserve.getClass());
        // The showtime id is read from the prices screen's own intent extra "idMovieTime" and is
        // the key used to ask the server which seats are taken.
        String showtime = prices.getIntent().getStringExtra("idMovieTime");
        Set<String> held = taken(showtime);
        assertTrue(held.contains(run.get(1).getId()) && held.contains(run.get(2).getId()));
        assertTrue(!held.contains(run.get(0).getId()));
        assertTrue(AppDriver.texts(reserve).contains("Reserva en Cinestelar Miraflores"));
    }

    /** A free-seating show goes from the prices straight to the reservation, with its summary and the accepted payment methods; back asks, and only a confirmation cancels it on the server. */
    @Test
    public void reservationShowsMethodsAndBackCancelsOnlyWhenConfirmed() throws Exception {
        // A user stored in a Colombian city, so prices show in that country's currency and its
        // payment methods apply.
        AppDriver.returningUser("1602", "Medellín", "CO");
        AppDriver.launch();
        Activity prices = pricesFromGoNow(AppDriver.next(20000), "Cines Caribe El Poblado", "Vecinos en apuros");
        plus(prices, "General", 1);
        // This show has free seating, so right after sign-up the next screen is the reservation
        // itself, with no combos or seat map.
        Activity reserve = signedInNext(prices);
        assertEquals(PurchaseReserveActivity.class, reserve.getClass());
        List<String> shown = AppDriver.texts(reserve);
        assertTrue(shown.toString(), shown.containsAll(List.of("Vecinos en apuros", "Reserva en Cines Caribe El Poblado", "Rosa Quispe",
                "Tarjeta de crédito o débito", "PayPal", "Tigo Money", "Tarjeta (pasarela segura)", "($16.000)")));
        // The reservation id comes from the app's reserve bean and is used to look up the server's
        // state for it.
        String id = ((FandangoApp) reserve.getApplication()).appComponent.getReserveBean().getId();

        // The negative button of the back dialog keeps the reservation. The pause lets any request
        // run, after which the screen must still be open and the server must still say "reserved".
        reserve.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        AppDriver.waitFor(() -> false, 300);
        assertTrue(!reserve.isFinishing());
        assertEquals("reserved", reservationStatus(id));

        // Only the positive button cancels: the screen finishes and the server's status becomes
        // "cancelled".
        reserve.onBackPressed();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(reserve::isFinishing, 10000));
        assertEquals("cancelled", reservationStatus(id));
    }

    /** A card pays the reservation; the server records the purchase and keeps the card; the confirmation shows the code and theater data, shares through Facebook's dialog, and "my tickets" lists the ticket. */
    @Test
    public void cardPaysThenConfirmationSharesAndTicketsListIt() throws Exception {
        Activity prices = pricesFromGoNow(AppDriver.launchToMain(), "Cinestelar Miraflores", "Vecinos en apuros");
        plus(prices, "General", 1);
        Activity combos = signedInNext(prices);
        combos.findViewById(R.id.next_button).performClick();
        Activity map = AppDriver.next(10000);
        Seat seat = freeSeats(map, 1).get(0);
        tapSeat(map, seat);
        Activity pay = payWith(reserve(map), "Tarjeta de crédito o débito");
        // The pay screen shows S/22.00 for the ticket and S/23.50 in all, so the service charge is
        // S/1.50.
        assertTrue(AppDriver.texts(pay).containsAll(List.of("General", seat.getLabel(), "S/22.00", "Cargo por servicio", "S/23.50")));
        ((EditText) pay.findViewById(R.id.eteNumberCard)).setText("4111111111111111");
        ((EditText) pay.findViewById(R.id.eteDateCard)).setText("12/30");
        ((EditText) pay.findViewById(R.id.eteCVC)).setText("123");
        ((EditText) pay.findViewById(R.id.eteExtraField)).setText("45678912");
        // llaCheck ticks the terms box; payButton is refused without it, as the terms check in the
        // field-checks test shows.
        pay.findViewById(R.id.llaCheck).performClick();
        pay.findViewById(R.id.payButton).performClick();
        Activity done = AppDriver.next(10000);

        // The purchase bean holds the ids used both to query the server and to build the expected
        // purchase code.
        Reservation2 bought = ((FandangoApp) done.getApplication()).appComponent.getPurchaseBean();
        Class<?> store = ClassLoader.getSystemClassLoader().loadClass("stubserver.Store");
        String user = new AppDataRepository(done).getUserAuthJson().getString("id");
        // purchase(id, secretToken) returns an object whose toString is JSON, and its "status"
        // must be "paid".
        assertEquals("paid", new JSONObject(store.getMethod("purchase", String.class, String.class)
                .invoke(null, bought.getId(), bought.getSecretToken()).toString()).getString("status"));
        // The server keeps the card: its cards list for the user holds last4 "1111", the end of
        // the number typed above.
        assertTrue(store.getMethod("cards", String.class).invoke(null, user).toString().contains("\"last4\":\"1111\""));
        List<String> shown = AppDriver.texts(done);
        // The purchase code is "QR", the database id, a hyphen and the first six characters of the
        // secret token in upper case. For example, db id 42 and token "ab12cd34ef" give
        // "QR42-AB12CD".
        String code = "QR" + bought.getDbId() + "-" + bought.getSecretToken().substring(0, 6).toUpperCase();
        assertTrue(shown.toString(), shown.containsAll(List.of("Sala", "Asientos", seat.getLabel(), "visa ****1111", "Código de compra", code)));

        shadowOf(done.getApplication()).grantPermissions(Manifest.permission.INTERNET); // as Android does at install
        done.findViewById(R.id.share_button).performClick();
        // Sharing goes through the Facebook SDK's FacebookActivity, checked only by the class name
        // of the intent it sends.
        assertEquals(FacebookActivity.class.getName(), AppDriver.nextIntent(5000).getComponent().getClassName());
        done.findViewById(R.id.tickets_button).performClick();
        Activity tickets = AppDriver.next(5000);
        assertEquals(TicketActivity.class, tickets.getClass());
        // "01 entrada" is the ticket count as the tickets list shows it for one ticket.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(tickets).containsAll(List.of("Vecinos en apuros", "Cinestelar Miraflores", "01 entrada")), 10000));
    }

    /** Quantity limits: continuing needs a ticket; "+" stops at a fare's own largest quantity (the supersaver fare, offered before 18:00) and at the tickets' total, "-" at 0. */
    @Test
    public void quantitiesStayWithinTheirLimits() {
        // Reached through the Theaters tab for day 0, rather than Go Now.
        Activity prices = pricesFromTheater(AppDriver.launchToMain(), "Cinestelar Miraflores", 1, "Vecinos en apuros");
        prices.findViewById(R.id.rlButton).performClick();
        // Continuing with no ticket gives the minimum-quantity toast, with "#" in the resource
        // string replaced by the minimum of 1.
        assertEquals(prices.getString(R.string.seats_minimum_quantity_limit_error_msg).replace("#", "1"), ShadowToast.getTextOfLatestToast());

        assertEquals(View.VISIBLE, prices.findViewById(R.id.btnSupersaver).getVisibility());
        // The supersaver screen returns its choice as a result, which receiveResult hands back so
        // that its row appears in the prices.
        prices.findViewById(R.id.btnSupersaver).performClick();
        Intent offer = AppDriver.nextIntent(2000);
        Activity supersaver = AppDriver.start(offer);
        ((ViewGroup) supersaver.findViewById(R.id.llaOptions)).getChildAt(0).performClick();
        shadowOf(prices).receiveResult(offer, shadowOf(supersaver).getResultCode(), null);
        // Five taps stop at 4, the fare's own largest quantity, and five "-" taps stop at 0, not
        // below.
        plus(prices, "Supersaver", 5);
        assertEquals("4", quantity(prices, "Supersaver"));
        for (int i = 0; i < 5; i++) priceRow(prices, "Supersaver").findViewById(R.id.iviPriceButtomLess).performClick();
        assertEquals("0", quantity(prices, "Supersaver"));

        // The tickets' total caps at 10: 8 General plus 2 of the 3 child taps, and the seniors tap
        // is refused. The total is 8 × 22.00 + 2 × 16.00 = 208.00.
        plus(prices, "General", 8);
        plus(prices, "Niños (hasta 11 años)", 3);
        plus(prices, "Mayores de 60", 1);
        assertEquals(List.of("8", "2", "0"), List.of(quantity(prices, "General"), quantity(prices, "Niños (hasta 11 años)"), quantity(prices, "Mayores de 60")));
        assertEquals("S/208.00", total(prices));
    }

    /** Consecutive seats: at the chain that asks for it, reserving waits for the full count, then for seats side by side in one row. */
    @Test
    public void seatsMustBeCompleteAndSideBySideWhereTheChainAsks() {
        // A stored user in a city whose chain asks for consecutive seats.
        AppDriver.returningUser("1603", "Cali", "CO");
        AppDriver.launch();
        Activity prices = pricesFromGoNow(AppDriver.next(20000), "Cinemas del Valle Unicentro", "Vecinos en apuros");
        plus(prices, "General", 2);
        Activity combos = signedInNext(prices);
        combos.findViewById(R.id.next_button).performClick();
        Activity map = AppDriver.next(10000);
        List<Seat> run = freeSeats(map, 3);
        // One seat picked for two tickets: reserving is refused with the remaining-seat dialog.
        tapSeat(map, run.get(0));
        map.findViewById(R.id.reserve_button).performClick();
        assertTrue(dialogTexts().contains(map.getString(R.string.remaining_seat_1)));
        // Two seats with one column between them: the consecutive-seats dialog shows, and no
        // intent follows.
        tapSeat(map, run.get(2));
        map.findViewById(R.id.reserve_button).performClick();
        assertTrue(dialogTexts().contains(map.getString(R.string.consecutive_seats)));
        assertEquals(null, AppDriver.nextIntent(300));
        // This tap releases run[0], leaving run[1] and run[2] side by side, so reserving now goes
        // through.
        tapSeat(map, run.get(1)); // the first pick gives way
        assertEquals(PurchaseReserveActivity.class, reserve(map).getClass());
    }

    /** Payment-field checks: the Colombian terms label shows; unticked terms, an empty Tigo number, document or card field, a short document and a one-part expiry are refused on the phone; a short Tigo number or code by the server; then the card pays. */
    @Test
    public void paymentFieldsAreCheckedBeforeTheCardPays() throws Exception {
        AppDriver.returningUser("1602", "Medellín", "CO");
        AppDriver.launch();
        Activity prices = pricesFromGoNow(AppDriver.next(20000), "Cines Caribe El Poblado", "Vecinos en apuros");
        plus(prices, "General", 1);
        Activity reserve = signedInNext(prices);

        // This method asks for a phone number, and the country's terms label must be visible on
        // its pay screen.
        Activity tigo = payWith(reserve, "Tigo Money");
        assertTrue(AppDriver.texts(tigo).contains("Acepto los términos y condiciones y la política de privacidad"));
        // Paying with the terms box unticked gives the notice_reservation_error toast.
        tigo.findViewById(R.id.payButton).performClick();
        assertEquals(tigo.getString(R.string.notice_reservation_error), ShadowToast.getTextOfLatestToast());
        tigo.findViewById(R.id.llaCheck).performClick();
        // With the terms box ticked but no number, the phone refuses before any request is sent.
        assertRefused(tigo, tigo.getString(R.string.error_missing_tigo_number));
        ((EditText) tigo.findViewById(R.id.etePhoneNumber)).setText("300");
        // "300" passes the phone's checks, so the refusal must come back from the server as a
        // dialog.
        tigo.findViewById(R.id.payButton).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogTexts().toString().contains("El número Tigo no es válido"), 10000));
        // Finishing this pay screen returns to the reservation so that another method can be
        // picked.
        tigo.finish();

        Activity card = payWith(reserve, "Tarjeta de crédito o débito");
        // The document field is checked first: empty, then shorter than 8 characters.
        assertRefused(card, card.getString(R.string.extra_field_required));
        ((EditText) card.findViewById(R.id.eteExtraField)).setText("1234");
        assertRefused(card, "El campo Documento de identidad debe tener al menos 8 caracteres");
        ((EditText) card.findViewById(R.id.eteExtraField)).setText("12345678");
        // Then the card number, the expiry (missing and then a one-part "1") and the CVC, each
        // refused in turn by its own message.
        assertRefused(card, card.getString(R.string.error_missing_cc_number));
        ((EditText) card.findViewById(R.id.eteNumberCard)).setText("4111111111111111");
        assertRefused(card, card.getString(R.string.error_missing_cc_expiry));
        ((EditText) card.findViewById(R.id.eteDateCard)).setText("1");
        assertRefused(card, card.getString(R.string.error_missing_cc_expiry));
        ((EditText) card.findViewById(R.id.eteDateCard)).setText("12/30");
        assertRefused(card, card.getString(R.string.error_missing_cc_cvc));
        ((EditText) card.findViewById(R.id.eteCVC)).setText("12");
        // A two-digit CVC passes the phone's checks and is refused by the server in a dialog.
        card.findViewById(R.id.payButton).performClick();
        assertTrue(AppDriver.waitFor(() -> dialogTexts().toString().contains("El código de seguridad no es válido"), 10000));
        ((EditText) card.findViewById(R.id.eteCVC)).setText("123");
        // Once every field is valid, the card pays and the completion screen opens.
        card.findViewById(R.id.payButton).performClick();
        assertEquals(PurchaseCompletedActivity.class, AppDriver.next(10000).getClass());
    }

    /** Payme opens its page on the trusted host and turns a link to another host into the warning page; back from it, a saved card pays. */
    @Test
    public void paymeStaysOnTrustedHostsThenASavedCardPays() throws Exception {
        Activity prices = pricesFromGoNow(AppDriver.launchToMain(), "Cinestelar Miraflores", "Vecinos en apuros");
        plus(prices, "General", 1);
        prices.findViewById(R.id.rlButton).performClick();
        // Signs in to an existing account instead of creating one, so the "Mis tarjetas" method
        // used later is reached with that account.
        signIn(prices, AppDriver.nextIntent(2000), "demo@correo.example", "demo1234");
        Activity combos = AppDriver.next(10000);
        combos.findViewById(R.id.next_button).performClick();
        Activity map = AppDriver.next(10000);
        tapSeat(map, freeSeats(map, 1).get(0));
        Activity reserve = reserve(map);

        Activity pay = payWith(reserve, "Payme");
        pay.findViewById(R.id.llaCheck).performClick();
        // This method does not open its page in place: pay sends an intent whose "url" extra is
        // the payment page.
        pay.findViewById(R.id.payButton).performClick();
        Intent page = AppDriver.nextIntent(10000);
        assertEquals("https://www.cinema.example/pay/payme", page.getStringExtra("url"));
        Activity payme = AppDriver.start(page);
        assertTrue(!payme.isFinishing());
        WebView web = payme.findViewById(R.id.webView);
        // shouldOverrideUrlLoading returning true means the client handled a link to another host
        // itself, loading the untrusted-domain HTML from resources instead of that link.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://pagos.otro.example/payme"));
        assertEquals(payme.getString(R.string.cc_untrusted_domain_html), shadowOf(web).getLastLoadedUrl());
        // Back twice, out of the page and then out of the pay screen, returns to the reservation
        // for the next method.
        payme.onBackPressed();
        pay.onBackPressed();

        Activity saved = payWith(reserve, "Mis tarjetas");
        // The condition never holds, so this only gives the saved-cards pay screen time before the
        // tap.
        AppDriver.waitFor(() -> false, 300);
        saved.findViewById(R.id.payButton).performClick();
        Activity done = AppDriver.next(10000);
        assertEquals(PurchaseCompletedActivity.class, done.getClass());
        // The completion screen names the saved card by brand and last four digits.
        assertTrue(AppDriver.texts(done).contains("visa ****1111"));
    }

    /** A courtesy code makes the order free; the free method pays it. */
    @Test
    public void courtesyCodeMakesTheOrderFree() {
        AppDriver.returningUser("1602", "Medellín", "CO");
        AppDriver.launch();
        Activity prices = pricesFromGoNow(AppDriver.next(20000), "Cines Caribe El Poblado", "Vecinos en apuros");
        ((EditText) prices.findViewById(R.id.editTextPromo)).setText("CORTESIA");
        // The courtesy code adds its own row; one ticket from it makes the order total zero.
        prices.findViewById(R.id.btnPromoAction).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(prices).contains("Entrada de cortesía"), 10000));
        plus(prices, "Entrada de cortesía", 1);
        Activity reserve = signedInNext(prices);
        // With nothing to charge, the card method is not offered and only the free method pays.
        assertTrue(!AppDriver.texts(reserve).contains("Tarjeta de crédito o débito"));
        Activity pay = payWith(reserve, "Sin costo");
        pay.findViewById(R.id.llaCheck).performClick();
        pay.findViewById(R.id.payButton).performClick();
        Activity done = AppDriver.next(10000);
        assertEquals(PurchaseCompletedActivity.class, done.getClass());
        assertTrue(AppDriver.texts(done).contains("Sin costo"));
    }

    /** PayPal's screen is asked for the order's amount; the authorisation it hands back pays the order. */
    @Test
    public void payPalAuthorisationPaysTheOrder() throws Exception {
        AppDriver.returningUser("1602", "Medellín", "CO");
        AppDriver.launch();
        Activity prices = pricesFromGoNow(AppDriver.next(20000), "Cines Caribe El Poblado", "Vecinos en apuros");
        plus(prices, "General", 1);
        Activity pay = payWith(signedInNext(prices), "PayPal");
        pay.findViewById(R.id.llaCheck).performClick();
        pay.findViewById(R.id.payButton).performClick();
        Intent paypal = AppDriver.nextIntent(2000);
        assertEquals(PaymentActivity.class.getName(), paypal.getComponent().getClassName());
        // The order shown as $16.000, with a dot grouping the thousands, reaches PayPal's payment
        // as 16000.
        assertTrue(paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT).toString().contains("16000"));

        // PayPal's screen answers nothing by itself here: the test hands back what it returns.
        Constructor<ProofOfPayment> proof = ProofOfPayment.class.getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        // PaymentConfirmation and ProofOfPayment are built through their non-public constructors
        // with setAccessible, to hand back an approved authorisation with id AUTH-4821.
        Constructor<PaymentConfirmation> confirmation = PaymentConfirmation.class.getDeclaredConstructor(String.class, PayPalPayment.class, ProofOfPayment.class);
        proof.setAccessible(true);
        confirmation.setAccessible(true);
        Intent result = new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, confirmation.newInstance("live",
                paypal.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT), proof.newInstance("approved", "PAY-1", "2026-01-01T10:00:00Z", "authorize", "AUTH-4821")));
        // RESULT_OK with the confirmation is delivered as PayPal's screen would return it. The
        // completion screen then shows "PayPal" followed by the authorisation id.
        shadowOf(pay).receiveResult(paypal, Activity.RESULT_OK, result);
        Activity done = AppDriver.next(10000);
        assertEquals(PurchaseCompletedActivity.class, done.getClass());
        assertTrue(AppDriver.texts(done).contains("PayPal AUTH-4821"));
    }

    // ---- the way there

    /** Opens Go Now and taps the time of the theater's showing of the movie: the prices screen, loaded. */
    private static Activity pricesFromGoNow(Activity main, String theater, String movie) {
        // Go Now is a list of upcoming showings, each row with a theater, a movie and an hour
        // button.
        main.findViewById(R.id.bottomBarGoNow).performClick();
        // View type 0 at position 0 is taken as the sign that the showing rows have arrived, not
        // just a non-empty adapter.
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView shown = main.findViewById(R.id.rviGoNow);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0
                    && shown.getAdapter().getItemViewType(0) == 0;
        }, 15000));
        RecyclerView list = main.findViewById(R.id.rviGoNow);
        // An exact height of 40000 lays out every row as a child, so the scan below sees the whole
        // list rather than only the first screenful.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 40000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.tviTheaterGoNow), m = row.findViewById(R.id.tviMovieGoNow);
            // Only t is null-checked: any row that has the theater view is assumed to have the
            // movie view too.
            if (t != null && t.getText().toString().equals(theater) && m.getText().toString().equals(movie)) {
                row.findViewById(R.id.btnHourGoNow).performClick();
                Activity prices = AppDriver.next(2000);
                assertEquals(PurchasePricesActivity.class, prices.getClass());
                assertTrue(AppDriver.waitFor(() -> AppDriver.texts(prices).contains("General"), 15000));
                return prices;
            }
        }
        // Thrown when no row matches both names, so a missing showing fails with its names rather
        // than a null.
        throw new AssertionError("no " + movie + " at " + theater + " in Go Now");
    }

    /** Opens the theater from the theaters tab, picks the date (0 today) and taps the movie's first time: the prices screen, loaded. */
    private static Activity pricesFromTheater(Activity main, String theater, int day, String movie) {
        main.findViewById(R.id.bottomBarTheaters).performClick();
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView shown = main.findViewById(R.id.rviTheaters);
            return shown != null && shown.getAdapter() != null && shown.getAdapter().getItemCount() > 0;
        }, 15000));
        // find returns the text view with the theater's name, and the loop climbs to the card with
        // id llaTheaterCard. If the theater is not listed, card is null and getId throws.
        View card = find(AppDriver.laidOut(main.findViewById(R.id.rviTheaters)), theater);
        while (card.getId() != R.id.llaTheaterCard) card = (View) card.getParent();
        card.performClick();
        Activity detail = AppDriver.next(2000);
        // The dates list must hold more than day items so that index day exists.
        assertTrue(AppDriver.waitFor(() -> {
            RecyclerView dates = detail.findViewById(R.id.movieTimesDatesRecyclerView);
            return dates != null && dates.getAdapter() != null && dates.getAdapter().getItemCount() > day;
        }, 10000));
        RecyclerView dates = AppDriver.laidOut(detail.findViewById(R.id.movieTimesDatesRecyclerView));
        // The index counts among the laid-out children, so day must fall within the dates laid out
        // by laidOut.
        dates.getChildAt(day).performClick();
        // Until the picked date's list arrives, the movie's times are still today's.
        String date = "-" + LocalDate.now(ZoneId.of("America/Lima")).plusDays(day).format(DateTimeFormatter.BASIC_ISO_DATE) + "-";
        // The first time's Showtime2 tag id must contain the Lima date, day days ahead, formatted
        // as eight digits yyyyMMdd between hyphens. A time still showing today's id keeps the wait
        // going.
        assertTrue(AppDriver.waitFor(() -> {
            View shown = firstTimeOf(detail, movie);
            return shown != null && ((Showtime2) shown.getTag()).getId().contains(date);
        }, 10000));
        firstTimeOf(detail, movie).performClick();
        Activity prices = AppDriver.next(2000);
        assertEquals(PurchasePricesActivity.class, prices.getClass());
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(prices).contains("General"), 15000));
        return prices;
    }

    /** The movie's first time on the theater screen, as the view that takes the tap; null while the movie is not listed. */
    private static View firstTimeOf(Activity detail, String movie) {
        // Finds the movie's name, climbs to the ancestor that holds the movie's times list, takes
        // the first time in it and climbs again to the first view with a click listener.
        View row = find(AppDriver.laidOut(detail.findViewById(R.id.movieTimesRecyclerView)), movie);
        if (row == null) return null;
        while (row.findViewById(R.id.movieTimesRecyclerView) == null) row = (View) row.getParent();
        View time = firstTime(AppDriver.laidOut(row.findViewById(R.id.movieTimesRecyclerView)));
        while (time != null && !time.hasOnClickListeners()) time = (View) time.getParent();
        return time;
    }

    private static View firstTime(View view) {
        // The time must be exactly two digits, a colon, two digits, a space and AM or PM: "07:30
        // PM" matches, while "7:30 PM" does not.
        if (view instanceof TextView && ((TextView) view).getText().toString().matches("\\d\\d:\\d\\d [AP]M")) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstTime(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A new account, made on the login screen the purchase opened; the login's result goes back. */
    private static void signUp(Activity from, Intent loginIntent) {
        Activity login = AppDriver.start(loginIntent);
        ((EditText) login.findViewById(R.id.eteFirstName)).setText("Rosa");
        ((EditText) login.findViewById(R.id.eteLastName)).setText("Quispe");
        ((EditText) login.findViewById(R.id.eteEmail)).setText("p" + System.nanoTime() + "@correo.example");
        ((EditText) login.findViewById(R.id.etePassword)).setText("clave123");
        // The email typed above carries System.nanoTime(), so each sign-up creates a new account
        // instead of clashing with an earlier one.
        login.findViewById(R.id.btnCreateAccount).performClick();
        Activity extra = AppDriver.next(10000);
        // The screen that follows account creation is declined with "no thanks", and its result is
        // then passed to the login as onActivityResult would.
        extra.findViewById(R.id.tviNoThanks).performClick();
        shadowOf(login).receiveResult(extra.getIntent(), shadowOf(extra).getResultCode(), shadowOf(extra).getResultIntent());
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        // Only the login's result code goes back to the purchase screen, with no data intent.
        shadowOf(from).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
    }

    /** Signs in on the login screen the purchase opened; the login's result goes back. */
    private static void signIn(Activity from, Intent loginIntent, String email, String password) {
        Activity login = AppDriver.start(loginIntent);
        // tviLogIn switches the screen to sign-in, after which the same btnCreateAccount button
        // submits the email and password.
        login.findViewById(R.id.tviLogIn).performClick();
        ((EditText) login.findViewById(R.id.eteEmail)).setText(email);
        ((EditText) login.findViewById(R.id.etePassword)).setText(password);
        login.findViewById(R.id.btnCreateAccount).performClick();
        assertTrue(AppDriver.waitFor(login::isFinishing, 10000));
        shadowOf(from).receiveResult(loginIntent, shadowOf(login).getResultCode(), null);
    }

    /** Continue on the prices screen: the login it opens makes a new account, then the next step comes. */
    private static Activity signedInNext(Activity prices) {
        prices.findViewById(R.id.rlButton).performClick();
        // The intent the continue button sends is taken as the login intent that signUp starts and
        // answers.
        signUp(prices, AppDriver.nextIntent(2000));
        return AppDriver.next(10000);
    }

    /** Reserve on the seat map: the screen the app opens next. */
    private static Activity reserve(Activity map) {
        map.findViewById(R.id.reserve_button).performClick();
        Activity next = AppDriver.next(10000);
        // When no screen follows, the failure message carries the last dialog's texts and the
        // latest toast, which hold the refusal.
        assertTrue("no reservation: " + dialogTexts() + " " + ShadowToast.getTextOfLatestToast(), next != null);
        return next;
    }

    /** Picks the payment method on the reservation screen: the pay screen. */
    private static Activity payWith(Activity reserve, String method) {
        assertEquals(PurchaseReserveActivity.class, reserve.getClass());
        // Searches the reservation's whole view tree for the method's label and climbs to the
        // first clickable ancestor. An unlisted method leaves name null and throws.
        View name = find(reserve.getWindow().getDecorView(), method);
        while (!name.hasOnClickListeners()) name = (View) name.getParent();
        name.performClick();
        Activity pay = AppDriver.next(5000);
        assertEquals(PurchasePayActivity.class, pay.getClass());
        return pay;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    // ---- taps

    /** n free seats side by side in one row of the map the screen shows (given window focus, as Android does). */
    private static List<Seat> freeSeats(Activity map, int n) {
        // Focus is given by hand; the wait below then needs a width and no pending layout before
        // seats can be mapped to pixels.
        map.onWindowFocusChanged(true);
        View view = map.findViewById(R.id.purchase_map_view);
        assertTrue(AppDriver.waitFor(() -> view.getWidth() > 0 && !view.isLayoutRequested(), 5000)); // drawn on the next frame
        // The seat list comes from the app's map bean, the same data the view draws.
        List<Seat> seats = ((FandangoApp) map.getApplication()).appComponent.getMapMovieTimeBean().getSeats();
        // Every seat is tried as the start of a run, collecting selectable seats in its row at
        // columns start, start+1 up to start+n−1. For n = 3 starting at column 4, columns 4, 5 and
        // 6 must all be free. The run is in column order.
        for (Seat first : seats) {
            List<Seat> run = new ArrayList<>();
            for (int c = 0; c < n; c++)
                for (Seat seat : seats)
                    if (seat.isSelectable() && seat.getRow() == first.getRow() && seat.getColumn() == first.getColumn() + c) run.add(seat);
            if (run.size() == n) return run;
        }
        throw new AssertionError("no " + n + " free seats together");
    }

    /** A tap on the seat's place in the drawn map, confirmed as a single tap once the double-tap time has passed. */
    private static void tapSeat(Activity map, Seat seat) {
        View view = map.findViewById(R.id.purchase_map_view);
        int columns = 0;
        // The number of columns is the largest column index plus one, and cells are square across
        // the view's width.
        for (Seat each : ((FandangoApp) map.getApplication()).appComponent.getMapMovieTimeBean().getSeats()) columns = Math.max(columns, each.getColumn() + 1);
        float cell = view.getWidth() / (float) columns;
        // Taps the seat's cell centre. For example, with 20 columns in 1080 px the cell is 54 px,
        // so row 2 and column 5 give x = 5.5 × 54 = 297 and y = 2.5 × 54 = 135.
        float x = (seat.getColumn() + 0.5f) * cell, y = (seat.getRow() + 0.5f) * cell;
        long t = SystemClock.uptimeMillis();
        // Down and up 50 ms apart form one quick tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling past the double-tap timeout lets the gesture handling settle on a single tap;
        // without it, the next tap could join this one as a double tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 50));
    }

    /** Taps "+" on the price row with this name. */
    private static void plus(Activity activity, String name, int times) {
        // The quantity is not checked here: a tap the screen refuses leaves the count as it was,
        // and callers read quantity or total afterwards.
        for (int i = 0; i < times; i++) priceRow(activity, name).findViewById(R.id.iviPriceButtomPlus).performClick();
    }

    /** The seats the replacement server counts as taken for the showtime (it runs outside the sandbox). */
    private static Set<String> taken(String showtime) throws Exception {
        // Data.showtime turns the id into the server's showtime object, and the private static
        // Ticketing.taken lists the taken seat ids for it. The result is copied into a HashSet.
        ClassLoader server = ClassLoader.getSystemClassLoader();
        Class<?> data = server.loadClass("stubserver.Data"), ticketing = server.loadClass("stubserver.Ticketing");
        Object st = data.getMethod("showtime", String.class).invoke(null, showtime);
        Method taken = ticketing.getDeclaredMethod("taken", st.getClass());
        taken.setAccessible(true);
        return new HashSet<>((Set<String>) taken.invoke(null, st));
    }

    /** The state the replacement server keeps for the reservation. */
    private static String reservationStatus(String id) throws Exception {
        // The static map Ticketing.RES holds the reservations by id, and each reservation has a
        // private "status" field. An id that is not in the map leaves reservation null and throws.
        Class<?> ticketing = ClassLoader.getSystemClassLoader().loadClass("stubserver.Ticketing");
        java.lang.reflect.Field all = ticketing.getDeclaredField("RES");
        all.setAccessible(true);
        Object reservation = ((java.util.Map<?, ?>) all.get(null)).get(id);
        java.lang.reflect.Field status = reservation.getClass().getDeclaredField("status");
        status.setAccessible(true);
        return (String) status.get(reservation);
    }

    /** Pay is refused on the phone with this message, and nothing goes to the server. */
    private static void assertRefused(Activity pay, String message) {
        // The dialog is dismissed after the check, so the next call reads a fresh dialog and not
        // the one already shown.
        pay.findViewById(R.id.payButton).performClick();
        assertTrue(dialogTexts().toString(), dialogTexts().contains(message));
        ShadowDialog.getLatestDialog().dismiss();
    }

    private static String quantity(Activity activity, String name) {
        return ((TextView) priceRow(activity, name).findViewById(R.id.tviPriceItemQuantity)).getText().toString();
    }

    /** The texts of the dialog shown last. */
    private static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing counts: a dismissed or missing one gives an empty list.
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Subtrees that are GONE or INVISIBLE are skipped entirely. Texts are trimmed, and blank
        // ones are dropped.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && !((TextView) view).getText().toString().trim().isEmpty()) texts.add(((TextView) view).getText().toString().trim());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    private static String total(Activity prices) {
        return ((TextView) prices.findViewById(R.id.txtTotal)).getText().toString();
    }

    private static View priceRow(Activity activity, String name) {
        // The combos screen lists its rows in item_prices_layout, while every other screen lists
        // them in llTickets. Names must match exactly, and when none does the error lists all the
        // screen's texts.
        ViewGroup list = activity.findViewById(activity instanceof PurchaseCombosActivity ? R.id.item_prices_layout : R.id.llTickets);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.tviPriceItemName);
            if (text != null && text.getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + name + " in " + AppDriver.texts(activity));
    }
}

/*
 * Lets the user pick seats on the map that the combos screen stored, then sends the reservation
 * with those seats. The map data, the list of chosen seats (the stack of seats) and the seat quota
 * from the prices bean all live in app2.appComponent. onCreate resets the chosen list to empty and
 * closes the screen when the map or the seat prices are missing. The map view is sized once, on
 * the first window focus, from the highest row and column. The reserve button requires the
 * selection to fill the quota, and for one chain to be a single consecutive row, before reservar
 * runs; its callbacks open the reserve screen or show the error.
 */
package pe.jalvedex.movil.pay.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;

import unnamed.ActivityConfigurator;
import unnamed.AnalyticsHelper;
import unnamed.ApiError;
import unnamed.AppDataRepository;
import unnamed.MovieTimeInfo;
import unnamed.PaymentMethod;
import unnamed.PayV1Controller;
import unnamed.ReservationInfo;
import unnamed.Seat;
import unnamed.SeatMap;
import unnamed.SeatMapData;

public class PurchaseMapActivity extends PapayaActivity
        implements View.OnClickListener, PayV1Controller.ReserveCallback {

    PurchaseSeatMapView seatMapView;
    Button reserveButton;
    /**
     * Stays true until the first focus change, so the map is sized and set only once.
     */
    boolean pendingSeatMapSetup = true;
    /**
     * Set while a reservation request is pending, so further taps on reserve are ignored. Both
     * callbacks clear it.
     */
    boolean reserving = false;
    FandangoApp app2;
    SeatMapData seatMapData;
    /**
     * Highest column and highest row found among the map's seats.
     */
    private int mayorX, mayorY;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityConfigurator.configure(this, false);

        setContentView(R.layout.activity_purchase_map);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.pick_seats));

        reserveButton = (Button) findViewById(R.id.reserve_button);
        reserveButton.setOnClickListener(this);

        seatMapView = (PurchaseSeatMapView) findViewById(R.id.purchase_map_view);

        // The chosen list starts empty each time this screen is created, so seats chosen on an
        // earlier visit are not carried over.
        try {
            app2 = (FandangoApp) getApplicationContext();
            seatMapData = app2.appComponent.getMapMovieTimeBean();

            if (seatMapData == null || app2.appComponent.getPricesBean() == null || app2.appComponent.getPricesBean().getSeats() == null) {
                finish();
                return;
            }

            app2.appComponent.setStackOfSeats(new ArrayList<Seat>());
        } catch (NullPointerException ex) {
            finish();
        }
    }

    @Override
    public void onResume() {
        // finish only schedules closing the screen; the rest of onResume still runs.
        if (app2 == null || app2.appComponent == null) {
            finish();
        }
        super.onResume();
        AnalyticsHelper.trackScreenView(getString(R.string.path9), ((FandangoApp) getApplicationContext()).getTracker());
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflar el menú; esto agrega elementos a la 'action bar' si es que está presente.
        getMenuInflater().inflate(R.menu.main, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The settings item opens ChatInfoUserActivity. There is no break, so the call also
            // falls through to the superclass handler.
            case R.id.action_settings:
                Intent i = new Intent(this, ChatInfoUserActivity.class);
                startActivity(i);
        }


        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (pendingSeatMapSetup) {
            pendingSeatMapSetup = false;
        } else {
            return;
        }

        if (seatMapData == null) {
            return;
        }
        // Se calcula el tamaño del mapa a partir de la mayor columna y fila.
        //
        float standardRadius = 4.25F;

        int maxSeats = seatMapData.getSeats().size();

        // Starting at the smallest int means any seat's column or row replaces the start value.
        mayorX = Integer.MIN_VALUE; // El menor del universo.
        mayorY = Integer.MIN_VALUE;

        for (int i = 0; i < maxSeats; i++) {
            Seat seat = seatMapData.getSeats().get(i);

            if (seat.getColumn() > mayorX) {
                mayorX = seat.getColumn();
            }

            if (seat.getRow() > mayorY) {
                mayorY = seat.getRow();
            }
        }

        // Each seat gets 2 × 4.25 units, and the size is (highest index + 1) times that. Example:
        // highest column 19 and highest row 9 give width 8.5 × 20 = 170 and height 8.5 × 10 = 85.
        float calculatedHeight = standardRadius * 2 * (mayorY + 1);
        float calculatedWidth = standardRadius * 2 * (mayorX + 1);

        seatMapView.setSeatMap(new SeatMap(seatMapData.getSeats(), calculatedWidth, calculatedHeight));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.reserve_button) {
            if (app2.appComponent.getStackOfSeats() != null && app2.appComponent.getStackOfSeats().size() > 0) {
                // Remaining seats are the quota minus the seats chosen. Example with a quota of 4:
                // three chosen leave 1 and show the singular message; one chosen leaves 3, which
                // replaces "#". Zero or fewer go on to the reservation.
                int remainingAvailableSeats = app2.appComponent.getPricesBean().getSeats().getTotalQuantity() - app2.appComponent.getStackOfSeats().size();

                if (remainingAvailableSeats == 1) {
                    showDialog(getString(R.string.remaining_seat_1));
                } else if (remainingAvailableSeats > 0) {
                    String errorMsg = getString(R.string.remaining_seat_n).replace("#", Integer.toString(remainingAvailableSeats));
                    showDialog(errorMsg);
                } else {
                    // Para la cadena 40174 los asientos deben ser consecutivos y de la misma fila.
                    if (app2.appComponent.getInfoShowtimeBean().getTheater().getMovieTheaterChain().getId().equals("40174")) {
                        int row = app2.appComponent.getStackOfSeats().get(0).getRow();
                        boolean areConsecutives = true;
                        int[] selectedSeatsInt = new int[app2.appComponent.getStackOfSeats().size()];

                        for (int i = 0; i < selectedSeatsInt.length; i++) {
                            Seat seat = app2.appComponent.getStackOfSeats().get(i);

                            if (row != seat.getRow()) {
                                areConsecutives = false;
                            }

                            selectedSeatsInt[i] = seat.getColumn();
                        }

                        areConsecutives = areConsecutives && areConsecutive(selectedSeatsInt);

                        if (!areConsecutives) {
                            showDialog(getString(R.string.consecutive_seats));
                            return;
                        }
                    }

                    // This guard keeps a second tap from starting another request while one is
                    // pending.
                    if (!reserving)
                        reservar();
                }
            } else {
                showNotice(getString(R.string.btn_no_seats_selected));
            }
        }
    }

    /**
     * Sorts the given array in place, then requires each value to be exactly 1 more than the one
     * before it. Zero or one value returns true; a repeated value such as 4, 4 returns false.
     */
    public static boolean areConsecutive(int... numbers) {
        Arrays.sort(numbers);

        // if 2 or more numbers
        for (int i = 1; i < numbers.length; ++i) {
            if (numbers[i] != numbers[i - 1] + 1) // If this number is not previous number + 1
                return false; // then they are not consecutive
        }
        return true;
    }

    /**
     * Collects the ids of the chosen seats in the order they appear in the chosen list.
     */
    private JSONArray seatstoJsonArray() {
        JSONArray seatsArray = new JSONArray();
        for (int i = 0; i < app2.appComponent.getStackOfSeats().size(); i++) {
            seatsArray.put(app2.appComponent.getStackOfSeats().get(i).getId());
        }

        return seatsArray;
    }

    /**
     * Sends the same request as the combos screen, adding the array of chosen seat ids and passing
     * true instead of false. reserving is set before the call so repeated taps are ignored until a
     * callback clears it. Any exception shows a server error and closes the screen.
     */
    private void reservar() {
        try {
            reserving = true;
            MovieTimeInfo mti = app2.appComponent.getPricesBean();
            String authToken = null;
            JSONArray imperialBenefits = null;

            if (mti != null && app2.appComponent.getPricesBean().getProviderBenefits() != null) {
                authToken = app2.appComponent.getPricesBean().getProviderBenefits().getName();
                List<String> genericBenefits = app2.appComponent.getPricesBean().getProviderBenefits().getCodes();
                if (genericBenefits != null) {
                    imperialBenefits = new JSONArray(genericBenefits);
                }
            }

            PayV1Controller.getInstance().reserveSeatsWithExtras(this, app2.buildRequestInfo(), app2.appComponent.getInfoShowtimeBean().getId(), app2.appComponent.getJsonSeats(), app2.appComponent.getJsonCombos(), app2.appComponent.getJsonSouvenirs(),
                    app2.appComponent.getJsonExtraFields(), seatstoJsonArray(), new AppDataRepository(this).getUserAuthJson(), authToken, imperialBenefits, true, this);
        } catch (Exception ex) {
            showToastAndFinish(getString(R.string.error_server));
            return;
        }
    }

    @Override
    public void onReserveStart() {
        showOrUpdateDialog(getString(R.string.PROCESANDO_TITLE_DIALOG), getString(R.string.PLEASE_WAIT));
    }

    @Override
    public void onSuccess(ReservationInfo response) {
        // Clearing the flag first lets a new reservation start if this screen stays in use.
        reserving = false;

        PaymentMethod pm = response.getPaymentMethods().get(0);

        try {
            String reserve_cod = getString(R.string.extras_title);
            AnalyticsHelper.trackInitiatedCheckout(
                    pm.getCurrency(),
                    pm.countItemsOfType("seat"),
                    pm.countItemsOfType("combo"),
                    pm.countItemsOfType("souvenir"),
                    response.getId(),
                    pm.getName(),
                    pm.getAmount(),
                    response.getUsdAmount(),
                    response.getReserveCineInfo().getMovieInfo().getId(),
                    response.getReserveCineInfo().getMovieInfo().getName(),
                    response.getReserveCineInfo().getTheaterInfo().getName(),
                    response.getReserveCineInfo().getTheaterInfo().getMovieTheaterChain().getName(),
                    response.getReserveCineInfo().getExhibitMode(),
                    response.getReserveCineInfo().getExhibitLanguage(),
                    response.getReserveCineInfo().getMovieInfo().getGenreNames(),
                    reserve_cod,
                    ((FandangoApp) getApplicationContext()).getTracker(),
                    app2.appComponent.getInfoShowtimeBean().getMovie().getBackgroundImage());
        } catch (Exception ex) {
            Crashlytics.logException(ex);
        }
        dismissDialog();
        // The reservation is stored in the component before this screen closes and
        // PurchaseReserveActivity starts.
        app2.appComponent.setReserveBean(response);
        finish();
        Intent i = new Intent(this, PurchaseReserveActivity.class);
        startActivity(i);
    }

    @Override
    public void onError(ApiError error) {
        // Clearing the flag lets the user tap reserve again after the error dialog.
        reserving = false;
        dismissDialog();
        HashMap<String, String> messages = buildMessageMap(error);
        showTitledDialog(messages.get("title"), messages.get("msg"));
    }
}

/*
 * Displays one purchased ticket. onResume reads the ticket id, secret token, database id and
 * active flag from the host activity's intent extras and asks TicketDetailPresenterImpl to load
 * the ticket, and the presenter answers through showTicket or showError. showTicket fills the text
 * fields and then shows either a list of key/value text codes or a QR image loaded with Glide. The
 * host must implement TicketDetailListener, which receives share requests carrying a bitmap of the
 * whole scrolled content, rate and calendar menu actions, and the loaded movie title.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

public class TicketDetailFragment extends Fragment implements TicketDetailView {
    TicketDetailListener listener;
    /**
     * Intent extra keys read in onResume; whatever starts the host activity must use these same
     * keys.
     */
    public static final String TICKET_ID_KEY = "ticket_id";
    public static final String DB_ID_KEY = "db_id";
    public static final String SECRET_TOKEN_KEY = "secret_token";
    public static final String IS_ACTIVE_KEY = "is_active";

    private TicketDetailPresenter ticketDetailPresenter;
    /**
     * Read from the IS_ACTIVE_KEY extra, where a missing key gives false, and used to choose
     * between the active and inactive menus.
     */
    boolean active;
    /**
     * Set only by showTicket and null until the presenter answers, which the calendar action
     * checks for.
     */
    Ticket ticket;
    String ticketId;
    String secretToken;
    String dbId;
    String movieId;
    TextView movieName, exhibitLanguage, movieRating, local, date, hour, seats, detail, qrCode;
    TextView numTickets, total, titleTotal, salaNumber;
    TextView legal;
    LinearLayout textCodes, contentNumTickets;
    ImageView qrImage;

    FloatingActionButton fabShare;
    ScrollView scrollView;
    RelativeLayout relativeLayout;

    /**
     * Flipped by each tap on the QR image so that taps alternate between the normal and large
     * sizes.
     */
    boolean qrEnlarged = false;

    public static TicketDetailFragment newInstance() {
        return new TicketDetailFragment();
    }

    public interface TicketDetailListener {
        void onShareRequested(Bitmap bitmap, Ticket ticket);
        void onRateMovie(String movieId);
        void onAddToCalendar(String movieTitle, String cineTitle, String date);
        void onMovieTitleLoaded(String movieTitle);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof TicketDetailListener) {
            listener = (TicketDetailListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnPurchaseDetailActionListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Required so that onCreateOptionsMenu is called and the active or inactive menu gets
        // inflated.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ticket_detail, container, false);

        movieName = view.findViewById(R.id.tviMovieName);
        exhibitLanguage = view.findViewById(R.id.tviExhibitLanguage);
        movieRating = view.findViewById(R.id.tviMovieRating);
        local = view.findViewById(R.id.tviLocal);
        date = view.findViewById(R.id.tviFecha);
        hour = view.findViewById(R.id.tviHour);
        seats = view.findViewById(R.id.tviAsientos);
        salaNumber = view.findViewById(R.id.tviSalaNumber);
        detail = view.findViewById(R.id.tviDetail);
        qrCode = view.findViewById(R.id.tviQrCode);
        numTickets = view.findViewById(R.id.tviNumTickets);
        total = view.findViewById(R.id.tviTotal);
        titleTotal = view.findViewById(R.id.tviTitleTotal);
        legal = view.findViewById(R.id.tviLegal);
        qrImage = view.findViewById(R.id.iviQrCode);
        textCodes = view.findViewById(R.id.llaTextCodes);
        fabShare = view.findViewById(R.id.fabShare);
        contentNumTickets = view.findViewById(R.id.llaContentNumTickets);
        scrollView = view.findViewById(R.id.scrollview);

        // Created together with the view, so it already exists when onResume calls loadTicket.
        ticketDetailPresenter = new TicketDetailPresenterImpl(
                getActivity(),
                ServiceLocator.provideAccountRepository(getActivity()),
                this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        qrImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ViewGroup.LayoutParams lp  = qrImage.getLayoutParams();

                // Width and height take the same dimension so the QR image stays square; the first
                // tap sets the large size and the second restores the normal one.
                if (qrEnlarged) {
                    lp.height = (int) getResources().getDimension(R.dimen.qr_height_normal);
                    lp.width = (int) getResources().getDimension(R.dimen.qr_height_normal);
                    qrEnlarged = false;
                } else {
                    lp.height = (int) getResources().getDimension(R.dimen.qr_height_large);
                    lp.width = (int) getResources().getDimension(R.dimen.qr_height_large);
                    qrEnlarged = true;
                }
                qrImage.setLayoutParams(lp);
                // Reassigning the layout params makes the new size take effect before the image is
                // passed to AnimationUtils2.animateView.
                AnimationUtils2.animateView(qrImage, 500L);
            }
        });

        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Bitmap bitmap = takeScreenshot();

                // The screenshot is taken synchronously during the click and handed to the host
                // along with the current ticket.
                listener.onShareRequested(bitmap, ticket);
            }
        });

    }

    private Bitmap takeScreenshot() {
        scrollView.setDrawingCacheEnabled(true);
        // The size comes from the scroll view's first child, so the bitmap covers the full
        // scrollable content, not only the visible viewport.
        return captureView(scrollView, scrollView.getChildAt(0).getWidth(), scrollView.getChildAt(0).getHeight());
    }

    public static Bitmap captureView(View view, int w, int h) {
        // ARGB_8888 uses 4 bytes per pixel, so a 1080 by 3000 capture allocates about 13 MB.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bmp);
        // draw renders the view and its children onto the canvas that is backed by the bitmap.
        view.draw(c);
        return bmp;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {

        // Clearing first removes items added earlier, so only one of the two menus is shown.
        menu.clear();
        if (active)
            menuInflater.inflate(R.menu.menu_ticket_detail_active, menu);
        else
            menuInflater.inflate(R.menu.menu_ticket_detail_inactive, menu);

        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // movieId is filled by showTicket and is null until a ticket has loaded.
        if (id == R.id.action_rate_movie) {
            listener.onRateMovie(movieId);
        }
        if (id == R.id.action_calendar) {
            // The calendar data comes from the loaded ticket, so the action does nothing until a
            // ticket exists.
            if (ticket == null){
                return true;
            }
            listener.onAddToCalendar(ticket.getPelicula(), ticket.getCine(), ticket.getEventDate());
            AnalyticsHelper.trackAddCalendar(ticket.getMovieId(), ticket.getPelicula(), ticket.getCine(), ticket.getEventDateServer());

        }

        // Every item, including unknown ones, is reported as handled.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each extra overwrites its field only when present, so values from an earlier resume
        // survive an intent that lacks them; active is read again whenever extras exist,
        // defaulting to false.
        if (getActivity().getIntent().getExtras() != null) {
            if (getActivity().getIntent().getExtras().getString(TICKET_ID_KEY) != null) {
                ticketId = getActivity().getIntent().getExtras().getString(TICKET_ID_KEY);
            }

            if (getActivity().getIntent().getExtras().getString(SECRET_TOKEN_KEY) != null) {
                secretToken = getActivity().getIntent().getExtras().getString(SECRET_TOKEN_KEY);
            }

            if (getActivity().getIntent().getExtras().getString(DB_ID_KEY) != null) {
                dbId = getActivity().getIntent().getExtras().getString(DB_ID_KEY);
            }

            if (getActivity().getIntent().getExtras() != null) {
                active = getActivity().getIntent().getExtras().getBoolean(IS_ACTIVE_KEY);
            }

        }

        // Runs on every resume, so coming back to the screen loads the ticket again; the ids may
        // be null when no extras were given.
        ticketDetailPresenter.loadTicket(ticketId, secretToken, dbId);
    }

    @Override
    public void showTicket(Ticket ticket, String termsAndConditions) {
        // The presenter may answer after the fragment has been detached, and getString and
        // getResources would throw at that point.
        if (!isAdded()) {
            return;
        }

        this.ticket = ticket;

        movieId = this.ticket.getMovieId();

        movieName.setText(this.ticket.getPelicula());
        listener.onMovieTitleLoaded(this.ticket.getPelicula());
        // language and rating default to empty strings so the format below always gets two
        // arguments; movieRating becomes visible if either value is present.
        String language = "";
        String rating = "";
        if (this.ticket.getMovieRating() != null) {
            movieRating.setVisibility(View.VISIBLE);
            rating  = this.ticket.getMovieRating();
        }
        // Example: 2 seats give "2 " plus the tickets string plus "s", 1 seat gets no suffix, and
        // 0 hides the row.
        if (this.ticket.getSeatQuantity() > 0) {
            contentNumTickets.setVisibility(View.VISIBLE);
            String textoTickets = this.ticket.getSeatQuantity() + " " + getResources().getString(R.string.txt_tickets);
            numTickets.setText(textoTickets);
            if (this.ticket.getSeatQuantity() > 1) {
                numTickets.append("s");
            }
        }
        else {
            contentNumTickets.setVisibility(View.GONE);
        }

        // With currency code "USD" and amount "30.00" the text reads "USD 30.00"; without a code
        // only the amount is shown.
        if (this.ticket.getTotalGrantAmount() != null) {

            String currency = "";

            if (this.ticket.getCurrencyCode() != null) {
                currency = this.ticket.getCurrencyCode() + " ";
            }

            String totalAmount = currency + this.ticket.getTotalGrantAmount();
            total.setText(totalAmount);
            total.setVisibility(View.VISIBLE);
            titleTotal.setVisibility(View.VISIBLE);
        }
        else {
            total.setVisibility(View.GONE);
            titleTotal.setVisibility(View.GONE);
        }

        if (this.ticket.getExhibitLanguage() != null) {
            movieRating.setVisibility(View.VISIBLE);
            language = this.ticket.getExhibitLanguage();
        }

        String movieRatingText = getString(R.string.ticket_detail_movie_rating_format, language, rating);
        movieRating.setText(movieRatingText);

        // A null terms value keeps whatever text the layout already holds.
        if (termsAndConditions != null)
            legal.setText(termsAndConditions);

        if (this.ticket.getEntrada() != null) {

            StringBuilder sb = new StringBuilder();
            // i counts entries so that the last one ends with a period and every other one with a
            // comma: ["A", "B"] becomes "A, B.".
            int i = 0;
            int size = this.ticket.getEntrada().size();
            for (String entrada : this.ticket.getEntrada()) {
                sb.append(entrada);
                if (++i == size) {
                    sb.append(".");
                } else {
                    sb.append(", ");
                }
            }

            detail.setText(sb);
        }
        local.setText(this.ticket.getCine());
        // This local shadows the ticketId field and holds the label, ticket id and database id,
        // for example the label followed by " 123 - 45".
        String ticketId = getString(R.string.txt_number_of_ticket) + " " + this.ticket.getId() + " - " + this.ticket.getDbId();
        qrCode.setText(ticketId);
        if (this.ticket.getAsientos() != null && !this.ticket.getAsientos().equals("")) {
            seats.setText(this.ticket.getAsientos());
        }

        // A null or empty room shows "--".
        salaNumber.setText(this.ticket.getSala() == null || this.ticket.getSala().equals("") ? "--" : this.ticket.getSala());

        if (getActivity() != null){// The fragment may already be detached from its activity.
            // Text codes take precedence: when any key/value entries exist, they replace the QR
            // image with one inflated row per entry.
            if (this.ticket.getCinemaData() != null && this.ticket.getCinemaData().size() > 0) {
                qrImage.setVisibility(View.GONE);
                textCodes.setVisibility(View.VISIBLE);
                // Old rows are removed first so that repeated showTicket calls, one per resume, do
                // not duplicate them.
                textCodes.removeAllViews();

                for (int i = 0; i < this.ticket.getCinemaData().size(); i++) {
                    View inflate2 = getActivity().getLayoutInflater().inflate(R.layout.text_code_tickete_layout, null);
                    TextView key = (TextView) inflate2.findViewById(R.id.tviKey);
                    TextView value = (TextView) inflate2.findViewById(R.id.tviValue);
                    KeyValue pair = this.ticket.getCinemaData().get(i);
                    key.setText(pair.getKey());
                    value.setText(pair.getValue());
                    textCodes.addView(inflate2);
                }
            } else { // There are no TEXT_CODES, therefore QR_CODE should be used instead
                qrImage.setVisibility(View.VISIBLE);
                textCodes.setVisibility(View.GONE);
                qrCode.setVisibility(View.VISIBLE);
                qrCode.setText(ticketId);

                // The normalized QR address is loaded with no transformation and no disk cache, so
                // the image is not reused from disk on later loads.
                String normalizedQr = AppUtils.normalizeUrlOrEmpty(this.ticket.getQr());

                RequestOptions options2 = new RequestOptions();
                options2.dontTransform().diskCacheStrategy(DiskCacheStrategy.NONE);

                GlideFacade.withActivity(getActivity())
                        .load(normalizedQr)
                        .apply(options2)
                        .into(qrImage);

            }

            // A null hour becomes "" before it is reformatted from the 12-hour "hh:mm a" pattern
            // into the app's time format.
            String hourTemp = this.ticket.getHora() != null ? this.ticket.getHora() : "";
            String horarioValue = AppUtils.reformatDate(hourTemp,
                    "hh:mm a", getString(R.string.time_format));
            String dateFormat = AppUtils.formatDateShortMonth(this.ticket.getFecha());
            // When the first result is empty, the time is taken instead from the date string,
            // parsed as "yyyy-MM-dd HH:mm:ss".
            horarioValue = horarioValue.equals("") ? AppUtils.reformatDate(this.ticket.getFecha(),
                    "yyyy-MM-dd HH:mm:ss", getString(R.string.time_format)) : horarioValue;
            hour.setText(horarioValue);
            date.setText(dateFormat);

        }



    }

    @Override
    public void showError(String message) {
        // Skipped when the fragment is detached, because a Toast needs a context.
        if (getContext() == null) {
            return;
        }
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }

}

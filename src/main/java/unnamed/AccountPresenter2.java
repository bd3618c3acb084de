/*
 * Serves the account screens by reading stored account data from AppSettings, building menus from
 * string and drawable resources, and fetching tickets through ApiService with TicketStore as a
 * cache. Ticket methods show cached data at once, then request fresh data and push the result to
 * the view in a callback. Being signed in means getFilter returns a non-null object, and menu
 * routing, the profile and ticket loading all test it. Menu items are Contact objects whose
 * numeric id is also the screen id passed to navigateTo.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountPresenter2 implements AccountContract{

    final Context context;
    final AppSettings accountManager;
    final ApiService apiClient;
    final TicketStore ticketRepository;

    public AccountPresenter2(Context context, AppSettings accountPreferences, TicketStore ticketRepository, ApiService apiClient) {
        this.context = context;
        this.accountManager = accountPreferences;
        this.apiClient = apiClient;
        this.ticketRepository = ticketRepository;
    }

    /**
     * Builds all three menu sections in one call; if any builder throws, no menu is shown and a
     * generic error string is passed to the view instead.
     */
    @Override
    public void loadMenu(AccountView view) {
        try {
            view.showMenu(buildAccountMenu(), buildThemeMenu(), buildHelpMenu() );
        } catch (Exception e) {
            view.showError(context.getString(R.string.error_unknown));
        }
    }

    /**
     * Without stored account data the label is the welcome text and both sublabels stay empty.
     * Otherwise the label joins first and last name, so a first name alone ends with a trailing
     * space. Any exception is only logged, and the view is not updated.
     */
    @Override
    public void loadProfile(AccountContract.AccountView view) {
        String label = "", sublabel = "", sublabel2 = "";
        try {
            if(accountManager.getFilter()== null) {
                label = context.getString(R.string.txt_account_wellcome);
            }else{
                if(accountManager.getCountry() != null) sublabel = accountManager.getCountry();
                if(accountManager.getFilter().getFirstName() != null)
                    label = accountManager.getFilter().getFirstName()+" ";
                if(accountManager.getFilter().getLastName() != null)
                    label+= accountManager.getFilter().getLastName();
                if(accountManager.getFilter().getEmail() != null)
                    sublabel2 = accountManager.getFilter().getEmail();

            }
            // The email goes in the second argument and the country in the third.
            view.showProfile(label, sublabel2, sublabel );
        } catch (Exception e) {
            Logger2.e(e.getMessage());
        }
    }

    /**
     * Item ids 1 and 2 (profile and tickets in buildAccountMenu) send a signed-out user to screen
     * 0. Every other id, and any id when signed in, is passed to navigateTo unchanged, so id 14
     * opens screen 14.
     */
    @Override
    public void handleMenuClick(Contact item, AccountView view) {
        if( 1 == item.getId() && accountManager.getFilter() == null  ){
            view.navigateTo(0);
        }else
        if( 2 == item.getId() && accountManager.getFilter() == null  ){
            view.navigateTo(0);
        }else {
            view.navigateTo(item.getId());
        }
    }

    @Override
    public void loadTickets(final TicketsView view) {

        // Loading starts only when an access token is stored; with no account data or no token the
        // method returns without showing anything, not even an error.
        String token = null;
        if ( accountManager.getFilter() != null && accountManager.getFilter().getAccessToken() != null )
            token = accountManager.getFilter().getAccessToken();
        if(token != null ) {
            // Load cache
            view.showTickets(ticketRepository.getTickets());

            // Load newest
            JSONObject object = new JSONObject();
            // A JSONException from put is only printed, and the request below is still sent, then
            // without a token field.
            try {
                object.put( "token", token);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiClient.postBody( object, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The raw response text is handed to the store to parse and persist; a false
                    // result shows a parse error. The cache is still re-read and shown only when
                    // it is not empty, so an empty store never replaces a list already on screen.
                    if(!ticketRepository.saveTickets(response.toString()))
                        view.showError(context.getString(R.string.error_parse));
                    // Load cache
                    if(ticketRepository.getTickets().size() > 0)
                        view.showTickets(ticketRepository.getTickets());
                }

                @Override
                public void onError(ApiError error) {
                    view.showError( error.getMessage() );
                }
            });
        }

    }
    @Override
    public boolean isSignedIn(){
        return accountManager.getFilter() != null;
    }

    /**
     * Joins the legal texts for one ticket: each legal id stored on the cached ticket is looked up
     * as a key in the legal JSON object, and present, non-null values are appended with a trailing
     * space. For ids ["a","b"] and legal {"a":"Text","b":null} the result is "Text ". With no
     * cached ticket, no ids or no legal object the result is empty.
     */
    private String getLegals( final JSONObject legal, String item ){
        String legend = "";
        if(ticketRepository.getTicketById(item) != null) {
            List<String> idsLegals = ticketRepository.getTicketById(item).getLegalIds();
            if( idsLegals != null &&  legal != null)
                for(String code : idsLegals) {
                    if (legal.has(code) && ! legal.isNull(code))
                        try {
                            legend += legal.getString(code);
                            legend += " ";
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                }
        }
        return legend;
    }

    @Override
    public void loadTicket(final String ticketId, String secretToken, String dbId, AccountContract.TicketView view) {
        // A cached copy, if present, is shown before the request. On success the view is shown
        // again with the server copy. A request error keeps the cached copy, or is shown when none exists.
        Ticket ticket = ticketRepository.getTicketById(ticketId);
        if(ticket != null) {
            view.showTicket(ticket, getLegals( ticketRepository.getLegals(), ticketId ));
        }

        try {
            JSONObject object = new JSONObject();
            // The body carries only the database id, while ticket id and key go as separate
            // arguments to patchWithFilter. A JSONException here skips the request entirely.
            object.put( "dbId", dbId );
            apiClient.patchWithFilter( ticketId, secretToken, object, new ApiService.ResponseHandler<JSONObject>() {
                @Override
                public void onSuccess(JSONObject response) {
                    // The legend is built from the cached ticket's legal ids, not from the parsed
                    // response, so a ticket that was not cached before gets an empty legend.
                    view.showTicket( parseTicket(response, view), getLegals( ticketRepository.getLegals(), ticketId ) );
                }

                @Override
                public void onError(ApiError error) {
                    if(ticket == null)
                        view.showError( error.getMessage() );
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Copies fields from the parsed Reservation into a new Ticket. On a JSONException the parse
     * error is shown and the ticket is returned with only the fields set before the failure, and
     * onSuccess still displays it.
     */
    private Ticket parseTicket(JSONObject ticketJson, AccountContract.TicketView view ){
        Ticket ticket = new Ticket();
        Reservation asignedTo = new Reservation();

        try {

            asignedTo.fromJson(ticketJson);

            ticket.setId(asignedTo.getId());
            ticket.setSecretToken(asignedTo.getSecretToken());
            ticket.setSala(asignedTo.getReserveCineInfo().getScreenNumber());
            ticket.setExhibitLanguage(asignedTo.getReserveCineInfo().getExhibitLanguage());
            ticket.setMovieRating(asignedTo.getReserveCineInfo().getInfoShowtimeMovieBean().getMotionPictureRating());
            ticket.setCine(asignedTo.getReserveCineInfo().getInfoShowtimeTheaterBean().getName());
            ticket.setPelicula(asignedTo.getReserveCineInfo().getInfoShowtimeMovieBean().getName());
            ticket.setMoviePoster(asignedTo.getReserveCineInfo().getInfoShowtimeMovieBean().getPosterImage());
            ticket.setQr( asignedTo.getQrCodeUrl() );
            ticket.setQrCode( asignedTo.getQrCode() );
            asignedTo.getEventDate();
            ticket.setFecha( asignedTo.getEventDate() );
            ticket.setDbId( asignedTo.getDbId() );
            ticket.setCinemaData( asignedTo.getCinemaData() );
            ticket.setLegalIds( asignedTo.getLegendIds() );
            ticket.setMovieId( asignedTo.getReserveCineInfo().getInfoShowtimeMovieBean().getId() );
            ticket.setSeatQuantity( asignedTo.countItemsByType( "seat" ) );
            ticket.setTotalGrantAmount( asignedTo.getTotalAmount() );
            ticket.setEventDate( asignedTo.getEventDate() );

        } catch (JSONException e) {
            view.showError( context.getResources().getString(R.string.error_parse) );
        }
        return ticket;
    }

    /**
     * The first entry reads as profile only when account data, its id and its access token are all
     * present; otherwise it offers sign-up or sign-in. Ids 1 and 2 here are the ones
     * handleMenuClick checks.
     */
    public List<Contact> buildAccountMenu(){
        String accountText = context.getString( R.string.txt_account_sign_up_or_in );
        List<Contact> accountMenu = new ArrayList<>();
        if(accountManager.getFilter() != null && accountManager.getFilter().getId() != null && accountManager.getFilter().getAccessToken() != null )
            accountText = context.getString(R.string.txt_account_profile);
        accountMenu.add( new Contact( 1, context.getResources().getDrawable(R.drawable.ic_profile), accountText, "" ) );
        accountMenu.add( new Contact( 2, context.getResources().getDrawable(R.drawable.ic_ticket), context.getString(R.string.txt_account_tickets), "" ) );
        accountMenu.add(new Contact(3, context.getResources().getDrawable(R.drawable.ic_favorite), context.getString(R.string.txt_account_favorites), ""));
        return accountMenu;
    }

    public List<Contact> buildThemeMenu(){
        List<Contact> themeMenu = new ArrayList<>();
        String sublabel = "";
        // The city sublabel comes from getUserProfile, not from the account data used elsewhere;
        // with no city it stays empty.
        if(accountManager.getUserProfile().getCity() != null) sublabel = accountManager.getUserProfile().getCity().getName();
        Logger2.e("Theme: "+ ActivityConfigurator.getTheme(context));
        themeMenu.add(new Contact( 4, context.getResources().getDrawable(R.drawable.ic_change_city), context.getString(R.string.txt_account_chang_city), sublabel));
        themeMenu.add(new Contact( 14, context.getResources().getDrawable(R.drawable.ic_night_theme), context.getString(R.string.txt_account_theme), "" ));
        themeMenu.add(new Contact( 15, context.getResources().getDrawable(R.drawable.ic_home_option), context.getString(R.string.txt_account_home), "" ));
        return themeMenu;
    }

    public List<Contact> buildHelpMenu(){
        List<Contact> helpMenu = new ArrayList<>();
        // Help entries pass a null icon, unlike the other two menus.
        helpMenu.add(new Contact( 5, null, context.getString(R.string.contact_and_help), "" ));
        helpMenu.add(new Contact( 12, null, context.getString(R.string.txt_account_rate_us), "" ));
        helpMenu.add(new Contact( 13, null, context.getString(R.string.txt_account_invite_friends), "" ));
        return helpMenu;
    }
}

/*
 * Shows the combo items of the current showtime as priced rows, lets the user change each quantity
 * by stepping through that item's list of allowed values, and then moves on to either a seat-map
 * request or a direct reservation. All shared state lives in app.appComponent: the prices bean
 * holds the items and their quantities, and the total and the JSON payloads are written back there
 * for later screens. paintCombos rebuilds the rows and the total after each change. The next
 * button runs actionNext, which checks the combo count, may ask for extra fields and for the
 * user's names, builds the combos JSON, and then calls goToMap for numbered showtimes or reservar
 * for the rest. The PayV1Controller callbacks at the end hide the progress dialog, send analytics
 * events, and open the map screen or the reserve screen.
 */
package pe.jalvedex.movil.pay.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import lat.fandango.framework.pay.view.ExtraFieldLayout;
import lat.fandango.framework.pay.view.PurchasePriceItemLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pe.jalvedex.movil.FandangoApp;
import pe.jalvedex.movil.R;

import unnamed.AnalyticsHelper;
import unnamed.ApiError;
import unnamed.AppDataRepository;
import unnamed.FareOption;
import unnamed.FormField;
import unnamed.MovieTimeInfo;
import unnamed.NumberFormatter;
import unnamed.PaymentMethod;
import unnamed.PayV1Controller;
import unnamed.ProductCart;
import unnamed.ProfileContract;
import unnamed.ServiceLocator;
import unnamed.SeatCategory;
import unnamed.SeatMapData;
import unnamed.ReservationInfo;
import unnamed.Showtime3;
import unnamed.UserProfile;

public class PurchaseCombosActivity extends PapayaActivity
        implements View.OnClickListener, PayV1Controller.SeatMapCallback, PayV1Controller.ReserveCallback, PurchasePriceItemLayout.OnPriceItemActionListener {

    RelativeLayout totalLayout;
    TextView totalText;
    LinearLayout itemsLayout;
    RelativeLayout nextButton;
    String movieId;
    String movieTimeId;
    List<FormField> extraFields;
    /**
     * Total amount read from the component when the screen opens, before paintCombos replaces the
     * stored total with the combos sum. The seat-map onSuccess adds the two together for the
     * add-to-cart event.
     */
    private double totalPriceContent=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_combos);

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.purchase_result));

        itemsLayout = (LinearLayout)findViewById(R.id.item_prices_layout);
        totalLayout = (RelativeLayout)findViewById(R.id.total_purchase_layout);
        totalText = (TextView)findViewById(R.id.price_total_content);
        nextButton = (RelativeLayout)findViewById(R.id.next_button);

        nextButton.setOnClickListener(this);

        actionBar.setTitle(getResources().getString(R.string.sugerencias_head));

        // Without extras both ids stay null; goToMap then passes a null movieTimeId to
        // fetchSeatMap.
        if (getIntent().getExtras() != null) {
            movieTimeId = getIntent().getExtras().getString("idMovieTime");
            movieId=getIntent().getExtras().getString("movieId");

        }

        // This must run before paintCombos, because paintCombos overwrites the component's total
        // with the combos total.
        totalPriceContent = app.appComponent.getTotalAmount();

        paintCombos();

        // This only changes the background colour. The click listener set above stays active, so a
        // tap still reaches actionNext.
        setButtonEnabled(false);

    }

    /**
     * Clears and rebuilds every combo row, then stores and shows the new total. Removing all views
     * first keeps rows from doubling, since this runs again after every successful plus or minus
     * change. With no combo items the total is 0.0: that 0 is stored in the component and the
     * total panel is hidden.
     */
    private void paintCombos()
    {
        if(app.appComponent==null || app.appComponent.getPricesBean()==null)
        {
            return;
        }

        MovieTimeInfo mti = app.appComponent.getPricesBean();

        itemsLayout.removeAllViews();

        double total = 0.0;

        if(mti.getCombos() != null && mti.getCombos().getItems() != null && mti.getCombos().getItems().size() > 0)
        {
            total += addPricesItemsToLayout( app.appComponent.getPricesBean().getCombos());
        }

        // Guardamos el total en el componente.
        app.appComponent.setTotalAmount(total);

        // Mostrar u ocultar el precio total según corresponda.
        if(total > 0.0)
        {
            totalLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            totalLayout.setVisibility(View.GONE);
        }

        // The currency may have been filled in by addPricesItemsToLayout from the first item. If
        // it is still null, the total text keeps its previous content.
        if (app.appComponent.getCurrentCurrency()==null) {
            return;
        }

        // The text is the currency symbol followed directly by the stored total, formatted with
        // that currency's thousand separator, decimal separator and number of decimal places.
        totalText.setText(app.appComponent.getCurrentCurrency().getSymbol().concat(
                NumberFormatter.format2(
                        app.appComponent.getTotalAmount(),
                        app.appComponent.getCurrentCurrency().getThousandSeparator(),
                        app.appComponent.getCurrentCurrency().getDecimalSeparator(),
                        app.appComponent.getCurrentCurrency().getDecimalPlaces()
                )));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Cualquier opción de la barra vuelve a la pantalla anterior.
        onBackPressed();
        return true;
    }

    /**
     * Derives each item's quantity from its values list at its current index, writes it into the
     * item, stores the quantity sum on the category and returns the sum of quantity × unit price.
     * Example: one item with values [0,1,2] at index 2 and price 10.0, and another with values
     * [0,2,4] at index 1 and price 7.5. Both get quantity 2, the total quantity is 4, and the
     * method returns 35.0.
     */
    private double addPricesItemsToLayout(SeatCategory item)
    {
        List<FareOption> list = item.getItems();
        double currentPrice = 0.0;
        int totalQuantity = 0;

        // Actualizar la información.
        for (int i = 0; i < list.size(); i++) {
            FareOption PriceItem = list.get(i);
            int quantity = 0;
            // A null or empty values list, or an index at or past the end of the list, leaves the
            // quantity at 0.
            if(PriceItem.getValues()!=null && PriceItem.getValues().size() > 0 && PriceItem.getValues().size() > PriceItem.getIndexValue())
            {
                quantity = PriceItem.getValues().get(PriceItem.getIndexValue());
            }

            list.get(i).setQuantity(quantity);

            totalQuantity+=quantity;
            currentPrice += PriceItem.getQuantity() * PriceItem.getUnitPrice();

            // The first item's currency becomes the screen currency only when none is set yet;
            // later items never replace it.
            if (app.appComponent.getCurrentCurrency()==null) {
                app.appComponent.setCurrentCurrency(PriceItem.getCurrencyBean());
            }
        }

        item.setTotalQuantity(totalQuantity);

        // With nothing selected, the category's current price type is cleared before the rows are
        // built, so every row receives null for it.
        if(totalQuantity==0)
        {
            item.setCurrentTypePrice(null);
        }

        // Se recrean/generan las vistas y su información actualizada en el LinearLayout.
        for (int i = 0; i < list.size(); i++)
        {
            // Each row gets this activity as its listener, which routes the row's plus and minus
            // taps to onPlusClicked and onMinusClicked.
            PurchasePriceItemLayout priceLayout = new PurchasePriceItemLayout(PurchaseCombosActivity.this, list.get(i), item.getCurrentTypePrice(), item.getType(), item.getItems().get(i).getImagen(), this);
            itemsLayout.addView(priceLayout);
        }

        return currentPrice;
    }

    /**
     * Checks the combo count against the category limits and gathers the extra fields of the
     * selected items. It then shows those fields in a dialog, or, when there are none, goes
     * straight to continueProcess with null. A null app.appComponent shows a server error and
     * closes the screen.
     */
    private void actionNext()
    {
        if(app.appComponent == null)
        {
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_server), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        MovieTimeInfo mti = app.appComponent.getPricesBean();

        // Combos.
        //
        if(mti.getCombos() != null)
        {
            // getTotalQuantity was set by addPricesItemsToLayout. Example with minimum 2 and
            // maximum 6: a total of 1 shows the minimum message with "#" replaced by "2"; a total
            // of 7 shows the maximum message with "6"; totals from 2 to 6 pass.
            if(mti.getCombos().getTotalQuantity() < mti.getCombos().getMinQty())
            {
                String amount = Integer.toString(mti.getCombos().getMinQty());
                String errorMsg = getString(R.string.combos_min_qty).replace("#", amount);
                showNotice(errorMsg);
                return;
            }
            else if(mti.getCombos().getTotalQuantity() > mti.getCombos().getMaxQty())
            {
                String amount = Integer.toString(mti.getCombos().getMaxQty());
                String errorMsg = getString(R.string.combos_max_qty).replace("#", amount);
                showNotice(errorMsg);
                return;
            }
        }

        // A new list is made on every tap because setExtraFields only appends. Reusing the list
        // would add the fields from an earlier attempt a second time.
        extraFields = new ArrayList<>();

        setExtraFields(mti.getCombos());


        // Campos extra de los combos seleccionados.
        //
        if(extraFields != null && extraFields.size() > 0)
        {
            // One ExtraFieldLayout is added per field. onPositive later reads each child's tag
            // back as its FormField, so the child order is the field order.
            final LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.removeAllViews();

            for(int i = 0; i < extraFields.size(); i++)
            {
                FormField ff = extraFields.get(i);
                ExtraFieldLayout eff = new ExtraFieldLayout(this, ff);
                layout.addView(eff);
            }

            // cancelable(false) keeps taps outside the dialog and the back key from closing it.
            // The positive callback returns early when any check fails, and calls dismiss and
            // continueProcess only once every field passes.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(PurchaseCombosActivity.this)
                    .title((CharSequence) getString(R.string.extras_title))
                    .customView((android.view.View) layout, true)
                    .positiveText(R.string.extras_button)
                    .contentColor(Color.BLACK)
                    .cancelable(false)
                    .callback(new MaterialDialog.ButtonCallback()
                    {
                        @Override
                        public void onPositive(MaterialDialog dialog)
                        {
                            List<FormField> newList = new ArrayList<>();


                            for(int i = 0; i < layout.getChildCount(); i++)
                            {
                                // The tag of each child view holds the FormField that its
                                // ExtraFieldLayout was built from.
                                FormField ff = (FormField) layout.getChildAt(i).getTag();

                                // A required field that is null or blank after trimming shows the
                                // general message. A required input field shorter than its minimum
                                // shows the length message, with "@" replaced by the field name
                                // and "#" by the minimum. Example: a field named "Document" with
                                // minimum 8 and value "123" gives the length message for
                                // "Document" and 8.
                                if(ff.isRequired() && (ff.getCurrentValue() == null || ff.getCurrentValue().trim().equals("")))
                                {
                                    showDialog(getString(R.string.extras_validation_4));
                                    return;
                                }
                                else if(ff.isRequired() && ff.getType().equals(FormField.TYPE_INPUT) && ff.getCurrentValue().trim().length()<ff.getMinLength())
                                {
                                    String errorMessage = getString(R.string.extras_validation_length).replace("@", ff.getName()).replace("#", Integer.toString(ff.getMinLength()));
                                    showDialog(errorMessage);
                                    return;
                                }

                                // Only fields that pass both checks are added. Fields that are not
                                // required are kept whatever their value.
                                newList.add(ff);
                            }

                            dialog.dismiss();
                            continueProcess(newList);
                        }
                    });

            builder.show();
        }
        else
        {
            continueProcess(null);
        }

    }

    /**
     * When the stored first or last name is missing, this asks for both first; solicitarDatos
     * calls back here with the same list after the profile update succeeds. Otherwise it stores
     * the combos JSON, which includes the extra-field values, and picks the next step with
     * isNumbered: the seat map for numbered showtimes, a direct reservation for the rest. A JSON
     * error shows a notice and stops the flow.
     */
    private void continueProcess(List<FormField> extraFields)
    {
        // Colocar a registrar el nombre y apellido
        if (necesitaValidarNombres())
        {
            solicitarDatos(extraFields);
        }
        else
        {
            // Reservar seats combos souvenirs.
            try
            {
                // getDataItemsLikeJson returns null when the combos category has no items, so the
                // stored combos JSON can be null.
                app.appComponent.setJsonCombos( getDataItemsLikeJson(app.appComponent.getPricesBean().getCombos(), extraFields) ); // Se genera el 'json' de combos.
                if (app.appComponent.getPricesBean().isNumbered())
                {
                    goToMap();
                }
                else
                {
                    reservar();
                }
            }
            catch (JSONException e)
            {
               showNotice(getString(R.string.error_server));
            }
        }
    }

    /**
     * Appends to the extraFields list the fields of every item whose quantity is above 0, first
     * tagging each field with its item id so the JSON step can group the fields by item. A
     * repeatForEach field is copied once per unit: an item with quantity 3 and one such field adds
     * 3 copies. A plain field is added once, whatever the quantity. The parent id is set on the
     * original before copying, so the copies carry it too. extraFields must be non-null before
     * this is called.
     */
    private void setExtraFields(SeatCategory category)
    {
        if(category==null || category.getItems()==null)
        {
            return;
        }

        List<FareOption> items = category.getItems();

        for(int i = 0; i < items.size(); i++)
        {
            FareOption pi = items.get(i);
            if(pi.getQuantity() <= 0)
            {
                continue;
            }

            if(pi.getExtraFields() == null || pi.getExtraFields().size() <= 0)
            {
                continue;
            }

            for(int idx = 0; idx < pi.getExtraFields().size(); idx++)
            {
                FormField ff = pi.getExtraFields().get(idx);

                ff.setParentItem(pi.getId());

                if(ff.isRepeatForEach())
                {
                    for(int q = 0; q < pi.getQuantity(); q++)
                    {
                        FormField copy = new FormField(ff);
                        extraFields.add(copy);
                    }
                }
                else
                {
                    extraFields.add(ff);
                }
            }
        }
    }

    /**
     * True when either name in the stored user data is null or empty.
     */
    private boolean necesitaValidarNombres() {
        AppDataRepository prefs = new AppDataRepository(this);
        String name = prefs.getUserName();
        String last= prefs.getUserLastName();

        return name == null || name.isEmpty() || last == null || last.isEmpty();
    }

    private void setButtonEnabled(boolean flag)
    {
        if (flag)
        {
            nextButton.setBackgroundColor(getResources().getColor(R.color.selectable));
        }
        else
        {
            nextButton.setBackgroundColor(getResources().getColor(R.color.disabled));
        }
    }

    /**
     * Shows a non-cancellable dialog with first-name and last-name inputs and keeps it in
     * progressDialog. When both inputs are non-blank, it sends them to the profile repository.
     * Only on success are they saved locally and continueProcess resumed with the same extra
     * fields; on error the message is shown and the flow stops.
     */
    private void solicitarDatos(final List<FormField> extraFields)
    {
        LinearLayout mainLayout = (LinearLayout) getLayoutInflater().inflate(R.layout.dialog_edittexts, null);
        final EditText nombres = (EditText)mainLayout.findViewById(R.id.nombres);
        final EditText apellidos = (EditText)mainLayout.findViewById(R.id.apellidos);

        progressDialog = new MaterialDialog.Builder(this)
                .title((CharSequence) getString(R.string.extras_title))
                .customView((android.view.View)mainLayout, true)
                .positiveText((R.string.continue_purchase_process))
                .cancelable(false)
                .callback(new MaterialDialog.ButtonCallback()
                {
                    @Override
                    public void onPositive(MaterialDialog dialog)
                    {
                        final String nombresText = nombres.getText().toString().trim();
                        final String apellidosText = apellidos.getText().toString().trim();

                        // Inputs are trimmed first, so input made only of spaces counts as blank
                        // and keeps the dialog open with the notice.
                        if(nombresText.equals("") || apellidosText.equals(""))
                        {
                            showNotice(getString(R.string.extras_validation_4));
                            return;
                        }

                        ServiceLocator.provideProfileRepository(PurchaseCombosActivity.this).updateProfile(nombresText, apellidosText, new ProfileContract.ProfileCallback()
                        {
                            @Override
                            public void onProfileLoaded(UserProfile profile) { }

                            @Override
                            public void onSuccess(String msg)
                            {
                                AppDataRepository prefs = new AppDataRepository(PurchaseCombosActivity.this);
                                // Saving the names locally makes necesitaValidarNombres return
                                // false on the next pass. Without it, continueProcess would ask
                                // for the names again instead of moving on.
                                prefs.setValue(nombresText, apellidosText);
                                continueProcess(extraFields);
                            }

                            @Override
                            public void onError(String msg)
                            {
                                showNotice(msg);
                            }
                        });

                        // The dialog is dismissed as soon as the update request is sent, before
                        // its result arrives.
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Sends the reservation for a non-numbered showtime: the stored seat, combo, souvenir and
     * extra-field payloads, a null seat-id list, the stored user auth data, and the provider
     * benefit name and codes. Any exception while building or sending the call shows a server
     * error and closes the screen.
     */
    private void reservar()
    {
        try
        {
            MovieTimeInfo mti = app.appComponent.getPricesBean();
            String authToken = null;
            JSONArray imperialBenefits = null;

            // Both values stay null when there are no provider benefits. A benefits object without
            // codes sends only its name.
            if(mti != null && app.appComponent.getPricesBean().getProviderBenefits() != null)
            {
                authToken = app.appComponent.getPricesBean().getProviderBenefits().getName();
                List<String> genericBenefits = app.appComponent.getPricesBean().getProviderBenefits().getCodes();

                if (genericBenefits != null) {
                    imperialBenefits = new JSONArray(genericBenefits);
                }
            }

            PayV1Controller.getInstance().reserveSeatsWithExtras(this, app.buildRequestInfo(), app.appComponent.getInfoShowtimeBean().getId(), app.appComponent.getJsonSeats(), app.appComponent.getJsonCombos(), app.appComponent.getJsonSouvenirs(), app.appComponent.getJsonExtraFields(), null, new AppDataRepository(this).getUserAuthJson(), authToken, imperialBenefits, false, this);
        }catch (Exception ex)
        {
            showToastAndFinish(getString(R.string.error_server));
            return;
        }
    }

    /**
     * Builds a JSON object keyed by item id for every item with quantity above 0. Each entry holds
     * "qty" and "extraFields"; the same items are added to a cart that is then tracked for
     * analytics. Example: items A with quantity 2 and B with quantity 0 give
     * {"A":{"qty":2,"extraFields":{...}}}. Returns null when the category or its item list is null
     * or empty.
     */
    private JSONObject getDataItemsLikeJson(SeatCategory items, List<FormField> extras)  throws JSONException
    {
        if(items != null && items.getItems() != null && items.getItems().size() > 0)
        {
            JSONObject itemJson = new JSONObject();
            ProductCart cart=new ProductCart();
            List<FareOption> pi = items.getItems();
            Showtime3 info=app.appComponent.getInfoShowtimeBean();

            for (int i = 0; i < pi.size(); i++) {
                FareOption item = pi.get(i);

                // Solo se procesan los items con cantidad mayor a 0.
                if(item.getQuantity() > 0)
                {
                    String moviePermalink="";
                    String chainId="";
                    String movieCode="";
                    String movieName="";

                    // Missing theater or movie data is logged and leaves these fields as empty
                    // strings, so the item is still added to the cart.
                    try
                    {
                        chainId=info.getTheater().getMovieTheaterChain().getName();

                        movieName=info.getMovie().getName();
                        movieCode=info.getMovie().getId();

                        // The permalink is the http_movie string resource followed directly by the
                        // movie id.
                        moviePermalink =getResources().getString(R.string.http_movie).concat(info.getMovie().getId());
                    } catch (Exception ex) {
                        Crashlytics.logException(ex);

                    }

                    cart.addProduct(item.getCurrency(), item.getId(), item.getName(),movieCode,movieName,moviePermalink, item.getCategorieItem(), chainId, item.getUnitPrice(), item.getQuantity(),
                            info.getExhibitMode(), info.getExhibitLanguage(), info.getMovie().getGenreNames());

                    // Los 'extra fields'.
                    JSONObject extrasJson = getDataExtraFieldLikeJsonByItem(extras, item.getId());

                    JSONObject itemInfo = new JSONObject();
                    itemInfo.put("qty", item.getQuantity());
                    if(extrasJson != null)
                    {
                        itemInfo.put("extraFields", extrasJson);
                    }

                    itemJson.put(item.getId(), itemInfo);
                }
            }

            AnalyticsHelper.trackCartItems(cart, info.getMovie().getBackgroundImage(), ((FandangoApp) getApplicationContext()).getTracker());

            return itemJson;
        }
        else
        {
            return null;
        }
    }

    /**
     * Collects the fields whose parent item equals the given id into a JSON object keyed by field
     * code. repeatForEach fields go into an array with one entry per copy, in list order. Other
     * fields map to a single string, and a later field with the same code replaces an earlier one.
     * Example: two copies of code "name" with values "x" and null give {"name":["x",""]}. A null
     * list gives an empty object.
     */
    private JSONObject getDataExtraFieldLikeJsonByItem(List<FormField> extrasList, String item)  throws JSONException
    {
        JSONObject extraJson = new JSONObject();

        if(extrasList == null)
        {
            return extraJson;
        }

        for(int i = 0; i < extrasList.size(); i++)
        {
            if(extrasList.get(i).getParentItem() != null && extrasList.get(i).getParentItem().equals(item))
            {
                FormField ff = extrasList.get(i);
                if(ff.getCurrentValue() == null || ff.getCurrentValue().trim().length() <= 0)
                {
                    // Null or blank values are overwritten on the field itself with "", so every
                    // matching field still appears in the JSON.
                    ff.setCurrentValue("");
                }

                // La lógica 'repeatForEach'.
                if(ff.isRepeatForEach())
                {
                    JSONArray strVals = new JSONArray();

                    if(extraJson.has(ff.getCode()))
                    {
                        strVals = extraJson.getJSONArray(ff.getCode());
                    }

                    strVals.put(ff.getCurrentValue());

                    extraJson.put(ff.getCode(), strVals);
                }
                else
                {
                    extraJson.put(ff.getCode(), ff.getCurrentValue());
                }
            }
        }

        return extraJson;
    }

    private JSONObject getDataExtraFieldLikeJson(LinearLayout layout)  throws JSONException
    {
        JSONObject extraJson = new JSONObject();

        for(int i = 0; i < layout.getChildCount(); i++)
        {
            FormField ff = (FormField) layout.getChildAt(i).getTag();
            if(ff.getCurrentValue() != null && ff.getCurrentValue().trim().length() > 0)
            {
                // La lógica 'repeatForEach'.
                if(ff.isRepeatForEach())
                {
                    JSONArray strVals = new JSONArray();

                    if(extraJson.has(ff.getCode()))
                    {
                        strVals = extraJson.getJSONArray(ff.getCode());
                    }

                    strVals.put(ff.getCurrentValue());

                    extraJson.put(ff.getCode(), strVals);
                }
                else
                {
                    extraJson.put(ff.getCode(), ff.getCurrentValue());
                }
            }
        }

        return extraJson;
    }

    //
    // Solicita el mapa de asientos.
    //
    private void goToMap()
    {
        // Uses the same benefits handling as reservar and sends the stored seat, combo, souvenir
        // and extra-field payloads for movieTimeId. Results arrive in onSeatMapStart,
        // onSuccess(SeatMapData) or onSeatMapError. Only a JSONException is caught; it shows the
        // map error and closes the screen.
        try
        {
            MovieTimeInfo mti2 = app.appComponent.getPricesBean();
            String authToken = null;
            JSONArray imperialBenefits = null;

            if(mti2 != null && mti2.getProviderBenefits() != null)
            {
                authToken = mti2.getProviderBenefits().getName();
                List<String> bene = mti2.getProviderBenefits().getCodes();

                if(bene != null)
                {
                    imperialBenefits = new JSONArray(bene);
                }
            }

            PayV1Controller.getInstance().fetchSeatMap(this, app.buildRequestInfo(), movieTimeId, authToken, imperialBenefits, true, app.appComponent.getJsonSeats(), app.appComponent.getJsonCombos(), app.appComponent.getJsonSouvenirs(), app.appComponent.getJsonExtraFields(), this);
        }
        catch (JSONException ex)
        {
            showDialog(getString(R.string.error_server_map));
            finish();
        }
    }


    /**
     * Moves one step forward in the item's list of allowed quantities. The new quantity is read
     * from that list, not computed by adding 1.
     */
    @Override
    public void onPlusClicked(FareOption item)
    {
        updateItemPriceWithIdealIndex(item, item.getIndexValue() + 1);
    }

    /**
     * Moves one step back in the same list of allowed quantities.
     */
    @Override
    public void onMinusClicked(FareOption item)
    {
        updateItemPriceWithIdealIndex(item, item.getIndexValue() - 1);
    }

    /**
     * Reads the quantity at the target index and applies it through the prices bean. A target
     * index outside the list keeps the current quantity, and an unchanged quantity returns without
     * redrawing. Example: values [0,2,4] at index 1 (quantity 2). Plus asks for index 2 and
     * quantity 4. At index 2, plus asks for index 3, which is out of range, so nothing changes.
     * The rows are repainted only when updateQuantity reports success.
     */
    private void updateItemPriceWithIdealIndex(FareOption item, int idealIndex)
    {
        int newQuantity = item.getQuantity();

        if(item.getValues()!=null && item.getValues().size() > 0 && idealIndex >= 0 && item.getValues().size() > idealIndex)
        {
            newQuantity = item.getValues().get(idealIndex);
        }

        if(newQuantity == item.getQuantity())
        {
            return; // El valor no varía del existente.
        }

        boolean success = app.appComponent.getPricesBean().updateQuantity(item, newQuantity, idealIndex);
        if(success)
        {
            paintCombos();
        }
    }

    /**
     * Marks the result as cancelled and sets every combo quantity to 0, so this screen's selection
     * is not left in the shared prices bean.
     */
    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(Activity.RESULT_CANCELED);

        // Se reinician las cantidades de los combos.
        if(app.appComponent != null)
        {
            List<FareOption> items = app.appComponent.getPricesBean().getCombos().getItems();

            for(int i = 0; i < items.size(); i++)
            {
                items.get(i).setQuantity(0);
            }
        }
    }

    /**
     * Shows or updates the progress dialog while the seat map loads. Each result callback below
     * dismisses it.
     */
    @Override
    public void onSeatMapStart() {
        showOrUpdateDialog(getString(R.string.PROCESANDO_TITLE_DIALOG),getString(R.string.loading_seat_map));
    }

    /**
     * Adds up the "qty" of every combo and every seat entry in the stored payloads for the
     * add-to-cart event. Example: combos with qty 2 and 1 plus a seat entry with qty 3 report 6
     * items. Any failure while counting is printed and does not stop navigation. The map data is
     * then stored in the component, PurchaseMapActivity is started and this screen closes.
     */
    @Override
    public void onSuccess(SeatMapData result) {
        dismissDialog();
        try {
            int quantityCombos = 0;
            int quantitySeats = 0;

            JSONObject c = app.appComponent.getJsonCombos();
            Iterator i = c.keys();
            while (i.hasNext()) {
                JSONObject p = c.getJSONObject(i.next().toString());

                int test = Integer.valueOf(p.getString("qty"));
                quantityCombos = quantityCombos + test;

            }
            JSONObject s = app.appComponent.getJsonSeats();
            Iterator i_s = s.keys();
            while (i_s.hasNext())
            {
                JSONObject p_s = s.getJSONObject(i_s.next().toString());

                int test_s = Integer.valueOf(p_s.getString("qty"));
                quantitySeats = quantitySeats + test_s;
            }

            // The opening total from onCreate plus the combos total that paintCombos stored last.
            double totalPrice=totalPriceContent+app.appComponent.getTotalAmount();

            AnalyticsHelper.trackAddToCart(movieId, quantityCombos+quantitySeats,totalPrice);
        } catch (Exception e) {
            e.printStackTrace();
        }


        app.appComponent.setMapMovieTimeBean(result);
        Intent i = new Intent(this, PurchaseMapActivity.class);
        startActivity(i);
        finish();
    }

    @Override
    public void onSeatMapError(ApiError error)
    {
        dismissDialog();
        // buildMessageMap supplies the "title" and "msg" entries shown in the dialog.
        HashMap < String, String > messages = buildMessageMap(error);
        showTitledDialog(messages.get("title"), messages.get("msg"));
    }

    @Override
    public void onReserveStart() {
        showOrUpdateDialog(getString(R.string.PROCESANDO_TITLE_DIALOG),getString(R.string.PLEASE_WAIT));
    }

    @Override
    public void onSuccess(ReservationInfo response)
    {
        // Only the first payment method is used. Its item counts by type "seat", "combo" and
        // "souvenir" feed the checkout event.
        PaymentMethod pm = response.getPaymentMethods().get(0);

        try
        {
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
                    getString(R.string.extras_title),
                    ((FandangoApp) getApplicationContext()).getTracker(),
                    app.appComponent.getInfoShowtimeBean().getMovie().getBackgroundImage());
        }
        catch (Exception ex)
        {
            // An analytics failure is only logged; the dialog is still dismissed and the reserve
            // screen still opens.
            Crashlytics.logException(ex);
        }
        dismissDialog();
        // The reservation is stored in the component before PurchaseReserveActivity is started.
        app.appComponent.setReserveBean(response);
        finish();
        Intent i = new Intent(this, PurchaseReserveActivity.class);
        startActivity(i);
    }

    @Override
    public void onError(ApiError error)
    {
        dismissDialog();
        HashMap < String, String > messages = buildMessageMap(error);
        // Shows the server's title and message the same way as a seat-map error.
        showTitledDialog(messages.get("title"), messages.get("msg"));
    }



    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        // The next button is the only view that registers this listener.
        if(id == R.id.next_button)
        {
            actionNext();
        }
    }

}

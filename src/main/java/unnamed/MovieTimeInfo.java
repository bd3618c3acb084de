/*
 * Parses the pricing response for one showtime, then tracks how many of each option the buyer
 * picks. fromJson reads currencies first and hands that list to the seats, combos and souvenirs
 * categories. It then reads messages, an optional provider benefit, the code limit and optional
 * extra fields. updateQuantity later sends a FareOption to its category by categorieItem.
 * changeQuantity accepts the new quantity only when the category total stays within its maximum,
 * and then writes the quantity, the index and, the first time, the price type.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MovieTimeInfo {
   private String movieTimeId;
   private boolean isNumbered;
   private SeatCategory seats;
   private SeatCategory combos;
   private SeatCategory souvenirs;
   private List<CurrencyFormat> currencies;
   private List<Message2> listMessages;
   private List<FormField> extraFields;
   /**
    * Top-level code limit and the number of codes already sent, both read only when the response
    * carries maxCode; providerBenefits keeps its own maxCode separately.
    */
   private int maxCode;
   private int sentCodes;
   private ValidationRule providerBenefits;

   public MovieTimeInfo(){

   }

   public String getMovieTimeId() {
      return movieTimeId;
   }

   public void setMovieTimeId(String movieTimeId) {
      this.movieTimeId = movieTimeId;
   }

   public boolean isNumbered() {
      return isNumbered;
   }

   public void setNumbered(boolean numbered) {
      isNumbered = numbered;
   }

   public SeatCategory getSeats() {
      return seats;
   }

   public void setSeats(SeatCategory seats) {
      this.seats = seats;
   }

   public SeatCategory getCombos() {
      return combos;
   }

   public void setCombos(SeatCategory combos) {
      this.combos = combos;
   }

   public SeatCategory getSouvenirs() {
      return souvenirs;
   }

   public void setSouvenirs(SeatCategory souvenirs) {
      this.souvenirs = souvenirs;
   }

   public List<CurrencyFormat> getCurrencies() {
      return currencies;
   }

   public void setCurrencies(List<CurrencyFormat> currencies) {
      this.currencies = currencies;
   }

   public List<Message2> getListMessages() {
      return listMessages;
   }

   public void setListMessages(List<Message2> listMessages) {
      this.listMessages = listMessages;
   }

   public List<FormField> getExtraFields() {
      return extraFields;
   }

   public void setExtraFields(List<FormField> extraFields) {
      this.extraFields = extraFields;
   }

   public int getMaxCode() {
      return maxCode;
   }

   public int getSentCodes() {
      return sentCodes;
   }

   public void setMaxCode(int maxCode) {
      this.maxCode = maxCode;
   }

   public void setSentCodes(int sentCodes) {
      this.sentCodes = sentCodes;
   }

   public void fromJson(JSONObject mObject) throws JSONException {
      setMovieTimeId(mObject.getString("movieTimeId"));
      setNumbered(mObject.getBoolean("isNumbered"));


      // Currencies are parsed first because the fromJson of each category receives this list;
      // non-object entries are skipped and each key is passed to the CurrencyFormat constructor.
      setCurrencies(new ArrayList<CurrencyFormat>());
      JSONObject currencies = mObject.getJSONObject("currencies");
      Iterator<?> keys = currencies.keys();
      while(keys.hasNext() ){
         String mKey = (String)keys.next();

         if (currencies.get(mKey) instanceof JSONObject ) {
            CurrencyFormat formCurrency = new CurrencyFormat(mKey);
            formCurrency.parseJson( (JSONObject) currencies.get(mKey) );
            getCurrencies().add(formCurrency);
         }
      }

      // seats, combos, souvenirs and messages are required: a missing one throws JSONException and
      // leaves the later fields unparsed.
      setSeats(new SeatCategory("seats"));
      getSeats().fromJson(mObject.getJSONObject("seats"), getCurrencies());

      setCombos(new SeatCategory("combos"));
      getCombos().fromJson(mObject.getJSONObject("combos"), getCurrencies());

      setSouvenirs(new SeatCategory("souvenirs"));
      getSouvenirs().fromJson(mObject.getJSONObject("souvenirs"), getCurrencies());

      setListMessages(new ArrayList<Message2>());
      JSONArray msgArray = mObject.getJSONArray("messages");
      for (int i=0; i< msgArray.length(); i++){
         Message2 message = new Message2();
         message.fromJson(msgArray.getJSONObject(i));
         getListMessages().add(message);
      }

      // Optional. When present, label, name, action and desc are required, while errorMessage,
      // maxCode and codes are read only if given. When absent or null the field is reset to null,
      // so a reparse drops an earlier benefit.
      if (mObject.has("providerBenefits") && !mObject.isNull("providerBenefits")) {
         JSONObject jProviderBenefit = mObject.getJSONObject("providerBenefits");

         Logger2.log( "PAPAYA providerBenefit " + jProviderBenefit.toString() );

         setProviderBenefits(new ValidationRule());
         getProviderBenefits().setLabel( jProviderBenefit.getString("label") );
         getProviderBenefits().setName( jProviderBenefit.getString("name"));
         getProviderBenefits().setAction( jProviderBenefit.getString("action") );
         getProviderBenefits().setDesc( jProviderBenefit.getString("desc") );

         if (jProviderBenefit.has("errorMessage") && !jProviderBenefit.isNull("errorMessage")) {
            getProviderBenefits().setErrorMessage(jProviderBenefit.getString("errorMessage") );
         }

         if( jProviderBenefit.has( "maxCode" ) ) {
            getProviderBenefits().setMaxCode( jProviderBenefit.getInt( "maxCode" ) );
         }

         if (jProviderBenefit.has("codes") && !jProviderBenefit.isNull("codes")) {
            List<String> listCodes = new ArrayList<>();
            JSONArray jCodes = jProviderBenefit.getJSONArray("codes");
            for (int i = 0; i < jCodes.length(); ++i) {
               listCodes.add( jCodes.getString(i) );
            }
            getProviderBenefits().setCodes(  listCodes );
         }

      } else
         setProviderBenefits(null);

      // When maxCode is present a codes array must be present too, and sentCodes becomes its
      // length, for example 3 for three codes; without maxCode both values stay as they were.
      if(mObject.has("maxCode")) {
         setMaxCode(mObject.getInt("maxCode"));
         JSONArray codes = mObject.getJSONArray("codes");
         if (codes != null) {
            setSentCodes(codes.length());
         }
      }

      // Returning here skips extra fields entirely, so an earlier list is kept; an absent key
      // counts as null.
      if (mObject.isNull("extraFields")) {
         return;
      }

      setExtraFields(new ArrayList<FormField>());
      JSONObject extras = mObject.getJSONObject("extraFields");

      Iterator<?> extraKeys = extras.keys();
      while( extraKeys.hasNext() ) {
         String extraKey = (String)extraKeys.next();
         if ( extras.get(extraKey) instanceof JSONObject ) {
            FormField extra = new FormField(extraKey);
            extra.parseJson( (JSONObject) extras.get(extraKey) );
            getExtraFields().add(extra);
         }
      }
   }

   /**
    * Returns false for any categorieItem other than seats, combos or souvenirs, and categorieItem
    * must be non-null. currentItemselected is stored as the option's indexValue only if the change
    * is accepted.
    */
   public boolean updateQuantity(FareOption mFareSelected, int qty, int currentItemselected){
      boolean canBeAdded = false;

      if(mFareSelected.getCategorieItem().equals("seats")){
         canBeAdded =  changeQuantity(seats, mFareSelected, qty, currentItemselected);
      }else if(mFareSelected.getCategorieItem().equals("combos")){
         canBeAdded = changeQuantity(combos, mFareSelected, qty, currentItemselected);
      }else if(mFareSelected.getCategorieItem().equals("souvenirs")){
         canBeAdded= changeQuantity(souvenirs, mFareSelected, qty, currentItemselected);
      }else{
         canBeAdded = false;
      }
      return canBeAdded;
   }

   private boolean changeQuantity(SeatCategory category,FareOption itemChange, int qty, int newSelectionIndex){
      // Validando que si haya un  ticket para cambiar
      if(category == null || category.getItems() == null || category.getItems().size() <= 0 ){
         return false;
      }

      // Sums the category with qty standing in for the changed item. Example: with maxQty 8 and
      // items A=3 and B=2, setting A to 5 gives 5+2=7 and is accepted, while setting A to 7 gives
      // 9 and is rejected.
      int totalTickets = 0;

      //obtener el index de la lista con el id del ticket deseado y verificar el total
      int oldIndex = -1;

      for(int i = 0; i < category.getItems().size(); i++){
         if (category.getItems().get(i).getId().equals(itemChange.getId())) {
            totalTickets = totalTickets + qty;
            oldIndex = i;
         }else{
            totalTickets = totalTickets + category.getItems().get(i).getQuantity();
         }
      }

      // No exceder el máximo permitido de la categoría
      if ((totalTickets >  category.getMaxQty()) || (oldIndex == -1)) {
         return false;
      } else {
         itemChange.setQuantity(qty);
         itemChange.setIndexValue(newSelectionIndex);
         // Only the first accepted change sets the category's price type; later changes with a
         // different type leave it as it was.
         if (category.getCurrentTypePrice() == null){
            category.setCurrentTypePrice(itemChange.getType());
         }
         return true;
      }
   }

   public ValidationRule getProviderBenefits() {
      return providerBenefits;
   }

   public void setProviderBenefits(ValidationRule providerBenefits) {
      this.providerBenefits = providerBenefits;
   }
}

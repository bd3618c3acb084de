package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one item category with quantity bounds and the FareOption entries built from JSON. The
 * three key constants name the categories; this class does not read them itself.
 */
public class SeatCategory {
    //ITEMS' CATEGORIES KEY CONSTANTS
    public static final String SEATS_KEY = "seats";
    public static final String COMBOS_KEY = "combos";
    public static final String SOUVENIRS_KEY = "souvenirs";
    
    //ATTRIBUTES
    private String type;
    private int minQty;
    private int maxQty;
    private List<FareOption> items;
    private int totalQuantity;
    private String currentTypePrice;
    
    public SeatCategory (String pType){
        type = pType;
    }
        
	/**
	 * @return the type
	 */
	public String getType() {
		return type;
	}
	/**
	 * @param type the type to set
	 */
	public void setType(String type) {
		this.type = type;
	}
	/**
	 * @return the minQty
	 */
	public int getMinQty() {
		return minQty;
	}
	/**
	 * @param minQty the minQty to set
	 */
	public void setMinQty(int minQty) {
		this.minQty = minQty;
	}
	/**
	 * @return the maxQty
	 */
	public int getMaxQty() {
		return maxQty;
	}
	/**
	 * @param maxQty the maxQty to set
	 */
	public void setMaxQty(int maxQty) {
		this.maxQty = maxQty;
	}
	/**
	 * @return the items
	 */
	public List<FareOption> getItems() {
		return items;
	}
	/**
	 * @param items the items to set
	 */
	public void setItems(List<FareOption> items) {
		this.items = items;
	}

	/**
	 * @return the totalQuantity
	 */
	public int getTotalQuantity() {
		return totalQuantity;
	}
	/**
	 * @param totalQuantity the totalQuantity to set
	 */
	public void setTotalQuantity(int totalQuantity) {
		this.totalQuantity = totalQuantity;
	}
	/**
	 * @return the price
	 */
	public String getCurrentTypePrice() {
		return currentTypePrice;
	}
	/**
	 * @param price the price to set
	 */
	public void setCurrentTypePrice(String price) {
		this.currentTypePrice = price;
	}

	/**
	 * Fills this category from one JSON entry. minQty and maxQty are required, and getInt throws
	 * JSONException if either is missing. If "items" or "itemsOrder" is missing or null, the
	 * method returns early and items keeps its earlier value, which is null on a new instance.
	 */
	public void fromJson (JSONObject item, List<CurrencyFormat> formatoMoneda) throws JSONException  {
    	JSONObject itemsObject = null;
        JSONArray itemsOrderArray = null;   
        setMinQty(item.getInt("minQty"));
        setMaxQty(item.getInt("maxQty"));
    
        if ((item.isNull("items")))
        	return;
        
        if ((item.isNull("itemsOrder")))       	
        	return;
        
        itemsObject = item.getJSONObject("items");
        itemsOrderArray = item.getJSONArray("itemsOrder");
        JSONArray itemsArray = new JSONArray();
        JSONObject itemTemp;
        String keyTmp;
        
        // Inserta key al itemObject
        for (int i = 0; i < itemsOrderArray.length(); i++) {
            keyTmp = itemsOrderArray.getString(i);
            itemTemp = itemsObject.getJSONObject(keyTmp);
            itemTemp.put("key", keyTmp);
            itemsArray.put(itemTemp);
        }
        
        items = new ArrayList<FareOption>();
        JSONObject itemObject = null;
        FareOption entertainmentItems = null;
        CurrencyFormat currencyBean;
        for (int i = 0; i < itemsArray.length(); i++) {
            itemObject = itemsArray.getJSONObject(i);
            entertainmentItems = new FareOption (itemObject.getString("key"));
            entertainmentItems.fromJson(itemObject);
            // currencyBean is null when no format's currency matches.
            currencyBean = searchCurrency(formatoMoneda, entertainmentItems.getCurrency());
            entertainmentItems.setCurrencyBean(currencyBean);
            entertainmentItems.setCategorieItem(type);
            items.add(entertainmentItems);
        }
    }

	/**
	 * Returns the first format whose currency matches, ignoring case, or null.
	 */
	private CurrencyFormat searchCurrency(List<CurrencyFormat> formatoMoneda, String forma) {
		CurrencyFormat currencyBean;
		// formatoMoneda must not be null. A null forma never matches, so the result is null.
		for (int i = 0; i < formatoMoneda.size(); i++) {
			if (formatoMoneda.get(i).getCurrency().equalsIgnoreCase(forma)) {
				currencyBean = (CurrencyFormat) formatoMoneda.get(i);
				return currencyBean;
			}
		}
		
		return null;
	}
}

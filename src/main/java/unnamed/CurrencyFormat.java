/*
 * CurrencyFormat describes how amounts in one currency are shown: name, symbol, number of decimal
 * places, and decimal and thousand separators. The currency code is fixed by the constructor, and
 * parseJson fills in the rest.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class CurrencyFormat {

    private String currency;
    private String name;
    private String symbol;
    private int decimalPlaces;
    private String decimalSeparator;
    private String thousandSeparator;

    public CurrencyFormat(String currency){
        this.currency = currency;
    }

    public String getCurrency() {
        return currency;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSymbol() {
        return symbol;
    }

    public String getDecimalSeparator() {
        return decimalSeparator;
    }

    public String getThousandSeparator() {
        return thousandSeparator;
    }

    public int getDecimalPlaces() {
        return decimalPlaces;
    }

    /**
     * All five keys are required. A missing key throws JSONException, and fields assigned before
     * it keep their new values.
     */
    public void parseJson(JSONObject jSONObject) throws JSONException {
        this.name = jSONObject.getString("name");
        this.symbol = jSONObject.getString("symbol");
        // Decimal places are read as an int, while both separators stay strings, so they may be
        // longer than one character.
        this.decimalPlaces = jSONObject.getInt("decimalPlaces");
        this.decimalSeparator = jSONObject.getString("decimalSeparator");
        this.thousandSeparator = jSONObject.getString("thousandSeparator");
    }
}

/*
 * Formats a double as a money string with a chosen grouping separator, decimal separator and fixed
 * number of decimals. If formatting throws, it falls back to Double's default text.
 */
package unnamed;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Clase para formatear numeros en cantidades economicas con la cantidad de digitos decimales indicada
 */
public class NumberFormatter {

    public static String format2(double value, String separadorMilesimal, String separadorPuntoDecimal, int numeroDecimales) {

        try {
            StringBuilder stringBuilder = new StringBuilder();

            // One "0" is added per decimal, so 2 gives ".00" and exactly two digits always print.
            // A count of 0 or less adds nothing, and the value is rounded to a whole number.
            if (numeroDecimales > 0) {

                stringBuilder.append(".");

                for (int i=0; i<numeroDecimales; i++) {

                    stringBuilder.append("0");
                }
            }

            DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());

            // Only the first character of each separator is used, and an empty string keeps the
            // default locale's symbol. For example, 1234567.891 with ".", "," and 2 decimals gives
            // "1.234.567,89".
            if (separadorMilesimal.length() > 0) {

                symbols.setGroupingSeparator(separadorMilesimal.charAt(0));
            }

            if (separadorPuntoDecimal.length() > 0) {

                symbols.setDecimalSeparator(separadorPuntoDecimal.charAt(0));
            }

            DecimalFormat formatter = new DecimalFormat("#,###,##0" + stringBuilder.toString(), symbols);
            return formatter.format(value);

        } catch (Exception exception) {
            return Double.valueOf(value).toString();
        }
    }


}

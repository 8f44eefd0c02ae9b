/*
 * Formats an amount as a number followed by a currency symbol, using the default locale's decimal
 * separator.
 */
package de.solroza.advantextab_920.util;

import de.solroza.advantextab_920.data.model.Wae;

import java.util.Locale;

public class CurrencyUtils {

    private static CurrencyUtils cInstance;

    private CurrencyUtils() {

    }

    public synchronized static CurrencyUtils getInstance() {

        if (cInstance == null) {
            cInstance = new CurrencyUtils();
        }

        return cInstance;
    }

    /**
     * Uses getNk() as the number of decimal places and getSymbol() as the symbol. Fewer than 2
     * places are raised to 2, and the euro sign is used when wae or its symbol is null. For
     * example, value 3.14159 with getNk 3 and symbol "$" gives "3.142 $" in an English locale.
     */
    public String formatCurrency(double value, Wae wae) {

        int digits = 0;
        String symbol = null;

        if (wae != null) {

            digits = wae.getNk();
            symbol = wae.getSymbol();

        }

        if (digits < 2) {
            digits = 2;
        }

        if (symbol == null) {
            symbol = "\u20ac";
        }

        return String.format(Locale.getDefault(), "%." + digits + "f %s", value, symbol);
    }

    public String formatCurrency(double value) {

        int digits = 2;
        String symbol = "\u20ac";

        return String.format(Locale.getDefault(), "%." + digits + "f %s", value, symbol);

    }

}

/*
 * Maps the calculator's internal tokens (digits, decimal point, operators, function names,
 * Infinity) to display strings, so expressions can be shown on screen and converted back. The map
 * is filled once in the constructor from the locale's number symbols and string resources.
 * localize and delocalize then walk the same map in opposite directions, using plain substring
 * replacement.
 */
package unnamed;

import android.content.Context;

import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Maintains symbols used in calculator.
 */
public class CalcSymbolMap implements InputFormatter {
    public final Map<String, String> symbols;

    public CalcSymbolMap(Context context) {
        symbols = new HashMap<>();
        Locale locale = context.getResources().getConfiguration().locale;
        // When the localized-digits flag is off, English symbols are used, so the digits and the
        // decimal point map to themselves.
        locale = context.getResources().getBoolean(BoolResources.use_localized_digits) ? locale : Locale.ENGLISH;
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(locale);
        char zeroDigit = dfs.getZeroDigit();
        symbols.put(".", String.valueOf(dfs.getDecimalSeparator()));
        for (int i = 0; i <= 9; i++) {
            // Digit i maps to the locale's zero digit plus i. For example, with a zero of '0',
            // digit 7 gives (char)('0' + 7), which is '7'.
            symbols.put(Integer.toString(i), String.valueOf((char) (i + zeroDigit)));
        }
        symbols.put("/", context.getString(StringIds.op_div));
        symbols.put("*", context.getString(StringIds.op_mul));
        symbols.put("-", context.getString(StringIds.op_sub));
        symbols.put("cos", context.getString(StringIds.fun_cos));
        symbols.put("ln", context.getString(StringIds.fun_ln));
        symbols.put("log", context.getString(StringIds.fun_log));
        symbols.put("sin", context.getString(StringIds.fun_sin));
        symbols.put("tan", context.getString(StringIds.fun_tan));
        symbols.put("Infinity", context.getString(StringIds.inf));
    }

    /**
     * Replaces all symbols by their localized version. This is used to render on the screen.
     * @param expr Expression to localize
     * @return Converted expression.
     */
    public String localize(String expr) {
        // Every occurrence of each key is replaced, one entry at a time, in the map's iteration
        // order.
        for (Map.Entry<String, String> entry: symbols.entrySet()) {
            expr = expr.replace(entry.getKey(), entry.getValue());
        }
        return expr;
    }

    /**
     * Delocalizes any symbols in the expression to internal notation.
     */
    public String delocalize(String expr) {
        for (Map.Entry<String, String> entry: symbols.entrySet()) {
            // Reverses localize by turning each display string back into its internal key.
            expr = expr.replace(entry.getValue(), entry.getKey());
        }
        return expr;
    }
}

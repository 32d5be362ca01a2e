package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;
import java.util.Random;

/**
 * Amount signs, formatting and parsing. Withdrawals are stored negative and deposits positive.
 * Numbers are written with the separators of the language the app runs in (setLanguage).
 */
public class AmountUtils {

    public static Locale locale = Locale.getDefault();
    public static final Random random = new Random();

    /**
     * Takes a language code such as "en" or "pt-BR", as stored in the language setting.
     */
    public static void setLanguage(String language) {
        if (language == null || language.length() == 0) {
            locale = Locale.getDefault();
        } else {
            locale = Locale.forLanguageTag(language.replace('_', '-'));
        }
    }

    public static DecimalFormat getDecimalFormat(String pattern) {
        return new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(locale));
    }

    public static String format(double amount, String pattern) {
        return getDecimalFormat(pattern).format(amount);
    }

    /**
     * At least two digits: 7 gives "07".
     */
    public static String format(int value) {
        return String.format(Locale.US, "%02d", value);
    }

    /**
     * Reads an amount written with the pattern; throws NumberFormatException when the text is not
     * one.
     */
    public static double parseAmount(String text, String pattern) {
        if (text == null) {
            throw new NumberFormatException("null");
        }
        String trimmed = text.trim();
        ParsePosition position = new ParsePosition(0);
        Number number = getDecimalFormat(pattern).parse(trimmed, position);
        if (number == null || position.getIndex() != trimmed.length()) {
            throw new NumberFormatException(text);
        }
        return number.doubleValue();
    }

    /**
     * Half-up to two decimals.
     */
    public static double roundAmount(double amount) {
        return new BigDecimal(Double.toString(amount)).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    public static boolean isNegative(double amount) {
        return amount < 0;
    }

    public static boolean isPositive(double amount) {
        return amount > 0;
    }

    public static double toPositive(double amount) {
        return Math.abs(amount);
    }

    public static double toNegative(double amount) {
        return -Math.abs(amount);
    }

    /**
     * The other direction of an exchange rate: 1 / rate.
     */
    public static double invert(double rate) {
        return 1d / rate;
    }

    /**
     * A random int from min to max, both included.
     */
    public static int randomInt(int min, int max) {
        return min + random.nextInt(max - min + 1);
    }
}

// Stand-in for org.javia.arity.Util (the arity expression library, not served by a Maven
// registry): only doubleToString(double, int, int), which the calculator calls.
package org.javia.arity;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

public class Util {

    /**
     * The value rounded to 17 - roundingDigits significant digits, without trailing zeros, in at
     * most maxLen characters (scientific notation when the plain form is longer).
     */
    public static String doubleToString(double value, int maxLen, int roundingDigits) {
        if (Double.isNaN(value)) {
            return "NaN";
        }
        if (Double.isInfinite(value)) {
            return value > 0 ? "Infinity" : "-Infinity";
        }
        if (value == 0) {
            return "0";
        }
        int digits = Math.max(1, Math.min(17 - roundingDigits, 17));
        BigDecimal rounded = new BigDecimal(value).round(new MathContext(digits, RoundingMode.HALF_EVEN)).stripTrailingZeros();
        String plain = rounded.toPlainString();
        if (plain.length() <= maxLen) {
            return plain;
        }
        int intDigits = rounded.precision() - rounded.scale();
        if (intDigits > 0 && intDigits <= maxLen) {
            int room = maxLen - intDigits - (value < 0 ? 1 : 0) - 1;
            if (room > 0) {
                return rounded.setScale(room, RoundingMode.HALF_EVEN).stripTrailingZeros().toPlainString();
            }
        }
        int exponent = intDigits - 1;
        String exp = "E" + exponent;
        int mantissaDigits = Math.max(1, maxLen - exp.length() - (value < 0 ? 1 : 0) - 1);
        BigDecimal mantissa = rounded.movePointLeft(exponent).round(new MathContext(mantissaDigits, RoundingMode.HALF_EVEN)).stripTrailingZeros();
        return mantissa.toPlainString() + exp;
    }
}

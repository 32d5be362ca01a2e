/*
 * Evaluates calculator input with the arity Symbols engine and reports the outcome through a
 * callback. The host first converts the input into a form the evaluator can parse, and trailing
 * operators are stripped. Plain numbers and empty input come back unevaluated. Anything else is
 * evaluated and formatted, then localized by the host. NaN results and syntax errors come back as
 * string resource ids, and -1 marks success.
 */
package unnamed;

import org.javia.arity.Symbols;
import org.javia.arity.SyntaxException;
import org.javia.arity.Util;

public class Calculator2 {
    public final Symbols symbols = new Symbols();
    public final CalcSymbolMap host;

    /**
     * Math.max(5, 0) is always 5. It is passed to Util.doubleToString together with the 12 below.
     */
    public final static int PRECISION = Math.max(5, 0);

    public Calculator2(CalcSymbolMap host) {
        this.host = host;
    }

    public interface EvalCallback {
        void onResult(String expression, String stringResult, int errorResId);
    }

    public void evaluate(CharSequence input, EvalCallback callback) {
        // The host converts the input into the form the evaluator parses, and the host's localize
        // reverses this for the result.
        String expression = host.delocalize(input.toString());

        // Remove trailing binary operators
        while (expression.length() > 0
                && "+-/*".indexOf(expression.charAt(expression.length() - 1))
                != -1) {
            // The loop repeats, so a run such as "3+4*-" is cut down to "3+4".
            expression = expression.substring(0, expression.length() - 1);
        }

        try {
            // Double.valueOf either returns a value or throws. Any parsable string, such as
            // "12.50", therefore takes this branch and is returned as written, with a null result
            // and -1. Input that does not parse, such as "2*3", throws and falls through to the
            // evaluator.
            if (expression.length() == 0
                    || Double.valueOf(expression) != null) {
                //special case for numbers so we keep the expression
                //as it was written
                callback.onResult(expression, null, -1);
                return;
            }
        } catch (NumberFormatException e) {
            // No problem - pass this string to the evaluator.
        }

        try {
            double result = symbols.eval(expression.toString());
            if (Double.isNaN(result)) {
                // NaN, for example from 0/0, is reported as an error id with no result string.
                callback.onResult(expression, null, StringIds.error_nan);
            } else {
                String resultString = Util.doubleToString(result,
                        12, PRECISION);
                callback.onResult(expression,
                        host.localize(resultString),
                        -1);
            }
        } catch (SyntaxException e) {
            // Malformed input such as "2*(3" ends here. The stripped expression is still handed
            // back, so the caller can show what was evaluated.
            callback.onResult(expression, null, StringIds.error_syntax);
        }
    }
}

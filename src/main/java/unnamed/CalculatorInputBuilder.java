/*
 * Editable buffer for calculator input that filters characters appended at the end before storing
 * them. An operator typed first is dropped, a new operator replaces the operators before it, and a
 * second dot within one number is dropped. While not dirty, typing a digit replaces the whole
 * text, while an operator extends it. Input is delocalized for these checks and localized again
 * before insertion; edits elsewhere pass through unchanged and mark the buffer dirty.
 */
package unnamed;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;

public class CalculatorInputBuilder extends SpannableStringBuilder {

    public final InputFormatter formatter;

    public boolean dirty;

    public CalculatorInputBuilder(CharSequence source, InputFormatter formatter,
                                  boolean dirty) {
        super(source);
        this.formatter = formatter;
        this.dirty = dirty;
    }

    @Override
    public SpannableStringBuilder replace(int prevStart, int prevEnd,
                                          CharSequence input, int start, int end) {
        // Only an empty selection at the very end counts as typing a new character; other
        // replacements skip the filtering.
        if (prevStart == length() && prevEnd == length()) {
            // Unlocalize the new character
            String newChar = formatter.delocalize(input.subSequence(start, end).toString());

            // Breaking out of this labelled block skips both the trailing-operator trim and the
            // dirty flag.
            special:
            if (newChar.length() == 1) {
                String exp = formatter.delocalize(toString());
                switch (newChar.charAt(0)) {
                    case '*':
                    case '+':
                    case '/':
                        // ignore first special character
                        if (prevStart == 0) {
                            newChar = "";
                            break special;
                        }

                        // Replacing two special character with newest one
                        while (prevStart > 0 && "+-*/".indexOf(exp.charAt(prevStart - 1)) != -1) {
                            prevStart--;
                        }
                        break;

                    // A minus is allowed even at the start, for negative numbers, but still
                    // replaces a trailing plus or minus below, e.g. "5+" then "-" gives "5-" while
                    // "5*" then "-" gives "5*-".
                    case '-':
                        break;

                    case '.':
                        // Example: "3.14" then "." finds "14" after the last dot, all digits, so
                        // the dot is dropped; "3.1+2" then "." finds "1+2" and allows it.
                        int lastIndexOfDot = exp.lastIndexOf('.');
                        // Don't add ., if already a . exists, in the same number
                        if (lastIndexOfDot != -1 && TextUtils.isDigitsOnly(
                                exp.substring(lastIndexOfDot + 1, prevStart))) {
                            // Last . is in the same number let's ignore the new dot
                            // character
                            newChar = "";
                        }
                        break special;

                    default:
                        break special;
                }

                // Replace a trailing plus or minus with the new operator
                if (prevStart > 0 && "+-".indexOf(exp.charAt(prevStart - 1)) != -1) {
                    prevStart--;
                }

                dirty = true;
            }

            // Reached by digits and dots (operators set dirty above), so a fresh digit after a
            // shown result starts a new expression by replacing from position 0.
            if (!dirty && newChar.length() > 0) {
                dirty = true;
                prevStart = 0;
            }

            // Localize and replace
            String localized = formatter.localize(newChar);
            return super.replace(prevStart, prevEnd, localized, 0, localized.length());
        }

        dirty = true;
        return super.replace(prevStart, prevEnd, input, start, end);
    }

}

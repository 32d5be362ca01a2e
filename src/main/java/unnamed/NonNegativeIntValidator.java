/*
 * A number field watcher that accepts only whole numbers of zero or more and hands the
 * invalid-number warning resource to its base class. parse relies on Integer.parseInt, which
 * throws NumberFormatException for empty text, non-digits or values outside the int range.
 * isAcceptable casts its argument to Integer, so it expects values produced by parse.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.widget.TextView;

public class NonNegativeIntValidator extends NumberFieldWatcher {

    public NonNegativeIntValidator(TextView value, Context context) {
        super(value, context, R.string.warn_invalid_no);
    }

    @Override
    public boolean isAcceptable(Number no) {
        if (((Integer) no).intValue() >= 0) {
            return true;
        }
        return false;
    }

    @Override
    public Number parse(String s) {
        return Integer.parseInt(s);
    }
}

/*
 * Watches a number field and accepts only integers of at least 1, with the minimum-one warning
 * string as its message.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.widget.TextView;

public class MinOneValidator extends NumberFieldWatcher {

    public MinOneValidator(TextView status, Context ctx) {
        super(status, ctx, R.string.warn_invalid_no_min1);
    }

    @Override
    public Number parse(String argValue)   {
        // Text that is not a whole number, such as "1.5" or an empty string, makes parseInt throw
        // NumberFormatException.
        return Integer.parseInt(argValue);
    }

    @Override
    public boolean isAcceptable(Number number) {
        // The cast relies on parse returning an Integer; for example "0" is rejected and "1" is
        // accepted.
        return ((Integer) number >= 1);
    }
}

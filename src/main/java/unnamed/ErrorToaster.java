package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.widget.Toast;

/**
 * Tells the user that a feature or a limit of the free version stands in the way.
 */
public class ErrorToaster {

    /**
     * The feature needs the upgraded version.
     */
    public static void show(Context context) {
        show(context, R.string.error_pro_required);
    }

    /**
     * A limit was reached (messageResId says which one).
     */
    public static void show(Context context, int messageResId) {
        Toast.makeText(context, context.getString(messageResId), Toast.LENGTH_LONG).show();
    }
}

package unnamed;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {

    /**
     * The value of a theme attribute, references resolved, e.g. the colour an attribute points at.
     */
    public static int resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(attr, value, true);
        return value.data;
    }
}

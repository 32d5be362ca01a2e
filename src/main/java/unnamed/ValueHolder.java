/*
 * Contract for a holder of one IconLabelProvider value that also exposes SharedPreferences.
 */
package unnamed;

import android.content.SharedPreferences;

public interface ValueHolder {

    public IconLabelProvider getValue();

    public void setValue(IconLabelProvider item);

    public SharedPreferences getPreferences();
}

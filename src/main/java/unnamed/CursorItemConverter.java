/*
 * Hands cursor-to-text conversion for an auto-complete adapter to the controller's callback, which
 * must be a SuggestionAdapterBase or the cast throws.
 */
package unnamed;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class CursorItemConverter implements SimpleCursorAdapter.CursorToStringConverter {
    public final AutoCompleteController it;

    public CursorItemConverter(AutoCompleteController autoCompleteController) {
        it = autoCompleteController;
    }

    @Override public CharSequence convertToString(Cursor c) {
        return ((SuggestionAdapterBase)it.callback).convertToString(c);
    }
}

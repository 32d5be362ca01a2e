/*
 * Base for auto-complete suggestion sources. It shows the "cName" column of a cursor in a one-line
 * row and turns a picked row back into that name. The adapter starts without a cursor, the view
 * passed to the constructor is not kept, and the attach and detach hooks do nothing by default.
 */
package unnamed;

import com.vj.moneya.R;
import android.database.Cursor;
import android.widget.AutoCompleteTextView;
import android.widget.SimpleCursorAdapter;

public abstract class SuggestionAdapterBase implements AutoCompleteController.SuggestionCallback {
    public BaseTabActivity context;

    public SuggestionAdapterBase(BaseTabActivity host, AutoCompleteTextView view) {
        this.context = host;
    }

    public SimpleCursorAdapter createAdapter() {
        String[] from = new String[] { "cName"};
        int[] to = new int[] { ViewIds.sample_text1};

        // The adapter starts with a null cursor, so suggestions appear only once a cursor is
        // swapped in.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(context,
                R.layout.sample_text1, null,
                from, to, 0);

        return adapter;
    }

    public CharSequence convertToString(Cursor cursor) {
        // The column must be named "cName", the same column the adapter displays, or
        // getColumnIndexOrThrow throws.
        return cursor.getString(cursor.getColumnIndexOrThrow("cName"));
    }

    public void onAttached() {

    }

    public void onDetached() {

    }
}

/*
 * Base for loader callbacks that hand each loaded cursor to a list adapter, and hand it null on
 * reset so the adapter drops the old cursor, which changeCursor also closes.
 */
package unnamed;

import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class AdapterLoaderCallbacks<A extends BaseTabActivity> implements LoaderManager.LoaderCallbacks {

    public static int loaderId = 0x12a;
    public A owner;
    public SimpleCursorAdapter adapter;

    public AdapterLoaderCallbacks(A act, SimpleCursorAdapter cAdapter) {
        owner = act;
        adapter = cAdapter;
    }

    public void setAdapter(SimpleCursorAdapter sCursorAdapter) {
        adapter = sCursorAdapter;
    }

    @Override
    public void onLoadFinished(Loader loader, Object obj) {
        Cursor cursor = (Cursor) obj;
        // With no adapter set, both callbacks do nothing and the loaded cursor is left unused.
        if (adapter != null) {
            adapter.changeCursor(cursor);
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {
        if (adapter != null) {
            adapter.changeCursor(null);
        }
    }
}

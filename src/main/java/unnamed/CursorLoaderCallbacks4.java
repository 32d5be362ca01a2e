/*
 * Loader callbacks that create a DaoCursorLoader for the owning activity and keep it in loader.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class CursorLoaderCallbacks4 extends AdapterLoaderCallbacks<DrawerActivity> {

    public DaoCursorLoader loader;

    public CursorLoaderCallbacks4(DrawerActivity activity, SimpleCursorAdapter cursorAdapter) {
        super(activity, cursorAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Loader id and args are ignored; each call replaces the stored loader.
        loader = new DaoCursorLoader(owner);
        return loader;
    }

}

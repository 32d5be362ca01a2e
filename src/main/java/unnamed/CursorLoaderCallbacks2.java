/*
 * Loader callbacks that feed a cursor adapter for a DrawerActivity. Each onCreateLoader builds a
 * new InstallmentBillsQuery for the owner and keeps the latest one in the public loader field.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class CursorLoaderCallbacks2 extends AdapterLoaderCallbacks<DrawerActivity> {

    public InstallmentBillsQuery loader;

    public CursorLoaderCallbacks2(DrawerActivity activity, SimpleCursorAdapter moduleAdapter) {
        super(activity, moduleAdapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        loader = new InstallmentBillsQuery(owner);
        return loader;
    }
}

/*
 * Creates the RecurringCursorLoader for a SimpleCursorAdapter-backed list, reading its options
 * from the loader arguments and falling back to the owning activity's current id.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class TransactionLoaderCallbacks  extends AdapterLoaderCallbacks<BaseTabActivity> {
    public TransactionLoaderCallbacks(BaseTabActivity owner, SimpleCursorAdapter adapter) {
        super(owner, adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        boolean show = false;
        long selectedInstId;
        long sdf = -1;
        // With no args, sdf stays -1. With args but no sdf4sd key, Bundle.getLong returns 0. A
        // missing selectedInstId key falls back to owner.getCurrentId().
        if(args != null) {
            sdf = args.getLong("sdf4sd");
            show = args.getBoolean("sdfsdflil", false);
            selectedInstId = args.getLong("selectedInstId", owner.getCurrentId());
        } else {
            selectedInstId = owner.getCurrentId();
        }
        return new RecurringCursorLoader(owner, sdf, show, selectedInstId);
    }
}

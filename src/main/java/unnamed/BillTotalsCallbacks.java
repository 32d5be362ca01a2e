package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

/**
 * Bill list loader of a report page: whatever its id, the loader is the bill query built from the
 * args type/from/to/filter/instId.
 */
public class BillTotalsCallbacks extends BillLoaderCallbacks {

    public BillTotalsCallbacks(BaseTabActivity activity, SimpleCursorAdapter adapter) {
        super(activity, adapter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        return createLoader(args);
    }
}

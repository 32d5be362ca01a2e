package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

public class CursorLoaderCallbacks3 extends ListLoaderCallbacks {
	public CursorLoaderCallbacks3(BaseTabActivity activity, SimpleCursorAdapter adapter) {
        super(activity, adapter);
    }

	@Override
	public DataLoader<Cursor> onCreateLoader(int id, Bundle args) {
        // The requested id is ignored. LoaderIds.nextId is passed to the superclass instead.
        return super.onCreateLoader(LoaderIds.nextId, args);
    }
}

package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class CursorLoaderCallbacks3 extends ListLoaderCallbacks {
	public CursorLoaderCallbacks3(BaseTabActivity activity, SimpleCursorAdapter adapter) {
        super(activity, adapter);
    }

	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The requested id is ignored. TypedItemsLoader.nextId is passed to the superclass instead.
        return super.onCreateLoader(TypedItemsLoader.nextId, args);
    }
}

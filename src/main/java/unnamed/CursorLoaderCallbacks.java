/*
 * Loader callbacks for a tab activity that answer every loader id and argument bundle with a new
 * BillCursorLoader over the owner; adapter handling comes from the base class.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class CursorLoaderCallbacks 
	extends AdapterLoaderCallbacks<BaseTabActivity> 
{
	public CursorLoaderCallbacks(BaseTabActivity owner, SimpleCursorAdapter adapter) {
		super(owner, adapter);
	}

	@Override 
	public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {	
		return new BillCursorLoader(owner);
	}
}

/*
 * Creates the recurring bills query for the hosting tab activity from optional bundle arguments: a
 * from bound, a to bound and a calendar filter.
 */
package unnamed;

import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import androidx.loader.content.Loader;

public class BillCursorLoaderCallbacks extends AdapterLoaderCallbacks<BaseTabActivity> {

	public BillCursorLoaderCallbacks(BaseTabActivity hostActivity, SimpleCursorAdapter adapter) {
		super(hostActivity, adapter);
	}

	
	@Override
	public Loader<Cursor> onCreateLoader(int id, Bundle args) {

	    // Minus one marks a bound that was not supplied. A null bundle or a missing key keeps the
	    // default, and threadId stays -1.
	    int startTimeMillis = -1;
        int endTimeMillis = -1;
        CalendarFilter filter = null;
        long threadId = -1;
        
		if (args != null) {
		    if(args.containsKey("from"))
		        startTimeMillis = args.getInt("from");
            if(args.containsKey("to"))
                endTimeMillis = args.getInt("to");
            if(args.containsKey("filter"))
            	filter= (CalendarFilter) args.getSerializable("filter");
		}
		
		// owner comes from the base class. The two null arguments and threadId are passed on
		// unchanged.
		return new RecurringBillsQuery(owner, filter, null, null, startTimeMillis, endTimeMillis, threadId);
	}

}

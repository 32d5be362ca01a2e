/*
 * Base for cursor adapters that fixes the SimpleCursorAdapter flags at 0, so the adapter neither
 * auto-requeries nor registers a content observer.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public abstract class CursorAdapterBase 
	extends SimpleCursorAdapter
{
	public CursorAdapterBase(Context context, int layout, Cursor c,
            String[] from, int[] to) {
		super(context, layout, c, from, to, 0);

	}
}

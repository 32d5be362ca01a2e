/*
 * Base cursor loader that keeps its tab activity as host and runs the subclass's loadCursor when
 * the loader loads in the background.
 */
package unnamed;

import android.database.Cursor;

import androidx.loader.content.CursorLoader;

public abstract class CursorLoaderBase 
		extends CursorLoader {

	public BaseTabActivity host;
	
	public CursorLoaderBase(BaseTabActivity context) {
		super(context);
		this.host = context;
	}

	@Override
	public Cursor loadInBackground() {
		return loadCursor();
	}

	public abstract Cursor loadCursor();	
	
	public static int DEFAULT_LOADER_ID = 1;	

	/**
	 * Shared static counter that starts at the default loader id of 1.
	 */
	public static int idCounter = DEFAULT_LOADER_ID;
}

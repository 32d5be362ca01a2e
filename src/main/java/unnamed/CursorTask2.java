package unnamed;

import android.database.Cursor;

public class CursorTask2 extends CursorLoaderBase {
	/**
	 * Assigned once, when this class initializes, from the shared counter.
	 */
	public static final int typeId = ++idCounter;

    public CursorTask2(BaseTabActivity host) {
        super(host);
	}
	
	@Override
	public Cursor loadCursor() {
		return host.getComponent().getCurrencyDao().getInstanceCursor();
	}
}

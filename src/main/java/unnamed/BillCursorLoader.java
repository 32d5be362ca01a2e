package unnamed;

import android.database.Cursor;

public class BillCursorLoader extends CursorLoaderBase {
	// Each loader class bumps the shared counter when it is loaded
	static {
		CursorLoaderBase.idCounter++;
	}

	public BillCursorLoader(BaseTabActivity activity) {
		super(activity);
	}

	@Override
	public Cursor loadCursor() {
		// Rows are limited to the current instance.
		return host.getComponent().getSessionModule().queryContacts(host.getComponent().getAccountId(),
				(String) null);
	}
}

package unnamed;

import android.database.Cursor;

public class BillCursorLoader extends CursorLoaderBase {
	// Each loader class bumps the shared counter when it is loaded
	static {
		CursorLoaderBase.loaderCount++;
	}

	public BillCursorLoader(BaseTabActivity activity) {
		super(activity);
	}

	@Override
	public Cursor loadCursor() {
		// Rows are limited to the current instance; the host's component must be a
		// BillAppComponent or the cast fails.
		return host.getComponent().getCursorDao().query(((BillAppComponent) host.getComponent()).getCurrentInstance(),
				(String) null);
	}
}

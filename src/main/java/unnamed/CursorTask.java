/*
 * Loads the accounts cursor for display from the host's account DAO. Its loader id is claimed once
 * from the shared counter when the class is initialized.
 */
package unnamed;

import android.database.Cursor;

public class CursorTask extends CursorLoaderBase {

    public static final int loaderId = ++idCounter;

    public CursorTask(BaseTabActivity activity) {
        super(activity);
    }

    @Override
    public Cursor loadCursor() {
        return host.getComponent().getAccountDao().queryAccountsForDisplay(false);
    }

}

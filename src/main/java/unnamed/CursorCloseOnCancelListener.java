/*
 * Closes a cursor when a dialog is cancelled, so the cursor's lifetime ends together with that
 * dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;

import com.vj.money.ui.bills.BillDetailActivity;

public class CursorCloseOnCancelListener implements DialogInterface.OnCancelListener {
    public final Cursor cursor;

    public CursorCloseOnCancelListener(BillDetailActivity findActivity, Cursor cursor) {
        this.cursor = cursor;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        cursor.close();
    }
}

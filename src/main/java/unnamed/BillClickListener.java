/*
 * Handles a tap on a dialog list that is backed by a cursor. It reads the tapped row's "_id",
 * closes the cursor, dismisses the dialog and opens the bill detail screen with that id, together
 * with the stored bill id and position.
 */
package unnamed;

import android.content.DialogInterface;
import android.database.Cursor;

import com.vj.money.ui.bills.BillDetailActivity;

public class BillClickListener implements DialogInterface.OnClickListener {
    public final Cursor cursor;
    public final long billId;
    public final BillDetailActivity activity;
    public final int position;

    public BillClickListener(BillDetailActivity activity, Cursor cursor, long billId, int position) {
        this.activity = activity;
        this.cursor = cursor;
        this.billId = billId;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog passes the tapped row as which, so the cursor is moved to that row before the
        // id is read.
        cursor.moveToPosition(which);
        long billId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // The cursor is closed before navigating, so it is used for this one lookup only.
        cursor.close();
        dialog.dismiss();
        BillDetailActivity.startBillOf(activity, billId, this.billId, position);
    }
}

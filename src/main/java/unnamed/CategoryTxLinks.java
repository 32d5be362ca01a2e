/*
 * Adds to the bill data access the counts of transactions linked to categories, containers and
 * labels, and turns those counts into warning text. Each message method counts matching rows with
 * a COUNT query, pairs that number with a bill count from the parent class, and passes both to
 * describeLinkedRows, which picks a message or returns null. Deleting a bill first deletes each
 * payment transaction returned by queryPayments, and then the parent deletes the bill itself.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.database.Cursor;

import com.vj.bills.db.datax.TxType;

import roboguice.RoboGuice;

public class CategoryTxLinks extends BillDao {
    
    public CategoryTxLinks(Context context, BillsDatabaseHelper db) {
        super(context, db);
    }
    
    @Override
    public String getCategoryMessage(BaseTabActivity host, long catId) {
        // Counts category-payment transactions for this category using the where clause from
        // buildTxTypeWhere; the result is read back through the alias column.
        String qText = StringUtils.concat(" SELECT ", " COUNT( ", "_id", ") ", " AS ", "someAliseCol", " FROM ", "tx", " WHERE ", buildTxTypeWhere(TxType.CategoryPayment, catId));
        int txCount = queryIntWithArgs(qText, "someAliseCol", null);
        int billCount = countByColumn("bCatId", catId);
        String catMsg = describeLinkedRows(host, txCount, billCount);
        return catMsg;
    }
    
    @Override
    public String getContainerMessage(BaseTabActivity host, long contId) {
        // A transaction counts when it belongs to the container directly, or when it is a bill
        // payment whose bill belongs to the container. For example, for container 5 this matches
        // txContId = 5, or a BillPayment row whose bill has bContId = 5.
        String selectTxForContainer = StringUtils.concat(" SELECT ", " COUNT( ", "_id", ") ", " AS ", "someAliseCol", " FROM ", "tx", " WHERE ", "txContId", " = " + contId, " OR ", " ( ", "txTxTypeRef", " = " + TxType.BillPayment.ordinal(), " AND ", "txTxTypeId", " IN ", " ( ", " SELECT ", "_id", " FROM ", "Bills", " WHERE ", "bContId", " = " + contId, " ) ", " ) ");
        int txCount = queryIntWithArgs(selectTxForContainer, "someAliseCol", null);
        int billCount = super.countByColumn("bContId", contId);
        String contMsg = describeLinkedRows(host, txCount, billCount);
        return contMsg;
    }
    
    @Override
    public boolean deleteBill(long billId) {
        Cursor c = queryPayments(billId);
        // The _id of each payment row is deleted as a transaction; the injector lookup is repeated
        // for every row.
        for (boolean b = c.moveToFirst(); b; b = c.moveToNext()) {
            AppComponent2 services = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
            long billLabelId = c.getLong(c.getColumnIndexOrThrow("_id"));
            services.getTransactionDao().deleteTransaction(billLabelId);
        }
        c.close();
        // The transactions are removed before the bill, and the cursor is closed first.
        return super.deleteBill(billId);
    }
    
    @Override
    public int countByContainer(long containerId) {
        int billCountRef = countByColumn("bContId", containerId);
        // Only direct container links count here, unlike getContainerMessage, which also counts
        // bill payments for the container's bills.
        String contCountText = StringUtils.concat(" SELECT ", " COUNT( ", "_id", ") ", " AS ", "someAliseCol", " FROM ", "tx", " WHERE ", "txContId", " = " + containerId);
        int txCount = queryIntWithArgs(contCountText, "someAliseCol", null);
        return txCount + billCountRef;
    }
    
    @Override
    public int countLabels(long billId) {
        // Counts the txLabel rows whose txLabel_labId equals the given id; labelCountMessage
        // passes a label id.
        String selectTxForContainer = StringUtils.concat(" SELECT ", " COUNT( ", "_id", ") ", " AS ", "someAliseCol", " FROM ", "txLabel", " WHERE ", "txLabel_labId", " = " + billId);
        int txCount = queryIntWithArgs(selectTxForContainer, "someAliseCol", null);
        return txCount;
    }
    
    public final String describeLinkedRows(BaseTabActivity host, int txCount, int billCount) {
        String msg;
        // Bills matter only when the user is upgraded: with an upgrade and at least one bill, both
        // counts appear. Otherwise the transaction count alone is shown when it is positive. Null
        // means there is nothing to report; for example, not upgraded with txCount 0 and billCount
        // 3 gives null.
        if (((AppComponent) host.getComponent()).isUpgraded() && billCount > 0) {
            msg = host.getString(R.string.cat_no_of_linked_rows_txs_bills, txCount, billCount);
        } else if (txCount > 0) {
            msg = host.getString(R.string.cat_no_of_linked_rows_txs, txCount);
        } else {
            msg = null;
        }
        return msg;
    }
    
    @Override
    public String labelCountMessage(BaseTabActivity host, long labelId) {
        int txCount = countLabels(labelId);
        // This class's transaction-label count is combined with the parent's own label count for
        // the same id.
        int billCount = super.countLabels(labelId);
        String msg = describeLinkedRows(host, txCount, billCount);
        return msg;
    }
}

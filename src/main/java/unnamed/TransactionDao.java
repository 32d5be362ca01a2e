package unnamed;

import static unnamed.StringUtils.concat;
import static unnamed.TextBuilders.appendTxTypeOrdinal;
import static unnamed.TextBuilders.concatInt;
import static unnamed.TextBuilders.concatLong;
import static unnamed.TextBuilders.concat;
import static unnamed.TextBuilders.newBuilderOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.exception.MaxTxsExceptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

public class TransactionDao extends BaseDao<BillsDatabaseHelper> {

    private static final String TABLE = "tx";


    /**
     * Column enumeration
     */
    public interface COL {

        String _ID = "_id";
        String DATE = "txDate";
        String SUM_AMOUNT = "txSumOfAmt";
        String AMOUNT = "txAmt";
        String CATEGORY_TYPE_REF = "txTxTypeRef";
        String CATEGORY_TYPE_ID = "txTxTypeId";
        String STATUS = "txStatus";
        String ACCOUNT_ID = "txAcctId";
        String REPEAT_ID = "txRepeatId";
        String TRANSFER_ID = "transfTxId";
        String INSTANCE_ID = "txInstId";
        String CONTACT_ID = "txContId";
        String NOTES = "txNotes";
        String TS = "txUpdated";

    }

    @Inject public MatrixSource config;

    public TransactionDao(Context context, BillsDatabaseHelper helper, long instanceId) {
        super(context, helper, instanceId);
    }

    /**
     * A bound of 0 or less is left out, so 0 means open-ended on that side. Both bounds are
     * inclusive.
     */
    public static String withDateRange(int fromDt, int toDt, String sql) {
        if (fromDt > 0) {
            sql = concat(sql, " AND ", COL.DATE, concatInt(" >= ", fromDt));
        }
        if (toDt > 0) {
            sql = concat(sql, " AND ", COL.DATE, concatInt(" <= ", toDt));
        }
        return sql;
    }

    public long insert(Transaction2 tx, long instanceId) throws MaxTxsExceptions {
        return insertTransaction(tx, instanceId, true);
    }

    /**
     * Insert a new transaction
     *
     * @param tx the transaction to insert
     * @param instanceId the instance ID
     * @param notify the flag to determine whether to hit the data changed listeners
     * @return transaction ID > 0 if successful, less than 0 otherwise.
     */
    public long insertTransaction(Transaction2 tx, long instanceId, boolean notify) throws MaxTxsExceptions {

        // not more than the allotted txs
        boolean hasReachedLimit =
                ((PurchaseManager) config).isFree() &&
                queryIntWithArgs(concat(" SELECT ", " count(_id) AS ", "someAliseCol", " FROM ", TABLE, " WHERE ",
                        COL.INSTANCE_ID, concatLong(" = ", instanceId)), "someAliseCol", null) > 1000;

        // The count runs only for free users, because the && short-circuits. Insertion is refused
        // once the instance holds more than 1000 rows. For example, 1000 rows still allows a
        // 1001st insert, while 1001 rows throws MaxTxsExceptions before anything is written.
        if (hasReachedLimit) throw new MaxTxsExceptions();

        ContentValues values = toValues(tx);
        values.put(COL.INSTANCE_ID, instanceId);

        tx.id = database.insert(TABLE, null, values);
        saveLabels(tx.id, tx.ids);
        // Passing notify as false lets callers skip the event, for example during bulk work.
        if (notify) ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Insert, null, tx);
        return tx.id;
    }

    /**
     * Update the category references the list of transactions.
     *
     * @param txIds list of transactions
     * @param catId category to update with
     */
    public void setCategoryForIds(List<Long> txIds, long catId) {
        ContentValues values = new ContentValues();
            values.put(COL.CATEGORY_TYPE_ID, catId);

        // Only direct category payments are moved; bill payments keep pointing at their bill.
        String sql = newBuilderOf(COL.CATEGORY_TYPE_REF)
                .append(" = ").append(TxType.CategoryPayment.ordinal())
                .append(" AND ").append(COL._ID)
                .append(" IN ").append(joinIds(txIds))
                .toString();

        boolean updated = database.update(TABLE, values, sql, null) > 0;
        if (updated) ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Update, null, null);
    }

    public final void saveLabels(long txId, List<Long> labelIds) {
        // Labels are replaced as a whole. The old links are removed first, so null or empty
        // labelIds leaves the transaction without labels.
        database.delete("txLabel", concatLong("txLabel_txId = ", txId), null);
        if (labelIds == null || labelIds.size() <= 0) {
            return;
        }
        // One ContentValues is reused: the transaction ID stays set and only the label ID is
        // overwritten for each insert.
        ContentValues values = new ContentValues();
        values.put("txLabel_txId", txId);
        for (Long labId : labelIds) {
            values.put("txLabel_labId", labId);
            long ret = database.insert("txLabel", null, values);
            String msg = "inserted label: " + ret;
        }
    }

    /**
     * Update transaction
     *
     * @param transaction the transaction to update
     * @param instanceId the instance to store the transaction under
     * @param notify the flag to determine whether to hit the data changed listeners
     */
    public void updateTransaction(Transaction2 transaction, long instanceId, boolean notify) {
        // The current row is loaded before the update so observers receive both the old and the
        // new state.
        Transaction2 existing = getTransaction(transaction.id);
        ContentValues values = toValues(transaction);
        values.put(COL.INSTANCE_ID, instanceId);
        int updated = database.update(TABLE, values, newBuilderOf(COL._ID + " = ").append(transaction.id).toString(), null);

        // Labels are replaced even when no row matched the ID.
        saveLabels(transaction.id, transaction.ids);

        if (notify && updated > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Update, existing, transaction);
        }

    }

    /**
     * Clear transaction repeat. The transactions will only unreferenced to the repeat.
     * Returns true if successful, false otherwise
     *
     * @param repeatId the repeat ID
     */
    public boolean clearRepeat(long repeatId) {
        ContentValues values = new ContentValues();
        values.putNull(COL.REPEAT_ID);
        // The rows stay; only their link to the repeat is cleared.
        boolean res = database.update(TABLE, values, concatLong(COL.REPEAT_ID + " = ", repeatId), null) > 0;
        if (res)
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Update, null, null);
        return res;
    }


    /**
     * Deletes the transactions of a repeat from a given date on, together with their attachments and labels.
     *
     * @param repeatId repeat ID
     * @param fromDate starting date
     * @return true if successful, false otherwise
     */
    public boolean deleteRepeatsFrom(long repeatId, int fromDate) {
        String whereClause = concat(COL.REPEAT_ID, concatLong(" = ", repeatId), " AND ",
                COL.DATE, concatInt(" >= ", fromDate));
        String sql = concat(" SELECT ", COL._ID, " FROM ", TABLE, " WHERE ", whereClause);
        Cursor cursor = database.rawQuery(sql, null);

        // delete attachments & labels
        AttachmentDao attachmentDao = ((AppComponent2) getDataService()).getAttachmentDao();

        // Attachments and labels are removed for each ID while the rows still exist, because after
        // the delete below the same clause finds nothing.
        boolean hasItems = cursor.moveToFirst();
        while (hasItems) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow(COL._ID));
            attachmentDao.deleteFor(AttachmentType.TX, id);
            deleteLabels(id);
            hasItems = cursor.moveToNext();
        }
        cursor.close();

        // This uses the same where clause as the ID query, so it removes exactly the rows just
        // cleaned up.
        boolean deleted = database.delete(TABLE, whereClause, null) > 0;
        if (deleted)
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Delete, null, null);
        return deleted;
    }

    /**
     * @param type DEPOSIT or WITHDRAW
     * @return total amount for the account filtered by type
     */
    public double sumAmount(AbstractItem.Type type, String remarkLike, int fromDate, int toDate, boolean reconciled) {
        String sql = concat(" SELECT ", " Sum(", COL.AMOUNT, ") AS ", COL.SUM_AMOUNT,
                " FROM ", TABLE, " WHERE ", buildSearchClause(getAccountId()));

        // The status test depends on reconciled. When true, only rows whose status code is at or
        // below RECONCILED are summed; otherwise every non-void row is. typeClause then adds the
        // sign test and the instance filter, and withDateRange adds the bounds.
        sql = withDateRange(fromDate, toDate, typeClause(type, reconciled ?
                concat(sql, " AND ",
                 concat(COL.STATUS, TextBuilders.newBuilderOf(" <= ").append(TxStatus.RECONCILED.positionCode).toString())) :
                concat(sql, " AND ", COL.STATUS,
                TextBuilders.newBuilderOf(" != ").append(TxStatus.VOID.positionCode)
                .toString())));


        // The LIKE placeholders of buildSearchClause are bound from remarkLike.
        return queryDouble(sql, COL.SUM_AMOUNT, buildLikeArgs(remarkLike, 4));
    }


    /**
     * Delete the transaction with a specified ID
     *
     * @param transactionId transaction ID
     * @return true if deleted, false otherwise
     */
    public boolean deleteTransaction(long transactionId) {
        // delete all attachments for this tx
        Cursor cursor = queryById(transactionId);
        // Attachments are removed only when the row exists, but labels are removed regardless. No
        // change event is sent here; callers such as delete send it.
        if (cursor.moveToFirst())
            ((AppComponent2) getDataService()).getAttachmentDao().deleteFor(AttachmentType.TX, transactionId);
        cursor.close();

        // delete labels
        deleteLabels(transactionId);

        return database.delete(TABLE, concatLong(COL._ID + " = ", transactionId), null) > 0;
    }

    public final int deleteLabels(long txId) {
        return database.delete("txLabel", concatLong("txLabel_txId = ", txId), null);
    }
    /**
     * Deletes a specified transaction.
     *
     * @param tx the transaction to delete
     */
    public void delete(Transaction2 tx) {
        // createdAt is the ID of the transfer counterpart. It is deleted first and sends no event
        // of its own, so observers see only the Delete for tx.
        if (tx.createdAt > 0) {
            Cursor cursorTransfer = queryById(tx.createdAt);
            if (cursorTransfer.getCount() > 0) {
                cursorTransfer.moveToFirst();

                long transferAccountId = cursorTransfer.getLong(cursorTransfer.getColumnIndexOrThrow(COL.ACCOUNT_ID));
                boolean result = deleteTransaction(tx.createdAt);

            }
            cursorTransfer.close();
        }

        boolean deleted = deleteTransaction(tx.id);
        if (deleted) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Delete, tx, null);
        }

    }


    /**
     * @return the most recently updated transaction of the contact, or null if there is none
     */
    public Transaction2 findLatest(long instanceId, long contactId) {
        // IDs below 1 return null without a query.
        if (instanceId < 1 || contactId < 1) return null;

        // Rows are ordered newest update first, and only the first row is read.
        String withOrder = concat(buildSelectColumns(), concat(" FROM ", TABLE), " WHERE tx.", COL.CONTACT_ID,
                concatLong(" = ", contactId), " AND ", COL.INSTANCE_ID, concatLong(" = ", instanceId),
                " ORDER BY ", COL.TS, " DESC ");

        Cursor cursor = database.rawQuery(withOrder, null);
        Transaction2 latest;
        try {
            // Moving onto an empty result makes readTransaction throw. That is logged and turned
            // into null, so both "no match" and a read error return null.
            cursor.moveToFirst();
            latest = readTransaction(cursor);
            loadLabels(latest.id, latest);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {}
            return null;
        } finally {
            try {
                cursor.close();
            } catch (Exception e) {}
        }

        return latest;
    }

    public final Transaction2 readTransaction(Cursor cursor) {
        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow(COL.CONTACT_ID));

        Transaction2 tx = new Transaction2(
                cursor.getInt(cursor.getColumnIndexOrThrow(COL.DATE)),
                cursor.getDouble(cursor.getColumnIndexOrThrow(COL.AMOUNT)),
                findContactById(contactId),
                cursor.getLong(cursor.getColumnIndexOrThrow(COL.ACCOUNT_ID)),
                getTxType(cursor, COL.CATEGORY_TYPE_REF),
                cursor.getLong(cursor.getColumnIndexOrThrow(COL.CATEGORY_TYPE_ID))
        );
        tx.note = cursor.getString(cursor.getColumnIndexOrThrow(COL.NOTES));
        tx.id = cursor.getLong(cursor.getColumnIndexOrThrow(COL._ID));
        // A NULL link column reads back as 0 from an SQLite cursor, which matches the > 0 tests in
        // toValues and delete.
        tx.createdAt = cursor.getLong(cursor.getColumnIndexOrThrow(COL.TRANSFER_ID));
        tx.updatedAt = cursor.getLong(cursor.getColumnIndexOrThrow(COL.REPEAT_ID));
        tx.status = TxStatus.status(cursor.getInt(cursor.getColumnIndexOrThrow(COL.STATUS)));

        return tx;
    }


    /**
     * Query summary of amount grouped by category.
     *
     * @param type {"sum(amount)", catTypeRef, catTypeId}
     * @return
     */
    public Cursor querySummaryByCategory(FilterCriteria crt, AbstractItem.Type type, int fromDt, int toDt) {
        String sql = concat("Select sum(", COL.AMOUNT, ") AS ", COL.SUM_AMOUNT, ", ",
                COL.CATEGORY_TYPE_REF, ", ", COL.CATEGORY_TYPE_ID, " FROM ", TABLE,
                ", ", "account", " WHERE ", "account", ".", COL._ID, " = ", COL.ACCOUNT_ID,
                " AND ", "aInstId", newBuilderOf(" = ").append(getAccountId()).toString(),
                " AND ", COL.STATUS, TextBuilders.newBuilderOf(" != ").append(TxStatus.VOID.positionCode).toString());
        // Filter, type and date conditions are appended with AND, so they must be added before
        // GROUP BY.
        sql = applyFilter(crt, sql);
        sql = withDateRange(fromDt, toDt, typeClause(type, sql));
        // Categories that net to zero are dropped. Withdrawals are negative, so ascending order
        // puts the largest spending first, e.g. -50 before -10.
        sql = concat(sql, " Group by ", COL.CATEGORY_TYPE_REF, ", ", COL.CATEGORY_TYPE_ID,
                " Having sum(", COL.AMOUNT, ") <> 0",
                " ORDER BY ", COL.SUM_AMOUNT, type == AbstractItem.Type.PAY_WITHDRAW ?  " ASC " : " DESC ");

        return database.rawQuery(sql, null);
    }


    /**
     * @return highest transaction date
     */
    public int maxDate() {
        // SUM_AMOUNT is reused here as the alias of the single result column.
        String sql = concat(" SELECT ", " Max(", COL.DATE, ") AS ", COL.SUM_AMOUNT, " FROM ",
                TABLE, " WHERE ", withInstanceFilter(null));

        return queryIntWithArgs(sql, COL.SUM_AMOUNT, null);
    }

    /**
     * @return lowest transaction date
     */
    public int minDate() {
        String sql = concat(" SELECT ", " Min(", COL.DATE, ") AS ", COL.SUM_AMOUNT, " FROM ",
                TABLE, " WHERE ", withInstanceFilter(null));

        return queryIntWithArgs(sql, COL.SUM_AMOUNT, null);
    }

    /**
     * Query by a specified repeat ID.  Return a Cursor of results in the list sort order
     *
     * @param repeatId the repeat ID
     */
    public Cursor queryByRepeatId(long repeatId) {
        String sql = concat(buildSelectColumns(), ", ", "aCurrId", ", ", "aName",
                " FROM ", TABLE, ", ", "account", " WHERE ", COL.ACCOUNT_ID, " = ", "account", ".", COL._ID,
                " AND ", COL.REPEAT_ID,  concatLong(" = ", repeatId), orderClause(TABLE));

        return database.rawQuery(sql, null);
    }

    /**
     * Query the labels of a transaction
     *
     * @param txId the transaction ID
     * @return Cursor of label ID, color and name
     */
    public Cursor queryLabels(long txId) {
        String sql = concat(" SELECT ", "txLabel_labId", ", ", "lColor", ", ", "lName", " FROM ", "txLabel", " JOIN ",
                "label", " WHERE ", "txLabel_labId", " = ", "label", ".", COL._ID, " AND ", "txLabel_txId",
                concatLong(" = ", txId));
        return database.rawQuery(sql, null);
    }

    /**
     * @return list of columns
     */
    public static String[] getColumns() {
        return new String[]{COL._ID, COL.DATE, COL.CONTACT_ID, COL.INSTANCE_ID, COL.AMOUNT,
                COL.ACCOUNT_ID, COL.CATEGORY_TYPE_ID, COL.CATEGORY_TYPE_REF, COL.NOTES,
                COL.STATUS, COL.REPEAT_ID, COL.TRANSFER_ID, COL.STATUS};
    }

    public final String buildSelectColumns() {
        // Every column is prefixed with the tx table name, because several queries join account,
        // which has its own _id.
        StringBuilder sb = new StringBuilder(" SELECT ");
        String[] cols = getColumns();
        for (String col : cols) {
            sb.append(TABLE).append(".").append(col).append(", ");
        }
        // This drops the trailing ", " after the last column.
        sb.delete(sb.lastIndexOf(", "), sb.length());

        return sb.toString();
    }

    /**
     * Query by ID
     *
     * @param transactionId the transaction ID
     */
    public Cursor queryById(long transactionId) {
        String sql =
                concat(buildSelectColumns(), concat(" FROM ", TABLE),
                        concat(" WHERE ", TABLE, ".", COL._ID, concatLong("=", transactionId)));
        return database.rawQuery(sql, null);
    }

    /**
     * Query transactions by account
     *
     * @return Cursor
     */
    public Cursor queryByAccount(long accountId) {

        String aTable = "account a";
        String sql = concat(concat(" SELECT ", "tx._id", ", ", COL.DATE, ", ", COL.CONTACT_ID, ", ", COL.AMOUNT, ", ", COL.ACCOUNT_ID, ", ",
                COL.CATEGORY_TYPE_REF, ", ", COL.CATEGORY_TYPE_ID, ", ",
                COL.NOTES, ", ", "txStatus", ", ", COL.REPEAT_ID, ", ", COL.TRANSFER_ID), ", ",
                "aCurrId", " FROM ", TABLE, " Left Join ", aTable, " ON a.", COL._ID, " = ", " tx.", COL.ACCOUNT_ID,
                " WHERE ", " tx.", COL.ACCOUNT_ID,  concatLong(" = ", accountId), orderClause(" tx"));

        return database.rawQuery(sql, null);
    }

    /**
     * Query transactions by IDs
     *
     * @return Cursor
     */
    public Cursor queryByIds(List<Long> ids) {

        String aTable = "account a";
        String sql = concat(concat(" SELECT ", "tx._id", ", ", COL.DATE, ", ", COL.CONTACT_ID, ", ", COL.AMOUNT, ", ", COL.ACCOUNT_ID, ", ",
                COL.CATEGORY_TYPE_REF, ", ", COL.CATEGORY_TYPE_ID, ", ",
                COL.NOTES, ", ", "txStatus", ", ", COL.REPEAT_ID, ", ", COL.TRANSFER_ID), ", ",
                "aCurrId", " FROM ", TABLE, " Left Join ", aTable, " ON a.", COL._ID, " = ", " tx.", COL.ACCOUNT_ID,
                " WHERE ", " tx.", COL._ID, " IN ", joinIds(ids), orderClause(" tx"));

        return database.rawQuery(sql, null);
    }

    /**
     * Get the balance at the point of the specified transaction date. For this account only. Calculated
     *
     * @param txId the transactionId
     * @return the balance after the specified transaction
     */
    public double getBalanceAt(long txId) {
        // Rows are compared by date first and then by ID within the same date, against the given transaction.
        // The sum covers the account's non-void rows up to and including that transaction, and the
        // account's initBal is added once.
        String sql = concat(" SELECT ", "initBal",  " + SUM(", COL.AMOUNT, ") ",
                " AS ", COL.SUM_AMOUNT, " FROM ", TABLE, " JOIN ", "account", " WHERE ( ", COL.DATE, " < (" +
                " SELECT ", COL.DATE, " FROM ", TABLE, " WHERE ", COL._ID, " = ", txId + " ) ",
                " OR ( ", COL.DATE, " = ( SELECT ", COL.DATE, " FROM ", TABLE, " WHERE ", COL._ID, " = ", txId + " ) ",
                " AND tx._id <= ", txId + " ) ) ",
                " AND ", COL.ACCOUNT_ID, " = ", " ( SELECT ", COL.ACCOUNT_ID,
                " FROM ", TABLE, " WHERE ", COL._ID,  concatLong(" = ", txId), " ) ",
                " AND ", "account", ".", COL._ID, " = ", COL.ACCOUNT_ID, " AND ",
                COL.STATUS, TextBuilders.newBuilderOf(" != ").append(TxStatus.VOID.positionCode).toString());

        return queryDouble(sql, COL.SUM_AMOUNT, null);
    }

    /**
     * Gets the current balance including only transaction upto today
     *
     * @param accountId account ID
     * @return the current balance
     */
    public double getCurrentBalance(long accountId) {
        // Rows dated today are included and future-dated rows are left out. Void rows are
        // excluded.
        int today = DateUtils.todayCompactKey();
        String sql = concat(" SELECT ", " Sum(", COL.AMOUNT, ") AS ", COL.SUM_AMOUNT, " FROM ", TABLE,
                " WHERE ", COL.ACCOUNT_ID,  concatLong(" = ", accountId), " AND ", COL.DATE,  concatInt(" <= ", today), " AND ", COL.STATUS,
                TextBuilders.newBuilderOf(" != ").append(TxStatus.VOID.positionCode).toString());
        return queryDouble(sql, COL.SUM_AMOUNT, null);
    }
    
    /**
     * Gets the transaction with a specified ID
     *
     * @param transactionId the transaction ID
     * @return the transaction
     */
    public Transaction2 getTransaction(long transactionId) {

        return loadTransaction(transactionId, false);
    }

    public Transaction2 loadTransaction(long transactionId, boolean withLabels) {

        Cursor cursor = queryById(transactionId);
        Transaction2 tx;
        try {
            // As in findLatest, a missing ID makes readTransaction throw and the method returns
            // null. The cursor is closed on both paths.
            cursor.moveToFirst();
            tx = readTransaction(cursor);
            cursor.close();
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } finally {
                try {
                    cursor.close();
                } catch (Exception e2) {

                }
                return null;
            }
        }
        // Labels are loaded only for a found transaction and only on request; getTransaction skips
        // them.
        if (withLabels) {
            loadLabels(transactionId, tx);
        }
        return tx;
    }

    public final void loadLabels(long txId, Transaction2 tx) {
        Cursor cursor;

        cursor = database.query("txLabel", new String[]{"txLabel_labId"}, concatLong("txLabel_txId = ", txId), null, null, null, null);
        // This appends to tx.ids without clearing it, so loading twice duplicates the label IDs.
        for (boolean hasNext = cursor.moveToFirst(); hasNext; hasNext = cursor.moveToNext()) {
            long labId = cursor.getLong(cursor.getColumnIndexOrThrow("txLabel_labId"));
            tx.ids.add(labId);
        }
        cursor.close();
    }

    /**
     * Mark transaction as reconciled
     *
     * @param txId the transaction to update
     * @return true if successful, false otherwise
     */
    public boolean markReconciled(long txId) {
        ContentValues values = new ContentValues(1);
        values.put(COL.STATUS, TxStatus.RECONCILED.positionCode);
        boolean updated = database.update(TABLE, values, concatLong(COL._ID + " = ", txId), null) > 0;
        if (updated)
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Update, null, null);
        return updated;
    }

    /**
     * Builds the search clause matching contact name, notes or category name (directly or through a bill).
     * Contains LIKE placeholders to bind.
     *
     * @param instanceId the instance ID
     * @return the where clause
     */
    public final String buildSearchClause(long instanceId) {
        // A row matches when the contact name, the notes, the category name, or the category name
        // of the bill it pays contains the pattern. The clause has four placeholders, bound in
        // that order. The contact and category lookups are limited to instanceId.
        return concat(" ( ", COL.CONTACT_ID, " IN ", " ( ", " SELECT ", COL._ID, " FROM ", "contact", " WHERE ",
                "cInstanceId", concatLong(" = ", instanceId), " AND ", " lower(", "cName", ") LIKE lower(?) )",
                " OR lower(", COL.NOTES, ") LIKE lower(?) OR ",
                " ( ", COL.CATEGORY_TYPE_REF, appendTxTypeOrdinal(TxType.CategoryPayment, newBuilderOf(" = ")), " AND ",
                COL.CATEGORY_TYPE_ID, " IN ", " ( ", " SELECT ", COL._ID, " FROM ", "category", " WHERE ",
                "catInstanceId", concatLong(" = ", instanceId), " AND ", " lower(", "catName", ") LIKE lower(?) )",
                " ) ", " OR ",
                " ( ", COL.CATEGORY_TYPE_REF, appendTxTypeOrdinal(TxType.BillPayment, newBuilderOf(" = ")), " AND ",
                COL.CATEGORY_TYPE_ID, " IN ", " ( ", " SELECT ", COL._ID, " FROM ", "Bills", " WHERE ",
                "bCatId", " IN ", " ( ", " SELECT ", COL._ID, " FROM ", "category", " WHERE ",
                "catInstanceId", concatLong(" = ", instanceId), " AND ", " lower(", "catName", ") LIKE lower(?) )",
                " ) ", " ) ", " ) ");
    }

    /**
     * Provides daily sums grouped by date.
     *
     * @param filter   the {@linkplain FilterCriteria} instance
     * @param type     transaction type (null for all)
     * @param fromDate return rows from this date
     *                 *
     * @return daily sum of transactions
     */
    public Cursor queryDailySums(FilterCriteria filter, AbstractItem.Type type, int fromDate, int toDate) {
        // The join on account limits rows to accounts of this instance. The result has one row per
        // date.
        String sql = concat("Select sum(", COL.AMOUNT, ") AS ", COL.SUM_AMOUNT, ", ", COL.DATE, " FROM ", TABLE,
                ", ", "account", " WHERE ", "account", ".", COL._ID, " = ", COL.ACCOUNT_ID,
                " AND ", "aInstId", newBuilderOf(" = ").append(getAccountId()).toString(),
                " AND ", COL.STATUS, TextBuilders.newBuilderOf(" != ").append(TxStatus.VOID.positionCode).toString());
        sql = applyFilter(filter, sql);
        sql = withDateRange(fromDate, toDate, typeClause(type, sql));
        sql = concat(sql, " Group by ", COL.DATE);

        return database.rawQuery(sql, null);
    }

    /**
     * Sums the withdrawals matching the clause, excluding transfers and void transactions.
     * If a category ID is given, only payments of that category (directly or through a bill) are summed.
     */
    public final double sumWithClause(long catId, int fromDate, int toDate, String clause) {
        // Only withdrawals are summed, because typeClause below is always called with
        // PAY_WITHDRAW, so the result is never positive. Void rows and transfers are left out.
        String sql = concat(" SELECT ", " Sum(", COL.AMOUNT, ") AS ", COL.SUM_AMOUNT, " FROM ", TABLE, " WHERE ",
                COL.STATUS, newBuilderOf(" != ").append(TxStatus.VOID.positionCode).toString(), " AND ", clause);
        if (catId > 0) {
            // A bill payment counts for the category when its bill belongs to that category.
            sql = concat(sql, " AND ", " ( ", " ( ", COL.CATEGORY_TYPE_REF,
                    appendTxTypeOrdinal(TxType.CategoryPayment, newBuilderOf(" = ")), " AND ", COL.CATEGORY_TYPE_ID,
                    concatLong(" = ", catId), " ) ", " OR ", " ( ", COL.CATEGORY_TYPE_REF,
                    appendTxTypeOrdinal(TxType.BillPayment, newBuilderOf(" = ")), " AND ", COL.CATEGORY_TYPE_ID, " IN ",
                    " ( ", " SELECT ", COL._ID, " FROM ", "Bills", " WHERE ", "bCatId", concatLong(" = ", catId),
                    " ) ", " ) ", " ) ");
        }
        String query = excludeTransfers(withDateRange(fromDate, toDate, sql));
        return queryDouble(typeClause(AbstractItem.Type.PAY_WITHDRAW, query), COL.SUM_AMOUNT, null);
    }

    /**
     * @return the total amount using the provided filter
     */
    public double sumByFilter(AbstractItem.Type type, FilterCriteria filter, int fromDate, int toDate) {

        String sql = buildQuery(" Sum(txAmt) AS ", "txSumOfAmt", type, fromDate, toDate,
                applyFilter(filter, newBuilderOf(COL.STATUS).append(" != ")
                        .append(TxStatus.VOID.positionCode).toString()));

        return queryDouble(sql, COL.SUM_AMOUNT, null);
    }

    /**
     * @return the total amount for an account
     */
    public double sumByAccount(long catId, int fromDate, int toDate, long accountId) {

        return sumWithClause(catId, fromDate, toDate, concatLong(COL.ACCOUNT_ID +
                " = ", accountId));
    }

    /**
     * @return the total amount for the accounts of a currency
     */
    public double sumByCurrency(long catId, int fromDate, int toDate, long currencyId) {
        String clause = concat(TransactionDao.COL.ACCOUNT_ID, " IN ", " ( ", " SELECT ",
                "_id", " FROM ", "account",
                " WHERE ", "aCurrId", concatLong(" = ", currencyId),
                " ) ");

        return sumWithClause(catId, fromDate, toDate, clause);

    }

    
    /**
     * Queries transaction with account details using provided filter.
     *
     * @param filter the {@linkplain FilterCriteria} instance
     * @param type   transaction type (null for all)
     * @param fromDate return rows from this date
     
     * @return Cursor of matching rows
     */
    public Cursor queryWithAccounts(FilterCriteria filter, AbstractItem.Type type, int fromDate, int toDate) {
        String sql = concat(buildSelectColumns(), ", ", "aCurrId", ", ", "aName", " FROM ", TABLE,
                ", ", "account", " WHERE ", COL.ACCOUNT_ID, " = ", "account", ".", COL._ID);

        return queryFiltered(filter, type, fromDate, toDate, sql);
    }

    /**
     * Helper method for {@linkplain #queryWithAccounts(FilterCriteria, AbstractItem.Type, int, int)} . If filter is null, queries all transactions
     *
     * @param sql
     * @return Cursor of matching rows of transactions
     */
    public final Cursor queryFiltered(FilterCriteria filter, AbstractItem.Type type, int fromDate, int toDate, String sql) {
        sql = applyFilter(filter, sql);
        sql =
                concat(withDateRange(fromDate, toDate, typeClause(type, sql)),
                        orderClause(TABLE));

        return database.rawQuery(sql, null);
    }

    /**
     * Builds the query of the currencies used by transactions matching the filter
     *
     * @param ordered whether to order by currency code
     * @return sql query
     */
    public final String buildCurrenciesSql(FilterCriteria filter, int fromDate, int toDate, boolean ordered) {
        // A currency is listed only if at least one transaction of this instance, on an account in
        // that currency, passes the date range and the filter.
        String sql = concat(" SELECT ", COL._ID, ", ", "currCode", ", ", "currCode", "||' - '||", "currDesc", " AS ",
                "currSpinnerItem", " FROM ", "currency", " WHERE ", " Exists (", " SELECT ", TABLE, ".", COL._ID, " FROM ",
                TABLE, ", ", "account",
                applyFilter(filter,
                        withDateRange(fromDate, toDate,
                                concat(" WHERE ", "currency", ".", COL._ID, " = ", "aCurrId", " AND ", "account", ".",
                                        COL._ID, " = ", TABLE, ".", COL.ACCOUNT_ID, " AND ", COL.INSTANCE_ID,
                                        newBuilderOf(" = ").append(getAccountId()).toString(), " AND ", "aInstId",
                                        newBuilderOf(" = ").append(getAccountId()).toString()))), " )");
        return ordered ? concat(sql, " ORDER BY ", "currCode") : sql;
    }

    /**
     * @return all currencies currencies matching filter
     */
    public Cursor queryCurrencies(FilterCriteria filter, AbstractItem.Type type, int fromDate, int toDate) {
        // distinct returns each account currency once.
        String sql = concat(" SELECT ", " distinct ", "aCurrId", " FROM ",
                TABLE, ", ", "account", " WHERE ", COL.ACCOUNT_ID, " = ", "account", ".", COL._ID);

        return queryFiltered(filter, type, fromDate, toDate, sql);
    }

    /**
     * Count rows with matching type & no deleted transactions
     *
     * @return count of transactions
     */
    public long countAll(AbstractItem.Type type, int fromDate, int toDate) {
        String sql = buildQuery(" Count(_id) AS ", "txSumOfAmt", type, fromDate, toDate,
                newBuilderOf(COL.STATUS).append(" != ").append(TxStatus.VOID.positionCode).toString());

        return queryLongWithArgs(sql, COL.SUM_AMOUNT, null);
    }

    /**
     * Count rows with matching type & optional filter given
     *
     * @param type   type filter or null for all transactions
     * @param filter {@linkplain FilterCriteria} instance
     * @return count of transactions
     */
    public long countFiltered(AbstractItem.Type type, FilterCriteria filter, int fromDate, int toDate) {

        String sql = buildQuery(" Count(_id) AS ", COL.SUM_AMOUNT, type, fromDate, toDate,
                applyFilter(filter, newBuilderOf(COL.STATUS).append(" != ").append(TxStatus.VOID.positionCode).toString()));

        return queryLongWithArgs(sql, COL.SUM_AMOUNT, null);
    }

    public final String orderClause(String table) {
        // Joined queries need the qualified form because the account table also has an _id.
        return table == null ? concat(" ORDER BY ", orderBy(COL._ID)) : concat(" ORDER BY ", orderBy(table + "._id"));
    }

    /**
     * Count rows provided a repeat ID
     *
     * @param repeatId repeat ID of transactions to count
     * @return count of transactions
     */
    public long countByRepeat(AbstractItem.Type type, long repeatId) {

        // repeatClause starts with " AND ", so it is appended directly after the status test.
        String clause = newBuilderOf(COL.STATUS).append(" != ").append(TxStatus.VOID.positionCode)
                .append(repeatClause(type, repeatId)).toString();

        // -1 adds no lower bound and maxDate() sets the upper one. If maxDate() returns 0, the
        // upper bound is dropped as well.
        String sql = buildQuery(" Count(_id) AS ", COL.SUM_AMOUNT, type, -1, maxDate(), clause);
        return queryLongWithArgs(sql, COL.SUM_AMOUNT, null);
    }

    /**
     * The balance of one account: its initial balance plus its non-void transactions, in column txAmt.
     */
    public Cursor getAccountTotal(long accountId) {
        String sql = concat(" SELECT ", "initBal", " + IFNULL(SUM(", COL.AMOUNT, "), 0) AS ", COL.AMOUNT,
                " FROM ", "account", " LEFT JOIN ", TABLE, " ON ", COL.ACCOUNT_ID, " = ", "account", ".", COL._ID,
                " AND ", COL.STATUS, " != ? ", " WHERE ", "account", ".", COL._ID, " = ? ");
        return database.rawQuery(sql, new String[]{String.valueOf(TxStatus.VOID.positionCode), String.valueOf(accountId)});
    }

    public final String buildFilteredSql(FilterCriteria filter, AbstractItem.Type type, int fromDate, int toDate, String sql) {
        sql = applyFilter(filter, sql);

        return withDateRange(fromDate, toDate, typeClause(type, sql));
    }

    /**
     * Deletes all transactions of an account and their transfer counterparts.
     * Observers are notified once per other account, with its earliest deleted counterpart.
     *
     * @param accountId the account ID
     */
    public void deleteByAccount(long accountId) {
        String where = concat(COL.ACCOUNT_ID, concatLong(" = ", accountId));
        Cursor cursor = database.query(TABLE, new String[]{COL._ID, COL.TRANSFER_ID}, where, null, null, null, null);
        boolean hasNext = cursor.moveToFirst();
        List<Long> transferIds = new ArrayList<>();
        List<Long> txIds = new ArrayList<>();
        for (; hasNext; hasNext = cursor.moveToNext()) {
            txIds.add(cursor.getLong(cursor.getColumnIndexOrThrow(COL._ID)));
            long transferId = cursor.getLong(cursor.getColumnIndexOrThrow(COL.TRANSFER_ID));
            if (transferId > 0) {
                transferIds.add(transferId);
            }
        }
        cursor.close();
        // An account without transactions returns here: nothing is deleted and no event is sent.
        if (txIds.size() == 0) {
            return;
        }
        // The account's own rows are deleted first. Their transfer counterparts sit in other
        // accounts and are deleted below from the collected IDs.
        database.delete(TABLE, "_id IN " + joinIds(txIds), null);
        if (transferIds.size() == 0) {
            return;
        }
        String transferIdList = joinIds(transferIds);
        Cursor transfers = database.query(TABLE, new String[]{COL._ID, COL.ACCOUNT_ID, COL.CATEGORY_TYPE_REF,
                COL.CATEGORY_TYPE_ID, COL.DATE}, concat("_id IN ", transferIdList), null, null, null, COL._ID);
        Map<Long, Transaction2> earliestByAccount = new HashMap<>();
        for (boolean hasTransfer = transfers.moveToFirst(); hasTransfer; hasTransfer = transfers.moveToNext()) {
            long otherAccountId = transfers.getLong(transfers.getColumnIndexOrThrow(COL.ACCOUNT_ID));
            long id = transfers.getLong(transfers.getColumnIndexOrThrow(COL._ID));
            int date = transfers.getInt(transfers.getColumnIndexOrThrow(COL.DATE));
            // Only the ID, date and type/category fields are filled in; the event gets amount 0
            // and an empty contact.
            Transaction2 tx = new Transaction2(date, 0.0, new Account(0L, ""), otherAccountId,
                    getTxType(transfers, COL.CATEGORY_TYPE_REF),
                    transfers.getLong(transfers.getColumnIndexOrThrow(COL.CATEGORY_TYPE_ID)));
            tx.id = id;
            if (earliestByAccount.containsKey(otherAccountId)) {
                Transaction2 existing = earliestByAccount.get(otherAccountId);
                // sign holds the date here, since toValues writes it to the date column. This
                // keeps the earliest counterpart for each other account. On equal dates the row
                // loaded first wins, which is the lower ID because the query orders by ID.
                if (tx.sign < existing.sign) {
                    earliestByAccount.put(otherAccountId, tx);
                }
            } else {
                earliestByAccount.put(otherAccountId, tx);
            }
        }
        transfers.close();
        database.delete(TABLE, "_id IN " + transferIdList, null);
        // One Delete event is sent per other account, not one per counterpart, and only after the
        // counterparts are deleted.
        for (Long otherAccountId : earliestByAccount.keySet()) {
            Transaction2 tx = earliestByAccount.get(otherAccountId);
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Delete, tx, null);
        }
    }


    /**
     * The Bill & Category Filters are or'ed. The rest are and'ed
     *
     * @param filter the {@linkplain FilterCriteria} instance
     * @param sql the base sql to apply filters to
     * @return modified sql query with filters applied to it
     */
    public final String applyFilter(FilterCriteria filter, String sql) {
        if (filter == null) return sql;
        // Each present filter narrows the result with AND. A null or empty list adds no condition.
        if (filter.accountIds != null && filter.accountIds.size() > 0) {
            sql = concat(sql, " AND ", COL.ACCOUNT_ID, " IN ",
                    joinIds(filter.accountIds));
        }
        // Within the category filter, a row matches as a direct category payment or as a payment
        // of a bill whose category is listed.
        if (((CalendarFilter) filter).accountIds != null && ((CalendarFilter) filter).accountIds.size() > 0) {
            String catIds = joinIds(((CalendarFilter) filter).accountIds);
            sql = concat(sql, " AND ", " ( ",
                " ( ", COL.CATEGORY_TYPE_REF, appendTxTypeOrdinal(TxType.CategoryPayment, newBuilderOf(" = ")),
                " AND ", COL.CATEGORY_TYPE_ID, " IN ", catIds,
                " ) ", " OR ", " ( ", COL.CATEGORY_TYPE_REF, appendTxTypeOrdinal(TxType.BillPayment, newBuilderOf(" = ")),
                " AND ", COL.CATEGORY_TYPE_ID, " IN ", " ( ", " SELECT ", COL._ID, " FROM ",
                "Bills", " WHERE ", "bCatId", " IN ", catIds, " ) ",
                " ) ", " ) ");
        }
        if (filter.categoryIds != null && filter.categoryIds.size() > 0) {
            sql = concat(sql, " AND ", TABLE, ".", COL._ID, " IN ", " ( ", " SELECT ", "txLabel_txId", " FROM ",
                    "txLabel", " WHERE ", "txLabel_labId", " IN ", joinIds(filter.categoryIds), " ) ");
        }
        // null leaves attachments unfiltered. true keeps only transactions with a TX attachment,
        // and false keeps only those without.
        if (filter.cleared != null) {
            /* has any or no attachments */
            String attachmentSubQuery = concat(" ( ", " SELECT ", "aTypeId", " FROM ",
                            "Attachment", " WHERE ", "aTypeRef", " = ", "'", AttachmentType.TX.name(), "'", " ) ");
            sql = concat(sql, " AND ", TABLE, ".", COL._ID, filter.cleared ? " IN " : " NOT  IN ", attachmentSubQuery);
        }
        // A transaction matches a contact directly or through the contact of the bill it pays.
        if (filter.tagIds != null && filter.tagIds.size() > 0) {
            String contactIds = joinIds(filter.tagIds);
            sql = concat(sql, " AND ", " ( ",
                    " ( ", COL.CONTACT_ID, " IN ", contactIds, " ) ",
                    " OR ", " ( ", COL.CATEGORY_TYPE_REF, appendTxTypeOrdinal(TxType.BillPayment, newBuilderOf(" = ")),
                    " AND ", COL.CATEGORY_TYPE_ID, " IN ",
                    " ( ", " SELECT ", COL._ID, " FROM ", "Bills", " WHERE ", "bContId", " IN ", contactIds, " ) ",
                    " ) ", " ) ");
        }
        if (filter.ignoreTransfers) sql = excludeTransfers(sql);

        return sql;
    }

    public final String excludeTransfers(String sql) {
        return concat(sql, " AND ", COL.CATEGORY_TYPE_REF, appendTxTypeOrdinal(TxType.Transfer, TextBuilders.newBuilderOf(" != ")));
    }

    /**
     * Adds the instance condition to a where clause
     *
     * @param sql the where clause or null
     * @return the where clause limited to this instance
     */
    public final String withInstanceFilter(String sql) {
        if (sql == null) {
            return concat(COL.INSTANCE_ID, newBuilderOf(" = ").append(getAccountId()).toString());
        }
        return concat(sql, " AND ", COL.INSTANCE_ID, newBuilderOf(" = ").append(getAccountId()).toString());
    }


    /**
     * Helper method
     *
     * @param sortOrder
     * @return order by string
     */
    public final String orderBy(String sortOrder) {
        String order;
        // The ordinal of the sort setting picks the primary key. The ID follows in the same
        // direction, so rows with equal date or amount keep a fixed order.
        int sort = ((AppSettings) userSession).getListSortOrder().ordinal();
        switch (sort) {
            case 0:
                order = concat(COL.DATE, " ASC ", ", ", sortOrder, " ASC ");
                break;
            case 1:
                order = concat(COL.DATE, " DESC ", ", ", sortOrder, " DESC ");
                break;
            case 2:
                order = concat(COL.AMOUNT, " ASC ", ", ", sortOrder, " ASC ");
                break;
            case 3:
                order = concat(COL.AMOUNT, " DESC ", ", ", sortOrder, " DESC ");
                break;

            default:
                order = null;
        }
        return order;
    }

    /**
     * Build query using parameters
     *
     * @param expr   the sql expression
     * @param colAs  column alias or null
     * @param type   transaction type (null for all)
     * @param fromDt from this date
     * @param toDt   up to this date
     * @param whereAnd and'ed where clauses
     * @return the sql statement
     */
    public final String buildQuery(String expr, String colAs, AbstractItem.Type type, int fromDt, int toDt, String... whereAnd) {
        // 1=1 lets every clause, including the first, be prefixed with AND.
        String sql = concat(" SELECT ", expr, colAs, " FROM ", TABLE, " WHERE ", "1=1");
        for (String clause : whereAnd) {
            sql = concat(sql, " AND ", clause);
        }
        return buildFilteredSql(null, type, fromDt, toDt, sql);
    }

    /**
     * Withdrawals are the negative amounts, and zero counts as a deposit. The instance condition
     * is added even when type is null.
     */
    public final String typeClause(AbstractItem.Type type, String sql) {
        if (type != null) {
            if (type == AbstractItem.Type.PAY_WITHDRAW) {
                sql = concat(sql, " AND ", COL.AMOUNT, " < 0");
            } else {
                sql = concat(sql, " AND ", COL.AMOUNT, " >= 0");
            }
        }
        // limit to this instance
        return concat(sql, " AND ", COL.INSTANCE_ID, newBuilderOf(" = ").append(getAccountId()).toString());
    }

    /**
     * Helper method
     *
     * @param type
     * @return sql query clause
     */
    public final String repeatClause(AbstractItem.Type type, long repeatId) {
        String sql = null;
        // A negative repeatId counts rows of any repeat; 0 or more matches that exact repeat.
        if (repeatId < 0) {
            sql = concat(" AND ", COL.REPEAT_ID, " > 0");
        } else if (repeatId >= 0) {
            sql = concat(" AND ", COL.REPEAT_ID, concatLong(" = ", repeatId));
        }
        if (type != null) {
            if (type == AbstractItem.Type.PAY_WITHDRAW) {
                sql = concat(sql, " AND ", COL.AMOUNT, " < 0");
            } else {
                sql = concat(sql, " AND ", COL.AMOUNT, " >= 0");
            }
        }

        return sql;
    }

    /**
     * Update the list of transaction IDs with the category ID provided
     *
     * @param idClause a sql statement that returns IDs of transactions to replace category IDs for
     * @param toCategory the category ID to replace the deleted category ID with
     */
    public boolean updateCategoryIds(String idClause, long toCategory) {
        ContentValues values = new ContentValues();
        values.put(COL.CATEGORY_TYPE_ID, toCategory);
        // As in setCategoryForIds, only direct category payments are changed.
        boolean ok = database.update(TABLE, values, newBuilderOf(COL.CATEGORY_TYPE_REF)
                .append(" = ").append(TxType.CategoryPayment.ordinal())
                .append(" AND ").append(COL.CATEGORY_TYPE_ID)
                .append(" IN ").append(idClause)
                .toString(), null) > 0;
        if (ok)
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.TRANSACTION, DataChangeObserver.Operation.Update, null, null);
        return ok;
    }

    /**
     * Converts the transaction to database values. Normalizes the amount sign by the transaction type.
     *
     * @param transaction
     * @return
     */
    public ContentValues toValues(Transaction2 transaction) {
        ContentValues vals = new ContentValues();
        // sign goes to the date column, amount3 to the account column and date to the category or
        // bill ID column. readTransaction hands these same columns to the Transaction2
        // constructor.
        vals.put(COL.DATE, transaction.sign);
        vals.put(COL.ACCOUNT_ID, transaction.amount3);
        vals.put(COL.CATEGORY_TYPE_REF, transaction.type3.ordinal());
        vals.put(COL.CATEGORY_TYPE_ID, transaction.date);
        vals.put(COL.NOTES, transaction.note);

        // This changes the passed transaction. The amount is forced negative for PAY_WITHDRAW and
        // positive otherwise, both in memory and in the database; a withdrawal of 25 becomes -25.
        // typeClause and the category summary ordering depend on this sign.
        transaction.amount = transaction.type == AbstractItem.Type.PAY_WITHDRAW
                ? AmountUtils.toNegative(transaction.amount) : AmountUtils.toPositive(transaction.amount);
        vals.put(COL.AMOUNT, transaction.amount);

        if (transaction.owner != null && transaction.owner.id > 0) {
            vals.put(COL.CONTACT_ID, transaction.owner.id);
        } else {
            vals.putNull(COL.CONTACT_ID);
        }
        // createdAt holds the transfer counterpart ID and updatedAt the repeat ID. Values of 0 or
        // less are stored as NULL, so the link is absent rather than pointing at row 0.
        if (transaction.createdAt > 0) {
            vals.put(COL.TRANSFER_ID, transaction.createdAt);
        } else {
            vals.putNull(COL.TRANSFER_ID);
        }
        if (transaction.updatedAt > 0) {
            vals.put(COL.REPEAT_ID, transaction.updatedAt);
        } else {
            vals.putNull(COL.REPEAT_ID);
        }
        // The update time is stored in UTC milliseconds. findLatest orders by it, so every insert
        // or update makes the row the latest for its contact.
        vals.put(COL.TS, DateUtils.currentDateTime().toDateTime(DateTimeZone.UTC).getMillis());
        vals.put(COL.STATUS, transaction.status.positionCode);
        return vals;

    }

}

/*
 * Reads and writes bills in the SQLite table Bills, their labels in BillLabel, and their payments,
 * which are rows of the tx table typed TxType.BillPayment. All SQL is built by string
 * concatenation. Writes of a bill pass through toValues and then saveLabels, and most writes end
 * with a BILL event on the data change observer. Reads return either raw Cursors or a TimedItem
 * assembled by loadBill. buildInstallmentFilter and buildFilter produce the shared WHERE clause
 * behind the counts, sums, bill lists and the currency query, so a change there affects all of
 * them.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.app.exception.MaxBillsException;
import com.vj.bills.common.checks.InvalidCurrencyException;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.exception.MaxTxsExceptions;
import com.vj.cats.db.setup.Currency;

import java.util.List;

import javax.inject.Inject;

import org.joda.time.DateTimeZone;

/**
 * The inherited database, dataChangeObserver and userSession are used throughout. The observer is
 * cast to DataChangeNotifier and the session to AppSettings, so those must be their runtime types.
 */
public class BillDao extends BaseDao<BillsDatabaseHelper> {
    /**
     * Column set for every bill cursor built here. loadBill reads its values by these names, and
     * bUpdated is not part of it.
     */
    public static final String[] BILL_COLUMNS = { "_id", "bAmt", "bCurrId",
        "bCatId", "bispaid", "bDetail", "bDueDt", "bNotifyDs", "bRecurId",
        "bContId", "bTaxAmt", "bBillDt", "bInstId" };
    /**
     * insertBill casts this to PurchaseManager, so the injected object must be of that type.
     */
    @Inject
    public MatrixSource limitChecker;
    /**
     * Upper bound for currency ids in toValues. Valid ids run from 1 to the number of Currency
     * enum constants.
     */
    public long currencyCount = Currency.values().length;

    static {
        TextBuilders.newBuilderOf(" AND txTxTypeRef = ").append(TxType.BillPayment.ordinal()).toString();
    }

    /**
     * Passes -1 as the account id to BaseDao. buildInstallmentFilter treats an id of 0 or less as
     * matching bills of any account.
     */
    public BillDao(Context context, BillsDatabaseHelper helper) {
        super(context, helper, -1L);
    }

    public BillDao(Context context, BillsDatabaseHelper helper, long accountId) {
        super(context, helper, accountId);
    }

    /**
     * Runs the free-tier limit check, then converts the bill, inserts the row, stores the new id
     * on the bill and writes its labels. If toValues throws, nothing has been written yet. The id
     * returned comes from SQLiteDatabase.insert, which gives -1 when the insert fails.
     */
    public long insertBill(TimedItem bill, long accountId, boolean notify)
        throws InvalidCurrencyException, MaxBillsException {

        // free version is limited to 500 bills per account
        if (((PurchaseManager) limitChecker).isFree()) {
            // Counts only the bills of the target account. With 501 stored rows the count is 501,
            // which is above 500 and throws. With 500 stored rows the insert still goes ahead.
            int count = queryIntWithArgs(StringUtils.concat(" SELECT ", " count(_id) AS ",
                "someAliseCol", " FROM ", "Bills", " WHERE ", "bInstId",
                TextBuilders.concatLong(" = ", accountId)), "someAliseCol", null);
            if (count > 500) {
                throw new MaxBillsException();
            }
        }

        // toValues never sets bInstId, so the account is added here. This is also why updateBill
        // leaves a bill's account unchanged.
        ContentValues values = toValues(bill);
        values.put("bInstId", accountId);

        long id = database.insert("Bills", null, values);
        // The id must be set before saveLabels, because the label rows are keyed by it.
        bill.id = id;
        saveLabels(bill.id, bill.ids);
        if (notify) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
                DataChangeObserver.Operation.Insert, null, bill);
        }

        return bill.id;
    }

    /**
     * Notifies observers by default.
     */
    public int updateBill(TimedItem bill) throws InvalidCurrencyException {
        return updateBill(bill, true);
    }

    /**
     * The row is matched on bill.id. saveLabels deletes every BillLabel row of the bill and
     * reinserts bill.ids, so bill.ids must hold the full label set, for example after loadLabels.
     * Labels are rewritten even when no bill row matched.
     */
    public int updateBill(TimedItem bill, boolean notify)
        throws InvalidCurrencyException {

        ContentValues values = toValues(bill);
        String whereClause = StringUtils.concat("_id", " = ");
        // Gives, for example, "_id = 42".
        whereClause = TextBuilders.newBuilderOf(whereClause).append(bill.id).toString();

        int counts = database.update("Bills", values, whereClause, null);
        saveLabels(bill.id, bill.ids);

        // A notification is sent only when at least one row changed.
        if (notify && counts > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
                DataChangeObserver.Operation.Update, null, bill);
        }

        return counts;
    }

    /**
     * idList is appended directly after IN, so it must already be a SQL list such as "(3, 7)".
     * Returns whether any bill moved to destId, and notifies only in that case.
     */
    public boolean reassignCategory(String idList, long destId) {
        String categoryWhere = "bCatId" + " IN ";
        categoryWhere = TextBuilders.concat(categoryWhere, idList);
        ContentValues values = new ContentValues();
        values.put("bCatId", destId);

        int affected = database.update("Bills", values, categoryWhere, null);
        boolean updated = affected > 0;
        if (updated) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
                DataChangeObserver.Operation.Update, null, null);
        }

        return updated;
    }

    /**
     * Moves the listed bills, selected by _id, to category toCatId. An update event is sent only
     * when a row changed.
     */
    public void reassignCategories(List<Long> billIds, long toCatId) {

        ContentValues values = new ContentValues();
        values.put("bCatId", toCatId);

        String whereClause = TextBuilders.newBuilderOf("_id IN ").append(joinIds(billIds)).toString();

        int affected = database.update("Bills", values, whereClause, null);
        if (affected > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
                DataChangeObserver.Operation.Update, null, null);
        }
    }

    /**
     * Deletes dependents first. BILL attachments are removed only if the bill row is found, while
     * payment transactions are removed whatever happens, and the bill row goes last. Returns true
     * and sends a delete event only when the row itself was deleted.
     */
    public boolean deleteBill(long billId) {
        Cursor cursor = queryBill(billId);
        if (cursor.moveToFirst()) {
            AppComponent2 component = (AppComponent2) getDataService();
            AttachmentDao attachmentDao;
            attachmentDao = component.getAttachmentDao();
            attachmentDao.deleteFor(AttachmentType.BILL, billId);
        }

        cursor.close();

        // Payments are found through paymentWhere, so they are removed even when no bill row
        // exists for billId.
        removePayments(billId);

        String whereClause = TextBuilders.concatLong("_id = ", billId);
        int deleted = database.delete("Bills", whereClause, null);

        if (deleted > 0) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
                DataChangeObserver.Operation.Delete, null, null);
            return true;
        }

        return false;
    }

    /**
     * Deletes the bills of recurrence recurId dated on or after earliestDate, but only those with
     * no payment transaction. Returns whether any were deleted.
     */
    public boolean purgeUnpaid(long recurId, int earliestDate) {
        // With recurId 7 and earliestDate 1500 this builds "bRecurId = 7 AND bBillDt >= 1500".
        String whereClause = TextBuilders.concatLong(" = ", recurId);
        whereClause = StringUtils.concat("bRecurId", whereClause, " AND ", "bBillDt",
            TextBuilders.concatInt(" >= ", earliestDate));

        Cursor cursor = database.query("Bills", new String[] { "_id" }, whereClause, null, null,
            null, null);

        String sql;
        int count = 0;
        for (boolean itemExists = cursor.moveToFirst(); itemExists; itemExists = cursor
            .moveToNext()) {

            long billId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            StringBuilder builder = TextBuilders.newBuilderOf(" = ");
            // Looks up the payment transactions of this one bill. Only the row count is used.
            sql = StringUtils.concat(" SELECT ", "_id", " FROM ", "tx", " WHERE ", "txTxTypeRef",
                TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder), " AND ", "txTxTypeId",
                TextBuilders.concatLong(" = ", billId));

            Cursor txCursor = database.rawQuery(sql, null);
            int payCount = txCursor.getCount();
            txCursor.close();

            // bills that already have payments are kept
            if (payCount > 0) {
                continue;
            }

            // deleteBill sends its own delete event for each bill, so purging two bills gives two
            // events plus the one sent below.
            deleteBill(billId);
            count++;

        }

        cursor.close();
        boolean deleted = count > 0;
        // Sent once more after the loop, and only if something was deleted.
        if (deleted) {
            ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
                DataChangeObserver.Operation.Delete, null, null);
        }

        return deleted;
    }

    /**
     * Filters dates on bBillDt.
     */
    public int countBills(CalendarFilter filter, AbstractItem.Type type, Boolean paySettle, int start, int end) {
        return countBills(filter, type, paySettle, start, end, "bBillDt");
    }

    /**
     * dateColumn names the column that start and end bound, such as bBillDt. Returns 0 when the
     * query yields no row.
     */
    public int countBills(CalendarFilter filter, final AbstractItem.Type type,
        Boolean paySettle, int start, int end, String dateColumn) {
        String sql = StringUtils.concat(" SELECT ", " count(", "_id", ") as ", "someAliseCol",
            " FROM ", "Bills");

        String filterClause = buildFilter(filter, type, paySettle, start, end, getAccountId(), dateColumn);
        int count = 0;
        if (filterClause != null) {
            sql = StringUtils.concat(sql, " WHERE ", filterClause);
        }

        Cursor cursor = this.database.rawQuery(sql, null);
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndexOrThrow("someAliseCol"));
        }

        cursor.close();
        return count;
    }

    public double sumAmounts(CalendarFilter filter, AbstractItem.Type type,
        Boolean paySettle, int start, int end) {
        return sumAmounts(filter, type, paySettle, start, end, "bBillDt");
    }

    /**
     * Sums the signed bAmt values. toValues stores withdrawals as negative amounts, so a mixed set
     * nets them against each other unless type narrows the set.
     */
    public double sumAmounts(CalendarFilter filter, AbstractItem.Type type, Boolean paySettle,
        int start, int end, String dateColumn) {
        String sumOfAmt = "bAmt";
        String sql = StringUtils.concat(" SELECT ", " SUM(", sumOfAmt, ") as ", "someAliseCol", " FROM ",
            "Bills");

        String filterClause = buildFilter(filter, type, paySettle, start, end, getAccountId(), dateColumn);
        if (filterClause != null) {
            sql = StringUtils.concat(sql, " WHERE ", filterClause);
        }

        Cursor cursor = this.database.rawQuery(sql, null);

        // Stays 0 when the query returns no row.
        double amount = 0.00;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            amount = cursor.getDouble(cursor.getColumnIndexOrThrow("someAliseCol"));
        }

        cursor.close();
        return amount;

    }

    /**
     * billId is matched against bRecurId. A positive value gives, for example, "bRecurId = 7". A
     * value of 0 or less matches any bill that has a recurrence. The current account is always
     * added.
     */
    public final String recurFilter(AbstractItem.Type type, long billId) {
        String recurFilter;
        if (billId > 0) {
            recurFilter = "bRecurId";
            recurFilter += TextBuilders.concatLong(" = ", billId);
            recurFilter = StringUtils.concat(recurFilter);

        } else {
            recurFilter = StringUtils.concat("bRecurId", " > 0");
        }

        if (type != null) {
            // toValues stores PAY_WITHDRAW amounts as negative and all others as zero or more, so
            // the sign of bAmt tells the two kinds apart.
            if (type == AbstractItem.Type.PAY_WITHDRAW) {
                recurFilter = StringUtils.concat(recurFilter, " AND ", "bAmt", " < 0");
            } else {
                recurFilter = StringUtils.concat(recurFilter, " AND ", "bAmt", " >= 0");
            }
        }

        recurFilter = StringUtils.concat(recurFilter, " AND ", "bInstId",
            TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString());

        return recurFilter;
    }

    /**
     * Joins each bill of recurrence recurId in the current account with its BillPayment
     * transactions and sums the transaction amounts.
     */
    public double sumRecurAmounts(AbstractItem.Type type, long recurId) {
        StringBuilder builder = TextBuilders.newBuilderOf(" = ");
        String recurringBills = StringUtils.concat(" SELECT ", " SUM( ", "txAmt", ") as ", "someAliseCol",
            // total of all transactions
            " FROM ", "Bills", ", ", "tx",
            // of the given recurring bill
            " WHERE ", "bRecurId", TextBuilders.concatLong(" = ", recurId),
            // join bill and its payment transactions
            " AND ", "Bills", ".", "_id", " = ", "txTxTypeId",
            " AND ", "txTxTypeRef", TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder),
            " AND ", "bInstId", TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString());

        // The sign test applies to the bill's amount, bAmt, not to the payment's txAmt.
        if (type != null) {
            if (type == AbstractItem.Type.PAY_WITHDRAW) {
                recurringBills = StringUtils.concat(recurringBills, " AND ", "bAmt", " < 0");
            } else {
                recurringBills = StringUtils.concat(recurringBills, " AND ", "bAmt", " >= 0");
            }
        }

        return queryDouble(recurringBills, "someAliseCol", null);
    }

    /**
     * Counts the tx rows typed BillPayment that point at billId.
     */
    public final int countPayments(long billId) {
        String sql = StringUtils.concat(" SELECT ", " count(", "_id", ") as ", "someAliseCol",
            " FROM ", "tx");

        String filter = buildTxTypeWhere(TxType.BillPayment, billId);
        sql = StringUtils.concat(sql, " WHERE ", filter);
        return queryIntWithArgs(sql, "someAliseCol", null);

    }

    /**
     * Counts rows of Bills, not of tx, that match recurFilter. A recurId of 0 or less therefore
     * counts every recurring bill of the account with the matching sign.
     */
    public int countRecurPayments(AbstractItem.Type type, long recurId) {
        String sql = StringUtils.concat(" SELECT ", " count(", "_id", ") as ", "someAliseCol",
            " FROM ", "Bills");
        String filter = recurFilter(type, recurId);

        sql = StringUtils.concat(sql, " WHERE ", filter);
        Cursor cursor = database.rawQuery(sql, null);
        int count = 0;

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            count = cursor.getInt(cursor.getColumnIndexOrThrow("someAliseCol"));
        }

        cursor.close();
        return count;
    }

    /**
     * Returns the smallest bBillDt among the current account's bills.
     */
    public int getEarliestBillDate() {
        String sql = StringUtils.concat(" SELECT ", " Min(", "bBillDt", ") AS ", "billSumOfAmt", " FROM ",
            "Bills", " WHERE ", TextBuilders.newBuilderOf("bInstId = ").append(getAccountId()).toString());

        return queryIntWithArgs(sql, "billSumOfAmt", null);
    }

    /**
     * Counts the bills whose bContId equals labelId.
     */
    public int countByContainer(long labelId) {
        return countByColumn("bContId", labelId);
    }

    /**
     * Counts the BillLabel rows whose labLableId equals the given id.
     */
    public int countLabels(long billId) {
        String sql = StringUtils.concat(" SELECT ", " COUNT( ", "_id", ") ", " AS ",
            "someAliseCol", " FROM ", "BillLabel", " WHERE ", "labLableId",
            TextBuilders.concatLong(" = ", billId));
        int counts = queryIntWithArgs(sql, "someAliseCol", null);

        return counts;
    }

    /**
     * column is placed into the SQL as given, so it must be a Bills column name.
     */
    public int countByColumn(String column, long labelId) {
        String sql = StringUtils.concat(" SELECT ", " COUNT( ", "_id", ") ", " AS ",
            "someAliseCol", " FROM ", "Bills", " WHERE ", column,
            TextBuilders.concatLong(" = ", labelId));
        int counts = queryIntWithArgs(sql, "someAliseCol", null);

        return counts;

    }

    /**
     * Returns a formatted count of linked rows, or null when there are none. The two methods below
     * work the same way for bCatId and bContId.
     */
    public String labelCountMessage(BaseTabActivity activity, long category) {
        int counts = countLabels(category);
        if (counts > 0) {
            return activity.getString(R.string.cat_no_of_linked_rows, counts);
        }

        return null;
    }

    public String getCategoryMessage(BaseTabActivity activity, long category) {
        int counts = countByColumn("bCatId", category);

        if (counts > 0) {
            return activity.getString(R.string.cat_no_of_linked_rows, counts);
        }

        return null;
    }

    public String getContainerMessage(BaseTabActivity activity, long labelId) {
        int counts = countByColumn("bContId", labelId);
        if (counts > 0) {
            return activity.getString(R.string.cat_no_of_linked_rows, counts);
        }

        return null;
    }

    /**
     * Joins Bills with their BillPayment transactions and sums txAmt over the bills chosen by
     * buildFilter. Paid state is not filtered, because paySettle is null.
     */
    public double sumPaymentAmounts(CalendarFilter filter, AbstractItem.Type type, int start, int end) {
        String sumOfAmt = "txAmt";
        String sql = StringUtils.concat(" SELECT ", " SUM(", sumOfAmt, ") as ", "billSumOfAmt",
            " FROM ", "Bills", ", ", "tx");

        String filterClause = buildFilter(filter, type, null, start, end);
        if (filterClause != null) {
            StringBuilder builder = TextBuilders.newBuilderOf(" = ");
            sql = StringUtils.concat(sql, " WHERE ", filterClause, " AND ", "Bills", ".", "_id", " = ",
                "tx", ".", "txTxTypeId", " AND ", "tx", ".", "txTxTypeRef",
                TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder));
        } else {
            StringBuilder builder = TextBuilders.newBuilderOf(" = ");
            sql = StringUtils.concat(sql, " WHERE ", "Bills", ".", "_id", " = ", "tx", ".",
                "txTxTypeId", " AND ", "tx", ".", "txTxTypeRef",
                TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder));
        }

        return queryDouble(sql, "billSumOfAmt", null);
    }

    /**
     * Uses bBillDt as the date column.
     */
    public Cursor queryFiltered(CalendarFilter filter, int start, int end) {
        return queryFiltered(filter, start, end, "bBillDt");
    }

    /**
     * Returns currency rows, not bills: one row for each currency used by at least one bill
     * matching the filter in the current account.
     */
    public Cursor queryFiltered(CalendarFilter filter, int start, int end,
        String dateColumn) {

        String sql = currencySpinnerSql(filter, start, end, getAccountId(),
            dateColumn);

        return database.rawQuery(sql, null);
    }

    /**
     * Deletes the bill's payment transactions one at a time through TransactionDao.delete, loading
     * each Transaction2 first.
     */
    public void removePayments(long id) {
        String whereClause = paymentWhere(id);
        Cursor cursor = database.query("tx", new String[] { "_id" }, whereClause, null, null, null,
            null);

        for (boolean itemExists = cursor.moveToFirst(); itemExists; itemExists = cursor
            .moveToNext()) {
            long txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            TransactionDao transactionDao = AppComponent2.class.cast(getDataService())
                .getTransactionDao();
            Transaction2 tx = transactionDao.getTransaction(txId);

            transactionDao = AppComponent2.class.cast(getDataService()).getTransactionDao();
            transactionDao.delete(tx);
        }

        cursor.close();
    }

    /**
     * Builds a BillPayment transaction from stored and inserts it. The account comes from the
     * first row of queryActiveAccounts, so that query must return at least one row or getLong
     * fails.
     */
    public void createPayment(StoredRecord stored, boolean notify)
        throws MaxTxsExceptions {

        TransactionDao txDao;
        txDao = AppComponent2.class.cast(getDataService()).getTransactionDao();
        AppComponent2 component = (AppComponent2) getDataService();
        Cursor cursor = component.getAccountDao().queryActiveAccounts(false, component.getAccountId());
        cursor.moveToFirst();
        long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        cursor.close();

        // stored.id is passed together with TxType.BillPayment, and stored.label becomes the
        // transaction note.
        Transaction2 tx = new Transaction2(stored.count, stored.amount, null, accountId,
            TxType.BillPayment, stored.id);
        tx.note = stored.label;

        txDao.insertTransaction(tx, getAccountId(), notify);
    }

    /**
     * Returns one row per bCatId, holding the summed bAmt for the filtered bills. Paid state is
     * not filtered.
     */
    public Cursor queryCategoryTotals(CalendarFilter filter, AbstractItem.Type type, int start, int end) {
        String sql = StringUtils.concat(" SELECT ", " SUM(", "bAmt", ") as ", "billSumOfAmt", ", ",
            "bCatId", " FROM ", "Bills");

        String filterClause = buildFilter(filter, type, null, start, end);
        if (filterClause != null) {
            filterClause = StringUtils.concat(sql, " WHERE ", filterClause);
        } else {
            filterClause = StringUtils.concat(sql);
        }

        filterClause += " Group by " + "bCatId";
        // Categories whose bills net to 0 are dropped. For example, +50 and -50 in one category
        // produce no row.
        filterClause += StringUtils.concat(" Having sum(", "bAmt", ") <> 0");
        // With PAY_WITHDRAW the totals are negative, so ascending order puts the largest spend
        // first. For example, -80 comes before -20. Other types put the largest positive total
        // first.
        filterClause += StringUtils.concat(" ORDER BY ", "billSumOfAmt",
            type == AbstractItem.Type.PAY_WITHDRAW ? " ASC " : " DESC ");

        return database.rawQuery(filterClause, null);
    }

    /**
     * Unpaid here means having no BillPayment transaction. The bispaid flag is not consulted,
     * since paySettle is null.
     */
    public double sumUnpaidAmounts(CalendarFilter filter, AbstractItem.Type type, int start, int end) {
        String sql = StringUtils.concat(" SELECT ", " SUM(", "bAmt", ") as ", "billSumOfAmt", " FROM ", "Bills");

        // only bills without any payment transaction
        String filt = buildFilter(filter, type, null, start, end);
        if (filt != null) {
            StringBuilder builder = TextBuilders.newBuilderOf(" = ");
            sql = StringUtils.concat(sql, " WHERE ", filt, " AND ", "Bills", ".", "_id", " NOT ", " IN ", " ( ",
                    " SELECT ", "txTxTypeId", " FROM ", "tx", " WHERE ",
                    "txTxTypeRef", TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder), " ) ");
        } else {
            StringBuilder builder = TextBuilders.newBuilderOf(" = ");
            sql = StringUtils.concat(sql, " WHERE ", "Bills", ".", "_id", " NOT ", " IN ", " ( ",
                    " SELECT ", "txTxTypeId", " FROM ", "tx", " WHERE ",
                    "txTxTypeRef", TextBuilders.appendTxTypeOrdinal(TxType.BillPayment, builder), " ) ");
        }

        double amount = queryDouble(sql, "billSumOfAmt", null);
        return amount;
    }

    /**
     * Labels are not loaded, so bill.ids is left as TimedItem creates it.
     */
    public TimedItem getBill(long id) {
        return loadBill(id, false);
    }

    /**
     * Returns null when no row has this id. Otherwise it builds the bill from one row, resolving
     * bContId to an Account through findContactById, and appends labels when asked.
     */
    public TimedItem loadBill(long id, boolean labels) {
        Cursor cursor = queryBill(id);
        int count = cursor.getCount();
        if (count == 0) {
            cursor.close();
            return null;
        }

        cursor.moveToFirst();
        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("bContId"));

        Account contact = findContactById(contactId);
        double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("bAmt"));
        long currencyId = cursor.getLong(cursor.getColumnIndexOrThrow("bCurrId"));
        long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("bCatId"));

        TimedItem bill = new TimedItem(amount, contact, currencyId, categoryId);
        bill.note = cursor.getString(cursor.getColumnIndexOrThrow("bDetail"));
        bill.billDate = cursor.getInt(cursor.getColumnIndexOrThrow("bBillDt"));
        bill.dueDate = cursor.getInt(cursor.getColumnIndexOrThrow("bDueDt"));
        bill.notifyDays = cursor.getInt(cursor.getColumnIndexOrThrow("bNotifyDs"));
        bill.recurId = cursor.getLong(cursor.getColumnIndexOrThrow("bRecurId"));
        bill.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        // toValues stores bispaid as 1 or null, so any value above 0 reads back as paid.
        int active = cursor.getInt(cursor.getColumnIndexOrThrow("bispaid"));
        bill.paid = active > 0;

        cursor.close();

        if (labels) {
            loadLabels(bill);
            return bill;
        }

        return bill;
    }

    /**
     * Finds the bill of account instId that was updated most recently, optionally restricted to
     * one contact, and returns it with its labels. Returns null when there is no match.
     */
    public TimedItem findLatestBill(long instId, long contactId) {
        String whereClause = StringUtils.concat(" SELECT ", "_id", " FROM ", "Bills", " WHERE ", "bInstId",
            TextBuilders.concatLong(" = ", instId));

        // A contactId of 0 or less means any contact.
        if (contactId > 0) {
            whereClause = StringUtils.concat(whereClause, " AND ", "bContId", TextBuilders.concatLong(" = ", contactId));
        }

        whereClause += " ORDER BY ";
        // toValues sets bUpdated to the current UTC time in milliseconds on every insert and
        // update, so this puts the latest write first.
        whereClause += "bUpdated" + " DESC ";

        long id = queryLongWithArgs(whereClause, "_id", null);
        // Any id below 1 is taken as no bill found.
        if (id < 1) {
            return null;
        }

        TimedItem bill = getBill(id);
        if (bill == null) {
            return null;
        }

        loadLabels(bill);
        return bill;
    }

    /**
     * Appends to bill.ids without clearing it first, so existing entries are kept.
     */
    public final void loadLabels(TimedItem bill) {
        Cursor cursor = queryLabels(bill.id);
        for (boolean itemExists = cursor.moveToFirst(); itemExists; itemExists = cursor
            .moveToNext()) {
            long labelId = cursor.getLong(cursor.getColumnIndexOrThrow("labLableId"));
            bill.ids.add(labelId);
        }

        cursor.close();
    }

    /**
     * True when a row with this _id exists.
     */
    public boolean existsBill(long id) {
        Cursor cursor = queryBill(id);
        boolean cond = cursor.getCount() > 0;
        cursor.close();
        return cond;
    }

    /**
     * Expects the bill to exist. With no row, reading from the unpositioned cursor fails.
     */
    public long getCategoryId(long id) {
        Cursor cursor = queryBill(id);
        cursor.moveToFirst();
        long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("bCatId"));
        cursor.close();

        return categoryId;
    }

    /**
     * Returns the txDate of the newest payment of the bill, or -1 when it has none.
     */
    public int getLastPaymentDate(long id) {
        String orderBy = "txDate";
        orderBy = StringUtils.concat(orderBy, " DESC ");
        Cursor cursor = database.query("tx", new String[] { "txDate" }, paymentWhere(id), null,
            null, null, orderBy);

        int date = -1;
        if (cursor.moveToFirst()) {
            date = cursor.getInt(cursor.getColumnIndexOrThrow("txDate"));
        }

        cursor.close();
        return date;
    }

    /**
     * Sums the amounts of all payment transactions of the bill.
     */
    public double sumPayments(long id) {
        String sql = StringUtils.concat(" SELECT ", " sum(", "txAmt", ") as ", "someAliseCol", " FROM ",
            "tx", " WHERE ", paymentWhere(id));
        return queryDouble(sql, "someAliseCol", null);
    }

    /**
     * Sets bRecurId to NULL on every bill of recurrence id and returns how many rows changed. The
     * update event is sent even when that number is 0.
     */
    public int unlinkRecurrence(long id) {
        ContentValues values = new ContentValues();
        values.putNull("bRecurId");

        String query = TextBuilders.concatLong("bRecurId = ", id);
        int affected = database.update("Bills", values, query, null);
        ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.BILL,
            DataChangeObserver.Operation.Update, null, null);

        return affected;
    }

    /**
     * Marks an unpaid bill as paid once its payments cover the amount. For example, a bill of 100
     * with 60 paid has a balance of 40 and stays unpaid, while 100 paid gives a balance of 0 and
     * marks it paid. A bill of -50 with -20 paid has a balance of -30 and stays unpaid.
     */
    public void autoSettle(TimedItem bill) {
        if (bill.paid) {
            return;
        }

        double paidAmount = sumPayments(bill.id);
        double customerAmount = bill.amount;

        // Rounding keeps tiny floating point leftovers from blocking a balance of exactly 0.
        double balance = AmountUtils.roundAmount(customerAmount - paidAmount);

        if (customerAmount < 0 && balance < 0) {
            return;
        }

        if (bill.amount >= 0 && balance > 0) {
            return;
        }

        bill.paid = true;

        try {
            // Saved without a change event. updateBill also rewrites labels from bill.ids and may
            // rewrite the dates through toValues.
            updateBill(bill, false);

        } catch (InvalidCurrencyException e) {
            // A bad currency id only gets logged. The bill object keeps paid = true although the
            // row is not updated, and a failure while logging is ignored.
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Returns full bill rows, not currencies. They are selected by buildFilter for the given
     * account and ordered by the user's list sort setting.
     */
    public Cursor buildCurrencyQuery(CalendarFilter filter, AbstractItem.Type type, Boolean paySettle,
        int start, int end, long accountId, String dateColumn) {
        String filterClause = buildFilter(filter, type, paySettle, start, end, accountId,
            dateColumn);

        Cursor cursor = database.query("Bills", BILL_COLUMNS, filterClause, null, null,
            null, orderClause());

        return cursor;
    }

    /**
     * Selects unpaid bills of every account, because the account id is -1, whose bBillDt lies
     * within start and end. Rows whose bNotifyDs equals 99999000 are excluded.
     */
    public Cursor queryNotifiable(int start, int end) {
        String whereClause = buildInstallmentFilter(false, start, end, -1, "bBillDt");
        whereClause = StringUtils.concat(whereClause, " AND ", "bNotifyDs", " != 99999000");
        Cursor cursor = database.query("Bills", BILL_COLUMNS, whereClause, null, null, null,
            orderClause());
        return cursor;
    }

    /**
     * Uses the current account and bBillDt.
     */
    public Cursor queryBills(CalendarFilter filter, AbstractItem.Type type, Boolean paySettle,
        int start, int end) {
        return buildCurrencyQuery(filter, type, paySettle, start, end,
            getAccountId(), "bBillDt");
    }

    /**
     * Returns at most one row, unsorted, with the BILL_COLUMNS columns.
     */
    public Cursor queryBill(long id) {
        String where = TextBuilders.concatLong("_id = ", id);
        return database.query("Bills", BILL_COLUMNS, where, null, null, null,
            null);
    }

    /**
     * Uses the current account and bBillDt.
     */
    public String buildFilter(CalendarFilter filter, AbstractItem.Type type, Boolean paySettle,
        int start, int end) {
        return buildFilter(filter, type, paySettle, start, end,
            getAccountId(), "bBillDt");
    }

    /**
     * Builds the account, paid-state and date-range conditions that every bill filter starts from.
     * The result is never null.
     */
    public static String buildInstallmentFilter(Boolean paySettle, int start, int end,
        long accountId, String dateColumn) {
        String query;
        // A positive id gives "bInstId = 5" for account 5. Otherwise any positive account id
        // matches.
        if (accountId > 0) {
            query = "bInstId";
            query += TextBuilders.concatLong(" = ", accountId);
            query = StringUtils.concat(query);

        } else {
            query = StringUtils.concat("bInstId", " > 0");
        }

        // A null paySettle applies no paid condition. true keeps rows with bispaid of 1 or more.
        if (paySettle != null) {
            if (paySettle) {
                query = StringUtils.concat(query, " AND ", "bispaid", " >= 1");
            } else {
                // Unpaid includes null, because toValues writes null rather than 0 for a bill that
                // is not paid.
                query = StringUtils.concat(query, " AND ", StringUtils.concat(" (", "bispaid", " <1 OR ", "bispaid", " Is null ", ") "));
            }
        }

        // A bound of 0 or less is ignored. start 1500 with end 0 gives "dateColumn >= 1500", start
        // 0 with end 2000 gives "dateColumn <= 2000", and both 0 adds nothing.
        if (start >= 0 || end >= 0) {
            if (start > 0 && end > 0) {
                query = StringUtils.concat(query, " AND ", dateColumn, " >= ",
                    String.valueOf(start), " AND ", dateColumn, " <= ",
                    String.valueOf(end));
            } else if (start > 0 && end <= 0) {
                query = StringUtils.concat(query, " AND ", dateColumn, " >= ",
                    String.valueOf(start));
            } else if (start <= 0 && end > 0) {
                query = StringUtils.concat(query, " AND ", dateColumn, " <= ",
                    String.valueOf(end));
            }
        }

        return query;
    }

    /**
     * Adds the sign condition for type and then one condition for each non-empty list in filter.
     * Null or empty lists add nothing, and a null filter stops after the sign condition.
     */
    public static String buildFilter(CalendarFilter filter, AbstractItem.Type type, Boolean paySettle,
        int start, int end, long accountId, String dateColumn) {
        String query = buildInstallmentFilter(paySettle, start, end, accountId, dateColumn);
        if (type != null) {
            if (type == AbstractItem.Type.PAY_WITHDRAW) {
                query = StringUtils.concat(query, " AND ", "bAmt", " < 0");
            } else {
                query = StringUtils.concat(query, " AND ", "bAmt", " >= 0");
            }
        }

        if (filter == null) {
            return query;
        }

        List<Long> accountIds;

        // filter.accountIds restricts bCatId.
        accountIds = filter.accountIds;
        if (accountIds != null && accountIds.size() > 0) {
            String sql = "bCatId" + " IN ";
            query = StringUtils.concat(query, " AND ", sql, joinIds(filter.accountIds));
        }

        // filter.categoryIds keeps bills that carry at least one of the given labLableId values in
        // BillLabel.
        List<Long> labelIwds = filter.categoryIds;
        if (labelIwds != null && labelIwds.size() > 0) {
            String sql = "Bills";
            sql += ".";
            sql += "_id";
            sql = StringUtils.concat(sql, " IN ", " ( ", " SELECT ",
                "labBillId", " FROM ", "BillLabel", " WHERE ", "labLableId");

            sql = StringUtils.concat(sql, " IN ", joinIds(filter.categoryIds), " ) ");
            query = StringUtils.concat(query, " AND ", sql);
        }

        List<Long> payeeIds;
        payeeIds = filter.payeeIds;
        // filter.payeeIds restricts bCurrId.
        if (payeeIds != null && payeeIds.size() > 0) {
            String sql = "bCurrId" + " IN ";

            query = StringUtils.concat(query, " AND ", sql, joinIds(filter.payeeIds));
        }

        // bills with or without attachments
        if (filter.cleared != null) {
            // true keeps bills with at least one BILL attachment row, and false keeps bills with
            // none.
            String sql = StringUtils.concat(" ( ", " SELECT ", "aTypeId", " FROM ", "Attachment", " WHERE ", "aTypeRef",
                " = ", "'", AttachmentType.BILL.name(), "'", " ) ");

            query = StringUtils.concat(query, " AND ", "Bills", ".", "_id", filter.cleared.booleanValue() ? " IN " : " NOT  IN ", sql);
        }

        // filter.tagIds restricts bContId.
        List<Long> tagIds = filter.tagIds;
        if (tagIds != null && tagIds.size() > 0) {
            String sql = "bContId" + " IN ";

            query = StringUtils.concat(query, " AND ", sql, joinIds(filter.tagIds));
        }

        return query;
    }

    /**
     * Yields _id, currCode and currSpinnerItem, formatted as "code - description", for every
     * currency that at least one matching bill uses, sorted by code. No type or paid filter is
     * applied.
     */
    public static String currencySpinnerSql(CalendarFilter filter, int start, int end,
        long accountId, String dateColumn) {
        // currencies used by at least one matching bill
        String sql = StringUtils.concat(" SELECT ", "_id", ", ", "currCode", ", ", "currCode", "||' - '||",
            "currDesc", " AS ", "currSpinnerItem", " FROM ", "currency", " WHERE ", " Exists (",
            " SELECT ", "_id", " FROM ", "Bills",
            StringUtils.concat(" WHERE ", "currency", ".", "_id", " = ", "bCurrId", " AND ",
                buildFilter(filter, null, null, start, end, accountId, dateColumn)),
            " ) ", " ORDER BY ", "currCode");

        return sql;
    }

    /**
     * Writes back into the bill: billDate and dueDate may be overwritten below.
     */
    public final ContentValues toValues(TimedItem bill) throws InvalidCurrencyException {
        ContentValues values = new ContentValues();
        if (bill.type == AbstractItem.Type.PAY_WITHDRAW) {
            values.put("bAmt", AmountUtils.toNegative(bill.amount));
            // bTaxAmt is left out when taxAmount is 0, so an update keeps the tax amount the row
            // already has.
            if (bill.taxAmount != 0) {
                values.put("bTaxAmt", AmountUtils.toNegative(bill.taxAmount));
            }
        } else {
            values.put("bAmt", AmountUtils.toPositive(bill.amount));
            if (bill.taxAmount != 0) {
                values.put("bTaxAmt", Math.abs(bill.taxAmount));
            }
        }

        // bill.owner must be non-null.
        values.put("bContId", bill.owner.id);

        long currencyId = bill.currencyId;
        // don't allow dodgy currency ids
        if (currencyId <= 0 || currencyId > currencyCount) {
            // With n Currency constants, ids 1 to n pass, and 0, negative values or n + 1 throw.
            throw new InvalidCurrencyException(
                TextBuilders.newBuilderOf("Invalid Currency: ").append(bill.currencyId)
                    .toString());
        }

        values.put("bCurrId", currencyId);
        values.put("bCatId", bill.categoryId);
        values.put("bDetail", bill.note);

        // Values below 1000 are taken as unset, and the other date is copied into them. For
        // example, billDate 5 with dueDate 1500 stores 1500 in both. When both are below 1000,
        // billDate takes dueDate's value.
        if (bill.billDate < 1000) {
            bill.billDate = bill.dueDate;
        } else if (bill.dueDate < 1000) {
            bill.dueDate = bill.billDate;
        }

        values.put("bBillDt", bill.billDate);
        values.put("bDueDt", bill.dueDate);

        if (bill.paid) // a paid bill is stored as 1
        {
            values.put("bispaid", 1);
        } else {
            values.putNull("bispaid");
        }
        values.put("bNotifyDs", bill.notifyDays);

        // A recurId of 0 or less stores no recurrence, and recurFilter then does not match the bill.
        if (bill.recurId > 0) {
            values.put("bRecurId", bill.recurId);
        } else {
            values.putNull("bRecurId");
        }

        // Stamped on every insert and update. findLatestBill sorts on this value.
        long epoch = DateUtils.currentDateTime().toDateTime(DateTimeZone.UTC).getMillis();
        values.put("bUpdated", epoch);

        return values;
    }

    /**
     * Replaces all label rows of the bill with labelIds. A null or empty list just clears them,
     * and duplicate ids are inserted once each.
     */
    public final void saveLabels(long billId, List<Long> labelIds) {
        String labelWhere = TextBuilders.concatLong("labBillId = ", billId);

        database.delete("BillLabel", labelWhere, null);
        if (labelIds == null || labelIds.size() <= 0) {
            return;
        }

        ContentValues labelValues = new ContentValues();
        labelValues.put("labBillId", billId);

        for (Long labelId : labelIds) {
            // The same ContentValues is reused, and each pass overwrites only labLableId.
            labelValues.put("labLableId", labelId);
            String message = "inserted label: " + database.insert("BillLabel", null, labelValues);
        }

    }

    /**
     * Returns the bill's payment transactions in ascending txDate order, using TransactionDao's
     * column set.
     */
    public Cursor queryPayments(long id) {
        String whereClause = buildTxTypeWhere(TxType.BillPayment, id);
        String orderBy = "txDate";
        return database.query(
            "tx",
            TransactionDao.getColumns(),
            whereClause, null, null, null, orderBy);
    }

    /**
     * Returns the labLableId values stored for bill id.
     */
    public final Cursor queryLabels(long id) {
        String labelWhere = StringUtils.concat("labBillId", " = ");
        labelWhere = TextBuilders.concatLong(labelWhere, id);
        Cursor cursor = database.query("BillLabel", new String[] { "labLableId" }, labelWhere,
            null, null, null, null);

        return cursor;
    }

    /**
     * Returns the bills of recurrence id, sorted by orderClause.
     */
    public Cursor queryByRecurrence(long id) {
        String whereClause = TextBuilders.concatLong("bRecurId = ", id);
        Cursor cursor = database.query("Bills", BILL_COLUMNS, whereClause, null, null, null,
            orderClause());
        return cursor;
    }

    /**
     * The tx WHERE clause used for payments of bill id by removePayments, getLastPaymentDate and
     * sumPayments.
     */
    public final String paymentWhere(long id) {
        return buildTxTypeWhere(TxType.BillPayment, id);
    }

    /**
     * The number of bills of this DAO's instance.
     */
    public int getCount() {
        // Unlike the other queries, the account id is bound as a ? argument instead of being
        // concatenated into the SQL.
        String sql = StringUtils.concat(" SELECT ", " count(", "_id", ") as ", "someAliseCol",
            " FROM ", "Bills", " WHERE ", "bInstId", " = ? ");
        return queryIntWithArgs(sql, "someAliseCol", new String[] { String.valueOf(getAccountId()) });
    }

    /**
     * Maps the saved sort order's ordinal onto an ORDER BY. Ordinals 0 and 1 sort by due date
     * ascending and descending, and 2 and 3 by amount. _id breaks ties in the same direction.
     */
    public final String orderClause() {
        int ordinal = ((AppSettings) userSession).getListSortOrder().ordinal();

        switch (ordinal) {
            case 0:
                return StringUtils.concat("bDueDt", " ASC ", ", ", "_id", " ASC ");
            case 1:
                return StringUtils.concat("bDueDt", " DESC ", ", ", "_id", " DESC ");
            case 2:
                return StringUtils.concat("bAmt", " ASC ", ", ", "_id", " ASC ");
            case 3:
                return StringUtils.concat("bAmt", " DESC ", ", ", "_id", " DESC ");
            default:
                // Any other ordinal gives no ORDER BY, and the database returns rows in its own
                // order.
                return null;
        }
    }

}

/*
 * Reads and writes recurring transaction rules in the repeatTx table and their label links in
 * repeatTxLabel. Each instance is bound to an account id, and the read queries keep only rows
 * whose rpInstId matches it, through buildInstanceWhere; the updates and deletes below match by
 * _id or rpAcctId without that limit. readRepeatTx turns rows into TxRecord objects and
 * toContentValues turns records back into column values. Inserts and full updates also rewrite the
 * label links and send a RecurTxConf change notification.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;

import java.util.List;

import org.joda.time.LocalDateTime;

import roboguice.RoboGuice;

public class RepeatTxDao extends BaseDao<DatabaseMigration> {

    /**
     * A new array is built on each call. readRepeatTx looks columns up by name, so their order
     * here does not matter to it.
     */
    public static String[] getProjection() {

        return new String[]{
                "_id",
                "rpAmt",
                "rpAcctId",
                "rpContId",
                "rpNotes",
                "rpEvery",
                "rpInterval",
                "rpNextTrigDt",
                "rpNotifyMe",
                "rpTransfAmt",
                "rpStatus",
                "rpStatus",
                "rpTxTypeRef",
                "rpTxTypeId",
                "rpInstId",
                "rpSync"
        };

    }


    public RepeatTxDao(Context context, DatabaseMigration migration) {
        super(context, migration, -1L);

    }

    public RepeatTxDao(Context context, DatabaseMigration migration, long accountId) {

        super(context, migration, accountId);
    }

    public Cursor queryAll() {

        String selection = buildInstanceWhere(null);

        // The most recently updated rules come first.
        String sortOrder = "rpUpdated DESC ";

        return database.query("repeatTx",
                getProjection(),
                selection,
                null,
                null,
                null,
                sortOrder);
    }




    /**
     * The result of moveToFirst is not checked, so the id must exist within this DAO's instance or
     * the column reads in readRepeatTx fail.
     */
    public TxRecord getById(long repeatId) {

        Cursor cursor = queryById(repeatId);
        cursor.moveToFirst();

        TxRecord txRecord = readRepeatTx(cursor);
        cursor.close();

        return txRecord;
    }

    public Cursor queryById(long repeatId) {

        String selection = "_id = " + repeatId;
        selection = buildInstanceWhere(selection);

        return database.query("repeatTx",
                getProjection(),
                selection,
                null,
                null,
                null,
                null
        );
    }

    public TxRecord readRepeatTx(Cursor cursor ){

        long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("rpContId"));
        long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("rpAcctId"));

        int repeatStatus = cursor.getInt(cursor.getColumnIndexOrThrow("rpStatus"));
        double amt1 = cursor.getDouble(cursor.getColumnIndexOrThrow("rpAmt"));

        // Each call fetches the app component from the RoboGuice injector so that the contact id
        // can be resolved to a contact through the session module.
        AppComponent2 appState= (RoboGuice.getInjector(context).getInstance(AppComponent2.class));
        BudgetDao sessionDm = appState.getSessionModule();

        TxRecord txRecord = new TxRecord(amt1, sessionDm.findContactById(contactId), accountId,
                getTxType(cursor, "rpTxTypeRef"),
                cursor.getLong(cursor.getColumnIndexOrThrow("rpTxTypeId")));

        txRecord.amount2 = cursor.getDouble(cursor.getColumnIndexOrThrow("rpTransfAmt"));
        txRecord.status = TxStatus.status(repeatStatus);
        txRecord.note = cursor.getString(cursor.getColumnIndexOrThrow("rpNotes"));
        // slot holds the next trigger date and ref holds the rpNotifyMe value, both as compact
        // ints. The stopped flag is parsed from rpSync, which toContentValues writes as "stop" or
        // null.
        txRecord.slot = cursor.getInt(cursor.getColumnIndexOrThrow("rpNextTrigDt"));
        txRecord.ref = cursor.getInt(cursor.getColumnIndexOrThrow("rpNotifyMe"));
        txRecord.parseStopped(cursor.getString(cursor.getColumnIndexOrThrow("rpSync")));
        txRecord.repeatEvery = cursor.getInt(cursor.getColumnIndexOrThrow("rpEvery"));
        // Enum valueOf throws if rpInterval holds a name that is not a Repeat constant.
        txRecord.repeat = Repeat.valueOf(cursor.getString(cursor.getColumnIndexOrThrow("rpInterval")));
        txRecord.id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));

        return txRecord;
    }




    /**
     * Adds an rpInstId equality for this DAO's account id after the given condition, joined with
     * AND; a null condition gives the equality alone. For example, with account 7, "_id = 3"
     * becomes "_id = 3 AND rpInstId = 7".
     */
    public final String buildInstanceWhere(String condition) {

        String whereClause;

        if( condition==null){
            whereClause = StringUtils.concat("rpInstId",
                    TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString());

        }else{
            whereClause  = StringUtils.concat(condition, " AND ", "rpInstId",
                    TextBuilders.newBuilderOf(" = ").append(getAccountId()).toString());
        }

        return whereClause;
    }



    public boolean deleteByAccount(long accountId) {

        // Label links go first, selected through a subquery on the account's rules, because once
        // those rules are deleted the subquery would find nothing.
        final String labelWhere = StringUtils.concat("rptxLabel_rpid", " IN ",
                " ( ", " SELECT ", "_id", " FROM ", "repeatTx",
                " WHERE ", "rpAcctId", TextBuilders.concatLong(" = ", accountId), " ) ");

        database.delete("repeatTxLabel", labelWhere, null);

        return database.delete("repeatTx",
                TextBuilders.concatLong("rpAcctId = ", accountId), null)>0;
    }



    public boolean updateRepeatTx(TxRecord txRecord, Boolean refreshFutureTxs) {

        ContentValues values = toContentValues(txRecord);

        // The update matches by _id only. rpInstId is not among the values, so the rule keeps its
        // instance.
        int repeatUpdateResult = database.update("repeatTx", values,
                TextBuilders.newBuilderOf("_id = ")
                        .append(txRecord.id)
                        .toString(), null);


        // When requested, this rule's generated transactions from the stored next trigger date
        // onward are deleted through the transaction DAO. refreshFutureTxs is a Boolean, so it
        // must not be null here.
        if( refreshFutureTxs){
            int nextTriggerInt = DateUtils.toCompactInt(DateUtils.fromCompactInt(txRecord.slot));
            TransactionDao accountDao = RoboGuice.getInjector(context).getInstance(AppComponent2.class).getTransactionDao();

            accountDao.deleteRepeatsFrom(txRecord.id, nextTriggerInt);        }

        setLabels(txRecord.id, txRecord.childIds);
        ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.RecurTxConf, DataChangeObserver.Operation.Update, txRecord, txRecord);


        return (repeatUpdateResult > 0);
    }

    /**
     * Every existing link of the rule is deleted first, so a null or empty list leaves the rule
     * with no labels. One ContentValues object is reused, and only the label id changes for each
     * insert.
     */
    public final void setLabels(long repeatId, List<Long> labelIds){


        database.delete("repeatTxLabel",
                TextBuilders.concatLong("rptxLabel_rpid = ", repeatId), null);

        if( labelIds==null || labelIds.size()<=0){
            return;
        }

        ContentValues contentValues;

        contentValues = new ContentValues();
        contentValues.put("rptxLabel_rpid", repeatId);

        for(Long item : labelIds){
            contentValues.put("rptxLabel_lid", item);
            String insertMessage = "inserted label: " + database.insert("repeatTxLabel", null, contentValues);
        }

    }


    /**
     * categoryIds is placed verbatim after IN, so it must be a parenthesized list such as "(3,5)".
     * Only rules whose type reference is CategoryPayment are moved to the new category.
     */
    public boolean updateCategoryForIds(String categoryIds, long newCategoryId) {

        ContentValues values = new ContentValues();
        values.put("rpTxTypeId", newCategoryId);

        String where = TextBuilders.newBuilderOf("rpTxTypeRef = ")
                .append(TxType.CategoryPayment.ordinal())
                .append(" AND ")
                .append("rpTxTypeId")
                .append(" IN ")
                .append(categoryIds)
                .toString();

        return database.update("repeatTx", values, where, null) > 0;
    }

    /**
     * rpAcctId is taken from the record's date field. Amounts are stored as positive, except for
     * transfers and PAY_WITHDRAW records, which are stored as negative; for example, a transfer of
     * 25 is stored as -25, while rpTransfAmt stays positive. A contact id is stored only when
     * positive, otherwise null, and rpInstId is not set here, so updates keep it and addRepeatTx
     * adds it.
     */
    public final ContentValues toContentValues(TxRecord txRecord) {

        ContentValues values = new ContentValues();

        values.put("rpAcctId", txRecord.date);

        double amount = txRecord.type2!=TxType.Transfer && txRecord.type !=AbstractItem.Type.PAY_WITHDRAW?
                AmountUtils.toPositive(txRecord.amount): AmountUtils.toNegative(txRecord.amount) ;
        values.put("rpAmt", amount);


        if(txRecord.stopped){
            values.put("rpSync", "stop");
        }else {
            values.putNull("rpSync");
        }

        values.put("rpTransfAmt", AmountUtils.toPositive(txRecord.amount2));

        values.put("rpTxTypeRef", txRecord.type2.ordinal());
        values.put("rpTxTypeId", txRecord.catId);

        values.put("rpEvery", txRecord.repeatEvery);
        values.put("rpInterval", txRecord.repeat.name());
        values.put("rpNotes", txRecord.note);
        values.put("rpNextTrigDt", txRecord.slot);

        if( txRecord.owner!=null && txRecord.owner.id>0){
            values.put("rpContId", txRecord.owner.id);
        } else{
            values.putNull("rpContId");
        }



        values.put("rpStatus", txRecord.status.positionCode);
        
        values.put("rpNotifyMe", txRecord.ref);

        return values;
    }


    /**
     * The new row id is written back into the record before its labels are saved and the insert is
     * announced, so the labels and the notification use that id.
     */
    public long addRepeatTx(TxRecord repeatTx, long accountId) {

        ContentValues values = toContentValues(repeatTx);

        values.put("rpInstId", accountId);
        long rowId = database.insert("repeatTx", null, values);

        repeatTx.id = rowId;

        setLabels(repeatTx.id, repeatTx.childIds);
        ((DataChangeNotifier) dataChangeObserver).notifyChange(DataChangeObserver.EventType.RecurTxConf, DataChangeObserver.Operation.Insert, null, repeatTx);

        return repeatTx.id;
    }



    /**
     * The date is stored in the compact integer form that generateAll compares against. The row is
     * matched by _id only.
     */
    public boolean updateNextTrigger(long id, LocalDateTime nextTrigger) {


        int nextTriggerInt = DateUtils.toCompactInt(nextTrigger);

        ContentValues values = new ContentValues();
        values.put("rpNextTrigDt", nextTriggerInt);


        String where = TextBuilders.concatLong("_id = ", id);

        int updCount = database.update("repeatTx", values, where, null);

        return updCount > 0;
    }




    /**
     * Label links are deleted before the rule. The result reports only whether the rule row itself
     * was deleted.
     */
    public boolean deleteById(long id) {

        final String labelWhere = TextBuilders.concatLong("rptxLabel_rpid = ", id);
        database.delete("repeatTxLabel", labelWhere, null);

        final String where = TextBuilders.concatLong("_id = ", id);

        return database.delete("repeatTx", where, null)>0;
    }
}

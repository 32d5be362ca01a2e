/*
 * Turns recurring transaction rules into stored transactions. generateAll runs the base
 * generation, then for every account instance builds DAOs bound to that instance, queries its
 * rules due at or before the cutoff and passes each eligible one to processRepeat. processOne does
 * the same for a single rule id inside a BackgroundTask. processRepeat inserts one transaction per
 * due date up to the cutoff, adds a linked receiving entry for transfers, and then stores the next
 * trigger date.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.exception.MaxTxsExceptions;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.joda.time.LocalDateTime;

@Singleton
public class RecurringTxProcessor extends RecurringBillGenerator implements  BaseListener {

    @Inject
    public AppComponent2 appState;

    public void processOne(long id){

        // The task's onSuccess is empty, so the caller gets no result or completion signal.
        new RecurringTxExecTask(context, id).execute();

    }

    public class RecurringTxExecTask extends BackgroundTask<Object> {

        public long txId;

        public RecurringTxExecTask(Context context, long txId) {
            super(context);

            this.txId = txId;
        }

        @Override
        public Object doInBackground() throws Exception {
            // Ids of zero or below are rejected before any query.
            if( txId<=0){
                throw new IllegalArgumentException();
            }

            RepeatTxDao repeatTxDao = (appState.getRepeatTxDao());
            TransactionDao accountDao = (appState.getTransactionDao());


            Cursor c = repeatTxDao.queryById(txId);

            // An unknown id gives an empty cursor, so nothing is processed. For a found rule, its
            // own rpInstId is used as the account to update.
            if (c.moveToFirst()) {

                TxRecord txRecord = repeatTxDao.readRepeatTx(c);

                if (isEligible(txRecord)) {
                    long instanceId = c.getLong(c.getColumnIndexOrThrow("rpInstId"));
                    RecurringTxProcessor.this.processRepeat(accountDao, repeatTxDao, txRecord, instanceId);
                }
            }

            c.close();

            return null;

        }

        @Override
        public void onSuccess(Object result) throws Exception {

        }



    }

    /**
     * After the base generation, walks every profile. For each one it builds DAOs scoped to that
     * account and processes its rules whose next trigger is at or before the cutoff, in id order.
     */
    @Override
    public void generateAll() {

        super.generateAll();

        Cursor accountsCursor = appState.getCurrencyDao().getInstanceCursor();


        RepeatTxDao repeatTxDao;
        TransactionDao accountDao;


        for (boolean next = accountsCursor.moveToFirst(); next; next = accountsCursor.moveToNext()) {


            long id = accountsCursor.getLong(accountsCursor.getColumnIndexOrThrow("_id"));


            repeatTxDao = new RepeatTxDao(context, ((AppComponent)appState).getDatabaseMigration(),id);
            accountDao = new TransactionDao(context, ((AppComponent)appState).getDatabaseMigration(),id);

            // get overdue repeat txes
            long  ms =  DateUtils.toCompactInt(getCutoffDate());
            Cursor repeatTxesCursor = repeatTxDao.database.
                    query("repeatTx", RepeatTxDao.getProjection(),
                            repeatTxDao.buildInstanceWhere( "rpNextTrigDt <= " + ms),
                            null, null, null,
                            "_id");


            TxRecord repeatTxRecord;

            for (boolean next2 = repeatTxesCursor.moveToFirst(); next2; next2 = repeatTxesCursor.moveToNext()) {

                repeatTxRecord = repeatTxDao.readRepeatTx(repeatTxesCursor);

                if (isEligible(repeatTxRecord)) {
                    processRepeat(accountDao, repeatTxDao, repeatTxRecord,id);
                }

            }

            repeatTxesCursor.close();



        }

        accountsCursor.close();
    }







    /**
     * Generates occurrences from the rule's stored next trigger date up to and including the
     * cutoff. The cutoff moves earlier to the rule's ref value, read as a compact date, when
     * hasValidRef holds and that date comes first. Each pass inserts one transaction and then
     * advances the date. The next trigger is written back only when at least one transaction was
     * inserted, so a rule with nothing due keeps its stored date.
     */
    public final void processRepeat(final TransactionDao accountDao, final RepeatTxDao repeatTxDao, final TxRecord repeatTxRecord, final long accountToUpdate) {

        LocalDateTime cutoffDate =  getCutoffDate();
        LocalDateTime nextTriggerDate =  DateUtils.fromCompactInt( repeatTxRecord.slot);

        if( repeatTxRecord.hasValidRef()){

            LocalDateTime notificationCountLimitDate =DateUtils.fromCompactInt(repeatTxRecord.ref);
            if( notificationCountLimitDate.isBefore(cutoffDate) ){
                cutoffDate = notificationCountLimitDate;
            }
        }


        int recordsAddedCount = 0;

        Transaction2 transaction2;

        while ( nextTriggerDate.isBefore(cutoffDate)
                || nextTriggerDate.isEqual(cutoffDate)){

            // The loop stops early when hasPositiveRef holds and the number of transactions
            // already stored for this rule, counted through the app-level transaction DAO, has
            // reached ref. Without a positive ref there is no count limit. The date test here
            // repeats the loop condition, so it is true at this point.
            if( !((!repeatTxRecord.hasPositiveRef()) ||

                    (nextTriggerDate.isBefore(cutoffDate) || nextTriggerDate.isEqual(cutoffDate))
                    &&
                    ( appState.getTransactionDao().countByRepeat((AbstractItem.Type) null, repeatTxRecord.id) )
                        < repeatTxRecord.ref )){

                break;
            }

        int nextTriggerDateInt= DateUtils.toCompactInt(nextTriggerDate);


            transaction2 = new Transaction2(nextTriggerDateInt, repeatTxRecord.amount,
                    repeatTxRecord.owner, repeatTxRecord.date,
                    repeatTxRecord.type2,  repeatTxRecord.catId);

            TransactionDao labelDao = appState.getTransactionDao();
            // Label ids linked to the rule in repeatTxLabel are copied onto each new transaction.
            Cursor labelsCursor = labelDao.database.query("repeatTxLabel", new String[]{"rptxLabel_lid"},
                    TextBuilders.concatLong("rptxLabel_rpid = ", repeatTxRecord.id), null, null, null, null);
            boolean hasLabel = labelsCursor.moveToFirst();
            List<Long> labelIds = new ArrayList<>();
            for (; hasLabel; hasLabel = labelsCursor.moveToNext()) {
                labelIds.add(labelsCursor.getLong(labelsCursor.getColumnIndexOrThrow("rptxLabel_lid")));
            }
            labelsCursor.close();
            transaction2.ids=labelIds;

            transaction2.updatedAt = repeatTxRecord.id;
            transaction2.note = repeatTxRecord.note;
            transaction2.status = repeatTxRecord.status;

            try {
                transaction2.id = accountDao.insertTransaction(transaction2, accountToUpdate, true);

                // A transfer gets a second entry of type RECEIVE_DEPOSIT carrying amount2. Its
                // amount3 takes the first entry's date value, which then selects through the
                // account DAO the account it is inserted under. The two entries are linked both
                // ways through createdAt, which requires re-reading and updating the first entry
                // after the second has its id.
                if( transaction2.type3==TxType.Transfer){

                    Transaction2 transaction2Copy = transaction2.copyWithDate(transaction2.amount3);
                    transaction2Copy.amount = repeatTxRecord.amount2;
                    transaction2Copy.type = AbstractItem.Type.RECEIVE_DEPOSIT;
                    transaction2Copy.amount3 = transaction2.date;
                    transaction2Copy.createdAt = transaction2.id;


                    transaction2Copy.id = accountDao.insertTransaction(transaction2Copy,   //get account for destination
                            appState.getAccountDao().getAccount(transaction2Copy.amount3).order
                            , true);


                    Transaction2 receiverTransaction = ((AppComponent2)appState).getTransactionDao().getTransaction(transaction2.id);

                    receiverTransaction.createdAt = transaction2Copy.id;

                    accountDao.updateTransaction(receiverTransaction, accountToUpdate, true);

                }


            } catch (MaxTxsExceptions e) {

                 // Stops here; the trigger is saved below if earlier occurrences were already
                 // inserted.
                 break;
            }

            recordsAddedCount++;


            // The next date is computed from the start of the current trigger day, so any time of
            // day is dropped before repeatEvery and repeat are applied.
            nextTriggerDate = AppUtils.computeNextDate(DateUtils.startOfDay(nextTriggerDate), repeatTxRecord.repeatEvery, repeatTxRecord.repeat);

        }

        // Here nextTriggerDate is the first date that was not generated, either because it is past
        // the cutoff or because an insert or the count limit stopped the loop.
        if( recordsAddedCount >0){


            repeatTxDao.updateNextTrigger(repeatTxRecord.id, nextTriggerDate);

        }

    }

}

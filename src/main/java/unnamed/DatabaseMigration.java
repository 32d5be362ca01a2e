/*
 * Extends the bills database helper with schema upgrade steps and a repair pass for rows whose
 * links cross instances. migrateBillPayments adds type columns to tx and repeatTx and classifies
 * each row as a transfer, bill payment or category payment, storing the TxType ordinal plus the id
 * that type refers to. repairTransactionLinks then aligns each row's instance with its account's
 * instance and rewrites or deletes links that point into another instance, using the small
 * account, category, contact and instance lookups as helpers. onUpgrade runs the superclass
 * upgrade steps and reports any failure to Crashlytics before rethrowing it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.datax.TxType;

import java.util.ArrayList;
import java.util.List;

public class DatabaseMigration extends BillsDatabaseHelper {
    /**
     * Category column of repeatTx, read in migrateBillPayments to seed each repeat row's
     * rpTxTypeId.
     */
    public String categoryIdColumn = "rpCatId";

    public DatabaseMigration(Context context) {
        super(context);
    }

    /**
     * Returns aInstId of the account whose _id equals the argument. There is no empty-result
     * branch, so the account must exist; with no row, reading from the unpositioned cursor throws.
     */
    public final long getAccountInstanceId(SQLiteDatabase db, long instanceId) {
        long accountInstanceId;
        Cursor c = db.query("account", new String[]{"aInstId"},
                "_id = " + instanceId, null, null, null, null);

        c.moveToFirst();
        accountInstanceId = c.getLong(c.getColumnIndexOrThrow("aInstId"));

        c.close();
        return accountInstanceId;
    }

    /**
     * Returns catInstanceId of the category, or -1 when no row matches or the query throws;
     * callers treat any value below 1 as a missing category.
     */
    public final long getCategoryInstanceId(SQLiteDatabase db, long categoryId) {
        long categoryInstanceId = -1;
        try {
            Cursor c = db.query("category", new String[]{"catInstanceId"},
                    "_id = " + categoryId, null, null, null, null);
            if (c.moveToFirst())
                categoryInstanceId = c.getLong(c.getColumnIndexOrThrow("catInstanceId"));
            c.close();
        } catch (Exception e) {
        }
        return categoryInstanceId;
    }

    /**
     * Same lookup for contacts: cInstanceId of the row, or -1 when the contact is absent or the
     * query fails.
     */
    public final long getContactInstanceId(SQLiteDatabase db, long contactId) {
        long contactInstanceId = -1;
        try {
            Cursor c = db.query("contact", new String[]{"cInstanceId"}, "_id = " + contactId, null, null, null, null);
            if (c.moveToFirst())
                contactInstanceId = c.getLong(c.getColumnIndexOrThrow("cInstanceId"));
            c.close();
        } catch (Exception e) {
        }
        return contactInstanceId;
    }

    /**
     * Reads the instance row's catDefaultIdColumn value; with no instance row it falls back to
     * ContactDataDao.findCategoryIdByCode with the code shown. The result replaces the category of
     * category payments that point at a missing or foreign category.
     */
    public final long getInstanceId(SQLiteDatabase db, long instanceId) {
        long aInstanceId;
        Cursor c = db.query("instance", new String[]{catDefaultIdColumn},
                "_id = " + instanceId, null, null, null, null);

        if (c.moveToFirst()) {
            aInstanceId = c.getLong(c.getColumnIndexOrThrow(catDefaultIdColumn));
        } else {
            aInstanceId = ContactDataDao.findCategoryIdByCode(db, instanceId, "##01");
        }
        c.close();
        return aInstanceId;
    }

    @Override
    public void migrateAndCleanup(SQLiteDatabase db) {
        // Superclass steps run first and the link table is created afterwards; the statement has
        // no IF NOT EXISTS, so execSQL throws if repeatTxLabel already exists.
        super.migrateAndCleanup(db);
        // Both foreign keys cascade, so deleting a repeatTx or label row removes its link rows
        // whenever SQLite foreign key enforcement is on.
        String repeatTxLabelVt = "create table repeatTxLabel"
                + " (" + "_id" + " integer primary key autoincrement, "
                + "rptxLabel_rpid" + " INTEGER REFERENCES " + "repeatTx" + " (_id) ON DELETE CASCADE, "
                + "rptxLabel_lid" + "  INTEGER REFERENCES " + "label" + " (_id) ON DELETE CASCADE )";
        db.execSQL(repeatTxLabelVt);
    }

    @Override
    public void runLegacyMigration(final SQLiteDatabase db) {
        // The repeat transaction upgrade runs first, and the attachment table is created before
        // picture names are migrated with the helper's context.
        new RepeatTxMigration().onUpgrade(db);
        TxPicturesMigration picturesMigration = new TxPicturesMigration();
        picturesMigration.createAttachmentTable(db);
        picturesMigration.migratePictureNames(db, context);
    }


    @Override
    public void migrateBillPayments(final SQLiteDatabase db) {
        // txTxTypeRef will hold a TxType ordinal and txTxTypeId the id that type points at;
        // existing rows hold NULL in both until the loop below fills them.
        String alter = "Alter table tx add column txTxTypeRef INTEGER ";
        db.execSQL(alter);

        alter = "Alter table tx add column txTxTypeId INTEGER ";
        db.execSQL(alter);

        String alterRepeatVt = "Alter table repeatTx add column rpTxTypeRef INTEGER ";
        db.execSQL(alterRepeatVt);
        alterRepeatVt = "Alter table repeatTx add column rpTxTypeId INTEGER ";
        db.execSQL(alterRepeatVt);

        // The 0.0 default gives existing repeat rows a value without a separate update.
        alterRepeatVt = "Alter table repeatTx add column rpTransfAmt REAL default '0.0' ";
        db.execSQL(alterRepeatVt);

        // Selects every transaction; the same string is reused below with a WHERE clause to fetch
        // a transfer's partner row.
        String query = " SELECT " + "_id" + ", " + "txContId" + ", " + "txAcctId" + ", " + txCatIdColumn + ", "
                + "transfTxId" + " FROM " + "tx";

        Cursor cursor = db.rawQuery(query, null);
        boolean moveToFirst = cursor.moveToFirst();

        List<Long> contactIds = new ArrayList<Long>();
        // Rows are classified in order: Transfer if transfTxId is positive, else BillPayment if a
        // billPaymentTable row names this tx, else CategoryPayment. Each branch advances the
        // cursor, which is what ends the loop.
        while (moveToFirst) {

            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow(txCatIdColumn));

            long transferTxId = cursor.getLong(cursor.getColumnIndexOrThrow("transfTxId"));

            // Example: tx 7 with transfTxId 9, where tx 9 has txAcctId 3, becomes Transfer with
            // txTxTypeId 3. Its contact id is queued for the contact cleanup after the loop.
            if (transferTxId > 0) {
                String transferQuery = query + " WHERE " + "_id" + " = " + transferTxId;
                contactIds.add(cursor.getLong(cursor.getColumnIndexOrThrow("txContId")));

                Cursor cur = null;
                try {
                    cur = db.rawQuery(transferQuery, null);
                    cur.moveToFirst();
                    long acctId = cur.getLong(cur.getColumnIndexOrThrow("txAcctId"));
                    cur.close();
                    updateTxType(db, id, TxType.Transfer, acctId);
                } catch (Exception e) {
                    // If the partner row is missing or unreadable, this transaction keeps NULL
                    // type columns and nothing is reported; finally still advances the outer
                    // cursor.
                    if (cur != null) try {
                        cur.close();
                    } catch (Exception e1) {
                    }
                } finally {
                    moveToFirst = cursor.moveToNext();
                }
            } else {
                String billPaymentQuery = " SELECT " + "pmtBillId" + " FROM " + billPaymentTable + " WHERE "
                        + "pmtTxId" + " = " + id;

                Cursor billCur = db.rawQuery(billPaymentQuery, null);

                // Only the first matching payment row is read; its pmtBillId becomes the
                // BillPayment type id.
                if (billCur.moveToFirst()) {
                    long billId = billCur.getLong(0);
                    updateTxType(db, id, TxType.BillPayment, billId);
                    moveToFirst = cursor.moveToNext();
                    billCur.close();
                } else {
                    billCur.close();
                    // A category payment keeps its current txCatIdColumn value as the type id.
                    updateTxType(db, id, TxType.CategoryPayment, categoryId);
                    moveToFirst = cursor.moveToNext();
                }
            }
        }

        cursor.close();

        // Each queued contact is detached from all tx and repeatTx rows, while the delete depends
        // on the Bills and RptBills counts. A contact used by several transfers is queued several
        // times, and later passes find nothing left to change.
        for (Long contactId : contactIds) {
            try {
	            /* See if other bills and entries refer to this Contact
	             * if not, remove the contact*/
                Cursor cursor1 = db.query("Bills", new String[]{"_id"}, "bContId = " + contactId, null, null, null, null);
                int billCount = cursor1.getCount();
                cursor1.close();

                Cursor cursor2 = db.query("RptBills", new String[]{"_id"}, "rbContId = " + contactId, null, null, null, null);
                int rBillCount = cursor2.getCount();
                cursor2.close();

                boolean isRemoveContact = billCount == 0 && rBillCount == 0;
                removeContactRefs(db, contactId, isRemoveContact);
            } catch (Exception e) {
                // A failure for one contact goes to TextBuilders and the loop continues with the
                // next.
                TextBuilders.appendExceptionMessage(e, new StringBuilder("removeContact error: "));
            }
        }

        //Update repeat txs
        String rtxQuery = " SELECT " + "_id" + ", " + categoryIdColumn + " FROM " + "repeatTx";
        // Each repeat transaction becomes a CategoryPayment whose type id is its rpCatId value;
        // this pass assigns no other type.
        Cursor repeatCursor = db.rawQuery(rtxQuery, null);

        for (boolean move = repeatCursor.moveToFirst(); move; move = repeatCursor.moveToNext()) {
            long id = repeatCursor.getLong(repeatCursor.getColumnIndexOrThrow("_id"));
            long categoryId = repeatCursor.getLong(repeatCursor.getColumnIndexOrThrow(categoryIdColumn));

            TxType transType = TxType.CategoryPayment;

            ContentValues values = new ContentValues();
            // The ordinal is what gets stored, so reordering TxType constants would change the
            // meaning of rows already written.
            values.put("rpTxTypeRef", transType.ordinal());

            values.put("rpTxTypeId", categoryId);

            try {
                db.update("repeatTx", values, "_id = " + id, null);
            } catch (Exception e) {
                TextBuilders.appendExceptionMessage(e, new StringBuilder("updateRepeatTx error: "));
            }
        }
        repeatCursor.close();
    }

    @Override
    public void cleanupOrphans(SQLiteDatabase db) {
        // Steps run in this order: payment contact ids cleared, links repaired, then orphan
        // contacts and orphan records deleted. The first exception skips the remaining steps and
        // is only logged, not rethrown; a failing Crashlytics call is ignored too.
        try {
            super.clearPaymentContactIds(db);

            repairTransactionLinks(db);

            super.deleteOrphanContacts(db);
            super.deleteOrphanRecords(db);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {/* Ignore. */}
        }
    }

    public final void repairTransactionLinks(SQLiteDatabase db) {
        ContentValues values;
        /*
		 * Reset instance of account, repeattx, category account refs and
		 * transfer references
		 */
        String selection = "transfTxId" + " > 0" + " OR " + "txTxTypeRef" + " = " + TxType.Transfer.ordinal();

        String[] projection = TransactionDao.getColumns();
        Cursor cursor = db.query("tx", projection, selection, null, null, null, null);

        for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext()) {
            long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long instanceId = cursor.getLong(cursor.getColumnIndexOrThrow("txInstId"));
            long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("txAcctId"));
            int typeRef = cursor.getInt(cursor.getColumnIndexOrThrow("txTxTypeRef"));
            // txTxTypeRef must hold a valid TxType ordinal; a value past the last constant makes
            // the array index throw.
            TxType type = TxType.values()[typeRef];

            /*Reset Instance of account*/
            long accountInstanceId = getAccountInstanceId(db, accountId);
            values = new ContentValues();
            // Only changed columns go into values; an empty set skips the update further down.
            if (instanceId != accountInstanceId) {
                values.put("txInstId", accountInstanceId);
            }

            switch (type) {
                case Transfer:
                    final long toAccountId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));
                    long toAccountInstanceId = getAccountInstanceId(db, toAccountId);

                    // Example: account 4 in instance 1 sending to account 8 in instance 2 loses
                    // its repeat and partner links and gets instance 1's transfer category as
                    // txTxTypeId.
                    if (accountInstanceId != toAccountInstanceId) {
                        /*Here the instance ids don't match.
                         * Clear the transfer references and
                         * turn the transaction into a category payment*/

                        values.putNull("txRepeatId");
                        values.putNull("transfTxId");
                        final int defaultDebit = TxType.CategoryPayment.ordinal();
                        values.put("txTxTypeRef", defaultDebit);

                        // The transfer category comes from the instance row's catTransferIdColumn
                        // or, with no instance row, from findCategoryIdByCode with the code shown.
                        Cursor accCur1 = db.query("instance", new String[]{catTransferIdColumn},
                                "_id = " + accountInstanceId, null, null, null, null);

                        long othersCat;
                        if (accCur1.moveToFirst()) {
                            othersCat = accCur1.getLong(accCur1.getColumnIndexOrThrow(catTransferIdColumn));
                        } else {
                            othersCat = ContactDataDao.findCategoryIdByCode(db, accountInstanceId, "##02");
                        }
                        accCur1.close();

                        values.put("txTxTypeId", othersCat);
                    }
                    break;
                default:
                    // Rows of other types reached this loop through transfTxId > 0, so their
                    // partner id is cleared.
                    values.putNull("transfTxId");
            }

            if (values.size() > 0) {
                db.update("tx", values, "_id = " + id, null);
            }
        }

        cursor.close();

        // For repeat transfers, a pair spanning two instances is collected for deletion; otherwise
        // only rpInstId is aligned with the source account's instance.
        selection = "rpTxTypeRef" + " = " + TxType.Transfer.ordinal();

        /*RepeatTxs*/
        projection = RepeatTxDao.getProjection();
        cursor = db.query("repeatTx", projection, selection, null, null, null, null);
        ArrayList<Long> rptxs = new ArrayList<Long>();
        for (boolean move = cursor.moveToFirst(); move; move = cursor.moveToNext()) {
            long repeatTxId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long repeatTxInstId = cursor.getLong(cursor.getColumnIndexOrThrow("rpInstId"));
            long repeatTxAcctId = cursor.getLong(cursor.getColumnIndexOrThrow("rpAcctId"));
            long repeatTxTxId = cursor.getLong(cursor.getColumnIndexOrThrow("rpTxTypeId"));

            long repeatTxInstance = getAccountInstanceId(db, repeatTxAcctId);

            // rpTxTypeId of a repeat transfer is read as the destination account id.
            long toAccountInstanceId = getAccountInstanceId(db, repeatTxTxId);

            if (repeatTxInstance != toAccountInstanceId) {
                rptxs.add(repeatTxId);
            } else if (repeatTxInstId != repeatTxInstance) {
                values = new ContentValues();
                values.put("rpInstId", repeatTxInstance);
                db.update("repeatTx", values, "_id = " + repeatTxId, null);
            }
        }

        cursor.close();

        final String deleteRepeats = rptxs.size() + "";
        String selectionBuilder = "RepeatTxs to be deleted.. " + deleteRepeats;
        if (rptxs.size() > 0) {
            //clean other tables first having repeatTx links
            String arrayStr = new StringBuilder(" IN ").append(BaseDao.joinIds(rptxs)).toString();

            // Nulling txRepeatId before the delete leaves no tx row pointing at a removed
            // repeatTx; the IN clause is built from the collected ids.
            ContentValues values1 = new ContentValues();
            values1.putNull("txRepeatId");
            db.update("tx", values1, "txRepeatId" + arrayStr, null);

            db.delete("repeatTx", "_id" + arrayStr, null);
        }

        /*Reset instance, contact and category of category payments*/
        selection = "txTxTypeRef" + " = " + TxType.CategoryPayment.ordinal();

        projection = TransactionDao.getColumns();
        cursor = db.query("tx", projection, selection, null, null, null, null);

        for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
            long txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long instanceId = cursor.getLong(cursor.getColumnIndexOrThrow("txInstId"));
            long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("txAcctId"));
            long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("txContId"));
            long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("txTxTypeId"));

            long accountInstanceId = getAccountInstanceId(db, accountId);

            values = new ContentValues();
            if (instanceId != accountInstanceId) {
                values.put("txInstId", accountInstanceId);
            }

            // A contact is cleared when it no longer exists (lookup gives -1) or belongs to
            // another instance; rows with no positive contact id skip the check.
            if (contactId > 0) {
                long contactInstanceId = getContactInstanceId(db, contactId);

                if (contactInstanceId < 1 || contactInstanceId != accountInstanceId) {
                    values.putNull("txContId");
                }
            }

            long txCategoryInstanceId = getCategoryInstanceId(db, categoryId);

            // Example: account instance 2 with a category in instance 5, or a deleted category
            // giving -1, both set txTxTypeId to instance 2's default category from getInstanceId.
            if (txCategoryInstanceId < 1 || txCategoryInstanceId != accountInstanceId) {
                long aInstanceId = getInstanceId(db, accountInstanceId);

                values.put("txTxTypeId", aInstanceId);
            }

            if (values.size() > 0) {
                db.update("tx", values, "_id = " + txId, null);
            }
        }

        cursor.close();

        /* Category repeat */
        selection = "rpTxTypeRef" + " = " + TxType.CategoryPayment.ordinal();

        projection = RepeatTxDao.getProjection();
        cursor = db.query("repeatTx", projection, selection, null, null, null, null);

        for (boolean moveToFirst = cursor.moveToFirst(); moveToFirst; moveToFirst = cursor.moveToNext()) {
            long txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
            long instanceId = cursor.getLong(cursor.getColumnIndexOrThrow("rpInstId"));
            long accountId = cursor.getLong(cursor.getColumnIndexOrThrow("rpAcctId"));
            long contactId = cursor.getLong(cursor.getColumnIndexOrThrow("rpContId"));
            long categoryId = cursor.getLong(cursor.getColumnIndexOrThrow("rpTxTypeId"));

            long accountInstanceId = getAccountInstanceId(db, accountId);

            values = new ContentValues();
            if (instanceId != accountInstanceId) {
                values.put("rpInstId", accountInstanceId);
            }

            if (contactId > 0) {
                long contactInstanceId = getContactInstanceId(db, contactId);

                if (contactInstanceId < 1 || contactInstanceId != accountInstanceId) {
                    values.putNull("rpContId");
                }
            }

            long txCategoryInstanceId = getCategoryInstanceId(db, categoryId);
            if (txCategoryInstanceId < 1 || txCategoryInstanceId != accountInstanceId) {
                long aInstanceId = getInstanceId(db, accountInstanceId);
                values.put("rpTxTypeId", aInstanceId);
            }

            if (values.size() > 0) {
                db.update("repeatTx", values, "_id = " + txId, null);
            }
        }

        cursor.close();
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        logRunning();
        try {
            runUpgradeSteps(db, oldVersion);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {/* Ignore. */}
            // After logging, the exception still propagates, so onUpgrade fails instead of
            // returning normally; a failing Crashlytics call cannot replace it.
            throw e;
        }
        // Databases coming from version 2 also drop acctDayBalance, and only after the upgrade
        // steps succeeded.
        if (oldVersion == 2) {
            new TxPicturesMigration();
            db.execSQL("drop table acctDayBalance");
        }
    }

    /**
     * Writes the type ordinal and the referenced id; migrateBillPayments passes a partner account
     * id, a bill id or a category id here. Update failures go to TextBuilders and are not
     * rethrown.
     */
    public final void updateTxType(SQLiteDatabase db, long id, TxType transType, long instanceId) {
        ContentValues values = new ContentValues();
        values.put("txTxTypeRef", transType.ordinal());
        values.put("txTxTypeId", instanceId);
        try {
            db.update("tx", values, "_id = " + id, null);
        } catch (Exception e) {
            TextBuilders.appendExceptionMessage(e, new StringBuilder("updateTx error: "));
        }
    }

    /**
     * Each of the two updates is guarded on its own, so a failure on tx still lets repeatTx be
     * cleared. The contact delete runs last, only when removeContact is true, and its failure
     * propagates to the caller.
     */
    public final void removeContactRefs(SQLiteDatabase db, Long contactId, boolean removeContact) {
        {
            ContentValues values = new ContentValues();
            values.putNull("txContId");

            try {
                db.update("tx", values, "txContId = " + contactId, null);
            } catch (Exception e) {
                TextBuilders.appendExceptionMessage(e, new StringBuilder("updateTx Contact: "));
            }
        }

        {
            ContentValues values = new ContentValues();
            values.putNull("rpContId");

            try {
                db.update("repeatTx", values, "rpContId = " + contactId, null);
            } catch (Exception e) {
                TextBuilders.appendExceptionMessage(e, new StringBuilder("updateTx Contact: "));
            }
        }

        if (removeContact) {
            db.execSQL("Delete from contact where _id=" + contactId);
        }
    }
}

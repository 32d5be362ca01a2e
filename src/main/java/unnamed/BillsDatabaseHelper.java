/*
 * SQLiteOpenHelper for the bills database. onCreate builds the instance and currency tables, adds
 * one row per Currency value, and passes the remaining tables to migration helpers. onUpgrade
 * hands the stored version to runUpgradeSteps, which calls a chain of step methods. Those steps
 * convert old bill payments into tx rows, remove contacts and recurring records that nothing
 * refers to, rewrite category icons, notify offsets and the forecast preference, and replace the
 * label tables. Many steps log exceptions to Crashlytics and go on. onUpgrade logs and rethrows,
 * so any failure that reaches it ends the upgrade.
 */
package unnamed;

import com.vj.moneya.R;
import static unnamed.StringUtils.concat;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.db.setup.Currency;

import java.io.File;

public class BillsDatabaseHelper extends SQLiteOpenHelper {

    public String billPaymentTable = "BillPmt";
    public String txCatIdColumn = "txCatid";
    public String catDefaultIdColumn = "catDefaultId";
    public String catTransferIdColumn = "catTransferId";

    /**
     * Set by the first getWritableDatabase call and returned by every later call.
     */
    public SQLiteDatabase writableDb;
    public Context context;

    public BillsDatabaseHelper(Context context) {
        // Schema version 12; onUpgrade gets the older version that is stored in the file.
        super(context, "xxxxxxxaaaoooo", null, 12);
        this.context = context;
    }

    public final void logRunning() {
        String xx = " running on .. " + Thread.currentThread();
    }

    /**
     * Collects every positive contact id used by Bills, RptBills, tx and repeatTx into one IN
     * list, then deletes each contact whose _id is not in it.
     */
    public final void deleteOrphanContacts(SQLiteDatabase db) {
        StringBuilder inClause = new StringBuilder();
        appendContactIds(db, inClause, concat("SELECT DISTINCT ", "bContId", " FROM ", "Bills",
                " WHERE ", "bContId", " Is NOT null ", " AND ", "bContId", " > 0"), "bContId");
        appendContactIds(db, inClause, concat("SELECT DISTINCT ", "rbContId", " FROM ", "RptBills",
                " WHERE ", "rbContId", " Is NOT null ", " AND ", "rbContId", " > 0"), "rbContId");
        appendContactIds(db, inClause, concat("SELECT DISTINCT ", "txContId", " FROM ", "tx",
                " WHERE ", "txContId", " Is NOT null ", " AND ", "txContId", " > 0"), "txContId");
        appendContactIds(db, inClause, concat("SELECT DISTINCT ", "rpContId", " FROM ", "repeatTx",
                " WHERE ", "rpContId", " Is NOT null ", " AND ", "rpContId", " > 0"), "rpContId");
        // When no table refers to a contact the builder stays empty and no delete runs, so
        // contacts are kept rather than cleared. Example: ids 3 and 7 build "3, 7, ", the last ",
        // " becomes " ) ", giving DELETE FROM contact WHERE _id NOT IN (3, 7 ) . An id found in
        // more than one table is simply listed again.
        if(inClause.length() > 1 && inClause.lastIndexOf(", ") > 0){
            inClause.replace(inClause.lastIndexOf(", "), inClause.length(), " ) ");
            String deleteContacts = concat("DELETE FROM ", "contact", " WHERE _id NOT IN (",
                    inClause.toString());
            db.execSQL(deleteContacts);
        }
    }


    /**
     * Clears the contact link on tx and repeatTx rows whose type is bill payment or transfer. Run
     * before deleteOrphanContacts, it stops those rows from keeping contacts alive.
     */
    public final void clearPaymentContactIds(SQLiteDatabase db) {
        ContentValues calues = new ContentValues();
        calues.putNull("txContId");
        // The type is matched by enum ordinal, so reordering TxType changes which rows this update
        // touches.
        int a = db.update("tx", calues, concat("txTxTypeRef", " IN ", " ( ",
                TxType.BillPayment.ordinal() + ", ", TxType.Transfer.ordinal() + " ) "), null);
        getClass().getName();
        String x = a + " bill payments & transfers updated.";

        calues = new ContentValues();
        calues.putNull("rpContId");
        a = db.update("repeatTx", calues, concat("rpTxTypeRef", " IN ", " ( ",
                TxType.BillPayment.ordinal() + ", ", TxType.Transfer.ordinal() + " ) "), null);
        getClass().getName();
        x = a + " bill payments & transfers updated.";
    }
    /**
     * Runs qry and appends each value of col followed by ", ". col must be one of the selected
     * columns, or getColumnIndexOrThrow throws.
     */
    public final void appendContactIds(SQLiteDatabase db, StringBuilder inClause, String qry, String col) {
        Cursor cursor = db.rawQuery(qry, null);
        for(boolean getRowOK = cursor.moveToFirst(); getRowOK; getRowOK = cursor.moveToNext()) {
            long billId = cursor.getLong(cursor.getColumnIndexOrThrow(col));
            inClause.append(billId).append(", ");
        }
        cursor.close();
    }
    /**
     * The subqueries leave out null ids because in SQL, NOT IN against a list that holds a NULL is
     * never true, and that would delete no rows at all.
     */
    public final void deleteOrphanRecords(SQLiteDatabase db) {
        // delete recurring bills that no bill refers to
        String deleteRptRecords = concat("DELETE FROM ", "RptBills", " WHERE _id NOT IN ( SELECT DISTINCT ",
                "bRecurId", " FROM ", "Bills", " WHERE ", "bRecurId",
                " Is NOT null ", " AND ", "bRecurId", " > 0", " ) ");
        db.execSQL(deleteRptRecords);
        // delete repeat transactions that no transaction refers to
        String deleteReoeatRecords = concat("DELETE FROM ", "repeatTx", " WHERE _id NOT IN ( SELECT DISTINCT ",
                "txRepeatId", " FROM ", "tx", " WHERE ", "txRepeatId",
                " Is NOT null ", " AND ", "txRepeatId", " > 0", " ) ");
        db.execSQL(deleteReoeatRecords);
    }

    /**
     * If adding the contact columns fails, the error is logged and contact colors are still set.
     */
    public final void upgradeLegacyData(SQLiteDatabase db) {
        try {
            DatabaseMigration2.addContactColumns(db);
        } catch(Exception e) {
            try{Crashlytics.logException(e);}catch(Throwable e2){}
        }
        setContactColors(db);
    }

    /**
     * Writes the same cColor value to every contact row, since there is no where clause; the row
     * count is only put into a local string.
     */
    public final void setContactColors(SQLiteDatabase db) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("cColor", 0xFFDF7401);
            int t = db.update("contact", cv, null, null);
            getClass().getName();
            String msg = "onUpgrade_v10ContactsAlter, updated: " + t;
        }
        catch(Exception e) {
            try{Crashlytics.logException(e);}catch(Throwable e2){}
        }
    }

    /**
     * Drops the five label tables and builds the three label tables again through the migration
     * helpers. It then deletes files in the docs storage directory whose names start with "temp"
     * and logs the count and total size.
     */
    public void migrateAndCleanup(SQLiteDatabase db) {
        BillsDatabaseHelper2.dropTable(db, "acctLabel");
        BillsDatabaseHelper2.dropTable(db, "BillLabel");
        BillsDatabaseHelper2.dropTable(db, "RptBillLabel");
        BillsDatabaseHelper2.dropTable(db, "txLabel");
        BillsDatabaseHelper2.dropTable(db, "repeatTxLabel");

        BillsDatabaseHelper2 x = new TxPicturesMigration();
        x.createBillLabelTable(db);
        x.createTxLabelTable(db);
        new RepeatTxMigration().createRptBillLabelTable(db);

        try {
            File tmpDir = AppUtils.getStorageDir(context, Location.DOCS, -1L);
            // If the directory cannot be listed, listFiles returns null and the loop throws; the
            // catch below logs that exception.
            File[] files = tmpDir.listFiles(new PrefixFilenameFilter("temp"));
            long size = 0;
            int filesDeleted = 0;
            for(File f : files) {
                long sz = f.length();
                // Only deleted files are counted. Example: files of 100 and 50 bytes where only
                // the first deletes log "1 tmp files size: 100".
                boolean deleted = f.delete();
                if(deleted) {
                    filesDeleted ++;
                    size += sz;
                }
            }
            AppUtils.logEvent(context, filesDeleted + " tmp files size: " + size, false);
        } catch(Exception e) {
            try{Crashlytics.logException(e);}catch(Throwable e2){}
        }

    }

    /**
     * Migrates contact links, creates the attachment table, then moves picture names, which needs
     * the context.
     */
    public void runLegacyMigration(SQLiteDatabase db) {
        DatabaseMigration2 dbMigration = new DatabaseMigration2();
        dbMigration.migrateContactLinks(db);

        BillsDatabaseHelper2 dbHelper2 = new BillsDatabaseHelper2();
        dbHelper2.createAttachmentTable(db);
        dbHelper2.migratePictureNames(db, context);
    }

    @Override
    public SQLiteDatabase getWritableDatabase() {
        // Later calls get the cached connection and do not ask the base helper again.
        if (writableDb == null) {
            writableDb = super.getWritableDatabase();
        }
        return writableDb;
    }

    /**
     * Creates the tx and repeat tables, adds default accounts to every instance, then copies each
     * BillPmt row into tx as an uncleared bill payment. Each copied payment is tied to an account
     * of the bill's instance.
     */
    public void migrateBillPayments(SQLiteDatabase db) {
        TxPicturesMigration picServ = new TxPicturesMigration();
        picServ.createTables(db);
        new RepeatTxMigration().createTables(db);

        Cursor instanceCursor = db.query("instance", new String[]{"_id", "isMultiCurr"}, null, null, null, null, null);
        for (boolean instRowOK = instanceCursor.moveToFirst(); instRowOK; instRowOK = instanceCursor.moveToNext()) {
            long instId = instanceCursor.getLong(instanceCursor.getColumnIndexOrThrow("_id"));
            long multiCurrency = instanceCursor.getLong(instanceCursor.getColumnIndexOrThrow("isMultiCurr"));

            // Which default accounts are made depends on the instance's isMultiCurr flag; each
            // generated row id is written back onto its object.
            for(Transaction assetAccount : InstanceDao.createDefaultAccounts(multiCurrency, context)){
                ContentValues cv = AccountDao.toContentValues(assetAccount);
                cv.put("aInstId", instId);
                long accId = db.insert("account", null, cv);
                assetAccount.id = accId;
            }
        }
        instanceCursor.close();

        Cursor billPaymentCursor = db.query(
                billPaymentTable,
                new String[]{"pmtBillId", "pmtAmount", "pmtNotes", "pmtDate", "pmtTxId"}, null, null, null, null, null);
        for (boolean billMtxRowOK = billPaymentCursor.moveToFirst(); billMtxRowOK; billMtxRowOK = billPaymentCursor.moveToNext()) {
            final long billId = billPaymentCursor.getLong(billPaymentCursor.getColumnIndexOrThrow("pmtBillId"));
            double amount = billPaymentCursor.getDouble(billPaymentCursor.getColumnIndexOrThrow("pmtAmount"));
            String notes = billPaymentCursor.getString(billPaymentCursor.getColumnIndexOrThrow("pmtNotes"));
            int date = billPaymentCursor.getInt(billPaymentCursor.getColumnIndexOrThrow("pmtDate"));

            Cursor billCursor = db.query("Bills",
                    new String[]{"bInstId"}, TextBuilders.concatLong("_id = ", billId), null, null, null, null);
            // The bill must exist. On an empty cursor getLong throws, and onUpgrade rethrows,
            // which ends the upgrade.
            billCursor.moveToFirst();
            long instId = billCursor.getLong(0);
            billCursor.close();

            Cursor accountCursor = db.query("account",
                    new String[]{"_id"}, TextBuilders.concatLong("aInstId = ", instId), null, null, null, null);
            // There is no order clause, so the account is whichever row of the instance comes back
            // first. The accounts added above mean every instance has at least one.
            accountCursor.moveToFirst();
            long accountId = accountCursor.getLong(0);
            accountCursor.close();

            TxType txType = TxType.BillPayment;

            ContentValues values = new ContentValues();

            values.put("txDate", date);
            values.put("txAcctId", accountId);
            values.put("txTxTypeRef", txType.ordinal());
            // txTxTypeId holds the bill's id, and txTxTypeRef says that the id names a bill.
            values.put("txTxTypeId", billId);
            values.put("txNotes", notes);
            values.put("txAmt", amount);
            values.put("txInstId", instId);
            values.put("txStatus", TxStatus.UNCLEARED.positionCode);

            db.insert("tx", null, values);
        }
        billPaymentCursor.close();


    }

    /**
     * clearPaymentContactIds runs before deleteOrphanContacts so that contacts linked only through
     * payments and transfers count as unused. An exception skips the rest of the steps and is
     * logged, not rethrown.
     */
    public void cleanupOrphans(SQLiteDatabase db) {
        try{
            clearPaymentContactIds(db);
            deleteOrphanContacts(db);
            deleteOrphanRecords(db);
        } catch(Exception e) {
            try{Crashlytics.logException(e);}catch(Throwable e2){}
        }
    }


    /**
     * The blanket catType update must come first; the two code-specific updates after it would
     * otherwise be overwritten.
     */
    public final void migrateCategoriesAndNotify(SQLiteDatabase db) {
        ContentValues ctvx = new ContentValues();
        ctvx.put("catType", context.getString(R.string.icon_info));
        db.update("category", ctvx, null, null);

        ContentValues ctv1 = new ContentValues();
        ctv1.put("catType", context.getString(R.string.icon_align_justify));
        db.update("category", ctv1, concat("catCode", " = ", "'", "##01", "'"), null);

        ContentValues ctv2 = new ContentValues();
        ctv2.put("catType", context.getString(R.string.icon_transfer));
        db.update("category", ctv2, concat("catCode", " = ", "'", "##02", "'"), null);

        new TxPicturesMigration();
        // These ALTER statements are not caught here. A column that already exists makes execSQL
        // throw, and through onUpgrade that ends the upgrade.
        db.execSQL(concat("Alter table ", "Bills", " add column ", "bBillDt", " INTEGER "));
        db.execSQL(concat("Alter table ", "Bills", " add column ", "bTaxAmt", " REAL "));
        db.execSQL(concat("Alter table ", "RptBills", " add column ", "rbTaxAmt", " REAL "));
        db.execSQL(concat("Alter table ", "RptBills", " add column ", "rbDueInDays", " INTEGER "));

        // Bills without a bill date take their due date.
        String updateBills = "Update " + "Bills" + " set " + "bBillDt" + " = " + "bDueDt"
                + " WHERE " + "bBillDt" + " Is null ";
        db.execSQL(updateBills);

        // missing notify values get a sentinel, all others are negated
        ContentValues cvNotify = new ContentValues();
        // The sentinel has to be written before the negation: its != filter then skips these rows,
        // and null rows would also be skipped there. Example: 3 becomes -3, while null or 0
        // becomes 99999000 and stays so. A row already holding 99999000 is not negated.
        int moreThanOneYear = 99999000;
        cvNotify.put("bNotifyDs", moreThanOneYear);
        String whereClause = concat("bNotifyDs", " Is null ", " OR ", "bNotifyDs", " = 0");
        int recordsUpdated = db.update("Bills", cvNotify, whereClause, null);
        String updtNotifyRnx = "Update " + "Bills" + " set " + "bNotifyDs" + " = " + "0-bNotifyDs"
                + " WHERE " + "bNotifyDs" + " != " + moreThanOneYear;
        db.execSQL(updtNotifyRnx);

        cvNotify = new ContentValues();
        cvNotify.put("bNotifyDs", moreThanOneYear);
        whereClause = concat("bNotifyDs", " Is null ", " OR ", "bNotifyDs", " = 0");
        recordsUpdated = db.update("RptBills", cvNotify, whereClause, null);
        // RptBills gets the same two steps, with the same column name.
        updtNotifyRnx = "Update " + "RptBills" + " set " + "bNotifyDs" + " = " + "0-bNotifyDs"
                + " WHERE " + "bNotifyDs" + " != " + moreThanOneYear;
        db.execSQL(updtNotifyRnx);


        try {
            // All three values are parsed before any is needed, so a value that is not a number
            // skips the whole repair, and the catch logs it.
            String keyForecast = context.getString(R.string.prefKeyForcast);
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
            String fcStr = sp.getString("defaultForcast", "-1");
            String oldForecast = sp.getString(keyForecast, "-1");
            String prefDefaultForecast = context.getString(R.string.prefDefaultForcast);
            int dfltForecastIdx = Integer.parseInt(fcStr);
            int forecast = Integer.parseInt( oldForecast );
            int dfltForecast = Integer.parseInt( prefDefaultForecast );

            boolean changed = false;
            // The forecast must be positive. If not, it falls back to the defaultForcast
            // preference, then the resource default, then 3, and it is written back only when
            // changed. Example: stored "-1", defaultForcast "-1", resource "0" saves "3".
            if(forecast <= 0) { forecast = dfltForecastIdx; changed = true;}
            if(forecast <= 0) { forecast = dfltForecast; changed = true;}
            if(forecast <= 0) { forecast = 3; changed = true;}
            if(changed) {
                String newValue = forecast + "";
                SharedPreferences.Editor e = sp.edit();
                e.putString(keyForecast, newValue);
                e.apply();
            }
        }
        catch(Exception e) {
            try{Crashlytics.logException(e);}catch(Throwable e2){}
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String xx = " running on .. " + Thread.currentThread();
        // The instance table; isMultiCurr starts at 1 for new rows.
        String createInstance = concat("create table instance",
                " (", "_id", " integer primary key autoincrement, ",
                "instName", " TEXT, ",
                "isMultiCurr", " integer default 1, ",
                "iSid", " TEXT, ",
                "iUpdated", " integer, ",
                "iDeleted", " integer, ",
                "iSync", " TEXT",
                ") "
        );
        db.execSQL(createInstance);

        String  create_currency_table =concat("create table currency",
                " (", "_id", " integer primary key autoincrement, ",
                "currCode", " TEXT unique, ",
                "currSymbol", " TEXT, ",
                "currDesc", " TEXT",
                ") "
        );
        db.execSQL(create_currency_table);

        // Adds one currency row per enum value, and uses the code as the symbol when there is
        // none. currCode is unique, so a repeated code makes insert return -1 rather than add a
        // row.
        for(Currency c : Currency.values()) {
            ContentValues values = new ContentValues();
            if(c.currId > 0) 	values.put("currCode", c.currId);
            values.put("currCode", c.getCode());
            values.put("currDesc", c.getDesc());
            String symbol = c.getSymbol();
            if(symbol == null) symbol = c.getCode();
            values.put("currSymbol", symbol);
            long id = db.insert("currency", null, values);
        }

        // The remaining tables are created by the migration helpers.
        new RepeatTxMigration().onCreate(db);
        new TxPicturesMigration().createBillsTable(db);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // enable foreign key constraints on this connection
        db.execSQL("PRAGMA foreign_keys=ON");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String xx = " running on .. " + Thread.currentThread();
        try {
            runUpgradeSteps(db, oldVersion);
        }
        catch(Exception e) {
            try{Crashlytics.logException(e);}catch(Throwable e2){}
            // The exception is rethrown so the upgrade fails instead of going ahead with a
            // half-changed schema.
            throw e;
        }
    }

    /**
     * One branch runs, chosen by oldVersion; versions 1 to 4 then also run the version 5 branch,
     * which links contacts. Each branch lists every step from its version up to 12, so a new
     * version's step must be added to every branch.
     */
    public final void runUpgradeSteps(SQLiteDatabase db, int oldVersion) {
        // This RepeatTxMigration is used through its DatabaseMigration2 type for the category
        // steps.
        DatabaseMigration2 x = new RepeatTxMigration();
        if(oldVersion == 1) {
            for(Currency c : Currency.values()) {
                ContentValues update = new ContentValues();
                // Existing currency rows get their description and symbol rewritten, matched by
                // code; currCode is removed from the values so the match key itself is not
                // written.
                if(c.currId > 0) update.put("currCode", c.currId);
                update.put("currCode", c.getCode());
                update.put("currDesc", c.getDesc());
                String symbol = c.getSymbol();
                if(symbol == null) symbol = c.getCode();
                update.put("currSymbol", symbol);

                String whereClause="currCode"+"=?";
                if(update.containsKey("currCode")) update.remove("currCode");
                db.update("currency", update, whereClause, new String[]{c.getCode()});
            }

            x.addCategoryParent(db);
            new TxPicturesMigration();
            new TxPicturesMigration();
            x.migrateCategories(db);
        }
        if(oldVersion == 2) {
            // Version 2 adds catParent, a reference to another category that is deleted with its
            // parent once foreign keys are on.
            db.execSQL(concat("Alter table ", "category", " add column ", "catParent", " integer REFERENCES ",
                    "category", " (_id) ON DELETE CASCADE "));
            new TxPicturesMigration();
            new TxPicturesMigration();
            x.migrateCategories(db);
        }
        if(oldVersion == 3) {
            new TxPicturesMigration();
            new TxPicturesMigration();
            x.migrateCategories(db);
        }
        if(oldVersion == 4) {
            new TxPicturesMigration();
            x.migrateCategories(db);
        }
        // cleanupOrphans comes after migrateBillPayments so the payment rows just copied into tx
        // are included when contact ids are cleared and collected.
        if(oldVersion <= 5) {
            runLegacyMigration(db);
            migrateBillPayments(db);
            cleanupOrphans(db);
            migrateCategoriesAndNotify(db);
            // Here setContactColors is called alone, while versions 6 to 10 go through
            // upgradeLegacyData, which first adds the contact columns.
            setContactColors(db);
            migrateAndCleanup(db);
        }
        if (oldVersion == 6) {
            migrateBillPayments(db);
            cleanupOrphans(db);
            migrateCategoriesAndNotify(db);
            upgradeLegacyData(db);
            migrateAndCleanup(db);
        }

        if (oldVersion == 7) {
            cleanupOrphans(db);
            migrateCategoriesAndNotify(db);
            upgradeLegacyData(db);
            migrateAndCleanup(db);
        }
        if (oldVersion == 8) {
            migrateCategoriesAndNotify(db);
            upgradeLegacyData(db);
            migrateAndCleanup(db);
        }

        if (oldVersion == 9) {
            migrateCategoriesAndNotify(db);
            upgradeLegacyData(db);
            migrateAndCleanup(db);
        }
        if (oldVersion == 10) {
            upgradeLegacyData(db);
            migrateAndCleanup(db);
        }
        if (oldVersion == 11) {
            migrateAndCleanup(db);
        }
    }
}

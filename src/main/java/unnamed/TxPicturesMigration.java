/*
 * Database helper that creates the account, tx and exRate tables ahead of the parent's tables, and
 * moves tx picture files into attachment records during a migration. migratePictureNames first
 * runs the parent's migration. It then walks every tx row with a picture name, resolves the file
 * under the row's instance, saves an attachment record and copies the file to that attachment's
 * location. A failure on one row is logged and skipped, so the remaining rows still migrate.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.AttachmentType;

import java.io.File;
import java.io.FileNotFoundException;

public class TxPicturesMigration extends BillsDatabaseHelper2 {
    /**
     * Column holding the picture name; it is used both in the query text and when reading each
     * row, so both follow any change here.
     */
    public String picNameColumn2 = "txPicName";

    @Override
    public void migratePictureNames(SQLiteDatabase db, Context context) {
        super.migratePictureNames(db, context);

      // Selects the id, picture name and instance id of each tx row whose picture name is not
      // null.
      String sql =  StringUtils.concat(" SELECT ","_id", ", " , picNameColumn2, ", " , "txInstId"," FROM ", "tx",
                " WHERE " , picNameColumn2 , " Is NOT null ");
        Cursor cursor = db.rawQuery(sql, null);
        boolean found = cursor.moveToFirst();
        while (found) {
            final long txId = cursor.getLong(cursor.getColumnIndex("_id"));
            final long instId = cursor.getLong(cursor.getColumnIndex("txInstId"));
            final String picName =
                    cursor.getString(cursor.getColumnIndex(picNameColumn2));
            final File picFile = getInstanceFile(
                    instId, Location.DOCS_INST_Txs, context, picName);
            // Rows for which no file is resolved are passed over without logging.
            if (picFile != null) {
                try {
                    // A missing file is turned into an exception so it takes the same log-and-skip
                    // path as other failures.
                    if (!picFile.exists()) {
                        throw new FileNotFoundException(picFile.getAbsolutePath()
                                + ", not exists.");
                    }

                    // Only the text after the first slash is kept, so "inst/a/pic.jpg" becomes
                    // "a/pic.jpg", and a name without a slash is kept whole.
                    int index = picName.indexOf("/");
                    final String pictureName =
                            index < 0 ? picName : picName.substring(index + 1);

                    // The attachment record is created first because the copy destination comes
                    // from the returned attachment.
                    TxAttachment idString = saveAttachment(db, AttachmentType.TX, txId,
                            pictureName,
                            picFile);
                    final File dest = idString.getFile(context, true);

                    FileUtil.copyFile(picFile, dest, true);

                } catch (Exception e) {
                    // Reporting is itself guarded, so a failure in logging cannot end the loop
                    // over the remaining rows.
                    try {
                        Crashlytics.logException(e);
                    } catch (Throwable tr) {
                    }
                }
            }
            found = cursor.moveToNext();
        }
        cursor.close();

    }

    @Override
    public void createBillsTable(final SQLiteDatabase db) {
         createTables(db);
        super.createBillsTable(db);
    }


    public void createTables(final SQLiteDatabase db) {
        db.execSQL(StringUtils.concat("create table account", " (",
                "_id", " integer primary key autoincrement, ",
                "aCurrId", " integer not null, ",
                "aName", " TEXT, ",
                "initBal", " REAL default '0.0', ",
                "aStmtDate",
                " INTEGER default '0', ",
                "includeInTotal", " TEXT default 'true', ",
                "notes", " TEXT, ",
                "aTxStatus", " TEXT default '2', ",
                "aActive", " TEXT default 'true', ",
                "aInstId", " integer REFERENCES ",
                "instance", " (_id) ON DELETE CASCADE, ",
                "aDeleted", " integer, ",
                "aUpdated", " integer, ",
                "aSid", " TEXT, ",
                "aSync", " TEXT) "));
        // Deleting a contact or instance row cascades to its transactions through these
        // references.
        db.execSQL(StringUtils.concat("create table tx", " (",
                "_id", " integer primary key autoincrement, ",
                "txAcctId", " integer not null, ",
                "txAmt", " real default '0.0', ",
                "txTxTypeRef", " INTEGER not null, ",
                "txTxTypeId", " INTEGER non null, ",
                "txDate", " integer not null, ",
                "txContId", " integer REFERENCES ",
                "contact", " (_id) ON DELETE CASCADE, ",
                "txNotes", " TEXT, ",
                "txStatus", " INTEGER default '2', ",
                "transfTxId",
                " INTEGER, ",
                "txRepeatId", " INTEGER, ",
                "txInstId", " integer REFERENCES ",
                "instance", " (_id) ON DELETE CASCADE, ",
                "txSid", " text, ",
                "txUpdated", " INTEGER, ",
                "txDeleted", " INTEGER, ",
                "txSync", " text ) "));
        // A new exchange rate defaults to 1.0 when no rate is given.
        db.execSQL(StringUtils.concat("create table exRate", " (",
                "_id", " integer primary key autoincrement, ",
                "fromCurrId",
                " INTEGER not null, ",
                "toCurrId", " INTEGER not null, ",
                "exRate", " REAL default '1.0') "));
    }
}

/*
 * Schema step for recurring transactions, budgets and contact links. A fresh database gets the
 * repeatTx, repeatTxLabel and Budget tables, with the contact column built into repeatTx. An
 * existing one gets contact foreign-key columns added to tx and repeatTx, which are then
 * backfilled. The backfill walks every row, maps its payee text and instance id to a contact id
 * via findOrInsertContact, and writes that id back by row id.
 */
package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RepeatTxMigration extends DatabaseMigration2 {

	@Override
	public void onCreate(SQLiteDatabase dbToMigrate) {
		super.onCreate(dbToMigrate);
		// Fresh installs get the new tables directly, with rpContId already present in repeatTx.
		createTables(dbToMigrate);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase dbToMigrate) {
		super.onUpgrade(dbToMigrate);
		
		// The columns are added before the backfill loops because those loops write into them;
		// deleting a contact cascades to rows that reference it.
		String queryStr = StringUtils.concat("Alter Table ", "tx", " add column ", "txContId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE ");
		dbToMigrate.execSQL(queryStr);
		
		
		queryStr = StringUtils.concat("Alter Table ", "repeatTx", " add column ", "rpContId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE ");
		dbToMigrate.execSQL(queryStr);
		
		
		Cursor cur = dbToMigrate.rawQuery("Select * from tx", null);
		// Visits every row; on an empty table moveToFirst returns false and the body never runs.
		for(boolean moveFirst = cur.moveToFirst(); moveFirst ; moveFirst = cur.moveToNext()) {
			long txId = cur.getLong(cur.getColumnIndexOrThrow("_id"));
			// The contact id returned for this row's payee and instance is what gets stored in
			// txContId.
			long contId = findOrInsertContact(dbToMigrate, cur.getString(cur.getColumnIndexOrThrow("txPayee")),
					cur.getLong(cur.getColumnIndexOrThrow("txInstId")));
			
			ContentValues values = new ContentValues();
			values.put("txContId", contId);
			dbToMigrate.update("tx", values ,  "_id=" + txId, null );
		}
		cur.close();
		
		
		// Same backfill for repeatTx, using its rpPayee and rpInstId columns.
		Cursor rptxCur = dbToMigrate.rawQuery("Select * from repeatTx", null);
		for(boolean moveFirst = rptxCur.moveToFirst(); moveFirst ; moveFirst = rptxCur.moveToNext()) {
			long rptxId = rptxCur.getLong(rptxCur.getColumnIndexOrThrow("_id"));
			long contId = findOrInsertContact(dbToMigrate, rptxCur.getString(rptxCur.getColumnIndexOrThrow("rpPayee")),
					rptxCur.getLong(rptxCur.getColumnIndexOrThrow("rpInstId")));
			
			ContentValues values = new ContentValues();
			values.put("rpContId", contId);
			dbToMigrate.update("repeatTx", values ,  "_id=" + rptxId, null );
		}
		rptxCur.close();
	}
	
	/**
	 * Both tables cascade-delete with their instance, and repeatTx rows also go when their contact
	 * is deleted.
	 */
	public void createTables(final SQLiteDatabase _DbToMigrate) {
		String queryStr = StringUtils.concat("create table repeatTx", " (",
				"_id", " integer primary key autoincrement, ",
				"rpAcctId", " integer not null, ",
				"rpAmt", " REAL default '0.0', ",
				"rpTransfAmt", " REAL default '0.0', ",
				"rpTxTypeRef", " INTEGER not null, ",
				"rpTxTypeId", " INTEGER not null, ",
				"rpContId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE, ",
				"rpNotes", " TEXT, ",
				"rpStatus", " TEXT, ",
				"rpEvery", " integer default '1', ",
				"rpInterval", " text, ",
				"rpNextTrigDt", " integer, ",
				"rpNotifyMe", " integer default '0', ",
				"rpInstId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE, ",
				"rpSid", " TEXT, ", "rpUpdated", " INTEGER, ", "rpDeleted", " INTEGER, ", "rpSync", " text ) ");
		_DbToMigrate.execSQL(queryStr);
		
		createRepeatTxLabelTable(_DbToMigrate);
		
		
		String queryStr2 = StringUtils.concat("create table Budget", " (",
												"_id", " integer primary key autoincrement, ",
												"budAmount", " REAL not null, ",
												"budCatId", " INTEGER, ",
												"budCurrId", " integer, ",
												"budAcctId", " integer, ",
												"budPeriod", " TEXT, ",
												"budInstanceId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE, ",
												"budSid", " TEXT, ", "budUpdated", " INTEGER, ", "budDeleted", " INTEGER, ", "budSync", " text ) ");
		_DbToMigrate.execSQL(queryStr2);
		
	}
	
	
	/**
	 * Join table linking repeatTx rows to labels; a link row is removed when either side is
	 * deleted.
	 */
	public void createRepeatTxLabelTable(final SQLiteDatabase _DbToMigrate) {
		String queryStr = StringUtils.concat("create table repeatTxLabel", " (",
				"_id", " integer primary key autoincrement, ",
				"rptxLabel_rpid", " INTEGER REFERENCES ", "repeatTx", " (_id) ON DELETE CASCADE, ",
				"rptxLabel_lid", "  INTEGER REFERENCES ", "label", " (_id) ON DELETE CASCADE )");
		_DbToMigrate.execSQL(queryStr);
	}

}

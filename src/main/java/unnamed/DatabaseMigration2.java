package unnamed;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * Schema upgrade steps. None of these methods opens a transaction itself.
 */
public class DatabaseMigration2 extends SchemaMigrationBase {
	
	/**
	 * Rebuilds category so its columns follow createCategoryTable's order, then replaces label
	 * with an empty table.
	 */
	public void migrateCategories(SQLiteDatabase db) {
		boolean recordExist;
		// Add the category code column
		db.execSQL(StringUtils.concat("Alter table ",
				"category", " add column ",
				"catCode", " text "));
		
		// Rename old cat table
		db.execSQL("Create table CatTabXx1 as Select * from category");
		// The copy must exist before the drop. CREATE TABLE AS keeps the rows but none of the
		// constraints.
		db.execSQL("Drop table category");
		
		// Create new cat table with the columns in right order
		// Copy from temp table
		// Drop temp table
		createCategoryTable(db);
		
		// Create new cat
		Cursor cur = db.rawQuery(" Select * From CatTabXx1", null);
		// An empty table leaves the loop body unrun.
		for (recordExist = cur.moveToFirst(); recordExist; recordExist = cur.moveToNext()) {

			TxNode cat = ContactDataDao.categoryFromCursor(cur);
			long instanceId = cur.getLong(cur.getColumnIndexOrThrow("catInstanceId"));
			// catCode was just added and is null in every copied row, so values are built anew
			// rather than copied. The new table requires catCode to be not null.
			ContentValues values = ContactDataDao.buildCategoryValues(cat.color, cat.name, cat.description, instanceId, cat.parentId, null, "\uf141", db);
			values.put("catInstanceId", instanceId);
			values.put("_id", cat.id); // force maintain id
			
			// insert returns -1 instead of throwing when a row breaks the unique (catInstanceId,
			// catCode) pair, so such a row is dropped without notice.
			db.insert("category", null, values);
		}
		cur.close();
		db.execSQL("Drop table CatTabXx1 ");
		
		// Create Labels Table
		db.execSQL("Drop table label");
		createLabelTable(db);
	}
	
	public void addCategoryParent(SQLiteDatabase db) {
		// Add the catParent column
		db.execSQL(StringUtils.concat("Alter table ",
				"category", " add column ",
				"catParent", " integer REFERENCES ", "category", " (_id) ON DELETE CASCADE "));
	}

	public final void createCategoryTable(SQLiteDatabase db) {
		// catColor, catType and catCode are not null, and each catCode may appear only once per
		// instance.
		db.execSQL(StringUtils.concat("create table category",
			" (", "_id", " integer primary key autoincrement, ",
			"catName", " TEXT, ",
			"catColor", " integer not null, ",
			"catDesc", " TEXT, ",
			"catParent", " integer REFERENCES ", "category", " (_id) ON DELETE CASCADE, ",
			"catType", " text not null, ",
			"catPos", " integer, ",
			"catCode", " text not null, ",
			"catInstanceId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE, ",
			"catSid", " TEXT, ",
			"catUpdated", " integer, ",
			"catDeleted", " integer, ",
			"catSync", " TEXT, Unique (", "catInstanceId", ", ", "catCode", ") )"));
		
	}
	
	// Adds the extended contact columns and creates the group tables
	public static void addContactColumns(SQLiteDatabase db) {
		// SQLite adds one column per ALTER statement, so the prefix is reused for each column.
		String prefix = StringUtils.concat("Alter Table ", "contact", " ADD Column ");
		
		db.execSQL(StringUtils.concat(prefix, "cEmail1", " TEXT "));
		db.execSQL(StringUtils.concat(prefix, "cPhone1", " TEXT "));
		db.execSQL(StringUtils.concat(prefix, "cEmail2", " TEXT "));
		db.execSQL(StringUtils.concat(prefix, "cPhone2", " TEXT "));
		db.execSQL(StringUtils.concat(prefix, "cAddress", " TEXT "));
		db.execSQL(StringUtils.concat(prefix, "cColor", " integer "));
		db.execSQL(StringUtils.concat(prefix, "cCreated", " integer "));
		db.execSQL(StringUtils.concat(prefix, "cDeleted", " integer "));
		db.execSQL(StringUtils.concat(prefix, "cUpdated", " integer "));
		db.execSQL(StringUtils.concat(prefix, "cConVersion", " integer "));                // set Version as integer
		db.execSQL(StringUtils.concat(prefix, "cContSId", " TEXT "));
		
		db.execSQL(StringUtils.concat(prefix, "cRefConId", " integer "));
		
		// createContactTable also creates these tables. Running both against one database fails,
		// because the tables would already exist.
		createGroupTables(db);
	}
	
	public static void createGroupTables(SQLiteDatabase db) {
		// Contact group table
		String sql = StringUtils.concat("create table ", "cGroup",
				" (", "_id", " integer primary key autoincrement, ",
				"grpName", " TEXT, ",
				"grpNotes", " TEXT, ",
				"grpColor", " integer not null, ",
				"grpCreated", " integer, ",
				"gDeleted", " integer, ",
				"grpUpdated", " integer, ",
				"grpVersion", " integer, ",
				"grpSId", " TEXT, ",
				"grpInstId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE ) ");
		db.execSQL(sql);
		
		// Table mapping contacts to groups
		sql = StringUtils.concat("create table ", "contact_group",
				" (", "_id", " integer primary key autoincrement, ",
				"cgGroupId", " integer REFERENCES ", "cGroup", " (_id) ON DELETE CASCADE, ",
				"cgContactId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE, ",
				"cgCreated", " integer )");
		db.execSQL(sql);
	}
	
	/**
	 * Creates the contact and group tables and adds contact columns. It then links every bill and
	 * repeat bill to a contact found or made from its payee name.
	 */
	public void migrateContactLinks(SQLiteDatabase db) {
		// create the contact table
		createContactTable(db);
		
		//-- alter tables and add a column for "bContId"
		db.execSQL(StringUtils.concat("Alter Table ", "Bills", " add column ",
				"bContId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE "));
		db.execSQL(StringUtils.concat("Alter Table ", "RptBills", " add column ",
				"rbContId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE "));
		
		//-- add a record - watch out for uniques
		//-- Map it from bPayee field
		// fetch from bills and bPayee
		long txId, instId, contactId;
		Cursor cursor = db.rawQuery("Select * from Bills", null);
		
		String payeeName;
		ContentValues values;
		for (boolean exist = cursor.moveToFirst(); exist; exist = cursor.moveToNext()) {
			// fetch rawValues from cursor
			txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			payeeName = cursor.getString(cursor.getColumnIndexOrThrow("bPayee"));
			instId = cursor.getLong(cursor.getColumnIndexOrThrow("bInstId"));
			
			contactId = findOrInsertContact(db, payeeName, instId);
			
			//-- update bContId in the ORIGINAL 'Bill'
			values = new ContentValues();
			values.put("bContId", contactId);
			// The id is a long concatenated into the where clause, so only that row changes.
			db.update("Bills", values, "_id" + "=" + txId, null);
		}
		cursor.close();
		
		//-- and for Repeat Transactions
		cursor = db.rawQuery("Select * from RptBills", null);
		for (boolean endOfFile = cursor.moveToFirst(); endOfFile; endOfFile = cursor.moveToNext()) {
			// fetch rawValues from cursor
			txId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
			payeeName = cursor.getString(cursor.getColumnIndexOrThrow("bPayee"));
			// Repeat bills keep their instance id in rbInstaId, not bInstId.
			instId = cursor.getLong(cursor.getColumnIndexOrThrow("rbInstaId"));
			
			contactId = findOrInsertContact(db, payeeName, instId);
			values = new ContentValues();
			values.put("rbContId", contactId);
			//.. update it in the ORIGINAL 'RptBill'
			db.update("RptBills", values, "_id" + "=" + txId, null);
		}
		
		cursor.close();
	}
	
	/**
	 * Returns the id of the contact with this trimmed name in this instance, creating it if
	 * needed. " Acme" and "Acme" therefore share one contact. The match is exact and
	 * case-sensitive. A null name throws at trim.
	 */
	public long findOrInsertContact(SQLiteDatabase db, String contactName, long instId) {
		contactName = contactName.trim();
		//-- Search for duplicate - match exact contact name
		String matchDupeSql = StringUtils.concat("cName", " = ?",
				" AND ", "cInstanceId",
				TextBuilders.concatLong(" = ", instId));
		Cursor crDupe = db.query("contact", new String[]{"_id"},                          // columns to return
				matchDupeSql, new String[]{contactName}, null, null, null);
		
		//-- if present return contact id
		if (crDupe.getCount() > 0 && crDupe.moveToFirst()) {
			long contactId = crDupe.getLong(crDupe.getColumnIndexOrThrow("_id"));
			crDupe.close();
			return contactId;
		}
		
		crDupe.close();
		
		//-- Else create Contact and return id
		ContentValues values = new ContentValues();
		values.put("cName", contactName);
		values.put("cInstanceId", instId);
		// This is -1 if the insert fails.
		return db.insert("contact", null, values);
	}
	
	public void createContactTable(SQLiteDatabase db) {
		// This also builds the group tables, so do not call createGroupTables again afterwards.
		db.execSQL(
				StringUtils.concat("create table contact", " (", "_id",
						" integer primary key autoincrement, ", "cName", " TEXT, ", "cEmail1",
						" TEXT, ", "cPhone1", " TEXT, ", "cEmail2", " TEXT, ",
						"cPhone2", " TEXT, ",
						"cAddress", " TEXT, ", "cColor", " integer, ",
						"cCreated", " integer, ",
						"cDeleted", " integer, ", "cUpdated", " integer, ",
						"cConVersion", " integer, ",
						"cContSId", " TEXT, ", "cNotes", " TEXT, ",
						"cRefConId", " integer, ",
						"cInstanceId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE ) "));
		
		// Also create the contact group tables
		createGroupTables(db);
	}

	public final void createLabelTable(SQLiteDatabase db) {
		//-- ADD 'label' table
		String strSql = StringUtils.concat("create table label",
				" (", "_id", " integer primary key autoincrement, ",
				"lName", " TEXT, ",
				"lColor", " integer, ",
				"lParentId", " integer REFERENCES ", "label", " (_id) ON DELETE CASCADE, ",
				"lInstId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE, ",
				"lSid", " TEXT, ",
				"lUpdated", " integer, ",
				"lDeleted", " integer, ",
				"lSync", " TEXT ) ");
		
		db.execSQL(strSql);
	}
	
	/**
	 * Creates category, label and contact (with group) tables first, because RptBills points at
	 * contact and RptBillLabel points at label. This fails on a database that already has any of
	 * these tables.
	 */
	public void createRptBillsTable(SQLiteDatabase db) {
		//-- First create the base tables
		//-- make a Category Table
		createCategoryTable(db);
		//-- Make a Label Table
		createLabelTable(db);
		
		//-- make Contacts Table
		//-- This will also make group related tables
		createContactTable(db);
		
		
		//-- Create the Repeat Bill Table
		String strSql = StringUtils.concat("create table RptBills",
				" (", "_id", " integer primary key autoincrement, ",
				"bAmt", " REAL, ",
				"rbTaxAmt", " REAL, ",
				"bCatId", " integer, ",
				"bCurrId", " INTEGER, ",
				"bDetail", " TEXT, ",
				"rbContId", " integer REFERENCES ", "contact", " (_id) ON DELETE CASCADE, ",
				"bNotifyDs", " integer default 0, ",
				"rbEvery", " INTEGER, ",
				"rbInterval", " text, ",
				"rbNextDueDt", " INTEGER, ",
				"rbDueInDays", " INTEGER, ",
				"rbEndDt", " INTEGER, ",
				"rbInstaId", " integer REFERENCES ", "instance", " (_id) ON DELETE CASCADE, ",
				"rbSid", " TEXT, ",
				"rbUpdated", " integer, ",
				"rbDeleted", " integer, ",
				"rbSync", " TEXT) ");
		
		db.execSQL(strSql);
		
		//-- Create the Repeat Bills <-> Labels many to many table
		createRptBillLabelTable(db);
	}
	
	/**
	 * Many-to-many link between repeat bills and labels. A link row goes when either side is
	 * deleted.
	 */
	public void createRptBillLabelTable(SQLiteDatabase db) {
		//-- ADD 'RepeatBill-Labels' table
		String strSql = StringUtils.concat("create table RptBillLabel",
				" (", "_id", " integer primary key autoincrement, ",
				"rbRpblId", " INTEGER REFERENCES ", "RptBills", " (_id) ON DELETE CASCADE, ",
				"rbLabLabelId", "  INTEGER REFERENCES ", "label", " (_id) ON DELETE CASCADE )");
		
		db.execSQL(strSql);
	}

}

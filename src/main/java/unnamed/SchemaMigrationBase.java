package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * Root of the migration chain: a fresh install builds the category, label, contact and
 * recurring-bill tables, an upgrade first brings in the contact tables.
 */
public abstract class SchemaMigrationBase {

	public void onCreate(SQLiteDatabase db) {
		createRptBillsTable(db);
	}

	public void onUpgrade(SQLiteDatabase db) {
		migrateContactLinks(db);
	}

	public abstract void createRptBillsTable(SQLiteDatabase db);

	public abstract void migrateContactLinks(SQLiteDatabase db);
}

/*
 * Checks, under Robolectric, that DatabaseMigration builds every table in TABLES on a fresh
 * database, fills the currency table with one row per Currency constant and stamps schema version
 * 12. The upgrade test first opens a database and adds a label, a repeating bill and a link
 * between them. It then marks the database as version 11 and closes it, so the next helper that
 * opens the file runs the upgrade path instead of creation. Two static helpers read sqlite_master
 * and row counts, and each closes its cursor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.vj.cats.db.setup.Currency;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own helper builds the schema on a fresh install and upgrades an older one. */
@RunWith(RobolectricTestRunner.class)
public class DatabaseMigrationTest {

    /**
     * These are checked with containsAll, so extra tables such as Android's own metadata table do
     * not fail the tests. Names must match exactly, case included.
     */
    static final List<String> TABLES = Arrays.asList("instance", "currency", "category", "label", "contact",
            "cGroup", "contact_group", "RptBills", "RptBillLabel", "repeatTx", "repeatTxLabel", "Budget",
            "account", "tx", "exRate", "Bills", "BillLabel", "txLabel", "Attachment");

    static Set<String> tables(SQLiteDatabase db) {
        Set<String> names = new HashSet<>();
        // The null argument means the query has no bind parameters.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table'", null);
        while (c.moveToNext()) names.add(c.getString(0));
        c.close();
        return names;
    }

    static long count(SQLiteDatabase db, String table) {
        // The table name is concatenated into the SQL because identifiers cannot be bound as
        // parameters; the callers here pass only literal names.
        Cursor c = db.rawQuery("SELECT count(*) FROM " + table, null);
        // count(*) always yields exactly one row, even for an empty table, so moving to the first
        // row is enough.
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    @Test
    public void freshInstallCreatesEveryTableAndSeedsCurrencies() {
        Context context = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = new DatabaseMigration(context).getWritableDatabase();

        assertTrue(tables(db).containsAll(TABLES));
        assertEquals(Currency.values().length, count(db, "currency"));
        // A fresh database already at 12 shows that creation stamps the current version without
        // going through any upgrade.
        assertEquals(12, db.getVersion());
    }

    @Test
    public void upgradeFromVersion11RebuildsTheLabelLinks() {
        Context context = RuntimeEnvironment.getApplication();
        DatabaseMigration old = new DatabaseMigration(context);
        SQLiteDatabase db = old.getWritableDatabase();
        db.execSQL("INSERT INTO label (lName) VALUES ('x')");
        db.execSQL("INSERT INTO RptBills (bAmt) VALUES (1)");
        db.execSQL("INSERT INTO RptBillLabel (rbRpblId, rbLabLabelId) VALUES (1, 1)");
        // Lowering the stored version before closing makes the next open see an older schema and
        // call the upgrade step from 11 to 12.
        db.setVersion(11);
        old.close();

        SQLiteDatabase upgraded = new DatabaseMigration(context).getWritableDatabase();

        assertEquals(12, upgraded.getVersion());
        assertTrue(tables(upgraded).containsAll(TABLES));
        // After the upgrade the link row is gone while the label survives, so the upgrade rebuilds
        // the link table but keeps label data.
        assertEquals(0, count(upgraded, "RptBillLabel"));
        assertEquals(1, count(upgraded, "label"));
    }
}

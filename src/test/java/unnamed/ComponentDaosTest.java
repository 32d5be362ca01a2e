/*
 * Exercises the app component's DAOs against a Robolectric database, checking rows through raw SQL
 * and data-change events through a listener. setUp creates a profile with defaults, selects it,
 * clears the component cache and records its currency-1 account ids; it also registers a listener
 * that appends every event as "TYPE Operation" to heard. Tests clear heard just before the step
 * under check and idle the main looper before reading it. count reads a single number back, tx
 * inserts a transaction typed by its sign, and searchRows drives the search screen. The two
 * upgrade tests instead open the migration helper directly, lower the stored version and reopen it
 * to run the upgrade.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.common.Location;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.db.dbx.Budget;
import com.vj.cats.common.Period;
import com.vj.cats.common.exception.DuplicateDataException;
import com.vj.cats.common.exception.NoDataException;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The DAOs as the app component hands them out, and an upgrade of an older database. */
@RunWith(RobolectricTestRunner.class)
public class ComponentDaosTest {

    /**
     * Application context from Robolectric, used to reach the RoboGuice injector and, in the
     * upgrade tests, to open the migration helper and the storage folder.
     */
    Context context;
    AppComponent2 component;
    /**
     * Id that insertInstance returned for the profile created with defaults; every insert below is
     * made for it.
     */
    long profile;
    /**
     * Currency-1 account ids of that profile; tests use positions 0 and 1, which relies on the two
     * accounts seeded for a profile with defaults.
     */
    List<Long> accounts;
    /**
     * Event strings such as "TRANSACTION Delete"; tests clear the list right before the step they
     * check so events from their own setup inserts do not count.
     */
    final List<String> heard = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // Boolean.TRUE asks for the seeded categories and accounts, as the last test shows by
        // contrast with a profile made with FALSE.
        profile = component.getCurrencyDao().insertInstance("Test", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        // Runs after the selection and before any lookup below, so no lookup happens between
        // selecting the profile and clearing the cache.
        component.clearCache();
        accounts = component.getAccountDao().getAccountIds(1L, profile);
        ((DataChangeNotifier) RoboGuice.getInjector(context).getInstance(DataChangeObserver.class)).listeners
                .add(new DataChangeObserver.Listener() {
                    @Override
                    public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation op,
                                              Object affectedId, Object extra) {
                        // Joins the event type and operation with a space, which is the form the
                        // assertions search for, for example TRANSACTION and Delete give
                        // "TRANSACTION Delete".
                        heard.add(type + " " + op);
                    }
                });
    }

    /**
     * Returns the first column of the first row as a long, so it serves for count(*) and also for
     * reading one id column such as bCatId; the query must yield at least one row, since the
     * result of moveToFirst is not checked.
     */
    long count(String sql) {
        Cursor c = component.getTransactionDao().database.rawQuery(sql, null);
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /**
     * Builds and inserts a transaction with the flag true and returns the same object, whose id
     * the callers read afterwards; date is a compact day key like those DateUtils gives.
     */
    Transaction2 tx(long account, double amount, TxType type, long typeId, int date, String note) throws Exception {
        Transaction2 tx = new Transaction2(date, amount, null, account, type, typeId);
        // The sign picks the type: -30 gives PAY_WITHDRAW, while 10 and also 0 give
        // RECEIVE_DEPOSIT.
        tx.type = amount < 0 ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
        tx.note = note;
        component.getTransactionDao().insertTransaction(tx, profile, true);
        return tx;
    }

    /** A rate stored one way is read inverted the other way; the reverse pair counts as a duplicate. */
    @Test
    public void exchangeRateReadsEitherDirection() throws Exception {
        AccountDao dao = component.getAccountDao();
        // With no rate stored in either direction the DAO answers -1.
        assertEquals(-1, dao.getExchangeRate(1L, 2L), 0.0);
        dao.insertExchangeRate(1L, 2L, 4.0, false);
        assertEquals(4.0, dao.getExchangeRate(1L, 2L), 1e-9);
        // Read the other way the stored 4.0 comes back inverted: 1 / 4.0 = 0.25.
        assertEquals(0.25, dao.getExchangeRate(2L, 1L), 1e-9);
        try {
            dao.insertExchangeRate(2L, 1L, 0.3, false);
            fail("the reverse pair is already stored");
        } catch (DuplicateDataException expected) {
        }
        // Updating through the reverse pair changes the one stored rate, so 1 to 2 now reads 1 /
        // 0.5 = 2.0.
        dao.updateExchangeRate(2L, 1L, 0.5);
        assertEquals(2.0, dao.getExchangeRate(1L, 2L), 1e-9);
    }

    /** Balances leave out future rows, the search finds notes, deleting a transfer leg removes both. */
    @Test
    public void transferDeleteRemovesBothLegsAndTotalsFollowTheRows() throws Exception {
        TransactionDao dao = component.getTransactionDao();
        long from = accounts.get(0), to = accounts.get(1);
        int today = DateUtils.todayCompactKey();
        long cat = component.getDefaultCategoryId();
        // Today's -30 and the -10 transfer leg count for from; the -99 row three days ahead lies
        // in the future and must stay out of the balance.
        tx(from, -30, TxType.CategoryPayment, cat, today, "monthly rent");
        tx(from, -99, TxType.CategoryPayment, cat, DateUtils.toCompactInt(DateUtils.today().plusDays(3)), "later");
        Transaction2 out = tx(from, -10, TxType.Transfer, to, today, null);
        Transaction2 in = tx(to, 10, TxType.Transfer, from, today, null);
        // The two legs point at each other through createdAt, each set to the other leg's id, and
        // are saved again with the flag false; the label goes on the outgoing leg only.
        in.createdAt = out.id;
        dao.updateTransaction(in, profile, false);
        out.createdAt = in.id;
        out.ids = new ArrayList<>(Arrays.asList(component.getSessionModule().insertLabel(new Label(0L, "trip"), profile)));
        dao.updateTransaction(out, profile, false);

        // -30 + -10 = -40; counting the future row too would give -139.
        assertEquals(-40.0, dao.getCurrentBalance(from), 1e-9);
        // RENT matches the note monthly rent in another case; the transfer legs have no note and
        // the later row is outside the day range, leaving -30.
        assertEquals(-30.0, dao.sumAmount(AbstractItem.Type.PAY_WITHDRAW, "RENT", today, today, false), 1e-9);
        // One label link exists before the delete, so the zero count afterwards shows the link
        // went with the leg.
        assertEquals(1, count("SELECT count(*) FROM txLabel WHERE txLabel_txId = " + out.id));

        heard.clear();
        // Only the incoming leg is deleted; the checks that follow expect the outgoing leg and its
        // label link to disappear as well.
        dao.delete(dao.getTransaction(in.id));
        // Lets work posted to the main looper run before the rows and the event list are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, count("SELECT count(*) FROM tx WHERE _id IN (" + in.id + "," + out.id + ")"));
        assertEquals(0, count("SELECT count(*) FROM txLabel WHERE txLabel_txId = " + out.id));
        // to only held the +10 leg, so its balance drops back to 0 once the leg is gone.
        assertEquals(0.0, dao.getCurrentBalance(to), 1e-9);
        assertTrue(heard.toString(), heard.contains("TRANSACTION Delete"));
    }

    /** Deleting a bill also deletes the transactions that paid it. */
    @Test
    public void deletingABillRemovesItsPayments() throws Exception {
        BillDao bills = component.getBillDao();
        Account payee = new Account(-1L, "Power Co");
        // The payee is stored first so the bill carries a real contact id.
        payee.id = component.getSessionModule().insertContact(payee, profile);
        TimedItem bill = new TimedItem(80, payee, 1L, component.getDefaultCategoryId());
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        bill.dueDate = DateUtils.todayCompactKey();
        bill.notifyDays = 99999000;
        long id = bills.insertBill(bill, profile, true);
        // A payment of -80 dated today, expected to become one tx row whose type reference is the
        // ordinal of TxType.BillPayment and whose type id is the bill id, which is how both count
        // queries find it.
        bills.createPayment(new StoredRecord(id, -80, DateUtils.todayCompactKey()), true);
        assertEquals(1, count("SELECT count(*) FROM tx WHERE txTxTypeRef = " + TxType.BillPayment.ordinal()
                + " AND txTxTypeId = " + id));

        heard.clear();
        assertTrue(bills.deleteBill(id));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.toString(), heard.contains("BILL Delete"));
        // The bill row and its payment row must both be gone; the event alone would not show the
        // cascade.
        assertFalse(bills.existsBill(id));
        assertEquals(0, count("SELECT count(*) FROM tx WHERE txTxTypeRef = " + TxType.BillPayment.ordinal()
                + " AND txTxTypeId = " + id));
    }

    /** Deleting a parent category drops its child and budgets and moves bills, schedules, transactions to Others. */
    @Test
    public void deletingACategoryMovesItsRowsToOthers() throws Exception {
        BudgetDao dao = component.getSessionModule();
        TxNode parent = new TxNode("Home", 0xff336699);
        parent.code = "H1";
        long parentId = dao.insertCategory(parent, profile);
        TxNode child = new TxNode("Rent", 0xff336699);
        child.code = "H2";
        // parentId makes Rent a child of Home, so deleting Home has to take Rent with it.
        child.parentId = parentId;
        long childId = dao.insertCategory(child, profile);
        // Default category, the target the deleted category's rows are expected to move to.
        long others = component.getDefaultCategoryId();

        Account payee = new Account(-1L, "Landlord");
        payee.id = dao.insertContact(payee, profile);
        TimedItem bill = new TimedItem(500, payee, 1L, childId);
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        bill.dueDate = DateUtils.todayCompactKey();
        bill.notifyDays = 99999000;
        long billId = component.getBillDao().insertBill(bill, profile, true);
        RepeatingBillItem schedule = new RepeatingBillItem(-500.0, payee, 1L, childId);
        schedule.repeat = Repeat.MONTH;
        schedule.slot = DateUtils.todayCompactKey();
        long scheduleId = dao.insertBill(schedule, profile);
        // Bill, schedule and transaction all point at the child, not the parent, so the move to
        // Others has to reach the child's rows.
        Transaction2 paid = tx(accounts.get(0), -500, TxType.CategoryPayment, childId, DateUtils.todayCompactKey(), null);
        Budget currencyBudget = new Budget(600, childId, 1L, 0L);
        // The currency budget is written by hand: the values from toValues get budAcctId set to
        // SQL NULL before insertRow, giving a budget for the child category in currency 1 with no
        // account.
        android.content.ContentValues values = dao.toValues(currencyBudget, profile);
        values.putNull("budAcctId");
        dao.insertRow(values, currencyBudget);
        // An account budget with category and currency 0, the one budget row expected to survive
        // the delete.
        dao.insertWithoutCurrency(new Budget(700, 0L, 0L, accounts.get(0)), profile);

        // Before the delete each budget is found by its own query, and the account sum is the 700
        // budget alone.
        Cursor c = dao.queryForCategory(childId, 1L, Period.MONTH);
        assertEquals(1, c.getCount());
        c.close();
        c = dao.queryForAccount(0L, accounts.get(0), Period.MONTH);
        assertEquals(1, c.getCount());
        c.close();
        assertEquals(700.0, dao.sumByAccount(accounts.get(0)), 1e-9);

        try {
            // The default category refuses deletion and the DAO signals it with NoDataException.
            dao.deleteCategory(others, component);
            fail("Others is a system category");
        } catch (NoDataException expected) {
        }
        heard.clear();
        dao.deleteCategory(parentId, component);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(heard.toString(), heard.contains("CATEGORY Delete"));

        assertEquals(0, count("SELECT count(*) FROM category WHERE _id IN (" + parentId + "," + childId + ")"));
        // count reads the bCatId value itself here, which must now equal the Others id; the next
        // two lines check the schedule and the transaction the same way.
        assertEquals(others, count("SELECT bCatId FROM Bills WHERE _id = " + billId));
        assertEquals(others, count("SELECT bCatId FROM RptBills WHERE _id = " + scheduleId));
        assertEquals(others, count("SELECT txTxTypeId FROM tx WHERE _id = " + paid.id));
        // The child's budget is deleted rather than moved, so the account budget is the profile's
        // only remaining budget row.
        assertEquals(0, count("SELECT count(*) FROM Budget WHERE budCatId = " + childId));
        assertEquals(1, count("SELECT count(*) FROM Budget WHERE budInstanceId = " + profile));
    }

    /** An upgrade from version 10 recolours contacts, rebuilds the label tables and deletes temp files. */
    @Test
    public void upgradeFromVersion10CleansUp() throws Exception {
        DatabaseMigration helper = new DatabaseMigration(context);
        // Opening the helper creates the current schema, which the test fills with a contact, a
        // label and a label link.
        SQLiteDatabase db = helper.getWritableDatabase();
        db.execSQL("INSERT INTO contact (cName, cColor) VALUES ('x', 1)");
        db.execSQL("INSERT INTO label (lName) VALUES ('l')");
        db.execSQL("INSERT INTO txLabel (txLabel_labId) VALUES (1)");
        // Storing a version below the helper's makes the next open run the upgrade path from 10.
        db.setVersion(10);
        helper.close();
        // A temp file in the docs folder, which the upgrade is expected to delete.
        File temp = new File(AppUtils.getStorageDir(context, Location.DOCS, -1L), "temp123.jpg");
        assertTrue(temp.createNewFile());

        // A fresh helper on the same database performs the upgrade as it opens.
        SQLiteDatabase upgraded = new DatabaseMigration(context).getWritableDatabase();

        assertEquals(12, upgraded.getVersion());
        assertTrue(DatabaseMigrationTest.tables(upgraded).containsAll(DatabaseMigrationTest.TABLES));
        // The txLabel row inserted earlier is gone because the label tables are rebuilt.
        assertEquals(0, DatabaseMigrationTest.count(upgraded, "txLabel"));
        Cursor c = upgraded.rawQuery("SELECT cColor FROM contact", null);
        assertTrue(c.moveToFirst());
        // The contact saved with colour 1 now holds this colour value.
        assertEquals(0xFFDF7401, c.getInt(0));
        c.close();
        assertFalse(temp.exists());
    }

    /** From version 9 the bill date and tax columns come back, bill dates fill from due dates, notify days flip. */
    @Test
    public void upgradeFromVersion9AddsBillColumns() throws Exception {
        DatabaseMigration helper = new DatabaseMigration(context);
        SQLiteDatabase db = helper.getWritableDatabase();
        // Dropping the four columns the version-9 schema lacks lets the upgrade add them back.
        db.execSQL("ALTER TABLE Bills DROP COLUMN bBillDt");
        db.execSQL("ALTER TABLE Bills DROP COLUMN bTaxAmt");
        db.execSQL("ALTER TABLE RptBills DROP COLUMN rbTaxAmt");
        db.execSQL("ALTER TABLE RptBills DROP COLUMN rbDueInDays");
        // One bill has notify days 5 and the other none, so both cases of the notify-day change
        // are seen.
        db.execSQL("INSERT INTO Bills (bAmt, bDueDt, bNotifyDs) VALUES (1, 20240105, 5)");
        db.execSQL("INSERT INTO Bills (bAmt, bDueDt) VALUES (2, 20240106)");
        db.setVersion(9);
        helper.close();
        // A forecast setting stored under the old key defaultForcast before the upgrade runs.
        android.preference.PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("defaultForcast", "4").commit();

        SQLiteDatabase upgraded = new DatabaseMigration(context).getWritableDatabase();

        assertEquals(12, upgraded.getVersion());
        Cursor c = upgraded.rawQuery("SELECT bBillDt, bNotifyDs, bTaxAmt FROM Bills ORDER BY bAmt", null);
        assertTrue(c.moveToFirst());
        // bBillDt is filled from bDueDt, 20240105, and the notify days 5 become -5.
        assertEquals(20240105, c.getInt(0));
        assertEquals(-5, c.getInt(1));
        assertTrue(c.moveToNext());
        assertEquals(20240106, c.getInt(0));
        // The bill stored without notify days ends with 99999000.
        assertEquals(99999000, c.getInt(1));
        c.close();
        // The value 4 is read back under the key that the resource string prefKeyForcast names.
        assertEquals("4", android.preference.PreferenceManager.getDefaultSharedPreferences(context)
                .getString(context.getString(com.vj.moneya.R.string.prefKeyForcast), null));
    }

    /** The transaction search loader finds rows by notes or by payee name, case-blind. */
    @Test
    public void searchLoaderFindsNotesAndPayees() throws Exception {
        Account payee = new Account(-1L, "Landlord");
        payee.id = component.getSessionModule().insertContact(payee, profile);
        // One row carries the word only in its note, the other only through its payee, whose name
        // appears in no note.
        tx(accounts.get(0), -30, TxType.CategoryPayment, component.getDefaultCategoryId(), DateUtils.todayCompactKey(), "Monthly RENT");
        Transaction2 paid = new Transaction2(DateUtils.todayCompactKey(), 50, payee, accounts.get(0),
                TxType.CategoryPayment, component.getDefaultCategoryId());
        paid.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(paid, profile, true);

        // Lowercase rent finds the note Monthly RENT and landLORD finds the payee Landlord; a word
        // in neither gives no rows.
        assertEquals(1, searchRows("rent"));
        assertEquals(1, searchRows("landLORD"));
        assertEquals(0, searchRows("nothing"));
    }

    int searchRows(String query) throws Exception {
        // An ACTION_SEARCH intent carrying the query in SearchManager.QUERY, which the search
        // screen is built from.
        android.content.Intent intent = new android.content.Intent(context, com.vj.money.ux.TxSearchActivity.class)
                .setAction(android.content.Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, query);
        com.vj.money.ux.TxSearchActivity activity = org.robolectric.Robolectric
                .buildActivity(com.vj.money.ux.TxSearchActivity.class, intent).setup().get();
        // Results load asynchronously, so the loop idles the main looper and sleeps 20 ms up to
        // 100 times, about 2 seconds, stopping at the first row; for a search with no match it
        // runs all 100 rounds.
        for (int i = 0; i < 100 && activity.txListFragment.listAdapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One more idle so rows delivered after the last check are counted too.
        shadowOf(Looper.getMainLooper()).idle();
        return activity.txListFragment.listAdapter.getCount();
    }

    /** Ending a rule deletes its rows from a date on, unlinks the older ones, then the rule goes with its labels. */
    @Test
    public void endingARuleDropsLaterRowsAndUnlinksEarlierOnes() throws Exception {
        TxRecord rule = new TxRecord(-20.0, null, accounts.get(0), TxType.CategoryPayment, component.getDefaultCategoryId());
        rule.repeat = Repeat.MONTH;
        // Starting two months back, monthly, gives at least three due dates up to today, which
        // generateAll turns into rows.
        rule.slot = DateUtils.toCompactInt(DateUtils.today().minusMonths(2));
        RepeatTxDao rules = component.getRepeatTxDao();
        long ruleId = rules.addRepeatTx(rule, profile);
        // A label on the rule, whose link row deleteById is expected to remove at the end.
        rules.setLabels(ruleId, Arrays.asList(component.getSessionModule().insertLabel(new Label(0L, "fixed"), profile)));
        RoboGuice.getInjector(context).getInstance(RecurringTxProcessor.class).generateAll();
        TransactionDao dao = component.getTransactionDao();
        assertTrue(dao.countByRepeat(null, ruleId) >= 3);

        // Rows dated from one month back on are deleted, leaving only the row from two months
        // back.
        assertTrue(dao.deleteRepeatsFrom(ruleId, DateUtils.toCompactInt(DateUtils.today().minusMonths(1))));
        assertEquals(1, dao.countByRepeat(null, ruleId));
        // clearRepeat unlinks the remaining row rather than deleting it: it no longer counts for
        // the rule but is still the account's one row.
        assertTrue(dao.clearRepeat(ruleId));
        assertEquals(0, dao.countByRepeat(null, ruleId));
        assertEquals(1, count("SELECT count(*) FROM tx WHERE txAcctId = " + accounts.get(0)));
        assertTrue(rules.deleteById(ruleId));
        assertEquals(0, count("SELECT count(*) FROM repeatTxLabel WHERE rptxLabel_rpid = " + ruleId));
    }

    /** A profile with defaults gets the category tree and two accounts, a bare one only the system categories. */
    @Test
    public void newProfilesAreSeededAndListedBeforeManageEntry() {
        InstanceDao dao = component.getCurrencyDao();
        // Boolean.FALSE with currency 2 makes a profile without seeded defaults.
        long bare = dao.insertInstance("Bare", 2L, Boolean.FALSE);
        // The profile from setUp has more than four child categories, rows with catParent above 0.
        assertTrue(count("SELECT count(*) FROM category WHERE catInstanceId = " + profile + " AND catParent > 0") > 4);
        // The bare profile gets exactly four categories, one of them with code ##02, and no
        // accounts.
        assertEquals(4, count("SELECT count(*) FROM category WHERE catInstanceId = " + bare));
        assertEquals(1, count("SELECT count(*) FROM category WHERE catCode = '##02' AND catInstanceId = " + bare));
        assertEquals(0, count("SELECT count(*) FROM account WHERE aInstId = " + bare));
        // Even without seeded defaults it has a default category id.
        assertTrue(component.getSessionModule().getDefaultCategoryId(bare) > 0);

        Cursor c = dao.getInstanceSpinnerCursor();
        // The spinner cursor has one row more than there are profiles; the extra row is last and
        // has id -1.
        assertEquals(dao.getInstanceCount() + 1, c.getCount());
        c.moveToLast();
        assertEquals(-1L, c.getLong(0));
        c.close();
    }
}

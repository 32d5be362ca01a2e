/*
 * Checks DAO rules and the recurring generators on the app's own database. setUp only creates a
 * profile with defaults through the component; each test then inserts through the DAOs, runs a
 * generator where needed and reads the tx or Bills rows back with raw SQL. The generators come
 * from the RoboGuice injector, and each test calls generateAll once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.Cursor;
import android.os.Looper;

import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxType;
import com.vj.cats.common.exception.MaxAccountsExceptions;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The DAOs as the app component hands them out, on the database of the app's own helper. */
@RunWith(RobolectricTestRunner.class)
public class DataDaoTest {

    AppComponent2 component;
    /**
     * Profile with seeded defaults, which start with two accounts in currency 1.
     */
    long profile;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Test", 1L, Boolean.TRUE);
    }

    /** A free plan keeps at most 6 accounts per profile; each insert reaches the listeners. */
    @Test
    public void freePlanRefusesTheSeventhAccountAndInsertsAreHeard() throws Exception {
        // Extras of ACCOUNT events only, one per accepted insert.
        final List<Object> heard = new ArrayList<>();
        DataChangeNotifier notifier = (DataChangeNotifier) RoboGuice.getInjector(RuntimeEnvironment.getApplication())
                .getInstance(DataChangeObserver.class);
        notifier.listeners.add(new DataChangeObserver.Listener() {
            @Override
            public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation operation,
                                      Object affectedId, Object extra) {
                if (type == DataChangeObserver.EventType.ACCOUNT) heard.add(extra);
            }
        });
        AccountDao accounts = component.getAccountDao();
        // 2 seeded plus 4 inserted make 6, so the next insert is the seventh and is refused.
        assertEquals(2, accounts.getAccountIds(1L, profile).size());
        for (int i = 0; i < 4; i++) accounts.insertAccount(new Transaction("A" + i, 1L, 0.0), profile);
        try {
            accounts.insertAccount(new Transaction("A7", 1L, 0.0), profile);
            fail("a free plan holds at most 6 accounts");
        } catch (MaxAccountsExceptions expected) {
        }
        // Idling the main looper first lets posted change events arrive; the refused insert adds
        // none, leaving 4.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, accounts.getAccountIds(1L, profile).size());
        assertEquals(4, heard.size());
    }

    /** A due transfer rule makes both legs, linked to each other, and moves its next trigger on. */
    @Test
    public void recurringTransferGeneratesBothLegs() {
        List<Long> ids = component.getAccountDao().getAccountIds(1L, profile);
        long from = ids.get(0), to = ids.get(1);
        TxRecord rule = new TxRecord(-25.0, null, from, TxType.Transfer, to);
        rule.amount2 = 25.0;
        rule.repeat = Repeat.MONTH;
        // Monthly from two months ago gives at least three due dates up to today, each expected to
        // yield an outgoing and an incoming leg.
        rule.slot = DateUtils.toCompactInt(DateUtils.today().minusMonths(2));
        long ruleId = component.getRepeatTxDao().addRepeatTx(rule, profile);

        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(RecurringTxProcessor.class).generateAll();

        Cursor c = component.getTransactionDao().database.rawQuery(
                "SELECT _id, txAcctId, txAmt, transfTxId FROM tx WHERE txRepeatId = " + ruleId, null);
        int out = 0, in = 0;
        while (c.moveToNext()) {
            // transfTxId names the other leg; that leg's createdAt must hold this row's id, so
            // each pair links both ways.
            long other = c.getLong(3);
            Transaction2 counterpart = component.getTransactionDao().getTransaction(other);
            assertEquals(c.getLong(0), counterpart.createdAt);
            if (c.getLong(1) == from) { out++; assertEquals(-25.0, c.getDouble(2), 0.001); }
            if (c.getLong(1) == to) { in++; assertEquals(25.0, c.getDouble(2), 0.001); }
        }
        c.close();
        assertTrue(out >= 3);
        assertEquals(out, in);
        TxRecord stored = component.getRepeatTxDao().getById(ruleId);
        // After generating, the stored slot has moved past now, so the next trigger lies in the
        // future.
        assertTrue(DateUtils.fromCompactInt(stored.slot).isAfter(LocalDateTime.now()));
    }

    /** The running balance at a row counts every earlier row of the same day, also when the ids differ in length (9, 10). */
    @Test
    public void balanceAtARowCountsTheSameDayRowsBeforeIt() throws Exception {
        long account = component.getAccountDao().getAccountIds(1L, profile).get(0);
        TransactionDao dao = component.getTransactionDao();
        List<Long> ids = new ArrayList<>();
        // Inserts 1.0 rows on one day until at least two exist and the latest id reads 10, 100 and
        // so on, so the first and last ids differ in digit count; if ids start at 3, rows 3 to 10
        // are made.
        do {
            Transaction2 tx = new Transaction2(20260103, 1.0, null, account, TxType.CategoryPayment, component.getDefaultCategoryId());
            ids.add(dao.insertTransaction(tx, profile, false));
        } while (ids.size() < 2 || !String.valueOf(ids.get(ids.size() - 1)).matches("10+"));
        // Each row adds 1.0, so the last row's balance exceeds the first's by one per later row:
        // ids 3 to 10 give 8 rows and a difference of 7.
        assertEquals(ids.size() - 1, dao.getBalanceAt(ids.get(ids.size() - 1)) - dao.getBalanceAt(ids.get(0)), 0.001);
    }

    /** A schedule limited to 3 bills makes exactly 3, with its category and currency. */
    @Test
    public void scheduleGeneratesItsBillsUpToItsCount() {
        BudgetDao store = component.getSessionModule();
        Account payee = new Account(0L, "Power Co");
        store.insertContact(payee, profile);
        long category = store.getDefaultCategoryId(profile);
        RepeatingBillItem schedule = new RepeatingBillItem(-40.0, payee, 1L, category);
        schedule.repeat = Repeat.MONTH;
        // Monthly from five months back would give six due dates up to today; ref is set to 3 and
        // exactly 3 bills are expected.
        schedule.slot = DateUtils.toCompactInt(DateUtils.today().minusMonths(5));
        schedule.ref = 3;
        long scheduleId = store.insertBill(schedule, profile);

        RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(RecurringBillGenerator.class).generateAll();

        Cursor c = component.getBillDao().database.rawQuery(
                "SELECT bCatId, bCurrId, bAmt FROM Bills WHERE bRecurId = " + scheduleId, null);
        assertEquals(3, c.getCount());
        while (c.moveToNext()) {
            // Every generated bill carries the schedule's category, currency 1 and amount -40.
            assertEquals(category, c.getLong(0));
            assertEquals(1L, c.getLong(1));
            assertEquals(-40.0, c.getDouble(2), 0.001);
        }
        c.close();
    }
}

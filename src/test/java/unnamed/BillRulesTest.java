/*
 * Tests, under Robolectric, the bill rules that sit below the screens, against a new profile and
 * payee made in setUp. Each test stores bills through the bill DAO and then checks one of three
 * things. It either compares the four screen counts taken before and after, checks the paid flag
 * after payments and an explicit autoSettle, or counts the bills a monthly schedule generates. All
 * numbers are relative to a snapshot or to the bills the test itself made.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.ui.helper.BillScreen;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;

/** The rules the bill screens rest on: due windows, auto-settle, and the end of a schedule. */
@RunWith(RobolectricTestRunner.class)
public class BillRulesTest {

    /**
     * Fixture shared by every test; setUp fills it again before each one.
     */
    Context context;
    AppComponent2 component;
    long profile;
    Account payee;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The component comes from the RoboGuice injector of the application, so the tests and the
        // app code go through the same DAOs.
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // The id returned for the new "Home" profile is passed to every insert below.
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        // The cache is cleared once the new profile is selected, before any test reads through the
        // component.
        component.clearCache();
        // The payee starts with id -1 and takes the id that insertContact returns, so the bills
        // below point at a stored contact.
        payee = new Account(-1L, "Power Co");
        payee.id = component.getSessionModule().insertContact(payee, profile);
    }

    /**
     * Builds an unsaved withdrawal bill for the payee, due on the given date as a compact int;
     * callers insert it themselves.
     */
    TimedItem newBill(double amount, LocalDateTime due) {
        TimedItem bill = new TimedItem(amount, payee, 1L, component.getDefaultCategoryId());
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        bill.dueDate = DateUtils.toCompactInt(due);
        bill.notifyDays = 99999000;
        return bill;
    }

    /**
     * Returns counts in the order Upcoming, Overdue, Unpaid, Paid; the tests index them 0 to 3.
     * BillScreen.reset() runs before each read.
     */
    int[] counts() {
        BillScreen.reset();
        return new int[] {BillScreen.Upcoming.getCount(component), BillScreen.Overdue.getCount(component),
                BillScreen.Unpaid.getCount(component), BillScreen.Paid.getCount(component)};
    }

    /** A bill due later is Upcoming only; one due before today is Overdue and Unpaid. */
    @Test
    public void dueWindowsSplitUpcomingAndOverdue() throws Exception {
        // A snapshot is taken first, so the assertions hold whatever bills already exist.
        int[] before = counts();
        component.getBillDao().insertBill(newBill(50, DateUtils.today().plusDays(5)), profile, true);
        component.getBillDao().insertBill(newBill(20, DateUtils.today().minusDays(5)), profile, true);
        int[] after = counts();
        // Together the two bills add one each to Upcoming, Overdue and Unpaid and nothing to Paid.
        assertEquals(before[0] + 1, after[0]);
        assertEquals(before[1] + 1, after[1]);
        assertEquals(before[2] + 1, after[2]);
        assertEquals(before[3], after[3]);
    }

    /** A partial payment leaves the bill open; the rest settles it and moves it to Paid. */
    @Test
    public void paymentsCoveringTheAmountSettleTheBill() throws Exception {
        BillDao bills = component.getBillDao();
        TimedItem bill = newBill(100, DateUtils.today().minusDays(1));
        long id = bills.insertBill(bill, profile, true);
        int paidBefore = counts()[3];

        // Payments are stored as negative amounts: -60 against a bill of 100.
        bills.createPayment(new StoredRecord(id, -60, DateUtils.todayCompactKey()), true);
        // Settling is not automatic here: autoSettle is called after each payment, and the flag is
        // read from a freshly loaded bill.
        bills.autoSettle(bills.getBill(id));
        assertFalse(bills.getBill(id).paid);

        // -60 plus -40 gives -100, which covers the amount of 100 and settles the bill.
        bills.createPayment(new StoredRecord(id, -40, DateUtils.todayCompactKey()), true);
        bills.autoSettle(bills.getBill(id));
        assertTrue(bills.getBill(id).paid);
        assertEquals(-100.0, bills.sumPayments(id), 0.001);
        assertEquals(paidBefore + 1, counts()[3]);
    }

    /** Payments in parts that add up to the amount settle the bill, despite float rounding. */
    @Test
    public void partPaymentsAddingUpToTheAmountSettleTheBill() throws Exception {
        BillDao bills = component.getBillDao();
        long id = bills.insertBill(newBill(1.07, DateUtils.today().minusDays(1)), profile, true);
        // -0.5 and -0.57 add up to -1.07 only within double rounding, so the settle check cannot
        // rely on exact equality.
        for (double part : new double[] {-0.5, -0.57}) {
            bills.createPayment(new StoredRecord(id, part, DateUtils.todayCompactKey()), true);
        }
        bills.autoSettle(bills.getBill(id));
        assertTrue(bills.getBill(id).paid);
    }

    /**
     * Stores a monthly withdrawal schedule of -10, repeating every month from two months before
     * today. The test passes its end in ref as a count, a compact date, or 0.
     */
    long monthlySchedule(int ref) {
        RepeatingBillItem item = new RepeatingBillItem(-10, payee, 1L, component.getDefaultCategoryId());
        item.type = AbstractItem.Type.PAY_WITHDRAW;
        item.repeat = Repeat.MONTH;
        item.repeatEvery = 1;
        item.slot = DateUtils.toCompactInt(DateUtils.today().minusMonths(2));
        item.ref = ref;
        return component.getSessionModule().insertBill(item, profile);
    }

    /** A monthly schedule ends after its count, or on its end date. */
    @Test
    public void scheduleEndsByCountAndByDate() {
        RecurringBillGenerator generator = RoboGuice.getInjector(context).getInstance(RecurringBillGenerator.class);
        long byCount = monthlySchedule(2);
        // A count of 2 starting two months ago gives the slots two months ago and one month ago.
        generator.generateForBill(byCount, profile);
        assertEquals(2, component.getBillDao().countRecurPayments(null, byCount));

        // End date one month ago: the slots two months ago and one month ago both fall on or
        // before it, so two bills result.
        long byDate = monthlySchedule(DateUtils.toCompactInt(DateUtils.today().minusMonths(1)));
        generator.generateForBill(byDate, profile);
        assertEquals(2, component.getBillDao().countRecurPayments(null, byDate));

        // With ref 0 the schedule has no end; more than three bills means that generation goes
        // past the month of today.
        long forever = monthlySchedule(0);
        generator.generateForBill(forever, profile);
        assertTrue(component.getBillDao().countRecurPayments(null, forever) > 3);
    }
}

/*
 * Starts the bill activities with the intents the app uses and drives them under Robolectric,
 * against a new profile and payee made in setUp. Tests store data through the DAO helpers addBill
 * and monthlySchedule, then build an activity with setup(). They then click views, select menu
 * items through RoboMenuItem and answer dialogs. Results are checked in the DAO or in the intent
 * the activity started. Loaders deliver rows from a background thread, so rowsOf and the similar
 * loops idle the main looper and sleep until rows appear or a round limit runs out.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.database.Cursor;
import android.view.View;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.ui.BillSearchActivity;
import com.vj.bills.ui.InstEditActivity;
import com.vj.bills.ui.RecurBillsListActivity;
import com.vj.bills.ui.RecurDetailsForBillsActivity;
import com.vj.bills.ui.InstListActivity;
import com.vj.bills.ui.CalendarBill;
import com.vj.bills.ui.RecurBillConfListActivity;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.money.ui.bills.BillDetailActivity;
import com.vj.money.ui.bills.BillListActivity;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import android.app.AlertDialog;

import roboguice.RoboGuice;

/** The bill screens started by their intents, as the drawer, search and menus start them. */
@RunWith(RobolectricTestRunner.class)
public class BillScreensTest {

    /**
     * Fixture rebuilt by setUp before each test.
     */
    Context context;
    AppComponent2 component;
    long profile;
    Account payee;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // Every bill and schedule below is stored under this new profile.
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        // The cache is cleared after the profile is selected, so reads go through the new
        // selection.
        component.clearCache();
        payee = new Account(-1L, "Power Co");
        // Replaces the placeholder id -1 with the stored contact id.
        payee.id = component.getSessionModule().insertContact(payee, profile);
    }

    /**
     * Stores a withdrawal bill of the given amount for the payee, due on the given date, and
     * returns its row id.
     */
    long addBill(double amount, LocalDateTime due) throws Exception {
        TimedItem bill = new TimedItem(amount, payee, 1L, component.getDefaultCategoryId());
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        bill.dueDate = DateUtils.toCompactInt(due);
        bill.notifyDays = 99999000;
        return component.getBillDao().insertBill(bill, profile, true);
    }

    /** Runs the main looper until the list has rows (loaders deliver from a background thread). */
    static int rowsOf(BillListFragment list) throws InterruptedException {
        // The adapter is read once and then polled.
        ListAdapter adapter = list.getListAdapter();
        // At most 100 rounds of 20 ms, about two seconds, and it stops early once rows show. If
        // none arrive it returns 0 and leaves the failure to the caller's assertion.
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // A last idle runs posted work even when the loop exits at once because rows were already
        // there.
        shadowOf(Looper.getMainLooper()).idle();
        return adapter.getCount();
    }

    /** The drawer opens the list on a screen; a due bill is Upcoming, an overdue one Overdue;
     * after a reload the upcoming row still counts whole days to its due date. */
    @Test
    public void eachBillListsOnItsScreen() throws Exception {
        addBill(50, DateUtils.today().plusDays(5));
        addBill(20, DateUtils.today().minusDays(5));
        // Reset before the screens read their counts, so the counts reflect the two bills just
        // stored.
        BillScreen.reset();
        BillListActivity activity = null;
        // Overdue comes first and Upcoming last, so the activity left afterwards is the Upcoming
        // list that the row check below reads.
        for (BillScreen screen : new BillScreen[] {BillScreen.Overdue, BillScreen.Upcoming}) {
            // The screen is passed under the key billScren, as the drawer passes it.
            Intent intent = new Intent(context, BillListActivity.class).putExtra("billScren", screen);
            activity = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
            // The rows listed must match the screen's own count.
            assertEquals(screen.getCount(component), rowsOf(activity.listFragment));
            // At least one row, so the check above cannot pass with both sides at zero.
            assertTrue(rowsOf(activity.listFragment) >= 1);
        }
        final BillListAdapter rows = (BillListAdapter) activity.listFragment.listAdapter;
        // The cursor shown before the reload, kept to tell when a new one arrives.
        final Cursor shown = rows.getCursor();
        component.reload();
        // Polls for up to 5000 ms until the adapter holds a new, non-null cursor.
        FTestData.waitFor(() -> rows.getCursor() != null && rows.getCursor() != shown, 5000);
        View row = rows.getView(0, null, activity.listFragment.getListView());
        // The bill is due today plus 5, so the row reads five whole days even after the reload.
        assertEquals("Due in 5 days", ((TextView) row.findViewById(ViewIds.billListRowTextDue)).getText().toString());
    }

    /** The payment screen records a partial, then a full payment; the bill then lists as Paid. */
    @Test
    public void paymentsMoveTheBillToPaid() throws Exception {
        long id = addBill(100, DateUtils.today().minusDays(1));
        // Two rounds on a bill of 100: 60 leaves it open, 40 settles it. The typed amounts are
        // positive and are stored as a sum of -100.
        for (String amount : new String[] {"60", "40"}) {
            // Each round starts a new payment activity for the same bill id.
            Intent intent = new Intent(context, BillDetailActivity2.class).putExtra("billId", id);
            BillDetailActivity2 activity = Robolectric.buildActivity(BillDetailActivity2.class, intent).setup().get();
            ((EditText) activity.findViewById(ViewIds.amountEditText)).setText(amount);
            // The today button fills the payment date.
            activity.findViewById(ViewIds.cat_date_edittext_today).performClick();
            activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
            // Idling runs the posted save work; finishing shows that the save was accepted.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
        }
        assertEquals(-100.0, component.getBillDao().sumPayments(id), 0.001);
        assertTrue(component.getBillDao().getBill(id).paid);
    }

    /** A system search for the payee finds its bill. */
    @Test
    public void searchFindsTheBill() throws Exception {
        // A bill due today for the payee "Power Co"; the query below is part of that name.
        addBill(30, DateUtils.today());
        // ACTION_SEARCH with SearchManager.QUERY is the form in which a system search arrives.
        Intent intent = new Intent(context, BillSearchActivity.class).setAction(Intent.ACTION_SEARCH)
                .putExtra(SearchManager.QUERY, "Power");
        BillSearchActivity activity = Robolectric.buildActivity(BillSearchActivity.class, intent).setup().get();
        // The search activity's list fragment, filter, is polled like any other bill list.
        assertEquals(1, rowsOf(activity.filter));
    }

    /** The profile list shows every profile from the instance table. */
    @Test
    public void profileListShowsTheProfiles() throws Exception {
        // A second profile next to the one from setUp, so the list needs at least two rows.
        component.getCurrencyDao().insertInstance("Second", 1L, Boolean.TRUE);
        InstListActivity activity = Robolectric.buildActivity(InstListActivity.class).setup().get();
        // Waits up to about two seconds for the two rows.
        for (int i = 0; i < 100 && activity.listView.getCount() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Compared with the DAO's own count rather than a fixed 2, so profiles that already exist
        // do not break the test.
        assertEquals(component.getCurrencyDao().getInstanceCount(), activity.listView.getCount());
    }

    /** The new-bill form shows the currency beside the amount, refuses an empty amount, then saves the bill once one is typed. */
    @Test
    public void newBillFormRefusesAnEmptyAmount() throws Exception {
        // No extras: the activity opens an empty new-bill form.
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        BillDetailFragment form = activity.getDetailFragment();
        ((EditText) activity.findViewById(ViewIds.contact_frag_name)).setText("Water Co");
        // Stands in for the category picker's answer: request code 41, RESULT_OK, and the default
        // category id under selectedCatId.
        form.onActivityResult(41, android.app.Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        // The due date is set to today through the due-date fragment's today button.
        form.dueDateFragment.getView().findViewById(ViewIds.cat_date_edittext_today).performClick();
        int before = component.getBillDao().getCount();
        // The label beside the amount shows "$" for this profile.
        assertEquals("$", form.amountEditFragment.label.getText().toString());

        // Saving with the amount still empty must store nothing and keep the form open.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuBillSave));
        assertEquals(before, component.getBillDao().getCount());
        assertFalse(activity.isFinishing());

        ((EditText) form.amountEditFragment.getView().findViewById(ViewIds.amountEditText)).setText("25");
        // With 25 typed, the same save stores one bill and finishes the activity.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuBillSave));
        assertEquals(before + 1, component.getBillDao().getCount());
        assertTrue(activity.isFinishing());
    }

    /** After the screen is recreated (a rotation), the bill-date menu still toggles the bill date field. */
    @Test
    public void billDateToggleWorksAfterRecreation() throws Exception {
        long id = addBill(40, DateUtils.today());
        ActivityController<BillDetailActivity> controller = Robolectric.buildActivity(
                BillDetailActivity.class, new Intent(context, BillDetailActivity.class).putExtra("item_id", id)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // recreate() destroys and builds the activity again, as a rotation does. The returned
        // instance is the one to use from here on.
        BillDetailActivity activity = controller.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The flag is read from the fragment of the recreated activity.
        boolean before = activity.getDetailFragment().editBillDate;
        // The bill-date menu item must flip the flag and must not close the screen.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuBillDate));
        assertFalse(activity.isFinishing());
        assertEquals(!before, activity.getDetailFragment().editBillDate);
    }

    /** The recurring-bills screen lists the schedules of the profile. */
    @Test
    public void recurringListShowsTheSchedules() throws Exception {
        // A monthly schedule starting today, stored directly; unlike monthlySchedule it sets no
        // type.
        RepeatingBillItem item = new RepeatingBillItem(-10, payee, 1L, component.getDefaultCategoryId());
        item.repeat = Repeat.MONTH;
        item.slot = DateUtils.todayCompactKey();
        component.getSessionModule().insertBill(item, profile);
        // Built without extras; the list is expected to show the schedules of the selected
        // profile.
        RecurBillConfListActivity activity = Robolectric.buildActivity(RecurBillConfListActivity.class).setup().get();
        ListAdapter adapter = activity.confFragment.getListAdapter();
        // Polls for up to about two seconds for the loader's row.
        for (int i = 0; i < 100 && adapter.getCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, adapter.getCount());
    }

    /** A stored bill opens with detail, payments and attachments tabs; "Payments" asks
     * for an account and opens the transaction editor for that account and bill. */
    @Test
    public void paymentsMenuPicksAnAccountThenOpensTheTransaction() throws Exception {
        long id = addBill(40, DateUtils.today());
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class).putExtra("item_id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Three pages: detail, payments and attachments.
        assertEquals(3, activity.getViewPager().getAdapter().getCount());

        // The Payments item first shows an account list; clickOnItem(0) picks the first account.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuBillPaymentsTab));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(0);
        // The shadow records the intent passed to startActivityForResult.
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(id, started.getLongExtra("billId", -1));
        // The editor gets the bill id and a positive id for the chosen account.
        assertTrue(started.getLongExtra("acctId", -1) > 0);
    }

    /** Tapping a row offers its options; on an unpaid bill "Mark paid" opens a bill payment. */
    @Test
    public void rowOptionsOpenABillPayment() throws Exception {
        // Due two days ago, so the bill lists on Overdue.
        long id = addBill(20, DateUtils.today().minusDays(2));
        BillScreen.reset();
        Intent intent = new Intent(context, BillListActivity.class).putExtra("billScren", BillScreen.Overdue);
        BillListActivity activity = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        rowsOf(activity.listFragment);
        // Opens the options for position 0 directly with the bill id, as a row tap would.
        activity.listFragment.showOptionsDialog(0, id);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An unpaid bill offers two options; item 1 is "Mark paid".
        assertEquals(2, dialog.getListView().getAdapter().getCount());
        shadowOf(dialog).clickOnItem(1);
        Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The started target is checked by its class name string.
        assertEquals("com.vj.money.ui.TxDetailsActivity", started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("billId", -1));
    }

    /** A new profile is saved from its editor. */
    @Test
    public void profileEditorCreatesAProfile() throws Exception {
        int before = component.getCurrencyDao().getInstanceCount();
        // Built without extras, so the editor creates a new profile.
        InstEditActivity activity = Robolectric.buildActivity(InstEditActivity.class).setup().get();
        ((EditText) activity.findViewById(ViewIds.inst_edit_name)).setText("Travel");
        // Saving with a name typed adds one profile and closes the editor.
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuInstSave));
        assertEquals(before + 1, component.getCurrencyDao().getInstanceCount());
        assertTrue(activity.isFinishing());
    }

    /** The camera permission answer reaching a recreated profile editor does not crash it. */
    @Test
    public void profileEditorTakesPermissionResultAfterRecreate() throws Exception {
        // setup() is followed by recreate(), so the result reaches the second instance.
        InstEditActivity activity = Robolectric.buildActivity(InstEditActivity.class).setup().recreate().get();
        // Request code 30, CAMERA granted.
        activity.onRequestPermissionsResult(30, new String[]{"android.permission.CAMERA"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertFalse(activity.isFinishing());
    }

    /** The bills calendar lists the bills of the shown month; its filter drawer opens again after applying. */
    @Test
    public void calendarListsTheMonthsBills() throws Exception {
        // Due today, so the bill falls in the month the calendar first shows.
        addBill(15, DateUtils.today());
        CalendarBill activity = Robolectric.buildActivity(CalendarBill.class).setup().get();
        assertTrue(rowsOf((BillListFragment) activity.getListFragment()) >= 1);
        // the filter drawer opened a second time, after applying its filter
        FilterDrawerFragment drawer = (FilterDrawerFragment) activity.getSupportFragmentManager()
                .findFragmentById(ViewIds.filter_drawer);
        // Two rounds: the second checks that the drawer still opens after a filter has been
        // applied and the drawer closed.
        for (int i = 0; i < 2; i++) {
            // Opened at the END edge without animation, then idled so the state settles before the
            // check.
            drawer.getDrawer().openDrawer(Gravity.END, false);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(drawer.getDrawer().isDrawerOpen(Gravity.END));
            // Applies the filter through the apply button's click handler, then closes the drawer.
            drawer.onClick(drawer.applyButton);
            drawer.getDrawer().closeDrawer(Gravity.END, false);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The month's bill must still list after the filter has been applied twice.
        assertTrue(rowsOf((BillListFragment) activity.getListFragment()) >= 1);
    }

    /**
     * Same schedule as in the rule tests but without repeatEvery set: monthly, -10, starting two
     * months before today, with ref as its end.
     */
    long monthlySchedule(int ref) {
        RepeatingBillItem item = new RepeatingBillItem(-10, payee, 1L, component.getDefaultCategoryId());
        item.type = AbstractItem.Type.PAY_WITHDRAW;
        item.repeat = Repeat.MONTH;
        item.slot = DateUtils.toCompactInt(DateUtils.today().minusMonths(2));
        item.ref = ref;
        return component.getSessionModule().insertBill(item, profile);
    }

    /** Saving a monthly schedule in its editor generates its bills, ending after the count. */
    @Test
    public void scheduleEditorGeneratesTheBills() throws Exception {
        // A count of 3.
        long id = monthlySchedule(3);
        // recurId opens the stored schedule; storeNgenerate is set so that saving also generates
        // its bills.
        Intent intent = new Intent(context, RecurDetailsForBillsActivity.class).putExtra("recurId", id)
                .putExtra("storeNgenerate", true);
        RecurDetailsForBillsActivity activity = Robolectric.buildActivity(RecurDetailsForBillsActivity.class, intent)
                .setup().get();
        activity.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuRecurBillSave));
        // Polls up to 200 rounds of 20 ms, about four seconds, until three bills exist.
        for (int i = 0; i < 200 && component.getBillDao().countRecurPayments(null, id) < 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, component.getBillDao().countRecurPayments(null, id));
        assertTrue(activity.isFinishing());
    }

    /** The screen of one schedule lists the bills it generated. */
    @Test
    public void scheduleScreenListsItsBills() throws Exception {
        long id = monthlySchedule(2);
        // Generates the two bills directly before the screen opens.
        RoboGuice.getInjector(context).getInstance(RecurringBillGenerator.class).generateForBill(id, profile);
        Intent intent = new Intent(context, RecurBillsListActivity.class).putExtra("recurBillId", id);
        RecurBillsListActivity activity = Robolectric.buildActivity(RecurBillsListActivity.class, intent).setup().get();
        // The schedule's screen lists exactly the two bills it generated.
        assertEquals(2, rowsOf(activity.billsFragment));
    }

    /** On a tablet the list keeps a detail pane; the FAB opens the new-bill form in it. */
    @Test
    @Config(qualifiers = "sw600dp-w800dp-h600dp")
    public void twoPaneOpensTheFormBesideTheList() throws Exception {
        // The test's qualifiers give a screen at least 600dp wide, 800 by 600, where the list
        // expects a detail pane.
        BillListActivity activity = Robolectric.buildActivity(BillListActivity.class,
                new Intent(context, BillListActivity.class)).setup().get();
        assertTrue(activity.isTwoPane());
        // The FAB click adds the form as a fragment; idling runs that transaction before the
        // lookup.
        activity.findViewById(ViewIds.bill_list_fab_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The form goes into the detail container beside the list.
        assertTrue(activity.getSupportFragmentManager().findFragmentById(ViewIds.bill_detail_container)
                instanceof BillDetailFragment);
    }

    /** A long press selects a row; the action mode's delete removes the selected bill once confirmed. */
    @Test
    public void multiSelectDeletesTheSelectedBill() throws Exception {
        // Due three days ago, so it lists on Overdue.
        long id = addBill(20, DateUtils.today().minusDays(3));
        BillScreen.reset();
        Intent intent = new Intent(context, BillListActivity.class).putExtra("billScren", BillScreen.Overdue);
        BillListActivity activity = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        rowsOf(activity.listFragment);
        // A long press on position 0 with the bill id; no row view is passed.
        activity.listFragment.onItemLongClick(activity.listFragment.getListView(), null, 0, id);
        // The action-mode handler that keeps the selected positions.
        BillListAction action = activity.listFragment.getItemAdapter();
        // Exactly the one pressed row is selected.
        assertEquals(1, action.selectedPositions.size());
        // Delete from the action mode, with no mode object passed; it asks for confirmation, which
        // the positive button then gives.
        action.onActionItemClicked(null, new RoboMenuItem(ViewIds.menuBillListDelete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs the delete before the DAO is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(component.getBillDao().existsBill(id));
    }

    /** A bill made by a schedule shows the schedule's card on its form instead of the add button. */
    @Test
    public void generatedBillShowsItsScheduleCard() throws Exception {
        // A count of 1: the schedule yields one bill.
        long schedule = monthlySchedule(1);
        RoboGuice.getInjector(context).getInstance(RecurringBillGenerator.class).generateForBill(schedule, profile);
        // The generated bill's id is read from the first row of the recurrence query, and the
        // cursor is closed.
        Cursor bills = component.getBillDao().queryByRecurrence(schedule);
        bills.moveToFirst();
        long id = bills.getLong(bills.getColumnIndexOrThrow("_id"));
        bills.close();
        BillDetailActivity activity = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class).putExtra("item_id", id)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The card that links the bill to its schedule.
        com.vj.bills.ui.frag.RecurLinkFragment card = activity.getDetailFragment().getRecurLinkFragment();
        // Visible card and hidden add button together show that the form found the schedule.
        assertEquals(View.VISIBLE, card.cardView.getVisibility());
        assertEquals(View.GONE, card.addButton.getVisibility());
    }
}

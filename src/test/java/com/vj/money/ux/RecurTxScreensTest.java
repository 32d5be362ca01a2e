/*
 * Exercises the recurring-transaction screens under Robolectric with data from FTestData: the list
 * of rules, one rule's transaction screen with its totals and menus, and the rule editor. The
 * editor is tested both as saved from a rule and as opened with a rule passed in an intent extra.
 * monthlyExpense stores a rule through the repeat DAO, and dueRows uses raw SQL on the tx table to
 * count that rule's generated rows dated up to today with amount -20. Generation is triggered
 * either by RecurringTxProcessor.generateAll or by saving the editor, and tests poll with
 * FTestData.waitFor because lists and rows appear asynchronously.
 */
package com.vj.money.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.frag.SharedHelpersTest;
import com.vj.money.ux.frag.TxListTotalFrag;
import com.vj.moneya.R;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.RecurringTxProcessor;
import unnamed.Transaction2;
import unnamed.TxRecord;

/** The recurring list, the transactions of one rule, and the editor that generates the due ones. */
@RunWith(RobolectricTestRunner.class)
public class RecurTxScreensTest {

    /**
     * Shared fixture that supplies the app, the component and the first account.
     */
    FTestData data;
    long account;

    @Before
    public void setUp() throws Exception {
        data = new FTestData(RuntimeEnvironment.getApplication());
        account = data.firstAccountId();
    }

    /** A monthly expense of 20 to a landlord from the first account, next due on the given date. */
    long monthlyExpense(LocalDateTime next) {
        // The payee is inserted as a contact first, so the rule carries its stored id.
        Account payee = new Account(-1L, "Landlord");
        payee.id = data.component.getSessionModule().insertContact(payee, data.component.getAccountId());
        TxRecord rule = new TxRecord(-20.0, payee, account, TxType.CategoryPayment, data.component.getDefaultCategoryId());
        rule.type = AbstractItem.Type.PAY_WITHDRAW;
        rule.repeat = Repeat.MONTH;
        rule.repeatEvery = 1;
        // slot holds the next due date as a compact int; the rule repeats every 1 month from
        // there.
        rule.slot = DateUtils.toCompactInt(next);
        return data.component.getRepeatTxDao().addRepeatTx(rule, data.component.getAccountId());
    }

    long dueRows(long ruleId) {
        // Counts only rows linked to the rule, dated no later than today's compact key and
        // carrying the rule's -20 amount, so unrelated transactions and future occurrences are
        // excluded.
        Cursor c = data.component.getTransactionDao().database.rawQuery("SELECT count(*) FROM tx WHERE txRepeatId = ? AND txDate <= ? AND txAmt = -20",
                new String[] {String.valueOf(ruleId), String.valueOf(DateUtils.todayCompactKey())});
        // A count(*) query returns exactly one row, so moveToFirst needs no check.
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /** The drawer's recurring screen lists the rule with its interval and generated count; a tap opens its
     * transactions, the FAB the recurring editor. */
    @Test
    public void listShowsTheRuleAndOpensItsTransactions() throws Exception {
        // Due two months back, the rule should generate dates two months ago, one month ago and
        // today, which is why the row's count must be at least 3.
        long id = monthlyExpense(DateUtils.today().minusMonths(2));
        RoboGuice.getInjector(data.app).getInstance(RecurringTxProcessor.class).generateAll();
        final RecurTxConfListActivity screen = Robolectric.buildActivity(RecurTxConfListActivity.class,
                new Intent(data.app, RecurTxConfListActivity.class)).setup().get();
        FTestData.waitFor(() -> screen.confListFragment.listAdapter.getCount() == 1, 5000);
        assertEquals(screen.getString(R.string.for_transactions), screen.toolbar.getSubtitle().toString());
        ListView list = screen.confListFragment.getListView();
        View row = screen.confListFragment.listAdapter.getView(0, null, list);
        assertEquals("Landlord", ((TextView) row.findViewById(R.id.recurListRowTextPayee)).getText().toString());
        assertEquals("Every 1 Month(s)", ((TextView) row.findViewById(R.id.recurListRowTextDue)).getText().toString());
        assertTrue(Long.parseLong(((TextView) row.findViewById(R.id.recurListRowTextCount)).getText().toString()) >= 3);

        // Tapping row 0 with the rule's id should start the rule's transaction screen with that id
        // in recurBillId.
        screen.confListFragment.onListItemClick(list, row, 0, id);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(RecurTxsListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(id, started.getLongExtra("recurBillId", -1));

        screen.fab.performClick();
        assertEquals(RecurDetailsForTxsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /** One rule's screen lists its rows; its edit menu opens the editor, which saves an earlier
     * next date and generates the transactions due since then, counted and summed by the screen's totals;
     * its delete menu removes the rule. */
    @Test
    public void editorSavesAnEarlierStartAndGeneratesTheDueRows() throws Exception {
        // The rule's next date is two years away, so nothing is due; the +100 transaction is
        // linked to no rule, and the empty list below shows the screen takes only this rule's
        // rows.
        long id = monthlyExpense(DateUtils.today().plusYears(2));
        data.component.getTransactionDao().insertTransaction(new Transaction2(DateUtils.todayCompactKey(), 100, null, account,
                TxType.CategoryPayment, data.component.getDefaultCategoryId()), data.component.getAccountId(), false);
        final RecurTxsListActivity rule = Robolectric.buildActivity(RecurTxsListActivity.class,
                new Intent(data.app, RecurTxsListActivity.class).putExtra("recurBillId", id)).setup().get();
        assertEquals("Landlord", rule.toolbar.getTitle().toString());
        assertEquals("Every 1 Month(s)", rule.toolbar.getSubtitle().toString());
        assertEquals(0, rule.txListFragment.listAdapter.getCount());

        rule.onOptionsItemSelected(new RoboMenuItem(R.id.menuRecrTxConfEdit));
        Intent edit = shadowOf(rule).getNextStartedActivity();
        RecurDetailsForTxsActivity editor = Robolectric.buildActivity(RecurDetailsForTxsActivity.class, edit).setup().get();
        LocalDateTime start = DateUtils.today().minusMonths(2);
        // Moving the next date back two months makes the save generate the occurrences that are
        // now due.
        editor.nextDateListener.onDateSet(null, start.getYear(), start.getMonthOfYear(), start.getDayOfMonth());
        editor.foreverRadio.performClick();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // Polling for at least 3 and then asserting exactly 3 catches both slow generation and
        // extra rows.
        FTestData.waitFor(() -> dueRows(id) >= 3, 5000);
        assertEquals(3, dueRows(id));
        assertTrue(editor.isFinishing());

        FTestData.waitFor(() -> rule.txListFragment.listAdapter.getCount() >= 3, 5000);
        TxListTotalFrag totals = (TxListTotalFrag) rule.getSupportFragmentManager().findFragmentById(R.id.fragment_tx_list_total);
        int rows = rule.txListFragment.listAdapter.getCount();
        assertEquals(rule.getString(R.string.tx_list_total_rows, String.valueOf(rows)), totals.txCountText.getText().toString());
        // Each row is 20, so 3 rows should total 60.00; endsWith ignores whatever text the totals
        // fragment puts before the number.
        assertTrue(totals.totalAmountText.getText().toString().endsWith(String.format("%.2f", 20.0 * rows)));

        // Delete asks for confirmation; after the positive click and an idle looper, the rule row
        // is gone and the screen finishes.
        rule.onOptionsItemSelected(new RoboMenuItem(R.id.menuRecrTxConfDelete));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, data.component.getRepeatTxDao().queryById(id).getCount());
        assertTrue(rule.isFinishing());
    }

    /** As the transaction editor opens it: an end date before the next date is refused; an end
     * after 2 times is handed back with the rule. */
    @Test
    public void editorRefusesAnEarlyEndAndReturnsACountedEnd() throws Exception {
        TxRecord entity = new TxRecord(-20.0, null, account, TxType.CategoryPayment, data.component.getDefaultCategoryId());
        entity.repeatEvery = 1;
        entity.repeat = Repeat.MONTH;
        LocalDateTime next = DateUtils.today().plusMonths(1);
        entity.slot = DateUtils.toCompactInt(next);
        // The entity is built in memory and never stored; the editor receives it only through the
        // recurrEntity extra.
        entity.ref = -1;
        RecurDetailsForTxsActivity editor = Robolectric.buildActivity(RecurDetailsForTxsActivity.class,
                new Intent(data.app, RecurDetailsForTxsActivity.class).putExtra("recurrEntity", entity)).setup().get();

        editor.untilRadio.performClick();
        // An end date three days before the next date should make the save fail with the end-date
        // toast and keep the editor open.
        LocalDateTime early = next.minusDays(3);
        editor.endDateListener.onDateSet(null, early.getYear(), early.getMonthOfYear(), early.getDayOfMonth());
        // Clearing earlier toasts ensures the toast read below comes from this save.
        ShadowToast.reset();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        assertEquals(data.app.getString(R.string.tx_err_end_dt), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        editor.countRadio.performClick();
        // Tapping the count field opens a dialog whose first edit text takes the number of times.
        editor.countText.performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        SharedHelpersTest.firstEditText(dialog.getWindow().getDecorView()).setText("2");
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // With a count end the save succeeds and returns the rule as its result; the entered 2
        // comes back in ref, while the next date and the monthly repeat are unchanged.
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        assertTrue(editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        TxRecord back = (TxRecord) shadowOf(editor).getResultIntent().getSerializableExtra("recurrEntity");
        assertEquals(2, back.ref);
        assertEquals(DateUtils.toCompactInt(next), back.slot);
        assertEquals(Repeat.MONTH, back.repeat);
    }
}

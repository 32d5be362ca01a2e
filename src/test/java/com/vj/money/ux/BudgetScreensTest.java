/*
 * Drives the budget screens under Robolectric against a fresh profile selected in setUp: the
 * editor's save path and duplicate check, the period-paged budget list with its amount text and
 * progress bar, and the actions dialog a row tap opens. Tests seed budgets and a spending
 * transaction directly through the session module and transaction DAO. They then open the
 * activity, wait on its current page with monthPage, and inspect the adapter, the intents started
 * and the Budget table's row count. Pages load asynchronously and reload after changes, so each
 * step that depends on list contents idles the main looper or polls with FTestData.waitFor.
 */
package com.vj.money.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.db.dbx.Budget;
import com.vj.money.ux.budget.BudgetListActivity;

import com.vj.moneya.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import roboguice.RoboGuice;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.BudgetListPage;
import unnamed.CalendarFilter;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.FilterCriteria;
import unnamed.FragmentPagerAdapterBase;
import unnamed.Transaction2;

/** The budget list by period with each budget's spent share, its row actions, and the budget editor. */
@RunWith(RobolectricTestRunner.class)
public class BudgetScreensTest {

    Context context;
    AppComponent2 component;
    long profile;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
    }

    /**
     * Counts rows in the Budget table directly, so tests see what was stored no matter what the
     * list shows.
     */
    long budgets() {
        return DatabaseUtils.queryNumEntries(component.getSessionModule().database, "Budget");
    }

    /**
     * Opens a blank editor and idles the looper so its amount fragment has a view, then turns on
     * the category switch, enters 100 and saves. Calling it twice submits the same budget twice.
     */
    BudgetDetailsActivity saveNew() throws Exception {
        BudgetDetailsActivity activity = Robolectric.buildActivity(BudgetDetailsActivity.class,
                new Intent(context, BudgetDetailsActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        activity.categorySwitch.setChecked(true);
        ((EditText) activity.amountFragment.getView().findViewById(R.id.amountEditText)).setText("100");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The editor shows the currency beside the amount and refuses a duplicate budget. */
    @Test
    public void editorRefusesADuplicateBudget() throws Exception {
        long before = budgets();
        assertEquals("$", saveNew().amountFragment.label.getText().toString());
        assertEquals(before + 1, budgets());
        // Same inputs as the first save, so the editor should detect the duplicate and leave the
        // table count at before + 1.
        saveNew();
        assertEquals(before + 1, budgets());
    }

    /** A monthly budget of 100 for the default category on the first account, and 25 spent there this month. */
    long budgetWithSpending() throws Exception {
        long account = component.getAccountDao().getAccountIds(1L, profile).get(0);
        long category = component.getDefaultCategoryId();
        // The budget is stored for the first account and the default category; the -25 withdrawal
        // below uses the same account and category and today's date, giving the 25 spent that the
        // list tests read.
        long id = component.getSessionModule().insertWithoutCurrency(new Budget(100, category, 0L, account), profile);
        Transaction2 tx = new Transaction2(DateUtils.todayCompactKey(), -25, null, account, TxType.CategoryPayment, category);
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(tx, profile, true);
        return id;
    }

    BudgetListPage monthPage(BudgetListActivity screen) throws Exception {
        return monthPage(screen, 1);
    }

    /**
     * Waits for the pager and its adapter, lets the looper run 200 ms so the current page
     * attaches, then polls until that page's list holds exactly rows entries; more or fewer rows
     * fail after 10 seconds.
     */
    BudgetListPage monthPage(BudgetListActivity screen, int rows) throws Exception {
        FTestData.waitFor(() -> screen.getViewPager() != null && screen.getViewPager().getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        final BudgetListPage page = (BudgetListPage) ((FragmentPagerAdapterBase) screen.getViewPager().getAdapter())
                .getFragment(screen.getViewPager().getCurrentItem());
        FTestData.waitFor(() -> page.listFragment.listAdapter.getCount() == rows, 10000);
        return page;
    }

    /** This month's page shows the budget with the share of it spent. */
    @Test
    public void listShowsTheSpentShareOfTheBudget() throws Exception {
        budgetWithSpending();
        BudgetListActivity screen = Robolectric.buildActivity(BudgetListActivity.class).setup().get();
        BudgetListPage page = monthPage(screen);
        // Passing a null convertView makes the adapter build a fresh row view for position 0.
        View row = page.listFragment.listAdapter.getView(0, null, page.listFragment.getListView());
        assertEquals("25.00 of 100.00", ((TextView) row.findViewById(R.id.budgetRowTextAmount)).getText().toString());
        // 25 spent of a 100 budget is 25 percent, so the bar's progress reads 25.
        assertEquals(25, ((ProgressBar) row.findViewById(R.id.budgetRowProgress)).getProgress());
    }

    /** A tap on a budget offers its actions: view its transactions, and remove it. */
    @Test
    public void rowActionsViewTheTransactionsAndRemoveTheBudget() throws Exception {
        long id = budgetWithSpending();
        Budget budget = component.getSessionModule().getById(id);
        BudgetListActivity screen = Robolectric.buildActivity(BudgetListActivity.class).setup().get();
        BudgetListPage page = monthPage(screen);
        // In the actions dialog, these tests use item 0 to view transactions, item 1 to edit and
        // item 2 to remove.
        page.listFragment.onListItemClick(page.listFragment.getListView(), null, 0, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.vj.money.ux.tx.TxListViewPagerActivity", started.getComponent().getClassName());
        FilterCriteria filter = (FilterCriteria) started.getSerializableExtra("billsFilter");
        // The filter is read through two types: through FilterCriteria, accountIds holds the
        // budget's account, while through CalendarFilter a same-named field holds the category.
        // Field access follows the declared type, and the later test, where one read is a list and
        // the other null, shows these are separate fields.
        assertEquals(Arrays.asList(budget.accountId), filter.accountIds);
        assertEquals(Arrays.asList(component.getDefaultCategoryId()), ((CalendarFilter) filter).accountIds);
        assertEquals(AbstractItem.Type.PAY_WITHDRAW, started.getSerializableExtra("type"));

        page.listFragment.onListItemClick(page.listFragment.getListView(), null, 0, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // The row is deleted at once, but the list empties only after the delayed reload, hence
        // the looper advance and poll that follow.
        assertEquals(0, budgets());
        // the screen reloads its pages 125 ms after a budget change
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        FTestData.waitFor(() -> page.listFragment.listAdapter.getCount() == 0, 10000);
    }

    FilterCriteria viewTransactions(BudgetListActivity screen, BudgetListPage page, long budgetId) {
        // The row position is 0 in every call, so only the budget id tells the two budgets apart.
        page.listFragment.onListItemClick(page.listFragment.getListView(), null, 0, budgetId);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        return (FilterCriteria) shadowOf(screen).getNextStartedActivity().getSerializableExtra("billsFilter");
    }

    /** The transactions a budget shows are those it counts: a currency budget's category, and
     * every category of an account for a budget over all categories. */
    @Test
    public void viewedTransactionsAreTheOnesTheBudgetCounts() throws Exception {
        long account = component.getAccountDao().getAccountIds(1L, profile).get(0);
        long category = component.getDefaultCategoryId();
        Budget currencyBudget = new Budget(100, category, 1L, 0L);
        android.content.ContentValues values = component.getSessionModule().toValues(currencyBudget, profile);
        // Nulling budAcctId in the content values before insertRow stores this budget with no
        // account.
        values.putNull("budAcctId");
        long byCurrency = component.getSessionModule().insertRow(values, currencyBudget);
        // Category 0 with an account gives the budget over all of that account's categories; with
        // two budgets stored, the page waits for two rows.
        long allCategories = component.getSessionModule().insertWithoutCurrency(new Budget(300, 0L, 0L, account), profile);
        BudgetListActivity screen = Robolectric.buildActivity(BudgetListActivity.class).setup().get();
        BudgetListPage page = monthPage(screen, 2);

        FilterCriteria filter = viewTransactions(screen, page, byCurrency);
        assertEquals(Arrays.asList(category), ((CalendarFilter) filter).accountIds);
        // For the account-less budget, the account list is expected to include the first account
        // rather than equal a single id.
        assertTrue(filter.accountIds.contains(account));
        filter = viewTransactions(screen, page, allCategories);
        assertEquals(Arrays.asList(account), filter.accountIds);
        // A budget over all categories leaves the category filter null instead of listing
        // categories.
        assertNull(((CalendarFilter) filter).accountIds);
    }

    /** "edit" opens the saved budget; a new amount updates it in place, and delete removes it once confirmed. */
    @Test
    public void editedBudgetIsUpdatedThenDeleted() throws Exception {
        long id = budgetWithSpending();
        BudgetListActivity screen = Robolectric.buildActivity(BudgetListActivity.class).setup().get();
        BudgetListPage page = monthPage(screen);
        page.listFragment.onListItemClick(page.listFragment.getListView(), null, 0, id);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        // The edit action's intent is captured here and reused twice, so both editor launches open
        // the same saved budget.
        Intent edit = shadowOf(screen).getNextStartedActivity();

        BudgetDetailsActivity editor = Robolectric.buildActivity(BudgetDetailsActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.amountFragment.getView().findViewById(R.id.amountEditText)).setText("150");
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // Saving 150 must change the existing row by its id, not add a second row.
        assertEquals(1, budgets());
        assertEquals(150.0, component.getSessionModule().getById(id).amount, 1e-9);
        assertTrue(editor.isFinishing());

        editor = Robolectric.buildActivity(BudgetDetailsActivity.class, edit).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.onOptionsItemSelected(new RoboMenuItem(R.id.menuDeleteDetails));
        // Delete asks for confirmation; only the positive button followed by an idle looper
        // removes the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, budgets());
    }
}

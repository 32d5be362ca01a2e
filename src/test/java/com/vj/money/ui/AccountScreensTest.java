/*
 * Robolectric tests open AccountList as a plain list and in picker mode, and
 * AccountDetailsActivity for new and existing accounts, in a freshly inserted and selected "Home"
 * profile. The account pages and the editor's tabs are filled after setup, so idle, firstPageList
 * and editor run the main looper with short sleeps. AccountChooserTest reuses firstPageList and
 * editor. The tests check results through the account DAO's id lists, the active-account cursor
 * behind activeCount and the activities' result intents.
 */
package com.vj.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import com.vj.bills.db.dbx.Budget;
import com.vj.cats.common.Period;
import com.vj.cats.ui.view.AmountEditFragment;
import com.vj.money.ui.accounts.AccountDetailsActivity;
import com.vj.moneya.R;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;
import unnamed.AccountTotalsFragment;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.BudgetDao;
import unnamed.FTestData;
import unnamed.Transaction;

/** The account list, the picker, and the account editor started by their intents. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {

    /**
     * The Robolectric application, used to build the intents.
     */
    Context context;
    /**
     * The injected component whose DAOs and preferences the tests use.
     */
    AppComponent2 component;
    /**
     * The id of the profile inserted in setUp.
     */
    long profile;
    /**
     * The profile's account ids as setUp found them; later counts are compared against its size.
     */
    List<Long> accounts;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        accounts = component.getAccountDao().getAccountIds(1L, profile);
    }

    /**
     * Ten rounds of idling the main looper, each followed by a 20 ms sleep, about 200 ms in all;
     * no condition is checked.
     */
    static void idle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Up to 150 tries at 20 ms each, about 3 s. Returns page 0's ListView once its adapter has a
     * row, and throws AssertionError after that.
     */
    static ListView firstPageList(AccountList activity) throws InterruptedException {
        for (int i = 0; i < 150; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (activity.getViewPager() != null && activity.getViewPager().getAdapter() != null) {
                AccountTotalsFragment page = (AccountTotalsFragment)
                        ((unnamed.FragmentPagerAdapterBase) activity.getViewPager().getAdapter()).getFragment(0);
                // Every link is checked because the pager creates its fragment, list fragment and
                // adapter at different times.
                if (page != null && page.accountListFragment != null
                        && page.accountListFragment.getListAdapter() != null
                        && page.accountListFragment.getListAdapter().getCount() > 0) {
                    return page.accountListFragment.getListView();
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the account list shows no rows");
    }

    /**
     * Counts the profile's active accounts through the cursor and closes it before returning the
     * count.
     */
    int activeCount() {
        Cursor c = component.getAccountDao().queryActiveAccounts(true, profile);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** The list shows the profile's accounts on a currency page. */
    @Test
    public void listShowsTheAccounts() throws Exception {
        AccountList activity = Robolectric.buildActivity(AccountList.class).setup().get();
        // Every account id of the profile must show as one row.
        assertEquals(accounts.size(), firstPageList(activity).getCount());
    }

    /** In picker mode the toolbar's profile spinner lists the picked profile's accounts; tapping a row returns its id. */
    @Test
    public void pickerReturnsTheTappedAccount() throws Exception {
        component.getAccountDao().insertAccount(new Transaction("Euro Cash", 2L, 0), profile);
        // A second profile, "Work", is inserted, then "Home" is selected again so the picker opens
        // on Home.
        long work = component.getCurrencyDao().insertInstance("Work", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        // Called after the selection, in the same order as setUp.
        component.clearCache();
        List<Long> workAccounts = component.getAccountDao().getAccountIds(1L, work);
        // The selectionModeTitle extra turns the list into a picker.
        Intent intent = new Intent(context, AccountList.class).putExtra("selectionModeTitle", "Pick");
        AccountList activity = Robolectric.buildActivity(AccountList.class, intent).setup().get();
        // Waits for the first page before the spinner is used.
        firstPageList(activity);
        Spinner profiles = activity.getSpinnerHelper().spinner;
        // The spinner's items are maps; the one whose colTitle is "Work" is selected.
        for (int i = 0; i < profiles.getCount(); i++) {
            if ("Work".equals(((Map<?, ?>) profiles.getItemAtPosition(i)).get("colTitle"))) {
                profiles.setSelection(i);
            }
        }
        // Waits up to 5000 ms until row 0 holds one of Work's accounts, which shows the list has
        // switched profile.
        FTestData.waitFor(() -> workAccounts.contains(firstPageList(activity).getItemIdAtPosition(0)), 5000);
        ListView rows = firstPageList(activity);
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, rows.getItemIdAtPosition(0));
        assertTrue(activity.isFinishing());
        // The picker returns the tapped row's id under selectedAcctId and finishes.
        assertEquals(rows.getItemIdAtPosition(0), shadowOf(activity).getResultIntent().getLongExtra("selectedAcctId", -1));
    }

    /** A new account shows the currency beside its amounts and is saved from the editor's menu. */
    @Test
    public void editorCreatesAnAccount() throws Exception {
        // With no acctId extra the editor opens a new account.
        AccountDetailsActivity activity = editor(new Intent(context, AccountDetailsActivity.class));
        // Both amount fields, the initial balance and the budget, must show the profile's "$"
        // label.
        for (AmountEditFragment amount : new AmountEditFragment[] {activity.getTxFragment().initialBalanceFragment,
                activity.getTxFragment().budgetFragment}) {
            assertEquals("$", amount.label.getText().toString());
        }
        activity.getTxFragment().nameEditText.setText("Wallet");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // Exactly one account more in the profile after a save from the menu.
        assertEquals(accounts.size() + 1, component.getAccountDao().getAccountIds(1L, profile).size());
        assertTrue(activity.isFinishing());
    }

    /** At the free version's account limit the editor keeps the new account open instead of reporting it saved. */
    @Test
    public void editorStaysOpenAtTheAccountLimit() throws Exception {
        // Fills the profile up to six accounts.
        while (component.getAccountDao().getAccountIds(1L, profile).size() < 6) {
            component.getAccountDao().insertAccount(new Transaction("Extra", 1L, 0), profile);
        }
        AccountDetailsActivity activity = editor(new Intent(context, AccountDetailsActivity.class));
        activity.getTxFragment().nameEditText.setText("Wallet");
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // Saving at six accounts adds none, and the editor is still open.
        assertEquals(6, component.getAccountDao().getAccountIds(1L, profile).size());
        assertTrue(!activity.isFinishing());
    }

    /** The editor's tabs are built in a background task; waits until the edit tab shows its account. */
    static AccountDetailsActivity editor(Intent intent) throws Exception {
        AccountDetailsActivity activity = Robolectric.buildActivity(AccountDetailsActivity.class, intent).setup().get();
        // Up to 200 rounds of 20 ms, about 4 s. If the wait runs out, the activity is returned
        // without an error, and the caller's checks decide.
        for (int i = 0; i < 200 && (activity.getTxFragment() == null || activity.getTxFragment().account == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return activity;
    }

    /**
     * Opens the editor on an existing account by its acctId.
     */
    AccountDetailsActivity open(long id) throws Exception {
        return editor(new Intent(context, AccountDetailsActivity.class).putExtra("acctId", id));
    }

    /** The editor shows the account's monthly budget, not added to its category budgets, and a save keeps it. */
    @Test
    public void editorKeepsTheMonthlyBudgetBesideCategoryBudgets() throws Exception {
        BudgetDao budgets = component.getSessionModule();
        // A category budget of 50 for the default category.
        budgets.insertWithoutCurrency(new Budget(50, component.getDefaultCategoryId(), 0L, accounts.get(0)), profile);
        // A budget of 700 with category 0, which the test treats as the account's monthly total.
        budgets.insertWithoutCurrency(new Budget(700, 0L, 0L, accounts.get(0)), profile);
        AccountDetailsActivity activity = open(accounts.get(0));
        // The editor shows 700, not 750, so the category budget is not added to it.
        assertEquals(700.0, activity.getTxFragment().budgetFragment.getAmount(), 1e-9);
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // After the save the monthly total budget, found by findTotalId, still holds 700.
        assertEquals(700.0, budgets.getById(budgets.findTotalId(accounts.get(0), Period.MONTH)).amount, 1e-9);
    }

    /** Delete removes the account once confirmed, but is refused for the last active account. */
    @Test
    public void deleteIsRefusedBelowTwoActiveAccounts() throws Exception {
        AccountDetailsActivity activity = open(accounts.get(0));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuDeleteDetails));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // After the confirmed delete one account is left, and it is the only active one.
        assertEquals(1, component.getAccountDao().getAccountIds(1L, profile).size());
        assertEquals(1, activeCount());

        // Clears the last dialog so no earlier dialog can be clicked by mistake.
        ShadowAlertDialog.reset();
        activity = open(accounts.get(1));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuDeleteDetails));
        idle();
        // With one active account left no dialog is confirmed, and accounts.get(1) is still the
        // profile's remaining account.
        assertEquals(accounts.get(1), component.getAccountDao().getAccountIds(1L, profile).get(0));
    }
}

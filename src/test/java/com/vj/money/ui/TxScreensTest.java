/*
 * Exercises the transaction screens under Robolectric, opening each one through the intent its
 * real entry point starts: the drawer item, a list row tap, a FAB button, or a picker result.
 * setUp creates a profile named Home, selects it and takes its first two accounts, and the tests
 * compare stored rows, balances and intents against those ids. Helpers wrap the repeated steps,
 * such as polling for pager pages and the editor fragment, feeding picker results by request code,
 * tapping the confirm dialog and saving through the menu. Most steps run the main looper before
 * their checks, because clicks, dialogs and loads deliver their work through it. Pro-only paths
 * first add an owned SKU to the purchase manager.
 */
package com.vj.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;
import com.vj.bills.db.datax.TxStatus;
import com.vj.bills.ui.BillReportList;
import com.vj.bills.ui.categories.CatListActivity;
import com.vj.cats.common.Period;
import com.vj.cats.db.setup.Currency;
import com.vj.money.ux.RecurDetailsForTxsActivity;
import com.vj.money.ux.RecurTxConfListActivity;
import com.vj.money.ux.frag.TxListTotalFrag;
import com.vj.money.ux.tx.TxListViewPagerActivity;
import com.vj.moneya.R;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.Constants;
import unnamed.DateTimeRange;
import unnamed.DateUtils;
import unnamed.DrawerController;
import unnamed.ExchangeRateDialog;
import unnamed.FTestData;
import unnamed.MatrixSource;
import unnamed.PeriodPagerAdapter;
import unnamed.PurchaseManager;
import unnamed.TimedItem;
import unnamed.Transaction;
import unnamed.Transaction2;
import unnamed.TxDetailFragment;
import unnamed.TxListActionCallback;
import unnamed.TxListMainFragment;
import unnamed.TxNode;

/** The transaction pager and its pages, the list's actions, and the editor started as the app starts them. */
@RunWith(RobolectricTestRunner.class)
public class TxScreensTest {

    /**
     * The Robolectric application; it is also the context for the injector and every intent built
     * here.
     */
    Context context;
    AppComponent2 component;
    /**
     * Id of the profile inserted in setUp, passed to each insert and update call.
     */
    long profile;
    long account;
    /**
     * Second account of the same profile, used as the counterpart for transfers.
     */
    long other;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // Creates a profile named Home; the tests below expect it to arrive with at least two
        // accounts.
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        // The cache is cleared after switching profiles so the component's lookups load the new
        // selection rather than an older one.
        component.clearCache();
        List<Long> ids = component.getAccountDao().getAccountIds(1L, profile);
        account = ids.get(0);
        // Throws if the profile has fewer than two accounts, which every transfer test depends on.
        other = ids.get(1);
    }

    /**
     * Counts only the rows of the first account, so transactions on other or other-profile
     * accounts are not included.
     */
    int txCount() {
        Cursor c = component.getTransactionDao().queryByAccount(account);
        int n = c.getCount();
        c.close();
        return n;
    }

    /** An expense typed into the editor is stored on the account. */
    @Test
    public void editorSavesAnExpense() throws Exception {
        TxDetailsActivity activity = Robolectric.buildActivity(TxDetailsActivity.class,
                new Intent(context, TxDetailsActivity.class).putExtra("acctId", account)).setup().get();
        // Polls up to 200 times at 20 ms apiece, about four seconds in all, until the details
        // fragment and its view exist.
        for (int i = 0; i < 200 && (activity.findDetailsFragment() == null
                || activity.findDetailsFragment().getView() == null); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) activity.findDetailsFragment().txTypeDetailFragment.numberpad.getView()
                .findViewById(R.id.amountEditText)).setText("12.5");
        // Request code 41 with selectedCatId is the category picker's answer, delivered straight
        // to the type fragment.
        activity.findDetailsFragment().txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        unnamed.TxDetailFragment f = activity.findDetailsFragment();
        // a new transaction starts without a date (TxDetailFragment builds it with -1, "no date",
        // as the bill editor does); the date field offers "Today"
        f.dateFragment.getView().findViewById(R.id.cat_date_edittext_today).performClick();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // The save may complete after the menu call returns, so this polls up to 100 times until
        // the row shows up.
        for (int i = 0; i < 100 && txCount() == 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, txCount());
    }

    // ---- the pager ----

    /** A transaction of today on an account of the profile, as the editor stores it. */
    Transaction2 addTx(long acct, double amount, long cat, TxType kind) throws Exception {
        // The date is today in compact integer form, so the row falls on the current period's
        // page.
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(DateUtils.today()), amount, null, acct, kind, cat);
        // Later code uses tx.id right after this call, so the insert is relied on to fill in the
        // new row's id.
        component.getTransactionDao().insertTransaction(tx, profile, false);
        return tx;
    }

    /** A transfer of 20 from account to other: two legs linked through their transfer ids. */
    void addTransfer() throws Exception {
        // For a Transfer, the category slot is given the counterpart account, so each leg names
        // the other account.
        Transaction2 out = addTx(account, -20, other, TxType.Transfer);
        Transaction2 in = addTx(other, 20, account, TxType.Transfer);
        // createdAt carries the link to the other leg; it can only be set once both inserts have
        // produced ids, and the updates below persist it.
        in.createdAt = out.id;
        out.createdAt = in.id;
        component.getTransactionDao().updateTransaction(in, profile, false);
        component.getTransactionDao().updateTransaction(out, profile, false);
    }

    /** The transaction list as the drawer's "Transactions" item opens it. */
    TxListViewPagerActivity pagerFromDrawer() {
        AccountList home = Robolectric.buildActivity(AccountList.class).setup().get();
        DrawerController drawer = home.drawerPresenter;
        // Selects the drawer item through its listener exactly as a tap would, so the intent under
        // test is the one the app builds itself.
        drawer.onNavigationItemSelected(drawer.navigationView.getMenu().findItem(R.id.drawer_menu_txs_list));
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(TxListViewPagerActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(TxListViewPagerActivity.class, intent).setup().get();
    }

    /** Waits until the pager's page at offset (from the current one) lists the given number of rows. */
    static TxListMainFragment page(TxListViewPagerActivity pager, int offset, int rows) throws Exception {
        // A one-element array lets the lambda hand back the fragment it found, since captured
        // locals must stay effectively final.
        TxListMainFragment[] found = new TxListMainFragment[1];
        FTestData.waitFor(() -> {
            // Each poll runs 50 ms of main-looper time so that loaders and the adapter can make
            // progress between checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (pager.getViewPager() == null || pager.getViewPager().getAdapter() == null) return false;
            // The offset is relative to the current page: 0 is the current period, and -1 is the
            // period before it.
            found[0] = (TxListMainFragment) ((PeriodPagerAdapter) pager.getViewPager().getAdapter())
                    .getFragment(pager.getViewPager().getCurrentItem() + offset);
            // A page counts as ready only once its list adapter holds exactly the expected number
            // of rows, so a page that is still loading is not returned.
            return found[0] != null && found[0].txListFragment != null
                    && found[0].txListFragment.getListAdapter() != null
                    && found[0].txListFragment.getListAdapter().getCount() == rows;
        }, 10000);
        return found[0];
    }

    /** The drawer's item opens this period's page with today's transactions. */
    @Test
    public void drawerOpensThePeriodPagerWithTodaysTransactions() throws Exception {
        addTx(account, -10, component.getDefaultCategoryId(), TxType.CategoryPayment);
        addTx(account, 25, component.getDefaultCategoryId(), TxType.CategoryPayment);
        TxListViewPagerActivity pager = pagerFromDrawer();
        TxListMainFragment current = page(pager, 0, 2);
        // a row tap opens the editor for that transaction
        long id = current.txListFragment.getListAdapter().getItemId(0);
        // Row ids from the adapter are transaction ids, and the editor has to receive the same
        // value as item_id.
        current.txListFragment.onListItemClick(current.txListFragment.getListView(), null, 0, id);
        Intent edit = shadowOf(pager).getNextStartedActivity();
        assertEquals(TxDetailsActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(id, edit.getLongExtra("item_id", -1));
    }

    /** A report's custom range opens one page of that range only. */
    @Test
    public void customRangeShowsOnePageOfThatRange() throws Exception {
        addTx(account, -10, component.getDefaultCategoryId(), TxType.CategoryPayment);
        // A range from three days ago to today, passed in the same way a report hands over a
        // custom period.
        Intent intent = new Intent(context, TxListViewPagerActivity.class).putExtra("customPeriodRange",
                new DateTimeRange(DateUtils.today().minusDays(3), DateUtils.today()));
        TxListViewPagerActivity pager = Robolectric.buildActivity(TxListViewPagerActivity.class, intent).setup().get();
        page(pager, 0, 1);
        // A custom range produces a single page instead of a run of neighbouring periods.
        assertEquals(1, pager.getViewPager().getAdapter().getCount());
    }

    /** Pro: the list opens on the stored period; a pick in the toolbar's spinner shows its pages once and stores it. */
    @Test
    public void proPeriodSpinnerKeepsTheStoredPeriodAndSwitchesOnAPick() throws Exception {
        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) RoboGuice.getInjector(context).getInstance(MatrixSource.class)).addOwnedSku(Constants.EMPTY_KEY);
        try {
            // Runs the whole check under both Robolectric spinner-selection modes, because a
            // selection can reach the listener differently in each.
            for (String real : new String[]{"false", "true"}) {
                System.setProperty("robolectric.useRealSpinnerSelection", real);
                ((AppSettings) component.preferences).getPreferences().edit().putInt("sdflkjdsfpf", Period.YEAR.ordinal()).commit();
                TxListViewPagerActivity pager = pagerFromDrawer();
                shownOnce(pager, Period.YEAR);
                ((Spinner) pager.findViewById(R.id.toolbarSpinner)).setSelection(Period.WEEK.ordinal());
                shownOnce(pager, Period.WEEK);
            }
        } finally {
            // The property is global to the JVM, so it is cleared even when an assertion fails, to
            // keep it from leaking into other tests.
            System.clearProperty("robolectric.useRealSpinnerSelection");
        }
    }

    /** Waits for the pages of the period, then checks that no reload replaces them and the period is stored. */
    void shownOnce(TxListViewPagerActivity pager, Period period) throws Exception {
        FTestData.waitFor(() -> pager.getViewPager() != null && pager.getViewPager().getAdapter() != null
                && ((PeriodPagerAdapter) pager.getViewPager().getAdapter()).period == period, 10000);
        // Keeps the adapter instance so that any later reload, which would install a new adapter,
        // can be detected by identity.
        Object pages = pager.getViewPager().getAdapter();
        // Lets a full second of delayed main-looper work plus 300 ms of wall-clock work run,
        // giving any deferred reload time to replace the pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pager.getViewPager() != null && pages == pager.getViewPager().getAdapter());
        // The picked period has to be written back under the same key the list reads when it
        // opens.
        assertEquals(period.ordinal(), ((AppSettings) component.preferences).getPreferences().getInt("sdflkjdsfpf", -1));
    }

    /** The page's totals count the rows and sum them; a page with none hides them. */
    @Test
    public void pageTotalsCountAndSumTheRows() throws Exception {
        addTx(account, -10, component.getDefaultCategoryId(), TxType.CategoryPayment);
        addTx(account, 25, component.getDefaultCategoryId(), TxType.CategoryPayment);
        TxListViewPagerActivity pager = pagerFromDrawer();
        TxListTotalFrag totals = page(pager, 0, 2).findFragment(R.id.frag_tx_list_total, TxListTotalFrag.class);
        // Worked through: rows of -10 and 25 give a count of 2 and a total of 15, shown ending in
        // 15.00.
        assertEquals(context.getString(R.string.tx_list_total_rows, "2"), totals.txCountText.getText().toString());
        assertTrue(totals.totalAmountText.getText().toString().endsWith("15.00"));
        // The previous period holds no rows, so its totals fragment is hidden rather than showing
        // zeros.
        assertTrue(page(pager, -1, 0).findFragment(R.id.frag_tx_list_total, TxListTotalFrag.class).isHidden());
    }

    /** Rows in two currencies are counted but not summed. */
    @Test
    public void pageTotalsOfTwoCurrenciesShowOnlyTheCount() throws Exception {
        // A Transaction built with a name, a currency id and an opening amount is what
        // insertAccount takes to create an account, here one held in euros.
        long euros = component.getAccountDao().insertAccount(new Transaction("Euros", Currency.EUR.currId, 0.0), profile);
        addTx(account, -10, component.getDefaultCategoryId(), TxType.CategoryPayment);
        addTx(euros, -5, component.getDefaultCategoryId(), TxType.CategoryPayment);
        TxListTotalFrag totals = page(pagerFromDrawer(), 0, 2).findFragment(R.id.frag_tx_list_total, TxListTotalFrag.class);
        assertEquals(context.getString(R.string.tx_list_total_rows_multi_curr, "2"), totals.txCountText.getText().toString());
        // Dollars and euros cannot be added together, so only the multi-currency count is shown
        // and the amount view is removed from the layout.
        assertEquals(View.GONE, totals.totalAmountText.getVisibility());
    }

    /** Duplicating a selected transfer copies both legs, linked to each other; delete removes a pair. */
    @Test
    public void multiSelectDuplicatesAndDeletesTransfers() throws Exception {
        addTransfer();
        TxListViewPagerActivity pager = pagerFromDrawer();
        TxListMainFragment current = page(pager, 0, 2);
        ListView list = current.txListFragment.getListView();
        // A long click on the first row starts multi-select with that row chosen.
        current.txListFragment.onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        TxListActionCallback action = current.txListFragment.getItemAdapter();
        action.onActionItemClicked(null, new RoboMenuItem(R.id.menuTxListDuplicate));
        // Duplicate and delete both wait for confirmation; confirm taps the dialog and runs the
        // looper.
        confirm();
        Cursor c = component.getTransactionDao().database.rawQuery("SELECT _id, transfTxId FROM tx", null);
        // Worked through: one transfer of two legs, duplicated, gives 4 rows.
        assertEquals(4, c.getCount());
        while (c.moveToNext()) {
            // For every row, the leg named by its transfTxId points back to it through createdAt,
            // so each copy is linked to the other copy and not to an original.
            assertEquals(c.getLong(0), component.getTransactionDao().getTransaction(c.getLong(1)).createdAt);
        }
        c.close();

        // Waits until the page has reloaded with all four rows before selecting again.
        current = page(pager, 0, 4);
        list = current.txListFragment.getListView();
        current.txListFragment.onItemLongClick(list, null, 0, list.getItemIdAtPosition(0));
        current.txListFragment.getItemAdapter().onActionItemClicked(null, new RoboMenuItem(R.id.menuTxListDelete));
        confirm();
        c = component.getTransactionDao().database.rawQuery("SELECT _id FROM tx", null);
        // Deleting one selected leg removes its partner as well, leaving 4 - 2 = 2 rows.
        assertEquals(2, c.getCount());
        c.close();
    }

    /** Pro: the selection is marked reconciled, exported to a shared CSV, and its category changed through the picker. */
    @Test
    public void proSelectionReconcilesAndChangesCategory() throws Exception {
        // Creates a category in the profile, to serve as the target of the category change.
        long food = component.getSessionModule().insertCategory(new TxNode("Food", 0xff00ff00), profile);
        Transaction2 tx = addTx(account, -10, component.getDefaultCategoryId(), TxType.CategoryPayment);
        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) RoboGuice.getInjector(context).getInstance(MatrixSource.class)).addOwnedSku(Constants.EMPTY_KEY);
        TxListViewPagerActivity pager = pagerFromDrawer();
        TxListMainFragment current = page(pager, 0, 1);
        current.txListFragment.onItemLongClick(current.txListFragment.getListView(), null, 0, tx.id);
        TxListActionCallback action = current.txListFragment.getItemAdapter();
        action.onActionItemClicked(null, new RoboMenuItem(R.id.menuTxListReconcile));
        assertEquals(TxStatus.RECONCILED, component.getTransactionDao().getTransaction(tx.id).status);

        // export writes transactions.csv and offers it to share
        action.onActionItemClicked(null, new RoboMenuItem(R.id.menuTxListExport));
        // The started intent is a chooser, and the share intent with the CSV is carried in its
        // EXTRA_INTENT.
        Intent send = shadowOf(pager).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri csv = send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM).get(0);
        List<String> lines = Files.readAllLines(new File(csv.getPath()).toPath());
        // One header line plus the single selected row.
        assertEquals(2, lines.size());
        assertTrue(lines.get(1).contains("-10.00"));

        action.onActionItemClicked(null, new RoboMenuItem(R.id.menuTxListChangeCategory));
        Intent pick = shadowOf(pager).getNextStartedActivity();
        assertEquals(CatListActivity.class.getName(), pick.getComponent().getClassName());
        CatListActivity picker = Robolectric.buildActivity(CatListActivity.class, pick).setup().get();
        picker.openCategory(food);
        // The picker's own result intent is delivered to the pager, just as the picker would
        // return it after a pick.
        shadowOf(pager).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        // This test, like the editor tests below, compares the stored row's date field with the
        // category or bill id that was picked.
        assertEquals(food, component.getTransactionDao().getTransaction(tx.id).date);
    }

    /** Taps the confirm dialog's positive button; its click arrives through the main looper. */
    static void confirm() {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's listener runs through the main looper, so nothing is deleted or copied
        // until it idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    // ---- the editor ----

    /** The editor as the transaction list's FAB button opens it. */
    TxDetailsActivity editorFromFab(int button) throws Exception {
        // Built without an intent extra, the same way the pager opens with no account chosen.
        TxListViewPagerActivity pager = Robolectric.buildActivity(TxListViewPagerActivity.class).setup().get();
        pager.findViewById(button).performClick();
        Intent intent = shadowOf(pager).getNextStartedActivity();
        return editor(intent);
    }

    TxDetailsActivity editor(Intent intent) throws Exception {
        TxDetailsActivity activity = Robolectric.buildActivity(TxDetailsActivity.class, intent).setup().get();
        // Also waits for the fragment's tx, because the helpers and tests read and save through it
        // right away.
        FTestData.waitFor(() -> activity.findDetailsFragment() != null
                && activity.findDetailsFragment().getView() != null && activity.findDetailsFragment().tx != null, 10000);
        return activity;
    }

    /** The account picker's answer, as AccountList returns it to the editor. */
    static void pickAccount(TxDetailFragment f, long id) {
        // Request code 50 is the answer from the source-account picker; the destination picker
        // below uses 51.
        f.onActivityResult(50, Activity.RESULT_OK, new Intent().putExtra("selectedAcctId", id));
    }

    static void typeAmount(TxDetailFragment f, String amount) {
        ((EditText) f.txTypeDetailFragment.numberpad.getView().findViewById(R.id.amountEditText)).setText(amount);
    }

    static void tapToday(TxDetailFragment f) {
        f.dateFragment.getView().findViewById(R.id.cat_date_edittext_today).performClick();
    }

    static void save(TxDetailsActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        // Runs the looper so that the save's posted work and any finish call take effect before
        // the checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean recurLinkShown(TxDetailFragment f) {
        // The link's visibility can change through posted work after an account or date pick, so
        // the looper runs before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return f.recurLinkFragment.getView().isShown();
    }

    double balance(long acct) {
        return component.getTransactionDao().getCurrentBalance(acct);
    }

    /** An income from the FAB is stored with a positive amount. */
    @Test
    public void fabIncomeIsStoredPositive() throws Exception {
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_add_income);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        typeAmount(f, "30");
        f.txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        tapToday(f);
        save(activity);
        assertEquals(1, txCount());
        // An income typed as 30 stores +30, which becomes the account's whole balance.
        assertEquals(30.0, balance(account), 0.001);
        // A successful save closes the editor.
        assertTrue(activity.isFinishing());
    }

    /** A transfer makes the counterpart leg on the other account; editing updates both; deleting one leg removes both. */
    @Test
    public void fabTransferMovesMoneyAndDeletesBothLegs() throws Exception {
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_fund_transfer);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        // Request code 51 sets the transfer's destination, here the second account of the same
        // profile.
        f.txTypeDetailFragment.onActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("selectedAcctId", other));
        // The recurrence link is shown for a transfer between accounts of one profile; compare the
        // cross-profile case below.
        assertTrue(recurLinkShown(f));
        typeAmount(f, "40");
        tapToday(f);
        save(activity);
        assertEquals(-40.0, balance(account), 0.001);
        assertEquals(40.0, balance(other), 0.001);

        Cursor c = component.getTransactionDao().queryByAccount(other);
        c.moveToFirst();
        // Takes the id of the leg on the receiving account, so the edit and the delete both begin
        // from the counterpart leg.
        long leg = c.getLong(c.getColumnIndexOrThrow("_id"));
        c.close();
        // the row tap's intent: the edit starts from the paying leg and updates both
        TxDetailsActivity edit = editor(new Intent(context, TxDetailsActivity.class).putExtra("item_id", leg));
        typeAmount(edit.findDetailsFragment(), "50");
        save(edit);
        // Changing the amount to 50 on one leg rewrites both legs: -50 on the source and +50 on
        // the destination.
        assertEquals(-50.0, balance(account), 0.001);
        assertEquals(50.0, balance(other), 0.001);

        edit = editor(new Intent(context, TxDetailsActivity.class).putExtra("item_id", leg));
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.menuDeleteDetails));
        confirm();
        // Deleting a single leg removes both, and both balances return to 0.
        assertEquals(0.0, balance(account), 0.001);
        assertEquals(0.0, balance(other), 0.001);
    }

    /** A transfer to another profile's account becomes a payment on each profile's transfer category. */
    @Test
    public void transferToAnotherProfileBecomesTwoCategoryPayments() throws Exception {
        long work = component.getCurrencyDao().insertInstance("Work", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        // The first account of the second profile, which serves as the destination.
        long workAccount = component.getAccountDao().getAccountIds(1L, work).get(0);
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_fund_transfer);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        f.txTypeDetailFragment.onActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("selectedAcctId", workAccount));
        // A transfer across profiles offers no recurrence link.
        assertTrue(!recurLinkShown(f));
        typeAmount(f, "40");
        tapToday(f);
        save(activity);
        assertEquals(-40.0, balance(account), 0.001);
        assertEquals(40.0, balance(workAccount), 0.001);
        Transaction2 out = component.getTransactionDao().getTransaction(firstTxId());
        assertEquals(TxType.CategoryPayment, out.type3);
        // The outgoing leg becomes a category payment on Home's special category rather than a
        // linked transfer.
        assertEquals(component.getSessionModule().getSpecialCategoryId(profile), out.date);
        Cursor c = component.getTransactionDao().queryByAccount(workAccount);
        c.moveToFirst();
        Transaction2 in = component.getTransactionDao().getTransaction(c.getLong(c.getColumnIndexOrThrow("_id")));
        c.close();
        assertEquals(component.getSessionModule().getSpecialCategoryId(work), in.date);
        // createdAt is 0 on the incoming leg, so the two payments are not linked as transfer legs.
        assertEquals(0, in.createdAt);
    }

    /** Save is refused while the amount, then the date, is empty, with the editor's messages. */
    @Test
    public void editorRefusesEmptyAmountAndDate() throws Exception {
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_add_expense);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        f.txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        save(activity);
        EditText amount = (EditText) f.txTypeDetailFragment.numberpad.getView().findViewById(R.id.amountEditText);
        // With no amount typed, the save stops at the amount field and shows its warning as that
        // field's error.
        assertEquals(context.getString(R.string.amount_empty_warn), String.valueOf(amount.getError()));

        typeAmount(f, "5");
        save(activity);
        // Once the amount is filled, the next check is the date, which a new transaction starts
        // without.
        assertEquals(context.getString(R.string.tx_date), String.valueOf(f.dateFragment.dateEdit.getError()));
        assertEquals(0, txCount());
        // After both refusals, nothing has been stored and the editor stays open.
        assertTrue(!activity.isFinishing());
    }

    /** A tap on the status row's label leaves the chosen status as it is. */
    @Test
    public void tapOnTheStatusLabelKeepsTheStatus() throws Exception {
        TxDetailFragment f = editorFromFab(R.id.money_fab_add_expense).findDetailsFragment();
        // Option 0 selects the cleared status, as the assertion below confirms.
        f.seekBarFragment.optionView0.performClick();
        f.seekBarFragment.labelView.performClick();
        assertEquals(TxStatus.CLEARED.positionCode, f.seekBarFragment.getSelectedPeriod());
    }

    /** Payee, notes and status are stored; picking that payee later fills a new transaction like the last. */
    @Test
    public void editorStoresPayeeNotesStatusAndRefillsFromThePayee() throws Exception {
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_add_expense);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        // A typed payee name that matches no existing contact; the assertion below finds the
        // contact that the save created under it.
        f.contactFragment.nameInput.setText("Grocer");
        f.notesFragment.textInput.setText("weekly shop");
        f.seekBarFragment.optionView0.performClick();
        typeAmount(f, "12.5");
        f.txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        tapToday(f);
        save(activity);
        Transaction2 stored = component.getTransactionDao().getTransaction(firstTxId());
        Account grocer = component.getSessionModule().findContactByName(profile, "Grocer");
        assertEquals(grocer.id, stored.owner.id);
        assertEquals("weekly shop", stored.note);
        assertEquals(TxStatus.CLEARED, stored.status);

        activity = editorFromFab(R.id.money_fab_add_income);
        f = activity.findDetailsFragment();
        // Picking the saved payee on a new income fills amount, category and type from the last
        // transaction; no amount is typed here.
        f.contactFragment.listener.onPayeeSelected(grocer);
        tapToday(f);
        save(activity);
        assertEquals(2, txCount());
        // Worked through: two expenses of 12.5 each give -25, which shows the refill also switched
        // the income form to an expense.
        assertEquals(-25.0, balance(account), 0.001);
    }

    /** The rate dialog stores the rate typed (and inverted); the transfer's other leg is converted by it. */
    @Test
    public void exchangeRateConvertsTheOtherLeg() throws Exception {
        long euros = component.getAccountDao().insertAccount(new Transaction("Euros", Currency.EUR.currId, 0.0), profile);
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_fund_transfer);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        f.txTypeDetailFragment.onActivityResult(51, Activity.RESULT_OK, new Intent().putExtra("selectedAcctId", euros));
        typeAmount(f, "100");
        // The rate row appears only because the source is in dollars and the destination in euros.
        assertEquals(View.VISIBLE, f.txTypeDetailFragment.exRateLayout.getVisibility());

        f.txTypeDetailFragment.modifyRateButton.performClick();
        ExchangeRateDialog dialog = (ExchangeRateDialog) ShadowDialog.getLatestDialog();
        dialog.rateInput.setText("0.5");
        dialog.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The rate is stored per currency pair, from dollars to euros.
        assertEquals(0.5, component.getAccountDao().getExchangeRate(Currency.USD.currId, Currency.EUR.currId), 1e-9);
        assertEquals(" 1 USD = 0.5000 EUR", f.txTypeDetailFragment.exRateText.getText().toString());
        // Worked through: 100 × 0.5 = 50.00 in the destination amount.
        assertEquals("50.00", f.txTypeDetailFragment.destAmountEdit.getText().toString());

        // typed the other way round: 4 dollars a euro
        f.txTypeDetailFragment.modifyRateButton.performClick();
        dialog = (ExchangeRateDialog) ShadowDialog.getLatestDialog();
        dialog.invertCheckBox.setChecked(true);
        // Inverting displays the stored rate the other way round: 1 / 0.5 = 2.
        assertEquals(2.0, Double.parseDouble(dialog.rateInput.getText().toString()), 1e-9);
        dialog.rateInput.setText("4");
        dialog.okButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Typed while inverted, 4 dollars per euro is stored as 1 / 4 = 0.25 euros per dollar.
        assertEquals(0.25, component.getAccountDao().getExchangeRate(Currency.USD.currId, Currency.EUR.currId), 1e-9);

        tapToday(f);
        save(activity);
        assertEquals(-100.0, balance(account), 0.001);
        // The saved transfer takes 100 from the dollar account and adds 100 × 0.25 = 25 to the
        // euro account.
        assertEquals(25.0, balance(euros), 0.001);
    }

    /** The bill field opens the bill list as a picker; the picked bill fills the payment, which is saved. */
    @Test
    public void billChooserPicksTheBillToPay() throws Exception {
        // test-only: the billing stand-in never completes a purchase, so bill payments are allowed here
        ((PurchaseManager) RoboGuice.getInjector(context).getInstance(MatrixSource.class)).addOwnedSku(Constants.EMPTY_KEY);
        // The payee has to exist as a contact before the bill can name it.
        long payee = component.getSessionModule().insertContact(new Account(-1, "Power Co"), profile);
        TimedItem bill = new TimedItem(-40, new Account(payee, "Power Co"), Currency.USD.currId,
                component.getDefaultCategoryId());
        bill.type = AbstractItem.Type.PAY_WITHDRAW;
        // A bill due today, stored as a compact integer date.
        bill.dueDate = DateUtils.toCompactInt(DateUtils.today());
        long billId = component.getBillDao().insertBill(bill, profile, true);

        TxDetailsActivity activity = editorFromFab(R.id.money_fab_bill_payment);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        long now = SystemClock.uptimeMillis();
        // The bill field reacts to a touch-down rather than a click, so a raw ACTION_DOWN event is
        // dispatched to open the picker.
        f.txTypeDetailFragment.billFragment.billText.dispatchTouchEvent(
                MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillReportList.class.getName(), pick.getComponent().getClassName());
        BillReportList picker = Robolectric.buildActivity(BillReportList.class, pick).setup().get();
        // Choosing the bill in the list sets the picker's result intent, which is then handed to
        // the editor.
        picker.onEntry(null, billId);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(f.txTypeDetailFragment.billFragment.billText.getText().toString().contains("Power Co"));
        // the field's button opens the picked bill
        f.txTypeDetailFragment.billFragment.billButton.performClick();
        // Once a bill is chosen, the field's button opens that bill instead of the picker.
        assertEquals(billId, shadowOf(activity).getNextStartedActivity().getLongExtra("item_id", -1));

        tapToday(f);
        save(activity);
        Transaction2 paid = component.getTransactionDao().getTransaction(firstTxId());
        assertEquals(TxType.BillPayment, paid.type3);
        assertEquals(billId, paid.date);
        // The payment takes the bill's amount of -40, although no amount was ever typed.
        assertEquals(-40.0, paid.amount, 0.001);
        // Saving the payment also marks the bill as paid.
        assertTrue(component.getBillDao().loadBill(billId, false).paid);
    }

    /** A new expense's recurrence link opens the list of rules to pick one, or the editor of a new rule,
     * which then holds the saved expense; the saved expense shows its link. */
    @Test
    public void recurrenceLinkPicksOrCreatesARule() throws Exception {
        TxDetailsActivity activity = editorFromFab(R.id.money_fab_add_expense);
        TxDetailFragment f = activity.findDetailsFragment();
        pickAccount(f, account);
        typeAmount(f, "20");
        f.txTypeDetailFragment.onActivityResult(41, Activity.RESULT_OK,
                new Intent().putExtra("selectedCatId", component.getDefaultCategoryId()));
        tapToday(f);
        assertTrue(recurLinkShown(f));
        // Option 1 of the link's dialog opens the list of existing rules in pick mode; the boolean
        // extra asserted below has to be true.
        chooseRecurrence(f, 1);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecurTxConfListActivity.class.getName(), pick.getComponent().getClassName());
        assertTrue(pick.getBooleanExtra("lsdjlksflwejflkdsm12", false));
        // Cancelling the pick leaves the expense without a rule.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_CANCELED, null);

        // Option 0 opens the editor for a new rule instead.
        chooseRecurrence(f, 0);
        Intent create = shadowOf(activity).getNextStartedActivity();
        RecurDetailsForTxsActivity rule = Robolectric.buildActivity(RecurDetailsForTxsActivity.class, create).setup().get();
        // Saving the rule gives it an id and puts it in the result that the expense editor
        // receives next.
        rule.onOptionsItemSelected(new RoboMenuItem(R.id.menuSaveDetails));
        shadowOf(activity).receiveResult(create, Activity.RESULT_OK, shadowOf(rule).getResultIntent());
        save(activity);
        // The rule's own occurrences are generated in the background; the saved expense is linked to the rule.
        assertTrue(rule.recurrence.id > 0);
        // updatedAt on the stored expense holds the rule's id, which links the two.
        assertEquals(rule.recurrence.id, component.getTransactionDao().getTransaction(f.tx.id).updatedAt);

        // Reopens the saved expense by id, as a row tap would, to check that the link survives a
        // reload.
        TxDetailsActivity saved = editor(new Intent(context, TxDetailsActivity.class).putExtra("item_id", f.tx.id));
        assertTrue(recurLinkShown(saved.findDetailsFragment()));
    }

    /** Taps the recurrence link's add button and the option in its dialog. */
    static void chooseRecurrence(TxDetailFragment f, int option) {
        f.recurLinkFragment.addButton.performClick();
        // The option is picked from the alert dialog's list; the looper then runs the activity
        // start that follows.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        shadowOf(Looper.getMainLooper()).idle();
    }

    long firstTxId() {
        Cursor c = component.getTransactionDao().queryByAccount(account);
        // moveToFirst is not checked, so the account must already hold a row; the first one
        // returned is taken.
        c.moveToFirst();
        long id = c.getLong(c.getColumnIndexOrThrow("_id"));
        c.close();
        return id;
    }
}

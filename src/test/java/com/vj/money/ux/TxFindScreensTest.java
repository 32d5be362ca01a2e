/*
 * Inserts transactions through the app's DAOs, opens the search, calendar and tx pager screens
 * under Robolectric, and checks how many rows their list adapters show before and after a search
 * or filter step. setUp creates and selects a fresh profile, then fills the shared fields with two
 * accounts and two distinct categories for every test. The tx helper writes one category payment.
 * The rows helper polls a list while advancing the main looper's clock until the list reaches the
 * expected size. openDrawer, drawer and pick drive the filter drawer and the multi-choice dialogs
 * it opens; pick must follow the click that opened its dialog.
 */
package com.vj.money.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.db.datax.TxType;
import com.vj.money.ux.frag.FilterDrawerFragmentTxs;
import com.vj.money.ux.tx.TxListViewPagerActivity;
import com.vj.moneya.R;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.joda.time.LocalDateTime;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.DateUtils;
import unnamed.DrawerActivity;
import unnamed.FTestData;
import unnamed.PeriodPagerAdapter;
import unnamed.Transaction;
import unnamed.Transaction2;
import unnamed.TxAttachment;
import unnamed.TxListMainFragment;

/** Finding transactions by system search, on the calendar and through the filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class TxFindScreensTest {

    Context context;
    AppComponent2 component;
    /**
     * Row ids shared by the tests: the profile created in setUp, the profile's first account
     * (usd), a second account added there (eur), the default category (food) and a category the
     * setUp loop keeps different from it (travel).
     */
    long profile, usd, eur, food, travel;
    /**
     * Label of the travel row, which pick matches as a prefix in the categories dialog.
     */
    String travelName;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        // The new profile is selected before the cache is cleared, so anything the component
        // caches is read again under it.
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        // usd is the first id the DAO returns; get(0) throws if the profile has no account.
        List<Long> accounts = component.getAccountDao().getAccountIds(1L, profile);
        usd = accounts.get(0);
        // A second account on the same profile; the currency tests expect the "EUR" pick to keep
        // exactly its rows.
        eur = component.getAccountDao().insertAccount(new Transaction("Euro Cash", 2L, 0), profile);
        food = component.getDefaultCategoryId();
        android.database.Cursor c = component.getSessionModule().queryCategories();
        // The loop stops at the first row whose id is neither 0 nor food. Example: rows 5 (the
        // default) then 7: the first pass sets travel=5, which equals food, so it goes on; the
        // second sets 7 and stops. If every row is the default, travel ends equal to food; on an
        // empty cursor it stays 0 and travelName null.
        for (boolean more = c.moveToFirst(); more && (travel == 0 || travel == food); more = c.moveToNext()) {
            travel = c.getLong(c.getColumnIndexOrThrow("_id"));
            travelName = c.getString(c.getColumnIndexOrThrow("catName"));
        }
        c.close();
    }

    /**
     * Writes one category payment on the given day and returns the id left on the object after
     * insertion. The sign picks the type: a negative amount is a withdrawal, zero or positive a
     * deposit.
     */
    long tx(long account, double amount, long category, LocalDateTime day, String note) throws Exception {
        Transaction2 tx = new Transaction2(DateUtils.toCompactInt(day), amount, null, account, TxType.CategoryPayment, category);
        tx.type = amount < 0 ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
        tx.note = note;
        component.getTransactionDao().insertTransaction(tx, profile, true);
        return tx.id;
    }

    /**
     * Polls for up to 3000 ms; each pass moves the main looper's clock 50 ms, until the adapter
     * exists and holds expected rows. A timeout's AssertionError is swallowed so the caller's
     * assertEquals reports the real count, with -1 meaning the adapter never appeared.
     */
    static int rows(Callable<ListAdapter> list, int expected) throws Exception {
        try {
            // the screens post some of their loads with a delay: the looper's clock runs on
            FTestData.waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
                // The callable is evaluated anew on each check, so a list that is replaced between
                // polls is still seen.
                return list.call() != null && list.call().getCount() == expected;
            }, 3000);
        } catch (AssertionError timedOut) {
            // the count shown below tells what the list holds
        }
        return list.call() == null ? -1 : list.call().getCount();
    }

    /** The tx list's search box is the system search of TxSearchActivity; a query finds its rows, the type switch narrows them. */
    @Test
    public void systemSearchFindsTheMatchingTransactions() throws Exception {
        // Manifest metadata: the pager names TxSearchActivity as its default searchable, and
        // TxSearchActivity carries a searchable resource (a non-zero id). Together these route the
        // pager's search box to it.
        PackageManager pm = context.getPackageManager();
        ActivityInfo pager = pm.getActivityInfo(new ComponentName(context, TxListViewPagerActivity.class), PackageManager.GET_META_DATA);
        assertEquals(TxSearchActivity.class.getName(), pager.metaData.getString("android.app.default_searchable"));
        ActivityInfo search = pm.getActivityInfo(new ComponentName(context, TxSearchActivity.class), PackageManager.GET_META_DATA);
        assertTrue(search.metaData.getInt("android.app.searchable") != 0);

        LocalDateTime today = DateUtils.today();
        // Two notes contain the query in different case and one doesn't; expecting 2 rows means
        // the match ignores case. One match is an expense, one income.
        tx(usd, -30, food, today, "Museum ticket");
        tx(eur, -5, food, today, "Bakery");
        tx(eur, 10, food, today, "museum refund");
        Intent intent = new Intent(Intent.ACTION_SEARCH).setComponent(new ComponentName(context, TxSearchActivity.class))
                .putExtra(SearchManager.QUERY, "Museum");
        TxSearchActivity activity = Robolectric.buildActivity(TxSearchActivity.class, intent).setup().get();
        assertEquals(2, rows(() -> activity.txListFragment.listAdapter, 2));

        // both types start selected; tapping "income" leaves the expenses
        activity.findViewById(R.id.button_income).performClick();
        assertEquals(AbstractItem.Type.PAY_WITHDRAW, activity.txType);
        // Only the -30 museum expense is left.
        assertEquals(1, rows(() -> activity.txListFragment.listAdapter, 1));
    }

    CalendarTxs calendar() throws Exception {
        // Runs the calendar screen through its full lifecycle, started by a plain intent that
        // names it.
        return Robolectric.buildActivity(CalendarTxs.class, new Intent(context, CalendarTxs.class)).setup().get();
    }

    /** The filter menu item slides the drawer open; once open, the activity hands it its filter. */
    static FilterDrawerFragmentTxs openDrawer(DrawerActivity activity) {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menuListFilter));
        // Robolectric draws no frames, so the slide that the menu started is settled at once
        activity.getDrawerLayout().openDrawer(Gravity.END, false);
        // Lets the open callbacks run before the filter is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer(activity).getFilter() != null);
        return drawer(activity);
    }

    static FilterDrawerFragmentTxs drawer(DrawerActivity activity) {
        // The cast fails if the filter_drawer container holds another fragment class.
        return (FilterDrawerFragmentTxs) activity.getSupportFragmentManager().findFragmentById(R.id.filter_drawer);
    }

    /** Ticks the row whose label starts with the prefix in the drawer's latest multi-choice dialog, then saves. */
    static void pick(String prefix) {
        // Reads the dialog Robolectric recorded last. Every row whose label starts with prefix is
        // clicked, so a prefix matching several rows ticks all of them, and one matching none
        // saves the dialog unchanged.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().startsWith(prefix)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
            }
        }
        // The positive button commits the ticks into the drawer's filter; idling lets posted
        // updates run.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The month grid marks the days that have transactions; tapping a day lists it, tapping it again the month. */
    @Test
    public void calendarMarksDaysAndListsTheTappedDay() throws Exception {
        LocalDateTime today = DateUtils.today();
        // Another day of the same month: the 1st, or the 2nd when today is the 1st, so the two
        // days never coincide.
        LocalDateTime other = today.withDayOfMonth(today.getDayOfMonth() == 1 ? 2 : 1);
        tx(usd, -30, food, today, null);
        tx(eur, -20, food, other, null);
        CalendarTxs activity = calendar();
        // The screen opens in month mode, listing both rows.
        assertEquals(2, rows(() -> activity.getListFragment().listAdapter, 2));

        // The calendar view's third child is taken as the day grid.
        GridView grid = (GridView) activity.calendarView.getChildAt(2);
        int todayCell = -1, emptyCell = -1;
        // todayCell is today's cell. emptyCell is the first cell for a day other than today and
        // other, so it has no transactions. Null items are skipped.
        for (int i = 0; i < grid.getCount(); i++) {
            ExtendedCalendarView.c.CalendarDay day = (ExtendedCalendarView.c.CalendarDay) grid.getAdapter().getItem(i);
            if (day != null && day.day == today.getDayOfMonth()) {
                todayCell = i;
            } else if (day != null && day.day != other.getDayOfMonth() && emptyCell < 0) {
                emptyCell = i;
            }
        }
        // Days with transactions carry the black circle U+25CF in their cell text.
        assertTrue(cellText(grid, todayCell).contains("\u25CF"));
        assertFalse(cellText(grid, emptyCell).contains("\u25CF"));

        // The first tap on today leaves month mode and lists only its -30 row; a second tap on the
        // same cell returns to month mode and both rows.
        grid.performItemClick(grid.getAdapter().getView(todayCell, null, grid), todayCell, grid.getItemIdAtPosition(todayCell));
        assertFalse(activity.monthMode);
        assertEquals(1, rows(() -> activity.getListFragment().listAdapter, 1));
        grid.performItemClick(grid.getAdapter().getView(todayCell, null, grid), todayCell, grid.getItemIdAtPosition(todayCell));
        assertTrue(activity.monthMode);
        assertEquals(2, rows(() -> activity.getListFragment().listAdapter, 2));
    }

    static String cellText(GridView grid, int position) {
        // Builds a fresh cell view from the adapter instead of reading the grid's children; the
        // cast expects each cell to be a TextView.
        return ((android.widget.TextView) grid.getAdapter().getView(position, null, grid)).getText().toString();
    }

    /** A currency ticked in the filter drawer limits the list to that currency's accounts. */
    @Test
    public void filterDrawerCurrencyNarrowsToItsAccounts() throws Exception {
        LocalDateTime today = DateUtils.today();
        tx(usd, -30, food, today, null);
        tx(eur, -20, food, today, null);
        CalendarTxs activity = calendar();
        assertEquals(2, rows(() -> activity.getListFragment().listAdapter, 2));

        FilterDrawerFragmentTxs drawer = openDrawer(activity);
        drawer.currenciesText.performClick();
        pick("EUR");
        // After the dialog is saved, the drawer's filter already holds only eur, before apply;
        // apply hands it to the screen, whose filter2 then starts with eur.
        assertEquals(Arrays.asList(eur), drawer.getFilter().accountIds);
        drawer.applyButton.performClick();
        assertEquals(1, rows(() -> activity.getListFragment().listAdapter, 1));
        assertEquals(eur, activity.getFilter2().accountIds.get(0).longValue());
    }

    /** Filter drawer rules: a ticked category keeps its rows only; the ignore-transfers switch drops both transfer legs. */
    @Test
    public void filterDrawerCategoryAndTransferSwitch() throws Exception {
        LocalDateTime today = DateUtils.today();
        tx(usd, -30, food, today, null);
        tx(eur, -20, travel, today, null);
        // A transfer is stored as two rows, -10 out of usd towards eur and +10 into eur from usd,
        // so with the two payments the unfiltered list has 4 rows.
        Transaction2 out = new Transaction2(DateUtils.toCompactInt(today), -10, null, usd, TxType.Transfer, eur);
        out.type = AbstractItem.Type.PAY_WITHDRAW;
        component.getTransactionDao().insertTransaction(out, profile, true);
        Transaction2 in = new Transaction2(DateUtils.toCompactInt(today), 10, null, eur, TxType.Transfer, usd);
        in.type = AbstractItem.Type.RECEIVE_DEPOSIT;
        component.getTransactionDao().insertTransaction(in, profile, true);
        CalendarTxs activity = calendar();
        assertEquals(4, rows(() -> activity.getListFragment().listAdapter, 4));

        FilterDrawerFragmentTxs drawer = openDrawer(activity);
        drawer.categoriesText.performClick();
        pick(travelName);
        drawer.applyButton.performClick();
        // Only the -20 travel payment remains.
        assertEquals(1, rows(() -> activity.getListFragment().listAdapter, 1));

        // Cancel drops the category filter, bringing back all 4 rows; the drawer is then reopened
        // for the switch.
        drawer.cancelButton.performClick();
        assertEquals(4, rows(() -> activity.getListFragment().listAdapter, 4));
        drawer = openDrawer(activity);
        // a finger on the switch, then its click
        drawer.ignoreTransferSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        drawer.ignoreTransferSwitch.performClick();
        drawer.applyButton.performClick();
        // Both transfer legs are dropped, leaving the two payments: 4 - 2 = 2.
        assertTrue(activity.getFilter2().ignoreTransfers);
        assertEquals(2, rows(() -> activity.getListFragment().listAdapter, 2));
    }

    TxListViewPagerActivity txList() {
        // Builds the tx pager screen through its full lifecycle.
        return Robolectric.buildActivity(TxListViewPagerActivity.class, new Intent(context, TxListViewPagerActivity.class))
                .setup().get();
    }

    /** The list of the tx pager's current page. */
    static Callable<ListAdapter> page(TxListViewPagerActivity activity) {
        // A callable rather than a value, so rows re-reads the current page on every poll. It
        // yields null while the pager, its adapter, the page fragment or its list fragment is
        // missing, and rows keeps waiting through that.
        return () -> {
            TxListMainFragment f = activity.getViewPager() == null || activity.getViewPager().getAdapter() == null ? null
                    : (TxListMainFragment) ((PeriodPagerAdapter) activity.getViewPager().getAdapter())
                    .getFragment(activity.getViewPager().getCurrentItem());
            return f == null || f.txListFragment == null ? null : f.txListFragment.listAdapter;
        };
    }

    /** On the tx pager: the drawer opens with both types chosen; "with photo" keeps the rows that have an attachment. */
    @Test
    public void txListDrawerOpensAndKeepsRowsWithPhotos() throws Exception {
        long withPhoto = tx(usd, -30, food, DateUtils.today(), null);
        tx(usd, -12, food, DateUtils.today(), null);
        // The attachment points at the first transaction's id, making it the only row with a
        // photo.
        component.getAttachmentDao().insert(new TxAttachment(AttachmentType.TX, withPhoto, "receipt.jpg"));
        TxListViewPagerActivity activity = txList();
        assertEquals(2, rows(page(activity), 2));

        FilterDrawerFragmentTxs drawer = openDrawer(activity);
        drawer.photoText.performClick();
        ListView choice = ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getListView();
        // The label check pins the position: item 1 must be the "yes" choice.
        assertEquals(context.getString(R.string.filter_photo_yes), choice.getAdapter().getItem(1).toString());
        // A single-choice click; unlike pick, no positive button is pressed before apply.
        choice.performItemClick(choice.getAdapter().getView(1, null, choice), 1, choice.getItemIdAtPosition(1));
        drawer.applyButton.performClick();
        assertEquals(1, rows(page(activity), 1));
    }

    /** On the tx pager: a ticked currency stands for its accounts, so the drawer keeps the account picker hidden. */
    @Test
    public void txListDrawerKeepsTheCurrencyPick() throws Exception {
        tx(usd, -30, food, DateUtils.today(), null);
        tx(eur, -20, food, DateUtils.today(), null);
        TxListViewPagerActivity activity = txList();
        assertEquals(2, rows(page(activity), 2));

        FilterDrawerFragmentTxs drawer = openDrawer(activity);
        // With no currency chosen yet, the accounts picker is shown.
        assertEquals(View.VISIBLE, drawer.accountsText.getVisibility());
        drawer.currenciesText.performClick();
        pick("EUR");
        drawer.applyButton.performClick();
        // The drawer is closed without animation before the list is polled.
        activity.getDrawerLayout().closeDrawer(Gravity.END, false);
        assertEquals(1, rows(page(activity), 1));
        drawer = openDrawer(activity);
        // Reopened after the applied currency pick, the drawer hides the accounts picker while its
        // filter still holds eur's id.
        assertEquals(View.GONE, drawer.accountsText.getVisibility());
        assertEquals(Arrays.asList(eur), drawer.getFilter().accountIds);
    }
}

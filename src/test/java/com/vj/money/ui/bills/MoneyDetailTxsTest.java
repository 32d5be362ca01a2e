/*
 * Checks that a contact's detail screen and a label's detail screen each list, on their second
 * tab, only the transactions tied to that contact or label. setUp creates and selects a fresh
 * profile, then adds one contact, one label and three withdrawals across two categories, so each
 * screen under test should find exactly one matching row. txTabRows launches the screen under
 * Robolectric, waits for the tab's list to load and returns its row count.
 */
package com.vj.money.ui.bills;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListAdapter;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.datax.TxType;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.CustomRangeReportFragment;
import unnamed.DateUtils;
import unnamed.FTestData;
import unnamed.FragmentPagerAdapterBase;
import unnamed.Label;
import unnamed.Transaction2;

/** The transactions tab of the money app's category, contact and label screens lists what belongs to them. */
@RunWith(RobolectricTestRunner.class)
public class MoneyDetailTxsTest {

    Context context;
    AppComponent2 component;
    /**
     * Ids filled by setUp: the new profile, its first account, the default category, a second
     * category read from the category cursor, and the trip label.
     */
    long profile, account, food, other, trip;
    Account grocer;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Home", 1L, Boolean.TRUE);
        ((AppSettings) component.preferences).setSelectedInstance(profile);
        component.clearCache();
        account = component.getAccountDao().getAccountIds(1L, profile).get(0);
        food = component.getDefaultCategoryId();
        Cursor c = component.getSessionModule().queryCategories();
        // Walks the categories until it reads an id that is neither unset nor the default. With
        // ids 1 (default) then 2, it stops at 2; if every row is the default, other ends equal to
        // food.
        for (boolean more = c.moveToFirst(); more && (other == 0 || other == food); more = c.moveToNext()) {
            other = c.getLong(c.getColumnIndexOrThrow("_id"));
        }
        c.close();
        grocer = new Account(-1L, "Grocer");
        grocer.id = component.getSessionModule().insertContact(grocer, profile);
        trip = component.getSessionModule().insertLabel(new Label(0L, "trip"), profile);
        // Only the first withdrawal names the grocer and only the third carries the trip label, so
        // both tests expect a count of one.
        tx(-30, grocer, food, null);
        tx(-12, null, food, null);
        tx(-7, null, other, trip);
    }

    /**
     * Inserts a withdrawal dated today on the first account; a non-null label id goes into the
     * transaction's ids as a one-element growable list.
     */
    void tx(double amount, Account contact, long category, Long label) throws Exception {
        Transaction2 tx = new Transaction2(DateUtils.todayCompactKey(), amount, contact, account, TxType.CategoryPayment, category);
        tx.type = AbstractItem.Type.PAY_WITHDRAW;
        if (label != null) {
            tx.ids = new ArrayList<>(Arrays.asList(label));
        }
        component.getTransactionDao().insertTransaction(tx, profile, true);
    }

    /** Opens the screen as a category or contact row tap does and counts the rows of its transactions tab. */
    static int txTabRows(Context context, Class<? extends androidx.fragment.app.FragmentActivity> screen, Intent intent)
            throws Exception {
        androidx.fragment.app.FragmentActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        FragmentPagerAdapterBase tabs = (FragmentPagerAdapterBase) ((unnamed.BaseTabActivity) activity).getViewPager().getAdapter();
        // Index 1 is the transactions tab; its fragment and list fragment are polled for up to 5
        // seconds, because they may not exist yet when setup returns.
        FTestData.waitFor(() -> tabs.getFragment(1) != null
                && ((CustomRangeReportFragment) tabs.getFragment(1)).txListFragment != null, 5000);
        ListAdapter rows = ((CustomRangeReportFragment) tabs.getFragment(1)).txListFragment.listAdapter;
        try {
            // Rows can arrive after the fragment does; a timed-out wait is caught so the test's
            // own assertion reports the actual count rather than a wait failure.
            FTestData.waitFor(() -> rows.getCount() > 0, 3000);
        } catch (AssertionError none) {
            // an empty tab: the count below says so
        }
        return rows.getCount();
    }

    @Test
    public void contactTabListsItsTransactions() throws Exception {
        Intent intent = new Intent(context, MoneyContactDetailActivity.class).putExtra("item_id", grocer.id);
        assertEquals(1, txTabRows(context, MoneyContactDetailActivity.class, intent));
    }

    @Test
    public void labelTabListsItsTransactions() throws Exception {
        Intent intent = new Intent(context, MoneyLabelDetailActivity.class).putExtra("item_id", trip);
        assertEquals(1, txTabRows(context, MoneyLabelDetailActivity.class, intent));
    }
}

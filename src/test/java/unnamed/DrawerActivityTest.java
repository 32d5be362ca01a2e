/*
 * Drives DrawerActivity through the minimal Screen subclass below. setUp runs AppInitializer on
 * the test thread so a default profile exists, then builds and starts the screen and keeps its
 * DrawerController. The tests inspect the header views and select menu items through the
 * controller. They read which activity was started through next(), switch the drawer into profile
 * mode and pick entries in the period and sort dialogs, then check what lands in preferences. A
 * free user is assumed throughout, so gated items start nothing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.vj.app.common.ListSortOrder;
import com.vj.app.contract.NavigationDrawer;
import com.vj.cats.common.Period;
import com.vj.moneya.R;
import com.vj.money.ui.drawer.MoneyDrawerItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;


/** The drawer every money screen has, its header, items, gates, profiles, the period and sort dialogs. */
@RunWith(RobolectricTestRunner.class)
public class DrawerActivityTest {

    /** A drawer screen with a drawer layout of the app (the money screens extend DrawerActivity the same way). */
    public static class Screen extends DrawerActivity {
        /**
         * Reuses an app layout that holds the drawer views; the title and fab hooks DrawerActivity
         * calls do nothing here.
         */
        @Override public int getLayoutId() { return R.layout.contact_group_list_main; }
        @Override public int getTitleResId2() { return R.string.dashboard_title; }
        @Override public void onFabClick() { }
    }

    Application app;
    Screen screen;
    DrawerController drawer;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The initializer's work runs directly and finishes before the activity is created, so the
        // screen finds a profile and settings.
        new AppInitializer(app, null).doInBackground();
        // setup() runs create, start, resume and visible, so the drawer is fully built before any
        // test touches it.
        screen = Robolectric.buildActivity(Screen.class).setup().get();
        drawer = screen.drawerPresenter;
    }

    String next() {
        // Each call removes one started intent from the queue and returns null when none is left,
        // so consecutive checks do not see each other's starts.
        Intent intent = shadowOf(screen).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void headerShowsTheProfileAndTheDrawerOpensOnFirstRun() {
        // On first run the header shows the default profile's name from resources and its default
        // currency.
        assertEquals(app.getString(R.string.home_data_inst_name), drawer.balanceLabel.getText().toString());
        assertTrue(drawer.currencyLabel.getText().toString().startsWith("Default currency: "));
        // a free user sees the upgrade button in the header
        assertEquals(View.VISIBLE, drawer.cloudButton.getVisibility());
        // The drawer opens itself on first run, and after closing it the test expects a preference
        // flag recording that to be true.
        assertTrue(drawer.drawerLayout.isDrawerOpen(Gravity.START));
        // Closing with animation off changes the drawer state at once, with no looper idling
        // needed.
        drawer.drawerLayout.closeDrawer(Gravity.START, false);
        assertTrue(screen.settings.getPreferences().getBoolean("sdfdsfjewjsffjsoiewjsfl", false));
    }

    @Test
    public void menuItemsOpenTheirScreensAndProItemsAreGated() {
        Menu menu = drawer.navigationView.getMenu();
        // Dashboard is open to free users: selection returns true and starts its activity.
        assertTrue(drawer.onNavigationItemSelected(menu.findItem(R.id.drawer_menu_dashboard)));
        assertEquals("com.vj.money.ux.dashboard.MoneyDashboardActivity", next());
        // Budget and contacts are gated for a free user: selection returns false and, as the null
        // check after them shows, starts no activity.
        assertFalse(drawer.onNavigationItemSelected(menu.findItem(R.id.drawer_menu_budget)));
        assertFalse(drawer.onNavigationItemSelected(menu.findItem(R.id.drawer_menu_contacts)));
        assertNull(next());
        // Every entry in the bills submenu is open to free users and starts some activity. next()
        // clears each intent before the following item is tried.
        Menu bills = menu.findItem(R.id.menuGroupBillsReminder).getSubMenu();
        for (int i = 0; i < bills.size(); i++) {
            assertTrue(drawer.onNavigationItemSelected(bills.getItem(i)));
            assertNotNull(next());
        }
    }

    @Test
    public void profileModeListsTheProfilesAndAddsOne() {
        // Tapping the settings row swaps the menu to profile mode, which here holds three entries,
        // one of them the item with id 1000000000.
        drawer.onClick(drawer.settingsRow);
        Menu menu = drawer.navigationView.getMenu();
        assertEquals(3, menu.size());
        assertTrue(drawer.onNavigationItemSelected(menu.findItem(1000000000)));
        Intent add = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.vj.bills.ui.InstEditActivity", add.getComponent().getClassName());
        // The add item opens the profile edit screen with -1 in place of an existing profile id.
        assertEquals(-1L, add.getLongExtra("sdlfknl", 0L));
    }

    @Test
    public void periodDialogChangesAndStoresThePeriod() {
        screen.showPeriodDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog has one row per entry of getPeriods(). Clicking at YEAR's ordinal assumes the
        // rows follow Period's declaration order.
        assertEquals(screen.getPeriods().length, dialog.getListView().getCount());
        shadowOf(dialog.getListView()).performItemClick(Period.YEAR.ordinal());
        assertEquals(Period.YEAR, screen.getPeriod());
        // The choice is kept as the enum ordinal, so reordering Period constants would change what
        // already stored values mean.
        assertEquals(Period.YEAR.ordinal(), screen.settings.getPreferences().getInt("sdflkjdsfpf", -1));
    }

    @Test
    public void sortDialogStoresTheChosenOrder() {
        // The sort menu item opens a framework AlertDialog, unlike the AppCompat one the period
        // dialog uses, hence the different cast.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.menuListSortBy));
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        ListSortOrder last = ListSortOrder.values()[ListSortOrder.values().length - 1];
        // The row index clicked is the constant's ordinal, so the dialog must list every
        // ListSortOrder in declaration order.
        shadowOf(dialog.getListView()).performItemClick(last.ordinal());
        assertEquals(last, ((AppSettings) screen.settings).getListSortOrder());
    }

    @Test
    public void startupItemsOpenTheirOwnScreens() {
        // The screen's navigator interface: choosing a startup item through it starts that item's
        // screen, just as a menu tap does.
        NavigationDrawer navigator = screen.drawerProvider;
        String[][] expected = {
                {"Calendar", "com.vj.money.ux.CalendarTxs"},
                {"Accounts", "com.vj.money.ui.AccountList"},
                {"Transactions", "com.vj.money.ux.tx.TxListViewPagerActivity"},
                {"Dashboard", "com.vj.money.ux.dashboard.MoneyDashboardActivity"},
                {"Budgets", "com.vj.money.ux.budget.BudgetListActivity"},
                {"Reports", "com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity"},
                {"Contacts", "com.vj.bills.ui.contacts.ContactsGroupsListActivity"},
                {"BillsUpcome", "com.vj.money.ui.bills.BillListActivity"}};
        for (String[] row : expected) {
            navigator.setSelectedItem(MoneyDrawerItem.valueOf(row[0]));
            // The item name is the assertion message, so a failure names the row that broke.
            assertEquals(row[0], row[1], next());
        }
    }
}

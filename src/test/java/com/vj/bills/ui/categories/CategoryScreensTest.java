/*
 * Robolectric screen tests for categories: the expandable category tree with search and picker
 * mode, multi-select delete, the category form, and the money category screen's tabs. Each test
 * inserts categories through the profile's dao from ProfileScreenBase, then builds the activity
 * and uses waitFor until the background loads reach the list or form. Many steps call screen
 * methods directly (onOptionsItemSelected, onEntry, onItemSelected2) instead of simulating
 * touches. Checks read either the fragment's visible rows or the dao.
 */
package com.vj.bills.ui.categories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.frag.ProfileScreenBase;
import com.vj.money.ui.TxDetailsActivity;
import com.vj.money.ui.bills.MoneyCatDetailActivity;
import com.vj.money.ux.frag.TxListFragment;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import unnamed.Account;
import unnamed.CategoryDetailActivity;
import unnamed.CategoryDetailFragment;
import unnamed.CustomRangeReportFragment;
import unnamed.DateUtils;
import unnamed.FragmentPagerAdapterBase;
import unnamed.Transaction2;
import unnamed.Transaction;
import unnamed.TxNode;
import unnamed.ViewIds;

/** The category tree, the category form, the money category screen's transactions tab. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest extends ProfileScreenBase {

    /**
     * Runs before each test, after the base class has created the profile, and turns on the
     * sub-category preference that the tree tests rely on to show Rent under Home.
     */
    @Before
    public void enableSubcategories() {
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putBoolean("prefKeyEnableSubcategories", true).commit();
    }

    /**
     * Inserts a category into the test profile and returns the dao's id for it. The tests pass 0
     * as the parent of a top-level category and a returned id to make a child.
     */
    long addCategory(String name, String code, long parent) throws Exception {
        TxNode cat = new TxNode(name, 0xff336699);
        cat.code = code;
        cat.parentId = parent;
        return dao.insertCategory(cat, profile);
    }

    /**
     * Linear scan of the rows currently shown. It returns the first row whose name matches
     * exactly, or -1, so a collapsed or filtered-out category counts as absent.
     */
    static int indexOf(CatListFragment list, String name) {
        for (int i = 0; i < list.visibleItems.size(); i++) {
            if (list.visibleItems.get(i).name.equals(name)) return i;
        }
        return -1;
    }

    /** A parent shows its sub-category once tapped; search finds the child; picker mode returns the id. */
    @Test
    public void treeExpandsSearchesAndPicks() throws Exception {
        long home = addCategory("Home", "H1", 0);
        final long rent = addCategory("Rent", "R1", home);

        final CatListActivity screen = Robolectric.buildActivity(CatListActivity.class,
                new Intent(context, CatListActivity.class)).setup().get();
        final CatListFragment list = screen.listFragment;
        // The list fills in asynchronously, so the test waits for Home before asserting. Rent must
        // still be hidden while Home is collapsed.
        waitFor(() -> indexOf(list, "Home") >= 0);
        assertEquals(-1, indexOf(list, "Rent"));

        ListView listView = list.getListView();
        int pos = indexOf(list, "Home");
        // A click on Home, passing the adapter's own item id as a real tap would, expands it. The
        // child then appears at the very next position, and Home also becomes checked.
        listView.performItemClick(listView, pos, list.listAdapter.getItemId(pos));
        assertEquals(pos + 1, indexOf(list, "Rent"));
        assertTrue(screen.getCheckedCatIds().contains(home));

        // Search: the matching child is listed with its parent.
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSearch));
        // The lowercase query "ren" still finds "Rent", and the result holds two rows: the parent
        // Home at index 0 and Rent at index 1.
        screen.searchText.setText("ren");
        waitFor(() -> list.visibleItems.size() == 2);
        assertEquals("Rent", list.visibleItems.get(1).name);

        // Picker mode: tapping a category hands its id back.
        Intent pick = new Intent(context, CatListActivity.class).putExtra("lsdjlksflwejflkdsm12", true);
        CatListActivity picker = Robolectric.buildActivity(CatListActivity.class, pick).setup().get();
        picker.onEntry(picker.listFragment, rent);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(rent, shadowOf(picker).getResultIntent().getLongExtra("selectedCatId", -1));
    }

    /** Deleting the search text back to empty shows every category again. */
    @Test
    public void clearingSearchTextShowsAllCategories() throws Exception {
        long home = addCategory("Home", "H1", 0);
        addCategory("Rent", "R1", home);
        addCategory("Food", "F1", 0);

        CatListActivity screen = Robolectric.buildActivity(CatListActivity.class,
                new Intent(context, CatListActivity.class)).setup().get();
        final CatListFragment list = screen.listFragment;
        waitFor(() -> indexOf(list, "Food") >= 0);

        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSearch));
        screen.searchText.setText("ren");
        // Filtering first has to drop Food; only then is emptying the text a real test that the
        // full list comes back.
        waitFor(() -> indexOf(list, "Food") < 0);
        screen.searchText.setText("");
        waitFor(() -> indexOf(list, "Food") >= 0);
    }

    /** The multi-select delete removes the chosen categories. */
    @Test
    public void multiDeleteRemovesSelectedCategories() throws Exception {
        addCategory("Travel", "T1", 0);
        CatListActivity screen = Robolectric.buildActivity(CatListActivity.class,
                new Intent(context, CatListActivity.class)).setup().get();
        final CatListFragment list = screen.listFragment;
        waitFor(() -> indexOf(list, "Travel") >= 0);
        // Marks Travel selected in the list and calls the static delete helper on the list's
        // adapter. A lookup by code returning below 1 is read as "no such category".
        list.setItemSelected(indexOf(list, "Travel"), true);
        unnamed.CatListActionCallback.deleteSelectedCats(list.adapter);
        assertTrue(dao.getCategoryIdByCode(profile, "T1") < 1);
    }

    /** A new sub-category is saved from the form; a code already in use is refused. */
    @Test
    public void formSavesSubCategoryAndRefusesUsedCode() throws Exception {
        final long home = addCategory("Home", "H1", 0);
        Intent intent = new Intent(context, CategoryDetailActivity.class).putExtra("item_id", -1L);
        CategoryDetailActivity screen = Robolectric.buildActivity(CategoryDetailActivity.class, intent).setup().get();
        // The form finishes setting up after the activity is built, so the test waits until both
        // the fragment and its color adapter exist.
        waitFor(() -> screen.categoryFragment != null && screen.categoryFragment.colorAdapter != null);
        final CategoryDetailFragment form = screen.categoryFragment;

        form.nameInput.setText("Water");
        // H1 is already Home's code, so the first save must leave an error on the code field and
        // keep the screen open.
        form.codeInput.setText("H1");
        form.parentSwitch.setChecked(false);
        // With the parent switch off and Home chosen through onItemSelected2, the saved category
        // is expected to get Home as its parent.
        form.onItemSelected2(0, home);
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertNotNull(form.codeInput.getError());
        assertFalse(screen.isFinishing());

        // With the unused code W1, saving clears the error and finishes the screen. The dao then
        // shows one sub-category under Home.
        form.codeInput.setText("W1");
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertNull(form.codeInput.getError());
        assertTrue(screen.isFinishing());
        long water = dao.getCategoryIdByCode(profile, "W1");
        assertTrue(water > 0);
        assertEquals(home, dao.getCategory(water).parentId);
        assertEquals(1, dao.countSubCategories(home));
    }

    /** A caller's hideDelete keeps Delete hidden after paging back to the details tab. */
    @Test
    public void hideDeleteStaysHiddenAfterPaging() throws Exception {
        long food = addCategory("Food", "F1", 0);
        final MoneyCatDetailActivity screen = Robolectric.buildActivity(MoneyCatDetailActivity.class,
                new Intent(context, MoneyCatDetailActivity.class).putExtra("item_id", food)
                        .putExtra("hideDelete", true)).setup().get();
        // Waits for both the pager adapter and the options menu. Paging to tab 1 and back to tab 0
        // must not make Delete visible again while hideDelete was passed.
        waitFor(() -> screen.getViewPager().getAdapter() != null && screen.optionsMenu != null);
        screen.getViewPager().setCurrentItem(1);
        screen.getViewPager().setCurrentItem(0);
        assertFalse(screen.optionsMenu.findItem(ViewIds.menuCatDelete).isVisible());
    }

    /** The money category (and contact) screen's transactions tab lists its transactions; a row opens one. */
    @Test
    public void categoryTransactionsTabListsAndOpensTx() throws Exception {
        long food = addCategory("Food", "F1", 0);
        long account = component.getAccountDao().insertAccount(new Transaction("Cash", 1L, 0.0), profile);
        Account shop = new Account(-1L, "Shop");
        shop.id = dao.insertContact(shop, profile);
        // Both transactions use the same contact and account, but only bread is in Food; rent goes
        // to the default category, so the Food tab should list exactly one row.
        Transaction2 bread = new Transaction2(DateUtils.todayCompactKey(), -5.0, shop, account,
                TxType.CategoryPayment, food);
        component.getTransactionDao().insertTransaction(bread, profile, false);
        Transaction2 rent = new Transaction2(DateUtils.todayCompactKey(), -500.0, shop, account,
                TxType.CategoryPayment, component.getDefaultCategoryId());
        component.getTransactionDao().insertTransaction(rent, profile, false);

        final MoneyCatDetailActivity screen = Robolectric.buildActivity(MoneyCatDetailActivity.class,
                new Intent(context, MoneyCatDetailActivity.class).putExtra("item_id", food)).setup().get();
        waitFor(() -> screen.getViewPager().getAdapter() != null);
        // A stored category's screen has two tabs, and the transactions list sits on the second.
        assertEquals(2, screen.getViewPager().getAdapter().getCount());
        screen.getViewPager().setCurrentItem(1);
        // Half a second of looper time lets the pager create the second tab's fragment before it
        // is fetched by position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        FragmentPagerAdapterBase tabs = (FragmentPagerAdapterBase) screen.getViewPager().getAdapter();
        final CustomRangeReportFragment txTab = (CustomRangeReportFragment) tabs.getFragment(1);
        waitFor(() -> txTab.txListFragment != null && txTab.txListFragment.listAdapter.getCount() == 1);

        TxListFragment rows = txTab.txListFragment;
        ListView listView = rows.getListView();
        // Tapping the only row must start the transaction details screen, carrying bread's id as
        // item_id.
        listView.performItemClick(listView, 0, rows.listAdapter.getItemId(0));
        Intent open = shadowOf(screen).getNextStartedActivity();
        assertEquals(TxDetailsActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(bread.id, open.getLongExtra("item_id", -1));
    }
}

/*
 * Hosts the category list screen: a list fragment, a search bar that starts hidden, and, when the
 * layout has a detail container, a detail pane beside the list. Row taps reach onEntry, which
 * either toggles a top-level category's expansion by adding or removing its id in checkedCatIds,
 * or calls openCategory. openCategory returns the id to the caller in picker mode, loads it into
 * the detail pane, or starts a detail activity. While loading, the list fragment calls back into
 * getSearchQuery, isSearchActive, getCheckedCatIds and getPreselectedCatId, so this activity's
 * search and expansion state decides which rows are shown.
 */
package com.vj.bills.ui.categories;

import com.vj.moneya.R;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;

import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.BaseSelectableListFragment;
import unnamed.CategoryDetailFragment;
import unnamed.CompletionListener;
import unnamed.DrawerActivity;
import androidx.fragment.app.FragmentTransaction;
import unnamed.LayoutRes2;
import unnamed.MoneyNavigator;
import unnamed.ResultCallback;
import unnamed.TxNode;
import unnamed.ValueHolder;
import unnamed.ViewIds;

public final class CatListActivity extends DrawerActivity
        implements ResultCallback<CatListFragment>, View.OnClickListener, TextWatcher {

    /**
     * Ids of top-level categories whose subcategories are expanded in the list; onEntry toggles
     * them, the list fragment reads and adds to them while building rows, and refreshData empties
     * the list.
     */
    public ArrayList<Long> checkedCatIds;
    public CatListFragment listFragment = null;
    /**
     * Set only in dual-pane mode; while it is null, the save and delete menu items fall through to
     * the superclass.
     */
    public CategoryDetailFragment detailFragment;
    /**
     * True only when the inflated layout contains the detail container, meaning list and detail
     * are shown side by side.
     */
    public boolean dualPane;

    // Search Area
    public LinearLayout searchLayout;
    public EditText searchText;
    public ImageView searchIcon;

    public Menu optionsMenu;

    public final ValueHolder getHelper() {
        return settings;
    }

    /**
     * A non-forced reload: while search is active the fragment filters anyway, but without search
     * it rebuilds only if a forced reload is still pending.
     */
    @Override public void reloadData() {
        listFragment.reload(false);
    }

    // =============================================================================================
    // ========================================[ OVERRIDES ]========================================
    // =============================================================================================

    @Override public void onClick(View view) {
        // Tapping the search icon empties the query and forces the full, unfiltered list back.
        if (view == searchIcon) {
            searchText.setText("");
            listFragment.reload(true);
        }
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        searchLayout = findView(ViewIds.cat_list_search_layout, searchLayout);
        searchText = findView(ViewIds.cat_list_search_textview, searchText);
        searchIcon = findView(ViewIds.cat_list_search_image, searchIcon);
        searchIcon.setClickable(true);
        searchIcon.setOnClickListener(this);
        searchText.addTextChangedListener(this);
        // With the bar hidden, isSearchActive is false until the search menu item opens it.
        searchLayout.setVisibility(View.GONE);

        if (findViewById(ViewIds.cat_detail_container) != null) {
            dualPane = true;
        }

        if (dualPane) {
            // After a configuration change the fragment manager restores the detail fragment, so
            // the reference is recovered here instead of a second fragment being created.
            if (savedInstanceState != null) {
                detailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentById(
                        ViewIds.cat_detail_container);
            }
        }

        // listFragment must already have been delivered through onResult by this point, or this
        // call throws NullPointerException.
        setupFab(listFragment.getListView());
        checkedCatIds = new ArrayList<>();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
        // Clearing first lets the menu be rebuilt from scratch after openCategory has filled it
        // with detail actions.
        menu.clear();
        optionsMenu = menu;

        // Fallbacks for when the list view is not available yet: multiple-choice mode and no
        // checked row, which select the plain list menu.
        int currentMode = AbsListView.CHOICE_MODE_MULTIPLE;
        int currentPosition = -1;

        try {
            currentMode = listFragment.getListView().getChoiceMode();
            currentPosition = listFragment.getListView().getCheckedItemPosition();
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
        }

        // The save/delete menu appears only when dual pane shows a checked row in single-choice
        // mode; for example, row 3 checked in single mode gives cat_list_detail, while any
        // multiple-choice state gives cat_list.
        if (dualPane && currentMode == AbsListView.CHOICE_MODE_SINGLE && currentPosition >= 0) {
            getMenuInflater().inflate(LayoutRes2.cat_list_detail, menu);
        } else {
            getMenuInflater().inflate(LayoutRes2.cat_list, menu);
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // The keyboard is hidden for every menu action, including opening search, which then asks
        // for focus on the text field.
        hideKeyboard();
        if (itemId == ViewIds.menuCatSearch) {
            if (searchLayout.getVisibility() == View.VISIBLE) {
                // search view is visible

                searchLayout.setVisibility(View.GONE);
                // Closing search forces the reload, because loadAll rebuilds unfiltered rows only
                // when needsReload is set.
                listFragment.reload(true);
            } else {
                // search view is not visible

                searchLayout.setVisibility(View.VISIBLE);
                searchText.requestFocus();
            }

        } else {
            // Save and delete act on the detail pane, so without one the item is left to the
            // superclass.
            if (detailFragment == null)
                return super.onOptionsItemSelected(item);

            if (itemId == ViewIds.menuCatSave) {
                detailFragment.saveCategory();
            }
            if (itemId == ViewIds.menuCatDelete) {
                detailFragment.confirmDelete(deleteAction);
            }
        }

        // Any item handled here, including an unmatched id while a detail pane exists, is reported
        // as consumed.
        return true;

    }

    /**
     * Given to confirmDelete; once the deletion completes, it removes the detail pane and clears
     * the list's checked row. Exceptions are logged to Crashlytics and do not propagate.
     */
    public CompletionListener deleteAction = new CompletionListener() {
        @Override public void onComplete() {
            try {
                CatListActivity.this.removeFragment(detailFragment);
                listFragment.clearSelection();
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ignored) {
                }
            }
        }
    };

    @Override public void onResult(CatListFragment result) {
        // The only place listFragment is assigned.
        listFragment = result;
    }

    @Override public void onResume() {
        super.onResume();

        // The list reloads on every resume, which also covers returning from the detail activity,
        // since onActivityResult does nothing.
        reloadData();
    }

    @Override public void onFabClick() {
        // -1 is below 1, so onEntry opens the editor for a new category.
        onEntry(null, -1L);
    }

    @Override public void onEntry(BaseSelectableListFragment fragment, long id) {
        getComponent().clearCache();
        // Ids below 1 have no stored category, so the lookup is skipped and the editor opens
        // directly.
        if (id < 1) {
            openCategory(id);
            return;
        }
        // While searching, a parent is opened rather than expanded or collapsed.
        if (isSearchActive()) {
            openCategory(id);
            return;
        }

        TxNode cat = getComponent().getSessionModule().getCategory(id);
        int childrenCount = getComponent().getSessionModule().countSubCategories(cat.id);

        // A category with parentId 0 or less is top-level. Its children hold its id in
        // parentId. Such a parent toggles its expansion instead of opening, unless subcategories
        // are disabled.
        if (cat.parentId <= 0 && childrenCount >= 1) {
            //if we have children, only the parent category should expand the list
            if (!((AppSettings) settings).isSubcategoriesEnabled()) {
                // With subcategories disabled, a parent is opened like any other category.
                openCategory(id);
                return;
            }
            // id is a primitive long, which cannot narrow to int, so it is boxed and remove
            // deletes by value rather than by index; for example, {4} with id 4 becomes {}, and {}
            // becomes {4}.
            if (checkedCatIds.contains(id))
                checkedCatIds.remove(id);
            else checkedCatIds.add(id);
        } else openCategory(id);
    }

    public ArrayList<Long> getCheckedCatIds() {
        return checkedCatIds;
    }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void openCategory(long id) {

        // In picker mode, a real id ends the activity with RESULT_OK and the id under
        // "selectedCatId"; ids below 1 fall through to normal editing.
        if (isPickerMode() && id > 0) {
            // Send selectedCatId as result and finish()
            Intent intent = new Intent();
            // Add the data to be passed to the parent ( Add with RESULT_OK )
            intent.putExtra("selectedCatId", id);
            // Set the result of the activity
            setResult(RESULT_OK, intent);
            finish();
        } else if (dualPane) {
            if (detailFragment != null)
                detailFragment.category = null;
            hideKeyboard();

            Bundle arguments = new Bundle();
            arguments.putLong("item_id", id);

            // The fragment already in the container is reused and told to load the new id; a new
            // fragment carrying "item_id" is created and committed only when the container is
            // empty.
            detailFragment = (CategoryDetailFragment) getSupportFragmentManager().findFragmentById(
                    ViewIds.cat_detail_container);

            if (detailFragment == null) {
                detailFragment = new CategoryDetailFragment();
                detailFragment.setArguments(arguments);
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.replace(ViewIds.cat_detail_container, detailFragment);
                ft.commit();
            } else {
                detailFragment.loadCategory(id, true);
            }

            // A new category has no list row, so the list's selection and checked position are
            // reset to -1.
            if (id < 1) {
                if (listFragment != null) {
                    listFragment.getListView().setSelection(-1);
                    listFragment.getListView().setItemChecked(-1, true);
                }
            }

            // The menu switches to detail actions now; onCreateOptionsMenu clears and rebuilds it
            // when the menu is invalidated.
            if (optionsMenu != null) {
                optionsMenu.clear();
                getMenuInflater().inflate(LayoutRes2.cat_detail, optionsMenu);
            }
        } else {
            // In single pane, the detail class comes from the navigator, and the result for
            // request code 10 is ignored.
            Intent i = new Intent(this, ((MoneyNavigator) dataSource).getCatDetailClass());
            i.putExtra("item_id", id);

            startActivityForResult(i, 10);
        }
    }

    /**
     * Any text change while the search bar is visible reloads. Clearing the text to empty forces
     * the full list back, so the list drops the previous filter.
     */
    @Override public void afterTextChanged(Editable arg0) {
        if (isSearchActive())
            reloadData();
        else if (searchLayout.getVisibility() == View.VISIBLE)
            listFragment.reload(true);
    }

    @Override public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Nothing to do
    }

    @Override public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
        // Nothing to do
    }

    @Override public int getLayoutId() {
        return R.layout.cat_list_main;
    }

    @Override public int getDrawerMenuId() {
        return ViewIds.drawer_menu_categories;
    }

    @Override public int getFabLayoutId() {
        return ViewIds.cat_list_fab_add;
    }

    @Override public int getTitleResId2() {
        // Picker mode asks the user to choose a category instead of managing them.
        if (isPickerMode())
            return R.string.cat_select_a_cat;
        return R.string.manage_categories;
    }

    /**
     * Runs before a reload: closes the detail pane and clears the list selection so no row stays
     * highlighted for a category that may move or disappear.
     */
    @Override public void onBeforeReload() {
        if (detailFragment != null) {
            removeFragment(detailFragment);
            detailFragment = null;
        }
        if (listFragment != null) {
            listFragment.getListView().setSelection(-1);
            listFragment.getListView().setItemChecked(-1, true);
        }
    }

    @Override public void refreshData() {
        super.refreshData();
        // Dropping the expanded ids means every parent starts collapsed after a refresh.
        checkedCatIds.clear();
        // Delayed by 100 ms. Hiding the bar before emptying its text makes afterTextChanged find
        // it hidden and skip its own reload, so only this forced reload runs, and the dropped
        // cache makes it re-query the database.
        getHandler().postDelayed(new Runnable() {
            @Override public void run() {
                searchLayout.setVisibility(View.GONE);
                searchText.setText("");
                listFragment.clearCache();
                listFragment.reload(true);
            }
        }, 100);
    }

    @Override public void updateTitle() {
        getSupportActionBar().setTitle(getTitleResId2());
        // The subtitle shows the selected profile's name only when more than one profile exists.
        if (getComponent().getCurrencyDao().getInstanceCount() > 1) {
            // getCurrentCatId supplies the component's account id, and that is the instance whose
            // name is shown.
            String catName = getComponent().getCurrencyDao().getInstanceName(getCurrentCatId());
            getSupportActionBar().setSubtitle(catName);
        } else {
            getSupportActionBar().setSubtitle(null);
        }
    }

    public String getSearchQuery() {
        try {
            // Null whenever search is inactive, so a loader built then does not filter.
            String search = isSearchActive() ? searchText
                    .getText().toString() : null;
            return search;
        } catch (Exception e) {
            // NOT TO HAPPEN
            return null;
        }
    }

    public long getCurrentCatId() {
        return getComponent().getAccountId();
    }

    public long getPreselectedCatId() {
        // Returns -1 when the launching intent carries no "selectedCatId" extra.
        long catId = getIntent().getLongExtra("selectedCatId", -1);
        return catId;
    }

    public boolean isSearchActive() {
        // An open bar with empty text counts as inactive.
        return searchLayout.getVisibility() == View.VISIBLE && searchText.getText().length() > 0;
    }
}

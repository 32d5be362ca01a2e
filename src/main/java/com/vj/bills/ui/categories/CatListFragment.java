/*
 * Shows categories as a flat list in which a top-level category can be expanded to show its
 * subcategories directly beneath it. CategoryLoader queries the categories once into
 * allCategories, then on each reload builds rows either from the host activity's expanded ids or,
 * while search is active, from name matches, and copies them into visibleItems, the list the
 * adapter displays. A static busy flag makes a loader that finds another load in progress give up
 * without touching the rows. Row clicks expand or collapse a parent in place, and data-change
 * notifications either redraw, patch an edited row, or drop the cache and force a reload.
 */
package com.vj.bills.ui.categories;

import com.vj.moneya.R;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import unnamed.AppComponent2;
import unnamed.BackgroundTask;
import unnamed.BaseSelectableListFragment;
import unnamed.CatListActionCallback;
import unnamed.CatListAdapter;
import unnamed.ContactDataDao;
import unnamed.ContactDataDao;
import unnamed.DataChangeNotifier;
import unnamed.IconFontApplier;
import unnamed.BusyFlag;
import unnamed.StringUtils;
import unnamed.TextBuilders;
import unnamed.TxNode;

public final class CatListFragment
        extends BaseSelectableListFragment<CatListFragment, CatListActionCallback, ArrayAdapter<TxNode>, CatListActivity>
        implements DataChangeObserver.Listener {

    // guards against concurrent category loads
    public static BusyFlag loadLock = new BusyFlag();

    @Inject public DataChangeObserver dataObserver;
    @Inject public IconFontApplier itemFormatter;
    @Inject public AppComponent2 dbProvider;

    /**
     * Cached query result in query order, with each top-level category carrying its children list;
     * null or empty makes the next load query the database again.
     */
    public List<TxNode> allCategories;
    /**
     * Top-level categories keyed by id, rebuilt together with the cache.
     */
    public Map<Long, TxNode> parentsById;
    /**
     * The last clicked or newly inserted category; loaders look up its id to restore the selected
     * row's position.
     */
    public TxNode selectedItem;
    /**
     * The rows the adapter shows; the loader refills this same list in place, and expand/collapse
     * edits it directly.
     */
    public List<TxNode> visibleItems;
    /**
     * Read by loadAll: when it is false and search is inactive, the loader returns false and
     * leaves the rows untouched.
     */
    public Boolean needsReload = false;

    public void reload(boolean force) {
        // true makes the loader rebuild unfiltered rows even when the cache is already loaded.
        needsReload = force;
        try {
            new CategoryLoader(this).execute();
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override public int getEmptyTextResId() {
        return R.string.cat_list_empty;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DataChangeNotifier) dataObserver).listeners.add(this);
    }

    @Override public void onDestroy() {
        ((DataChangeNotifier) dataObserver).listeners.remove(this);
        super.onDestroy();
    }

    @Override public void onListItemClick(ListView list, View v, int position, long id) {
        try {
            selectedItem = listAdapter.getItem(position);

            // A parentId below 1 marks a top-level category.
            boolean parent = selectedItem.parentId < 1;

            if (parent) {
                // An expanded parent collapses by dropping every later row whose parentId equals
                // its id. Otherwise its children are inserted directly below it in stored
                // order.
                if (getHostActivity().getCheckedCatIds().contains(selectedItem.id)) {
                    // Indices are collected first and removed from the highest down, so each
                    // removal leaves the lower indices still to remove unchanged; for example,
                    // children at 5 and 6 are removed as 6, then 5. idx is a primitive int, so
                    // remove uses the by-index overload.
                    List<Integer> childPositions = new ArrayList<>();
                    for (int i = position + 1; i < visibleItems.size(); i++) {
                        TxNode item = visibleItems.get(i);
                        if (item.parentId == selectedItem.id) {
                            childPositions.add(i);
                        }
                    }
                    for (int i = childPositions.size() - 1; i >= 0; i--) {
                        int idx = childPositions.get(i);
                        visibleItems.remove(idx);
                    }

                } else {
                    // Children go in order right after the parent: a parent at position 2 with
                    // children A and B puts A at 3 and B at 4.
                    for (int i = 0; i < selectedItem.children.size(); i++) {
                        TxNode c = selectedItem.children.get(i);
                        visibleItems.add(position + 1 + i, c);
                    }
                }
            }

            // The category id is passed as the id instead of the adapter row id.
            super.onListItemClick(list, v, position, selectedItem.id);
            getClass().getName();
            String msg = getSelectedItemPosition() + " - Selected - " + getSelectedItemId();

            // Rows change only when a parent is clicked, so only then is the adapter told to
            // redraw.
            if (parent)
                listAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            // Any failure while handling the click is logged, and the host activity is closed.
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
            try {
                getHostActivity().finish();
            } catch (Exception ex) {
            }
        }
    }

    @Override public CatListActionCallback createSelectionState() {
        return new CatListActionCallback(this);
    }

    @Override public ArrayAdapter<TxNode> createListAdapter() {
        // The adapter is given this list, and the loader and click handling change its contents
        // instead of replacing it.
        visibleItems = new ArrayList<TxNode>();
        return new CatListAdapter(this, getHostActivity(), visibleItems, itemFormatter);
    }

    @Override public void onDataChanged(DataChangeObserver.EventType eventType,
                                        DataChangeObserver.Operation operation,
                                        Object objectBefore,
                                        Object objectAfter) {

        switch (eventType) {
            // Bills and transactions don't change the category rows, so the rows are only redrawn.
            case BILL:
            case TRANSACTION:
                listAdapter.notifyDataSetChanged();
                break;
            case CATEGORY:

                // Inserts and deletes change which rows exist, so the cache is dropped and a
                // forced reload follows; an inserted category becomes selectedItem so the loader
                // can select its row.
                if (operation == DataChangeObserver.Operation.Insert ||
                        operation == DataChangeObserver.Operation.Delete) {
                    if (operation == DataChangeObserver.Operation.Insert &&
                            objectAfter != null && objectAfter instanceof TxNode) {
                        selectedItem = (TxNode) objectAfter;
                    }
                    allCategories = null;
                    reload(true);
                    break;
                }

                try {

                    // Update path: an objectAfter that is not a TxNode throws ClassCastException
                    // here, which is caught and logged below.
                    TxNode catAfter = (TxNode) objectAfter;

                    TxNode listItem = null;
                    boolean parentUnchanged = true;
                    // Copies the edited fields onto the matching visible row. If no visible row
                    // has that id, listItem stays null and parentUnchanged stays true, so the rows
                    // are only redrawn.
                    for (TxNode item : visibleItems) {
                        if (item.id == catAfter.id) {
                            item.name = catAfter.name;
                            item.code = catAfter.code;
                            item.color = catAfter.color;
                            item.icon = catAfter.icon;
                            item.description = catAfter.description;
                            parentUnchanged = item.parentId == catAfter.parentId;
                            item.parentId = catAfter.parentId;
                            listItem = item;
                            break;
                        }
                    }
                    if (parentUnchanged) {
                        listAdapter.notifyDataSetChanged();
                    } else {
                        // When the category moves under a parent, that parent is marked expanded
                        // so the moved row is visible after the reload; a move to top level just
                        // reloads.
                        if (catAfter.parentId > 0 && listItem.parentId > 0) {
                            if (!getHostActivity().getCheckedCatIds().contains(listItem.parentId))
                                getHostActivity().getCheckedCatIds().add(listItem.parentId);
                        }
                        allCategories = null;
                        reload(true);
                    }
                } catch (Exception e) {
                    try {
                        Crashlytics.logException(e);
                    } catch (Throwable ignored) {
                    }
                }
                break;
            default:
                break;
        }
    }

    public void clearCache() {
        // Emptying and nulling both collections makes the next loadFiltered re-query the database
        // and set needsReload.
        if (allCategories != null) {
            allCategories.clear();
            allCategories = null;
        }
        if (parentsById != null) {
            parentsById.clear();
            parentsById = null;
        }

    }

    /**
     * doInBackground builds rows into a list owned by this loader, onSuccess copies them into
     * visibleItems, and onFinally releases the busy flag if this loader set it.
     */
    public class CategoryLoader extends BackgroundTask<Boolean> {

        public CatListFragment fragment;
        public String query;
        public boolean filtering;
        public int selectedPosition;
        public int retryCount = 0;
        private boolean ownsLock;
        private final List<TxNode> rows = new ArrayList<>();

        public CategoryLoader(CatListFragment caller) {
            super(CatListFragment.this.getContext());

            this.fragment = caller;
            // The query is captured when the loader is created, so text typed later is picked up
            // only by a new loader.
            this.query = getHostActivity().getSearchQuery();
        }

        @Override public Boolean doInBackground() {
            // Unsynchronized first check: a loader that finds another load in progress returns
            // false, and the shown rows stay as they are.
            if (loadLock.busy)
                return false;

            synchronized (loadLock) {
                if (loadLock.busy)// second lock
                {
                    if (retryCount < 3) {
                        retryCount++;
                        return doInBackground();
                    }
                    return false;
                }
                // Cleared again in onFinally, after onSuccess or a failed load.
                loadLock.busy = true;
                // Marks this loader as the one that must clear the flag; a loader that gave up
                // early leaves it set for its owner.
                ownsLock = true;
                return loadFiltered();
            }

        }

        @Override public void onSuccess(Boolean result) throws Exception {
            try {
                // false means there are no new rows, because the lock was busy or no forced reload
                // was pending, so the current list is kept.
                if (result) {
                    visibleItems.clear();
                    visibleItems.addAll(rows);
                    fragment.listAdapter.notifyDataSetChanged();
                    // selectedPosition stays -1 when the selected category is not among the rows.
                    if (selectedPosition >= 0)
                        setSelection(selectedPosition);
                }
                if (filtering) {
                    // we are filtering, so lets clear selection
                    fragment.clearSelection();
                }
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable ignored) {
                }
            }
        }

        @Override protected void onFinally() {
            synchronized (loadLock) {
                // Only the loader that set the flag clears it, so one that gave up cannot release
                // another loader's lock.
                if (ownsLock && loadLock.busy)
                    loadLock.busy = false;
            }
        }

        public final Boolean loadFiltered() {
            filtering = false;

            // The database is queried only when the cache is missing or empty; otherwise the
            // cached categories are reused.
            if (allCategories == null || allCategories.size() == 0) {
                ContactDataDao dao = dbProvider.getSessionModule();
                Cursor cursor = dao.queryCategories();
                List<TxNode> categories = new ArrayList<>();
                for (boolean hasRow = cursor.moveToFirst(); hasRow; hasRow = cursor.moveToNext()) {
                    TxNode cat = ContactDataDao.categoryFromCursor(cursor);
                    categories.add(cat);
                    // top level categories get their sub categories attached
                    if (cat.parentId < 1) {
                        // For each top-level category, a second query builds a selection from
                        // catParent and its id, sorts by catName, and stores the rows as its
                        // children.
                        String selection = StringUtils.concat("catParent", TextBuilders.concatLong(" = ", cat.id));
                        Cursor childCursor = dao.database.query("category", ContactDataDao.categoryColumns, selection,
                                null, null, null, "catName");
                        List<TxNode> children = new ArrayList<>();
                        for (boolean hasChild = childCursor.moveToFirst(); hasChild; hasChild = childCursor.moveToNext()) {
                            children.add(ContactDataDao.categoryFromCursor(childCursor));
                        }
                        childCursor.close();
                        cat.children = children;
                    }
                }
                cursor.close();
                allCategories = categories;

                Map<Long, TxNode> parents = new HashMap<>();
                for (TxNode cat : allCategories) {
                    if (cat.parentId > 0) {
                        continue;
                    }
                    parents.put(cat.id, cat);
                }
                parentsById = parents;
                // Fresh data always needs rows rebuilt, so loadAll will not skip.
                needsReload = true;
            }

            // Filtering needs both an active search bar and a non-blank query captured when the
            // loader was created.
            filtering = getHostActivity().isSearchActive()
                    && StringUtils.isNotBlank(query);

            if (!filtering)
                return loadAll();

            // Matching categories in list order; a matching sub category brings its parent along
            Map<Long, TxNode> matchedItems = new LinkedHashMap<>();

            for (TxNode cat : allCategories) {
                // Case-insensitive substring match. With query "foo", a parent "Home" whose child
                // "Food" matches yields Home, then Food. Keying by id lists each category once, in
                // order of first insertion.
                if (cat.name.toLowerCase().contains(query.toLowerCase())) {
                    matchedItems.put(cat.id, cat);
                }

                if (cat.children != null && cat.children.size() != 0) {
                    for (TxNode c : cat.children) {
                        if ((c.name.toLowerCase().contains(query.toLowerCase()))) {
                            if (!matchedItems.keySet().contains(cat.id)) {
                                matchedItems.put(cat.id, cat);
                            }
                            matchedItems.put(c.id, c);
                        }
                    }
                }
            }

            // Rows follow the map's order, and selectedPosition becomes the index of selectedItem,
            // or -1.
            rows.clear();
            int i = -1;
            selectedPosition = -1;
            for (long key : matchedItems.keySet()) {
                i++;
                rows.add(matchedItems.get(key));
                if (selectedItem != null && selectedItem.id == key)
                    selectedPosition = i;
            }

            return true;
        }

        /**
         * A row counts as selected if it matches selectedItem or the category id the intent asked
         * to preselect.
         */
        public final boolean isSelectedItem(TxNode item) {
            try {
                boolean current = selectedItem != null && item != null
                        && selectedItem.id == item.id;
                if (!current)
                    current = getHostActivity().getPreselectedCatId() == item.id;

                return current;
            } catch (Exception e) {
                return false;
            }
        }

        public final Boolean loadAll() {
            // Without a pending forced reload the rows are left unchanged.
            if (!needsReload)
                return false;
            selectedPosition = -1;
            needsReload = false;
            rows.clear();
            int i = -1;
            // Example: A (id 1, children x, y) then B, with 1 expanded and selectedItem y, gives
            // rows A, x, y, B and selectedPosition 2.
            for (TxNode item : allCategories) {
                i++;
                rows.add(item);
                if (isSelectedItem(item)) {
                    selectedPosition = i;
                }

                boolean isChecked = getHostActivity().getCheckedCatIds().contains(item.id);

                if (item.children != null && item.children.size() != 0) {

                    // Open node if this category has any child selected
                    if (!isChecked && selectedItem != null && selectedItem.parentId == item.id) {
                        isChecked = true;
                        getHostActivity().getCheckedCatIds().add(item.id);
                    } else {
                        for (TxNode child : item.children) {
                            if (isSelectedItem(child)) {
                                isChecked = true;
                                getHostActivity().getCheckedCatIds().add(item.id);
                                break;
                            }
                        }
                    }
                }

                if (isChecked) {
                    // Children follow their parent, and i keeps counting so selectedPosition stays
                    // a row index.
                    for (TxNode c : item.children) {
                        i++;
                        rows.add(c);
                        if (isSelectedItem(c))
                            selectedPosition = i;
                    }
                }
            }

            return true;
        }

    }

}

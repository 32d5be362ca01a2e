/*
 * List fragment that caches items from the subclass's loadItems and publishes them through
 * FilterTask. refresh sets dirty and starts a task. In the background the task loads items and
 * itemsById when the cache is null or empty. It copies the items into a snapshot only when dirty,
 * and onSuccess refills filteredItems from that snapshot on the main thread. A shared BusyFlag
 * lets one task work at a time; a task that finds it busy queues one rerun. Data-change events
 * either redraw, drop the cache and reload, or patch one shown item in place.
 */
package unnamed;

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

/**
 * An abstract class that represents a list that shows a set of
 * items. The items can be any subclass of {@link NamedItem}.
 * <p/>
 * It shares some common logic between the derived types such as
 * the filtering logic, loading logic and list adapter.
 *
 * @param <T>   The subclass of {@link NamedItem} that this fragment represents
 * @param <A>   The activity that hosts this fragment
 * @param <MSA> The type that represents the multi-select callback
 */
public abstract class ItemListFragment
        <T extends NamedItem,
                A extends BaseTabActivity,
                MSA extends MultiSelectCallback<?>>

        extends BaseSelectableListFragment
        <ItemListFragment<T, A, MSA>,
                MSA,
                ArrayAdapter<T>,
                A> implements DataChangeObserver.Listener {


    @Inject public DataChangeObserver dataObserver;

    @Inject public IconFontApplier repository;

    public List<T> items;

    public List<T> filteredItems;

    public Map<Long, T> itemsById;

    public T selectedItem;

    /**
     * Snapshot flag: refresh(flush) and every fresh load set it, and applyCachedItems publishes a
     * new copy only while it is true, then clears it.
     */
    public Boolean dirty = Boolean.FALSE;

    /**
     * Monitor and busy flag shared by every FilterTask of this fragment.
     */
    public BusyFlag lock = new BusyFlag();

    /**
     * Set by a task that could not take the lock; read and cleared only by the lock holder in
     * onSuccess.
     */
    private boolean pendingRefresh;

    @Override
    public A getHostActivity() {
        return super.getHostActivity();
    }

    /**
     * Loads the data either from db or from the in-memory cache.
     *
     * @param flush Flag to rebuild the shown list from the loaded items
     */
    public void refresh(boolean flush) {
        // Written before the task starts and read on its background thread; refresh(false) with a
        // cached, clean list publishes nothing new.
        dirty = flush;
        try {
            // A failure to start the task is only logged; the list keeps its current contents.
            new FilterTask(this).execute();
        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignored) {}
        }
    }

    /**
     * Creates the list of shown items and registers for data changes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // filteredItems is created once and later cleared and refilled in place, never replaced.
        filteredItems = new ArrayList<>();
        super.onCreate(savedInstanceState);
        ((DataChangeNotifier) dataObserver).listeners.add(this);
    }

    @Override
    public void onDestroy() {
        ((DataChangeNotifier) dataObserver).listeners.remove(this);
        super.onDestroy();
    }

    /**
     * Remembers the clicked item and forwards the click with the item's id.
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        try {
            // The adapter's item is remembered, and the superclass gets the item's own id rather
            // than the row id.
            selectedItem = listAdapter.getItem(position);
            super.onListItemClick(l, v, position, selectedItem.getItemId());
            this.getClass().getName();
            String tag = getSelectedItemPosition() + " - Selected - " + getSelectedItemId();

        } catch (Exception ex) {
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignored) {}
            try {
                // If handling the click fails, the host activity is closed, and a failure to close
                // is ignored.
                getHostActivity().finish();
            } catch (Exception e) {/*ignored*/}
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reuses the cache on resume; the list only changes if it was marked dirty or the cache is
        // empty.
        refresh(false);
    }

    /**
     * Clears in-memory cached items.
     */
    public void clearCache() {
        // Clears and nulls both caches so the next filterItems call reloads through loadItems.
        if (items != null) {
            items.clear();
            items = null;
        }
        if (itemsById != null) {
            itemsById.clear();
            itemsById = null;
        }
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation, Object extra, Object object) {
        // Bill and transaction changes only redraw the rows, without reloading items.
        if (eventType == DataChangeObserver.EventType.BILL || eventType == DataChangeObserver.EventType.TRANSACTION) {
            ((ArrayAdapter<T>) listAdapter).notifyDataSetChanged();
        } else if (eventType == getEventType()) {
            if (operation == DataChangeObserver.Operation.Insert || operation == DataChangeObserver.Operation.Delete) {
                if (operation == DataChangeObserver.Operation.Insert) {
                    // An inserted item that the subclass accepts becomes the selected item for the
                    // reloaded list.
                    if (object != null && acceptsItem(object)) {
                        selectedItem = (T) object;
                    }
                }
                // Nulling items forces filterItems to call loadItems instead of reusing the cache.
                items = null; //Re-fetch task
                refresh(true);
            } else {
                // Any other operation patches the first shown item with the same id via setParent
                // and redraws; a wrong type or null object is caught and logged.
                try {
                    T item = (T) object;
                    for (T contactGroup : filteredItems) {
                        if (contactGroup.getItemId() == item.getItemId()) {
                            contactGroup.setParent(item);
                            break;
                        }
                    }
                    ((ArrayAdapter<T>) listAdapter).notifyDataSetChanged();
                } catch (Exception ex) {
                    try {
                        Crashlytics.logException(ex);
                    } catch (Throwable ignored) {}
                }
            }
        }
    }

    /**
     * Called on the main thread after filteredItems has been refilled.
     */
    public abstract void onFilterReady(ItemListFragment fragment);

    public void onFilterApplied() {}

    public abstract DataChangeObserver.EventType getEventType();

    /**
     * Called on the background thread whenever the cache is null or empty.
     */
    public abstract List<T> loadItems();

    public abstract boolean acceptsItem(Object object);

    /**
     * Background refresh that takes the shared lock, rebuilds or reuses the cache, and releases
     * the lock in onSuccess.
     */
    public class FilterTask extends BackgroundTask<Boolean> {

        public ItemListFragment owner;
        public String searchText;
        public int selectedIndex;
        public boolean filterActive;
        public int retryCount = 0;
        /**
         * Only the task that set busy may clear it, so a task that lost the race cannot free
         * another task's lock.
         */
        private boolean holdsLock;
        private List<T> shown;

        public FilterTask(ItemListFragment owner) {
            super(ItemListFragment.this.getContext());
            this.owner = owner;
        }

        @Override
        public Boolean doInBackground() {
            // The flag is read without the lock first, then checked again under it. A busy lock
            // gets up to 3 immediate retries; the monitor is reentrant, so the recursive call can
            // enter it again. After that the refresh is queued and rerun when the running task ends.
            if (!lock.busy) {
                synchronized (lock) {
                    if (!ItemListFragment.this.lock.busy) {
                        ItemListFragment.this.lock.busy = true;
                        holdsLock = true;
                        return filterItems();
                    } else if (retryCount < 3) {
                        retryCount += 1;
                        return doInBackground();
                    }
                }
            }
            synchronized (lock) {
                if (lock.busy) {
                    pendingRefresh = true;
                } else {
                    lock.busy = true;
                    holdsLock = true;
                    return filterItems();
                }
            }
            // Returning FALSE makes onSuccess skip the list update and leave the lock alone.
            return Boolean.FALSE;
        }

        @Override
        public void onSuccess(Boolean result) throws Exception {
            // UI errors are logged and not rethrown, so the lock release below always runs.
            try {
                if (result) {
                    if (shown != null) {
                        filteredItems.clear();
                        filteredItems.addAll(shown);
                    }
                    onFilterReady(owner);
                    if (selectedIndex >= 0) {
                        ItemListFragment.this.setSelection(selectedIndex); //Pre-select
                    }
                }
                if (this.filterActive) {
                    this.owner.onFilterApplied();
                }
            } catch (Exception ex) {
                try {
                    Crashlytics.logException(ex);
                } catch (Throwable ignored) {}
            }
            boolean rerun = false;
            synchronized (lock) {
                // busy is also checked so the flag is cleared only once.
                if (holdsLock && lock.busy) {
                    rerun = pendingRefresh;
                    pendingRefresh = false;
                    if (rerun) {
                        // A queued refresh drops the cache so the rerun loads current data rather
                        // than the old cached list.
                        items = null;
                    }
                    lock.busy = false;
                }
            }
            if (rerun) {
                // The rerun starts after the monitor is released, so the new task can take the
                // lock.
                refresh(true);
            }
        }

        public final Boolean filterItems() {
            filterActive = false;
            // An empty list counts as missing, so a source with no items is reloaded on every run.
            if (items == null || items.size() == 0) {
                items = loadItems();
                Map<Long, T> byId = new HashMap<>();
                for (T item : items) {
                    // With duplicate ids the later item replaces the earlier one in itemsById,
                    // while items keeps both.
                    byId.put(item.getItemId(), item);
                }
                itemsById = byId;
                // A fresh load always publishes, whatever flag refresh was given.
                dirty = true; //Dirty clean
                return applyCachedItems();
            } else { //Get text-filtered data from in-memory cache
                if (!filterActive) {
                    return applyCachedItems();
                }
                Map<Long, T> matches = new LinkedHashMap<>();
                for (T item : items) {
                    if (item.getName().toLowerCase().contains(searchText.toLowerCase())) {
                        matches.put(item.getItemId(), item);
                    }
                }
                filteredItems.clear();
                int index = -1;
                selectedIndex = -1;
                for (Long id : matches.keySet()) {
                    index++;
                    filteredItems.add(matches.get(id));
                    T selected = selectedItem;
                    if (selected != null && selected.getItemId() == id.longValue()) {
                        selectedIndex = index;
                    }
                }
                return Boolean.TRUE;
            }
        }

        /**
         * Publishes a shallow copy of items into shown, leaving filteredItems for onSuccess to
         * change on the main thread; returns FALSE when nothing needs publishing.
         */
        public final Boolean applyCachedItems() {
            if (dirty) {
                dirty = false;
                List<T> copy = new ArrayList<>();
                for (T gr : items) {
                    copy.add(gr);
                }
                shown = copy;
                return Boolean.TRUE;
            }
            return Boolean.FALSE;
        }

    }

}

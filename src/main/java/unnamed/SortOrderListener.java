package unnamed;

import com.vj.app.common.ListSortOrder;

/**
 * Told when the user picks a list sort order in the filter drawer.
 */
public interface SortOrderListener {
    void onSortOrderSelected(ListSortOrder order);
}

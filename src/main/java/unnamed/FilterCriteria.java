package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * The transaction filter. The fields it inherits keep the meaning the filter drawer, the detail
 * screens and BillDao give them: categories (accountIds), labels (categoryIds), currencies
 * (payeeIds), contacts (tagIds) and attachments (cleared). It adds its own account list, which
 * hides the inherited accountIds wherever the filter is typed FilterCriteria.
 */
public class FilterCriteria extends CalendarFilter {
    /**
     * The accounts; null or empty means all. The categories are ((CalendarFilter) this).accountIds.
     */
    public List<Long> accountIds;
    public boolean ignoreTransfers;
    /**
     * Set when the filter was built for one purpose (a budget's transactions) rather than by the
     * user in the drawer.
     */
    public boolean enabled;
    /**
     * Reports over income and expense together.
     */
    public boolean allTypes;
    /**
     * A category report: the categories (the inherited accountIds) hold the category and, in parent mode, its sub-categories.
     */
    public boolean categoryOnly;

    @Override
    public CalendarFilter clear() {
        super.clear();
        accountIds = null;
        ignoreTransfers = false;
        return this;
    }

    @Override
    public CalendarFilter copy() {
        FilterCriteria copy = (FilterCriteria) super.copy();
        copy.tagIds = tagIds == null ? null : new ArrayList<>(tagIds);
        copy.accountIds = accountIds == null ? null : new ArrayList<>(accountIds);
        copy.ignoreTransfers = ignoreTransfers;
        copy.enabled = enabled;
        copy.allTypes = allTypes;
        copy.categoryOnly = categoryOnly;
        return copy;
    }

    @Override
    public CalendarFilter create() {
        return new FilterCriteria();
    }
}

package unnamed;

import android.app.Activity;

import com.vj.bills.ui.frag.FilterDrawerFragment;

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
     * A category report: categoryIds holds the category and, in parent mode, its sub-categories.
     */
    public boolean categoryOnly;
    /**
     * The contacts related to the chosen payees, expanded when the filter is built.
     */
    public List<Long> relatedIds;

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
        copy.relatedIds = relatedIds == null ? null : new ArrayList<>(relatedIds);
        return copy;
    }

    @Override
    public CalendarFilter create() {
        return new FilterCriteria();
    }

    /**
     * The host's filter for a transaction list. The category, label and contact screens (the
     * contact one extends the category one) keep their item in the bills meaning of the fields
     * (category in accountIds, label in categoryIds, contact in tagIds); their transactions tab
     * gets the same item in the transaction meaning.
     */
    public static FilterCriteria forTransactions(Activity host) {
        FilterCriteria filter = (FilterCriteria) ((FilterDrawerFragment.FilterListener) host).provideFilter();
        if (!(host instanceof CategoryDetailActivity || host instanceof CategoryDetailActivity2)) {
            return filter;
        }
        FilterCriteria tx = new FilterCriteria();
        tx.categoryIds = filter.accountIds;
        tx.tagIds = filter.categoryIds;
        tx.payeeIds = filter.tagIds;
        return tx;
    }
}

package unnamed;

import android.app.Activity;

import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The transaction filter: the calendar filter's accounts, categories, labels (tagIds) and
 * contacts (payeeIds), plus what only transactions and reports use.
 */
public class FilterCriteria extends CalendarFilter {
    /**
     * null: any; true: only transactions with an attachment; false: only those without.
     */
    public Boolean hasAttachments;
    public boolean ignoreTransfers;
    /**
     * Checked currency ids; null or empty means all.
     */
    public List<Long> currencies;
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
     * A category report: ids holds the category and, in parent mode, its sub-categories.
     */
    public boolean categoryOnly;
    public List<Long> ids;
    /**
     * The contacts related to the chosen payees, expanded when the filter is built.
     */
    public List<Long> relatedIds;

    @Override
    public CalendarFilter clear() {
        super.clear();
        hasAttachments = null;
        ignoreTransfers = false;
        currencies = null;
        return this;
    }

    @Override
    public CalendarFilter copy() {
        FilterCriteria copy = (FilterCriteria) super.copy();
        copy.tagIds = tagIds == null ? null : new ArrayList<>(tagIds);
        copy.hasAttachments = hasAttachments;
        copy.ignoreTransfers = ignoreTransfers;
        copy.currencies = currencies == null ? null : new ArrayList<>(currencies);
        copy.enabled = enabled;
        copy.allTypes = allTypes;
        copy.categoryOnly = categoryOnly;
        copy.ids = ids == null ? null : new ArrayList<>(ids);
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

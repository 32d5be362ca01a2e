/*
 * Holds the calendar list's filter choices as nullable lists of account, category, tag and payee
 * IDs, plus a cleared flag and includeUnlisted; it is Serializable so it can be stored in a
 * Bundle.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CalendarFilter implements Serializable {
    public List<Long> accountIds;
    public Boolean cleared;
    public List<Long> categoryIds;
    public List<Long> tagIds;
    public List<Long> payeeIds;
    /**
     * Starts true; copy() carries it over but clear() does not reset it.
     */
    public boolean includeUnlisted = true;

    /**
     * Each list is emptied before being dropped, so any other holder of the same list object also
     * sees it empty; the fields end up null, not empty.
     */
    public CalendarFilter clear() {
        if (this.accountIds != null) {
            this.accountIds.clear();
            this.accountIds = null;
        }
        if (this.payeeIds != null) {
            this.payeeIds.clear();
            this.payeeIds = null;
        }
        if (this.tagIds != null) {
            this.tagIds.clear();
            this.tagIds = null;
        }
        if (this.categoryIds != null) {
            this.categoryIds.clear();
            this.categoryIds = null;
        }
        this.cleared = null;
        return this;
    }

    /**
     * Builds new lists holding the same IDs, so changing the copy's lists leaves this filter
     * untouched; the Long values are immutable, so sharing them is harmless.
     */
    public CalendarFilter copy() {
        CalendarFilter create = create();
        if (this.accountIds != null) {
            create.accountIds = new ArrayList<>(this.accountIds.size());
            for (Long l : this.accountIds) {
                create.accountIds.add(l);
            }
        }
        if (this.payeeIds != null) {
            create.payeeIds = new ArrayList<>(this.payeeIds.size());
            for (Long l2 : this.payeeIds) {
                create.payeeIds.add(l2);
            }
        }
        if (this.cleared != null) {
            create.cleared = this.cleared;
        }
        if (this.categoryIds != null) {
            create.categoryIds = new ArrayList<>(this.categoryIds.size());
            for (Long l3 : this.categoryIds) {
                create.categoryIds.add(l3);
            }
        }
        if (this.tagIds != null) {
            create.tagIds = new ArrayList<>(this.tagIds);
        }
        create.includeUnlisted = this.includeUnlisted;
        return create;
    }

    /**
     * Factory used by copy(); an override changes the type copy() returns.
     */
    public CalendarFilter create() {
        return new CalendarFilter();
    }
}

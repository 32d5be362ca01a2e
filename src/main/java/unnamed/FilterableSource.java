package unnamed;

import java.util.List;

/**
 * Provides a list of items for a given value, and the current filter
 */
public interface FilterableSource {

    /**
     * Returns the items for the given mnth value.
     */
    List<TxSummary> getItems(int mnth);

    Object getFilter();
}

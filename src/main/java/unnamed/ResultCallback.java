/*
 * Reports each chosen entry by item id, then delivers a final result.
 */
package unnamed;

public interface ResultCallback<LF> {
    void onEntry(BaseSelectableListFragment listFragment, long itemId);

    void onResult(LF parent);
}

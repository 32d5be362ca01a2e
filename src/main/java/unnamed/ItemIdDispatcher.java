/*
 * Turns a selected position into an id by indexing the ids array, then forwards both to the
 * delegate.
 */
package unnamed;

public final class ItemIdDispatcher implements FilterDrawerListener {
    
    public final long[] ids;
    public final ItemSelectionListener delegate;
    
    public ItemIdDispatcher(long[] ids, ItemSelectionListener dest) {
        this.ids = ids;
        this.delegate = dest;
    }
    
    @Override
    public void onItemSelected(int index) {
        // An index outside the array throws ArrayIndexOutOfBoundsException.
        long selectedId = this.ids[index];
        delegate.onItemSelected2(index, selectedId);
    }
}

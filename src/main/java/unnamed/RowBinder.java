package unnamed;

import android.view.View;

/**
 * Contract for one kind of list row: its layout, its view type number, and filling a view for a
 * given position and item id.
 */
public interface RowBinder {
    
    int getLayoutForItem();
    
    int getItemViewType();
    
    void populateData(BaseTabActivity hostActivity, int position, int itemViewType, long itemId, View view);
}

/*
 * Supplies a multi-choice dialog with the category labels of the filter drawer fragment and writes
 * the user's choice back to it. getItems reads top-level categories from the session module. When
 * subcategories are enabled in the settings, it adds each category's subcategories right after it,
 * with names prefixed by the parent's name. A selection change passes the chosen labels to the
 * fragment, while dismissal passes null.
 */
package unnamed;

import android.database.Cursor;

import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.ArrayList;
import java.util.List;

public class FilterDrawerProvider implements MultiChoiceDialog.Callback {
    public final FilterDrawerFragment fragment;

    public FilterDrawerProvider(final FilterDrawerFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * implements MultiChoiceDialog.Callback.onItemsChanged
     */
    @Override
    public void onItemsChanged(LabelItem[] selected) {
        FilterDrawerFragment.setLabels(this.fragment, selected);
    }

    /**
     * implements MultiChoiceDialog.Callback.onDismissed
     */
    @Override
    public void onDismissed() {
        FilterDrawerFragment.setLabels(this.fragment, null);
    }

    /**
     * implements MultiChoiceDialog.Callback.getItems
     */
    @Override
    public LabelItem[] getItems() {
        LabelItem[] labels;
        final Cursor cursor = this.fragment.database.getSessionModule().queryCategories();
        // An empty result closes the cursor early and yields a zero-length array rather than null.
        if(cursor.getCount() == 0) {
            cursor.close();
            labels = new LabelItem[0];
        } else {
            final List<LabelItem> labelItems = new ArrayList<LabelItem>();
            for (boolean hasItem = cursor.moveToFirst(); hasItem; hasItem = cursor.moveToNext()) {
                final long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                final String name = cursor.getString(cursor.getColumnIndexOrThrow("catName"));
                final boolean selected = this.fragment.isLabelSelected(id);
                final LabelItem labelItem = new LabelItem(id, name, selected);
                labelItems.add(labelItem);
                // The setting is checked for every parent, so one subcategory query is issued per
                // category, and each subcategory cursor is closed before moving to the next
                // parent.
                if (((AppSettings) this.fragment.sortOrderHolder).isSubcategoriesEnabled()) {
                    final Cursor catCursor = this.fragment.database.getSessionModule().querySubCategories(id);
                    for (boolean hasSubItem = catCursor.moveToFirst(); hasSubItem; hasSubItem = catCursor.moveToNext()) {
                        final long catId = catCursor.getLong(catCursor.getColumnIndexOrThrow("_id"));
                        final String subName = catCursor.getString(catCursor.getColumnIndexOrThrow("catName"));
                        final boolean isSelected = this.fragment.isLabelSelected(catId);
                        // For example, parent "Food" with subcategory "Lunch" is shown as "Food:
                        // Lunch", while the item keeps the subcategory's own id, which is also the
                        // id its selection is checked by.
                        final LabelItem subItem = new LabelItem(catId, TextBuilders.concat3(name, ": ", subName), isSelected);
                        labelItems.add(subItem);
                    }
                    catCursor.close();
                }
            }
            cursor.close();
            labels = labelItems.toArray(new LabelItem[0]);
        }
        return labels;
    }
}

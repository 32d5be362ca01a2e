/*
 * Supplies the label choices for the filter drawer's multi-choice dialog. getItems lists the
 * account's labels and checks those whose ids are in the filter's categoryIds. The chosen items,
 * or null on dismiss, are handed to FilterDrawerFragment.setCategories.
 */
package unnamed;

import android.database.Cursor;

import com.vj.bills.ui.frag.FilterDrawerFragment;

public class FilterDrawerContacts implements MultiChoiceDialog.Callback {

    public final FilterDrawerFragment drawerFragment;

    public FilterDrawerContacts(FilterDrawerFragment drawerFragment) {
         this.drawerFragment = drawerFragment;
    }

    @Override
    public void onItemsChanged(LabelItem[] items) {
        FilterDrawerFragment.setCategories(drawerFragment, items);
    }

    @Override
    public void onDismissed() {
        FilterDrawerFragment.setCategories(drawerFragment, null);
    }

    @Override
    public LabelItem[] getItems() {

        FilterDrawerFragment f = drawerFragment;
        // The drawer's database object must also be an AppComponent2, or this cast fails.
        long accountId = ((AppComponent2) f.database)
                .getAccountId();
        Cursor labelCursor = f.database.getSessionModule().queryLabels(
                accountId);
        LabelItem[] labelItems;
        // An account with no labels gets an empty array rather than null. In both branches the
        // cursor is closed before returning.
        if (labelCursor.getCount() == 0) {

            labelCursor.close();
            labelItems = new LabelItem[] {};

        } else {

            labelItems = new LabelItem[labelCursor.getCount()];
            int i = 0;
            boolean hasRow = labelCursor.moveToFirst();
            while (hasRow) {

                int index = labelCursor
                        .getColumnIndexOrThrow("_id");
                long id = labelCursor.getLong(index);

                index = labelCursor.getColumnIndexOrThrow("lName");
                String name = labelCursor.getString(index);

                // A null categoryIds leaves every label unchecked.
                boolean checked = f.getFilter().categoryIds != null
                        && f.getFilter().categoryIds.contains(id);

                LabelItem item = new LabelItem(id, name, checked);
                labelItems[i] = item;

                i++;
                hasRow = labelCursor.moveToNext();
            }

            labelCursor.close();
        }

        return labelItems;
    }



}

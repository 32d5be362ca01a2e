/*
 * Supplies account choices to a multi-choice dialog and hands the user's picks back to the
 * transactions filter fragment. Both a change and a dismissal are routed through its static
 * onAccountsSelected. A dismissal passes null in place of the items.
 */
package unnamed;

import android.database.Cursor;

import com.vj.money.ux.frag.FilterDrawerFragmentTxs;

public class FilterDrawerCallbacks implements MultiChoiceDialog.Callback {
    public final FilterDrawerFragmentTxs fragment;

    public FilterDrawerCallbacks(FilterDrawerFragmentTxs fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemsChanged(LabelItem[] items) {
        FilterDrawerFragmentTxs.onAccountsSelected(fragment, items);
    }

    @Override
    public void onDismissed() {
        FilterDrawerFragmentTxs.onAccountsSelected(fragment, null);
    }

    /**
     * Builds one item per account row, ticking those whose ids are already in the fragment's
     * filter. When the cursor is empty it returns an empty array, never null.
     */
    @Override
    public LabelItem[] getItems() {
        FilterDrawerFragmentTxs context = fragment;

        LabelItem[] labelItems = null;
        Cursor cursor = context.database2.getAccountDao().queryAccountsForDisplay(false);

        if (cursor.getCount() == 0) {
            cursor.close();
            labelItems = new LabelItem[0];
        } else {
            labelItems = new LabelItem[cursor.getCount()];
            int i = 0;

            boolean startRow = cursor.moveToFirst();
            while (startRow) {
                long lvalue = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                String caption = cursor.getString(cursor.getColumnIndexOrThrow("aName"));
                boolean checked = false;

                // A null accountIds set leaves every item unticked.
                if (context.getFilter().accountIds != null) checked = context.getFilter().accountIds.contains(lvalue);
                labelItems[i] = new LabelItem(lvalue, caption, checked);

                startRow = cursor.moveToNext();
                i++;
            }
            cursor.close();
        }
        return labelItems;
    }
}

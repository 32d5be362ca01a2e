/*
 * Opens the clicked category by passing its id to the CatListActivity behind the adapter's
 * context; that context must be a CatListActivity or the cast throws.
 */
package unnamed;

import android.view.View;

import com.vj.bills.ui.categories.CatListActivity;

public class CategoryClickListener implements View.OnClickListener {

    public final CatListAdapter owner;
    public final TxNode category;

    public CategoryClickListener(CatListAdapter owner, TxNode category) {
        this.owner = owner;
        this.category = category;
    }

    @Override
    public void onClick(View v) {
        ((CatListActivity) owner.getContext()).openCategory(category.id);
    }


}

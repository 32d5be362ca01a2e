/*
 * ArrayAdapter base for lists owned by a selectable list fragment. ArrayAdapter builds each row
 * from the layout resource and text view id, and subclasses then fill in the rest in bindView.
 * RowClickListener lets a click toggle that row's selection in the owner.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class ListAdapterBase<LF extends BaseSelectableListFragment<?, ?, ArrayAdapter<T>, ?>, T>
    extends ArrayAdapter<T> {
    static {
        int t = DateUtils.currentDateTime().getYear();
    }

    public LF owner;
    public BaseTabActivity activity;

    public ListAdapterBase(final LF owner, int resource, final int textViewResourceId, final List<T> objects) {
        super(owner.getHostActivity(), resource, textViewResourceId, objects);
        this.owner = owner;
        activity = owner.getHostActivity();
    }

    @Override
    public View getView(int position, final View convertView, ViewGroup parent) {
        // The superclass inflates or reuses the row and sets its text view from the item's
        // toString.
        View root = super.getView(position, convertView, parent);

        T item = getItem(position);
        bindView(position, root, item);


        return root;
    }

    public abstract void bindView(int position, final View view, final T item);

    public final class RowClickListener implements View.OnClickListener {
        public LF owner;
        public int position;
        public boolean checked = false;

        public RowClickListener(final LF owner, final int position) {
            this.owner = owner;
            this.position = position;
            // Starts from the owner's current selection for this position, so the first click
            // flips it.
            checked = owner.isSelected(position);
        }

        @Override
        public void onClick(final View view) {
            checked = !checked;
            owner.setItemSelected(position, checked);
        }
    }
}

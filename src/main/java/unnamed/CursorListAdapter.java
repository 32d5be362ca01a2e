/*
 * Base adapter for selectable list fragments. getView lets the superclass produce the row and then
 * hands it, with the adapter's cursor, to the subclass's bindView. CheckListener toggles one
 * position's selection in the fragment.
 */
package unnamed;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

public abstract class CursorListAdapter<LF extends BaseSelectableListFragment<?, ?, ?, ?>> extends CursorAdapterBase {

    public BaseTabActivity activity;

    public LF fragment;

    static {
        int startYear = DateUtils.today().getYear();
    }

    public CursorListAdapter(LF fragment, int layout, Cursor c, String[] from, int[] to, int flags) {
        // The adapter's context is the fragment's host activity, which is also kept in activity.
        super(fragment.getHostActivity(), layout, c, from, to);
        this.fragment = fragment;
        this.activity = fragment.getHostActivity();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        Cursor cursor = getCursor();
        bindView(position, row, cursor);
        return row;
    }

    public abstract void bindView(int position, View row, Cursor cursor);

    public final class CheckListener implements View.OnClickListener {

        public int position;
        public LF fragment;
        public boolean checked;

        /**
         * The row position arrives as verseNum; the starting checked state is read from the
         * fragment once, at construction.
         */
        public CheckListener(LF fragment, int verseNum) {
            checked = false;
            this.fragment = fragment;
            this.position = verseNum;
            this.checked = this.fragment.isSelected(position);
        }

        @Override
        public void onClick(View view) {
            // Flips the stored state and pushes it to the fragment, so each click alternates
            // select and deselect.
            checked = !checked;
            fragment.setItemSelected(position, checked);
        }

    }

}

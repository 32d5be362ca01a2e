/*
 * Runs the contextual action mode for multi-selection in a selectable list fragment. updateTitle
 * starts the action mode from the toolbar once positions are selected. It titles the mode with the
 * count, or the count plus the summed item amounts when the fragment allows it, and ends the mode
 * once selectedPositions is empty. onCreateActionMode records the mode and marks selection as
 * active. finishSelection and onDestroyActionMode both clear the positions and put the list back
 * in single-choice mode.
 */
package unnamed;

import com.vj.moneya.R;
import android.view.ActionMode;
import android.view.Menu;
import android.view.ViewGroup;
import android.widget.AbsListView;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class MultiSelectCallback<LF extends BaseSelectableListFragment<?, ?, ?, ?>> implements ActionMode.Callback {

    public LF listFragment;
    /**
     * Holds list positions, which getTitleText passes one by one to the fragment's getItemAmount.
     */
    public HashSet<Integer> selectedPositions = new HashSet<>();
    public boolean selectionActive;
    public ActionMode actionMode;
    /**
     * Stays 0 when the one-argument constructor is used.
     */
    public int menuResId;

    public MultiSelectCallback(LF fragment, int menuResId) {
        this.listFragment = fragment;
        this.menuResId = menuResId;
    }

    public BaseTabActivity getHostActivity() {
        return listFragment.getHostActivity();
    }

    public void finishSelection() {
        selectionActive = false;
        selectedPositions.clear();
        listFragment.getListView()
                .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
        listFragment.getListView().setItemChecked(-1, true);
        // Calling finish on the action mode leads to onDestroyActionMode, which clears the same
        // state again.
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
    }

    public int getMenuResId() {
        return menuResId;
    }

    public MultiSelectCallback(LF fragment) {
        this.listFragment = fragment;
    }

    public final String getTitleText() {
        // Adds up getItemAmount over every selected position. For example, positions worth 12.5
        // and 1000 give a count of 2 and a total of 1012.5, which is then formatted with
        // ###,##0.00.
        ArrayList<Integer> idList = new ArrayList<>(selectedPositions);
        int totalItems = idList.size();
        double total = 0L;

        for (int i = 0; i < totalItems; ++i) {
            total += listFragment.getItemAmount(idList.get(i));
        }

        return listFragment.getActivity().getString(R.string.multi_select_mode_title,
                String.valueOf(totalItems),
                AmountUtils.format(total, "###,##0.00")
        );
    }

    public void updateTitle() {
        if (selectedPositions.size() > 0) {
            BaseTabActivity activity = (BaseTabActivity) listFragment.getActivity();
            // Without an activity or an action bar there is nowhere to show the mode, so the whole
            // selection is dropped.
            if (activity == null || activity.getSupportActionBar() == null) {
                // Finish selection mode.
                finishSelection();
                return;
            }

            // Start selection mode.
            if (!selectionActive) {
                // startActionMode leads to onCreateActionMode, which sets actionMode and
                // selectionActive.
                ViewGroup toolbar = activity.getToolbar();
                if (toolbar != null)
                    toolbar.startActionMode(this);
            }

            // Update title of action bar
            if (actionMode != null) {
                String menuTitle;
                try {
                    boolean isInActiveCats = listFragment.isSelectionEnabled();
                    if (isInActiveCats) {
                        menuTitle = getTitleText();
                    } else {
                        menuTitle = String.valueOf(selectedPositions.size());
                    }
                } catch (Exception ex) {
                    // If computing the amounts fails, the title falls back to the plain count.
                    StringBuilder sb = TextBuilders.newBuilderOf("Error: ");
                    TextBuilders.appendExceptionMessage(ex, sb);
                    menuTitle = String.valueOf(selectedPositions.size());
                }
                actionMode.setTitle(menuTitle);
            }

        } else {
            finishSelection();

        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(getMenuResId(), menu);
        actionMode = mode;
        selectionActive = true;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false means the menu was not changed.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        selectionActive = false;
        // Errors while resetting the list are swallowed, for example when the fragment's view is
        // already gone.
        try {
            selectedPositions.clear();
            listFragment.getListView()
                    .setChoiceMode(AbsListView.CHOICE_MODE_SINGLE);
            listFragment.getListView().setItemChecked(-1, true);
        } catch (Exception ex) {
        }
    }
}

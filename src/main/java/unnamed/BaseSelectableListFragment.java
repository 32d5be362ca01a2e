/*
 * Base list fragment that switches between single-item choice and a multi-select mode; the chosen
 * positions live in the selection state object held in adapter. onCreate injects the fragment,
 * then creates the selection state and the list adapter through the subclass factories and injects
 * each one. onViewCreated injects views and restores saved selections. The host activity must
 * implement ResultCallback: it receives the fragment on attach and hears of each clicked entry
 * through onEntry. Long-press selection goes through setItemSelected, which moves the list into
 * multiple-choice mode, while a plain click ends that mode.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.ListFragment;

import java.util.HashSet;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

public abstract class BaseSelectableListFragment<LF extends BaseSelectableListFragment<?, S, LA,
    H>, S extends MultiSelectCallback<?>, LA extends ListAdapter, H
    extends BaseTabActivity>
    extends ListFragment {
  public S adapter;
  public LA listAdapter;
  /**
   * Set in onAttach from the host activity; null before attach.
   */
  public ResultCallback<LF> callbacks = null;

  public double getItemAmount(int position) {
    return 0;
  }

  /**
   * check if the item at specified position is selected. this is
   * used by Adapter class.
   */
  public boolean isSelected(Integer position) {
    return adapter.selectedPositions.contains(position);
  }

  public abstract int getEmptyTextResId();

  public abstract S createSelectionState();

  @SuppressWarnings("unchecked")
  public H getHostActivity() {
    return (H) getActivity();
  }

  public void clearSelection() {
    if (getItemAdapter() != null)
      getItemAdapter().finishSelection();
    getListView().setSelection(-1);
    getListView().setItemChecked(-1, true);
  }

  public final S getItemAdapter() {
    return adapter;
  }

  public boolean isSelectionEnabled() {
    return false;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    if (!(activity instanceof ResultCallback<?>)) {
      throw new IllegalStateException("Activity must implement fragment's callbacks.");
    }
    // The cast is unchecked: the activity is only verified to implement ResultCallback, not its
    // type argument.
    callbacks = (ResultCallback<LF>) activity;
    callbacks.onResult((LF) BaseSelectableListFragment.this);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    RoboInjector injector = RoboGuice.getInjector(getActivity());
    injector.injectMembersWithoutViews(this);
    // Order matters here. Each created object is injected before setListAdapter hands the list
    // adapter to the ListView.
    adapter = createSelectionState();
    injector.injectMembers(adapter);
    listAdapter = createListAdapter();
    injector.injectMembers(listAdapter);
    setListAdapter(listAdapter);
  }

  @Override
  public void onListItemClick(ListView listView, View view, int position, long id) {
    // A plain click while multi-selecting ends that mode, returns to single choice and checks the
    // clicked row before the host is notified.
    if (getListView().getChoiceMode() == ListView.CHOICE_MODE_MULTIPLE) {
      adapter.finishSelection();
      getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
      getListView().setItemChecked(position, true);
    }
    super.onListItemClick(listView, view, position, id);
    callbacks.onEntry(this, id);
  }

  @Override
  public void onResume() {
    super.onResume();
    getListView();
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // onViewCreated casts the saved value back to HashSet, so selectedPositions has to be a
    // HashSet.
    outState.putSerializable("activated_position", adapter.selectedPositions);
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    RoboInjector injector = RoboGuice.getInjector(getActivity());
    injector.injectViewMembers(this);
    getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);

    // When setting CHOICE_MODE_SINGLE, ListView will automatically
    // give items the 'activated' state when touched.
    if (savedInstanceState != null) {
      if (savedInstanceState.containsKey("activated_position")) {
        // A null saved set is replaced by an empty one. An empty set restores single-choice mode;
        // otherwise multiple-choice mode is restored with each saved position re-checked.
        HashSet<Integer> savedSet = (HashSet<Integer>) savedInstanceState
            .getSerializable("activated_position");
        if (savedSet == null) {
          savedSet = new HashSet<Integer>();
        }
        adapter.selectedPositions = savedSet;
        adapter.updateTitle();
        if (savedSet.size() == 0) {
          getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
          getListView().setItemChecked(-1, true);
        } else {
          getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
          for (Integer pos : adapter.selectedPositions) {
            getListView().setItemChecked(pos, true);
          }
        }
      }
    }
    setEmptyText(getString(getEmptyTextResId()));
  }

  /**
   * Called by Adapter class when an item is selected. A item is selected by long-pressing on it.
   */
  public void setItemSelected(Integer position, boolean checked) {
    // The first selection made in single mode clears the single check and switches to multiple
    // choice. After that, the set and the ListView's checked states change together and the title
    // is refreshed. For example, selecting 2 and then 5 leaves {2, 5} checked.
    if (getListView().getChoiceMode() == ListView.CHOICE_MODE_SINGLE) {
      getListView().setItemChecked(-1, true);
      getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }
    if (checked) {
      adapter.selectedPositions.add(position);
      getListView().setItemChecked(position, true);
    } else {
      adapter.selectedPositions.remove(position);
      getListView().setItemChecked(position, false);
    }
    adapter.updateTitle();
  }

  public abstract LA createListAdapter();
}

/*
 * Fragment base that keeps a from/to range and hands it to subclasses through onRangeChanged once
 * the host activity is created. Until a cached value is positive, the range comes from the
 * superclass; after that, the cached values win. onCreateView inflates the subclass layout and
 * looks up the custom range fragment, and onResume hides that fragment again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.bills.ui.reports.custom.CustomRangeFragment;

public abstract class AbstractRangeFragment extends BaseFragmentHost {

  public int cachedSpan;
  public int cachedWidth;

  public CustomRangeFragment rangeFragment;

  @Override
  public int getRangeFrom() {
    // Zero or a negative value means nothing is cached yet, so the superclass range is used.
    if (cachedSpan > 0) {
      return cachedSpan;
    } else {
      return super.getRangeFrom();
    }
  }

  @Override
  public int getRangeTo() {
    if (cachedWidth > 0) {
      return cachedWidth;
    } else {
      return super.getRangeTo();
    }
  }

  public FilterDrawerFragment.FilterListener getFilterListener() {
    // The cast throws ClassCastException if the host activity does not implement FilterListener.
    return (FilterDrawerFragment.FilterListener) getActivity();
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    applyRange();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View billListView = inflater.inflate(getLayoutId(), container, false);
    // The lookup runs here so rangeFragment is set before onResume, which hides it.
    rangeFragment = findFragment(ViewIds.custom_range_fragment, CustomRangeFragment.class);
    return billListView;
  }

  @Override
  public void onResume() {
    super.onResume();
    hideFragment(rangeFragment);
  }

  public abstract int getLayoutId();

  /**
   * After the first call, both getters return the cached values. A second call therefore keeps the
   * first range unless cachedSpan and cachedWidth are set back to 0 first.
   */
  public final void applyRange() {
    cachedSpan = getRangeFrom();
    cachedWidth = getRangeTo();
    onRangeChanged(cachedSpan, cachedWidth);
  }

  public abstract void onRangeChanged(int fromJdn, int toJdn);
}

/*
 * Bill report list whose date range comes from a CustomRange chosen in the inherited range
 * fragment. newInstance passes the starting range as an ordinal. newHideRangeInstance asks for all
 * rows and can hide the range picker. onCreateView reads these arguments and selects the range,
 * onResume shows or hides the picker, and range changes reach the base list through
 * onRangeChanged.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vj.bills.ui.reports.custom.CustomRangeFragment;
import com.vj.cats.common.CustomRange;

public class CustomRangePickerFragment extends BillReportListFragment implements
    CustomRangeFragment.OnRangeSelectedListener {

  /**
   * Takes the shared counter's current value when the class loads and then decrements the counter,
   * so this class's loader id is fixed from then on.
   */
  public static final int LOADER_ID = AdapterLoaderCallbacks.loaderId--;
  public static String KEY_HIDE_RANGE = "hideRange";
  public static String KEY_SHOW_ALL_ROWS = "showallrows";
  public boolean hideRange;
  public boolean showAllRows;

  public static CustomRangePickerFragment newInstance(CustomRange currentPeriod) {
    CustomRangePickerFragment f = new CustomRangePickerFragment();
    Bundle b = new Bundle();
    if (currentPeriod != null)
      b.putInt("selectedPeriod", currentPeriod.ordinal());
    f.setArguments(b);
    return f;
  }

  @Override
  public void onRangeChanged(int from, int to) {
    // In show-all mode the period is ignored and -1 is passed for both bounds.
    if (showAllRows) {
      super.onRangeChanged(-1, -1);
      return;
    }
    CustomRange p = rangeFragment.getPeriod();
    CustomRange p2 = p;
    // Falls back to THIS_MONTH when the picker has no period, and refreshes the picker label
    // before the list reloads.
    if (p2 == null) {
      p2 = CustomRange.THIS_MONTH;
    }
    rangeFragment.updateLabel();

    super.onRangeChanged(p2.fromDate(), p2.toDate());
  }

  @Override
  public int getRangeFrom() {
    CustomRange period = rangeFragment.getPeriod();
    if (period == null)
      return super.getRangeFrom();
    return period.fromDate();
  }

  @Override
  public int getRangeTo() {
    CustomRange period = rangeFragment.getPeriod();
    if (period == null)
      return super.getRangeTo();
    return period.toDate();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = super.onCreateView(inflater, container, savedInstanceState);
    CustomRange cp = CustomRange.THIS_MONTH;
    // Any failure keeps THIS_MONTH: missing arguments, or the -1 default when no selectedPeriod
    // was stored, as with newHideRangeInstance. In that case values()[-1] throws only after both
    // flags have been read.
    try {
      int selPeriod = getArguments().getInt("selectedPeriod", -1);
      hideRange = getArguments().getBoolean(KEY_HIDE_RANGE, false);
      showAllRows = getArguments().getBoolean(KEY_SHOW_ALL_ROWS, false);

      cp = CustomRange.values()[selPeriod];

    } catch (Exception e) {
    }
    rangeFragment.setPeriod(cp);
    return view;
  }

  @Override
  public void onResume() {
    super.onResume();

        if (hideRange) {
            hideFragment(rangeFragment);
        } else {
            showFragment(rangeFragment);
        }
  }

  @Override
  public int computeLoaderId() {
    return LOADER_ID;
  }

  /**
   * Always sets show-all-rows, so this instance lists every row regardless of the range.
   */
  public static CustomRangePickerFragment newHideRangeInstance(boolean hideRange) {
    CustomRangePickerFragment f = new CustomRangePickerFragment();
    Bundle b = new Bundle();
    b.putBoolean(KEY_HIDE_RANGE, hideRange);
    b.putBoolean(KEY_SHOW_ALL_ROWS, true);
    f.setArguments(b);
    return f;
  }

  /**
   * The passed bounds are not used; onRangeChanged reads the period from the picker again.
   */
  @Override
  public void onRangeSelected(int from, int to) {
    onRangeChanged(from, to);
  }
}

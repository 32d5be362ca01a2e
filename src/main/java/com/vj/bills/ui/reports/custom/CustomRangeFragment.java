/*
 * Lets the user choose a report date range from the CustomRange constants, step it forward or
 * back, or type in explicit dates, and reports each chosen range to whichever parent fragment or
 * activity implements OnRangeSelectedListener. initViews wires the next, previous and label
 * buttons to onClick. The label opens a choice dialog whose pick comes back through
 * onItemSelected, and picking CUSTOM starts the two-dialog date entry in pickDate. Explicit dates
 * are handed to CustomRange.custom and period is then set to CUSTOM, whose from() and to()
 * updateLabel reads. period must be set before updateLabel, shiftPeriod or pickDate run, since
 * each reads it directly.
 */
package com.vj.bills.ui.reports.custom;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.Toast;

import com.crashlytics.android.Crashlytics;
import com.vj.cats.common.CustomRange;

import org.joda.time.LocalDateTime;

import unnamed.AppUtils;
import unnamed.BaseFragment;
import unnamed.DateDialog;
import unnamed.DateUtils;
import unnamed.FilterDrawerListener;
import unnamed.ViewIds;

public class CustomRangeFragment extends BaseFragment
  implements View.OnClickListener, FilterDrawerListener {

  /**
   * The range currently shown. It is null until setPeriod, setCustomRange or restored state sets
   * it, and it is saved across recreation by ordinal only.
   */
  public CustomRange period;
  public ImageButton nextButton;
  public ImageButton previousButton;
  public Button labelButton;
  /**
   * Start date chosen in the first date dialog. It is null while the dialog is asking for the
   * start.
   */
  public LocalDateTime pendingFrom;
  /**
   * Holds every CustomRange constant in declaration order, so a dialog position maps directly to a
   * constant.
   */
  public CustomRange[] ranges;

  @Override
  public void onItemSelected(int position) {
    // position comes from the choice dialog built in onClick, which lists ranges in this same
    // order.
    final CustomRange r = ranges[position];
    if (r == CustomRange.CUSTOM) {
      // CUSTOM has no fixed dates, so the user enters them. The listener is notified only once
      // both dates are accepted in pickDate.
      pickDate(null);
    } else {
      period = r;
      updateLabel();
      getListener().onRangeSelected(period.fromDate(), period.toDate());
    }
  }

  public void setCustomRange(int fromDate, int toDate) {
    // The given dates are applied only when no period is set yet, so an existing choice takes
    // precedence. Dates arrive as compact ints and are converted with DateUtils.fromCompactInt.
    if (period == null) {
      CustomRange.custom(DateUtils.fromCompactInt(fromDate),
                         DateUtils.fromCompactInt(toDate));
      period = CustomRange.CUSTOM;
    }
    updateLabel();
  }

  public final void shiftPeriod(int amount) {

    // Any shift first turns the current range into CUSTOM with the same dates, so the stepped
    // dates can then be stored through CustomRange.custom.
    if (period != CustomRange.CUSTOM) {
      CustomRange.custom(period);
      period = CustomRange.CUSTOM;
    }

    // Zero performs only that conversion. pickDate relies on this before storing its own dates.
    if (amount == 0) {
      return;
    }

    LocalDateTime from, to;
    // Periods with ordinal 0 shift by days, ordinal 2 by whole months.
    switch (period.getPeriod().ordinal()) {
      case 0:
        // Example: Jan 10 to Jan 12 shifted by -1 becomes Jan 9 to Jan 11.
        from = period.from().plusDays(amount);
        to = period.to().plusDays(amount);
        break;
      case 2:
        // The range snaps to whole months. Mar 1 to Mar 31 shifted by 1 becomes Apr 1 to Apr 30,
        // because the end takes the last day of its new month.
        from = period.from().plusMonths(amount).dayOfMonth().withMinimumValue();
        to = period.to().plusMonths(amount).dayOfMonth().withMaximumValue();
        break;
      default:
        throw new IllegalArgumentException("vj not supported yet..! :)");
    }
    CustomRange.custom(from, to);

    updateLabel();
  }

  @Override
  public void initViews() {
    nextButton = findView(ViewIds.custom_range_fragment_next, nextButton);
    previousButton = findView(ViewIds.custom_range_fragment_previous, previousButton);

    labelButton = findView(ViewIds.custom_range_fragment_label, labelButton);

    nextButton.setOnClickListener(this);
    previousButton.setOnClickListener(this);
    labelButton.setOnClickListener(this);
    ranges = CustomRange.values();
  }

  @Override
  public int getLayoutId() {
    return R.layout.custom_range_fragment;
  }

  /**
   * Looks for the receiver first on the parent fragment, then on the activity, and returns null if
   * neither implements the interface. Callers use the result immediately. An exception thrown
   * during these checks is reported to Crashlytics, and then a direct cast of the activity is
   * tried, which also yields null if it fails.
   */
  public final OnRangeSelectedListener getListener() {

    try {
      if (getParentFragment() != null
        && getParentFragment() instanceof OnRangeSelectedListener) {
        return (OnRangeSelectedListener) getParentFragment();
      } else if (getActivity() != null && getActivity()
        instanceof OnRangeSelectedListener) {
        return (OnRangeSelectedListener) getActivity();
      } else {
        return null;
      }
    } catch (Exception e) {
      try {
        Crashlytics.logException(e);
      } catch (Throwable ignored) {
      }
    }

    try {
      return (OnRangeSelectedListener) getActivity();
    } catch (Exception e) {
      try {
        Crashlytics.logException(e);
      } catch (Throwable ignored) {
      }
    }

    return null;
  }

  public interface OnRangeSelectedListener {
    public void onRangeSelected(int from, int to);
  }

  public CustomRange getPeriod() {
    return period;
  }

  public void updateLabel() {
    // Needs both period and labelButton, so it can only run after initViews and once a period is
    // set.
    final String text = getString(R.string.period_custom_range,
                                  DateUtils.formatFull(period.from()),
                                  DateUtils.formatFull(period.to()));
    labelButton.setText(text);
  }

  @Override
  public void onClick(View v) {
    if (nextButton == v) {
      shiftPeriod(1);
    } else if (previousButton == v) {
      shiftPeriod(-1);
    } else {
      // Builds a label for every range and preselects the one matching period. selected stays -1
      // when period is null.
      final String[] c = new String[ranges.length];
      int selected = -1;
      for (int i = 0; i < c.length; i++) {
        c[i] = getString(ranges[i].getLabelResid());
        if (ranges[i] == this.period) {
          selected = i;
        }
      }
      AppUtils.showChoiceDialog(getActivity(),
                                getString(R.string.period_custom_range_title),
                                c, selected, CustomRangeFragment.this);
      // The dialog's choice arrives later in onItemSelected, so the listener is not notified here.
      return;
    }

    // Reached only after next or previous, and reports the shifted range.
    getListener().onRangeSelected(period.fromDate(), period.toDate());
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {

    View v = super.onCreateView(inflater, container, savedInstanceState);

    if (savedInstanceState != null
      && savedInstanceState.containsKey("selectedPeriod")) {
      int ordinal =
        savedInstanceState.getInt("selectedPeriod",
                                  CustomRange.THIS_MONTH.ordinal());
      // The saved ordinal indexes values(), which is the same order ranges uses.
      period = CustomRange.values()[ordinal];
    }

    return v;
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);

    if (period != null) {
      outState.putInt("selectedPeriod", period.ordinal());
    }
  }

  /**
   * Called with null to ask for the start date. It then calls itself with that date to ask for the
   * end date. The dialog opens on the current period's start date, and cancelling leaves period
   * unchanged.
   */
  public final void pickDate(final LocalDateTime from) {
    pendingFrom = from;

    final DateDialog.DateSetListener dateSetListener = new DateDialog.DateSetListener() {
      @Override
      public void onCancelled() {

      }

      @Override
      public void onDateSet(DatePicker view, int year, int monthOfYear,
                            int dayOfMonth) {
        LocalDateTime p = DateUtils.ofDate(year, monthOfYear, dayOfMonth);
        if (pendingFrom == null) {
          pickDate(p);
        } else if (p.isAfter(pendingFrom)) {
          // Reached only when the end is strictly after the start, so picking the start day again
          // fails and asks again. Converting to CUSTOM without moving first makes period point at
          // the range whose dates are set next.
          shiftPeriod(0);
          CustomRange.custom(pendingFrom, p);
          updateLabel();
          getListener().onRangeSelected(period.fromDate(), period.toDate());
        } else {
          AppUtils.showToast(getActivity(),
                             getString(R.string.period_custom_enter_to),
                             Toast.LENGTH_SHORT);
          // Keeps the chosen start and reopens the end-date dialog.
          pickDate(pendingFrom);
        }
      }
    };

    final String title = pendingFrom == null ? getString(
      R.string.period_custom_enter_from) : getString(
      R.string.period_custom_enter_to);

    new DateDialog(getHostActivity(),
                   title,
                   dateSetListener,
                   period.from().getYear(),
                   period.from().getMonthOfYear(),
                   period.from().getDayOfMonth()).show();
  }

  public void setPeriod(CustomRange period) {
    this.period = period;
  }
}

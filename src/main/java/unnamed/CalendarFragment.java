/*
 * Base activity for a calendar screen that shows either a whole month or one selected day, with a
 * list fragment of the matching entries and a filter kept in a CalendarFilter. Subclasses supply
 * the loader, adapter, list fragment, default filter and the hasEventsBetween check. Day clicks,
 * resume, refresh and debounced data changes all end in onDelayedLoad. That method restarts the
 * loader and shows or hides the list depending on whether the current range has events.
 * selectedDate and the filter are saved in onSaveInstanceState and restored in onCreate.
 */
package unnamed;

import com.vj.moneya.R;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.tyczj.extendedcalendarview.ExtendedCalendarView;
import com.vj.app.contract.Analytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.Calendar;

import org.joda.time.LocalDateTime;

public abstract class CalendarFragment<LF extends BaseSelectableListFragment<?, ?, SimpleCursorAdapter, ?>>
        extends DrawerActivity
        implements ExtendedCalendarView.c, ResultCallback<LF>, FilterDrawerFragment.FilterListener, Runnable {

    public ExtendedCalendarView calendarView;
    public LocalDateTime selectedDate;
    /**
     * True means the range is the whole month of selectedDate; false means that single day.
     */
    public Boolean monthMode = Boolean.TRUE;
    /**
     * Built lazily by getLoader2 and reset to null by refreshData, so the next access creates a
     * fresh one.
     */
    public AdapterLoaderCallbacks<?> loader2;
    public LF listFragment;
    /**
     * Non-null while a delayed run() is posted; run() clears it.
     */
    public Runnable pendingRefresh;

    @Override
    public int getLayoutId() {
        return R.layout.calendar_main;
    }

    @Override
    public TaskExecutor createExecutor() {
        return new TaskExecutor(3, 12, 156);
    }

    @Override
    public void onBeforeReload() {
    }

    public abstract Fragment createListFragment();

    public abstract FilterableSource getAdapter2();

    public abstract int getLoaderId();

    public abstract AdapterLoaderCallbacks<?> createLoader();

    public abstract CalendarFilter createDefaultFilter();

    /**
     * Bounds are compact ints from DateUtils.toCompactInt; for a single day the same value is
     * passed twice.
     */
    public abstract boolean hasEventsBetween(int dateFrom, int dateTo);

    public void onRangeChanged(int dateFrom, int dateTo) {
    }

    @Override
    public void onDelayedLoad() {
        if (this.getListFragment() != null) {
            this.getListFragment().clearSelection();
        }
        this.getSupportLoaderManager().restartLoader(this.getLoaderId(), this.getLoaderArgs(), this.getLoader2());
        // whole month in month mode, otherwise only the selected day
        if (this.monthMode) {
            // In month mode the range runs from the first to the last day of selectedDate's month;
            // in day mode both bounds are the selected day.
            int min = DateUtils.toCompactInt(this.selectedDate.dayOfMonth().withMinimumValue());
            int max = DateUtils.toCompactInt(this.selectedDate.dayOfMonth().withMaximumValue());
            // When the range has events, the list fragment is shown and subclasses learn the range
            // through onRangeChanged; otherwise it is hidden below.
            if (this.hasEventsBetween(min, max)) {
                this.showFragment(this.createListFragment());
                this.onRangeChanged(min, max);
                return;
            }
        } else {
            int val = DateUtils.toCompactInt(this.selectedDate);
            if (this.hasEventsBetween(val, val)) {
                this.showFragment(this.createListFragment());
                this.onRangeChanged(val, val);
                return;
            }
        }

        this.hideFragment(this.createListFragment());
        // With no events, a coach mark runnable is posted one second later, but only when the
        // first stored flag is false and the second is true; both default to false.
        if (!((AppSettings) this.settings).getPreferences().getBoolean("slfjsdlkfjsdslfjvsl", false) &&
                ((AppSettings) this.settings).getPreferences().getBoolean("sdfdsfjewjsffjsoiewjsfl", false)) {
            this.getHandler().postDelayed(new OpenCoachMarkRunnable(this), 1000L);
        }
    }

    public Bundle getLoaderArgs() {
        return new Bundle();
    }

    public AdapterLoaderCallbacks<?> getLoader2() {
        if (this.loader2 == null) {
            this.loader2 = this.createLoader();
        }
        return this.loader2;
    }

    public CalendarFilter getFilter2() {
        return (CalendarFilter) this.getAdapter2().getFilter();
    }

    public LF getListFragment() {
        return this.listFragment;
    }

    /**
     * The single-day header shows only in day mode with a date set, carrying a clear icon and the
     * fully formatted date; otherwise the month header shows.
     */
    public void updateDateHeader() {
        TextView monthTv = this.calendarView.getMonthTextView();
        TextView dayTv = this.calendarView.getSingleDayTextView();
        if (!this.monthMode && this.selectedDate != null) {
            monthTv.setVisibility(View.GONE);
            dayTv.setVisibility(View.VISIBLE);
            dayTv.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_vector_clear, 0);
            dayTv.setText(DateUtils.formatFull(this.selectedDate));
        } else {
            monthTv.setVisibility(View.VISIBLE);
            dayTv.setVisibility(View.GONE);
        }
    }

    @Override
    public int getTitleResId2() {
        return R.string.title_activity_calendar;
    }

    @Override
    public void updateTitle() {
        this.toolbar.setTitle(this.getTitleResId2());
        try {
            // A subtitle naming the selected instance appears only when more than one instance
            // exists; with one or none, or on any error (logged to Crashlytics), it is cleared.
            if (this.getComponent().getCurrencyDao().getInstanceCount() <= 1) {
                this.toolbar.setSubtitle(null);
            } else {
                long selectedId = this.getComponent().getAccountId();
                String name = this.getComponent().getCurrencyDao().getInstanceName(selectedId);
                this.toolbar.setSubtitle(name);
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
            this.toolbar.setSubtitle(null);
        }
    }

    @Override
    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_bills_calender;
    }

    @Override
    public boolean hasTypeFilter() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.calendarView = this.findView(ViewIds.calendarView, this.calendarView);
        this.calendarView.setOnDayClickListener(this);
        this.calendarView.setGesture(1);
        // On restore, the date and filter come from the keys written in onSaveInstanceState; a
        // fresh start uses now plus one month and the subclass's default filter.
        if (savedInstanceState != null) {
            this.selectedDate = super.getDateTime(savedInstanceState, "selectedDate");
            this.applyFilter((CalendarFilter) savedInstanceState.getSerializable("calFilter"));
        } else {
            // In month mode, onResume replaces this date with the calendar view's date whenever
            // that calendar is available.
            this.selectedDate = DateUtils.currentDateTime().plusMonths(1);
            CalendarFilter filter = this.createDefaultFilter();
            this.applyFilter(filter);
        }
        // initLoader reuses an existing loader with this ID, while onDelayedLoad uses
        // restartLoader to force a reload.
        this.getSupportLoaderManager().initLoader(this.getLoaderId(), this.getLoaderArgs(), this.getLoader2());
        this.calendarView.getAdapter().k = this.getAdapter2();
        // getListFragment() is null until onResult has stored a fragment, so that must have
        // happened by this point.
        this.setupFab(this.getListFragment().getListView());
    }

    @Override
    public void onResume() {
        super.onResume();
        this.calendarView.f();
        Calendar calendar = this.calendarView.getCalendar();
        // In month mode, or with no date yet, selectedDate is taken from the calendar view's date,
        // cut to minutes; a day picked in day mode survives resume.
        if (calendar != null && (this.monthMode || selectedDate == null)) {
            this.selectedDate = DateUtils.fromMillisToMinute(calendar.getTimeInMillis());
        }
        this.updateDateHeader();
        this.onDelayedLoad();
    }

    @Override
    public void onDataReady() {
        FilterDrawerFragment drawerFragment = (FilterDrawerFragment)
                this.getSupportFragmentManager().findFragmentById(ViewIds.filter_drawer);
        CalendarFilter calendarFilter = this.getFilter2();
        drawerFragment.showFilter(calendarFilter);
    }

    @Override
    public void refreshData() {
        super.refreshData();
        // Dropping loader2 makes onDelayedLoad build a new one through createLoader; the list's
        // cursor is cleared first.
        this.loader2 = null;
        if (this.getListFragment() != null) {
            ((SimpleCursorAdapter) this.getListFragment().listAdapter).changeCursor(null);
        }
        this.calendarView.f();
        this.onDelayedLoad();
    }

    /**
     * Returns false by default, so data changes trigger no reload unless a subclass overrides
     * this.
     */
    public boolean shouldRefresh(DataChangeObserver.EventType eventType) {
        return false;
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation, Object data, Object extra) {
        if (this.shouldRefresh(eventType)) {
            // coalesce bursts of changes into one delayed reload
            if (this.pendingRefresh != null) {
                // Cancelling the earlier post means that, with changes arriving 100 ms apart, only
                // the last one's reload runs, 300 ms after it.
                this.getHandler().removeCallbacks(this);
            }
            this.pendingRefresh = this;
            this.getHandler().postDelayed(this, 300L);
        }
    }

    @Override
    public void run() {
        this.calendarView.f();
        this.onDelayedLoad();
        this.pendingRefresh = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        super.putDateTime(outState, this.selectedDate, "selectedDate");
        // Uses the same keys that onCreate reads back.
        outState.putSerializable("calFilter", this.getFilter2());
    }

    @Override
    public void a(AdapterView<?> parent, View view, int position, long id, CalendarDay day) {
        try {
            if (day == null) {
                Calendar calendar = this.calendarView.getCalendar();
                long timeInMillis = calendar.getTimeInMillis();
                this.selectedDate = DateUtils.fromMillisToMinute(timeInMillis);
                this.monthMode = true;
            } else {
                LocalDateTime localDateTime = DateUtils.ofDate(day.year, (day.month + 1), day.day);

                // a second click on the selected day returns to month mode
                if (this.selectedDate != null && !this.monthMode && this.selectedDate.equals
                        (localDateTime)) {
                    this.monthMode = true;
                    this.calendarView.a();
                    Calendar calendar = this.calendarView.getCalendar();
                    long timeInMillis = calendar.getTimeInMillis();
                    this.selectedDate = DateUtils.fromMillisToMinute(timeInMillis);
                } else {
                    this.monthMode = false;
                    this.selectedDate = localDateTime;
                }

                ((AnalyticsTracker) this.analytics).track(Analytics.Category.UI,
                        Analytics.Action.Select, Analytics.Label.Calendar);
            }

            this.updateDateHeader();
            this.onDelayedLoad();
        } catch (Exception e) {
            ((AnalyticsTracker) this.analytics).logError("OnDayClick Error: ", e);
        }
    }

    /**
     * getAdapter2 must return a BillSummaryLoader, or this cast throws ClassCastException.
     */
    public final void applyFilter(CalendarFilter loadingFilter) {
        ((BillSummaryLoader) this.getAdapter2()).setFilter(loadingFilter);
    }

    @Override
    public final void onResult(LF listFragment) {
        this.listFragment = listFragment;
    }
}

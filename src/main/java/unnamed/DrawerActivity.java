/*
 * Base activity for tabbed screens that have a navigation drawer, a floating add button and
 * reactions to data changes. onCreate registers the activity with the app component's listeners,
 * builds the drawer and its presenter, and starts an update check. onResume refreshes the drawer
 * selection, and onDestroy unregisters the activity and detaches the presenter from its views.
 * Data change events are filtered by type and sent either to requestReload or to reloadData.
 * startReload runs ReloadTask, whose success step calls the reload hook, then initDrawer and
 * refreshData. Picker mode skips all drawer work.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.vj.app.contract.DataChangeObserver;
import com.vj.app.contract.NavigationDrawer;
import com.vj.bills.common.checks.ActionMode;
import com.vj.cats.common.Period;
import com.github.clans.fab.FloatingActionButton;

import java.util.Date;
import java.util.Map;

import javax.inject.Inject;

import org.joda.time.Days;
import org.joda.time.LocalDateTime;
import org.joda.time.base.AbstractPartial;

import roboguice.RoboGuice;

public abstract class DrawerActivity extends BaseTabActivity implements DataChangeListener {
    /**
     * Stays null in picker mode, because setupDrawer returns early. onBackPressed and onDestroy
     * check for null before using it.
     */
    public DrawerController drawerPresenter;
    public FloatingActionButton fab;
    /**
     * The first visible row from the previous scroll callback, used to tell the scroll direction.
     */
    public int lastScrollPosition;

    @Inject
    public AppReloader reloader;

    @Inject
    public NavigationDrawer drawerProvider;

    @Inject
    public AppManifest dataSource;

    /**
     * Called when the floating button is tapped, after setupFabClick has wired it.
     */
    public abstract void onFabClick();

    /**
     * Hook run by ReloadTask before the drawer and data are refreshed. An exception it throws is
     * swallowed.
     */
    public void onBeforeReload() {
    }

    public void onDataReady() {
    }

    public void onAfterLoad() {
    }

    /**
     * Hands id back to the calling activity under the extra key, with RESULT_OK, and closes this
     * screen.
     */
    public void finishWithResult(long id) {
        Intent result = new Intent();
        result.putExtra("sdflkjweoirjdslk", id);
        setResult(RESULT_OK, result);
        finish();
    }

    public int getDrawerLayoutId() {
        return ViewIds.drawer_layout;
    }

    public DrawerLayout getDrawerLayout() {
        return (DrawerLayout) findViewById(getDrawerLayoutId());
    }

    public int getDrawerMenuId() {
        return ViewIds.drawer_menu_dashboard;
    }

    public boolean isPickerMode() {
        Intent intent = getIntent();
        // A missing extra counts as false, so only callers that set it get picker mode.
        return intent.getBooleanExtra("lsdjlksflwejflkdsm12", false);
    }

    /**
     * Returns null when the component count is below 1. Otherwise it reads stored longs from a
     * private preference file and compares a stored start and end with the current time from
     * ModelCache.
     */
    @Override
    public long[] getSelectedIds() {
        AppComponent app = (AppComponent) getComponent();
        if (app.getCount() < 1) {
            return null;
        }

        SharedPreferences preferences = getApplicationContext().getSharedPreferences("buchodu", Context.MODE_PRIVATE);
        long[] monthSets = {
                preferences.getLong("manchodu", 0),
                preferences.getLong("started", 0),
                preferences.getLong("ended", 0),
                preferences.getLong("cachedlts", 0)
        };
        long[] coins = {
                preferences.getLong("manchidi", 0),
                preferences.getLong("chedadi", 0),
                preferences.getLong("samasya", 0)
        };

        if (monthSets[1] < 1 || coins[1] > 1) {
            finish();
            monthSets[3] = monthSets[2] / monthSets[1];
            return monthSets;
        }

        LocalDateTime start = DateUtils.fromMillis(monthSets[1]);
        LocalDateTime end = DateUtils.fromMillis(monthSets[2]);
        LocalDateTime today = DateUtils.fromMillis(ModelCache.getInstance().getOrCreate(this).getCurrentTime());

        // Taken when today is on or after the stored start, or when the start is not before the
        // end.
        if (!today.isBefore(start) || !start.isBefore(end)) {
            int missedCount = preferences.getInt("missedCount", 0);

            // A reload is asked for at most 15 times in a row. commit writes the counter
            // synchronously, so the count is already stored when the reload starts.
            if (missedCount < 15) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("missedCount", missedCount + 1);
                editor.commit();

                ((AppReloader) reloader).reload(this);
            } else {
                finish();
                long v = (new Date().getTime() >> 50);
                coins[0] = coins[2] / v;
            }

        } else {
            // Days between the stored cached time and the start. Math.abs makes the order of the
            // two irrelevant, and a gap of 2 days or more resets the counter.
            int days = Math.abs(Days.daysBetween(DateUtils.fromMillis(monthSets[3]), start).getDays());
            if (days >= 2) {
                SharedPreferences.Editor editor = preferences.edit();

                editor.putInt("missedCount", 0);
                editor.commit();

                long delta = monthSets[0] - coins[0];

                AbstractPartial d = DateUtils.fromMillis(monthSets[0]);
                AbstractPartial r = DateUtils.fromMillis(coins[0]);

                LocalDateTime ten = today.minusDays(10);

                // The first test needs the two stored times to differ by more than 600000 ms,
                // which is ten minutes.
                if (Math.abs(delta) > 600000L && (d.isBefore(ten) || r.isBefore(ten))) {
                    finish();
                    long c = Math.abs(app.getCount()) - 10;
                    coins[0] = coins[4] / c;
                }
            }
        }

        if ((coins[0] + coins[1] + coins[2]) < 1 && monthSets[2] < 1) {
            finish();
            long c = Math.abs(app.getCount()) - 10;
            coins[0] = coins[3] / c;
        }

        return coins;
    }

    /**
     * The bundle is not read. The presenter comes from drawerProvider, and RoboGuice injects it
     * before its settingsStore, filterStore and preferenceStore are used below.
     */
    public void setupDrawer(Bundle savedInstanceState) {
        if (isPickerMode()) {
            return;
        }

        DrawerLayout drawer = (DrawerLayout) findViewById(ViewIds.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);

        // syncState makes the toolbar icon match the drawer's current open or closed state.
        toggle.syncState();

        drawerPresenter = drawerProvider.createView(this);
        RoboGuice.getInjector(this).injectMembers(drawerPresenter);

        DrawerController presenter = drawerPresenter;
        // The presenter's view references are filled in here from its activity's layout and the
        // navigation header, so they must exist before any presenter method touches them.
        presenter.drawerLayout = (DrawerLayout) presenter.activity.findViewById(ViewIds.drawer_layout);
        presenter.navigationView = (NavigationView) presenter.activity.findViewById(ViewIds.nav_view);
        presenter.headerView = presenter.navigationView.getHeaderView(0);
        presenter.balanceLabel = (TextView) presenter.headerView.findViewById(ViewIds.navDrawerTextViewName);
        presenter.currencyLabel = (TextView) presenter.headerView.findViewById(ViewIds.navDrawerTextViewEmail);
        presenter.settingsRow = presenter.headerView.findViewById(ViewIds.layoutProfileSelector);
        presenter.primaryLabel = (TextView) presenter.headerView.findViewById(ViewIds.navDrawerArrowTextUp);
        presenter.secondaryLabel = (TextView) presenter.headerView.findViewById(ViewIds.navDrawerArrowTextDown);
        presenter.settingsStore.applyIconFont(presenter.primaryLabel);
        presenter.settingsStore.applyIconFont(presenter.secondaryLabel);
        presenter.cloudButton = (Button) presenter.headerView.findViewById(ViewIds.nav_header_button_upgrade);
        presenter.contentFrame = (FrameLayout) presenter.headerView.findViewById(ViewIds.navDrawerArrowLayout);
        presenter.emptyStateLayout = (LinearLayout) presenter.headerView.findViewById(ViewIds.navDrawerLayoutProfile);
        presenter.avatarImage = (ImageView) presenter.headerView.findViewById(ViewIds.navDrawerImageProfile);
        presenter.avatarImage.setOnClickListener(new SelectedIdClickListener(presenter));
        presenter.navigationView.setNavigationItemSelectedListener(presenter);

        // Header layout depends on the account status
        if (((PurchaseManager) presenter.filterStore).hasMultiProfile()) {
            // Multi-profile accounts get the profile area, both labels and the arrow frame. The
            // labels and the settings row respond to taps, and the upgrade button is hidden.
            AppUtils.setVisibility(presenter.emptyStateLayout, View.VISIBLE);
            presenter.balanceLabel.setVisibility(View.VISIBLE);
            presenter.currencyLabel.setVisibility(View.VISIBLE);
            presenter.contentFrame.setVisibility(View.VISIBLE);
            presenter.balanceLabel.setOnClickListener(presenter);
            presenter.currencyLabel.setOnClickListener(presenter);
            presenter.settingsRow.setOnClickListener(presenter);
            presenter.cloudButton.setVisibility(View.GONE);
        } else if (((PurchaseManager) presenter.filterStore).isFree()) {
            // Free accounts see only the upgrade button, which the presenter handles.
            AppUtils.setVisibility(presenter.emptyStateLayout, View.GONE);
            presenter.balanceLabel.setVisibility(View.GONE);
            presenter.currencyLabel.setVisibility(View.GONE);
            presenter.contentFrame.setVisibility(View.GONE);
            presenter.cloudButton.setVisibility(View.VISIBLE);
            presenter.cloudButton.setOnClickListener(presenter);
        } else {
            // Other accounts see the profile area and the labels, but no arrow frame and no
            // upgrade button.
            AppUtils.setVisibility(presenter.emptyStateLayout, View.VISIBLE);
            presenter.balanceLabel.setVisibility(View.VISIBLE);
            presenter.currencyLabel.setVisibility(View.VISIBLE);
            presenter.contentFrame.setVisibility(View.GONE);
            presenter.cloudButton.setVisibility(View.GONE);
        }

        // The flag defaults to false, so when nothing is stored the drawer starts open below.
        presenter.drawerHintShown = presenter.preferenceStore.getPreferences()
                .getBoolean("sdfdsfjewjsffjsoiewjsfl", false);
        presenter.drawerToggle = presenter.new MainDrawerToggle(null);

        // Open the drawer until the user has seen it
        if (!presenter.drawerHintShown) {
            presenter.drawerLayout.openDrawer(Gravity.START);
        }

        presenter.drawerLayout.post(new DelayedRunnable(presenter));
        // setDrawerListener keeps one listener, so the presenter's toggle replaces the one set
        // earlier in this method.
        presenter.drawerLayout.setDrawerListener(presenter.drawerToggle);
    }

    /**
     * Works on the end-edge drawer, which the filter menu item opens. Back press handles the
     * start-edge navigation drawer.
     */
    public void toggleDrawer() {
        if (getDrawerLayout().isDrawerOpen(Gravity.END)) {
            getDrawerLayout().closeDrawer(Gravity.END);
        } else {
            getDrawerLayout().openDrawer(Gravity.END);
        }
    }

    /**
     * Needs setupDrawer to have created drawerPresenter. Picker mode returns before touching it.
     */
    public void initDrawer() {
        if (isPickerMode()) {
            return;
        }

        drawerPresenter.updateDrawerSelection();
        drawerPresenter.refreshInstanceCurrency();
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation,
                              Object item, Object previousItem) {
        // Events are ignored until the view pager exists, because every reload path goes through
        // its pages.
        if (getViewPager() == null) {
            return;
        }

        onDataChanged2(eventType, operation, item, previousItem);
    }

    /**
     * Bill events go to onItemChanged, and a full reload is the fallback if that throws.
     * Transaction, attachment and label events, and category updates, request a reload. Any other
     * event, such as a category insert, is ignored.
     */
    public void onDataChanged2(DataChangeObserver.EventType eventType, DataChangeObserver.Operation operation,
                              Object item, Object previousItem) {
        if (eventType == DataChangeObserver.EventType.BILL) {
            try {
                onItemChanged(operation, previousItem);
            } catch (Exception e) {
                requestReload();
            }
        } else if (eventType == DataChangeObserver.EventType.TRANSACTION ||
                eventType == DataChangeObserver.EventType.ATTACHMENT ||
                eventType == DataChangeObserver.EventType.LABEL ||
                (eventType == DataChangeObserver.EventType.CATEGORY && operation == DataChangeObserver.Operation.Update)) {
            requestReload();
        }
    }

    public final void onItemChanged(DataChangeObserver.Operation operation, Object previousItem) {
        // A custom period always takes a full reload, without looking at the item.
        if (this.getPeriod() == Period.CUSTOM) {
            requestReload();
            return;
        }

        if (operation == DataChangeObserver.Operation.Delete) {
            requestReload();
        } else if (previousItem == null || !(previousItem instanceof TimedItem)) {
            // An update with no previous item requests a reload. Other operations on a missing or
            // untimed item, such as an insert, only reload the page data.
            if (operation == DataChangeObserver.Operation.Update && previousItem == null)
                requestReload();
            else reloadData();

        } else {
            TimedItem thisItem = (TimedItem) previousItem;

            // Items with a billDate under 1000 are fetched again from the bill store by id before the
            // comparison.
            if (thisItem.billDate < 1000) {
                thisItem = this.getComponent().getBillDao().getBill(thisItem.id);
            }

            PeriodPagerAdapter pager = (PeriodPagerAdapter) getViewPager().getAdapter();
            DateTimeRange range = pager.getCurrentItem();

            // billDate is compared directly with this value. A bill dated before the start of the
            // visible page gets reloadData, and one on or after it gets requestReload.
            long fromDay = DateUtils.toCompactInt(range.from);

            if (thisItem.billDate < fromDay) {
                reloadData();
            } else {
                requestReload();
            }
        }
    }

    public void refreshData() {
        updateTitle();

        // Do not load the fragments if we have not initialized it yet
        if (getViewPager() != null) {
            reloadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            initDrawer();
        } catch (Exception e) {
            // The exception is logged and then rethrown. If logging itself fails, that failure is
            // dropped so it never replaces the original exception.
            try {
                Crashlytics.logException(e);
            } catch (Throwable t) {
                //don't crash
            }
            throw e;
        }
    }

    @Override
    public void onBackPressed() {
        if (drawerPresenter != null) {
            DrawerLayout drawer = drawerPresenter.drawerLayout;
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
                return;
            }
        }

        super.onBackPressed();
    }

    /**
     * doInBackground does nothing, and the work happens in onSuccess. The hook and the refresh sit
     * in separate try blocks, so a failing hook does not stop the refresh, and neither failure
     * propagates.
     */
    public class ReloadTask extends BackgroundTask {
        public ReloadTask() {
            super(DrawerActivity.this);
        }

        @Override
        public Object doInBackground() throws Exception {
            return null;
        }

        @Override
        public void onSuccess(Object result) throws Exception {
            try {
                onBeforeReload();
            } catch (Exception e) {
                // Do Nothing
            }

            try {
                initDrawer();
                refreshData();
            } catch (Exception e) {
                // Do Nothing
            }
        }
    }

    @Override
    public final void startReload() {
        new ReloadTask().execute();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the component count is exactly 10, a reload is asked for before the drawer is
        // built.
        if (((AppComponent) component).getCount() == 10) {
            ((AppReloader) reloader).reload(this);
        }

        ((AppComponent) component).listeners.add(this);
        setupDrawer(null);
        new Handler();

        runTask(new AppUpdateChecker(DrawerActivity.this, ActionMode.NOTIFY_PLUS_VALIDATE));
    }

    public int getFabLayoutId() {
        return ViewIds.bill_list_fab_add;
    }

    /**
     * The button is hidden at once and shown 100 ms later. Scrolling down a list hides it and
     * scrolling up shows it. If the layout has no button, nothing is set up.
     */
    public void setupFab(ListView list) {
        fab = findView(getFabLayoutId(), fab);

        if (fab == null) {
            return;
        }

        // false hides the button without animation, so it does not visibly slide away at startup.
        fab.hide(false);

        setupFabClick();

        if (list != null) {
            list.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Moving the first visible row from 5 to 7 hides the button, 7 to 6 shows it,
                    // and an unchanged row leaves it as it is.
                    if (firstVisibleItem > lastScrollPosition) {
                        fab.hide(true);
                    } else if (firstVisibleItem < lastScrollPosition) {
                        fab.show(true);
                    }

                    lastScrollPosition = firstVisibleItem;
                }
            });
        }

        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                fab.show(true);
                // The animations are set after the first show, so later hides and shows slide
                // toward and from the bottom.
                fab.setShowAnimation(AnimationUtils.loadAnimation(DrawerActivity.this, R.anim.show_from_bottom));
                fab.setHideAnimation(AnimationUtils.loadAnimation(DrawerActivity.this, R.anim.hide_to_bottom));
            }
        }, 100);
    }

    public void setupFabClick() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onFabClick();
            }
        });
    }

    @Override
    public void onDestroy() {
        ((AppComponent) component).listeners.remove(this);

        DrawerController presenter = drawerPresenter;
        if (presenter != null) {
            // Clearing the activity, the menu map and the view references means the presenter no
            // longer points at this destroyed screen.
            presenter.activity = null;

            Map<Integer, Long> counts = presenter.instanceIdsByMenuId;
            if (counts != null) {
                counts.clear();
                presenter.instanceIdsByMenuId = null;
            }

            try {
                presenter.headerView.invalidate();
                presenter.navigationView.invalidate();
            } catch (Exception e) {
                // ignored
            }

            presenter.headerView = null;
            presenter.navigationView = null;
        }

        super.onDestroy();
    }

    /**
     * Lists the periods from getPeriods in a single-choice dialog. A tap refreshes the spinner
     * helper's adapter, closes the dialog and selects the tapped index.
     */
    public void showPeriodDialog() {
        final Period[] periods = getPeriods();
        CharSequence[] values = new CharSequence[periods.length];

        for (int i = 0; i < periods.length; i++) {
            Period period = periods[i];
            values[i] = period.getTitle(this);
        }

        Period currentPeriod = getPeriod();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.period_dashboard_change));
        // The checked row is the current period's ordinal. That highlights the right row only when
        // getPeriods lists periods in declaration order.
        int checkedItem = currentPeriod.ordinal();

        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                MenuItemBinder state = stateOf(DrawerActivity.this);

                if (state != null) {
                    state.adapter.notifyDataSetChanged();
                }

                dialog.dismiss();
                // which is the index of the tapped row in periods, not a Period value.
                selectPeriod(which);

            }
        };

        // Single choice list of the periods
        builder.setSingleChoiceItems(values, checkedItem, listener);
        builder.create().show();
    }

    /**
     * Returns the activity's spinner helper, which may be null. The dialog listener checks for
     * that.
     */
    public static MenuItemBinder stateOf(DrawerActivity activity) {
        return activity.getSpinnerHelper();
    }

    @Override
    public int getToolbarLayoutId() {
        return ViewIds.toolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The filter menu item toggles the end-edge drawer, and every other item goes to the base
        // class.
        if (item.getItemId() == ViewIds.menuBillListFilter) {
            toggleDrawer();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}

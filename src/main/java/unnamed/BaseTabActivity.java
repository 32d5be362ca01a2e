/*
 * Base screen for tabbed pages that sets up a toolbar, an optional toolbar spinner, a ViewPager
 * whose adapter a subclass builds, and a reporting period. onCreate takes the tab position and
 * period index from saved state, or from the intent and preferences on a fresh start. It then
 * calls setupViewPager, which starts loadTabs; that builds the adapter in a BackgroundTask,
 * attaches it on success, links the tab strip and scrolls back to the stored position. Reloads
 * asked for while paused or finishing are recorded in two flags and replayed in onResume. The
 * activity joins the data change notifier's listeners in onCreate and leaves them in onDestroy,
 * where it also tears down the executor.
 */
package unnamed;

import com.vj.moneya.R;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ProgressBar;
import android.widget.SearchView;
import android.widget.SimpleAdapter;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.tabs.TabLayout;
import com.vj.app.common.ListSortOrder;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.cats.common.Period;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

public abstract class BaseTabActivity extends BaseActivity
    implements DataChangeObserver.Listener, ViewPager.OnPageChangeListener {

  @Inject public AppComponent2 component;
  @Inject public PermissionRequester storeClient;
  @Inject public ProgressController loader;
  @Inject public DataChangeObserver dataObserver;
  @Inject public AppManifest appManifest;


  /**
   * Created lazily by runTask through createExecutor and torn down and nulled in onDestroy.
   */
  public TaskExecutor executor = null;
  public Toolbar toolbar;
  public MenuItemBinder toolbarSpinnerHelper;
  public ViewPager viewPager;
  /**
   * -1 means no position is set; loadTabs replaces a negative or out-of-range value with the
   * adapter's center page.
   */
  public int viewPagerPosition = -1;
  /**
   * Set when a full reload is asked for, or a finished load is dropped, while isStopping() is
   * true; onResume runs reloadData for it and then clears it.
   */
  public boolean pendingFullReload;
  /**
   * Set when requestReload is called while stopping; onResume replays it only if no full reload is
   * pending.
   */
  public boolean pendingDelayedReload;
  public boolean paused;
  /**
   * True from scheduleDelayedLoad until its runnable has finished, so requestReload does not queue
   * a second delayed load.
   */
  public boolean delayScheduled;

  /**
   * The stored period value is read back as an index into getPeriods(), while setPeriod and
   * onSaveInstanceState store period.ordinal(); the two agree only while this array's order
   * matches the enum's ordinals.
   */
  public static final Period[] PERIODS = new Period[]{
      Period.DAY, Period.WEEK, Period.MONTH, Period.YEAR
  };
  public Period period;

  /**
   * True from onPause until the next onResume, or once finish() has started; reload requests check
   * it and defer instead of loading.
   */
  public boolean isStopping() {
    return isFinishing() || paused;
  }

  /**
   * Called once, from runTask, the first time a task is run.
   */
  public TaskExecutor createExecutor() {
    return new TaskExecutor(2, 4, 96);
  }

  /**
   * String resource used as the toolbar title when there is no spinner and as the label of either
   * spinner helper.
   */
  public abstract int getTitleResId2();

  /**
   * Empty by default; subclasses override it to react to data changes.
   */
  @Override
  public void onDataChanged(DataChangeObserver.EventType event, DataChangeObserver.Operation operation, Object sender, Object data) {

  }

  /**
   * Coalesces reloads: two calls 50 ms apart while active schedule one load at 125 ms, since the
   * second sees delayScheduled already set.
   */
  public void requestReload() {
    if (isStopping()) {
      pendingDelayedReload = true;
    } else if (!delayScheduled) {
      scheduleDelayedLoad(125);
    }
  }

  /**
   * Hook run by the handler callback that scheduleDelayedLoad posts.
   */
  public void onDelayedLoad() {}

  /**
   * Posts onDelayedLoad to the activity's handler; an exception from it is logged and swallowed so
   * it cannot escape the posted runnable.
   */
  public void scheduleDelayedLoad(long delay) {
    delayScheduled = true;
    getHandler().postDelayed(new Runnable() {
      @Override
      public void run() {
        try {
          onDelayedLoad();
        } catch (Exception e) {
          // Crash reporting is itself wrapped so a failure inside it is ignored as well.
          try {
            Crashlytics.logException(e);
          } catch (Throwable ignored) {}
        }
        // Cleared even after a failed load, so later requestReload calls can schedule again.
        delayScheduled = false;
      }
    }, delay);
  }

  /**
   * Runs 50 ms later on the pager's queue, after the caller has returned; it moves the pager and
   * the tab strip to viewPagerPosition, then calls onPositionRestored.
   */
  public void restoreTabPosition() {
    try {
      viewPager.postDelayed(new Runnable() {
        @Override
        public void run() {
          try {
            getViewPager().setCurrentItem(viewPagerPosition, true);
            getTabLayout().setScrollPosition(viewPagerPosition, 0f, true);
            onPositionRestored();
          } catch (Exception ex) {
            try {
              Crashlytics.logException(ex);
            } catch (Throwable ignored) {}
          }
        }
      }, 50);
    } catch (Exception ex) {
      try {
        Crashlytics.logException(ex);
      } catch (Throwable ignored) {}
    }
  }

  /**
   * Hook called after a successful position restore.
   */
  public void onPositionRestored() {   }

  /**
   * The title is written only when no spinner helper exists; with a helper, the spinner carries
   * the screen's label.
   */
  public void updateTitle() {
    if (getSpinnerHelper() == null) {
      if (toolbar != null)
        toolbar.setTitle(getTitleResId2());
    }
  }

  /**
   * Runs in two phases: while viewPager is null it looks up the pager and either hides the tab
   * strip or registers for page events and starts the first loadTabs. Once loadTabs has assigned
   * the pager and adapter, a second call links the tab strip to it and reapplies the saved spinner
   * position.
   */
  public void setupViewPager() {
    if (viewPager == null) {
      viewPager = (ViewPager) findViewById(ViewIds.viewPager);
      HorizontalScrollView horizontalScrollView = getTabLayout();
      if (horizontalScrollView != null && viewPager == null) {
        horizontalScrollView.setVisibility(View.GONE);
      } else if (viewPager != null) {
        horizontalScrollView.setVisibility(View.VISIBLE);
        viewPager.addOnPageChangeListener(this);
        // Not a full reload, so a restored position stays unless it is beyond the adapter's page
        // count.
        loadTabs(false, false, false);
      }
    } else {
      // Called from loadTabs' onSuccess after the adapter is set, so the tabs are built from the
      // new adapter.
      getTabLayout().setupWithViewPager(viewPager);
      if (getSpinnerHelper() != null) {
        getSpinnerHelper().spinner.setSelection(getSavedPosition());
      }
    }
  }

  public int getToolbarLayoutId() {
    return ViewIds.toolbar;
  }

  /**
   * The toolbar and spinner are set up before the period is restored, and the period is restored
   * before setupViewPager, because the adapter built by loadTabs reads getPeriod().
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    toolbar = (Toolbar) findViewById(getToolbarLayoutId());
    if (toolbar != null) {
      // The toolbar's progress bar view is removed before the toolbar becomes the support action
      // bar.
      removeProgressBar();
      setSupportActionBar(toolbar);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      setupToolbarSpinner();
    }

    ((BillsApplication) getApplicationContext()).resetOpenCount();

    int periodIndex;
    if (savedInstanceState == null) {
      // Fresh start: the position comes from the intent extra, -1 if absent, and the period index
      // from preferences, defaulting to MONTH's ordinal.
      viewPagerPosition = getIntent().getIntExtra("viewPagerPosition", -1);
      periodIndex = ((AppSettings) settings).getPreferences().getInt("sdflkjdsfpf", Period.MONTH.ordinal());
    } else {
      // Recreation: both values come from the bundle written in onSaveInstanceState.
      viewPagerPosition =
          savedInstanceState.containsKey("viewPagerPosition")
              ? savedInstanceState.getInt("viewPagerPosition", -1)
              : -1;
      periodIndex = savedInstanceState.getInt("sdflkjdsfpf", Period.MONTH.ordinal());
    }
    // Filled only when no period has been assigned yet.
    if (period == null) {
      period = getPeriods()[periodIndex];
    }
    if (getSpinnerHelper() != null) {
      getSpinnerHelper().spinner.setSelection(getSavedPosition());
    }
    setupViewPager();
    ((DataChangeNotifier) dataObserver).listeners.add(this);
  }

  /**
   * Indexed by selectPeriod, the period spinner and onCreate; overriding it changes all three
   * together.
   */
  public Period[] getPeriods() {
    return PERIODS;
  }

  /**
   * Default -1 is handed to spinner.setSelection when a spinner helper exists.
   */
  public int getSavedPosition() {
    return -1;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    MenuItem menuItem = menu.findItem(ViewIds.menuSearchRows);
    if (menuItem != null) {
      setupSearchView(menuItem);
    }
    return super.onCreateOptionsMenu(menu);
  }

  /**
   * Hooks the search field to the searchable configuration of this activity's component and keeps
   * it expanded instead of collapsed to an icon.
   */
  public void setupSearchView(MenuItem searchItem) {
    final SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
    SearchView searchView = (SearchView) searchItem.getActionView();
    searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
    searchView.setIconifiedByDefault(false);
  }

  /**
   * loadTabs calls setPeriod on whatever this returns, so any subclass with a view pager must
   * return a real adapter.
   */
  public FragmentPagerAdapterBase createAdapter() {
    return null;
  }

  /**
   * shutdownNow interrupts running tasks and the queue is cleared; fields are nulled so a later
   * runTask would create a new executor.
   */
  @Override
  public void onDestroy() {
    super.onDestroy();
    if (executor != null) {
      if (executor.executor != null) {
        executor.executor.shutdownNow();
      }
      if (executor.queue != null) {
        executor.queue.clear();
      }
      executor.executor = null;
      executor.queue = null;
    }
    executor = null;
    ((DataChangeNotifier) dataObserver).listeners.remove(this);
  }

  /**
   * Called with the account chosen in the account spinner.
   */
  public void onItemSelected(TitledChoice item) {}

  /**
   * With no helper, the spinner view is hidden and removed from the toolbar. Otherwise the helper
   * gets the spinner, an adapter mapping each entry's "colTitle" to the title text view, the
   * dropdown row layout and a selection handler.
   */
  public final void setupToolbarSpinner() {
    if (getSpinnerHelper() == null) {
      Spinner spinner = (Spinner) findViewById(ViewIds.toolbarSpinner);
      spinner.setVisibility(View.GONE);
      getToolbar().removeView(spinner);
    } else {
      // Bind the helper's titles to the toolbar spinner.
      MenuItemBinder spinnerHelper = getSpinnerHelper();
      spinnerHelper.spinner = (Spinner) spinnerHelper.activity.findViewById(ViewIds.toolbarSpinner);
      spinnerHelper.spinner.setVisibility(View.VISIBLE);
      String[] from = {"colTitle"};
      int[] to = {ViewIds.titleTextView};
      SimpleAdapter adapter = spinnerHelper.adapter = spinnerHelper.new MenuItemAdapter(from, to);
      adapter.setDropDownViewResource(R.layout.navigation_list_row);
      spinnerHelper.spinner.setAdapter(adapter);
      spinnerHelper.selectionHandler = new SpinnerSelectionHandler(spinnerHelper, spinnerHelper.spinner);
    }
  }

  /**
   * Default null means no toolbar spinner; subclasses can return one of the two helpers built
   * below.
   */
  public MenuItemBinder getSpinnerHelper() {
    return null;
  }

  /**
   * Both helpers are cached in the same toolbarSpinnerHelper field, so whichever of the two
   * getters runs first decides the helper that both return afterwards.
   */
  public final MenuItemBinder getAccountSpinnerHelper() {
    if (toolbarSpinnerHelper == null) {
      toolbarSpinnerHelper = new MenuItemBinder(this, getString(getTitleResId2()), new PageSource() {
        // Filled on the first getTabs call and reused afterwards; onPageSelected indexes it, so
        // getTabs must have run first.
        public TitledChoice[] tabs;

        @Override
        public void onPageSelected(int position) {
          TitledChoice choice = tabs[position];
          onItemSelected(choice);
        }

        @Override
        public TitleProvider[] getTabs() {
          if (tabs == null) {
            // The array is sized from the cursor's row count, and each row gives one choice from
            // its "_id" and "instName" columns; an empty cursor gives an empty array and no
            // spinner entries.
            Cursor cur = getComponent().getCurrencyDao().getInstanceCursor();
            boolean moved = cur.moveToFirst();
            TitledChoice[] choices = new TitledChoice[cur.getCount()];
            int pos = 0;
            while (moved) {
              long id = cur.getLong(cur.getColumnIndexOrThrow("_id"));
              String title = cur.getString(cur.getColumnIndexOrThrow("instName"));
              choices[pos] = new TitledChoice(id, title);
              moved = cur.moveToNext();
              pos++;
            }
            cur.close();
            tabs = choices;
          }
          return tabs;
        }
      });
    }
    return toolbarSpinnerHelper;
  }

  /**
   * Entries are getPeriods(), and picking one goes to selectPeriod.
   */
  public final MenuItemBinder getPeriodSpinnerHelper() {
    if (toolbarSpinnerHelper == null) {
      toolbarSpinnerHelper = new MenuItemBinder(this, getString(getTitleResId2()), new PageSource() {

        @Override
        public void onPageSelected(int position) {
          selectPeriod(position);
        }

        @Override
        public TitleProvider[] getTabs() {
          return getPeriods();
        }
      });
    }
    return toolbarSpinnerHelper;
  }

  /**
   * Full reload with data-changed notification, so the old adapter is dropped and the position
   * falls back to the new adapter's center page.
   */
  public void selectPeriod(int position) {
    setPeriod(getPeriods()[position]);
    loadTabs(true, true, false);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Return value is not used by this method.
    getSelectedIds();
    switch (item.getItemId()) {
      case android.R.id.home:
        setResult(RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        return true;

      // Shows a single-choice list of every ListSortOrder, preselecting the current setting by its
      // ordinal; SortOrderClickListener handles the pick.
      case ViewIds.menuListSortBy:
        ListSortOrder[] orders = ListSortOrder.values();
        CharSequence[] items = new CharSequence[orders.length];
        for (int idx = 0; idx < orders.length; idx++) {
          items[idx] = orders[idx].lable(this);
        }
        ListSortOrder sortOrder = ((AppSettings) settings).getListSortOrder();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.menu_sort_by));
        builder.setSingleChoiceItems(items, sortOrder.ordinal(), new SortOrderClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  public long[] getSelectedIds() {
    return null;
  }

  @Override
  public void onPause() {
    super.onPause();
    // From here until onResume, isStopping() is true and reloads are deferred.
    paused = true;
  }

  /**
   * Opens the preferences screen at tab 1 when storeClient reports a pending request, unless this
   * is already that screen. It then refreshes the title and may show an exit snackbar. Deferred
   * reloads are replayed, with a full reload taking precedence over a delayed one, and the colors
   * are reset to defaults.
   */
  @Override
  public void onResume() {
    super.onResume();
    paused = false;
    if (getClass() != ((MoneyNavigator) appManifest).getPreferencesClass()
        && storeClient.isPending()) {
      Intent intent = new Intent(this, ((MoneyNavigator) appManifest).getPreferencesClass());
      intent.putExtra("viewPagerPosition", 1);
      startActivity(intent);
    }

    // When useSoftInputResize returns true, the soft keyboard is set to stay hidden on entry.
    if (useSoftInputResize()) {
      getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    updateTitle();
    int openCount = ((BillsApplication)getApplicationContext()).getOpenCount();
    // The open count is reset in onCreate and incremented on back press; more than 2 shows the
    // snackbar.
    if (openCount > 2) {
      AppUtils.showSnackbar(toolbar, getString(R.string.exit_info), getString(R.string.exit), new ExitClickListener(this));
    }
    if (pendingFullReload) {
      reloadData();
    } else if (pendingDelayedReload) {
      requestReload();
    }
    // Both flags are cleared even if reloadData deferred again and set pendingFullReload.
    pendingFullReload = pendingDelayedReload = false;
    updateTypeColors(null);
  }

  public boolean useSoftInputResize() {
    return true;
  }

  /**
   * Requires toolbar to be non-null.
   */
  public ProgressBar getProgressBar() {
    return (ProgressBar)toolbar.findViewById(ViewIds.toolbarProgress);
  }

  public void removeProgressBar() {
    ProgressBar progressBar = getProgressBar();
    toolbar.removeView(progressBar);
  }

  /**
   * Loads with a full reload and then asks for a delayed reload, or defers to onResume while
   * stopping.
   */
  public void reloadData() {
    if (isStopping()) {
      pendingFullReload = true;
    } else {
      loadTabs(true, false, true);
    }
  }

  /**
   * fullReload discards the current adapter and resets the position, dataChanged notifies the new
   * adapter after attaching it, and callRequestReload queues requestReload afterwards. Returns at
   * once while viewPager is null, including between a full reload's start and its background step.
   */
  public final void loadTabs(final boolean fullReload, final boolean dataChanged, final boolean callRequestReload) {
    if (viewPager == null) return;
    // The loader is closed in onSuccess on both branches.
    loader.show();
    if (fullReload) {
      if (viewPager != null) {
        getClass().getName();
        try {
          // Detaching the adapter drops the current pages; viewPager is then nulled whatever
          // happens, so doInBackground looks it up again.
          viewPager.setAdapter(null);
          viewPager.invalidate();
        } catch (Exception ex) {
          getClass().getName();
          String message = "Error: " + ex.getMessage();
        } finally {
          viewPager = null;
        }
        viewPager = null;
      }
    }
    new BackgroundTask(this) {
      @Override
      public Object doInBackground() throws Exception {
        viewPager = (ViewPager) findViewById(ViewIds.viewPager);
        FragmentPagerAdapterBase adapter = createAdapter();
        adapter.setPeriod(getPeriod());
        // Holds the adapter's center page. For example, with center 6 and 13 pages, a saved
        // position of 20 is replaced by 6, while 13 is kept because the check is count < position.
        int recordsSize = adapter.getCenterPosition();
        // The position is reset to the adapter's initial position on a full reload, when it is
        // unset, or when it is greater than the adapter's page count.
        if (fullReload || viewPagerPosition < 0 || adapter.getCount() < viewPagerPosition) {
          viewPagerPosition = recordsSize;
        }
        return adapter;
      }

      @Override
      public void onSuccess(Object result) throws Exception {
        FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) result;
        // If the screen paused or started finishing before the task completed, the adapter is
        // dropped, a full reload is left pending for onResume and the loader is closed.
        if (isStopping()) {
          pendingFullReload = true;
          loader.close();
        } else {
          try {
            // Setting the adapter first means setupViewPager takes its second branch and links the
            // tab strip; any failure in this block is logged and the steps after it are skipped.
            getViewPagerOf(BaseTabActivity.this).setAdapter(adapter);
            setupViewPager();
            if (dataChanged) {
              getViewPagerOf(BaseTabActivity.this).getAdapter().notifyDataSetChanged();
            }
            restoreTabPosition();
          } catch (Exception ex) {
            try {
              Crashlytics.logException(ex);
            } catch (Throwable ignored) {}
          }
          if (callRequestReload) {
            requestReload();
          }
          loader.close();
        }
      }
    }.execute();
  }

  /**
   * Static accessor used by the anonymous task to reach the activity's pager.
   */
  public static ViewPager getViewPagerOf(BaseTabActivity baseTabActivity) {
    return baseTabActivity.getViewPager();
  }

  public final ViewPager getViewPager() {
    return viewPager;
  }

  /**
   * Finishes with RESULT_CANCELED and raises the application's open count, which onResume compares
   * with 2.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();
    finishCancelled();
    ((BillsApplication) getApplicationContext()).incrementOpenCount();
  }

  public final void finishCancelled() {
    finishWithResult(RESULT_CANCELED);
  }

  /**
   * Every finish through here uses the same fade-in and hold transition as activity starts.
   */
  public final void finishWithResult(int result) {
    setResult(result);
    finish();
    overridePendingTransition(R.anim.fade_in, R.anim.hold);
  }

  /**
   * period must be non-null here; the position is saved, and copied into viewPagerPosition, only
   * when a pager exists.
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    ViewPager viewPager = getViewPager();

    outState.putInt("sdflkjdsfpf", period.ordinal());
    if (viewPager != null) {
      viewPagerPosition = viewPager.getCurrentItem();
      outState.putInt("viewPagerPosition", viewPagerPosition);
    }
  }

  /**
   * All starts from this screen use the fade-in and hold transition.
   */
  @Override
  public void startActivity(Intent intent) {
    super.startActivity(intent);
    overridePendingTransition(R.anim.fade_in, R.anim.hold);
  }

  @Override
  public void startActivityForResult(Intent intent, int requestCode) {
    super.startActivityForResult(intent, requestCode);
    overridePendingTransition(R.anim.fade_in, R.anim.hold);
  }

  public long getCurrentId() {
    return getComponent().getAccountId();
  }

  public AppComponent2 getComponent() {
    return component;
  }

  public final ProgressController getLoader() {
    return loader;
  }

  /**
   * Looked up anew on each call and may return null when the layout has no tab strip.
   */
  public TabLayout getTabLayout() {
    return (TabLayout) findViewById(ViewIds.tabs);
  }

  public Period getPeriod() {
    return period;
  }

  /**
   * CUSTOM is kept in memory but not stored, so a fresh start falls back to the last stored
   * non-custom period.
   */
  public void setPeriod(Period period) {
    this.period = period;
    if(period != Period.CUSTOM) {
      ((AppSettings) settings).getPreferences().edit().putInt("sdflkjdsfpf", period.ordinal()).apply();
    }
  }

  public final Toolbar getToolbar() {
    return toolbar;
  }

  /**
   * The three page callbacks are empty; subclasses override the ones they need.
   */
  @Override
  public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

  @Override
  public void onPageSelected(int position) {}

  @Override
  public void onPageScrollStateChanged(int state) {}

  /**
   * Creates the executor on first use; an exception from execute is reported to analytics rather
   * than thrown to the caller.
   */
  public void runTask(BackgroundTask task) {
    int SDK_INT = Build.VERSION.SDK_INT;
    if (executor == null) {
      executor = createExecutor();
    }
    try {
      executor.execute(task);
    } catch (Exception ex) {
      ((AnalyticsTracker) analytics).logError("ThreadPool: " + ex.getMessage(), ex);
    }
  }

  public final void updateTypeColors(AbstractItem.Type type) {
    applyTypeColors(type);
  }

  /**
   * null selects the default theme colors, PAY_WITHDRAW the expense colors, and any other type the
   * income colors.
   */
  public final void applyTypeColors(AbstractItem.Type type) {
    final int colorPrimaryDark;
    final int colorPrimary;
    if (type == null) {
      colorPrimary = R.color.colorPrimary;
      colorPrimaryDark = R.color.colorPrimaryDark;
    } else if (type == AbstractItem.Type.PAY_WITHDRAW) {
      colorPrimary = R.color.expense_payable;
      colorPrimaryDark = R.color.expense_payable_dark;
    } else {
      colorPrimary = R.color.income_receivable;
      colorPrimaryDark = R.color.income_receivable_dark;
    }

    // On API 21 and later, the status bar color shows only once the window draws system bar
    // backgrounds and the status bar is not translucent.
    if (Build.VERSION.SDK_INT >= 21) {
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      getWindow().setStatusBarColor(ContextCompat.getColor(this, colorPrimaryDark));
    }
    int intValue = ContextCompat.getColor(this, colorPrimary);
    // The toolbar and the tab strip are each null-checked, since either may be absent from the
    // layout.
    if (getToolbar() != null)
      getToolbar().setBackgroundColor(intValue);
    if (getTabLayout() != null)
      getTabLayout().setBackgroundColor(intValue);
  }

  /**
   * Restoration runs after a 50 ms delay, not immediately.
   */
  public void setPositionAndRestore(int position) {
    viewPagerPosition = position;
    restoreTabPosition();
  }

  /**
   * Restarts the app when the lookup fails.
   */
  public final <T extends BaseFragment2> T findFragmentAt(Class<T> fragmentClass, int index) {
    return findFragmentAt(fragmentClass, index, true);
  }

  /**
   * Fetches the page fragment from the current adapter and casts it to the requested class. Any
   * failure, such as no pager, no adapter or a type mismatch, is logged, optionally restarts the
   * app, and returns null.
   */
  public final <T extends BaseFragment2> T findFragmentAt(Class<T> fragmentClass, int index, boolean restartApp) {
    T result = null;
    try {
      ViewPager viewPager = getViewPager();
      FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) viewPager.getAdapter();

      result = fragmentClass.cast(adapter.getFragment(index));
    } catch (Exception ex) {
      try {
        Crashlytics.logException(ex);
      } catch (Throwable exception) {}
      if (restartApp) {
        restartApp();
      }
    }
    return result;
  }

  public final void putDateTime(Bundle outState, LocalDateTime value, String key) {
    // A null value writes nothing, so the key stays absent.
    if (value != null) outState.putLong(key, DateUtils.toLocalMillis(value));
  }

  public final LocalDateTime getDateTime(Bundle savedInstanceState, String key) {
    LocalDateTime result = null;
    // A missing key reads as 0, and any stored value up to 1000 ms is treated as absent and yields
    // null.
    long millis = savedInstanceState.getLong(key, 0);
    if (millis > 1000) result = DateUtils.fromMillis(millis);
    return result;
  }

}

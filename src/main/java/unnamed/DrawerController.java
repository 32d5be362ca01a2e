/*
 * Drives the app's navigation drawer in two modes, kept in the shared BillsNavigationDrawer.menu
 * value: the main menu of screens, and a profile list of account instances. Tapping a header label
 * or the settings row toggles the mode, and updateDrawerSelection rebuilds the menu and its
 * checked item. Item taps in main mode start activities whose classes come from the injected
 * menuFactory, with contacts and labels blocked on the free tier. In profile mode they add or
 * manage instances, or switch the selected instance by writing the preference, clearing the cache,
 * reloading the data source and refreshing the header. The injected fields must be set before any
 * of these methods run.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.crashlytics.android.Crashlytics;
import com.google.android.material.navigation.NavigationView;
import com.vj.app.contract.NavigationDrawer;
import com.vj.bills.ui.InstEditActivity;
import com.vj.bills.ui.InstListActivity;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.cats.ui.about.AboutActivity;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * This class will handle any hamburger menu items for this app
 */
public class DrawerController implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

	/**
	 * navigationDrawer, menuFactory, preferenceStore and filterStore are declared by interface and
	 * cast where they are used to the classes bound behind them (BillsNavigationDrawer,
	 * MoneyNavigator or ScreenClassRegistry, AppSettings, PurchaseManager).
	 */
	@Inject
	public NavigationDrawer navigationDrawer;
	@Inject
    public IconFontApplier settingsStore;
	@Inject
    public AppManifest menuFactory;
	@Inject
    public ValueHolder preferenceStore;
	@Inject
    public MatrixSource filterStore;

	public DrawerActivity activity;
	public Map<Integer, Long> instanceIdsByMenuId;
	public boolean drawerHintShown;
	/**
	 * A null value means not yet decided. rebuildDrawerMenu sets it on its first call and reuses
	 * it afterward.
	 */
	public Boolean cloudFeaturesHidden;

    public ActionBarDrawerToggle drawerToggle;

    public NavigationView navigationView;
    public DrawerLayout drawerLayout;
    public FrameLayout contentFrame;

    public LinearLayout emptyStateLayout;
    public View headerView;
    public Button cloudButton;
    public ImageView avatarImage;
    public TextView primaryLabel;
    public TextView secondaryLabel;
    public TextView balanceLabel;
    public TextView currencyLabel;
    public View settingsRow;

	public DrawerController(final DrawerActivity activity) {
		this.activity = activity;
	}

    public void rebuildDrawerMenu() {
        navigationView.getMenu().clear();
        navigationView.inflateMenu(LayoutRes2.drawer_main);
        if (cloudFeaturesHidden == null) {
            ((MoneyNavigator) menuFactory).getAppPackage();
            cloudFeaturesHidden = true;
        }
        // When true, the cloud features item is hidden after each fresh inflate, since inflating
        // restores it.
        if (cloudFeaturesHidden) {
            navigationView.getMenu().findItem(ViewIds.drawer_menu_features_cloud).setVisible(false);
        }
    }

    public final void refreshInstanceCurrency() {
        long instanceId = getDataSource().getAccountId();
        String currencyCode = null;
        // If reading the instance fails, the selected instance is reset to -1 and the id and value
        // are read once more. A second failure is not caught and propagates to the caller.
        try {
            currencyCode = getDataSource().
                    getCurrencyDao().getInstanceName(instanceId);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
            }
            // Reset the selected instance and read its currency again
            ((AppSettings) preferenceStore).setSelectedInstance(-1L);
            instanceId = getDataSource().getAccountId();
            currencyCode = getDataSource().getCurrencyDao().getInstanceName(instanceId);
        }
        String currencyName = getDataSource().getCurrencyDao().getInstanceCurrencyCode(instanceId);
        // balanceLabel shows the value returned by getInstanceName, and currencyLabel shows the
        // instance's currency code inside a formatted string. The avatar is then loaded by a
        // separate task for the same instance id.
        balanceLabel.setText(currencyCode);
        currencyLabel.setText(activity.getString(R.string.inst_default_curr, currencyName));
        ThumbnailLoadTask thumbLoadTask = new ThumbnailLoadTask(activity, avatarImage, instanceId);
        thumbLoadTask.execute();
    }

    public final void updateDrawerSelection() {
        BillsNavigationDrawer drawerState = (BillsNavigationDrawer) navigationDrawer;
        // A null mode is treated as the main Settings menu.
        if (drawerState.menu == null) {
            drawerState.menu = NavigationDrawer.DrawerMenu.Settings;
        }
        MenuItem newSelectedItem = null;
        if (drawerState.menu == NavigationDrawer.DrawerMenu.Profile_Instances) {
            navigationView.getMenu().clear();
            navigationView.inflateMenu(LayoutRes2.drawer_main_email);

            Cursor cur = getDataSource().getCurrencyDao().getInstanceCursor();
            instanceIdsByMenuId = new HashMap<>(cur.getCount());
            for (boolean hasItem = cur.moveToFirst(); hasItem; hasItem = cur.moveToNext()) {
                String instName = cur.getString(cur.getColumnIndexOrThrow("instName"));
                long instId = cur.getLong(cur.getColumnIndexOrThrow("_id"));
                // Each instance becomes a menu item whose id is its _id truncated to int, and the
                // map turns that id back into the long. Ids beyond the int range wrap when
                // truncated.
                int menuItemId = new Long(instId).intValue();
                MenuItem item = navigationView.getMenu().add(0, menuItemId, 0, instName);
                item.setIcon(R.drawable.ic_vector_profile);
                //noinspection deprecation
                item.getIcon().setColorFilter(activity.getResources().getColor(R.color.colorAccent), PorterDuff.Mode.DARKEN);
                instanceIdsByMenuId.put(menuItemId, instId);
            }
            cur.close();
            // Two fixed items follow the instances: id 1000000000 adds a profile and id 999999999
            // opens instance management. onNavigationItemSelected matches them by these values.
            MenuItem menuItem = navigationView.getMenu().add(0, 1000000000, 0, activity.getString(R.string.menu_add_profile_title));
            menuItem.setIcon(R.drawable.ic_vector_plus);
            menuItem = navigationView.getMenu().add(0, 999999999, 0, activity.getString(R.string.prefTitleManageInstance));
            menuItem.setIcon(R.drawable.ic_vector_settings);
            TextView primary = primaryLabel;
            TextView secondary = secondaryLabel;
            primary.setVisibility(View.VISIBLE);
            secondary.setVisibility(View.GONE);

            // The current instance's item is checked. If findItem returns null, nothing is
            // checked.
            newSelectedItem = navigationView.getMenu().findItem(
                    new Long(getDataSource().getAccountId()).intValue());
        } else {
            rebuildDrawerMenu();
            TextView secondary = secondaryLabel;
            TextView primary = primaryLabel;
            secondary.setVisibility(View.VISIBLE);
            primary.setVisibility(View.GONE);
            // In main mode the checked item is whichever id the current activity reports as its
            // own.
            newSelectedItem = navigationView.getMenu().findItem(activity.getDrawerMenuId());
        }
        if (newSelectedItem != null) {
            newSelectedItem.setChecked(true);
        }
    }

    @Override
    public void onClick(View view) {
        // The currency label, balance label and settings row all toggle between the two menu modes
        // and rebuild the menu.
        if (view == currencyLabel || view == balanceLabel || settingsRow == view) {
            BillsNavigationDrawer drawerState = (BillsNavigationDrawer) navigationDrawer;
            drawerState.menu = drawerState.menu == NavigationDrawer.DrawerMenu.Settings ?
                    NavigationDrawer.DrawerMenu.Profile_Instances :
                    NavigationDrawer.DrawerMenu.Settings;
            updateDrawerSelection();
        } else if (view == cloudButton) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) menuFactory).getSubscriptionClass()));
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        Intent intent;
        boolean handled = false;
        BillsNavigationDrawer drawerState = (BillsNavigationDrawer) navigationDrawer;
        if (drawerState.menu == null) {
            drawerState.menu = NavigationDrawer.DrawerMenu.Settings;
        }
        // In main mode the tap goes to openMainMenuItem, which may throw for an id it does not
        // know.
        if (drawerState.menu == NavigationDrawer.DrawerMenu.Settings) {
            handled = openMainMenuItem(id);
        } else if (id == 1000000000) {
            intent = new Intent(activity, InstEditActivity.class);
            // -1 is passed as the instance id, and openInstanceEdit uses the same key with a real
            // id.
            intent.putExtra("sdlfknl", -1L);
            activity.startActivity(intent);
            handled = true;
        } else if (id == 999999999) {
            intent = new Intent(activity, InstListActivity.class);
            activity.startActivity(intent);
            handled = true;
        }  else {
            // The id must be one placed in instanceIdsByMenuId by updateDrawerSelection, because
            // unboxing a missing entry throws.
            long instId = instanceIdsByMenuId.get(id);
            // Re-selecting the current instance does nothing, and since handled stays false the
            // drawer stays open.
            if (instId != ((AppSettings) preferenceStore).getSelectedInstanceId()) {
                // The old item id is captured before the switch so that its check mark can be
                // cleared afterward.
                int oldMenuItemId = new Long(getDataSource().getAccountId()).intValue();
                // The new instance id is saved first. Then the repository cache is cleared, the
                // data source reloaded and the header refreshed, in that order.
                SharedPreferences.Editor editor = preferenceStore.getPreferences().edit();
                editor.putLong("selectedInstance", instId);
                editor.apply();
                ((AppSettings) preferenceStore).repository.clearCache();
                getDataSource().reload();
                refreshInstanceCurrency();
                navigationView.getMenu().findItem(oldMenuItemId).setChecked(false);
                navigationView.getMenu().findItem(id).setChecked(true);
                handled = true;
            }
        }
        // The drawer closes only when the tap led to an action.
        if (handled) {
            drawerLayout.closeDrawer(GravityCompat.START);
        }
        return handled;
    }

    /**
     * Handles the ids openMainMenuItem does not recognize. It returns false when a paid-only
     * screen is refused on the free tier. Any other unknown id is logged and then thrown as
     * IllegalArgumentException.
     */
    public boolean openSecondaryMenuItem(int id) {
        boolean handled = true;
        if (id == ViewIds.drawer_menu_categories) {
            activity.startActivity(createIntent(((ScreenClassRegistry) menuFactory).getCatListClass()));
        } else if (id == ViewIds.drawer_menu_contacts) {
            if (((PurchaseManager) filterStore).isFree()) {
                handled = false;
                ErrorToaster.show(activity);
            } else {
                activity.startActivity(createIntent(((ScreenClassRegistry) menuFactory).getContactsGroupsListClass()));
            }
        } else if (id == ViewIds.drawer_menu_labels) {
            if (((PurchaseManager) filterStore).isFree()) {
                handled = false;
                ErrorToaster.show(activity);
            } else {
                activity.startActivity(createIntent(((ScreenClassRegistry) menuFactory).getLabelListClass()));
            }
        } else if (id == ViewIds.drawer_menu_settings) {
            activity.startActivity(createIntent(((MoneyNavigator) menuFactory).getPreferencesClass()));
        } else if (id == ViewIds.drawer_menu_about) {
            activity.startActivity(createIntent(AboutActivity.class));
        } else if (id == ViewIds.drawer_menu_features_cloud) {
            activity.startActivity(createIntent(((MoneyNavigator) menuFactory).getSubscriptionClass()));
        }
        else {
            AppUtils.logEvent(activity, "Invalid DrawerItem selected: " + id, true);
            throw new IllegalArgumentException("Invalid DrawerItem selected: " + id);
        }
        return handled;
    }

    public boolean openMainMenuItem(int id) {
        boolean res;
        if (id == ViewIds.drawer_menu_dashboard) {
            activity.startActivity(createIntent(((MoneyNavigator) menuFactory).getDashboardClass()));
            res = true;
        } else if (id == ViewIds.drawer_menu_reports) {
            activity.startActivity(createIntent(((MoneyNavigator) menuFactory).getReportsClass()));
            res = true;
        } else if (id == ViewIds.drawer_menu_bills_list) {
            activity.startActivity(createIntent(((ScreenClassRegistry) menuFactory).getBillReportListClass()));
            res = true;
        } else if (id == ViewIds.drawer_menu_bills_calender) {
            activity.startActivity(createIntent(((ScreenClassRegistry) menuFactory).getCalendarBillClass()));
            res = true;
        }else if (id == ViewIds.drawer_menu_bills_upcoming) {
            // The upcoming, overdue, paid and unpaid entries all open the same bill list class,
            // told apart by the BillScreen extra.
            openBillScreen(BillScreen.Upcoming);
            res = true;
        }else if (id == R.id.drawer_menu_overdue) {
            openBillScreen(BillScreen.Overdue);
            res = true;
        } else if (id == R.id.drawer_menu_paid) {
            openBillScreen(BillScreen.Paid);
            res = true;
        } else if (id == R.id.drawer_menu_unpaid) {
            openBillScreen(BillScreen.Unpaid);
            res = true;
        } else if (id == ViewIds.drawer_menu_bills_recurring) {
            activity.startActivity(createIntent(((ScreenClassRegistry) menuFactory).getRecurBillConfListClass()));
            res = true;
        } else {
            res = openSecondaryMenuItem(id);
        }
        return res;
    }

    public final void openInstanceEdit(long instId) {
        Intent intent = new Intent(activity, InstEditActivity.class);
        intent.putExtra("sdlfknl", instId);
        activity.startActivity(intent);
    }

    public final AppComponent2 getDataSource() {
        return activity.getComponent();
    }

    public void openBillScreen(BillScreen billScreen) {
		Intent intent = createIntent(((MoneyNavigator) menuFactory).getBillListClass());
        intent.putExtra("billScren", billScreen);
		activity.startActivity(intent);
	}

    public final Intent createIntent(Class<? extends BaseTabActivity> klass) {
        return new Intent(activity, klass);
    }

    /**
     * Links the drawer to the toolbar's hamburger button. The opened and closed callbacks behave
     * differently for the main navigation view and for other drawer views.
     */
    public final class MainDrawerToggle extends ActionBarDrawerToggle {

        public MainDrawerToggle(final DelayedRunnable delayedRunnable) {
            super(activity, drawerLayout, activity.getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        }

        /** Called when a drawer has settled in a completely open state. */
        @Override
        public void onDrawerOpened(View drawerView) {
            super.onDrawerOpened(drawerView);
            // The first open or close of the main drawer saves a flag in preferences.
            // drawerHintShown keeps the write to once per controller.
            if (drawerView == null || drawerView.getId() == ViewIds.nav_view) {
                if (!drawerHintShown) {
                    drawerHintShown = true;
                    SharedPreferences settings = preferenceStore.getPreferences();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("sdfdsfjewjsffjsoiewjsfl", true);
                    editor.apply();
                }
            } else {
                // Opening any other drawer view calls the activity's onDataReady.
                activity.onDataReady();
            }
        }

        /** Called when a drawer has settled in a completely closed state. */
        @Override
        public void onDrawerClosed(View drawerView) {
            super.onDrawerClosed(drawerView);
            if (drawerView == null || drawerView.getId() == ViewIds.nav_view) {
                if (!drawerHintShown) {
                    drawerHintShown = true;
                    SharedPreferences settings = preferenceStore.getPreferences();
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putBoolean("sdfdsfjewjsffjsoiewjsfl", true);
                    editor.apply();
                }
            } else {
                // Closing any other drawer view calls the activity's onAfterLoad.
                activity.onAfterLoad();
            }

        }
    }
}

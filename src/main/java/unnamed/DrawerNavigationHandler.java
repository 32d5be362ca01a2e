/*
 * Turns navigation-drawer selections into activity launches. openMainMenuItem matches the menu id,
 * asks the injected router for the target activity class and starts it from the hosting
 * DrawerActivity. The injected premiumGate decides whether the budget screen may open and whether
 * the bills group shows in the rebuilt drawer menu. Ids not handled here are passed to the
 * superclass's secondary-menu handling.
 */
package unnamed;

import android.content.Intent;

import com.vj.bills.ui.helper.BillScreen;
import com.vj.moneya.R;

import javax.inject.Inject;

/**
 * Maps drawer ids to screens through the MoneyNavigator router.
 */
public class DrawerNavigationHandler extends DrawerController {
    @Inject
    public MoneyNavigator router;

    @Inject
    public MatrixSource premiumGate;

    /**
     * Every bill list opens the same activity class. The chosen BillScreen travels in the
     * "billScren" extra, so the receiving screen must read that exact key.
     */
    @Override
    public void openBillScreen(BillScreen scren) {
        final Intent intent = new Intent(activity, ((MoneyNavigator) router).getBillListClass());
        intent.putExtra("billScren", scren);
        activity.startActivity(intent);
    }

    public DrawerNavigationHandler(DrawerActivity activity) {
        super(activity);
    }

    /**
     * Returns true when the id was handled here and false when the budget screen is blocked. For
     * any other id it returns whatever the superclass's openSecondaryMenuItem returns.
     */
    @Override
    public boolean openMainMenuItem(int menuId) {
        if (menuId == R.id.drawer_menu_account) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getAccountListClass()));
        } else if (menuId == R.id.drawer_menu_dashboard) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getDashboardClass()));
        } else if (menuId == R.id.drawer_menu_budget) {
            // On the free tier the budget screen is not opened: an error toast is shown and false
            // is returned, so the item is not treated as handled.
            if (((PurchaseManager) premiumGate).isFree()) {
                ErrorToaster.show(activity);
                return false;
            }
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getBudgetListClass()));
        } else if (menuId == R.id.drawer_menu_txs_calender) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getCalendarTxsClass()));
        } else if (menuId == R.id.drawer_menu_txs_list) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getTxPagerClass()));
        } else if (menuId == R.id.drawer_menu_txs_recurring) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getRecurConfListClass()));
        } else if (menuId == R.id.drawer_menu_bills_calender) {
            activity.startActivity(new Intent(activity, router.getCalendarBillClass()));
        } else if (menuId == R.id.drawer_menu_bills_upcoming) {
            // Opens the first bill screen that has entries, checking overdue, then unpaid, then
            // upcoming. For example, 0 overdue and 3 unpaid opens Unpaid. When both counts are 0,
            // Upcoming opens even if it is empty.
            if (BillScreen.Overdue.getCount(activity.getComponent()) > 0) {
                openBillScreen(BillScreen.Overdue);
            } else if (BillScreen.Unpaid.getCount(activity.getComponent()) > 0) {
                openBillScreen(BillScreen.Unpaid);
            } else {
                openBillScreen(BillScreen.Upcoming);
            }
        } else if (menuId == R.id.drawer_menu_bills_list) {
            activity.startActivity(new Intent(activity, router.getBillReportListClass()));
        } else if (menuId == R.id.drawer_menu_bills_recurring) {
            activity.startActivity(new Intent(activity, router.getRecurBillConfListClass()));
        } else if (menuId == R.id.drawer_menu_reports) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getReportsClass()));
        } else if (menuId == R.id.drawer_menu_import_tx) {
            activity.startActivity(new Intent(activity, ((MoneyNavigator) router).getImportClass()));
        } else {
            // Unmatched ids go to the superclass's openSecondaryMenuItem, not to its
            // openMainMenuItem.
            return super.openSecondaryMenuItem(menuId);
        }
        return true;
    }

    @Override
    public void rebuildDrawerMenu() {
        super.rebuildDrawerMenu();
        ProFeatureSettings featureSettings = (ProFeatureSettings) premiumGate;
        if (featureSettings.isBillsEnabled()) {
            navigationView.getMenu().findItem(R.id.menuGroupBillsReminder).setVisible(true);
        } else {
            navigationView.getMenu().findItem(R.id.menuGroupBillsReminder).setVisible(false);
        }
    }
}

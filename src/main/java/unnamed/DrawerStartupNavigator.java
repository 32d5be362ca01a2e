/*
 * Defines the drawer's items, its default Dashboard selection and the screen each pick opens.
 * setSelectedItem switches on the MoneyDrawerItem ordinal and starts the activity class returned
 * by the injected screens holder, cast to MoneyNavigator or ScreenClassRegistry depending on the
 * case. The bill case goes through openBillScreen, which adds the chosen BillScreen as an extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vj.app.contract.Analytics;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.money.ui.drawer.MoneyDrawerItem;

import javax.inject.Inject;

public class DrawerStartupNavigator extends BillsNavigationDrawer {
	@Inject
	public DependencyHolder screens;

	@Override
	public DrawerController createView(DrawerActivity drawerActivity) {
		// Each call builds a new DrawerNavigationHandler for the given activity.
		return new DrawerNavigationHandler(drawerActivity);
	}

	@Override
	public IconLabelProvider getSelectedItem() {
		return MoneyDrawerItem.Dashboard;
	}

	@Override
	public IconLabelProvider[] getItems() {
		// Eight items in display order; their array positions are unrelated to the ordinals
		// matched in setSelectedItem.
		return new IconLabelProvider[] { MoneyDrawerItem.Dashboard,
				MoneyDrawerItem.Budgets,
				MoneyDrawerItem.Calendar, 
				MoneyDrawerItem.Accounts,
				MoneyDrawerItem.Transactions,
				MoneyDrawerItem.Reports,
				MoneyDrawerItem.BillsUpcome,
				MoneyDrawerItem.Contacts,				
			};
	}

	@Override
	public void setSelectedItem(IconLabelProvider item) {
		// Open the respective screen for the selected drawer item;
		// the cases are MoneyDrawerItem ordinals

		final Context context2 = context;
		// Cases use bare ordinals, so reordering or inserting MoneyDrawerItem constants changes
		// which screen each item opens.
		switch (((MoneyDrawerItem) item).ordinal()) {
		case 4:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getDashboardClass()));
			break;

		case 3:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getTxPagerClass()));
			break;

		case 0:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getCalendarTxsClass()));
			break;

		case 5:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getBudgetListClass()));
			break;

		case 2:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getAccountListClass()));
			break;

		case 6:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getReportsClass()));
			break;
			
		case 7:
			context2.startActivity(new Intent(context2,
					((ScreenClassRegistry) screens).getContactsGroupsListClass()));
			break;

		case 8:
			openBillScreen(BillScreen.Upcoming);
			break;

		case 10:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getRecurConfListClass()));
			break;

		// Only the categories, settings and support cases also track an analytics event, after
		// acting.
		case 11:
			context2
					.startActivity(new Intent(context2,
							((ScreenClassRegistry) screens).getCatListClass()));
			((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select,
					Analytics.Label.Categories);
			break;

		case 12:
			context2.startActivity(new Intent(context2,
					((MoneyNavigator) screens).getPreferencesClass()));
			((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select,
					Analytics.Label.Settings);
			break;

		case 13:
			openSupport();
			((AnalyticsTracker) analytics).track(Analytics.Category.App, Analytics.Action.Select,
					Analytics.Label.Email);
			break;

		// Any ordinal with no case, such as 1 or 9, is logged and then rejected with
		// IllegalArgumentException.
		default:
			String err = "Invalid StartupScreen: " + item;
			AppUtils.logEvent(context2, err, false);
			throw new IllegalArgumentException(err);
		}
	}

	@Override
	public void openBillScreen(BillScreen screen) {
		final Intent openBillScreen = new Intent(context,
				((MoneyNavigator) screens).getBillListClass());
		// The receiving screen must read the extra under this exact key spelling.
		openBillScreen.putExtra("billScren", screen);
		context.startActivity(openBillScreen);
	}

}

/*
 * Maps the screens, services and receivers that shared code asks for to this app's concrete
 * classes, and supplies two fixed strings. Each getter returns a class literal and keeps no state,
 * so its result never changes and can be used to build an Intent at any time. StoreConnectListener
 * casts an injected reference to this type to reach getAppPackage, so the object it holds must be
 * this class.
 */
package unnamed;

import android.content.Intent;

import com.vj.bills.db.datax.TxDetailType;
import com.vj.money.service.AppUsageAlarmReceiver;
import com.vj.money.service.bills.HouseKeepingReceiver;
import com.vj.money.ui.AccountList;
import com.vj.money.ui.ExportTxs;
import com.vj.money.ui.ImportTxs;
import com.vj.money.ui.TxDetailsActivity;
import com.vj.money.ui.accounts.AccountDetailsActivity;
import com.vj.money.ui.bills.BillDetailActivity;
import com.vj.money.ui.bills.BillListActivity;
import com.vj.money.ui.bills.MoneyCatDetailActivity;
import com.vj.money.ui.bills.MoneyContactDetailActivity;
import com.vj.money.ui.bills.MoneyLabelDetailActivity;
import com.vj.money.ui.features.MoneyFeaturesSubscriptionActivity;
import com.vj.money.ui.welcome.WelcomeActivityMoney;
import com.vj.money.ux.BudgetDetailsActivity;
import com.vj.money.ux.CalendarTxs;
import com.vj.money.ux.RecurTxConfListActivity;
import com.vj.money.ux.RecurTxsListActivity;
import com.vj.money.ux.budget.BudgetListActivity;
import com.vj.money.ux.dashboard.MoneyDashboardActivity;
import com.vj.money.ux.preferences.MoneyPreferences;
import com.vj.money.ux.reports.TxsBillsReportsAndChartsActivity;
import com.vj.money.ux.tx.TxListViewPagerActivity;
import com.vj.money.ux.widget.MoneyWidgetUpdaterService;

import javax.inject.Singleton;

/**
 * Maps the app's screens and services to their classes.
 * 
 */

@Singleton
public class MoneyNavigator extends ScreenClassRegistry implements
		DependencyHolder{

	/**
	 * Changing the class a getter returns changes which component every caller of that getter
	 * starts.
	 */
	public Class getWidgetUpdaterClass() {
		return MoneyWidgetUpdaterService.class;
	}
	
	public Class getTxDetailsClass() {
		return TxDetailsActivity.class;
	}


	public  Class getImportClass() {
		return ImportTxs.class;
	}

	/**
	 * Opens the same activity as getTxDetailsClass, but preset to fund transfer. The type travels
	 * as the enum ordinal, so reordering TxDetailType constants changes what the receiving screen
	 * reads. For example, if FundTransfer is the third constant, the extra holds 2.
	 */
	public Intent createTxDetailIntent(BaseTabActivity context) {
		Intent intent = new Intent(context, TxDetailsActivity.class);
		intent.putExtra("txDetailType", TxDetailType.FundTransfer.ordinal());
		return intent;
	}

	public Class getExportClass() {
		return ExportTxs.class;
	}

	public Class getAccountDetailsClass() {
		return AccountDetailsActivity.class;
	}


	public Class getAccountListClass() {
		return AccountList.class;
	}

	public Class getAppUsageReceiverClass() {
		return AppUsageAlarmReceiver.class;
	}

    public Class getSubscriptionClass() {
        return MoneyFeaturesSubscriptionActivity.class;
    }

    public Class getHouseKeepingClass() {
        return HouseKeepingReceiver.class;
    }


	public Class getDashboardClass() {
		return MoneyDashboardActivity.class;
	}


	public Class getWelcomeClass() {
		return WelcomeActivityMoney.class;
	}


	public Class getReportsClass() {
		return TxsBillsReportsAndChartsActivity.class;
	}
	
	public Class getTxPagerClass() {
		return TxListViewPagerActivity.class;
	}

    public Class getPreferencesClass() {
        return MoneyPreferences.class;
    }
	
	public Class getRecurListClass() {
		return RecurTxsListActivity.class;
	}


	public Class getRecurConfListClass() {
		return RecurTxConfListActivity.class;
	}
	
	
	public Class getCalendarTxsClass() {
		return CalendarTxs.class;
	}


	public Class getLabelDetailClass() {
		return MoneyLabelDetailActivity.class;
	}


	public Class getContactDetailClass() {
		return MoneyContactDetailActivity.class;
	}


	public Class getCatDetailClass() {
		return MoneyCatDetailActivity.class;
	}


	public String getEncodedKey() {
		return "TW9uZXlQQWlkQXBwOlhYMjMybHNramYqKCZeKMKj";
	}

	/**
	 * Fixed package name. StoreConnectListener passes this value on as the key argument of the
	 * storage permission request.
	 */
	public String getAppPackage() {
		return "com.vj.moneya";
	}

	public Class getBillListClass() {
		return BillListActivity.class;
	}

	public Class getBillDetailClass() {
		return BillDetailActivity.class;
	}

	public Class getBudgetListClass() {
		return BudgetListActivity.class;
	}

	public Class getBudgetDetailsClass() {
		return BudgetDetailsActivity.class;
	}


}

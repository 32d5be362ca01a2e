/*
 * Gives callers the class to use for each screen, service and receiver, so code like the drawer
 * builds intents from these getters instead of naming classes itself. The wildcard return types
 * let a subclass override a getter to return a subclass. The four final getters, for AccessDenied,
 * NotificationService, SmartBillsService and StartupScreenChooser, can't be changed that way.
 * Being abstract, it leaves any remaining AppManifest methods to a concrete subclass.
 */
package unnamed;

import com.vj.bills.StartupScreenChooser;
import com.vj.bills.service.BackupService;
import com.vj.bills.service.HouseKeeperSetupService;
import com.vj.bills.service.NotificationService;
import com.vj.bills.service.Receiver4Backup;
import com.vj.bills.service.Receiver4Notification;
import com.vj.bills.service.SmartBillsService;
import com.vj.bills.ui.BillReportList;
import com.vj.bills.ui.CalendarBill;
import com.vj.bills.ui.InstListActivity;
import com.vj.bills.ui.RecurBillConfListActivity;
import com.vj.bills.ui.RecurBillsListActivity;
import com.vj.bills.ui.categories.CatListActivity;
import com.vj.bills.ui.contacts.ContactsGroupsListActivity;
import com.vj.bills.ui.contacts.GroupDetailActivity;
import com.vj.bills.ui.labels.LabelListActivity;
import com.vj.bills.ui.reports.BillCategoryWiseChartActivity;
import com.vj.cats.ui.AccessDenied;
import com.vj.cats.ui.features.FeaturesComparisonActivity;

public abstract class ScreenClassRegistry implements AppManifest {

	/**
	 * Final, so every subclass returns AccessDenied itself.
	 */
	public final Class<? extends AccessDenied> getAccessDeniedClass() {
		return AccessDenied.class;
	}

	public Class<? extends BillReportList> getBillReportListClass() {
		return BillReportList.class;
	}

	public Class<? extends BillCategoryWiseChartActivity> getBillCategoryWiseChartClass() {
		return BillCategoryWiseChartActivity.class;
	}

	public Class<? extends CalendarBill> getCalendarBillClass() {
		return CalendarBill.class;
	}

	/**
	 * The drawer opens this class for its categories case, so an override redirects that item.
	 */
	public Class<? extends CatListActivity> getCatListClass() {
		return CatListActivity.class;
	}

	/**
	 * Likewise opened by the drawer's contacts case.
	 */
	public Class<? extends ContactsGroupsListActivity> getContactsGroupsListClass() {
		return ContactsGroupsListActivity.class;
	}

	public Class<? extends FeaturesComparisonActivity> getFeaturesComparisonClass() {
		return FeaturesComparisonActivity.class;
	}

	/**
	 * The service and receiver getters are overridable except the notification and smart-bills
	 * services below.
	 */
	public Class<? extends BackupService> getBackupServiceClass() {
		return BackupService.class;
	}

	public Class<? extends HouseKeeperSetupService> getHouseKeeperSetupServiceClass() {
		return HouseKeeperSetupService.class;
	}

	/**
	 * Final: a subclass cannot substitute the notification service class.
	 */
	public final Class<? extends NotificationService> getNotificationServiceClass() {
		return NotificationService.class;
	}

	public Class<? extends Receiver4Backup> getReceiver4BackupClass() {
		return Receiver4Backup.class;
	}

	public Class<? extends Receiver4Notification> getReceiver4NotificationClass() {
		return Receiver4Notification.class;
	}

	public final Class<? extends SmartBillsService> getSmartBillsServiceClass() {
		return SmartBillsService.class;
	}

	public Class<? extends GroupDetailActivity> getGroupDetailClass() {
		return GroupDetailActivity.class;
	}

	public Class<? extends InstListActivity> getInstListClass() {
		return InstListActivity.class;
	}

	public Class<? extends LabelListActivity> getLabelListClass() {
		return LabelListActivity.class;
	}

	public Class<? extends RecurBillConfListActivity> getRecurBillConfListClass() {
		return RecurBillConfListActivity.class;
	}

	public Class<? extends RecurBillsListActivity> getRecurBillsListClass() {
		return RecurBillsListActivity.class;
	}

	/**
	 * Final, like the access-denied getter.
	 */
	public final Class<? extends StartupScreenChooser> getStartupScreenChooserClass() {
		return StartupScreenChooser.class;
	}
}

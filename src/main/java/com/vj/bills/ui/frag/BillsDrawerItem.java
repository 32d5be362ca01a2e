package com.vj.bills.ui.frag;

import com.vj.bills.ui.helper.BillScreen;

import unnamed.DrawableRes;
import unnamed.IconLabelProvider;
import unnamed.StringRes;

/**
 * position() is the ordinal, so reordering constants changes drawer positions.
 */
public enum BillsDrawerItem implements IconLabelProvider {
	Dashboard(DrawableRes.ic_vector_dashboard, StringRes.dashboard_title, false, null),

	Calendar(DrawableRes.ic_vector_calendar, StringRes.title_activity_calendar, false, null),

	BillsUpcome(DrawableRes.ic_vector_clock, StringRes.title_bill_upcoming, false, BillScreen.Upcoming),

	BillsOver(DrawableRes.ic_vector_attention, StringRes.title_bill_overdue, false, BillScreen.Overdue),

	BillsUnpaid(DrawableRes.ic_vector_box_untick, StringRes.title_bill_unpaid, false, BillScreen.Unpaid),

	BillsPaid(DrawableRes.ic_vector_box_tick, StringRes.title_bill_paid, false, BillScreen.Paid),

	BillsReportChart(DrawableRes.ic_vector_barchart, StringRes.title_bills_report, false, null),

	BillsReportList(DrawableRes.ic_vector_list, StringRes.title_bills_list, false, null),

	/**
	 * Setting is the separator row with no icon (0); it is distinct from Settings below.
	 */
	Setting(0, StringRes.drawer_settings_sep, true, null),

	BillsRecur(DrawableRes.ic_vector_recur, StringRes.recurring, false, BillScreen.Recurr),

	Categories(DrawableRes.ic_vector_cats, StringRes.manage_categories, false, null),

	Contacts(DrawableRes.ic_vector_contacts, StringRes.contacts_and_groups_label, false, null),

	Settings(DrawableRes.ic_vector_settings, StringRes.drawer_settings, false, null),

	EmailSupport(DrawableRes.ic_vector_contact, StringRes.email_dev, false, null);

	public int iconResid;

	public int labelResid;

	public BillScreen metadata;

	/**
	 * Every constant passes a non-null flag, so isSeprator() never returns null.
	 */
	public Boolean seprator;

	public int position() {
		return this.ordinal();
	}

	/**
	 * Only items mapped to a BillScreen show a counter.
	 */
	public Boolean hasCounter() {
		return metadata != null;
	}

	@Override
	public BillScreen getMetadata() {
		return metadata;
	}

	@Override
	public int iconResid() {
		return iconResid;
	}

	public Boolean isSeprator() {
		return seprator;
	}

	@Override
	public int lableResid() {
		return labelResid;
	}

	BillsDrawerItem(int iconResid, int labelResid, Boolean seprator, BillScreen display) {
		this.iconResid = iconResid;
		this.labelResid = labelResid;
		this.metadata = display;
		this.seprator = seprator;
	}
}

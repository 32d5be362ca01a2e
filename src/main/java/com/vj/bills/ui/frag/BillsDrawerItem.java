/*
 * Defines the navigation drawer entries in display order. Each constant holds an icon resource, a
 * label resource, a separator flag and an optional BillScreen. position() returns the ordinal, so
 * reordering the constants changes every position after the move.
 */
package com.vj.bills.ui.frag;

import com.vj.moneya.R;
import com.vj.bills.ui.helper.BillScreen;

import unnamed.IconLabelProvider;

public enum BillsDrawerItem implements IconLabelProvider {
	Dashboard(R.drawable.ic_vector_dashboard, R.string.dashboard_title, false, null),

	Calendar(R.drawable.ic_vector_calendar, R.string.title_activity_calendar, false, null),

	BillsUpcome(R.drawable.ic_vector_clock, R.string.title_bill_upcoming, false, BillScreen.Upcoming),

	BillsOver(R.drawable.ic_vector_attention, R.string.title_bill_overdue, false, BillScreen.Overdue),

	BillsUnpaid(R.drawable.ic_vector_box_untick, R.string.title_bill_unpaid, false, BillScreen.Unpaid),

	BillsPaid(R.drawable.ic_vector_box_tick, R.string.title_bill_paid, false, BillScreen.Paid),

	BillsReportChart(R.drawable.ic_vector_barchart, R.string.title_bills_report, false, null),

	BillsReportList(R.drawable.ic_vector_list, R.string.title_bills_list, false, null),

	/**
	 * This is the only separator row, and it has no icon (0).
	 */
	Setting(0, R.string.drawer_settings_sep, true, null),

	BillsRecur(R.drawable.ic_vector_recur, R.string.recurring, false, BillScreen.Recurr),

	Categories(R.drawable.ic_vector_cats, R.string.manage_categories, false, null),

	Contacts(R.drawable.ic_vector_contacts, R.string.contacts_and_groups_label, false, null),

	Settings(R.drawable.ic_vector_settings, R.string.drawer_settings, false, null),

	EmailSupport(R.drawable.ic_vector_contact, R.string.email_dev, false, null);

	public int iconResid;

	public int labelResid;

	public BillScreen metadata;

	/**
	 * Boxed, but every constant passes a literal true or false, so it is never null.
	 */
	public Boolean seprator;

	public int position() {
		return this.ordinal();
	}

	/**
	 * True only for BillsUpcome, BillsOver, BillsUnpaid, BillsPaid and BillsRecur, the constants
	 * built with a BillScreen.
	 */
	public Boolean hasCounter() {
		return metadata != null;
	}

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

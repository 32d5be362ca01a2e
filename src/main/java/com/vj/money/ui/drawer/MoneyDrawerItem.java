/*
 * Defines the navigation drawer entries, each pairing an icon drawable id and a label string id
 * with a separator flag and optional BillScreen metadata. position() returns each constant's
 * ordinal, so the declaration order is the order callers get. As declared, every constant passes
 * null metadata, so hasCounter() reports FALSE for all of them unless the public field is
 * reassigned.
 */
package com.vj.money.ui.drawer;

import com.vj.bills.ui.helper.BillScreen;
import com.vj.moneya.R;

import unnamed.IconLabelProvider;

public enum MoneyDrawerItem implements IconLabelProvider {
    Calendar(R.drawable.ic_vector_calendar, R.string.title_activity_calendar, Boolean.FALSE, null),
    BillPaymt(R.drawable.ic_vector_add, R.string.tx_bill_pmt, Boolean.FALSE, null),
    Accounts(R.drawable.ic_vector_bank, R.string.menu_accts, Boolean.FALSE, null),
    Transactions(R.drawable.ic_vector_txs, R.string.tx_list_title, Boolean.FALSE, null),
    Dashboard(R.drawable.ic_vector_dashboard, R.string.dashboard_title, Boolean.FALSE, null),
    Budgets(R.drawable.ic_vector_budget, R.string.budget_title, Boolean.FALSE, null),
    Reports(R.drawable.ic_vector_barchart, R.string.drawer_rpt_charts_title, Boolean.FALSE, null),
    Contacts(R.drawable.ic_vector_contacts, R.string.contacts_and_groups_label, Boolean.FALSE, null),
    BillsUpcome(R.drawable.ic_vector_clock, R.string.bills_reminder, Boolean.FALSE, null),
    /**
     * The only entry whose separator flag is TRUE, and the only one with no icon (id 0).
     */
    Setting(0, R.string.drawer_settings_sep, Boolean.TRUE, null),
    RecurConfig(R.drawable.ic_vector_recur, R.string.recurring, Boolean.FALSE, null),
    Categories(R.drawable.ic_vector_cats, R.string.manage_categories, Boolean.FALSE, null),
    Settings(R.drawable.ic_vector_settings, R.string.drawer_settings, Boolean.FALSE, null),
    EmailSupport(R.drawable.ic_vector_contact, R.string.email_dev, Boolean.FALSE, null);

    public int iconResid;
    public int labelResid;
    public BillScreen metadata;
    public Boolean seprator;

    private MoneyDrawerItem(final int iconResId, final int labelRes, final Boolean seprator, final BillScreen metadata) {
        this.iconResid = iconResId;
        this.labelResid = labelRes;
        this.metadata = metadata;
        this.seprator = seprator;
    }

    public Object getMetadata() {
        return getMetadata_2();
    }

    /**
     * Returns TRUE only when a BillScreen is attached.
     */
    public Boolean hasCounter() {
        return metadata != null;
    }

    @Override
    public int iconResid() {
        return this.iconResid;
    }

    public Boolean isSeprator() {
        return this.seprator;
    }

    @Override
    public int lableResid() {
        return this.labelResid;
    }

    /**
     * Uses the ordinal, so adding or reordering constants shifts the position of every later
     * entry.
     */
    public int position() {
        return ordinal();
    }

    public BillScreen getMetadata_2() {
        return metadata;
    }
}

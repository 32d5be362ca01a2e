/*
 * Contact detail pager. A new contact shows only the detail page. A saved contact adds a
 * transactions page and a bills page, and an attachments page at index 3 when the component
 * reports an upgrade. onDelayedLoad reloads the contact and re-applies the range pages.
 * Transaction taps open the details activity through the injected navigator.
 */
package com.vj.money.ui.bills;

import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.bills.db.data.AttachmentType;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.moneya.R;

import javax.inject.Inject;

import unnamed.ActivityHost;
import unnamed.AppComponent;
import unnamed.AppComponent2;
import unnamed.AttachmentFragment;
import unnamed.BaseSelectableListFragment;
import unnamed.CalendarFilter;
import unnamed.ContactDetailFragment;
import unnamed.CustomRangePickerFragment;
import unnamed.CustomRangeReportFragment;
import unnamed.FilterCriteria;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MoneyNavigator;

public class MoneyContactDetailActivity extends ActivityHost {

    @Inject
    public MoneyNavigator detailRouter;

    /**
     * Returns getContactId; contactIdForAdapter returns the same value.
     */
    public static long contactIdOf(MoneyContactDetailActivity act) {
        return act.getContactId();
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                if (contactIdForAdapter(MoneyContactDetailActivity.this) > 0) {
                    if (getComponent().isUpgraded()) {
                        // Without the upgrade the count stops at 3, so the attachments page at
                        // index 3 is never built.
                        return 4;
                    }
                    return 3;
                }
                return 1;
            }

            @Override
            public Fragment getItem(int i) {
                long contactId = contactIdOf(MoneyContactDetailActivity.this);

                if (i == 3) {
                    // The assignment stores the page in the inherited attachmentFragment field.
                    return attachmentFragment = AttachmentFragment.newInstance(AttachmentType.CONTACT, contactId);
                } else if (i == 2) {
                    return CustomRangePickerFragment.newHideRangeInstance(true);
                } else if (i == 1) {
                    return CustomRangeReportFragment.newInstanceWithHide(true);
                }

                // Cached in contactFragment for onDelayedLoad to reload.
                contactFragment = ContactDetailFragment.newInstance(contactId);
                return contactFragment;
            }

            @Override
            public CharSequence getPageTitle(int i) {
                if (i == 3) {
                    // The attachment count is read from the DAO each time the title is built.
                    return getString(R.string.attachment_title_count,
                            getComponent().getAttachmentDao().countFor(AttachmentType.CONTACT, contactIdOf(MoneyContactDetailActivity.this)));
                } else if (i == 2) {
                    return getString(R.string.bills);
                } else if (i == 1) {
                    return getString(R.string.menu_txs_list);
                }

                return getString(R.string.contact_details);
            }
        };
    }

    @Override
    public void onDelayedLoad() {
        try {
            FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();
            // One try block covers everything. A null contactFragment or a failed load skips the
            // range refresh on pages 1 and 2, and the error is only logged.
            contactFragment.contact = null;
            contactFragment.loadContact(getContactId(), true);
            // A page that has not been created is null and is skipped.
            Fragment f = adapter.getFragment(1);
            if (f != null) {
                ((CustomRangeReportFragment) f)
                        .applyRange();
            }

            f = adapter.getFragment(2);
            if (f != null) {
                ((CustomRangePickerFragment) f)
                        .applyRange();
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
                // do nothing
            }
        }
    }

    @Override
    public CalendarFilter createFilter() {
        // Every call returns a new, empty FilterCriteria.
        return new FilterCriteria();
    }

    @Override
    public int getAttachmentPage() {
        return 3;
    }

    @Override
    public void onEntry(BaseSelectableListFragment frag, long id) {
        // Transaction rows open transaction details; other entries go to the inherited handler.
        if (frag instanceof TxListFragment) {
            Intent intent = new Intent(this, ((MoneyNavigator) detailRouter).getTxDetailsClass());
            intent.putExtra("item_id", id);
            startActivity(intent);
        } else {
            super.onEntry(frag, id);
        }
    }

    public static long contactIdForAdapter(MoneyContactDetailActivity act) {
        return act.getContactId();
    }

}

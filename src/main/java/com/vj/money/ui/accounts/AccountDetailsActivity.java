/*
 * Shows one account in a tabbed pager. Page 0 edits the account. When the "acctId" intent extra is
 * positive, page 1 shows a transaction report and page 2 shows the account's attachments. The save
 * and delete menu items are shown or hidden from the selected page and from whether the account is
 * saved. Attachment results are forwarded to the attachment page. Transaction change events re-run
 * the report and reload the edit page. Exceptions in menu handling, title updates and data-change
 * handling are sent to Crashlytics and then swallowed.
 */
package com.vj.money.ui.accounts;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.ui.frag.FilterDrawerFragment;
import com.vj.money.ux.frag.TxListFragment;
import com.vj.moneya.R;

import java.util.ArrayList;

import unnamed.AccountEditFragment;
import unnamed.AppComponent2;
import unnamed.AppHolder;
import unnamed.AppUtils;
import unnamed.AttachmentFragment;
import unnamed.BaseSelectableListFragment;
import unnamed.CalendarFilter;
import unnamed.CustomRangeReportFragment;
import unnamed.FilterCriteria;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MoneyNavigator;
import unnamed.ResultCallback;

public class AccountDetailsActivity extends AppHolder implements ResultCallback, FilterDrawerFragment.FilterListener {

    /**
     * Set by the adapter when it builds page 0; getTxFragment falls back to findFragmentAt with
     * position 0 while this field is still null.
     */
    public AccountEditFragment txFragment;
    /**
     * Saved in onCreateOptionsMenu and read without a null check in onPageSelected, so the menu
     * must be created before any page change arrives.
     */
    public Menu optionsMenu;
    /**
     * Set by the adapter when it builds page 2; getAttachmentFragment falls back to findFragmentAt
     * with position 2 while this is null.
     */
    public AttachmentFragment attachmentFragment;

    public AccountEditFragment getTxFragment() {
        return txFragment != null ? txFragment : findFragmentAt(AccountEditFragment.class, 0);
    }

    public final AttachmentFragment getAttachmentFragment() {
        return attachmentFragment != null ? attachmentFragment : findFragmentAt(AttachmentFragment.class, 2, false);
    }

    /**
     * Returns -1 when the extra is absent; every check in this class treats an id below 1 as a
     * new, unsaved account.
     */
    public final long getAccountId()
    {
        return getIntent().getLongExtra("acctId", -1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        // Request codes 4 and 5 go to the attachment page; any other code stops after super.
        if (requestCode == 4 ||
                requestCode == 5) {
            final AttachmentFragment fragment = getAttachmentFragment();
            if (fragment == null) {
                // The attachment page may not exist yet, so the lookup is retried once after 600
                // ms; if it is still null then, the result is dropped.
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AttachmentFragment retry = getAttachmentFragment();
                        if (retry != null) {
                            retry.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                }, 600);
            } else {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_detail;
    }

    @Override
    public int getTitleResId2() {
        return R.string.acct_details;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.detail_menu, menu);
        // An unsaved account (id below 1) has nothing to delete, so the delete item is hidden from
        // the start.
        if (getAccountId() < 1) {
            menu.findItem(R.id.menuDeleteDetails).setVisible(false);
        }
        this.optionsMenu = menu;

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        // Any exception is logged and the method falls through to return true, so the item still
        // counts as handled.
        try {
            // Save does not return early: control passes the delete check and ends in
            // super.onOptionsItemSelected, whose result is returned.
            if (itemId == R.id.menuSaveDetails) {
                getTxFragment().saveAccount();
            }

            if (itemId == R.id.menuDeleteDetails) {
                if (getAccountId() < 1) {
                    AppUtils.showToast(this, getString(R.string.acct_delete_unsaved), 0);
                } else {
                    getTxFragment().confirmDelete();
                }
                return true;
            }

            return super.onOptionsItemSelected(item);
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {}
        }

        return true;
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 shows save, and shows delete only for a saved account (id above 0); the report
        // and attachment pages hide both items.
        if (position == 0) {
            optionsMenu.findItem(R.id.menuSaveDetails).setVisible(true);
            optionsMenu.findItem(R.id.menuDeleteDetails).setVisible(getAccountId() > 0);
        } else {
            optionsMenu.findItem(R.id.menuSaveDetails).setVisible(false);
            optionsMenu.findItem(R.id.menuDeleteDetails).setVisible(false);
        }
    }

    @Override
    public boolean hasTypeFilter() {
        return false;
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                // A new account gets only the edit page. A saved one gets three: edit,
                // transactions, attachments.
                if (getAccountId() > 0) {
                    return 3;
                }
                return 1;
            }

            @Override
            public Fragment getItem(int i) {
                long accountId = getAccountId();
                if (i == 2) {
                    // The assignment caches the fragment in the field that getAttachmentFragment
                    // reads first.
                    return attachmentFragment = AttachmentFragment.newInstance(AttachmentType.ACCOUNT, accountId);
                } else if (i == 1) {
                    return CustomRangeReportFragment.newInstanceWithHide(true);
                }
                return txFragment = AccountEditFragment.newInstance(accountId);
            }

            @Override
            public CharSequence getPageTitle(int i) {
                if (i == 2) {
                    // The attachment count is queried from the DAO each time the title is asked
                    // for, so the tab label shows the current count.
                    return getString(R.string.attachment_title_count,
                            getComponent().getAttachmentDao().countFor(AttachmentType.ACCOUNT, getAccountId()));
                } else if (i == 1) {
                    return getString(R.string.menu_txs_list);
                }

                int acctDetails;
                if (getAccountId() < 1) {
                    acctDetails = R.string.acct_details_new;
                } else {
                    acctDetails = R.string.acct_details;
                }
                return getString(acctDetails);
            }
        };
    }

    @Override
    public void onPositionRestored() {

    }

    @Override
    public void updateTitle() {
        try {
            // A saved account shows its name in the toolbar. With no id, no toolbar or an
            // exception, the default title from super.updateTitle is used.
            if (getAccountId() > 0 && toolbar != null) {
                String title = getComponent().getAccountDao().getAccountName(getAccountId());
                toolbar.setTitle(title);
                return;
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {}
        }

        super.updateTitle();
    }

    @Override
    public void onFilterApplied(CalendarFilter newFilter, AbstractItem.Type type) {}

    /**
     * Built lazily by provideFilter and reused after that.
     */
    public FilterCriteria filterCriteria;

    @Override
    public void onResult(Object fragment) {
        // The argument is cast without a check, so anything other than a TxListFragment throws
        // ClassCastException.
        TxListFragment txList = (TxListFragment) fragment;
        refreshTxList();
    }

    @Override
    public FilterCriteria provideFilter() {
        // Built only on the first call, with a single account id taken from the intent; later
        // calls return the same object.
        if (filterCriteria == null) {
            filterCriteria = new FilterCriteria();
            filterCriteria.accountIds = new ArrayList<>();
            filterCriteria.accountIds.add(getAccountId());
        }
        return filterCriteria;
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation op, Object object, Object uriData) {
        // Only transaction events matter here, because they change the report totals and the
        // account's derived values.
        if (type != DataChangeObserver.EventType.TRANSACTION) {
            return;
        }

        try {
            FragmentPagerAdapterBase adapter = (FragmentPagerAdapterBase) getViewPager().getAdapter();
            // Page 1 is null when the adapter has not created it yet; in that case no range is
            // re-applied.
            Fragment f = adapter.getFragment(1);
            if (f != null) {
                ((CustomRangeReportFragment) f)
                        .applyRange();
            }
            AccountEditFragment editFragment = getTxFragment();
            // The held account object is dropped before repopulating, because a transaction change
            // can leave its loaded values out of date. A null getTxFragment throws here and the
            // exception is logged.
            editFragment.account = null;
            editFragment.populateFields();
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignored) {
                // do nothing
            }
        }
    }

    @Override
    public AbstractItem.Type getItemType() {
        return null;
    }

    @Override
    public void onEntry(BaseSelectableListFragment frag, long id) {
        if (frag instanceof TxListFragment) {
            // Transaction rows open the details activity class supplied by the navigator, passing
            // the row id as "item_id"; entries from other fragment types are ignored.
            Intent intent = new Intent(this, ((MoneyNavigator) appManifest).getTxDetailsClass());
            intent.putExtra("item_id", id);
            startActivity(intent);
        }
    }

    @Override
    public void refreshData() {

    }

    public void refreshTxList() {

    }
}

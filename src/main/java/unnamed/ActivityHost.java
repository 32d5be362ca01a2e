package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.DataChangeObserver;
import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.ui.frag.FilterDrawerFragment;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Contact detail screen: the contact form, the contact's bills and its attachments. The contact
 * comes from the "item_id" extra; 0 or less (default -1) means a contact not yet saved.
 */
public abstract class ActivityHost extends BaseTabActivity
        implements ResultCallback, FilterDrawerFragment.FilterListener, DataChangeObserver.Listener {

    public CalendarFilter filter;
    public Menu optionsMenu;
    public ContactDetailFragment contactFragment;
    public AttachmentFragment attachmentFragment;

    @Inject
    public AppManifest navigator;

    /**
     * A confirmed delete finishes with RESULT_OK, the same result as a successful save.
     */
    public CompletionListener deleteListener = new CompletionListener() {
        @Override
        public void onComplete() {
            finishWithResult(Activity.RESULT_OK);
        }
    };

    public static AttachmentFragment getFragment(ActivityHost host) {
        return host.attachmentFragment;
    }

    public long getContactId() {
        return getIntent().getLongExtra("item_id", -1L);
    }

    /**
     * Position of the attachments page; results of the camera (4) and file picker (5) go there.
     */
    public int getAttachmentPage() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bill_detail;
    }

    @Override
    public int getTitleResId2() {
        return R.string.contact_details;
    }

    @Override
    public FragmentPagerAdapterBase createAdapter() {
        return new FragmentPagerAdapterBase(this) {
            @Override
            public int getCount() {
                if (getContactId() < 1) {
                    return 1;
                }
                return getComponent().isUpgraded() ? 3 : 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 2) {
                    return attachmentFragment = AttachmentFragment.newInstance(AttachmentType.CONTACT, getContactId());
                } else if (position == 1) {
                    return CustomRangePickerFragment.newHideRangeInstance(true);
                }
                contactFragment = ContactDetailFragment.newInstance(getContactId());
                return contactFragment;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                if (position == 2) {
                    return getString(R.string.attachment_title_count,
                            getComponent().getAttachmentDao().countFor(AttachmentType.CONTACT, getContactId()));
                } else if (position == 1) {
                    return getString(R.string.bills);
                }
                return getString(R.string.contact_details);
            }
        };
    }

    @Override
    public void onDelayedLoad() {
        try {
            contactFragment.contact = null;
            contactFragment.loadContact(getContactId(), true);
            Fragment bills = getAdapter().getFragment(1);
            if (bills instanceof CustomRangePickerFragment) {
                ((CustomRangePickerFragment) bills).applyRange();
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) { }
        }
    }

    public FragmentPagerAdapterBase getAdapter() {
        return (FragmentPagerAdapterBase) getViewPager().getAdapter();
    }

    @Override
    public void updateTitle() {
        try {
            if (getContactId() > 0) {
                String name = getComponent().getSessionModule().getContactName(getContactId());
                if (getSpinnerHelper() == null && toolbar != null && StringUtils.isNotBlank(name)) {
                    toolbar.setTitle(name);
                    return;
                }
            }
        } catch (Exception ignore) { }
        super.updateTitle();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(LayoutRes2.cat_detail, menu);
        if (getIntent().getBooleanExtra("hideDelete", false)) {
            menu.findItem(ViewIds.menuCatDelete).setVisible(false);
        }
        optionsMenu = menu;
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        try {
            if (id == ViewIds.menuCatSave) {
                if (contactFragment.saveContact())
                    finishWithResult(Activity.RESULT_OK);
                return true;
            }
            if (id == ViewIds.menuCatDelete) {
                contactFragment.confirmDelete(deleteListener);
                return true;
            }
        } catch (Exception e) {
            try {
                Crashlytics.logException(e);
            } catch (Throwable ignore) { }
            finishWithResult(Activity.RESULT_CANCELED);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageSelected(int position) {
        if (optionsMenu == null) {
            return;
        }
        MenuItem save = optionsMenu.findItem(ViewIds.menuCatSave);
        MenuItem delete = optionsMenu.findItem(ViewIds.menuCatDelete);
        save.setVisible(position == 0);
        delete.setVisible(position == 0 && getContactId() > 0);
    }

    /**
     * Camera (4) and file (5) results are started from the attachments page but arrive here. When
     * that page is not created yet, the result is delivered a little later.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || (requestCode != 4 && requestCode != 5)) {
            return;
        }
        if (attachmentFragment == null) {
            getHandler().postDelayed(new ActivityResultRunnable(this, requestCode, resultCode, data), 600);
        } else {
            attachmentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResult(Object listFragment) {
    }

    @Override
    public void onEntry(BaseSelectableListFragment fragment, long id) {
        Intent intent = new Intent(this, ((MoneyNavigator) navigator).getBillDetailClass());
        intent.putExtra("item_id", id);
        startActivity(intent);
    }

    /**
     * Built once: the bills of this contact (the bills filter reads contacts from tagIds).
     */
    @Override
    public final CalendarFilter provideFilter() {
        if (filter == null) {
            filter = createFilter();
            filter.tagIds = new ArrayList<Long>();
            filter.tagIds.add(getContactId());
        }
        return filter;
    }

    public CalendarFilter createFilter() {
        return new CalendarFilter();
    }

    @Override
    public void onFilterApplied(CalendarFilter filter, AbstractItem.Type type) {
    }

    @Override
    public boolean hasTypeFilter() {
        return false;
    }

    @Override
    public AbstractItem.Type getItemType() {
        return null;
    }

    @Override
    public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation operation, Object arg, Object sender) {
        if (type == DataChangeObserver.EventType.CONTACT || type == DataChangeObserver.EventType.BILL
                || type == DataChangeObserver.EventType.TRANSACTION) {
            requestReload();
        }
    }
}

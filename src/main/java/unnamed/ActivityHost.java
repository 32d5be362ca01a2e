package unnamed;

import com.vj.moneya.R;
import android.app.Activity;
import android.content.Intent;

import com.vj.app.contract.DataChangeObserver;

import java.util.ArrayList;

/**
 * Contact detail screen: the contact form, the contact's bills and its attachments. The contact
 * comes from the "item_id" extra; 0 or less (default -1) means a contact not yet saved. Menu,
 * Save/Delete and the bills rows work as on the category screen.
 */
public abstract class ActivityHost extends CategoryDetailActivity {

    public ContactDetailFragment contactFragment;
    public AttachmentFragment attachmentFragment;

    public static AttachmentFragment getFragment(ActivityHost host) {
        return host.attachmentFragment;
    }

    public long getContactId() {
        return getItemId();
    }

    /**
     * Position of the attachments page; results of the camera (4) and file picker (5) go there.
     */
    public int getAttachmentPage() {
        return 2;
    }

    @Override
    public int getTitleResId2() {
        return R.string.contact_details;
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
        if (getSpinnerHelper() == null && toolbar != null) {
            toolbar.setTitle(getTitleResId2());
        }
    }

    @Override
    public boolean saveItem() {
        return contactFragment.saveContact();
    }

    @Override
    public void confirmDeleteItem(CompletionListener listener) {
        contactFragment.confirmDelete(listener);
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

    @Override
    public void onDataChanged(DataChangeObserver.EventType type, DataChangeObserver.Operation operation, Object arg, Object sender) {
        if (type == DataChangeObserver.EventType.CONTACT || type == DataChangeObserver.EventType.BILL
                || type == DataChangeObserver.EventType.TRANSACTION) {
            requestReload();
        }
    }
}

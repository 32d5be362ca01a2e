/*
 * Carries out the duplicate and delete actions for the contact list through the session's contact
 * DAO. Duplicating loads the source's group ids and inserts a new account with the source as its
 * parent. Deleting is refused with a toast while bills still reference the contact.
 */
package unnamed;

import com.vj.moneya.R;
import android.widget.ArrayAdapter;
import android.widget.Toast;

import com.vj.bills.ui.contacts.ContactListFragment;

public class ContactListHandler extends ContactListActions<Account, ContactListFragment> {
    /**
     * initialize listfragment
     *
     * @param listFragment
     */
    public ContactListHandler(ContactListFragment listFragment) {
        super(listFragment);
    }

    @Override
    public boolean canDuplicate(Account item) {
        Account contactRecord = (Account) item;
        final ContactDataDao dao = listFragment.getHostActivity().getComponent().getSessionModule();
        // Group ids are loaded onto the source record before it is set as the duplicate's parent.
        contactRecord.groupIds = dao.getGroupIdsForContact(contactRecord.id);
        Account duplicate = new Account(0L, contactRecord.name);
        duplicate.setParent(contactRecord);
        // Success means insertContact returned an id above 0.
        return dao.insertContact(duplicate, getHostActivity().getCurrentId())>0L;
    }

    @Override
    public boolean canDelete(Account item) {
        Account record = (Account) item;
        ContactDataDao dao = getHostActivity().getComponent().getSessionModule();
        boolean deleted;
        // A contact still used by bills or transactions is kept; the user gets a short toast and
        // false is returned.
        if (getHostActivity().getComponent().getBillDao().countByContainer(record.id) > 0) {
            BaseTabActivity hostActivity = getHostActivity();
            String message = listFragment.getString(R.string.contact_inuse_warn_msg);
            deleted = false;
            AppUtils.showToast(hostActivity, message, Toast.LENGTH_SHORT);
        } else {
            deleted = dao.deleteContact(record);
        }
        return deleted;
    }

    @Override
    public String getSelectedIds() {
        // Returns the deleted-contact warning text from resources rather than any ids.
        return getHostActivity().getString(R.string.contact_deleted_warn);
    }

    @Override
    public ArrayAdapter<Account> getAdapter() {
        return listFragment.listAdapter;
    }
}

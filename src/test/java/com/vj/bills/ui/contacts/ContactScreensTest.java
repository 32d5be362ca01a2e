/*
 * Robolectric screen tests for contacts and groups: the two-tab list with its guarded delete, the
 * group form with member chips, the payee field on the bill form, and a contact's full round trip
 * from the list's add button to dialling to deletion. Contacts, bills, groups and transactions are
 * inserted through the profile set up by ProfileScreenBase. Each screen is built and driven by
 * direct method calls or clicks, with waitFor covering background loads. Results are read back
 * from the dao.
 */
package com.vj.bills.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.frag.ContactFragment;
import com.vj.bills.ui.frag.ProfileScreenBase;
import com.vj.money.ui.bills.BillDetailActivity;
import com.vj.money.ui.bills.MoneyContactDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Account;
import unnamed.ContactDetailFragment;
import unnamed.ContactGroupDetailFragment;
import unnamed.DateUtils;
import unnamed.LabelItem;
import unnamed.LocalItem;
import unnamed.Transaction;
import unnamed.TimedItem;
import unnamed.Transaction2;
import unnamed.ViewIds;

/** The contacts and groups list, the contact form, the group form and the payee field. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest extends ProfileScreenBase {

    /**
     * Inserts a contact into the test profile and writes the returned id back onto the same
     * object, so callers can use contact.id afterwards. The phone may be null.
     */
    Account addContact(String name, String phone) {
        Account contact = new Account(-1L, name);
        contact.phone1 = phone;
        contact.id = dao.insertContact(contact, profile);
        return contact;
    }

    /** Both tabs list their rows; the list's delete refuses a contact used by a transaction or a bill and deletes an unused one. */
    @Test
    public void listsBothTabsAndRefusesDeletingContactInUse() throws Exception {
        // Ann is used by a transaction and Cy by a bill, while Bob is unused. Deleting all three
        // should therefore remove only Bob.
        Account ann = addContact("Ann", "555-0100");
        addContact("Bob", null);
        Account cy = addContact("Cy", null);
        TimedItem bill = new TimedItem(30, cy, 1L, component.getDefaultCategoryId());
        bill.dueDate = DateUtils.todayCompactKey();
        component.getBillDao().insertBill(bill, profile, true);
        dao.insertGroup(new LocalItem(-1L, "Family"), profile);
        long account = component.getAccountDao().insertAccount(new Transaction("Cash", 1L, 0.0), profile);
        Transaction2 tx = new Transaction2(DateUtils.todayCompactKey(), -20.0, ann, account, TxType.CategoryPayment,
                component.getDefaultCategoryId());
        component.getTransactionDao().insertTransaction(tx, profile, false);

        final ContactsGroupsListActivity screen = Robolectric.buildActivity(ContactsGroupsListActivity.class,
                new Intent(context, ContactsGroupsListActivity.class)).setup().get();
        // Waits until all three contacts are listed, because setItemSelected works by row
        // position.
        waitFor(() -> screen.contactListFragment != null && screen.contactListFragment.filteredItems.size() == 3);
        for (int i = 0; i < 3; i++) {
            screen.contactListFragment.setItemSelected(i, true);
        }
        // The delete action is invoked on the adapter with a null action mode. The confirmation
        // dialog it opens is accepted, and the looper is idled so the deletion completes.
        screen.contactListFragment.adapter.onActionItemClicked(null, new RoboMenuItem(ViewIds.menuContactListDelete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Two contacts remaining and the bill count unchanged show that only the unused contact
        // was removed.
        assertEquals(2, dao.getContacts(profile, -1).size());
        assertEquals(1, component.getBillDao().getCount());

        // The groups list lives on the pager's second page and loads only after switching to it.
        screen.getViewPager().setCurrentItem(1);
        waitFor(() -> screen.groupListFragment != null && screen.groupListFragment.filteredItems.size() == 1);
        assertEquals("Family", screen.groupListFragment.filteredItems.get(0).name);
    }

    /** A new group is saved with the member chosen in the picker, shown as a chip. */
    @Test
    public void groupFormSavesMembers() throws Exception {
        Account ann = addContact("Ann", null);
        GroupDetailActivity screen = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(context, GroupDetailActivity.class)).setup().get();
        waitFor(() -> screen.groupFragment != null && screen.groupFragment.colorAdapter != null);
        final ContactGroupDetailFragment form = screen.groupFragment;
        form.nameEdit.setText("Family");
        // The picker's result is fed in as one selected label for Ann. The chip layout then holds
        // two children for this one member, as asserted.
        form.onItemsChanged(new LabelItem[]{new LabelItem(ann.id, ann.name, true)});
        assertEquals(2, form.chipLayout.getChildCount());
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertTrue(screen.isFinishing());
        // After saving, the group's id is taken from the form's group object, and the membership
        // is read back through the dao.
        long groupId = form.contactGroup.itemId;
        assertEquals(1, dao.countContactsInGroup(groupId));
        assertEquals("Ann", dao.getContacts(profile, groupId).get(0).name);
    }

    /** The payee field gives the stored contact for a known name and a new, unsaved one otherwise. */
    @Test
    public void payeeFieldMatchesStoredContact() throws Exception {
        Account ann = addContact("Ann", null);
        final BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class)).setup().get();
        waitFor(() -> screen.getDetailFragment() != null && screen.getDetailFragment().getContactFragment() != null);
        ContactFragment payee = screen.getDetailFragment().getContactFragment();
        // Typing a stored contact's exact name yields that contact's id; an unknown name yields a
        // new contact with id -1. A name of only a space fails validation.
        payee.nameInput.setText("Ann");
        assertEquals(ann.id, payee.getTypedPayee().id);
        payee.nameInput.setText("Zed");
        assertEquals(-1L, payee.getTypedPayee().id);
        payee.nameInput.setText(" ");
        assertFalse(payee.validateName());
    }

    /** A contact made from the list's FAB with a phone and a group; reopened, its phone dials; then deleted. */
    @Test
    public void contactWithPhoneAndGroupSavedAndDialled() throws Exception {
        long family = dao.insertGroup(new LocalItem(-1L, "Family"), profile);
        ContactsGroupsListActivity list = Robolectric.buildActivity(ContactsGroupsListActivity.class,
                new Intent(context, ContactsGroupsListActivity.class)).setup().get();
        // The add-contact button starts the contact screen, and that same intent is then used to
        // build it, so it opens as a new contact.
        list.findViewById(ViewIds.contact_group_float_contact).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MoneyContactDetailActivity.class.getName(), open.getComponent().getClassName());

        MoneyContactDetailActivity screen = Robolectric.buildActivity(MoneyContactDetailActivity.class, open)
                .setup().get();
        waitFor(() -> screen.contactFragment != null && screen.contactFragment.colorAdapter != null);
        final ContactDetailFragment form = screen.contactFragment;
        // A new contact's pager has a single tab.
        assertEquals(1, screen.getViewPager().getAdapter().getCount());
        form.nameEdit.setText("Ann");
        form.phone1Fragment.phoneText.setText("555-0100");
        form.groupsAddButton.performClick();
        AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Family is the only group, so item 0 of the group dialog picks it. Confirming and idling
        // adds one group view to the form.
        shadowOf(groups).clickOnItem(0);
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, form.groupsLayout.getChildCount());
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertTrue(screen.isFinishing());

        // The contact's id is read from the form after the save and used to reload the phone and
        // group membership from the dao.
        long annId = form.contact.id;
        Account saved = dao.findContactById(annId);
        assertEquals("555-0100", saved.phone1);
        assertEquals(family, (long) dao.getGroupIdsForContact(annId).get(0));

        MoneyContactDetailActivity again = Robolectric.buildActivity(MoneyContactDetailActivity.class,
                new Intent(context, MoneyContactDetailActivity.class).putExtra("item_id", annId)).setup().get();
        waitFor(() -> again.contactFragment != null && again.contactFragment.colorAdapter != null);
        final ContactDetailFragment form2 = again.contactFragment;
        assertEquals("555-0100", form2.phone1Fragment.phoneText.getText().toString());
        assertEquals(1, form2.groupsLayout.getChildCount());
        // The second phone is empty, so its call button stays gone. The first phone's button must
        // start a dial intent with a tel: URI built from the stored number.
        assertEquals(View.GONE, form2.phone2Fragment.callButton.getVisibility());
        form2.phone1Fragment.callButton.performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
        assertEquals("Ann", again.toolbar.getTitle().toString());

        // Delete from the options menu asks for confirmation. Once it is accepted the screen
        // finishes and the profile has no contacts left.
        again.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatDelete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(again.isFinishing());
        assertEquals(0, dao.getContacts(profile, -1).size());
    }
}

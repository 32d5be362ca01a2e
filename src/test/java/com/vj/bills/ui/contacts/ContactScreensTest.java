package com.vj.bills.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.vj.bills.db.datax.TxType;
import com.vj.bills.ui.frag.ContactFragment;
import com.vj.money.ui.bills.BillDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.ContactDataDao;
import unnamed.ContactGroupDetailFragment;
import unnamed.ContactListHandler;
import unnamed.DateUtils;
import unnamed.LabelItem;
import unnamed.LocalItem;
import unnamed.Transaction;
import unnamed.Transaction2;
import unnamed.ValueHolder;
import unnamed.ViewIds;

/** D22, D24, D25: the contacts and groups list, the group form and the payee field. */
@RunWith(RobolectricTestRunner.class)
public class ContactScreensTest {

    Context context;
    AppComponent2 component;
    ContactDataDao dao;
    long profile;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        component = RoboGuice.getInjector(context).getInstance(AppComponent2.class);
        profile = component.getCurrencyDao().insertInstance("Test", 1L, Boolean.FALSE);
        ((AppSettings) RoboGuice.getInjector(context).getInstance(ValueHolder.class)).setSelectedInstance(profile);
        component.clearCache();
        dao = component.getSessionModule();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("condition not reached");
    }

    Account addContact(String name, String phone) {
        Account contact = new Account(-1L, name);
        contact.phone1 = phone;
        contact.id = dao.insertContact(contact, profile);
        return contact;
    }

    /** D22: both tabs list their rows; a contact used by a transaction is refused, an unused one deleted. */
    @Test
    public void listsBothTabsAndRefusesDeletingContactInUse() throws Exception {
        Account ann = addContact("Ann", "555-0100");
        Account bob = addContact("Bob", null);
        dao.insertGroup(new LocalItem(-1L, "Family"), profile);
        long account = component.getAccountDao().insertAccount(new Transaction("Cash", 1L, 0.0), profile);
        Transaction2 tx = new Transaction2(DateUtils.todayCompactKey(), -20.0, ann, account, TxType.CategoryPayment,
                component.getDefaultCategoryId());
        component.getTransactionDao().insertTransaction(tx, profile, false);

        final ContactsGroupsListActivity screen = Robolectric.buildActivity(ContactsGroupsListActivity.class,
                new Intent(context, ContactsGroupsListActivity.class)).setup().get();
        waitFor(() -> screen.contactListFragment != null && screen.contactListFragment.filteredItems.size() == 2);
        screen.getViewPager().setCurrentItem(1);
        waitFor(() -> screen.groupListFragment != null && screen.groupListFragment.filteredItems.size() == 1);
        assertEquals("Family", screen.groupListFragment.filteredItems.get(0).name);

        ContactListHandler handler = screen.contactListFragment.adapter;
        assertFalse(handler.canDelete(ann));
        assertTrue(handler.canDelete(bob));
        assertEquals(1, dao.getContacts(profile, -1).size());
    }

    /** D24: a new group is saved with the member chosen in the picker, shown as a chip. */
    @Test
    public void groupFormSavesMembers() throws Exception {
        Account ann = addContact("Ann", null);
        GroupDetailActivity screen = Robolectric.buildActivity(GroupDetailActivity.class,
                new Intent(context, GroupDetailActivity.class)).setup().get();
        waitFor(() -> screen.groupFragment != null && screen.groupFragment.colorAdapter != null);
        final ContactGroupDetailFragment form = screen.groupFragment;
        form.nameEdit.setText("Family");
        form.onItemsChanged(new LabelItem[]{new LabelItem(ann.id, ann.name, true)});
        assertEquals(2, form.chipLayout.getChildCount());
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertTrue(screen.isFinishing());
        long groupId = form.contactGroup.itemId;
        assertEquals(1, dao.countContactsInGroup(groupId));
        assertEquals("Ann", dao.getContacts(profile, groupId).get(0).name);
    }

    /** D25: the payee field gives the stored contact for a known name and a new, unsaved one otherwise. */
    @Test
    public void payeeFieldMatchesStoredContact() throws Exception {
        Account ann = addContact("Ann", null);
        final BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class)).setup().get();
        waitFor(() -> screen.getDetailFragment() != null && screen.getDetailFragment().getContactFragment() != null);
        ContactFragment payee = screen.getDetailFragment().getContactFragment();
        payee.nameInput.setText("Ann");
        assertEquals(ann.id, payee.getTypedPayee().id);
        payee.nameInput.setText("Zed");
        assertEquals(-1L, payee.getTypedPayee().id);
        payee.nameInput.setText(" ");
        assertFalse(payee.validateName());
    }
}

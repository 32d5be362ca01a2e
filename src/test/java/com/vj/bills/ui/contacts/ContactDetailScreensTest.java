package com.vj.bills.ui.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vj.money.ui.bills.MoneyContactDetailActivity;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.AppComponent2;
import unnamed.AppSettings;
import unnamed.ContactDataDao;
import unnamed.ContactDetailFragment;
import unnamed.LocalItem;
import unnamed.ValueHolder;
import unnamed.ViewIds;

/** D23: the contact form. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailScreensTest {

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

    /** D23: a contact made from the list's FAB with a phone and a group; reopened, its phone dials. */
    @Test
    public void contactWithPhoneAndGroupSavedAndDialled() throws Exception {
        long family = dao.insertGroup(new LocalItem(-1L, "Family"), profile);
        ContactsGroupsListActivity list = Robolectric.buildActivity(ContactsGroupsListActivity.class,
                new Intent(context, ContactsGroupsListActivity.class)).setup().get();
        list.findViewById(ViewIds.contact_group_float_contact).performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(MoneyContactDetailActivity.class.getName(), open.getComponent().getClassName());

        MoneyContactDetailActivity screen = Robolectric.buildActivity(MoneyContactDetailActivity.class, open)
                .setup().get();
        waitFor(() -> screen.contactFragment != null && screen.contactFragment.colorAdapter != null);
        final ContactDetailFragment form = screen.contactFragment;
        assertEquals(1, screen.getViewPager().getAdapter().getCount());
        form.nameEdit.setText("Ann");
        form.phone1Fragment.phoneText.setText("555-0100");
        form.groupsAddButton.performClick();
        AlertDialog groups = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(groups).clickOnItem(0);
        groups.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, form.groupsLayout.getChildCount());
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertTrue(screen.isFinishing());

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
        assertEquals(View.GONE, form2.phone2Fragment.callButton.getVisibility());
        form2.phone1Fragment.callButton.performClick();
        Intent dial = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:555-0100", dial.getDataString());
    }
}

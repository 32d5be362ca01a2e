/*
 * Robolectric tests for parts shared by the detail forms and the bill list: the notes field's scan
 * button, the attachments tab of a bill, and the bills filter drawer. Bills are inserted through
 * addBill into the profile from ProfileScreenBase. Each test builds the hosting screen and feeds
 * in activity results or clicks directly. It then checks the dao, the adapters and any started
 * intents.
 */
package com.vj.bills.ui.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.vj.bills.db.data.AttachmentType;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.money.ui.bills.BillDetailActivity;
import com.vj.money.ui.bills.BillListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.Account;
import unnamed.AttachmentAdapter;
import unnamed.AttachmentFragment;
import unnamed.CategoryDetailActivity;
import unnamed.CategoryDetailFragment;
import unnamed.DateUtils;
import unnamed.LabelItem;
import unnamed.TimedItem;
import unnamed.TxNode;
import unnamed.ViewIds;

/** The notes field, attachments on a bill, the bills filter drawer. */
@RunWith(RobolectricTestRunner.class)
public class BillFormPartsTest extends ProfileScreenBase {

    /**
     * Makes a new contact for each call and stores one 42.0 bill in the given category, with bill
     * and due dates both today. It returns the id that insertBill gives back.
     */
    long addBill(String payee, long categoryId) throws Exception {
        Account contact = new Account(-1L, payee);
        contact.id = dao.insertContact(contact, profile);
        TimedItem bill = new TimedItem(42.0, contact, 1L, categoryId);
        bill.billDate = DateUtils.todayCompactKey();
        bill.dueDate = DateUtils.todayCompactKey();
        bill.notifyDays = 99999000;
        return component.getBillDao().insertBill(bill, profile, false);
    }

    /** With no barcode app installed the scan offers the store; a scan result lands in the notes. */
    @Test
    public void notesScanFallsBackToStoreAndTakesResult() throws Exception {
        // The category form serves as the host for the notes field; any screen carrying
        // NotesFragment would do.
        CategoryDetailActivity screen = Robolectric.buildActivity(CategoryDetailActivity.class,
                new Intent(context, CategoryDetailActivity.class)).setup().get();
        waitFor(() -> screen.categoryFragment != null && screen.categoryFragment.colorAdapter != null);
        final CategoryDetailFragment form = screen.categoryFragment;
        NotesFragment notes = form.notesFragment;

        // With activity checking on, Robolectric throws when an intent matches no installed
        // activity, so the scan finds no scanner app and offers the store instead. Checking is
        // turned off before accepting, so the store intent is recorded rather than failing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        notes.scanButton.performClick();
        AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(offer);
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(screen).getNextStartedActivity();
        assertEquals("market://details?id=com.google.zxing.client.android", store.getDataString());

        Intent scanned = new Intent().putExtra("SCAN_RESULT", "https://example.org/invoice");
        // A result under request code 7 carrying SCAN_RESULT is routed to the notes, and a URL
        // there makes the open-URL button visible.
        form.onActivityResult(7, Activity.RESULT_OK, scanned);
        assertEquals("https://example.org/invoice", notes.getNotesText());
        assertEquals(View.VISIBLE, notes.openUrlButton.getVisibility());
    }

    /** A photo becomes an attachment of the bill; delete can be undone, and otherwise happens after 3 s. */
    @Test
    public void attachmentAddedDeletedAndUndone() throws Exception {
        long billId = addBill("Power", component.getDefaultCategoryId());
        final BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class).putExtra("item_id", billId)).setup().get();
        waitFor(() -> screen.getViewPager() != null && screen.getViewPager().getAdapter() != null);
        // One second of looper time lets the pager build its tabs before moving to the attachments
        // tab at position 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.getViewPager().setCurrentItem(2);
        waitFor(() -> screen.getAttachmentsFragment() != null && screen.getAttachmentsFragment().isAdded());
        final AttachmentFragment attachments = screen.getAttachmentsFragment();

        // Writes four bytes to the form's temp photo file, then reports a successful result for
        // request code 4 as the camera would. Reloading must show one stored attachment and one
        // row.
        File photo = attachments.getTempPhotoFile();
        try (FileOutputStream out = new FileOutputStream(photo)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        screen.onActivityResult(4, Activity.RESULT_OK, new Intent());
        attachments.loadAttachments();
        assertEquals(1, component.getAttachmentDao().countFor(AttachmentType.BILL, billId));
        assertEquals(1, attachments.attachmentAdapter.getCount());

        AttachmentAdapter adapter = attachments.attachmentAdapter;
        // The listener targets the row at position 0. A second click within the undo window
        // cancels the first, so after 3.3 s of real time and an idle the attachment is still
        // stored.
        AttachmentAdapter.UndoDeleteListener delete = adapter.new UndoDeleteListener(0);
        delete.onClick(null);
        delete.onClick(null);
        Thread.sleep(3300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, component.getAttachmentDao().countFor(AttachmentType.BILL, billId));

        // A single click deletes once the delay passes. waitFor allows 200 rounds with a 20 ms
        // real sleep each, at least 4 s, which covers the 3 s delay.
        delete.onClick(null);
        waitFor(() -> component.getAttachmentDao().countFor(AttachmentType.BILL, billId) == 0
                && attachments.attachmentAdapter.getCount() == 0);
    }

    /** Choosing a category in the drawer and applying narrows the bill list; Clear widens it again. */
    @Test
    public void filterDrawerNarrowsTheList() throws Exception {
        TxNode food = new TxNode("Food", 0xff00ff00);
        long foodId = dao.insertCategory(food, profile);
        addBill("Grocer", foodId);
        addBill("Landlord", component.getDefaultCategoryId());

        // Both bills appear on the Unpaid screen, as the count of 2 shows. Only the Grocer bill is
        // in Food.
        Intent intent = new Intent(context, BillListActivity.class).putExtra("billScren", BillScreen.Unpaid);
        final BillListActivity screen = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        waitFor(() -> screen.listFragment.listAdapter.getCount() == 2);

        FilterDrawerFragment drawer = (FilterDrawerFragment) screen.getSupportFragmentManager()
                .findFragmentById(ViewIds.filter_drawer);
        // Selecting Food in the drawer and applying narrows the list to the one Food bill.
        drawer.updateLabels(new LabelItem[]{new LabelItem(foodId, "Food", true)});
        drawer.applyButton.performClick();
        waitFor(() -> screen.listFragment.listAdapter.getCount() == 1);

        // The cancel button clears the filter: the list returns to two bills and the filter's
        // account ids are null again.
        drawer.cancelButton.performClick();
        waitFor(() -> screen.listFragment.listAdapter.getCount() == 2);
        assertTrue(screen.provideFilter().accountIds == null);
    }
}

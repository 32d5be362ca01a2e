/*
 * Covers the label list, the label form and the label chips on the bill form, all against the
 * inherited test database. addLabel stores a label for the test profile through the dao. Each test
 * then starts a screen, waits for its data, acts on it, and checks the stored labels or the result
 * handed back. Labels go through category-named parts of the app: the form is
 * CategoryDetailActivity2 with menuCatSave and menuCatDelete, and the picker returns its pick
 * under selectedCatId.
 */
package com.vj.bills.ui.labels;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.vj.bills.ui.frag.LabelLinkFragment;
import com.vj.bills.ui.frag.ProfileScreenBase;
import com.vj.money.ui.bills.BillDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import unnamed.CategoryDetailActivity2;
import unnamed.ContactListActions;
import unnamed.Label;
import unnamed.LabelDetailFragment;
import unnamed.ViewIds;

/** The label list, the label form, and labels on a bill. */
@RunWith(RobolectricTestRunner.class)
public class LabelScreensTest extends ProfileScreenBase {

    /**
     * Inserts with id -1, as a new label, and returns the id the dao assigns. The colour is a
     * fixed opaque ARGB value.
     */
    long addLabel(String name) {
        Label label = new Label(-1, name);
        label.color = 0xff884422;
        return dao.insertLabel(label, profile);
    }

    /** The list shows the labels; picker mode returns one; the multi-select delete removes it. */
    @Test
    public void listShowsPicksAndDeletes() throws Exception {
        addLabel("Urgent");
        final LabelListActivity screen = Robolectric.buildActivity(LabelListActivity.class,
                new Intent(context, LabelListActivity.class)).setup().get();
        // The list fragment fills filteredItems after setup, so the test polls until the one label
        // is there.
        waitFor(() -> screen.listFragment.filteredItems.size() == 1);
        assertEquals("Urgent", screen.listFragment.filteredItems.get(0).name);

        // The row is marked selected first because deleteSelected works on the adapter's
        // selection. Afterwards the dao holds no labels.
        screen.listFragment.setItemSelected(0, true);
        ContactListActions.deleteSelected(screen.listFragment.adapter);
        assertEquals(0, dao.getLabels(profile).size());

        long home = addLabel("Home");
        // The boolean extra puts the list in picker mode. onEntry is then called directly, as a
        // row tap would call it, with the new label's id.
        Intent pick = new Intent(context, LabelListActivity.class).putExtra("lsdjlksflwejflkdsm12", true);
        LabelListActivity picker = Robolectric.buildActivity(LabelListActivity.class, pick).setup().get();
        picker.onEntry(picker.listFragment, home);
        // In picker mode the entry comes back as RESULT_OK, with the id under selectedCatId.
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(home, shadowOf(picker).getResultIntent().getLongExtra("selectedCatId", -1));
    }

    /** A new label is saved from the form, then deleted after the confirmation. */
    @Test
    public void formSavesAndDeletesLabel() throws Exception {
        CategoryDetailActivity2 screen = Robolectric.buildActivity(CategoryDetailActivity2.class,
                new Intent(context, CategoryDetailActivity2.class)).setup().get();
        // The detail fragment and its colour adapter appear after setup, so the test polls for
        // both before filling in the form.
        waitFor(() -> screen.detailFragment != null && screen.detailFragment.colorAdapter != null);
        final LabelDetailFragment form = screen.detailFragment;
        form.nameField.setText("Work");
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatSave));
        assertTrue(screen.isFinishing());
        // After the save, the form's label holds the id the dao assigned, and that id is used to
        // reopen the label.
        long id = form.label.id;
        assertEquals("Work", dao.getLabel(id).name);

        // item_id opens the form on the stored label for editing.
        Intent open = new Intent(context, CategoryDetailActivity2.class).putExtra("item_id", id);
        CategoryDetailActivity2 edit = Robolectric.buildActivity(CategoryDetailActivity2.class, open).setup().get();
        waitFor(() -> edit.detailFragment != null && edit.detailFragment.colorAdapter != null);
        final LabelDetailFragment editForm = edit.detailFragment;
        edit.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuCatDelete));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's positive click is handled through the looper. Idling first lets the
        // delete and the finish happen before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, dao.getLabels(profile).size());
        assertTrue(edit.isFinishing());
    }

    /** On the bill form a label is put on through the picker as a chip, and taken off by its close icon. */
    @Test
    public void labelChipsOnABill() throws Exception {
        addLabel("Tax");
        final BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class)).setup().get();
        waitFor(() -> screen.getDetailFragment() != null && screen.getDetailFragment().labelFragment != null
                && screen.getDetailFragment().labelFragment.flexboxLayout.getChildCount() > 0);
        LabelLinkFragment labels = screen.getDetailFragment().labelFragment;
        // With no label on yet, the layout holds exactly one child, the control that opens the
        // picker.
        assertEquals(1, labels.flexboxLayout.getChildCount());

        labels.flexboxLayout.getChildAt(0).performClick();
        AlertDialog picker = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The picker lists the labels; item 0 is Tax, the only one stored.
        shadowOf(picker).clickOnItem(0);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The chip is added next to the opener, so the count goes to 2 and the item's ids gain the
        // label.
        assertEquals(2, labels.flexboxLayout.getChildCount());
        assertEquals(1, labels.item.ids.size());

        // Child 0 is now the chip. Its close handler removes both the chip and the id, and the
        // opener stays.
        labels.onCloseClick(labels.flexboxLayout.getChildAt(0));
        assertEquals(1, labels.flexboxLayout.getChildCount());
        assertEquals(0, labels.item.ids.size());
    }
}

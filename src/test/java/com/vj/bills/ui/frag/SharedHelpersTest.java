/*
 * Drives real screens under Robolectric to check the shared UI helpers: the coach-mark overlay and
 * its stored seen flag, the date and time picker dialogs, the calculator and category pickers on
 * the bill form, photo sampling and saving, the schedule count and future-bills dialogs, and the
 * filter drawer's type switch. Each test builds an activity and uses the inherited waitFor until
 * the fragments it needs exist. It then drives a view or dialog and idles the main looper so
 * posted work runs before it asserts on fields, preferences or stored rows, using the inherited
 * settings, dao and component. Started intents sit in a queue on the activity's shadow, and
 * reading one with startedOf or getNextStartedActivityForResult removes it, so each launch can be
 * read only once.
 */
package com.vj.bills.ui.frag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import androidx.core.view.GravityCompat;

import com.vj.bills.db.data.AbstractItem;
import com.vj.bills.db.data.Repeat;
import com.vj.bills.ui.CalendarBill;
import com.vj.bills.ui.CoachMark;
import com.vj.bills.ui.InstEditActivity;
import com.vj.bills.ui.RecurDetailsForBillsActivity;
import com.vj.bills.ui.helper.BillScreen;
import com.vj.bills.ui.preferences.PreferencesFragmentBills;
import com.vj.calculator.Calculator;
import com.vj.cats.ui.helper.IncomeExpenseSwitchFrag;
import com.vj.cats.ui.view.DateFragment;
import com.vj.money.ui.bills.BillDetailActivity;
import com.vj.money.ui.bills.BillListActivity;
import com.vj.moneya.R;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Calendar;
import java.util.Random;
import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import roboguice.RoboGuice;
import unnamed.Account;
import unnamed.BillDetailFragment;
import unnamed.DateUtils;
import unnamed.FragmentPagerAdapterBase;
import unnamed.RecurringBillGenerator;
import unnamed.RepeatingBillItem;
import unnamed.SettingsActivity;
import unnamed.TimedItem;
import unnamed.TxNode;
import unnamed.ViewIds;

/** The coach mark, the dialog helpers, the form fragments and the photo helpers, as the screens use them. */
@RunWith(RobolectricTestRunner.class)
public class SharedHelpersTest extends ProfileScreenBase {

    /**
     * Drains the activity's queue of started intents until one names cls, and returns it. Any
     * intents ahead of the match are consumed and lost, and null means the queue ran dry without a
     * match. Inside waitFor it is called repeatedly, so each poll also drains whatever was started
     * since the last one.
     */
    static Intent startedOf(Activity activity, Class<?> cls) {
        for (Intent i = shadowOf(activity).getNextStartedActivity(); i != null; i = shadowOf(activity).getNextStartedActivity()) {
            // getComponent is null for an implicit intent, so such intents are skipped rather than
            // dereferenced.
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /**
     * Sends only an ACTION_DOWN at (1,1) with zero meta state, and no ACTION_UP. The tests that
     * call it expect the dialog or picker to be open straight after, so the target view has to
     * react on the press itself.
     */
    static void touch(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0));
    }

    /** An empty calendar brings up the coach mark once the drawer is known; a tap stores "seen", so it stays away. */
    @Test
    public void coachMarkShownOnceThenRemembered() throws Exception {
        // Sets one boolean preference true before the calendar launches. The overlay's own seen
        // flag, asserted below, is stored under a different key.
        settings.getPreferences().edit().putBoolean("sdfdsfjewjsffjsoiewjsfl", true).commit();
        final CalendarBill calendar = Robolectric.buildActivity(CalendarBill.class).setup().get();
        final Intent[] started = new Intent[1];
        // The calendar starts the coach mark asynchronously. The lambda can only write to an
        // effectively final holder, so the intent is captured in a one-element array.
        waitFor(() -> (started[0] = startedOf(calendar, CoachMark.class)) != null);
        Intent mark = started[0];

        // The overlay is built from the very intent the calendar launched, so it receives whatever
        // extras the calendar put there.
        CoachMark overlay = Robolectric.buildActivity(CoachMark.class, mark).setup().get();
        overlay.coachMarkLayout.performClick();
        // One tap on the layout both finishes the overlay and writes the seen flag.
        assertTrue(overlay.isFinishing());
        assertTrue(settings.getPreferences().getBoolean("slfjsdlkfjsdslfjvsl", false));

        CalendarBill again = Robolectric.buildActivity(CalendarBill.class).setup().get();
        // Two seconds of looper time are allowed so that any delayed launch would already have
        // happened before the test asserts that none did.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertNull(startedOf(again, CoachMark.class));

        // Back also counts as seen.
        settings.getPreferences().edit().putBoolean("slfjsdlkfjsdslfjvsl", false).commit();
        // The flag was reset to false just before this, so the assertion after onBackPressed
        // passes only if back writes the flag again.
        CoachMark backed = Robolectric.buildActivity(CoachMark.class, mark).setup().get();
        backed.onBackPressed();
        // Lets the posted work of the back handling, including the preference write, finish.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(settings.getPreferences().getBoolean("slfjsdlkfjsdslfjvsl", false));
    }

    /** The bill date opens a date dialog starting on the week-start day of the settings; OK sets the date. */
    @Test
    public void billDateDialogStartsOnTheWeekStartDay() throws Exception {
        // The week-start day is stored as a string. The assertion below maps "2" to
        // Calendar.MONDAY, which is 2 in java.util.Calendar.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("prefKeyWeekStartDay", "2").commit();
        final BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class)).setup().get();
        // The detail fragment and its bill-date field are created after setup returns, so the test
        // polls for both.
        waitFor(() -> screen.getDetailFragment() != null && screen.getDetailFragment().billDateFragment != null);
        DateFragment billDate = screen.getDetailFragment().billDateFragment;
        touch(billDate.dateEdit);
        // The latest dialog is the date picker that the touch opened.
        DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(Calendar.MONDAY, dialog.getDatePicker().getFirstDayOfWeek());
        // DatePickerDialog months are zero-based. Month index 2 here reads back as month 3 through
        // DateUtils.ofDate, which the assertions show takes one-based months.
        dialog.updateDate(2026, 2, 14);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's listener may post its update, so the looper is idled before the
        // field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DateUtils.ofDate(2026, 3, 14), billDate.getDate());
        // Both the date value and the visible text are compared, so a date that is stored but
        // never shown in the field would fail.
        assertEquals(DateUtils.formatFull(DateUtils.ofDate(2026, 3, 14)), billDate.dateEdit.getText().toString());
    }

    /** The bills settings' notification time opens a time dialog; the time set is stored and shown. */
    @Test
    public void notifyTimeDialogStoresTheTime() throws Exception {
        // viewPagerPosition 2 opens the settings pager on the bills tab, which is page index 2 of
        // the FragmentPagerAdapterBase.
        Intent start = new Intent(context, SettingsActivity.class).putExtra("viewPagerPosition", 2);
        final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, start).setup().get();
        // getFragment can be null until the page has been created, so the test polls for the
        // adapter and the page together.
        waitFor(() -> activity.getViewPager().getAdapter() != null
                && ((FragmentPagerAdapterBase) activity.getViewPager().getAdapter()).getFragment(2) != null);
        final PreferencesFragmentBills prefs = (PreferencesFragmentBills)
                ((FragmentPagerAdapterBase) activity.getViewPager().getAdapter()).getFragment(2);
        waitFor(() -> prefs.notifyTimePref != null);
        prefs.notifyTimePref.performClick();
        TimePickerDialog dialog = (TimePickerDialog) ShadowAlertDialog.getLatestDialog();
        // updateTime takes a 24-hour hour and a minute, and the settings read them back as 7 and
        // 45.
        dialog.updateTime(7, 45);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, settings.getNotifyHour());
        assertEquals(45, settings.getNotifyMinute());
        // Only substrings are checked, the zero-padded hour and the minute, so the exact time
        // format is left open.
        assertTrue(prefs.notifyTimePref.getTitle().toString().contains("07"));
        assertTrue(prefs.notifyTimePref.getTitle().toString().contains("45"));
    }

    /** On the bill form the calculator (request 40) fills the amount and the category picker (41) the category; the bill saves both. */
    @Test
    public void billFormTakesCalculatorAmountAndPickedCategory() throws Exception {
        // The category is inserted before the screen starts so the picker result can carry its id.
        // The colour is an ARGB int, opaque green.
        long food = dao.insertCategory(new TxNode("Food", 0xff00ff00), profile);
        final BillDetailActivity screen = Robolectric.buildActivity(BillDetailActivity.class,
                new Intent(context, BillDetailActivity.class)).setup().get();
        waitFor(() -> screen.getDetailFragment() != null && screen.getDetailFragment().billDateFragment != null);
        BillDetailFragment form = screen.getDetailFragment();
        ShadowActivity shadow = shadowOf(screen);

        // The calculator button forwards the raw expression text of the amount field under
        // KEY_EXPRESSION.
        form.amountEditFragment.editText.setText("10+2.5");
        form.amountEditFragment.calculatorButton.performClick();
        // Each read pops the queue, so the calculator launch has to be taken here, before the
        // category touch starts another activity.
        ShadowActivity.IntentForResult calc = shadow.getNextStartedActivityForResult();
        assertEquals(Calculator.class.getName(), calc.intent.getComponent().getClassName());
        assertEquals("10+2.5", calc.intent.getStringExtra(Calculator.KEY_EXPRESSION));
        assertTrue(calc.intent.getBooleanExtra("SDFDSFSDF", false));
        // receiveResult delivers the result with the request code of the popped intent. The amount
        // fragment gets "12.5" as a string and parses it, which is also the value of 10 + 2.5.
        shadow.receiveResult(calc.intent, Activity.RESULT_OK, new Intent().putExtra("RESULT", "12.5"));
        assertEquals(12.5, form.amountEditFragment.getAmount(), 0.001);

        touch(form.categoryFragment.categoryText);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        // LabelScreensTest opens LabelListActivity in picker mode with the same boolean extra, and
        // that picker also hands its pick back under selectedCatId.
        assertTrue(pick.intent.getBooleanExtra("lsdjlksflwejflkdsm12", false));
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putExtra("selectedCatId", food));
        assertEquals("Food", form.categoryFragment.categoryText.getText().toString());

        // The payee name and today's due date are filled in before saving. isFinishing below then
        // shows that the save went through.
        form.getContactFragment().nameInput.setText("Grocer");
        form.dueDateFragment.todayButton.performClick();
        screen.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuBillSave));
        assertTrue(screen.isFinishing());
        // The bill is reloaded through the bill DAO by the form's own id, so the check is against
        // the stored row and not the in-memory form.
        TimedItem bill = component.getBillDao().loadBill(form.bill.id, false);
        assertEquals(food, bill.categoryId);
        // Payables are stored with negative amounts elsewhere in these tests, so only the
        // magnitude is compared.
        assertEquals(12.5, Math.abs(bill.amount), 0.001);
    }

    /**
     * A 1600x1200 gallery photo picked in the profile editor is shown sampled down (to 400 wide for the 250 bound),
     * saved as a JPEG copy sampled down for the 460 bound (800 wide), and loaded into the drawer header.
     */
    @Test
    public void profilePhotoPickedSavedScaledAndShownInDrawer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        File picked = new File(app.getCacheDir(), "picked.jpg");
        // Random pixel noise, seeded with 7 so every run is the same, keeps the JPEG from
        // compressing to almost nothing. That makes the size comparison against the saved copy
        // meaningful.
        BufferedImage image = new BufferedImage(1600, 1200, BufferedImage.TYPE_INT_RGB);
        Random noise = new Random(7);
        for (int y = 0; y < 1200; y++) {
            for (int x = 0; x < 1600; x++) {
                image.setRGB(x, y, noise.nextInt());
            }
        }
        // ImageIO is the desktop JDK encoder. It writes into the app cache dir, and the Uri handed
        // back as the gallery result points there.
        ImageIO.write(image, "jpg", picked);

        // The editor is opened for the test's profile, which is passed in as an extra.
        InstEditActivity editor = Robolectric.buildActivity(InstEditActivity.class,
                new Intent(context, InstEditActivity.class).putExtra("sdlfknl", profile)).setup().get();
        editor.changePhotoButton.performClick();
        AlertDialog options = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 1 of the options dialog is the gallery choice, as the ACTION_GET_CONTENT assertion
        // confirms.
        shadowOf(options).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(editor).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Bitmap shown = ((BitmapDrawable) editor.profileImage.getDrawable()).getBitmap();
        // 1600 divided by a sample size of 4 gives the 400 asserted for the 250 bound. The saved
        // copy for the 460 bound uses 2, giving 800.
        assertEquals(400, shown.getWidth());

        editor.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuInstSave));
        assertTrue(editor.isFinishing());
        // The copy is expected in Photos under the external files dir, named "profile" plus the
        // profile id, with a jpg extension.
        File saved = new File(app.getExternalFilesDir(null), "Photos/profile" + profile + ".jpg");
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, decoding fills only outWidth and outHeight and allocates no
        // pixels, which is enough to check the scale.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getAbsolutePath(), bounds);
        assertEquals(800, bounds.outWidth);
        // Going from 1600 to 800 wide quarters the pixel count, so the copy is expected to be
        // smaller than the noisy original.
        assertTrue(saved.length() < picked.length());

        final BillListActivity list = Robolectric.buildActivity(BillListActivity.class).setup().get();
        // The list screen loads the avatar after setup, so the test polls until the image view
        // holds a BitmapDrawable.
        waitFor(() -> list.drawerPresenter.avatarImage.getDrawable() instanceof BitmapDrawable);
    }

    /**
     * Depth-first search in child order that returns the first EditText, or the view itself if it
     * is one, and null if there is none. On a dialog's decor view it finds the number input that
     * the dialog does not expose.
     */
    public static EditText firstEditText(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = firstEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * The schedule editor asks the "ends after" count in a number dialog (0 refused, 6 taken), and on save
     * what to do with the future bills in a single-choice dialog whose OK needs a pick.
     */
    @Test
    public void scheduleCountAskedInNumberDialog() throws Exception {
        // The contact is created with id -1L. The id the DAO returns is written back so the bill
        // refers to the stored contact.
        Account gym = new Account(-1L, "Gym");
        gym.id = dao.insertContact(gym, profile);
        // The amount is -10, negative like the other payables here, and the category is the
        // component's default.
        RepeatingBillItem item = new RepeatingBillItem(-10, gym, 1L, component.getDefaultCategoryId());
        item.type = AbstractItem.Type.PAY_WITHDRAW;
        item.repeat = Repeat.MONTH;
        // slot takes today's compact date key. ref is 3, which the editor later shows as its "ends
        // after" count.
        item.slot = DateUtils.todayCompactKey();
        item.ref = 3;
        long id = component.getSessionModule().insertBill(item, profile);
        // Generating the bills first makes this a running schedule with future bills, which is
        // what makes the save below ask about them.
        RoboGuice.getInjector(context).getInstance(RecurringBillGenerator.class).generateForBill(id, profile);
        Intent intent = new Intent(context, RecurDetailsForBillsActivity.class).putExtra("recurId", id)
                .putExtra("storeNgenerate", true);
        final RecurDetailsForBillsActivity editor = Robolectric.buildActivity(RecurDetailsForBillsActivity.class, intent)
                .setup().get();
        // The schedule loads after setup, so the test polls until the count equals the 3 set in
        // ref.
        waitFor(() -> editor.countValue == 3);

        editor.countText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // 0 is below the minimum of 1. It is refused: the count stays 3 and the min-1 warning
        // toast shows.
        firstEditText(dialog.getWindow().getDecorView()).setText("0");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, editor.countValue);
        assertEquals(editor.getString(R.string.warn_invalid_no_min1), ShadowToast.getTextOfLatestToast());

        editor.countText.performClick();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        firstEditText(dialog.getWindow().getDecorView()).setText("6");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 6 is accepted, and the label is rebuilt from the bill_ends_count string with 6 as its
        // argument.
        assertEquals(6, editor.countValue);
        assertEquals(editor.getString(R.string.bill_ends_count, 6), editor.countText.getText().toString());

        // Saving the running schedule asks what to do with its future bills; OK needs a choice.
        editor.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuRecurBillSave));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // OK with no item chosen only shows a warning toast and leaves the editor open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.select_a_option_warn), ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        editor.onOptionsItemSelected(new RoboMenuItem(ViewIds.menuRecurBillSave));
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Choosing item 0 first lets the same OK go through, and the editor then finishes.
        shadowOf(dialog).clickOnItem(0);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    /** An emptied "ends after" count is refused with the warning, like 0, and the count is kept. */
    @Test
    public void scheduleCountRefusesAnEmptyNumber() throws Exception {
        // Without a recurId the count starts at whatever the new-schedule default is. The test
        // only needs that value to stay unchanged.
        final RecurDetailsForBillsActivity editor = Robolectric.buildActivity(RecurDetailsForBillsActivity.class,
                new Intent(context, RecurDetailsForBillsActivity.class)).setup().get();
        int count = editor.countValue;
        editor.countText.performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // An empty string cannot be read as a number, so it gets the same warning as 0.
        firstEditText(dialog.getWindow().getDecorView()).setText("");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, editor.countValue);
        assertEquals(editor.getString(R.string.warn_invalid_no_min1), ShadowToast.getTextOfLatestToast());
    }

    /** The filter drawer, once opened, shows both types; unticking expense narrows the list to receivable bills. */
    @Test
    public void drawerTypeSwitchNarrowsToReceivables() throws Exception {
        // One payable of -42 and one receivable of 30, each with its own payee. The sign picks
        // both the payee name and the type.
        for (double amount : new double[]{-42.0, 30.0}) {
            Account payee = new Account(-1L, amount < 0 ? "Power" : "Tenant");
            payee.id = dao.insertContact(payee, profile);
            TimedItem bill = new TimedItem(amount, payee, 1L, component.getDefaultCategoryId());
            bill.type = amount < 0 ? AbstractItem.Type.PAY_WITHDRAW : AbstractItem.Type.RECEIVE_DEPOSIT;
            bill.billDate = DateUtils.todayCompactKey();
            bill.dueDate = DateUtils.todayCompactKey();
            bill.notifyDays = 99999000;
            component.getBillDao().insertBill(bill, profile, false);
        }
        // The list opens on BillScreen.Unpaid, and both new bills are expected there, giving a
        // count of 2.
        Intent intent = new Intent(context, BillListActivity.class).putExtra("billScren", BillScreen.Unpaid);
        final BillListActivity screen = Robolectric.buildActivity(BillListActivity.class, intent).setup().get();
        waitFor(() -> screen.listFragment.listAdapter.getCount() == 2);

        // The drawer is opened at the END edge without animation, and the looper is idled so the
        // drawer fragment's views exist.
        screen.getDrawerLayout().openDrawer(GravityCompat.END, false);
        shadowOf(Looper.getMainLooper()).idle();
        FilterDrawerFragment drawer = (FilterDrawerFragment) screen.getSupportFragmentManager()
                .findFragmentById(ViewIds.filter_drawer);
        IncomeExpenseSwitchFrag types = (IncomeExpenseSwitchFrag) drawer.getChildFragmentManager()
                .findFragmentById(ViewIds.fragment_income_expense);
        // Both buttons start selected, so no type is filtered out.
        assertTrue(types.incomeButton.isSelected() && types.expenseButton.isSelected());
        types.expenseButton.performClick();
        // Unticking expense leaves only income, which the drawer records as RECEIVE_DEPOSIT.
        assertEquals(AbstractItem.Type.RECEIVE_DEPOSIT, drawer.itemType);
        drawer.applyButton.performClick();
        // The list narrows only after apply. The reload is polled until one row is left, the 30
        // receivable.
        waitFor(() -> screen.listFragment.listAdapter.getCount() == 1);
    }
}

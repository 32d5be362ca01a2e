/*
 * Drives the CSV import and export screens under Robolectric, reaching each one the way a user
 * does. The settings activity is built, its pager is moved to the transaction tab, and the import
 * or export preference is clicked, so the intent it starts can be replayed into the real screen. A
 * fresh FTestData before each test supplies the application, the DAO component and the first
 * account id, which the row count and the export's account choice both rely on. Import input is
 * CSV text registered on the shadow content resolver under a content Uri. Results are read back
 * from the latest alert dialog, a count query, and the file written to the app's output directory.
 */
package com.vj.money.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.preference.Preference;

import com.vj.bills.common.Location;
import com.vj.bills.db.datax.TxType;
import com.vj.money.ux.preferences.MoneyPreferences;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import roboguice.RoboGuice;
import unnamed.AppUtils;
import unnamed.FTestData;
import unnamed.FragmentPagerAdapterBase;
import unnamed.MatrixSource;
import unnamed.PurchaseManager;
import unnamed.Transaction2;
import unnamed.TxSettingsFragment;

/** CSV import and export, opened from the transaction settings. */
@RunWith(RobolectricTestRunner.class)
public class CsvScreensTest {

    /**
     * Rebuilt before every test; its component reaches the transaction DAO and its database for
     * the checks.
     */
    FTestData data;
    /**
     * Id of the data set's first account, which both the imported rows and the exported selection
     * are expected to land on.
     */
    long account;

    @Before
    public void setUp() throws Exception {
        data = new FTestData(RuntimeEnvironment.getApplication());
        account = data.firstAccountId();
    }

    /** Taps the import or export entry of the settings' transaction tab and opens the screen it starts. */
    <T extends Activity> T openFromSettings(Class<T> cls, boolean export) throws Exception {
        final MoneyPreferences settings = Robolectric.buildActivity(MoneyPreferences.class).setup().get();
        // The settings pager and its adapter are not guaranteed to exist as soon as setup returns,
        // so this polls for both before anything touches them.
        FTestData.waitFor(() -> settings.getViewPager() != null && settings.getViewPager().getAdapter() != null, 10000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Index 2 is the transaction tab, and it must match the getFragment(2) lookup below;
        // passing false skips the scroll animation so the page becomes current at once.
        settings.getViewPager().setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        TxSettingsFragment txs = (TxSettingsFragment) ((FragmentPagerAdapterBase) settings.getViewPager().getAdapter()).getFragment(2);
        Preference entry = export ? txs.exportPreference : txs.importPreference;
        // The preference's listener is called directly instead of clicking its row view, so the
        // test does not depend on the settings list being laid out.
        entry.getOnPreferenceClickListener().onPreferenceClick(entry);
        // If the entry started nothing, started is null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent started = shadowOf(settings).getNextStartedActivity();
        assertEquals(cls.getName(), started.getComponent().getClassName());
        // Building from the started intent itself hands the screen the same extras the settings
        // entry put on it.
        T screen = Robolectric.buildActivity(cls, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /**
     * Counts only rows of the test account whose notes equal the tag, so rows that existed before
     * the import are not counted.
     */
    long rows(String note) {
        Cursor c = data.component.getTransactionDao().database.rawQuery(
                "SELECT count(*) FROM tx WHERE txAcctId = ? AND txNotes = ?", new String[] {String.valueOf(account), note});
        // A count(*) query always returns exactly one row, so the result of moveToFirst is not
        // checked.
        c.moveToFirst();
        long n = c.getLong(0);
        c.close();
        return n;
    }

    /**
     * Reads whichever alert dialog was shown last; if none was shown, getLatestAlertDialog returns
     * null and this throws.
     */
    String message() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return shadowOf(dialog).getMessage().toString();
    }

    /** A picked file of three signed rows, the last with a bad date: the good rows come in, the bad date is reported. */
    @Test
    public void importTakesTheGoodRowsAndReportsTheBadDate() throws Exception {
        ImportTxs screen = openFromSettings(ImportTxs.class, false);
        // A header plus three rows: the first two dates are written day/month/year with slashes,
        // and the third is written year-first with dashes.
        String csv = "Date,Payee,Amount,Category,Notes\n"
                + "03/01/2026,Grocer,-12.50,Food,csvtest\n"
                + "04/01/2026,Employer,1000,Salary,csvtest\n"
                + "2026-01-05,Cafe,-3.20,Food,csvtest\n";
        Uri uri = Uri.parse("content://com.example.docs/document/bank.csv");
        // The resolver returns this one stream for the Uri, so the file can be read only once in
        // this test.
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(csv.getBytes(StandardCharsets.UTF_8)));

        screen.fileButton.performClick();
        Intent pick = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the Uri back as the picker's answer, just as a document provider would after a
        // pick.
        shadowOf(screen).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        screen.firstLineHeaderCheck.setChecked(true);
        assertEquals(screen.getString(com.vj.moneya.R.string.import_unsigned_cols), screen.columnHeadsText.getText().toString());
        // The first assertion shows the box starts unchecked, so one click turns signed amounts on
        // and the column hint switches to the signed layout.
        screen.signedAmountCheck.performClick();
        assertEquals(screen.getString(com.vj.moneya.R.string.import_signed_cols), screen.columnHeadsText.getText().toString());
        // Under format 0 the first two dates parse and the year-first third one does not; that is
        // what produces the two rows and the error checked below.
        screen.dateFormatSpinner.setSelection(0);

        screen.importButton.performClick();
        // Import first asks for confirmation, and the work starts only once the positive button is
        // tapped.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // importInProgress is a static flag, so it also has to clear before any later test builds
        // another import screen.
        FTestData.waitFor(() -> !ImportTxs.importInProgress, 10000);

        assertEquals(screen.getString(com.vj.moneya.R.string.import_fail_wrong_content), message());
        // Worked through: three data rows, the third rejected for its date, leaves 2 stored rows
        // tagged csvtest.
        assertEquals(2, rows("csvtest"));
    }

    /** A file picked before the screen is recreated, e.g. on rotation, is still the one imported. */
    @Test
    public void importAfterRecreationAsksForThePickedFile() throws Exception {
        ImportTxs screen = openFromSettings(ImportTxs.class, false);
        Uri uri = Uri.parse("content://com.example.docs/document/bank.csv");
        shadowOf(screen.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(
                "03/01/2026,Grocer,-12.50,Food,csvtest\n".getBytes(StandardCharsets.UTF_8)));
        screen.fileButton.performClick();
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));

        Bundle state = new Bundle();
        // Saving and rebuilding from this Bundle with the same intent reproduces a
        // configuration-change restart of the screen.
        screen.onSaveInstanceState(state);
        ImportTxs again = Robolectric.buildActivity(ImportTxs.class, screen.getIntent()).setup(state).get();
        shadowOf(Looper.getMainLooper()).idle();
        again.importButton.performClick();
        // The confirmation message quotes the picked file, here /document/bank.csv, which proves
        // the Uri survived the restart; the import itself is never confirmed.
        assertTrue(message(), message().contains(uri.getPath()));
    }

    /** "Export" writes the account's rows to the named file; "Export to" also shares that file. */
    @Test
    public void exportWritesTheRowsAndSharesTheFile() throws Exception {
        // test-only: the billing stand-in never completes a purchase
        ((PurchaseManager) RoboGuice.getInjector(data.app).getInstance(MatrixSource.class)).addOwnedSku(MatrixSource.TEXT_TWO);
        // 20260103 is a compact yyyyMMdd date, and the export renders it as 03/01/2026 in the
        // assertion below.
        Transaction2 tx = new Transaction2(20260103, -12.5, null, account, TxType.CategoryPayment, data.component.getDefaultCategoryId());
        tx.note = "weekly shop";
        data.component.getTransactionDao().insertTransaction(tx, data.component.getAccountId(), true);

        ExportTxs screen = openFromSettings(ExportTxs.class, true);
        // Selects the spinner row whose _id column equals the account id, so the export covers
        // only that account.
        AppUtils.selectSpinnerItem(screen.accountSpinner, "_id", account);
        screen.fileNameEdit.setText("out.csv");
        screen.firstLineHeaderCheck.setChecked(true);
        screen.signedAmtCheck.setChecked(true);
        screen.exportButton.performClick();

        // The success text is formatted with the exported row count, here 1.
        assertEquals(screen.getString(com.vj.moneya.R.string.export_success, 1), message());
        File file = new File(AppUtils.getStorageDir(data.app, Location.OUTPUT, -1L), "out.csv");
        List<String> lines = Files.readAllLines(file.toPath());
        // One header line plus the single inserted transaction gives 2 lines.
        assertEquals(2, lines.size());
        assertEquals("Date,Payee,Amount,Category,Details,Receipt Photo", lines.get(0));
        // The amount comes out with two decimals (-12.5 becomes -12.50), and the note fills the
        // last column.
        assertTrue(lines.get(1), lines.get(1).startsWith("03/01/2026,") && lines.get(1).contains(",-12.50,")
                && lines.get(1).endsWith(",weekly shop"));

        // Export to first writes the file again and then wraps an ACTION_SEND_MULTIPLE intent in a
        // chooser, so the share intent has to be unwrapped from EXTRA_INTENT.
        screen.exportToButton.performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(Uri.fromFile(file), streams.get(0));
    }
}

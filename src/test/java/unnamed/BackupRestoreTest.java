/*
 * Robolectric tests of the app's backup and restore. A backup runs through PermissionRequester and
 * writes a zip into the backups storage directory; a restore puts the database, preferences and
 * photos back from that zip. The backup() and restore() helpers start a task with a Result
 * callback and poll until it records an outcome string. The tests cover a missing permission, the
 * zip's contents and a round trip, a refused newer schema, the daily alarm and the settings
 * screen's backup tab.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.vj.bills.common.Location;
import com.vj.bills.service.BackupService;
import com.vj.bills.service.Receiver4Backup;
import com.vj.moneya.R;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

import net.lingala.zip4j.ZipFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** Automatic and manual backup, restore. */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    Application app;
    FTestData data;
    /**
     * Shared by backup() and restore(); isPending tells whether a task is still running.
     */
    PermissionRequester runner;

    /** Records which callback a backup or restore ended with. */
    static class Result implements TaskCallback {
        /**
         * volatile because the callbacks can run on another thread while the test thread polls;
         * whichever callback runs last decides the value. restoreRefusesANewerDatabase expects the
         * string onSuccess2 sets.
         */
        volatile String outcome;
        @Override public void onSuccess2() { outcome = "failed"; }
        @Override public void onFailure(Exception exception) { outcome = "error"; }
        @Override public void onComplete() { outcome = "done"; }
    }

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = new FTestData(app);
        runner = data.injector.getInstance(PermissionRequester.class);
    }

    void grantStorage() {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    String backup() throws Exception {
        final Result result = new Result();
        // True means the task was started; false means it ended at once, as in the
        // missing-permission test.
        assertTrue(runner.requestStoragePermissionAndRun("com.vj.moneya", result));
        FTestData.waitFor(() -> result.outcome != null, 20000);
        return result.outcome;
    }

    String restore() throws Exception {
        final Result result = new Result();
        // Uses the runner's entry point that skips the storage-permission request, with the same
        // package name and polling as backup().
        assertTrue(runner.runWithoutPermissionCheck("com.vj.moneya", result));
        FTestData.waitFor(() -> result.outcome != null, 20000);
        return result.outcome;
    }

    File backupFile() throws Exception {
        // The zip is named after the package inside the backups directory; backups, restores and
        // checks all use this one path.
        return new File(AppUtils.getStorageDir(app, Location.BACKUPS, -1L), "com.vj.moneya");
    }

    int billCount(File db) {
        // Opened read-only on the file's path, so the count does not go through the app's own
        // connection; closed in finally even if the query throws.
        SQLiteDatabase sqlite = SQLiteDatabase.openDatabase(db.getAbsolutePath(), null, SQLiteDatabase.OPEN_READONLY);
        try {
            return (int) android.database.DatabaseUtils.queryNumEntries(sqlite, "Bills");
        } finally {
            sqlite.close();
        }
    }

    @Test
    public void backupWithoutPermissionEndsWithAnError() throws Exception {
        Result result = new Result();
        // No permission was granted, so the call returns false and the failure callback has
        // already run; the outcome is read without waiting, and nothing stays pending.
        assertFalse(runner.requestStoragePermissionAndRun("com.vj.moneya", result));
        assertEquals("error", result.outcome);
        assertFalse(runner.isPending());
    }

    /** The zip holds the preferences, the encrypted database and the photos; a restore undoes later changes. */
    @Test
    public void backupThenRestoreUndoesChanges() throws Exception {
        grantStorage();
        // State at backup time: one bill, F-test-key set to 5 and a 3-byte photo under
        // docs/bill/1/.
        data.addBill("Power Co", -42.5, 1, -3, false);
        ((AppPreferences) data.injector.getInstance(ValueHolder.class)).putLong("F-test-key", 5L);
        File photo = new File(AppUtils.getStorageDir(app, Location.DOCS, -1L), "bill/1/pic.jpg");
        photo.getParentFile().mkdirs();
        java.nio.file.Files.write(photo.toPath(), new byte[] {1, 2, 3});
        assertEquals("done", backup());

        ZipFile zip = new ZipFile(backupFile());
        assertNotNull(zip.getFileHeader(app.getString(R.string.bkp_pref_file)));
        assertNotNull(zip.getFileHeader("databases/xxxxxxxaaaoooo"));
        assertNotNull(zip.getFileHeader("docs/bill/1/pic.jpg"));
        // SQLite files begin with the text "SQLite format 3" followed by a NUL byte. Its 15
        // letters are read from the zipped database and must not match, so that entry is not a
        // plain SQLite file.
        byte[] head = new byte[15];
        try (java.io.InputStream in = zip.getInputStream(zip.getFileHeader("databases/xxxxxxxaaaoooo"))) {
            in.read(head);
        }
        assertFalse(new String(head, StandardCharsets.US_ASCII).startsWith("SQLite format 3"));

        // Each change after the backup must be undone by the restore: the second bill, F-test-key
        // set to 9 and the deleted photo become one bill, 5 and the photo again.
        data.addBill("Later Co", -10, 3, -3, false);
        ((AppPreferences) data.injector.getInstance(ValueHolder.class)).putLong("F-test-key", 9L);
        photo.delete();
        assertEquals("done", restore());

        assertEquals(1, billCount(app.getDatabasePath("xxxxxxxaaaoooo")));
        assertEquals(5L, ((AppPreferences) data.injector.getInstance(ValueHolder.class)).getLong2("F-test-key", -1L));
        assertTrue(photo.exists());
    }

    /** A backup of a newer database schema than the app's is refused; the database stays as it is. */
    @Test
    public void restoreRefusesANewerDatabase() throws Exception {
        grantStorage();
        // Version 13 is written before the backup, so the zip carries a newer version than the 12
        // set back afterwards. The bill added then is the single row counted, showing the refused
        // restore left the database as it was.
        SQLiteDatabase db = data.component.getDatabaseMigration().getWritableDatabase();
        db.setVersion(13);
        assertEquals("done", backup());
        db.setVersion(12);
        data.addBill("Kept Co", -10, 3, -3, false);
        assertEquals("failed", restore());
        assertEquals(1, billCount(app.getDatabasePath("xxxxxxxaaaoooo")));
    }

    /** The daily alarm's backup (mode 2) writes the zip and drops old automatic backups. */
    @Test
    public void dailyBackupAlarm() throws Exception {
        grantStorage();
        // The preference gets backup mode "2"; the stale file's last change is set 2 x 24 x 3600 x
        // 1000 = 172,800,000 ms ago.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.prefKeyBackupToGoogleDrive), "2").commit();
        File old = new File(AppUtils.getStorageDir(app, Location.BACKUPS, -1L), "x-auto.bak");
        old.createNewFile();
        old.setLastModified(System.currentTimeMillis() - 2L * 24 * 3600 * 1000);
        // The receiver gets an empty intent, then FTestData.runWork runs BackupService with
        // another; the effects checked are the new zip and the removed x-auto.bak.
        new Receiver4Backup().onReceive(app, new Intent());
        FTestData.runWork(BackupService.class, new Intent());
        assertTrue(backupFile().exists());
        assertFalse(old.exists());
    }

    /** The backup tab of the settings screen: backup button, confirm, then the status shows the new file. */
    @Test
    public void backupPageRunsAndShowsTheBackup() throws Exception {
        grantStorage();
        // viewPagerPosition 1 opens the settings on its backup tab; the pager adds the fragment
        // after setup, so the page and its view are waited for.
        Intent intent = new Intent(app, com.vj.money.ux.preferences.MoneyPreferences.class).putExtra("viewPagerPosition", 1);
        BaseTabActivity activity = org.robolectric.Robolectric.buildActivity(
                com.vj.money.ux.preferences.MoneyPreferences.class, intent).setup().get();
        FTestData.waitFor(() -> findPage(activity) != null && findPage(activity).getView() != null, 5000);
        BackupDriveFrag page = findPage(activity);
        assertEquals(app.getString(R.string.bkp_last_local_time, app.getString(R.string.never)), page.lastLocalView.getText().toString());

        page.backupButton.performClick();
        android.app.AlertDialog confirm = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        confirm.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Ends when the zip exists, the runner has nothing pending and the page has dropped its
        // progress dialog, so the status views have been updated.
        FTestData.waitFor(() -> backupFile().exists() && !runner.isPending() && page.progressDialog == null, 20000);

        // The expected text is the zip's last-modified time, formatted as dateTimeShort.
        String time = DateUtils.format(DateUtils.fromMillis(backupFile().lastModified()), DateUtils.dateTimeShort);
        assertEquals(app.getString(R.string.bkp_last_local_time, time), page.lastLocalView.getText().toString());
        assertEquals(android.view.View.VISIBLE, page.lastSizeView.getVisibility());
        assertTrue(page.lastSizeView.getText().toString().contains("KB"));
        assertEquals(android.view.View.VISIBLE, page.restoreButton.getVisibility());
    }

    static BackupDriveFrag findPage(BaseTabActivity activity) {
        // Returns the first BackupDriveFrag the support fragment manager holds, or null before the
        // pager has added it; the caller polls with it.
        for (androidx.fragment.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof BackupDriveFrag) {
                return (BackupDriveFrag) f;
            }
        }
        return null;
    }
}

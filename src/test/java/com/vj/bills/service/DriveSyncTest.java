/*
 * Runs GoogleDriveBackupSync against a local Drive HTTP server, with Play services sign-in and the
 * OAuth token replaced by shadows. A scheduler shadow records queued work intents so they can be
 * replayed. Before each test, setUp signs in, resets sync state and turns Drive backup on. A test
 * writes or makes a backup file in the backups folder, runs one sync pass synchronously, then
 * checks the server's files and contents and the stored sync version.
 */
package com.vj.bills.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobWorkItem;
import android.content.Intent;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.google.gson.JsonObject;
import com.vj.bills.common.Location;
import com.vj.moneya.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowJobScheduler;
import org.robolectric.shadows.ShadowNetworkInfo;

import standin.DriveServer;
import unnamed.AppSettings;
import unnamed.AppUtils;
import unnamed.FTestData;
import unnamed.PermissionRequester;
import unnamed.TaskCallback;

/** The backup zip goes to Drive's appDataFolder (the loopback stand-in) and comes back by version. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {PlayServicesShadows.ShadowSignInClient.class, PlayServicesShadows.ShadowSignInAccount.class,
        PlayServicesShadows.ShadowAccountCredential.class, DriveSyncTest.RecordingJobScheduler.class},
        instrumentedPackages = {"com.google.android.gms.auth.api.signin",
                "com.google.api.client.googleapis.extensions.android.gms.auth"})
public class DriveSyncTest {

    /** Keeps the work intents queued through the job scheduler, in order. */
    @Implements(className = "android.app.JobSchedulerImpl", isInAndroidSdk = false)
    public static class RecordingJobScheduler extends ShadowJobScheduler.ShadowJobSchedulerImpl {
        /**
         * Static, so it outlives a single test; the test that reads it clears it first.
         */
        static final List<Intent> work = new ArrayList<>();

        @Implementation
        public int enqueue(JobInfo job, JobWorkItem item) {
            // The intent is recorded before the real enqueue, so replay follows queue order.
            work.add(item.getIntent());
            return super.enqueue(job, item);
        }
    }

    Application app;
    FTestData data;
    DriveServer drive;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        data = new FTestData(app);
        // Port 0 lets the system pick a free port. The real address is published as a system
        // property and cleared in tearDown.
        drive = DriveServer.start(0);
        System.setProperty("moneya.drive.url", drive.getRootUrl());
        PlayServicesShadows.signIn("user@example.com");
        GoogleDriveBackupSync.resetSyncState();
        // Mode "1" turns Drive backup on; the Off test overwrites it with "0".
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.prefKeyBackupToGoogleDrive), "1").commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("moneya.drive.url");
        drive.stop();
    }

    AppSettings settings() {
        return data.injector.getInstance(AppSettings.class);
    }

    void sync(boolean uploadBackup) throws Exception {
        Intent intent = new Intent(app, GoogleDriveBackupSync.class);
        intent.putExtra("uploadBackup", uploadBackup);
        // Each call is one full work pass. uploadBackup true asks that the local backup be sent.
        FTestData.runWork(GoogleDriveBackupSync.class, intent);
    }

    @Test
    public void manualBackupIsUploadedThenNewerCloudCopyComesBack() throws Exception {
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        final String[] outcome = new String[1];
        // With storage permission granted, the backup is expected to finish with "done", and the
        // file it writes is compared with the upload later.
        data.injector.getInstance(PermissionRequester.class).requestStoragePermissionAndRun("com.vj.moneya", new TaskCallback() {
            @Override public void onSuccess2() { outcome[0] = "failed"; }
            @Override public void onFailure(Exception exception) { outcome[0] = "error"; }
            @Override public void onComplete() { outcome[0] = "done"; }
        });
        // Waits up to 20 seconds for any callback to fire.
        FTestData.waitFor(() -> outcome[0] != null, 20000);
        assertEquals("done", outcome[0]);
        File local = new File(AppUtils.getStorageDir(app, Location.BACKUPS, -1L), "com.vj.moneya");

        sync(true);

        JsonObject folder = drive.findByName("backups");
        JsonObject cloud = drive.findByName("com.vj.moneya");
        assertNotNull(folder);
        assertEquals("application/x-zip", cloud.get("mimeType").getAsString());
        // The backup's first parent must be the "backups" folder created on Drive.
        assertEquals(folder.get("id").getAsString(), cloud.getAsJsonArray("parents").get(0).getAsString());
        String id = cloud.get("id").getAsString();
        assertArrayEquals(Files.readAllBytes(local.toPath()), drive.contents.get(id));
        // The stored sync time holds Drive's version number, 1 after the first upload.
        assertEquals(1L, settings().getLastDriveSyncTime());
        assertTrue(settings().isDriveSyncReady());

        // another device uploads version 2: the plain sync downloads it over the local file
        byte[] other = "zip of another device".getBytes();
        // New server content for the same id bumps its version to 2, as if another device had
        // uploaded.
        drive.putContent(id, other);
        sync(false);
        assertArrayEquals(other, Files.readAllBytes(local.toPath()));
        assertEquals(2L, settings().getLastDriveSyncTime());

        // the local file changed after the cloud copy: uploaded as version 3 to the same file
        Files.write(local.toPath(), "newer local zip".getBytes());
        // Moving the modification time a minute ahead makes the local file newer than the cloud
        // copy.
        local.setLastModified(System.currentTimeMillis() + 60000);
        sync(false);
        assertArrayEquals("newer local zip".getBytes(), drive.contents.get(id));
        assertEquals(3L, settings().getLastDriveSyncTime());
        // The two files are the folder and the backup, so the upload replaced content rather than
        // adding a file.
        assertEquals(2, drive.files.size());
    }

    /** A backup's upload request queues only the upload: no plain sync first that downloads over the new backup. */
    @Test
    public void backupUploadIsNotPrecededByADownload() throws Exception {
        File local = new File(AppUtils.getStorageDir(app, Location.BACKUPS, -1L), "com.vj.moneya");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "zip".getBytes());
        sync(true);
        String id = drive.findByName("com.vj.moneya").get("id").getAsString();
        drive.putContent(id, "zip of another device".getBytes());
        Files.write(local.toPath(), "new backup".getBytes());

        RecordingJobScheduler.work.clear();
        // Every queued intent is replayed in order. A download pass queued before the upload would
        // overwrite "new backup" with the other device's zip, and both asserts would fail.
        GoogleDriveBackupSync.scheduleUpload(app, true);
        for (Intent work : RecordingJobScheduler.work) {
            FTestData.runWork(GoogleDriveBackupSync.class, work);
        }
        assertArrayEquals("new backup".getBytes(), Files.readAllBytes(local.toPath()));
        assertArrayEquals("new backup".getBytes(), drive.contents.get(id));
    }

    @Test
    public void wifiOnlyRefusesMeteredNetwork() throws Exception {
        // With this preference at "0", a mobile network must block the upload.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.prefKeyBackupOverWiFi), "0").commit();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected, available network of mobile type.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        File local = new File(AppUtils.getStorageDir(app, Location.BACKUPS, -1L), "com.vj.moneya");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "zip".getBytes());

        sync(true);
        assertNull(drive.findByName("com.vj.moneya"));

        // Switching the same network state to Wi-Fi lets the identical sync upload.
        Shadows.shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        sync(true);
        assertNotNull(drive.findByName("com.vj.moneya"));
    }

    /** The "Off" backup mode: the sync uploads nothing. */
    @Test
    public void backupModeOffUploadsNothing() throws Exception {
        // Mode "0" is the Off setting.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.prefKeyBackupToGoogleDrive), "0").commit();
        File local = new File(AppUtils.getStorageDir(app, Location.BACKUPS, -1L), "com.vj.moneya");
        local.getParentFile().mkdirs();
        Files.write(local.toPath(), "zip".getBytes());

        sync(true);
        assertNull(drive.findByName("com.vj.moneya"));
    }
}

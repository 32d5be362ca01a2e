/*
 * Keeps one zip backup file in step between the app's local backups directory and the Drive
 * app-data space. onHandleWork sets up the context and sign-in client and reads the upload flag,
 * then fetchSignedInAccount signs in silently. A finished sign-in goes straight to syncAccount,
 * while a pending one resumes in onComplete, which runs DriveSyncRunnable on a single-thread
 * executor. syncAccount uses the static syncState to keep a second sync from starting while one is
 * running, and performSync then lists the Drive zip files, deletes extra ones, and either uploads
 * or downloads. Each transfer stores the Drive version and modified time in preferences, and later
 * runs compare against those values.
 */
package com.vj.bills.service;

import com.vj.moneya.R;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.http.FileContent;
import com.google.api.client.json.jackson2.JacksonFactory;
import com.google.api.client.util.DateTime;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.google.api.services.drive.model.File;
import com.google.api.services.drive.model.FileList;
import com.vj.bills.common.Location;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.joda.time.Minutes;

import unnamed.AppManifest;
import unnamed.AppPreferences;
import unnamed.AppSettings;
import unnamed.DateUtils;
import unnamed.DriveSyncRunnable;
import unnamed.FileUtil;
import unnamed.MoneyNavigator;
import unnamed.RoboIntentService;
import unnamed.AppUtils;
import unnamed.StringUtils;
import unnamed.SyncState;
import unnamed.TextBuilders;
import unnamed.ValueHolder;

public class GoogleDriveBackupSync extends RoboIntentService implements OnCompleteListener<GoogleSignInAccount> {

    /**
     * Shared by every instance and thread. In this class its fields change only inside
     * synchronized (syncState), while the reference itself is replaced outside a lock in
     * resetSyncState and syncAccount.
     */
    public static SyncState syncState = new SyncState();

    /**
     * Cast to AppSettings or AppPreferences wherever it is used, to read drive-sync readiness,
     * backup mode, last sync time and the raw SharedPreferences.
     */
    @Inject
    public ValueHolder preferences;
    @Inject
    public AppManifest dataStore;

    /**
     * Built lazily in onHandleWork, and reused if the service instance already has one.
     */
    public GoogleSignInClient signInClient;
    /**
     * Set at the start of onHandleWork. isNetworkAllowed and performSync read it, so both need
     * that assignment to have happened first.
     */
    public Context context;
    /**
     * Set from the "uploadBackup" intent extra. When true, performSync always uploads and skips
     * the version and time comparison.
     */
    public boolean uploadBackup;

    /**
     * Static route into syncAccount that takes the service instance as an explicit argument.
     */
    public static void runSync(GoogleDriveBackupSync sync, GoogleSignInAccount account) {
        sync.syncAccount(account);
    }

    /**
     * If reset throws, the shared state is replaced with a new object, so callers still end up
     * with a state that has been reset or rebuilt.
     */
    public static void resetSyncState() {
        try {
            synchronized (syncState) {
                syncState.reset();
            }
        } catch (Exception ex) {
            syncState = new SyncState();
        }
    }

    public static SyncState getSyncState() {
        return syncState;
    }

    /**
     * A sync is allowed only on an active, connected network. When the backup-over-WiFi preference
     * holds "0", the network must also be unmetered.
     */
    public final boolean isNetworkAllowed() {

        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();

        boolean connected = network != null && network.isConnected();
        if (!connected) {
            return false;
        }

        final SharedPreferences defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        String stringValue = defaultPreferences.getString(context.getString(R.string.prefKeyBackupOverWiFi), "x");
        // Only the exact string "0" turns the unmetered check on. The "x" default used when the
        // preference is unset, and any other stored value, allow any connected network.
        boolean requireWifi = (stringValue != null) && stringValue.equals("0");
        if (requireWifi) {
            // The check uses metering as the Wi-Fi test, so an unmetered mobile link passes and a
            // metered Wi-Fi link is refused.
            boolean isWifiNetwork = !manager.isActiveNetworkMetered();
            if (!isWifiNetwork) {
                return false;
            }
        }
        return true;
    }

    public final void fetchSignedInAccount() {

        GoogleSignInAccount signedInAccount = null;
        try {
            // Silent sign-in reuses the cached account without showing UI, and it may finish right
            // away or later.
            Task<GoogleSignInAccount> signInTask = signInClient.silentSignIn();

            if (!signInTask.isComplete() && !signInTask.isSuccessful()) {
                // This instance is registered as listener and the method returns, so onComplete
                // carries the work on once the task finishes.
                signInTask.addOnCompleteListener(this);
                return;
            }

            Exception exception = signInTask.getException();
            // When sync was already marked ready but silent sign-in failed with an ApiException,
            // the entry under this preference key is removed.
            if (((AppSettings) preferences).isDriveSyncReady() && (exception != null) && exception instanceof ApiException) {
                ((AppPreferences) preferences).getPreferences().edit().remove("sdflkjdrivesdlfkil").apply();
            } else if (!((AppSettings) preferences).isDriveSyncReady()) {
                // getResult throws on a failed task. That jumps to the catch below, which leaves
                // the account null.
                if (signInTask.getResult() != null) {
                    long now = new Date().getTime();
                    ((AppPreferences) preferences).getPreferences().edit().putLong("sdflkjdrivesdlfkil", now).apply();
                }
            }
            signedInAccount = signInTask.getResult();

        } catch (Exception ex) {
            TextBuilders.appendExceptionMessage(ex, TextBuilders.newBuilderOf("getSignedInAccount Error: "));
        }
        // Runs even after an exception. With a null account, syncAccount returns without doing
        // anything.
        syncAccount(signedInAccount);
    }

    /**
     * Callback for a silent sign-in that was still pending. It stores the same sign-in timestamp
     * as fetchSignedInAccount, then moves the sync off the callback thread.
     */
    @Override
    public void onComplete(Task<GoogleSignInAccount> task) {

        if (task.isSuccessful()) {

            GoogleSignInAccount signedInAccount = task.getResult();
            if (signedInAccount != null) {
                if (!((AppSettings) preferences).isDriveSyncReady()) {
                    long now = new Date().getTime();
                    ((AppPreferences) preferences).getPreferences().edit().putLong("sdflkjdrivesdlfkil", now).apply();
                }
            }

            // A new executor is made whenever the old one is shut down, because each submit below
            // is followed by shutdown.
            if (executor == null || executor.isShutdown() || executor.isTerminated()) {
                executor = Executors.newSingleThreadExecutor();
            }
            executor.submit(new DriveSyncRunnable(this, signedInAccount));
            // shutdown lets the task already submitted finish but refuses new ones, which is why
            // the check above recreates the executor.
            executor.shutdown();

        } else {
            // A failed sign-in is only logged, and no sync runs.
            AppUtils.logEvent(context, "Unable to GSync, Task<GoogleSignInAccount> not successful.", false);
        }
    }

    public ExecutorService executor;

    /**
     * Returns true only when the backups folder has an id of at least five characters. Example: an
     * id of "abc" (3 characters) is logged as invalid and gives false. A null id is logged as a
     * creation failure.
     */
    public static Boolean ensureBackupFolder(GoogleSignInAccount signedInAccount, Context context) throws IOException {

        Drive driveService = buildDriveService(signedInAccount, context);
        File folder = findOrCreateBackupFolder(driveService);
        if (folder.getId() == null) {
            AppUtils.logEvent(context, "Unable to create drive file.", false);
        } else {
            if (folder.getId().length() >= 5) {
                return true;
            }
            AppUtils.logEvent(context, TextBuilders.newBuilderOf("Invalid drive file id: ")
                    .append(folder.getId()).toString(), false);
        }
        return false;
    }

    /**
     * With uploadOnly true, the extra makes onHandleWork set uploadBackup, so performSync uploads
     * unconditionally. Null or false starts plain work, and the direction is then chosen by
     * comparison.
     */
    public static void scheduleUpload(Context context, Boolean uploadOnly) {

        if (uploadOnly != null && uploadOnly) {

            Intent intent = new Intent(context, GoogleDriveBackupSync.class);
            intent.putExtra("uploadBackup", Boolean.TRUE);
            startWork(context, GoogleDriveBackupSync.class, intent);
        } else {
            RoboIntentService.startWork(context, GoogleDriveBackupSync.class);
        }
    }

    /**
     * Entry point for queued work. It prepares the context and client and decides whether to
     * attempt a sign-in.
     */
    @Override
    public void onHandleWork(Intent intent) {

        context = getApplicationContext();
        if (signInClient == null) {
            signInClient = GoogleDriveBackupSync.buildSignInClient(context);
        }
        uploadBackup = intent.getBooleanExtra("uploadBackup", false);

        // When sync is not ready, a sign-in is tried only if the stored value under the key that
        // saveSyncTimestamps writes the Drive version to is below 2. Example: -1 (never written)
        // or 1 proceeds, and 2 or more skips. When sync is ready, it always tries.
        if (!((AppSettings) preferences).isDriveSyncReady()) {
            long lastSyncVersion = ((AppSettings) preferences).getPreferences().getLong("sdflkjdrivesdlfkiv", -1L);
            if (lastSyncVersion < 2) {
                fetchSignedInAccount();
            }
        } else {
            fetchSignedInAccount();
        }
    }

    /**
     * Claims the shared state and then runs performSync. A second call returns while another sync
     * is marked in progress, unless that one started over 60 minutes ago.
     */
    public final void syncAccount(GoogleSignInAccount account) {

        if (account == null || !isNetworkAllowed()) {
            return;
        }
        boolean inProgress = false;
        if (syncState == null) {
            syncState = new SyncState();
        }
        synchronized (syncState) {

            if (syncState.inProgress != null && syncState.inProgress) {
                inProgress = true;
            }

            // Example: a running sync whose lastAttempt is 30 minutes old keeps its state, and
            // this call returns. At 90 minutes old the state is reset, but this call still returns
            // because the local inProgress stays true, so only the next call can start.
            if (syncState.lastAttempt != null && inProgress) {

                // a sync running for more than an hour is treated as stale
                boolean timedOut = true;
                try {
                    int timeoutMin = 60;
                    int minutesGap = Minutes.minutesBetween(syncState.lastAttempt, DateUtils.currentDateTime()).getMinutes();
                    if (minutesGap <= timeoutMin) {
                        timedOut = false;
                    }
                } catch (Exception ignore) {
                }
                if (timedOut) {
                    syncState.reset();
                }
            } else {
                // lastAttempt is stamped only when no sync is marked running, or when a running
                // one has no timestamp, and it marks the start of the new run.
                syncState.lastAttempt = DateUtils.currentDateTime();
            }
            if (inProgress) {
                return;
            }
            // This is set inside the lock so the check and the claim happen together. performSync
            // clears it through finish() or on its early return.
            syncState.inProgress = true;
        }

        try {
            performSync(account);
        } catch (Exception ex) {
            synchronized (syncState) {
                syncState.inProgress = false;
            }
            TextBuilders.appendExceptionMessage(ex, TextBuilders.newBuilderOf("Drive failed: "));
            try {
                Crashlytics.logException(ex);
            } catch (Throwable ignore) {
            }
        }
    }

    /**
     * Asks for an id token for the configured client id, the Drive app-data scope, and the account
     * id and email, so the silent sign-in above can return an account able to reach the app-data
     * space.
     */
    public static GoogleSignInClient buildSignInClient(Context context) {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestIdToken(context.getString(R.string.gsm_android_client_id))
                        .requestScopes(new Scope(DriveScopes.DRIVE_APPDATA))
                        .requestId()
                        .requestEmail()
                        .build();

        return GoogleSignIn.getClient(context, signInOptions);
    }

    public final void performSync(GoogleSignInAccount account) throws IOException {

        // syncAccount has already set inProgress, so this early exit must clear it. An expired
        // account or a lost or metered network ends the run here.
        if (account == null || account.isExpired() || !isNetworkAllowed()) {
            synchronized (syncState) {
                syncState.inProgress = false;
            }
            String status = "won't sync, account: " + account;
            return;
        }

        Drive driveService = buildDriveService(account, context);
        File backup_folder = findOrCreateBackupFolder(driveService);

        File cloudBackupFile = null;

        java.io.File localDir = AppUtils.getStorageDir(context, Location.BACKUPS, -1L);
        String cloudBackupFolderId = backup_folder.getId();

        // Only zip files in the app-data space are listed. version and modifiedTime are requested
        // because the decisions below read them.
        FileList driveAppFiles = driveService.files().list()
                .setFields("files(id,name,kind,mimeType,version,size,modifiedTime)")
                .setQ("mimeType='application/x-zip'")
                .setSpaces("appDataFolder")
                .execute();

        List<File> googleDrivefiles = driveAppFiles.getFiles();
        ((MoneyNavigator) dataStore).getAppPackage();
        // Only the file with the fixed backup name becomes cloudBackupFile, and if several share
        // that name the last one listed wins. Every other zip in the app-data space is deleted
        // from Drive.
        for (File googleDrivefile : googleDrivefiles) {

            String fileName = googleDrivefile.getName();
            if (fileName.equals("com.vj.moneya")) {
                cloudBackupFile = googleDrivefile;
            } else {
                // junk files in Drive, delete them
                if (StringUtils.isNotBlank(googleDrivefile.getId())) {
                    String desc = googleDrivefile.getId() + ", Drive Deleting.. " + googleDrivefile.getName();
                    driveService.files().delete(googleDrivefile.getId()).execute();
                }
                String fileName2Delete = null;
                if (StringUtils.isNotBlank(fileName2Delete)) {
                    java.io.File localAppFile = new java.io.File(localDir, fileName2Delete);
                    String desc = localAppFile.getName() + ", Deleting Local File, exists: " + localAppFile.exists();
                    FileUtil.deleteFile(localAppFile);
                }
            }
        }

        ((MoneyNavigator) dataStore).getAppPackage();
        // The local backup uses the same fixed name as the cloud file, so a download in
        // downloadFile overwrites it directly.
        java.io.File localBackupFile = new java.io.File(localDir, "com.vj.moneya");

        // Upload mode ignores versions. uploadFile updates the found cloud file, or creates one
        // inside the backups folder when none was found.
        if (uploadBackup) {
            uploadFile(localBackupFile, cloudBackupFolderId, cloudBackupFile, driveService);
        } else {
            // The cloud copy counts as ready only when it was found and has a non-blank id.
            boolean isCloudBackupReady = cloudBackupFile != null && StringUtils.isNotBlank(cloudBackupFile.getId());

            // Cases: both exist means compare; only local means upload; only cloud means download;
            // neither does nothing but still reaches finish().
            if (localBackupFile.exists() && isCloudBackupReady) {
                long lastSyncTime = ((AppSettings) preferences).getLastDriveSyncTime();
                // A Drive version greater than the last sync value from AppSettings means the
                // cloud copy is newer, and the local file is replaced.
                if (cloudBackupFile.getVersion() > lastSyncTime) {
                    downloadFile(localDir, driveService, cloudBackupFile);
                } else {
                    boolean isUploadNeeded;
                    try {
                        // Upload only when the local file was changed after Drive's modifiedTime,
                        // both in epoch milliseconds. Example: local 1,700,000,005,000 against
                        // cloud 1,700,000,000,000 uploads. A missing modifiedTime raises the
                        // NullPointerException and forces an upload.
                        isUploadNeeded = localBackupFile.lastModified() > cloudBackupFile.getModifiedTime().getValue();
                    } catch (NullPointerException ignore) {
                        isUploadNeeded = true;
                    }
                    if (isUploadNeeded) {
                        uploadFile(localBackupFile, cloudBackupFolderId, cloudBackupFile, driveService);
                    }
                }
            } else if (localBackupFile.exists()) {
                uploadFile(localBackupFile, cloudBackupFolderId, cloudBackupFile, driveService);
            } else if (isCloudBackupReady) {
                downloadFile(localDir, driveService, cloudBackupFile);
            }
        }
        // Reached only when nothing above threw. Exceptions leave the state to syncAccount's
        // catch, which clears inProgress.
        synchronized (syncState) {
            syncState.finish();
        }
    }

    /**
     * Downloads into a sibling ".tmp" file, then renames it over the local backup, so a failed
     * download never leaves a partial backup under the real name.
     */
    public final void downloadFile(java.io.File localDir, Drive driveService, File cloudFile) throws IOException {

        String fileDesc = cloudFile.getId() + ", Downloading .. " + cloudFile.getName();

        java.io.File localAppFile = new java.io.File(localDir, cloudFile.getName());
        java.io.File tempFile = new java.io.File(localDir, cloudFile.getName() + ".tmp");
        FileOutputStream outputStream = new FileOutputStream(tempFile);
        boolean downloaded = false;
        try {
            driveService.files().get(cloudFile.getId()).executeMediaAndDownloadTo(outputStream);
            downloaded = true;
        } finally {
            outputStream.close();
            // A partial temp file is removed when the download threw, and the exception still
            // propagates to syncAccount.
            if (!downloaded) {
                tempFile.delete();
            }
        }
        // If the rename fails, the temp file is deleted and an IOException is thrown, so the sync
        // timestamps below are not saved for this download.
        if (!tempFile.renameTo(localAppFile)) {
            tempFile.delete();
            throw new IOException("Unable to replace " + localAppFile.getName());
        }

        String syncStatus = cloudFile.getId() + ", Downloaded file: " + cloudFile.getName();
        // The stored version and time now match the cloud copy, so the next run's version check
        // will not download it again.
        saveSyncTimestamps(cloudFile.getVersion(), cloudFile.getModifiedTime());
    }

    /**
     * Uploads the local zip, creating a new Drive file when cloudFile is null and replacing the
     * content of the existing one otherwise.
     */
    public final void uploadFile(java.io.File localFile, String cloudFolderId, File cloudFile, Drive service) throws IOException {

        int backupMode = ((AppSettings) preferences).getBackupMode();
        // Backup mode 0 skips the upload entirely, and no timestamps are written.
        if (backupMode == 0) {
            return;
        }
        File fileMetadata = new File();
        fileMetadata.setName(localFile.getName());
        FileContent fileContent = new FileContent("application/x-zip", localFile);

        if (cloudFile == null) {
            // Parents are set only on create, placing the new file in the backups folder. An
            // update leaves the existing parents as they are.
            fileMetadata.setParents(Collections.singletonList(cloudFolderId));
            // The response is asked for version and modifiedTime, so the values saved below
            // describe the file as Drive now holds it.
            cloudFile = service.files().create(fileMetadata, fileContent)
                    .setFields("id, parents, name, version, modifiedTime").execute();
        } else {
            cloudFile = service.files().update(cloudFile.getId(), fileMetadata, fileContent)
                    .setFields("id, parents, name, version, modifiedTime").execute();
        }

        String syncStatus = cloudFile.getId() + ", Uploaded file: " + cloudFile.getName();
        saveSyncTimestamps(cloudFile.getVersion(), cloudFile.getModifiedTime());
    }

    /**
     * Builds a Drive client authorised as the signed-in account's Android account. A system
     * property can override the root URL, and otherwise the standard Drive endpoint is used.
     */
    public static Drive buildDriveService(GoogleSignInAccount account, Context context) {
        List<String> scopes = Collections.singletonList(DriveScopes.DRIVE_FILE);
        GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(context, scopes);
        credential.setSelectedAccount(account.getAccount());
        return new Drive.Builder(AndroidHttp.newCompatibleTransport(), JacksonFactory.getDefaultInstance(), credential)
                .setApplicationName(context.getString(R.string.app_name))
                .setRootUrl(System.getProperty("moneya.drive.url", Drive.DEFAULT_ROOT_URL))
                .build();
    }

    /**
     * Returns the first app-data folder whose name equals "backups" ignoring case. Otherwise it
     * creates one under appDataFolder.
     */
    public static File findOrCreateBackupFolder(Drive driveService) throws IOException {

        FileList driveAppFiles = driveService.files().list()
                .setQ("mimeType='application/vnd.google-apps.folder'")
                .setSpaces("appDataFolder")
                .execute();

        List<File> googleFolders = driveAppFiles.getFiles();
        for (File file : googleFolders) {
            if (file.getName().equalsIgnoreCase("backups")) {
                return file;
            }
        }

        File fileMetadata = new File();
        fileMetadata.setName("backups");
        fileMetadata.setParents(Collections.singletonList("appDataFolder"));
        fileMetadata.setMimeType("application/vnd.google-apps.folder");

        // Only the id is requested, so the returned folder object carries its id and nothing else;
        // callers read only getId.
        File file = driveService.files().create(fileMetadata)
                .setFields("id")
                .execute();

        String status = TextBuilders.newBuilderOf("Folder ID: ").append(file.getId()).toString();
        return file;
    }

    /**
     * Stores the Drive version and the modification time in two separate preference entries. When
     * Drive returns no modifiedTime, the current time is stored instead.
     */
    public final void saveSyncTimestamps(long nodeVersion, DateTime modifiedTime) {

        ((AppPreferences) preferences).getPreferences().edit().putLong("sdflkjdrivesdlfkiv", nodeVersion).apply();
        long syncTime = modifiedTime == null ? System.currentTimeMillis() : modifiedTime.getValue();
        ((AppPreferences) preferences).getPreferences().edit().putLong("sdflkjdrivesdlfktim", syncTime).apply();
    }
}

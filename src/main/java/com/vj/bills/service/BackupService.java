/*
 * Background work that first deletes automatic backups older than one day. Then, only when the
 * backup mode setting is 2, it starts a backup, blocks until the backup reports back, and
 * schedules a cloud upload. A semaphore created with zero permits links the worker thread to
 * BackupTaskListener: each listener callback releases a permit, and acquire waits for one. When
 * the permission request returns false, the permit is released at once so the wait still ends.
 */
package com.vj.bills.service;

import android.content.Intent;

import com.vj.app.contract.Analytics;
import com.vj.bills.common.Location;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.inject.Inject;

import org.joda.time.LocalDateTime;

import unnamed.AnalyticsTracker;
import unnamed.AppManifest;
import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.FileUtil;
import unnamed.MoneyNavigator;
import unnamed.PermissionRequester;
import unnamed.RoboIntentService;
import unnamed.AppSettings;
import unnamed.TaskCallback;
import unnamed.ValueHolder;

public final class BackupService extends RoboIntentService {
    @Inject
    public PermissionRequester serviceConnector;

    @Inject
    public Analytics analytics;
    @Inject
    public ValueHolder settingsStore;
    @Inject
    public AppManifest helper;

    public Semaphore backupSemaphore;
    public LocalDateTime cutoffDate;

    @Override
    public void onHandleWork(Intent intent) {
        try {
            // A failure here is only logged, so the backup step still runs.
            deleteAgedBackups();

        } catch (IOException ioe) {
            ((AnalyticsTracker) analytics).logError("Error deleteAgedBackups: " + ioe.getMessage(), ioe);
        }

        int backupMode = ((AppSettings) settingsStore).getBackupMode();
        if (backupMode != 2) {
            return;
        }

        backupSemaphore = new Semaphore(0);
        ((MoneyNavigator) helper).getAppPackage();
        try {
            // wait until the listener reports the end of the backup
            if (!serviceConnector.requestStoragePermissionAndRun("com.vj.moneya", new BackupTaskListener())) backupSemaphore.release();
            backupSemaphore.acquire();
        } catch (Exception ex) {
            ((AnalyticsTracker) analytics).logError("Semaphore Interrupted: " + ex.getMessage(), ex);
        }

        //initiate upload to cloud service too
        GoogleDriveBackupSync.scheduleUpload(getApplicationContext(), true);
    }

    //Returns array list of file names deleted or null if none
    public final ArrayList<String> deleteAgedBackups() throws IOException {
        File backupsDir = AppUtils.getStorageDir(getApplicationContext(), Location.BACKUPS, -1);
        // The cutoff is now minus one day, kept in a field that the anonymous filter below reads.
        cutoffDate = DateUtils.currentDateTime().minusDays(1);

        File[] filesToDelete = backupsDir.listFiles(new FileFilter() {
            @Override
            public boolean accept(File pathname) {
                String name = pathname.getName();

                // Only names ending in -auto.bak qualify. For example, such a file last modified
                // 30 hours ago is deleted, while one from 20 hours ago is kept.
                if (name.endsWith(getAutoBackupSuffix())) {
                    LocalDateTime lastModified = DateUtils.fromMillis(pathname.lastModified());
                    return lastModified.isBefore(cutoffDate);
                }
                return false;
            }
        });

        ArrayList<String> deletedFileNames = null;
        // listFiles gives null when the directory cannot be listed, and that case is treated like
        // finding no matches.
        if (filesToDelete != null && filesToDelete.length > 0) {
            deletedFileNames = new ArrayList<>();
            for (File file : filesToDelete) {
                FileUtil.deleteFile(file);
                deletedFileNames.add(file.getName());
            }
        }
        return deletedFileNames;
    }

    public static String getAutoBackupSuffix() {
        return "-auto.bak";
    }

    /**
     * An inner class, so its callbacks reach the service's current semaphore and analytics;
     * whichever callback fires first ends the wait.
     */
    public class BackupTaskListener implements TaskCallback {


        @Override
        public void onSuccess2() {
            backupSemaphore.release();
        }

        @Override
        public void onComplete() {
            backupSemaphore.release();
        }

        @Override
        public void onFailure(Exception exception) {
            backupSemaphore.release();
            ((AnalyticsTracker) analytics).logError("Error BackupTaskListener: " + exception.getMessage(), exception);
        }


    }
}

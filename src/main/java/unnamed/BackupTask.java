/*
 * Builds a zip backup in the backups directory under the given name. The zip holds the serialized
 * preferences, encrypted copies of the matching database files and, when the photo setting is on,
 * the documents directory. doInBackground moves any earlier backup aside to a ".old" name, writes
 * the new zip, then deletes or restores that copy depending on success. It then schedules a Drive
 * upload and polls the sync state before returning its Boolean result, which onSuccess turns into
 * one of two callback calls. writePreferences and the database copy step both use the temporary
 * directory, so the order of those steps matters.
 */
package unnamed;

import com.vj.moneya.R;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.crashlytics.android.Crashlytics;
import com.vj.app.contract.Analytics;
import com.vj.bills.common.Location;
import com.vj.bills.service.GoogleDriveBackupSync;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.CompressionLevel;
import net.lingala.zip4j.model.enums.CompressionMethod;

public class BackupTask extends BackgroundTask {
    @Inject
    public Analytics analytics;
    public String backupName;
    public TaskCallback callback;
    @Inject
    public ValueHolder preferences;

    /**
     * str is the backup file name; doInBackground rejects a null or blank name through the
     * callback.
     */
    public BackupTask(Context context, String str, TaskCallback taskCallback) {
        super(context);
        this.backupName = str;
        this.callback = taskCallback;
    }

    /**
     * Deletes each subdirectory of backupFileDir whose name starts with "inst"; plain files with
     * that prefix are left in place. A directory that fails to delete is skipped and the rest are
     * still tried. A null listing (not a directory, or an I/O error) or an empty one does nothing.
     */
    public final void removeOldInstantFiles(File backupFileDir) {
        int i = 0;
        File[] listFiles = backupFileDir.listFiles(new FilenameFilter() {
            @Override // java.io.FilenameFilter
            public boolean accept(File dir, String filename) {
                return filename.startsWith("inst");
            }
        });
        if (listFiles != null && listFiles.length != 0) {
            TextBuilders.newBuilderOf("removeOldInstX count: ").append(listFiles.length).toString();
            int length = listFiles.length;
            while (i < length) {
                File file = listFiles[i];
                if (file.isFile()) {
                    TextBuilders.newBuilderOf("removeOldInstX ignoring: ").append(file.getAbsolutePath()).toString();
                } else {
                    try {
                        getClass().getName();
                        String message = "removeOldInstX deleting: " + file.getAbsolutePath();
                        FileUtil.deleteDirectory(file);
                    } catch (IOException e) {
                        TextBuilders.newBuilderOf("removeOldInstX Failed to remove: ").append(file.getAbsolutePath()).toString();
                    }
                }
                i++;
            }
        }
    }

    @Override // unnamed.BackgroundTask
    public Object doInBackground() throws Exception {
        File docsDir;
        File backupsDir;
        File tmpDir;
        String str = this.backupName;
        if (str == null || str.trim().length() == 0) {
            this.callback.onFailure(new RuntimeException(TextBuilders.newBuilderOf("Empty backup file name: ").append(this.backupName).toString()));
            return Boolean.FALSE;
        }
        try {
            // If any storage directory can't be resolved, the error is logged and the task stops
            // before writing anything or scheduling an upload.
            docsDir = AppUtils.getStorageDir(this.context, Location.DOCS, -1L);
            removeOldInstantFiles(docsDir);
            backupsDir = AppUtils.getStorageDir(this.context, Location.BACKUPS, -1L);
            tmpDir = AppUtils.getStorageDir(this.context, Location.TMP, -1L);
        } catch (IOException e) {
            ((AnalyticsTracker) this.analytics).logError("Error while getStorageLocation() ", e);
            return Boolean.FALSE;
        }
        File file = new File(backupsDir, str);
        // file is backups/<name> and file2 is backups/<name>.old, so a name "b.zip" gives
        // "b.zip.old".
        File file2 = new File(backupsDir, TextBuilders.appendTwo(new StringBuilder(), this.backupName, ".old"));
        // keep the previous backup until the new one is written
        if (file.exists()) {
            if (file2.exists()) {
                file2.delete();
            }
            file.renameTo(file2);
        }
        // success becomes true only after every zip step has finished; i counts upload polls
        // further down.
        boolean success = false;
        int i = 0;
        try {
            ZipFile zipArchive = new ZipFile(file);
            ZipParameters zipOptions = new ZipParameters();
            zipOptions.setCompressionMethod(CompressionMethod.DEFLATE);
            zipOptions.setCompressionLevel(CompressionLevel.NORMAL);
            // The preferences file is written into tmpDir and added to the zip straight away, so
            // emptying tmpDir on the next lines does not lose it.
            writePreferences(zipArchive, zipOptions);
            File file3 = new File(tmpDir, "databases");
            // Emptying tmpDir first means only the files encrypted below end up in
            // tmpDir/databases.
            FileUtil.cleanDirectory(tmpDir);
            file3.mkdirs();
            // getDatabasePath resolves a name inside the app's database directory, so its parent
            // lists every entry in that directory.
            File[] listFiles = this.context.getDatabasePath("xxxxxxxaaaoooo").getParentFile().listFiles();
            for (File file4 : listFiles) {
                // Keeps regular files whose name contains the database name and none of the words
                // google, analytics, webview or admob (case-sensitive); a file whose name holds
                // both the database name and "analytics" is left out.
                if (!file4.isDirectory() && !file4.getName().matches(".*(google|analytics|webview|admob).*") && file4.getName().contains("xxxxxxxaaaoooo")) {
                    // encryptCopy writes an encrypted file of the same name into tmpDir, or
                    // returns the source on error; the result is then copied into
                    // tmpDir/databases.
                    FileUtil.copyFileToDirectory(encryptCopy(file4, tmpDir), file3);
                }
            }
            zipArchive.addFolder(file3, zipOptions);
            // Once the databases folder is in the zip, tmpDir is removed as a whole.
            FileUtil.deleteDirectory(tmpDir);
            AppSettings appSettings = (AppSettings) this.preferences;
            SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(appSettings.context);
            boolean defaultBackupPhotos = appSettings.context.getResources().getBoolean(R.bool.prefDefaultBackupPhotos);
            // The photo setting is read from the default shared preferences with a resource
            // default; when it is on, the whole docs directory is added.
            if (defaultSharedPreferences.getBoolean(appSettings.context.getString(R.string.prefKeyBackupPhotos), defaultBackupPhotos)) {
                zipArchive.addFolder(docsDir, zipOptions);
            }
            success = true;
        } catch (Exception e) {
            ((AnalyticsTracker) this.analytics).logError("Error while creating zip file.", e);
        }
        // On success the moved-aside copy is dropped; on failure it is renamed back to the backup
        // name. If no earlier backup existed, file2 does not exist and neither call has any
        // effect.
        if (success) {
            file2.delete();
        } else {
            file2.renameTo(file);
        }
        // The upload is scheduled whether or not the zip was written; the sync state object is
        // fetched once and its isRunning is polled below.
        GoogleDriveBackupSync.scheduleUpload(getContext(), true);
        SyncState syncState = GoogleDriveBackupSync.getSyncState();
        // wait for the upload, at most 900 polls of 500 ms
        while (syncState.isRunning()) {
            try {
                Thread.sleep(500L);
                // The counter rises after each 500 ms sleep, so the wait ends after about 901
                // sleeps, roughly 450 seconds.
                if (++i > 900) {
                    return Boolean.valueOf(success);
                }
            } catch (Exception e) {
                try {
                    Crashlytics.logException(e);
                } catch (Throwable t) {
                }
                return Boolean.valueOf(success);
            }
        }
        return Boolean.valueOf(success);
    }

    @Override // unnamed.BackgroundTask
    public void onSuccess(Object result) throws Exception {
        // A TRUE result calls onComplete; FALSE or null calls onSuccess2.
        Boolean bool = (Boolean) result;
        if (bool != null && bool.booleanValue()) {
            this.callback.onComplete();
        } else {
            this.callback.onSuccess2();
        }
    }

    /**
     * Copies every preference whose value is Serializable into a HashMap and silently skips the
     * others. The map is written with ObjectOutputStream to a temp-directory file named by a
     * string resource, and that file is added to target. Both streams are closed on the error path
     * before the exception is rethrown, and on the normal path after writing.
     */
    public final void writePreferences(ZipFile target, ZipParameters compressParams) throws IOException, ZipException {
        Map<String, ?> all = ((AppSettings) this.preferences).getPreferences().getAll();
        HashMap hashMap = new HashMap();
        for (String str : all.keySet()) {
            Object obj = all.get(str);
            if (obj instanceof Serializable) {
                hashMap.put(str, obj);
            }
        }
        Boolean stored = Boolean.FALSE;
        ObjectOutputStream objectOutputStream = null;
        FileOutputStream fileOutputStream = null;
        File file;
        try {
            File tmpDir = AppUtils.getStorageDir(this.context, Location.TMP, -1L);
            file = new File(tmpDir, this.context.getString(R.string.bkp_pref_file));
            fileOutputStream = new FileOutputStream(file);
            objectOutputStream = new ObjectOutputStream(fileOutputStream);
            objectOutputStream.writeObject(hashMap);
            stored = Boolean.TRUE;
        } catch (Throwable t) {
            if (objectOutputStream != null) {
                objectOutputStream.close();
            }
            if (fileOutputStream != null) {
                fileOutputStream.close();
            }
            throw t;
        }
        objectOutputStream.close();
        fileOutputStream.close();
        if (!Boolean.TRUE.equals(stored)) {
            throw new IOException("Unable to store the preferences..");
        }
        // The file is added at once, before the caller cleans the temp directory.
        target.addFile(file, compressParams);
    }

    /**
     * Encrypts source with AES into a file of the same name in dir and returns that file. Close
     * errors are ignored.
     */
    public final File encryptCopy(File source, File dir) {
        File file = new File(dir, source.getName());
        try {
            SecretKeySpec secretKeySpec = new SecretKeySpec("<backup-aes-key>".getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // 1 is Cipher.ENCRYPT_MODE.
            cipher.init(1, secretKeySpec);
            FileOutputStream fileOutputStream = null;
            CipherOutputStream cipherOutputStream = null;
            try {
                fileOutputStream = new FileOutputStream(file);
                cipherOutputStream = new CipherOutputStream(fileOutputStream, cipher);
                FileUtil.copyFile(source, cipherOutputStream);
                cipherOutputStream.flush();
                try {
                    // Closing the CipherOutputStream finishes the cipher and writes its last
                    // block, so the output is complete only after this close; the file stream is
                    // closed after it.
                    cipherOutputStream.close();
                } catch (Exception ignored) {
                }
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
            } catch (Throwable t) {
                try {
                    cipherOutputStream.close();
                } catch (Exception ignored) {
                }
                try {
                    fileOutputStream.close();
                } catch (Exception ignored) {
                }
                throw t;
            }
        } catch (Exception e) {
            // on failure the unencrypted source file is used instead
            try {
                Crashlytics.logException(e);
                return source;
            } catch (Throwable t) {
                return source;
            }
        }
        return file;
    }
}
